/*
 * Holds the animation state of one drawn object. That state is a rect placed by rect type from
 * sizes scaled to the window, start offsets, sine-wave X and Y translation, a Z value that grows
 * by a fixed step, a rotation mode, a scale and a GL texture id. The array classes create it and
 * fill it through the init and set methods. The translate and rotate getters both return a value
 * and advance their state, so two calls in a row move the animation two steps.
 */
package com.nordetix.livewp.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.nordetix.livewp.utils.ScaleBitmap;
import com.nordetix.livewp.utils.WindowScaleUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.RectUtil;

import java.util.Random;

public class ObjControlData {

	private RectF rect;
	// 移动
	private float moveHorizontal;// 横坐标 右向和左向的量
	private float moveVertical;// 纵坐标 上和下 的量

	// 位移参数

	private float moveAngleX = 0;
	private float moveAngleY = 0;
	private float moveAngleZ = 0;

	private float translateZ = 0;

	private float maxTranslateX;
	private float moveIncreateX;// 度数

	private float maxTranslateY;
	private float moveIncreateY;// 度数

	private float maxTranslateZ;
	private float moveIncreateZ;// 速度

	// 旋转参数
	private float axis_x = 0f;
	private float axis_y = 0f;
	private float axis_z = 1f;

	private float rotateAngle = 0;
	private int rotateType = 0;
	private float maxAngle = 0;
	private float rotateAngleIncreate = 0;

	// 缩放参数
	private float scale = 1f;

	private int textureId;

	Random random;
	private Context mContext;

