/*
 * A plain bean of one texture's draw settings: the texture name, the download flag, its width and
 * height, and its offsets from the top and from the left. RipplesAttr reuses all of these fields
 * unchanged, and each accessor only reads or writes its own field.
 */
package com.nordetix.livewp.bean;

/**
 * Attributes for a texture drawn as it is, with its size and offsets.
 */
public class DrawBitmapAttr extends AttrBase{
	private boolean isDownload;
	private int totop;
	private String texture;
	private int width;
	private int height;
	private int toleft;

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
