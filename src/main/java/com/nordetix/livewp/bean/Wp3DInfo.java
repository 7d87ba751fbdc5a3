/*
 * Pairs a background string with a list of point strings; the list is kept by reference, so edits
 * through the getter change it.
 */
package com.nordetix.livewp.bean;

import java.util.List;

public class Wp3DInfo {
	
	private String mBackground;
	private List<String> mPointArray;
	
	public String getmBackground() {
		return mBackground;
	}
	
	public void setmBackground(String mBackground) {
		this.mBackground = mBackground;
	}
	
	public List<String> getmPointArray() {
		return mPointArray;
	}
	
	public void setmPointArray(List<String> mPointArray) {
		this.mPointArray = mPointArray;
	}
}
