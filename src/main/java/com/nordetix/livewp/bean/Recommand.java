/*
 * Carries the fields of one app entry: an id and name, several link strings, two colour strings, a
 * package name, a checksum string, a local directory and a click value. It is a Serializable bean
 * with a readable toString. Nothing validates or derives fields, and each getter returns what its
 * setter stored.
 */
package com.nordetix.livewp.bean;

import java.io.Serializable;

/**
 * No field is transient, so Java serialization writes every field below, and changing a field's
 * type or name alters the serialized form.
 */
public class Recommand implements Serializable{

	private int appId;
	
	private String appName;
	
	private String previewUrl;
	
	private String appDesc;
	
	private String zipUrl;
	
	private String backColor;
	
	private String fontColor;
	
	private String packageName;
	
	private String md5;
	
	private String url;
	
	/**
	 * An int, so sizes above Integer.MAX_VALUE cannot be represented.
	 */
	private int zipSize;
	
	private String shortUrl;
	
	private String localDir;
	
	/**
	 * An int rather than a boolean, so any value can be stored; nothing here limits it to
	 * particular values.
	 */
	private int isClick;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getZipSize() {
		return zipSize;
	}

	public void setZipSize(int zipSize) {
		this.zipSize = zipSize;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public String getLocalDir() {
		return localDir;
	}

	public void setLocalDir(String localDir) {
		this.localDir = localDir;
	}

	public int getIsClick() {
		return isClick;
	}

	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}

	/**
	 * String fields are wrapped in single quotes and ints are not. A null string prints as null
	 * inside the quotes, e.g. appName='null', which cannot be told apart from the literal text
	 * null.
	 */
	@Override
	public String toString() {
		return "Recommand{" +
				"appId=" + appId +
				", appName='" + appName + '\'' +
				", previewUrl='" + previewUrl + '\'' +
				", appDesc='" + appDesc + '\'' +
				", zipUrl='" + zipUrl + '\'' +
				", backColor='" + backColor + '\'' +
				", fontColor='" + fontColor + '\'' +
				", packageName='" + packageName + '\'' +
				", md5='" + md5 + '\'' +
				", url='" + url + '\'' +
				", zipSize=" + zipSize +
				", shortUrl='" + shortUrl + '\'' +
				", localDir='" + localDir + '\'' +
				", isClick=" + isClick +
				'}';
	}
}
