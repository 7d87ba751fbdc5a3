/*
 * Draws a growing, time-driven stream of textured quads under a perspective projection. Each
 * drawFrame measures seconds since construction, and putDrawData appends a new MoveControlData
 * from the data array once more than 1.5 seconds have passed since the last addition. Each item is
 * drawn with its own texture, rectangle, 3D translation and rotation about its own axis, inside a
 * push/pop of the shared MatrixData stack. After drawing, if the list holds more than maxSize
 * items, the oldest one is removed.
 */
package com.nordetix.livewp.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.nordetix.livewp.R;
import com.nordetix.livewp.data.MatrixData;
import com.nordetix.livewp.data.MoveControlData;
import com.nordetix.livewp.data.MoveControlDataArray;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class MoveControlProgram extends EffectProgram {
	static float[] mMMatrix = new float[16];
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mtexBuffer;
	int textureId;
	private int uTextureLocation = -1;
	int vCount = 0;

	private int mOrientation = 0;

	RectF mCropRectF = new RectF(0, 0, 1, 1);

	private float[] uMVPMatrixs = new float[16];

	private ArrayList<MoveControlData> moveDataList = new ArrayList<MoveControlData>();

	private MoveControlDataArray moveControlDataArray;
	
	/**
	 * Start time in nanoseconds; drawFrame subtracts it to get elapsed seconds.
	 */
	private long firstStartTime;

	private float lastTime = 0f;

	/**
	 * Minimum gap in seconds between two additions in putDrawData.
	 */
	private float onetimes = 1.5f;
	
	/**
	 * Maximum item count before drawFrame removes the oldest one; at most one item is removed per
	 * frame.
	 */
	private int maxSize = 10;
	
	private Context mContext;

	public MoveControlProgram(Context context) {
		super(context, R.raw.vertex_shader_drawbitmap,
				R.raw.fragment_shader_drawbitmap);
		mContext = context;
		matrixData = new MatrixData();
		firstStartTime = System.nanoTime();
		initVertex();
		uTextureLocation = GLES20.glGetUniformLocation(program, "sTexture");
		maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");// 外部引用的shader程序中对应的变量名
		maTexHandle = GLES20.glGetAttribLocation(program, "aTexCoor");
		muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
	}

	int maPositionHandle, maTexHandle;

	int muMVPMatrixHandle;

	private MatrixData matrixData;

	@Override
	public void initMatrix(float ratio) {

		// A perspective frustum from near 1 to far 100, with the horizontal extent scaled by the
		// aspect ratio; the camera sits at z = 0.1 looking at the origin.
		matrixData.setProjectFrustum(-ratio, ratio, -1, 1, 1, 100);
		matrixData.setCamera(0, 0, 0.1f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
	}

	public float[] getFinalMatrix() {
		return matrixData.getFinalMatrix();
	}

	private void initVertex() {
		vCount = 4;// 顶点个数
		final float UNIT_SIZE = 1.0f;

		float[] vertices = new float[] { -UNIT_SIZE, -UNIT_SIZE, UNIT_SIZE,
				-UNIT_SIZE, -UNIT_SIZE, UNIT_SIZE, UNIT_SIZE, UNIT_SIZE, };

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());// 设置字节顺序
		mVertexBuffer = vbb.asFloatBuffer();// 转换为Float型缓冲
		mVertexBuffer.put(vertices);// 向缓冲区中放入顶点坐标数据
		mVertexBuffer.position(0);// 设置缓冲区起始位置

		float[] texCoor = TextureRotationUtil.getImageCoordinateRotation(
				mOrientation, mCropRectF);

		// 创建顶点纹理 UV坐标数据缓冲
		ByteBuffer cbb = ByteBuffer.allocateDirect(texCoor.length * 4);
		cbb.order(ByteOrder.nativeOrder());// 设置字节顺序
		mtexBuffer = cbb.asFloatBuffer();// 转换为Float型缓冲
		mtexBuffer.put(texCoor);// 向缓冲区中放入纹理坐标数据
		mtexBuffer.position(0);// 设置缓冲区起始位置
	}

	public void updateVertex(RectF rectF) {
		float left = CoordinateConvert.toGLX(rectF.left);
		float top = CoordinateConvert.toGLY(rectF.top);

		float right = CoordinateConvert.toGLX(rectF.right);
		float bottom = CoordinateConvert.toGLY(rectF.bottom);

		RectF rectF2 = new RectF(left, top, right, bottom);
		float[] texCoor = TextureRotationUtil.getImageCoordinateRotation(0,
				rectF2);

		mVertexBuffer.position(0);
		mVertexBuffer.put(texCoor);// 向缓冲区中放入顶点坐标数据
		mVertexBuffer.position(0);// 设置缓冲区起始位置

	}

	public void setUniforms(int textureId) {
		GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,
				getFinalMatrix(), 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// 绑定纹理ID到OpenGL
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// 将texture编号传入片元着色器
		GLES20.glUniform1i(uTextureLocation, 0);
	}

	public void setAttrib() {
		// 将顶点位置数据传入管线
		GLES20.glVertexAttribPointer(maPositionHandle, 2, GLES20.GL_FLOAT,
				false, 2 * 4, mVertexBuffer);

		GLES20.glVertexAttribPointer(maTexHandle, 2, GLES20.GL_FLOAT, false,
				2 * 4, mtexBuffer);

		GLES20.glEnableVertexAttribArray(maPositionHandle);

		GLES20.glEnableVertexAttribArray(maTexHandle);
	}

	public void draw() {
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
	}

	public int getTexture() {
		return textureId;
	}

	public void setTexture(Bitmap bitmap) {
		textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
	}

	public void setTextureId(int id) {
		textureId = id;
	}

	public void setMatrix(float[] MVPMatrix) {
		uMVPMatrixs = MVPMatrix;

	}

	public float[] getMatrix() {
		return uMVPMatrixs;
	}

	public void setRotation(float rotateAngle) {
		matrixData.rotate(rotateAngle, 0, 0, 1);
	}

	public void setTranslate(float x, float y, float z) {
		matrixData.translate(x, y, z);
	}

	public void pushMatrix() {
		matrixData.pushMatrix();
	}

	public void popMatrix() {
		matrixData.popMatrix();
	}

	/**
	 * 设置效果绘制列表
	 */
	public void setDrawList(ArrayList<MoveControlData> picMoveDatas) {
		this.moveDataList = picMoveDatas;
	}

	public void putDrawData(float time) {

		// Worked example: with lastTime 0, time 1.6 exceeds 1.5, so one item is added and lastTime
		// becomes 1.6; the next addition needs time above 3.1. lastTime advances even when no data
		// array is set.
		if (time - lastTime > onetimes) {

			if (moveControlDataArray != null) {
				moveDataList.add(moveControlDataArray
						.getMoveControl1Data(mContext,time));
			}

			lastTime = time;
		}

	}
	public void setDataArray(MoveControlDataArray moveControlDataArray2) {
		this.moveControlDataArray = moveControlDataArray2;
	}

	/**
	 * Returns 0 or 1.
	 */
	public int getRandom() {

		return baseRandom.nextInt(2);
	}

	public void removeDrawData(PicMoveData picMoveData) {
		// List.remove(Object) removes only the first element that equals the argument, and does
		// nothing if none matches.
		moveDataList.remove(picMoveData);
	}

	public void setMaxSize(int i) {
		this.maxSize = i;
	}

	/**
	 * Pushes a value 800 further in the direction of its sign: 100 gives 900, -100 gives -900, and
	 * 0 counts as non-positive, giving -800.
	 */
	public float getWidthOutScreenData(float txRect) {
		if (txRect > 0) {
			return 800 + txRect;
		} else {
			return -800 + txRect;
		}
	}
	
	/**
	 * Same rule as the width helper with 1200: 50 gives 1250, -50 gives -1250.
	 */
	public float getHeightOutScreenData(float txRect) {
		if (txRect > 0) {
			return 1200+ txRect;
		} else {
			return -1200+ txRect;
		}
	}

	@Override
	public void drawFrame() {

		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Nanoseconds divided by 1e9 give elapsed seconds as a float, the unit putDrawData
		// compares against onetimes.
		float time = (System.nanoTime() - firstStartTime) / 1000000000.0f;

		putDrawData(time);

		if (moveDataList != null) {

			for (int i = 0; i < moveDataList.size(); i++) {
				MoveControlData moveData = moveDataList.get(i);
				
				// A null entry returns from drawFrame at once, so later items and the size trim
				// below are skipped for that frame.
				if (moveData == null) {
					return;
				}

				setTextureId(moveData.getTextureId());
				updateVertex(moveData.getRect());
				pushMatrix();
				setTranslate(moveData.getMoveHorizontal(),
						moveData.getMoveVertical(), 0);
				// The second translation adds the item's own offset, including depth along z, on
				// top of its movement offset.
				setTranslate(moveData.getTranslateX(), moveData.getTranslateY(),moveData.getTranslateZ());
				// The rotation axis comes from the item, so quads can spin about x, y or z, not
				// only the screen normal.
				matrixData.rotate(moveData.getRotateAngle(moveData.getRotateType()), moveData.getAxisX(), moveData.getAxisY(), moveData.getAxisZ());
				// 使用某套shader程序
				useProgram();

				setUniforms(getTexture());

				setAttrib();

				draw();
				popMatrix();
			}

			// The trim runs after drawing, so a frame where the list reaches maxSize + 1 still
			// draws every item; with maxSize 10, the 11th item is drawn, then index 0 is dropped.
			if (moveDataList != null && moveDataList.size() > maxSize) {
				moveDataList.remove(0);
			}

		}
	}

	@Override
	public void writeJsonString(String writeDir, String name) {
		
	}

	@Override
	public void writeTexture(Context frameEffect, String writeDir) {
		
	}
}
