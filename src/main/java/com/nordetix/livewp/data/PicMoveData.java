/*
 * Holds the placement and animation state of one textured picture. The constructor sizes the
 * texture through WindowScaleUtil and places it with a RectUtil rectangle chosen by rectType.
 * initTranslateX, initTranslateY and initRotate then set the parameters that the per-frame getters
 * read. getTranslateX, getTranslateY and getRotateAngle each return a value and also advance their
 * own phase, so each call moves the animation one step, and calling one twice per frame runs it
 * twice as fast. Phases live in the instance, so each picture needs its own object.
 */
package com.nordetix.livewp.data;

import android.content.Context;
import android.graphics.RectF;

import com.nordetix.livewp.utils.WindowScaleUtil;
import com.nordetix.livewp.utils.op.RectUtil;

public class PicMoveData {

	private int textureId; // 纹理id
	private RectF rect; // 贴图区域
	private float maxTranslateX,maxTranslateY; // 最大位移距离
	private float moveIncreateX,moveIncreateY; // 位移增量
	private float moveAngleX = 0,moveAngleY=0; // 位移角度
	private float moveHorizontal; // X轴位移
	private float moveVertical; // Y轴位移
	private float rotateAngle = 0; // 当前旋转角度
	private float maxAngle = 0; // 最大旋转角度
	private float rotateAngleIncreate = 0; // 旋转角度增量
	private int rotateType = 0; // 旋转类型（不旋转0/来回摇摆1/单向递增2）
	
	/**
	 * Width and height are scaled by the factor WindowScaleUtil reports for this context and
	 * truncated to int before placement; rectType picks the RectUtil rectangle, and any value not
	 * listed in RectType falls back to getCenterRect.
	 */
	public PicMoveData(Context context, int width, int hight, int rectType) {
		float scale = WindowScaleUtil.getScale(context);
		int textureWidth = (int) WindowScaleUtil.getValue(scale, width);
		int textureHeight = (int) WindowScaleUtil.getValue(scale, hight);
		switch (rectType) {
		case RectType.CENTER:
			rect = RectUtil.getCenterRect(context, textureWidth, textureHeight);
			break;
		case RectType.INLEFT:
			rect = RectUtil.getCenterRect(context, textureWidth, textureHeight);
			break;
		case RectType.INTOP:
			rect = RectUtil.getCenterRect_inTop(context, textureWidth, textureHeight);
			break;
		case RectType.INRIGHT:
			rect = RectUtil.getCenterRect(context, textureWidth, textureHeight);
			break;
		case RectType.INBUTTOM:
			rect = RectUtil.getCenterRect_inButtom(context, textureWidth, textureHeight);
			break;
		case RectType.INLEFT_TOP:
			rect = RectUtil.getCenterRect_inLeft_Top(context, textureWidth, textureHeight);
			break;
		case RectType.INRIGHT_TOP:
			rect = RectUtil.getCenterRect_inRight_Top(context, textureWidth, textureHeight);
			break;
		default:
			rect = RectUtil.getCenterRect(context, textureWidth, textureHeight);
			break;
		}
	}

	public void initTranslateX(float maxTranslate, float moveIncreate) {
		this.maxTranslateX = maxTranslate;
		this.moveIncreateX = moveIncreate;
	}
	
	public void initTranslateY(float maxTranslate, float moveIncreate) {
		this.maxTranslateY = maxTranslate;
		this.moveIncreateY = moveIncreate;
	}

	/**
	 * Returns maxTranslateX times the sine of the current phase, then advances the phase by
	 * moveIncreateX/100 radians, so the offset swings between -maxTranslateX and +maxTranslateX;
	 * with maxTranslateX 10 and moveIncreateX 50 the first call gives 10·sin(0)=0 and the next
	 * 10·sin(0.5)≈4.79.
	 */
	public float getTranslateX() {
		float moveX = (float) (maxTranslateX * Math.sin(moveAngleX));
		moveAngleX += moveIncreateX / 100;
		// The phase wraps after a full sine period, so the position runs on smoothly.
		if (moveAngleX > 2 * Math.PI) {
			moveAngleX -= 2 * Math.PI;
		}
		return moveX;
	}
	/**
	 * Same scheme on the Y axis with its own phase and increment, so X and Y can run at different
	 * speeds; equal increments with both phases starting at 0 keep them in step.
	 */
	public float getTranslateY() {
		float moveY = (float) (maxTranslateY * Math.sin(moveAngleY));
		moveAngleY += moveIncreateY / 100;
		if (moveAngleY > 2 * Math.PI) {
			moveAngleY -= 2 * Math.PI;
		}
		return moveY;
	}
	
	/**
	 * Sets the rotation limit, start phase and step; rotateType is stored here, but getRotateAngle
	 * works from the type passed to it.
	 */
	public void initRotate(float maxAngle, float rotateAngle, float rotateAngleIncreate, int rotateType) {
		this.maxAngle = maxAngle;
		this.rotateAngle = rotateAngle;
		this.rotateAngleIncreate = rotateAngleIncreate;
		this.rotateType = rotateType;
	}
	
	/**
	 * SHAKE returns maxAngle·sin(rotateAngle) and then advances rotateAngle, wrapping at 2π, so
	 * maxAngle 15 with step 0.1 gives 0, then 15·sin(0.1)≈1.50. INCREATE adds the step first and
	 * returns the sum, resetting once it passes 360: with step 1 from 0 it returns 1, 2 … 360,
	 * then 0. CLOSE and unknown types return 0 and leave rotateAngle unchanged.
	 */
	public float getRotateAngle(int type) {
		float rotateAngleResult = 0;
		switch (type) {
		case Rotatetype.ROTATETYPE_CLOSE:
			rotateAngleResult = 0;
			break;
		case Rotatetype.ROTATETYPE_SHAKE:
			rotateAngleResult = (float) (maxAngle * Math.sin(rotateAngle));
			rotateAngle += rotateAngleIncreate;
			if (rotateAngle > 2 * Math.PI) {
				rotateAngle -= 2 * Math.PI;
			}
			break;
		case Rotatetype.ROTATETYPE_INCREATE:
			rotateAngle += rotateAngleIncreate;
			if (rotateAngle > 360) {
				rotateAngle = 0;
			}
			rotateAngleResult = rotateAngle;
			break;
		default:
			break;
		}
		return rotateAngleResult;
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
	 * Reads and writes the X-axis limit; maxTranslateY is set only through initTranslateY.
	 */
	public float getMaxTranslate() {
		return maxTranslateX;
	}

	public void setMaxTranslate(float maxTranslate) {
		this.maxTranslateX = maxTranslate;
	}

	/**
	 * moveHorizontal and moveVertical are stored and returned only through these accessors;
	 * getTranslateX and getTranslateY neither read nor write them.
	 */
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

	public static class RectType {
		public static final int CENTER = 0;
		public static final int INLEFT = 1;
		public static final int INTOP = 2;
		public static final int INRIGHT = 3;
		public static final int INBUTTOM = 4;
		public static final int INLEFT_TOP = 5;
		public static final int INRIGHT_TOP = 6;
	}
	
	public static class Rotatetype {
		public static final int ROTATETYPE_CLOSE = 0;
		public static final int ROTATETYPE_SHAKE = 1;
		public static final int ROTATETYPE_INCREATE = 2;
	}

}
