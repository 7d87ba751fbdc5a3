/*
 * Converts between screen pixels and OpenGL coordinates in which y runs from 1 at the top to -1 at
 * the bottom, and x runs from -ratio to ratio. The screen size and ratio are read from the
 * application when the class loads, and initdata recomputes them. The two position helpers scale
 * design values laid out for a width of 1080.
 */
package com.nordetix.livewp.utils.op;

import com.nordetix.livewp.MyApplication;
import com.nordetix.livewp.utils.DensityUtil;

public class CoordinateConvert {
	private static float screenWidth = DensityUtil.getWindowWidth(MyApplication.getApplication());
	private static float screenHeight = DensityUtil.getWindowHeigth(MyApplication.getApplication());	
	/**
	 * Width divided by the height minus the status bar height. Example: 1080 / (2000 - 80) =
	 * 0.5625.
	 */
	private static float ratio = screenWidth / (screenHeight-MyApplication.getApplication().getStatebarHeight());

	//初使化数据
	public static void initdata(){
		screenWidth = DensityUtil.getWindowWidth(MyApplication.getApplication());
		screenHeight = DensityUtil.getWindowHeigth(MyApplication.getApplication());	
		ratio = screenWidth / (screenHeight-MyApplication.getApplication().getStatebarHeight());
	
	}
	/**
	 * 屏幕坐标系统转opengl坐标系统
	 * @param x
	 * @return
	 */
	public static float toGLX(float x) {
		// With width 1080 and ratio 0.5: x=0 gives -0.5, and x=1080 gives -0.5 + 2*1080/1080*0.5 =
		// 0.5.
		return -1 * ratio + toGLWidth(x);
	}

	/**
	 * 屏幕坐标系统转opengl坐标系统
	 * @param y
	 * @return
	 */
	public static float toGLY(float y) {
		// y=0 maps to 1, and y=screenHeight maps to -1; the full height is used here, not the
		// height minus the status bar.
		return 1 - toGLHeight(y);
	}

	/**
	 *将宽度转到opengl系统 
	 * @param width
	 * @return
	 */
	public static float toGLWidth(float width) {
		return 2 * width / screenWidth * ratio;
	}

	/**
	 * 将高度转到opengl系统
	 * @param height
	 * @return
	 */
	public static float toGLHeight(float height) {
		return 2 * height / screenHeight;
	}

	/**
	 * 将opengl坐标系统转化为屏幕坐标系统
	 * @param glX
	 * @return
	 */
	public static float toScreenX(float glX) {
		// The inverse of toGLX: adds ratio back, so toScreenX(-ratio) is 0.
		return toScreenWidth(glX - -1 * ratio);
	}

	/**
	 * opengl 坐标系统转化为屏幕坐标系统
	 * @param glY
	 * @return
	 */
	public static float toScreenY(float glY) {
		return toScreenHeight(1 - glY);
	}

	/**
	 * opengl 坐标系统的宽度转化为屏幕宽度
	 * @param glWidth
	 * @return
	 */
	public static float toScreenWidth(float glWidth) {
		return screenWidth * glWidth / (2 * ratio);
	}

	/**
	 * opengl 坐标系统的高度转化为屏幕高度
	 * @param glHeight
	 * @return
	 */
	public static float toScreenHeight(float glHeight) {
		return screenHeight * glHeight / 2;
	}

	/**
	 * 得到opengl 坐标系统的宽度占高度的比例
	 * @return
	 */
	public static float getRatio(){
		return ratio;
	}
	
	/**
	 * 以1080为基准修改坐标
	 * @param width
	 * @return
	 */
	public static int getScreenWidthPosition(int width){
		// Example: with width 720, rate is 0.667, so 300 becomes 200. A result of 0 is raised to 1
		// so small sizes stay visible.
		float rate=screenWidth/1080.00f;
			
		int temp= (int) (width*rate);
		if(temp==0)
			temp=1;
		return temp;
	}

	public static int getScreenHeightPosition(int height){
		// Height is also scaled by the width rate, which keeps the design aspect ratio.
		float rate=screenWidth/1080.00f;
		
		int temp= (int) (height*rate);
		if(temp==0)
			temp=1;
		return temp;
	
	}
}
