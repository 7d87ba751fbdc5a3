/*
 * Tracks a touch-edited rectangle in two forms. One is a 2D Android transform that maps its corner
 * and center points; the other is a set of OpenGL translate, scale and rotate matrices that
 * getFinalMatrix combines with camera and projection into an MVP matrix. initRect must run first,
 * because it creates the PointF fields that onDownEvent and translate write. After onDownEvent
 * records the starting touch, each translate, scale or rotate call turns the move into a step and
 * hands it to setMatrix. setMatrix applies that step to both forms and remaps dstPs and dstRect.
 */
package com.nordetix.livewp.data;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.nordetix.livewp.utils.op.CoordinateConvert;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Stack;

public class MatrixData {
	float[] mProjMatrix = new float[16];// 4x4矩阵 存储投影矩阵
	float[] mVMatrix = new float[16];// 摄像机位置朝向9参数矩阵
	public float[] lightLocation = new float[] { 0, 0, 0 };// 灯位置
	/**
	 * pushMatrix adds three copies per call (translate, scale, rotate) and popMatrix takes them
	 * back in reverse order, so entries are read in groups of three.
	 */
	public Stack<float[]> mStack = new Stack<float[]>();

	/**
	 * Null until initRect. lastPoint holds the down touch, prePivot the current touch's offset
	 * from it, and lastPivot the offset at the previous move.
	 */
	private PointF prePivot, lastPivot, lastPoint;
	/**
	 * preDownX/Y hold the previous touch for scale's ratio; preDegree and lastDegree hold the
	 * current and previous angles in degrees.
	 */
	private float preDownX, preDownY, preDegree, lastDegree;
	private RectF drawRect;

	public static final int CTR_LEFT_TOP = 0;// 左上角
	public static final int CTR_MID_TOP = 1;// 上边框中点
	public static final int CTR_RIGHT_TOP = 2;// 右上角
	public static final int CTR_RIGHT_MID = 3;// 右边框中点
	public static final int CTR_RIGHT_BOTTOM = 4;// 右下角
	public static final int CTR_MID_BOTTOM = 5;// 下边框中点
	public static final int CTR_LEFT_BOTTOM = 6;// 左下角
	public static final int CTR_LEFT_MID = 7;// 左边框中点
	public static final int CTR_MID_MID = 8;

	public static final int CTR_NONE = -1;// 无操作

	// 变换方式
	public static final int OPER_TRANSLATE = 0;// 0平移
	public static final int OPER_SCALE = 1;// 1缩放
	public static final int OPER_ROTATE = 2;// 2旋转
	public static final int OPER_DEFAULT = -1;

	/**
	 * setMatrix(float[]) stores the caller's array itself, and getMatrix hands that same array
	 * back.
	 */
	private float[] mMatrixs = new float[16];

	private int RECT_DEFAUL = 2;
	private RectF dstRect = new RectF(0, 0, RECT_DEFAUL, RECT_DEFAUL);
	private RectF srcRect = new RectF(0, 0, RECT_DEFAUL, RECT_DEFAUL);
	/**
	 * RECT_DEFAUL / 2 is integer division and gives 1, so these are the nine points of a 2x2
	 * square in CTR_ order, from CTR_LEFT_TOP to CTR_MID_MID.
	 */
	private float[] srcPs = { 0, 0, RECT_DEFAUL / 2, 0, RECT_DEFAUL, 0,
			RECT_DEFAUL, RECT_DEFAUL / 2, RECT_DEFAUL, RECT_DEFAUL,
			RECT_DEFAUL / 2, RECT_DEFAUL, 0, RECT_DEFAUL, 0, RECT_DEFAUL / 2,
			RECT_DEFAUL / 2, RECT_DEFAUL / 2 };
	private float[] dstPs = { 0, 0, RECT_DEFAUL / 2, 0, RECT_DEFAUL, 0,
			RECT_DEFAUL, RECT_DEFAUL / 2, RECT_DEFAUL, RECT_DEFAUL,
			RECT_DEFAUL / 2, RECT_DEFAUL, 0, RECT_DEFAUL, 0, RECT_DEFAUL / 2,
			RECT_DEFAUL / 2, RECT_DEFAUL / 2 };
	private float deltaX = 0;
	private float deltaY = 0;
	private float scaleValue = 1.0f;

