/*
 * Names four orientations: none, and quarter turns of 90, 180 and 270 degrees.
 */
package com.nordetix.livewp.utils.op;

public enum Rotation {
	NORMAL,
	ROTATION_90,
	ROTATION_180,
	ROTATION_270,
}
