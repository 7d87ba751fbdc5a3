/*
 * Draws a list of textured quads, one per PicMoveData, each with its own texture, screen
 * rectangle, translation and rotation about the z axis. initMatrix must run first so that
 * MatrixData has an orthographic projection and a camera. In drawFrame each item rewrites the
 * shared vertex buffer, pushes the matrix stack, applies its transforms, draws and pops, so one
 * item's transforms never carry over to the next. Texture coordinates are fixed once in initVertex
 * from the full 0..1 crop.
 */
package com.nordetix.livewp.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.nordetix.livewp.R;
import com.nordetix.livewp.data.MatrixData;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class MoveBitmapProgram extends EffectProgram {
	static float[] mMMatrix = new float[16];
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mtexBuffer;
	int textureId;
	private int uTextureLocation = -1;
	int vCount = 0;

	private int mOrientation = 0;

	RectF mCropRectF = new RectF(0, 0, 1, 1);

	private float[] uMVPMatrixs = new float[16];

	private ArrayList<PicMoveData> moveDataList = new ArrayList<PicMoveData>();

	private MatrixData matrixData = new MatrixData();

	public MoveBitmapProgram(Context context) {
		super(context, R.raw.vertex_shader_drawbitmap,
				R.raw.fragment_shader_drawbitmap);
		initVertex();
		uTextureLocation = GLES20.glGetUniformLocation(program, "sTexture");
		maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");// 外部引用的shader程序中对应的变量名
		maTexHandle = GLES20.glGetAttribLocation(program, "aTexCoor");
		muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
	}

	/**
	 * These fields are declared below the constructor, but they have no initializer, so the values
	 * the constructor assigns are kept.
	 */
	int maPositionHandle, maTexHandle;

	int muMVPMatrixHandle;

	@Override
	public void initMatrix(float ratio) {

		// The horizontal range -ratio..ratio matches the view's aspect ratio so quads are not
		// stretched; with the camera at z = 3 looking at the origin, the z = 0 plane lies at depth
		// 3, inside the 1..10 range.
		matrixData.setProjectOrtho(-ratio, ratio, -1, 1, 1, 10);
		matrixData.setCamera(0, 0, 3f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
	}

	public float[] getFinalMatrix() {
		return matrixData.getFinalMatrix();
	}

	private void initVertex() {
		vCount = 4;// 顶点个数
		final float UNIT_SIZE = 1.0f;

		// Four x,y pairs in triangle-strip order: bottom-left, bottom-right, top-left, top-right,
		// spanning -1..1.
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

	/**
	 * Positions come from the same helper and rotation 0 that initVertex used for texture
	 * coordinates, so corners pair up with mtexBuffer; the result must hold at most 8 floats, the
	 * buffer's capacity, or put overflows.
	 */
	public void updateVertex(RectF rectF) {
		float left = CoordinateConvert.toGLX(rectF.left);
		float top = CoordinateConvert.toGLY(rectF.top);

		float right = CoordinateConvert.toGLX(rectF.right);
		float bottom = CoordinateConvert.toGLY(rectF.bottom);

		RectF rectF2 = new RectF(left, top, right, bottom);
		float[] texCoor = TextureRotationUtil.getImageCoordinateRotation(0,
				rectF2);

		// Rewinding before put overwrites the existing buffer in place; rewinding after lets
		// glVertexAttribPointer read from the start.
		mVertexBuffer.position(0);
		mVertexBuffer.put(texCoor);// 向缓冲区中放入顶点坐标数据
		mVertexBuffer.position(0);// 设置缓冲区起始位置

	}

	public void setUniforms(int textureId) {
		GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,
				getFinalMatrix(), 0);
		// The texture is bound to unit 0, and the sampler uniform is set to 0 to read from that
		// unit.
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

	@Override
	public void writeJsonString(String leadDir, String name) {

	}

	@Override
	public void writeTexture(Context frameEffect, String leadDive) {
	}

	/**
	 * 设置效果绘制列表
	 */
	public void setDrawList(ArrayList<PicMoveData> picMoveDatas) {
		// The list is stored by reference; a null list makes drawFrame draw nothing.
		this.moveDataList = picMoveDatas;
	}

	@Override
	public void drawFrame() {

		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		PicMoveData picMove;

		if (moveDataList != null) {

			for (int i = 0; i < moveDataList.size(); i++) {
				picMove = moveDataList.get(i);
				setTextureId(picMove.getTextureId());
				updateVertex(picMove.getRect());
				// Push comes before the translations so that popMatrix at the end of the loop
				// restores the shared camera and projection state.
				pushMatrix();
				setTranslate(picMove.getMoveHorizontal(),
						picMove.getMoveVertical(), 0);
				setTranslate(picMove.getTranslateX(), 0, 0);
				// The rotation is applied after both translations, so the quad turns about its
				// translated position.
				setRotation(picMove.getRotateAngle(picMove.getRotateType()));
				// 使用某套shader程序
				useProgram();

				setUniforms(getTexture());

				setAttrib();

				draw();
				popMatrix();
			}
		}
	}

}