	private int current_ctr = CTR_NONE;

	/**
	 * Reused by getWindowDstPs; each call overwrites it, so a caller holding the array sees later
	 * values.
	 */
	float[] winDstPs = new float[8];

	/**
	 * 初始化矩形，引用坐标系窗口左下角为0，0是纹理图片左上角为0，0 绘制坐标系是 左上角为0，0
	 * 
	 * @param windowRect
	 */
	public void initRect(RectF windowRect) {
		// Only the first call sets up the rectangle; once onDownEvent has a valid rectangle, later
		// window rects are ignored.
		if (prePivot != null && lastPivot != null) {
			return;// 已经存在不初始化
		}

		float gl_left = CoordinateConvert.toGLX(windowRect.left);
		float gl_top = CoordinateConvert.toGLY(windowRect.top);
		float gl_right = CoordinateConvert.toGLX(windowRect.right);
		float gl_bottom = CoordinateConvert.toGLY(windowRect.bottom);
		this.drawRect = new RectF(gl_left, gl_top, gl_right, gl_bottom);

		prePivot = new PointF((gl_left + gl_right) / 2, (gl_top + gl_bottom) / 2);
		lastPoint = new PointF(0, 0);
		lastPivot = new PointF(0, 0);
		this.srcRect = new RectF(gl_left, gl_top, gl_right, gl_bottom);
		this.dstRect = new RectF(gl_left, gl_top, gl_right, gl_bottom);

		// From here on there are only five points: the left-top, right-top, right-bottom and
		// left-bottom corners, then the center at indices 8 and 9. Every gesture uses that center
		// as its pivot.
		srcPs = new float[] { gl_left, gl_top, gl_right, gl_top, gl_right,
				gl_bottom, gl_left, gl_bottom, (gl_left + gl_right) / 2,
				(gl_top + gl_bottom) / 2 };
		// A separate copy is needed because setMatrix writes dstPs from srcPs; srcPs keeps the
		// untransformed points that the accumulated matrix is applied to.
		dstPs = srcPs.clone();
	}

	public void setMatrix(float[] matrix) {
		mMatrixs = matrix;
	}

	public float[] getMatrix() {
		return mMatrixs;
	}

	public float[] getDstPs() {
		return dstPs;
	}

	public float[] getWindowDstPs() {
		winDstPs[0] = CoordinateConvert.toScreenX(dstPs[0]);
		winDstPs[1] = CoordinateConvert.toScreenY(dstPs[1]);
		winDstPs[2] = CoordinateConvert.toScreenX(dstPs[2]);
		winDstPs[3] = CoordinateConvert.toScreenY(dstPs[3]);
		winDstPs[4] = CoordinateConvert.toScreenX(dstPs[4]);
		winDstPs[5] = CoordinateConvert.toScreenY(dstPs[5]);
		winDstPs[6] = CoordinateConvert.toScreenX(dstPs[6]);
		winDstPs[7] = CoordinateConvert.toScreenY(dstPs[7]);
		return winDstPs;
	}

	/**
	 * Sets the baseline for each gesture: lastPoint for translate, preDownX/Y for scale and
	 * lastDegree for rotate. Zeroing lastPivot makes the first translate step the whole offset
	 * from this touch.
	 */
	public void onDownEvent(MotionEvent event) {
		// 触碰点的坐标转化为opengles坐标中
		float touchX = CoordinateConvert.toGLX(event.getX());
		float touchY = CoordinateConvert.toGLY(event.getY());

		preDownX = touchX;
		preDownY = touchY;
		lastDegree = computeDegree(new PointF(touchX, touchY), new PointF(
				dstPs[8], dstPs[9]));
		lastPoint.x = touchX;
		lastPoint.y = touchY;
		lastPivot.x = 0;
		lastPivot.y = 0;
	}

	public void translate(MotionEvent event) {
		// 触碰点的坐标转化为opengles坐标中
		float touchX = CoordinateConvert.toGLX(event.getX());
		float touchY = CoordinateConvert.toGLY(event.getY());
		// Trace: down at (0.1, 0.2), then a move to (0.3, 0.2) gives prePivot (0.2, 0) and deltaX
		// 0.2. A move to (0.4, 0.2) then gives prePivot (0.3, 0) and deltaX 0.1, so only the step
		// since the last move is applied.
		prePivot.x = touchX - lastPoint.x;
		prePivot.y = touchY - lastPoint.y;
		deltaX = prePivot.x - lastPivot.x;
		deltaY = prePivot.y - lastPivot.y;
		lastPivot.x = prePivot.x;
		lastPivot.y = prePivot.y;
		setMatrix(OPER_TRANSLATE);
	}