	/**
	 * Width and height are multiplied through WindowScaleUtil and truncated to int before the rect
	 * is built. The local scale is the window factor and shadows the field, which keeps its
	 * default of 1.
	 */
	public ObjControlData(Context context, int width, int height, int rectType) {
		this.mContext = context;
		float scale = WindowScaleUtil.getScale(context);

		this.random = new Random();
		width = (int) WindowScaleUtil.getValue(scale, width);
		height = (int) WindowScaleUtil.getValue(scale, height);
		// INLEFT, INRIGHT, CENTER and any unknown value all get the centred rect; only the top,
		// bottom and two top-corner types use their own RectUtil builders.
		switch (rectType) {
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

	// 初始化
	public void initTranslateX(float maxTranslate, float moveIncreate) {
		this.maxTranslateX = maxTranslate;
		this.moveIncreateX = moveIncreate;
	}

	// 初始化
	public void initTranslateY(float maxTranslate, float moveIncreate) {
		this.maxTranslateY = maxTranslate;
		this.moveIncreateY = moveIncreate;
	}

	// 初始化
	public void initTranslateZ(float maxTranslate, float moveIncreate) {
		this.maxTranslateZ = maxTranslate;
		this.moveIncreateZ = moveIncreate;
	}

	// 旋转轴
	public void initRotationAxis(float axis_x, float axis_y, float axis_z) {
		this.axis_x = axis_x;
		this.axis_y = axis_y;
		this.axis_z = axis_z;

	}

	/**
	 * Returns the offset for the current angle, then advances the angle by moveIncreateX/100
	 * radians. For example, moveIncreateX=5 steps 0.05 rad, so one full swing takes about 126
	 * calls; getTranslateY works the same way.
	 */
	public float getTranslateX() {
		// Math.sin takes radians, so the angle wraps after a whole period and the offset runs on
		// smoothly.
		float translate = (float) (maxTranslateX * Math.sin(moveAngleX));
		moveAngleX = moveIncreateX / 100f + moveAngleX;
		if (moveAngleX > 2 * Math.PI) {
			moveAngleX -= 2 * Math.PI;
		}
		return translate;
	}

	public float getTranslateY() {
		float translate = (float) (maxTranslateY * Math.sin(moveAngleY));
		moveAngleY = moveIncreateY / 100f + moveAngleY;
		if (moveAngleY > 2 * Math.PI) {
			moveAngleY -= 2 * Math.PI;
		}
		return translate;
	}

	/**
	 * Adds the step before returning, so the first call already yields moveIncreateZ; this class
	 * puts no bound on the value.
	 */
	public float getTranslateZ() {
		translateZ = (float) (moveIncreateZ + translateZ);
		return translateZ;
	}

	/**
	 * Each axis getter adds a fixed amount to its stored component and returns the new value: 0.75
	 * for x, 0 for y, 1 for z.
	 */
	public float getAxisX() {
		axis_x = (float) (1 * 0.75f + axis_x);
		return axis_x;
	}

	public float getAxisY() {
		axis_y = (float) (0 * 0f + axis_y);
		return axis_y;
	}

	public float getAxisZ() {
		axis_z = (float) (1f * 1f + axis_z);
		return axis_z;
	}

	// 旋转角度
	public void initRotate(float maxAngle, float rotateAngle,
			float rotateAngleIncreate, int rotateType) {

		this.maxAngle = maxAngle;
		this.rotateAngle = rotateAngle;
		this.rotateAngleIncreate = rotateAngleIncreate;
		this.rotateType = rotateType;

	}

	/**
	 * Uses the argument, not the stored rotateType. SHAKE returns maxAngle*sin(angle) for the
	 * angle before the step, with the step in radians and not divided by 100. INCREATE adds the
	 * step first and resets to 0 once past 360; for example, 355 + 10 = 365 returns 0. CLOSE and
	 * unknown types return 0 and leave the angle alone.
	 */
	public float getRotateAngle(int rotateAngleType) {
		float angle = 0f;
		switch (rotateAngleType) {
		case Rotatetype.ROTATETYPE_CLOSE:
			angle = 0f;
			break;
		case Rotatetype.ROTATETYPE_SHAKE:
			angle = (float) (maxAngle * Math.sin(rotateAngle));
			rotateAngle = (rotateAngleIncreate + rotateAngle);
			if (rotateAngle > 2 * Math.PI) {
				rotateAngle -= 2 * Math.PI;
			}
			break;
		case Rotatetype.ROTATETYPE_INCREATE:

			rotateAngle = (rotateAngleIncreate + rotateAngle);
			if (rotateAngle > 360) {
				rotateAngle = 0;
			}
			angle = rotateAngle;
			break;

		}
		return angle;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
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
	 * Reads and writes the X amplitude only.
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
	 * Starts from -1 so a null or empty array leaves no texture. Otherwise one resource id is
	 * picked at random, decoded through ScaleBitmap with the value 1080 and uploaded, giving a new
	 * GL texture on every call.
	 */
	public void setTextureIds(int[] textureDrableIds) {
		textureId = -1;
		if (textureDrableIds != null && textureDrableIds.length > 0) {
			int length = textureDrableIds.length;
			int index = random.nextInt(length);
			int resourceId = textureDrableIds[index];// 根据id
			Bitmap bitmap = ScaleBitmap.getResourceBitmap(mContext
					.getResources(),resourceId,1080);
			textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);

		}
	}

	/**
	 * Same as the resource variant but loads the named bitmap through ConfigUtil; there is no
	 * cache, so each call uploads again.
	 */
	public void setTextureIds(Context mControl, String wallpaperName,
			String[] textures, boolean isDownload) {
		textureId = -1;
		if (textures != null && textures.length > 0) {
			int length = textures.length;
			int index = random.nextInt(length);

			String bitmapName = textures[index];
			Bitmap bitmap = ConfigUtil.loadBitmap(mControl, wallpaperName,
					bitmapName, isDownload);
			textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);

		}

	}

	/**
	 * Placement codes read by the constructor's switch.
	 */
	public static class RectType {

		public static final int CENTER = 0;
		public static final int INLEFT = 1;
		public static final int INTOP = 2;
		public static final int INRIGHT = 3;
		public static final int INBUTTOM = 4;

		public static final int INLEFT_TOP = 5;
		public static final int INRIGHT_TOP = 6;
	}

	/**
	 * Modes read by getRotateAngle.
	 */
	public static class Rotatetype {
		public static final int ROTATETYPE_CLOSE = 0;
		public static final int ROTATETYPE_SHAKE = 1;
		public static final int ROTATETYPE_INCREATE = 2;

	}
}
