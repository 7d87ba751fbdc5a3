/*
 * Holds the settings for one placed object: two resource names, three transform arrays, a download
 * flag and a nested block of movement and rotation values. Every member is a plain getter/setter
 * pair with no checks or derived values, so whatever a caller stores comes back unchanged. Any
 * limits or ranges must be enforced by the code that reads these values.
 */
package com.nordetix.livewp.bean;

public class ObjControlAttr extends AttrBase {

	private String objname;// 物体资源
	private String preview;// 物体资源的预览图
	
	/**
	 * Null until setMoveControlData is called; nothing in this class creates it, so readers must
	 * handle a missing block.
	 */
	private MoveControlAttrDetail moveControlData;

	/**
	 * The three transform arrays are stored and returned by reference, with no copy and no length
	 * check, so a caller that edits an array it got from a getter also changes the state held
	 * here.
	 */
	private float tMatrix[];
	private float sMatrix[];
	private float rMatrix[];
	
	/**
	 * Starts false, the Java default for a boolean field, and changes only through setDownload.
	 */
	private boolean isDownload;

	/**
	 * Leaves every field at its Java default: references null and the flag false.
	 */
	public ObjControlAttr() {
		super();
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public float[] gettMatrix() {
		return tMatrix;
	}

	public void settMatrix(float[] tMatrix) {
		this.tMatrix = tMatrix;
	}

	public float[] getsMatrix() {
		return sMatrix;
	}

	public void setsMatrix(float[] sMatrix) {
		this.sMatrix = sMatrix;
	}

	public float[] getrMatrix() {
		return rMatrix;
	}

	public void setrMatrix(float[] rMatrix) {
		this.rMatrix = rMatrix;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public MoveControlAttrDetail getMoveControlData() {
		return moveControlData;
	}

	public void setMoveControlData(MoveControlAttrDetail moveControlData) {
		this.moveControlData = moveControlData;
	}

	/**
	 * A non-static inner class, so each instance must be created through an enclosing
	 * ObjControlAttr, for example owner.new MoveControlAttrDetail().
	 */
	public class MoveControlAttrDetail{
		private float scale;
		private int width;
		private int height;
		private float maxTranslateX;
		private float moveIncreateX;
		private float maxTranslateY;
		private float moveIncreateY;
		private int rectType;
		private float maxAngle;
		private float rotateAngle;
		/**
		 * Like every field in this block, these are stored and returned as-is; the A and B
		 * variants for rotation and Z movement are separate fields that nothing here relates to
		 * each other.
		 */
		private float rotateAngleIncreateA;
		private float rotateAngleIncreateB;
		private float maxTranslateZ;
		private float moveIncreateZA;
		private float moveIncreateZB;
		private int rotateType;
		/**
		 * An array of texture names, kept by reference like the outer transform arrays and null
		 * until setTexture.
		 */
		private String[] texture;
		
		/**
		 * These four bounds are ints, unlike the float translate fields above. Their setters
		 * accept any int, negatives included, and nothing keeps the lower bound below the upper
		 * one.
		 */
		private int moveHorizontalA;// 物体水平方向移动范围下限
		private int moveHorizontalB;// 物体水平方向移动范围上限
		private int moveVerticalA;// 物体垂直方向移动范围下限
		private int moveVerticalB;// 物体垂直方向移动范围上限

		
		
		/**
		 * Starts at 0f until set, so a reader that multiplies by it before setScale runs gets
		 * zero.
		 */
		public float getScale() {
			return scale;
		}
		public void setScale(float scale) {
			this.scale = scale;
		}
		public int getMoveHorizontalA() {
			return moveHorizontalA;
		}
		public void setMoveHorizontalA(int moveHorizontalA) {
			this.moveHorizontalA = moveHorizontalA;
		}
		public int getMoveHorizontalB() {
			return moveHorizontalB;
		}
		public void setMoveHorizontalB(int moveHorizontalB) {
			this.moveHorizontalB = moveHorizontalB;
		}
		public int getMoveVerticalA() {
			return moveVerticalA;
		}
		public void setMoveVerticalA(int moveVerticalA) {
			this.moveVerticalA = moveVerticalA;
		}
		public int getMoveVerticalB() {
			return moveVerticalB;
		}
		public void setMoveVerticalB(int moveVerticalB) {
			this.moveVerticalB = moveVerticalB;
		}
		public float getRotateAngleIncreateA() {
			return rotateAngleIncreateA;
		}
		public void setRotateAngleIncreateA(float rotateAngleIncreateA) {
			this.rotateAngleIncreateA = rotateAngleIncreateA;
		}
		public float getRotateAngleIncreateB() {
			return rotateAngleIncreateB;
		}
		public void setRotateAngleIncreateB(float rotateAngleIncreateB) {
			this.rotateAngleIncreateB = rotateAngleIncreateB;
		}
		public float getMaxTranslateZ() {
			return maxTranslateZ;
		}
		public void setMaxTranslateZ(float maxTranslateZ) {
			this.maxTranslateZ = maxTranslateZ;
		}
		public float getMoveIncreateZA() {
			return moveIncreateZA;
		}
		public void setMoveIncreateZA(float moveIncreateZA) {
			this.moveIncreateZA = moveIncreateZA;
		}
		public float getMoveIncreateZB() {
			return moveIncreateZB;
		}
		public void setMoveIncreateZB(float moveIncreateZB) {
			this.moveIncreateZB = moveIncreateZB;
		}
		public String[] getTexture() {
			return texture;
		}
		public void setTexture(String[] texture) {
			this.texture = texture;
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		public int getRectType() {
			return rectType;
		}
		public void setRectType(int rectType) {
			this.rectType = rectType;
		}
		public float getMaxAngle() {
			return maxAngle;
		}
		public void setMaxAngle(float maxAngle) {
			this.maxAngle = maxAngle;
		}
		public float getRotateAngle() {
			return rotateAngle;
		}
		public void setRotateAngle(float rotateAngle) {
			this.rotateAngle = rotateAngle;
		}
		public int getRotateType() {
			return rotateType;
		}
		public void setRotateType(int rotateType) {
			this.rotateType = rotateType;
		}
		public float getMaxTranslateX() {
			return maxTranslateX;
		}
		public void setMaxTranslateX(float maxTranslateX) {
			this.maxTranslateX = maxTranslateX;
		}
		public float getMoveIncreateX() {
			return moveIncreateX;
		}
		public void setMoveIncreateX(float moveIncreateX) {
			this.moveIncreateX = moveIncreateX;
		}
		public float getMaxTranslateY() {
			return maxTranslateY;
		}
		public void setMaxTranslateY(float maxTranslateY) {
			this.maxTranslateY = maxTranslateY;
		}
		public float getMoveIncreateY() {
			return moveIncreateY;
		}
		public void setMoveIncreateY(float moveIncreateY) {
			this.moveIncreateY = moveIncreateY;
		}
		
	}
	
}