	public void scale(MotionEvent event) {
		// The center (dstPs[8], dstPs[9]) is the fixed point.
		float touchX = CoordinateConvert.toGLX(event.getX());
		float touchY = CoordinateConvert.toGLY(event.getY());
		float fixedPtX = dstPs[8];
		float fixedPtY = dstPs[9];
		float previousDistance = getDistanceOfTwoPoints(preDownX, preDownY, fixedPtX,
				fixedPtY);
		float distance = getDistanceOfTwoPoints(touchX, touchY, fixedPtX, fixedPtY);
		// Ratio to the previous touch, not to the down touch, so each move compounds. For example,
		// distances of 0.5 then 0.6 give a factor of 1.2. A previous touch on the center leaves
		// the scale as it is.
		scaleValue = previousDistance == 0 ? 1 : distance / previousDistance;
		// The next call measures against this move, not against the down point.
		preDownX = touchX;
		preDownY = touchY;
		setMatrix(OPER_SCALE);
	}

	public void rotate(MotionEvent event) {
		float touchX = CoordinateConvert.toGLX(event.getX());
		float touchY = CoordinateConvert.toGLY(event.getY());
		// With two pointers the angle is that of the line from the second finger to the first.
		if (event.getPointerCount() == 2) {
			preDegree = computeDegree(new PointF(touchX, touchY), new PointF(
					CoordinateConvert.toGLX(event.getX(1)), CoordinateConvert.toGLY(event.getY(1))));
		} else {
			preDegree = computeDegree(new PointF(touchX, touchY), new PointF(
					dstPs[8], dstPs[9]));
		}
		setMatrix(OPER_ROTATE);

		// Must follow setMatrix, which reads lastDegree to form the step; updating it first would
		// make the step zero.
		lastDegree = preDegree;
	}

	/**
	 * Both forms get the same step. The GL matrices act about the origin (rotation about the z
	 * axis, z scale 1), while the 2D matrix scales and rotates about the current center dstPs[8],
	 * dstPs[9].
	 */
	private void setMatrix(int operationType) {// 设置控制矩形的矩阵副本和关键点坐标位置
		switch (operationType) {
		case OPER_TRANSLATE:
			translate(deltaX, deltaY, 0);
			mGraphicsMatrix.translate(deltaX, deltaY);
			break;
		case OPER_SCALE:
			scale(scaleValue, scaleValue, 1);
			mGraphicsMatrix.scale(scaleValue, scaleValue, dstPs[8], dstPs[9]);
			break;
		case OPER_ROTATE:
			// Crossing between 180 and -180 gives a step near ±360, which turns the shape to the
			// same place as the small step it stands for.
			float deltaDegree = preDegree - lastDegree;
			rotate(deltaDegree, 0, 0, 1);
			mGraphicsMatrix.rotate(deltaDegree, dstPs[8], dstPs[9]);
			break;

		default:
			break;
		}
		// The 2D matrix holds every step so far, so mapping the original srcPs and srcRect gives
		// the current shape.
		mGraphicsMatrix.mapPoints(dstPs, srcPs);
		mGraphicsMatrix.mapRect(dstRect, srcRect);
		adjustRect(dstRect);
	}

	/**
	 * Matrix.mapRect leaves top no greater than bottom; the swap puts the larger GL y in top.
	 */
	private void adjustRect(RectF mDstRect) {// opengles y轴向上 屏幕坐标向下 相反
		float tempY;
		tempY = mDstRect.top;
		mDstRect.top = mDstRect.bottom;
		mDstRect.bottom = tempY;
	}

	private Path rectPath;

