/*
 * Draws the outline of a rectangle as a four-vertex line loop with the normal shader pair. The
 * position buffer starts as a fixed square in GL space, and updateVertex replaces it with a screen
 * rectangle converted to GL coordinates. That screen rectangle is also kept for touch hit-testing
 * in checkRect. drawFrame sets blending, activates the program, uploads the matrix given through
 * setMatrix, binds the position and color buffers, then draws.
 */
package com.nordetix.livewp.program;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.nordetix.livewp.R;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DrawRectProgram extends BaseProgram {

	private FloatBuffer mVertexBuffer;
	private FloatBuffer mColorBuffer;
	private RectF mWindowRect;

	int textureId;
	private int uTextureLocation = -1;
	int vCount = 0;

	private int mOrientation = 0;

	RectF mCropRectF = new RectF(0, 0, 1, 1);

	private float[] uMVPMatrixs = new float[16];

	int maPositionHandle, maColorHandle;

	int muMVPMatrixHandle;
	/**
	 * The attribute and uniform handles are read from the program that the super constructor
	 * builds, so this lookup must come after super.
	 */
	public DrawRectProgram(Context context) {
		super(context, R.raw.vertex_shader_normal,
				R.raw.fragment_shader_normal);

		initVertex();
		maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");// 外部引用的shader程序中对应的变量名
		maColorHandle = GLES20.glGetAttribLocation(program, "aColor");
		muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
	}


	// 矩形顶点与颜色数据初始化
	private void initVertex() {
		vCount = 4;
		// A scale of 0.4 gives a square from -0.4 to 0.4 on both axes; top is 0.4 and bottom is
		// -0.4 because GL y grows upward.
		float scale = 0.4f;
		RectF VertexRectF = new RectF(-1f * scale, 1f * scale, 1f * scale, -1f
				* scale);
		float[] vertices = TextureRotationUtil.getRectCoordinate(VertexRectF);

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		mVertexBuffer.put(vertices);
		mVertexBuffer.position(0);

		// Four RGBA entries, one per vertex, each white with alpha 0; with the blend function in
		// drawFrame, alpha 0 means the line's color is added to what is already drawn.
		float color[] = { 1.0f, 1.0f, 1.0f, 0f, 1.0f, 1.0f, 1f, 0f, 1.0f,
				1.0f, 1.0f, 0f, 1.0f, 1.0f, 1.0f, 0f };

		ByteBuffer cbb = ByteBuffer.allocateDirect(color.length * 4);
		cbb.order(ByteOrder.nativeOrder());// 设置字节顺序
		mColorBuffer = cbb.asFloatBuffer();// 转换为Float型缓冲
		mColorBuffer.put(color);// 向缓冲区中放入顶点着色数据
		mColorBuffer.position(0);// 设置缓冲区起始位置
	}

	public void updateVertex(RectF mWindowRect) {
		// The unconverted screen rectangle is kept so that checkRect can compare raw touch
		// coordinates; checkRect needs this to have been set first, since mWindowRect starts null.
		this.mWindowRect = mWindowRect;
		float left = CoordinateConvert.toGLX(mWindowRect.left);
		float top = CoordinateConvert.toGLY(mWindowRect.top);

		float right = CoordinateConvert.toGLX(mWindowRect.right);
		float bottom = CoordinateConvert.toGLY(mWindowRect.bottom);
		RectF VertexRectF = new RectF(left, top, right, bottom);
		float[] vertices = TextureRotationUtil.getRectCoordinate(VertexRectF);

				// A new direct buffer is allocated on each call rather than overwriting the old
				// one.
				ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
				vbb.order(ByteOrder.nativeOrder());
				mVertexBuffer = vbb.asFloatBuffer();
				mVertexBuffer.put(vertices);
				mVertexBuffer.position(0);
	}

	public boolean checkRect(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		return mWindowRect.contains(x, y);
	}
	static float[] mMMatrix = new float[16];


	@Override
	public void initMatrix(float ratio) {
	}

	public void setMatrix(float[] MVPMatrix) {
		// The array reference itself is stored, so later changes the caller makes to that array
		// show up in the next setUniforms.
		uMVPMatrixs = MVPMatrix;

	}

	public float[] getMatrix() {
		return uMVPMatrixs;
	}

	public void setUniforms() {
		GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, getMatrix(), 0);
	}

	public void setAttrib() {
		// Stride 2 * 4 bytes is one x,y pair of floats per vertex; the color stride below is 4 * 4
		// bytes, one RGBA per vertex.
		GLES20.glVertexAttribPointer(maPositionHandle, 2, GLES20.GL_FLOAT, false,
				2 * 4, mVertexBuffer);

		GLES20.glVertexAttribPointer(maColorHandle, 4, GLES20.GL_FLOAT, false,
				4 * 4, mColorBuffer);

		GLES20.glEnableVertexAttribArray(maPositionHandle);

		GLES20.glEnableVertexAttribArray(maColorHandle);

		GLES20.glLineWidth(10.0f);

	}

	public void draw() {
		// GL_LINE_LOOP joins the last vertex back to the first, so four corners give a closed
		// outline.
		GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, vCount);
	}

	

	@Override
	public void drawFrame() {
		// Source color is taken as-is and the destination is scaled by one minus source alpha,
		// which is premultiplied-alpha blending.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// 使用某套shader程序
		useProgram();

		setUniforms();

		setAttrib();

		draw();
	}

}
