/*
 * Single-hook callback that implementers use to react to a close.
 */
package com.nordetix.livewp.bean;

public interface DismissCallback {
	
	public void onClose();

}