	/**
	 * Returns a new Region on each call, built from the four mapped corners in screen coordinates.
	 */
	public Region getDrawRegion() {
		float p0x = CoordinateConvert.toScreenX(dstPs[0]);
		float p0y = CoordinateConvert.toScreenY(dstPs[1]);
		float p1x = CoordinateConvert.toScreenX(dstPs[2]);
		float p1y = CoordinateConvert.toScreenY(dstPs[3]);
		float p2x = CoordinateConvert.toScreenX(dstPs[4]);
		float p2y = CoordinateConvert.toScreenY(dstPs[5]);
		float p3x = CoordinateConvert.toScreenX(dstPs[6]);
		float p3y = CoordinateConvert.toScreenY(dstPs[7]);

		float left = CoordinateConvert.toScreenX(dstRect.left);
		float top = CoordinateConvert.toScreenY(dstRect.top);
		float right = CoordinateConvert.toScreenX(dstRect.right);
		float bottom = CoordinateConvert.toScreenY(dstRect.bottom);
		rectPath.reset();
		// Each corner is pushed 3 px outward, as for an unrotated shape with corner 0 at the left
		// top.
		rectPath.moveTo(p0x - 3, p0y - 3);
		rectPath.lineTo(p1x + 3, p1y - 3);
		rectPath.lineTo(p2x + 3, p2y + 3);
		rectPath.lineTo(p3x - 3, p3y + 3);
		rectPath.close();
		Region r = new Region();
		// The path is clipped to the mapped bounding rectangle, cast down to whole pixels and
		// widened by the same 3 px.
		r.setPath(rectPath, new Region((int) left - 3, (int) top - 3, (int) right + 3,
				(int) bottom + 3));
		return r;
	}

	public MatrixData() {
		InitStack();
		rectPath = new Path();
	}

	/**
	 * Returns the angle of p1 around p2 in degrees, from -180 to 180; it is 0 when p1 has the same
	 * x as p2 and a smaller y. With p1 - p2 = (1, -1) it returns 45, (1, 1) gives 135, (-1, 1)
	 * gives -135 and (-1, -1) gives -45. Equal points give a NaN angle and return 0.
	 */
	private float computeDegree(PointF p1, PointF p2) {
		float tran_x = p1.x - p2.x;
		float tran_y = p1.y - p2.y;
		float degree = 0.0f;
		float angle = (float) (Math
				.asin(tran_x
						/ Math.sqrt(tran_x * tran_x + tran_y * tran_y)) * 180 / Math.PI);
		if (!Float.isNaN(angle)) {
			if (tran_x >= 0 && tran_y <= 0) { // 第一象限
				degree = angle;
			} else if (tran_x <= 0 && tran_y <= 0) { // 第二象限
				degree = angle;
			} else if (tran_x <= 0 && tran_y >= 0) { // 第三象限
				degree = -180 - angle;
			} else if (tran_x >= 0 && tran_y >= 0) { // 第四象限
				degree = 180 - angle;
			}
		}
		return degree;
	}

	private float getDistanceOfTwoPoints(float p1x, float p1y, float p2x,
			float p2y) {
		float result = (float) Math.sqrt(((p1x - p2x) * (p1x - p2x))
				+ ((p1y - p2y) * (p1y - p2y)));
		return result;
	}

	// ----------------3D start

	private float[] currMatrix;// 当前变换矩阵
	private float[] tMatrix = new float[16];// 中间矩阵
	private float[] sMatrix = new float[16];// 中间矩阵
	private float[] rMatrix = new float[16];// 中间矩阵
	public FloatBuffer cameraFB;
	public FloatBuffer lightPositionFB;
	private GraphicsMatrix mGraphicsMatrix;

	/**
	 * setRotateM with an angle of 0 gives the identity. Calling this again also replaces
	 * mGraphicsMatrix, which drops the 2D transform.
	 */
	public void InitStack() {
		currMatrix = new float[16];
		Matrix.setRotateM(currMatrix, 0, 0, 0, 1, 0);
		mGraphicsMatrix = new GraphicsMatrix();

		Matrix.setRotateM(tMatrix, 0, 0, 0, 1, 0);
		Matrix.setRotateM(sMatrix, 0, 0, 0, 1, 0);
		Matrix.setRotateM(rMatrix, 0, 0, 0, 1, 0);
	}

	public void pushMatrix() {
		mStack.push(tMatrix.clone());
		mStack.push(sMatrix.clone());
		mStack.push(rMatrix.clone());
	}

	public void popMatrix() {
		// Only emptiness is checked; the code assumes pushMatrix pushed the entries three at a
		// time.
		if (!mStack.empty()) {
			rMatrix = mStack.pop();
			sMatrix = mStack.pop();
			tMatrix = mStack.pop();
		}
	}

