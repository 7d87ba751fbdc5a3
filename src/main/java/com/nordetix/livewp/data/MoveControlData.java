/*
 * Holds the animation state of one wallpaper element: a placement rectangle chosen at
 * construction, a texture picked at random, and per-frame offsets and angles. The translate
 * getters, getAxisX, getAxisZ and getRotateAngle in its moving modes change state on each call, so
 * each call is one frame step. X and Y follow a sine of a phase, while Z and the x and z axis
 * values grow without bound.
 */
package com.nordetix.livewp.data;

import android.content.Context;
import android.graphics.RectF;

import com.nordetix.livewp.data.PicMoveData.RectType;
import com.nordetix.livewp.data.PicMoveData.Rotatetype;
import com.nordetix.livewp.utils.ScaleBitmap;
import com.nordetix.livewp.utils.WindowScaleUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.RectUtil;

import java.util.Random;

public class MoveControlData
{

	// 平移角度
	private float moveAngleX = 0.0f;
	private float moveAngleY = 0.0f;
	private float moveAngleZ = 0.0f;

	// 平移数值
	private float maxTranslateX;
	private float maxTranslateY;
	private float maxTranslateZ;
	private float translateZ =0.0f;

	// 横向移动数值
	private float moveHorizontal;
	// 纵向移动数值
	private float moveVertical;

	private float moveIncreateX;
	private float moveIncreateY;
	private float moveIncreateZ;

	
	
	private float axis_x=0.0f;
	private float axis_y=0.0f;
	private float axis_z=1.0f;



	private float rotateAngle=0.0f;
	private float maxAngle=0.0f;
	private float rotateAngleIncreate=0.0f;
	private int rotateType=0; 	//0:不旋转 1:抖动 2:递增
	private RectF rect;
	private int textureId;

	private Context mContext;
	
	/**
	 * Used by both setTextureIds overloads to pick a texture.
	 */
	Random random;

	public MoveControlData(Context context, int width, int height,
			int rectType)
	{
		mContext = context;
		float scale = WindowScaleUtil.getScale(context);
		random = new Random();
		// Width and height are scaled by the window factor before placement. INLEFT, INRIGHT and
		// unknown codes get the same centered rectangle as CENTER.
		width = (int) WindowScaleUtil.getValue(scale, width);
		height = (int) WindowScaleUtil.getValue(scale, height);
		switch (rectType)
		{
		case RectType.CENTER:
			rect = RectUtil.getCenterRect(context, width, height);
			break;
		case RectType.INLEFT:
			rect = RectUtil.getCenterRect(context, width, height);
			break;
		case RectType.INTOP:
			rect = RectUtil.getCenterRect_inTop(context, width, height);
			break;
		case RectType.INRIGHT:
			rect = RectUtil.getCenterRect(context, width, height);
			break;
		case RectType.INBUTTOM:
			rect = RectUtil.getCenterRect_inButtom(context, width, height);
			break;
		case RectType.INLEFT_TOP:
			rect = RectUtil.getCenterRect_inLeft_Top(context, width, height);
			break;
		case RectType.INRIGHT_TOP:
			rect = RectUtil.getCenterRect_inRight_Top(context, width, height);
			break;
		default:
			rect = RectUtil.getCenterRect(context, width, height);
			break;

		}
	}
	
	
	/**
	 * maxTranslate is the sine amplitude, and moveIncreate / 100 is the phase step in radians per
	 * call.
	 */
	public void initTranslateX(float maxTranslate, float moveIncreate){
		this.maxTranslateX = maxTranslate;
		this.moveIncreateX = moveIncreate;
	}
	
	public void initTranslateY(float maxTranslate, float moveIncreate){
		this.maxTranslateY = maxTranslate;
		this.moveIncreateY = moveIncreate;
	}
	
	public void initTranslateZ(float maxTranslate, float moveIncreate){
		this.maxTranslateZ = maxTranslate;
		this.moveIncreateZ = moveIncreate;
	}
	public void initRotationAxis(float x, float y, float z){
		this.axis_x =x;
		this.axis_y =y;
		this.axis_z =z;
	}
	
	public float getTranslateX(){
 
		// The angle is in radians and wraps after a whole period, so the sine runs on smoothly.
		// The value returned uses the angle from before the step.
		float translateX = (float) (maxTranslateX * Math.sin(moveAngleX));
		// Example: amplitude 10 with increment 5 steps 0.05 rad per call, so a full swing takes
		// about 126 calls. A negative increment is never wrapped, but the sine stays periodic.
		moveAngleX += (moveIncreateX / 100);
		if (moveAngleX > 2 * Math.PI)
		{
			moveAngleX -= 2 * Math.PI;
		}
		return translateX;
	}
	
	public float getTranslateY(){
		float translateY = (float) (maxTranslateY * Math.sin(moveAngleY));
		moveAngleY += (moveIncreateY / 100);
		if (moveAngleY > 2 * Math.PI)
		{
			moveAngleY -= 2 * Math.PI;
		}
		return translateY;
	}
	
