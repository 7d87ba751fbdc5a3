/*
 * Plain data holder for an alpha-change effect, plus the program type it inherits from AttrBase.
 * It keeps a minimum and maximum alpha with an increment and a rate, a texture name, its width and
 * height, offsets from top and left, and a download flag.
 */
package com.nordetix.livewp.bean;

public class AlphaChangeAttr extends AttrBase{
	private float minAlphaValue;
	private float maxAlphaValue;
	private float alphaIncreate;
	private float AlphaIncreateRate;
	private boolean isDownload;
	private int totop;
	private String texture;
	private int width;
	private int height;
	private int toleft;
	
	/**
	 * Every setter stores its value as given with no range check, so keeping min below max and
	 * values in a sensible range is left to the code that fills the object.
	 */
	public float getMinAlphaValue() {
		return minAlphaValue;
	}
	public void setMinAlphaValue(float minAlphaValue) {
		this.minAlphaValue = minAlphaValue;
	}
	public float getMaxAlphaValue() {
		return maxAlphaValue;
	}
	public void setMaxAlphaValue(float maxAlphaValue) {
		this.maxAlphaValue = maxAlphaValue;
	}
	public float getAlphaIncreate() {
		return alphaIncreate;
	}
	public void setAlphaIncreate(float alphaIncreate) {
		this.alphaIncreate = alphaIncreate;
	}
	public float getAlphaIncreateRate() {
		return AlphaIncreateRate;
	}
	public void setAlphaIncreateRate(float alphaIncreateRate) {
		this.AlphaIncreateRate = alphaIncreateRate;
	}
	public boolean isDownload() {
		return isDownload;
	}
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getTotop() {
		return totop;
	}

	public void setTotop(int totop) {
		this.totop = totop;
	}

	public String getTexture() {
		return texture;
	}
	public void setTexture(String texture) {
		this.texture = texture;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getToleft() {
		return toleft;
	}
	public void setToleft(int toleft) {
		this.toleft = toleft;
	}
	
	
}