	public float[] gettMatrix() {
		return tMatrix;
	}

	/**
	 * Stores the caller's array, so later translate calls change it in place; null keeps the
	 * current matrix.
	 */
	public void settMatrix(float[] tMatrix) {
		if (tMatrix != null)
			this.tMatrix = tMatrix;
	}

	public float[] getsMatrix() {
		return sMatrix;
	}

	public void setsMatrix(float[] sMatrix) {
		if (sMatrix != null)
			this.sMatrix = sMatrix;

	}

	public float[] getrMatrix() {
		return rMatrix;
	}

	public void setrMatrix(float[] rMatrix) {
		if (rMatrix != null)
			this.rMatrix = rMatrix;
	}

	// 设置沿xyz轴移动
	public void translate(float x, float y, float z) {
		// translateM, scaleM and rotateM right-multiply the matrix in place, so each call adds to
		// what is already there.
		Matrix.translateM(tMatrix, 0, x, y, z);
	}

	// 设置沿xyz轴缩放
	public void scale(float x, float y, float z) {
		Matrix.scaleM(sMatrix, 0, x, y, z);
	}

	// 设置绕xyz轴旋转
	public void rotate(float angle, float x, float y, float z) {
		Matrix.rotateM(rMatrix, 0, angle, x, y, z);
	}

	// 设置摄像机
	public void setCamera(float cx, // 摄像机位置x
			float cy, // 摄像机位置y
			float cz, // 摄像机位置z
			float tx, // 摄像机目标点x
			float ty, // 摄像机目标点y
			float tz, // 摄像机目标点z
			float upx, // 摄像机UP向量X分量
			float upy, // 摄像机UP向量Y分量
			float upz // 摄像机UP向量Z分量
	) {
		// Each call allocates a new direct buffer in native byte order for the camera position,
		// then resets its position to 0 so reads start at the first float.
		Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
		float[] cameraLocation = new float[3];// 摄像机位置
		cameraLocation[0] = cx;
		cameraLocation[1] = cy;
		cameraLocation[2] = cz;

		ByteBuffer llbb = ByteBuffer.allocateDirect(3 * 4);
		llbb.order(ByteOrder.nativeOrder());
		cameraFB = llbb.asFloatBuffer();
		cameraFB.put(cameraLocation);
		((Buffer) cameraFB).position(0);
	}

	// 设置透视投影参数
	public void setProjectFrustum(float left, // near面的left
			float right, // near面的right
			float bottom, // near面的bottom
			float top, // near面的top
			float near, // near面距离
			float far // far面距离
	) {
		Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
	}

	// 设置正交投影参数
	public void setProjectOrtho(float left, // near面的left
			float right, // near面的right
			float bottom, // near面的bottom
			float top, // near面的top
			float near, // near面距离
			float far // far面距离
	) {
		Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
	}

	/**
	 * Returns a new array on each call and leaves T × S × R in currMatrix, which getMMatrix
	 * returns. Until setCamera and a projection setter run, the view and projection arrays are all
	 * zeros, and so is the result.
	 */
	public float[] getFinalMatrix() {
		float[] mMVPMatrix = new float[16];
		float[] temp = new float[16];
		// Order is translate × scale × rotate, so each vertex is rotated first, then scaled, then
		// translated. Then view and projection are applied: MVP = P × V × T × S × R. No result
		// shares an array with its inputs.
		Matrix.multiplyMM(temp, 0, sMatrix, 0, rMatrix, 0);
		Matrix.multiplyMM(currMatrix, 0, tMatrix, 0, temp, 0);
		Matrix.multiplyMM(temp, 0, mVMatrix, 0, currMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, temp, 0);
		return mMVPMatrix;
	}

	public float[] getMMatrix() {
		return currMatrix;
	}

	public void setLightLocation(float x, float y, float z) {
		lightLocation[0] = x;
		lightLocation[1] = y;
		lightLocation[2] = z;
		ByteBuffer llbb = ByteBuffer.allocateDirect(3 * 4);
		llbb.order(ByteOrder.nativeOrder());
		lightPositionFB = llbb.asFloatBuffer();
		lightPositionFB.put(lightLocation);
		((Buffer) lightPositionFB).position(0);
	}
	// ----------------3D end
}
