/*
 * Holds the integer program type that the effect attribute beans inherit.
 */
package com.nordetix.livewp.bean;

public class AttrBase {
	protected int programType;

	public int getProgramType() {
		return programType;
	}

	public void setProgramType(int programType) {
		this.programType = programType;
	}
	
}