	public float getTranslateZ(){
		// Grows without bound, and the first call already returns moveIncreateZ.
		translateZ +=moveIncreateZ;
		return translateZ;
	}
	
	/**
	 * With initRotationAxis(0, 0, 1), the first getAxisX returns 0.75 and the first getAxisZ
	 * returns 2; getAxisY returns its value unchanged.
	 */
	public float getAxisX(){
		axis_x +=0.75f;
		return axis_x;
	}
	
	public float getAxisY(){
		axis_y+=0.0f;
		return axis_y;
	}
	
	public float getAxisZ(){
		axis_z+=1.0f;
		return axis_z;
	}
	
	/**
	 * rotateAngle is the starting phase or angle for getRotateAngle; rotateType is only stored.
	 */
	public void initRotate(float maxAngle,float rotateAngle ,float rotateAngleIncreate, int rotateType){
		this.maxAngle =maxAngle;
		this.rotateAngle =rotateAngle;
		this.rotateAngleIncreate =rotateAngleIncreate;
		this.rotateType =rotateType;
	}
	
	/**
	 * The mode comes from the argument, not from rotateType; an unknown mode returns 0 and leaves
	 * rotateAngle as it is.
	 */
	public float getRotateAngle(int type){
		float angle = 0.0f;
		switch(type){
		case Rotatetype.ROTATETYPE_CLOSE:
			//rotateAngle 不变
			angle =0.0f;
			break;
		case Rotatetype.ROTATETYPE_SHAKE:
			//rotateAngle 震荡
			angle = (float) (maxAngle * Math.sin(rotateAngle));
			rotateAngle += (rotateAngleIncreate);
			if (rotateAngle > 2 * Math.PI)
			{
				rotateAngle -= 2 * Math.PI;
			}
			break;
		case Rotatetype.ROTATETYPE_INCREATE:
			//rotateAngle 增加
			rotateAngle += (rotateAngleIncreate);
			if (rotateAngle > 360)
			{
				rotateAngle= 0;
			}
			angle =rotateAngle; 
			break;
		}
		return angle;
	}


	public int getRotateType() {
		return rotateType;
	}


	public void setRotateType(int rotateType) {
		this.rotateType = rotateType;
	}


	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}


	/**
	 * Acts only on the X amplitude.
	 */
	public float getMaxTranslate() {
		return maxTranslateX;
	}


	public void setMaxTranslate(float maxTranslate) {
		this.maxTranslateX = maxTranslate;
	}


	public float getMoveHorizontal() {
		return moveHorizontal;
	}


	public void setMoveHorizontal(float moveHorizontal) {
		this.moveHorizontal = moveHorizontal;
	}


	public float getMoveVertical() {
		return moveVertical;
	}


	public void setMoveVertical(float moveVertical) {
		this.moveVertical = moveVertical;
	}


	public RectF getRect() {
		return rect;
	}


	public void setRect(RectF rect) {
		this.rect = rect;
	}


	public int getTextureId() {
		return textureId;
	}


	public void setTextureId(int textureId) {
		this.textureId = textureId;
	}
	
	/**
	 * Null or empty input leaves textureId at -1. Otherwise one entry is chosen at random, loaded,
	 * and its GL texture id stored.
	 */
	public void setTextureIds(int[] textureDrableIds) {
		textureId =-1;
		if(null != textureDrableIds && textureDrableIds.length>0){
		int sizeTemp = textureDrableIds.length;
		int m = random.nextInt(sizeTemp);
		int textureId = textureDrableIds[m];
		this.textureId =  OpenGLUtils.loadTexture(ScaleBitmap.getResourceBitmap(mContext.getResources(), textureId,1080), OpenGLUtils.NO_TEXTURE);
		}
	}
	
	/**
	 * Same choice as above, but the bitmap is loaded by name through ConfigUtil.
	 */
	public void setTextureIds(Context context, String wallpaperName, String[] textures, boolean isDownload) {
		textureId =-1;
		if(null != textures && textures.length>0){
		int sizeTemp = textures.length;
		int m = random.nextInt(sizeTemp);
		String textureName = textures[m];
		this.textureId =  OpenGLUtils.loadTexture(ConfigUtil.loadBitmap(context, wallpaperName, textureName, isDownload), OpenGLUtils.NO_TEXTURE);
		}
	}
	
	public static class  Rotatetype{
		public final static int  ROTATETYPE_CLOSE=0;
		public final static int  ROTATETYPE_SHAKE=1;
		public final static int  ROTATETYPE_INCREATE=2;
	}
	
	public static class  RectType{
		public final static int  CENTER =0;
		public final static int  INLEFT =1;
		public final static int  INTOP =2;
		public final static int  INRIGHT =3;
		public final static int  INBUTTOM =4;
		public final static int  INLEFT_TOP =5;
		public final static int  INRIGHT_TOP =6;
	}
	
}
