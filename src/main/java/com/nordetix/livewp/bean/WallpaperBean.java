/*
 * Holds one grid entry through plain getters and setters; no method does more than read or write
 * its field. Because it is Serializable with a fixed serialVersionUID, an entry can be put into an
 * Intent or a Bundle as an extra and read back.
 */
package com.nordetix.livewp.bean;

import java.io.Serializable;

/**
 * One grid entry: a bundled wallpaper (assertFileName) or a server one (id, urls, md5, localDir once
 * it is unzipped). type 1 marks the recommended 3D entries.
 */
public class WallpaperBean implements Serializable {
	/**
	 * Changing this number, or the type of a field, makes copies serialized under the old form
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String md5;
	private String previewUrl;
	private String downloadUrl;
	private String shortUrl;
	private int size;
	private boolean isDownload;
	private int type;
	private String packageName;
	/**
	 * FileUtil.isWallpaperDownload treats an entry as downloaded only if this folder holds the
	 * main config file, so a path whose folder lacks that file counts as not downloaded.
	 */
	private String localDir;
	private int isClick;
	private String assertFileName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getPreviewUrl() {
		return previewUrl;
	}
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getShortUrl() {
		return shortUrl;
	}
	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public boolean isDownload() {
		return isDownload;
	}
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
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
	public String getAssertFileName() {
		return assertFileName;
	}
	public void setAssertFileName(String assertFileName) {
		this.assertFileName = assertFileName;
	}
}
