/*
 * Wraps an android.graphics.Matrix that builds up 2D transforms by post-concatenation, so each
 * call applies after the earlier ones. mapPoints and mapRect run points through the whole built-up
 * transform.
 */
package com.nordetix.livewp.data;

import android.graphics.Matrix;
import android.graphics.RectF;

public class GraphicsMatrix {

	private Matrix mGraphicsMatrix = new Matrix();

	/**
	 * Adds to any offset already held, as translate does.
	 */
	public void initMatrix(float x, float y) {
		mGraphicsMatrix.postTranslate(x, y);
	}

	public void translate(float x, float y) {

		mGraphicsMatrix.postTranslate(x, y);
	}

	public void scale(float scaleValueX, float scaleValueY, float x, float y) {

		mGraphicsMatrix.postScale(scaleValueX, scaleValueY, x, y);
	}

	public void rotate(float degrees, float x, float y) {

		mGraphicsMatrix.postRotate(degrees, x, y);
	}

	public void mapPoints(float[] dst, float[] src) {

		mGraphicsMatrix.mapPoints(dst, src);
	}

	public void mapRect(RectF dst, RectF src) {
		mGraphicsMatrix.mapRect(dst, src);
	}
}
