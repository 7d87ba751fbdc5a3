/*
 * Scales values against a 1080x1920 reference screen using the larger of the two ratios. For
 * example, a 720x1600 window gives max(0.667, 0.833) = 0.833, and getValue multiplies a value by
 * that factor.
 */
package com.nordetix.livewp.utils;

import android.content.Context;

public class WindowScaleUtil {
	
	public static float getScale(Context context)
	{
		int windowWidth = DensityUtil.getWindowWidth(context); 
		int windowHeigth = DensityUtil.getWindowHeigth(context);
		float wRatio = windowWidth / 1080f;
		float hRatio = windowHeigth / 1920f;
		float result = 1f;
		if(wRatio > hRatio)
		{
			result = wRatio;
		}
		else
		{
			result = hRatio;
		}
		return result;
	}
	
	public static float getValue(float ratio,float value)
	{
		return ratio * value;
	}
}
