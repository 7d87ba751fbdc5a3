/*
 * Builds RectF rectangles in window pixels of a size the caller gives, placed against the window
 * size from DensityUtil: centered, top-centered, bottom-centered, cornered at the screen center,
 * or at a margin kept inside the screen. Each call reads the window size again, and the int
 * overloads truncate when they halve a value.
 */
package com.nordetix.livewp.utils.op;

import android.content.Context;
import android.graphics.RectF;

import com.nordetix.livewp.utils.DensityUtil;

public class RectUtil {
	
	/**
	 * 获取屏幕中心的矩形
	 * @param width
	 * @param hight
	 * @return
	 */
	public static RectF getCenterRect(Context context,float width,float hight){
		int cWidth=DensityUtil.getWindowWidth(context);
		int cHeight=DensityUtil.getWindowHeigth(context);
		// Example: window 1080x1920 and size 200x100 give left 440, top 910, right 640, bottom
		// 1010.
		RectF rectF=new RectF((cWidth-width)/2,(cHeight-hight)/2,(cWidth-width)/2+width,(cHeight-hight)/2+hight);
		return rectF;
	}

	/**
	 * 获取屏幕顶端的矩形
	 * @param width
	 * @param hight
	 * @return
	 */
	public static RectF getCenterRect_inTop(Context context, int width, int hight){
		int cWidth=DensityUtil.getWindowWidth(context);
		int cHeight=DensityUtil.getWindowHeigth(context);
		// The top edge sits at y 0, centered horizontally.
		RectF rectF=new RectF((cWidth-width)/2,0,(cWidth-width)/2+width, 0+hight);
		return rectF;
	}
	
	/**
	 * 获取屏幕底部的矩形
	 * @param width
	 * @param hight
	 * @return
	 */
	public static RectF getCenterRect_inButtom(Context context, int width, int hight){
		int cWidth=DensityUtil.getWindowWidth(context);
		int cHeight=DensityUtil.getWindowHeigth(context);
		RectF rectF=new RectF((cWidth-width)/2,cHeight-hight,(cWidth-width)/2+width,cHeight);
		return rectF;
	}

	/**
	 * 获取左上角的矩形
	 * @param width
	 * @param hight
	 * @return
	 */
	public static RectF getCenterRect_inLeft_Top(Context context, int width, int hight){
		int cWidth=DensityUtil.getWindowWidth(context);
		int cHeight=DensityUtil.getWindowHeigth(context);
		// The top-left corner is at the screen center, and the rectangle extends right and down.
		RectF rectF=new RectF(cWidth/2,cHeight/2, cWidth/2+width, cHeight/2+hight);
		return rectF;
	}
	/**
	 * 获取右上角的矩形
	 * @param width
	 * @param hight
	 * @return
	 */
	public static RectF getCenterRect_inRight_Top(Context context, int width, int hight){
		int cWidth=DensityUtil.getWindowWidth(context);
		int cHeight=DensityUtil.getWindowHeigth(context);
		// The right edge works out to cWidth/2, so the rectangle extends left of center and down
		// from it.
		RectF rectF=new RectF((cWidth/2-width),cHeight/2, (cWidth/2-width)+width, cHeight/2+hight);
		return rectF;
	}
	/**
	 * 获取自定义左边起始位置的矩形
	 * @param width
	 * @param hight
	 * @return
	 */
	public static RectF getPositionRect(Context context, float width, float hight, float maginLeft, float maginTop){
		int cWidth=DensityUtil.getWindowWidth(context);
		int cHeight=DensityUtil.getWindowHeigth(context);
		// Pulls the margins back so the rectangle ends at the window edge. Example: window 1080,
		// margin 1000 and width 200 give margin 880. Margins are not raised, so they can go
		// negative when width exceeds the window.
		if(maginLeft+width>cWidth)
			maginLeft=cWidth-width;
		if(maginTop+hight>cHeight)
			maginTop=cHeight-hight;
		RectF rectF=new RectF(maginLeft,maginTop,maginLeft+width,maginTop+hight);
		return rectF;
	}
	/**
	 * 获取手机屏幕底端的矩形框
	 * @param width
	 * @param hight
	 * @return
	 */
	public static RectF getButtomRect(Context context, int width, int hight){
		int cWidth=DensityUtil.getWindowWidth(context);
		int cHeight=DensityUtil.getWindowHeigth(context);
		// Computes the same rectangle as getCenterRect_inButtom.
		RectF rectF=new RectF((cWidth-width)/2,cHeight-hight,(cWidth-width)/2+width, cHeight);
		return rectF;
	}
}
