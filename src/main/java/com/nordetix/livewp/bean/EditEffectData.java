/*
 * Describes one editable effect: resource and preview picture names, a download flag, an integer
 * program type and an untyped effect payload. It does not extend AttrBase, so it keeps its own
 * programType field.
 */
package com.nordetix.livewp.bean;

public class EditEffectData {
	private String resourceName;
	private boolean isDownload;
	private String previewPic;
	/**
	 * Typed as Object, so readers must cast it; nothing here ties the payload to programType.
	 */
	private Object effectData;
	private int programType;
	
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}	
	public boolean isDownload() {
		return isDownload;
	}
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	public String getPreviewPic() {
		return previewPic;
	}
	public void setPreviewPic(String previewPic) {
		this.previewPic = previewPic;
	}
	public Object getEffectData() {
		return effectData;
	}
	public void setEffectData(Object effectData) {
		this.effectData = effectData;
	}
	public int getProgramType() {
		return programType;
	}
	public void setProgramType(int programType) {
		this.programType = programType;
	}	
	
}
