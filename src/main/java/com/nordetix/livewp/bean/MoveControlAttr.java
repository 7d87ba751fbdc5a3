/*
 * Describes a controlled movement effect: one detail object plus a download flag, a preview name
 * and three float arrays, tMatrix, sMatrix and rMatrix. The detail mirrors the single-image
 * movement settings but takes an array of texture names. It splits horizontal and vertical
 * movement, the rotation increment and the Z translation increment into A and B values, next to a
 * single maximum Z translation. All members are plain fields behind getters and setters with no
 * checks.
 */
package com.nordetix.livewp.bean;

//图片移动属性
public class MoveControlAttr extends AttrBase{
	private MoveControlAttrDetail moveControlData;
	private boolean isDownload;
	/**
	 * The arrays are stored and returned by reference with no length check. A caller that edits an
	 * array it passed in or got back also changes this object's state.
	 */
	private float[] tMatrix;
	private float[] sMatrix;
	private float[] rMatrix;
	private String preview;
	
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
	 * Non-static inner class: in plain Java each detail needs an enclosing MoveControlAttr
	 * instance to be created.
	 */
	public class MoveControlAttrDetail{
		/**
		 * Kept by reference and null until set; its length is not checked.
		 */
		private String[] texture;
		/**
		 * Each A/B pair is kept as two independent values; nothing here relates or orders A and B.
		 */
		private int moveHorizontalA;
		private int moveHorizontalB;
		private int moveVerticalA;
		private int moveVerticalB;
		private float maxAngle;
		private float rotateAngle;
		private float rotateAngleIncreateA;
		private float rotateAngleIncreateB;
		private int rotateType;
		private float maxTranslateX;
		private float moveIncreateX;
		private float maxTranslateY;
		private float moveIncreateY;
		private int width;
		private int height;
		private int rectType;
		private float maxTranslateZ;
		private float moveIncreateZA;
		private float moveIncreateZB;
		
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
