/*
 * Describes an animated movement effect: one detail object, a download flag, a preview name, a
 * float frame time and three float arrays, tMatrix, sMatrix and rMatrix. The detail carries an
 * array of texture names with the same single-value movement, rotation and X and Y translation
 * settings used for a moving bitmap. Everything is stored as given, with no checks on frame time,
 * array lengths or ranges.
 */
package com.nordetix.livewp.bean;

//图片移动属性
public class MoveGifAttr extends AttrBase{
	private MoveGifAttrDetail gifMoveData;
	private boolean isDownload;
	/**
	 * The arrays are kept and returned by reference, so edits made through either side are shared.
	 */
	private float[] tMatrix;
	private float[] sMatrix;
	private float[] rMatrix;
	/**
	 * No unit or lower bound is enforced here; zero or negative values pass through unchanged.
	 */
	private float frameTime;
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

	public float getFrameTime() {
		return frameTime;
	}

	public void setFrameTime(float frameTime) {
		this.frameTime = frameTime;
	}

	public MoveGifAttrDetail getGifMoveData() {
		return gifMoveData;
	}

	public void setGifMoveData(MoveGifAttrDetail gifMoveData) {
		this.gifMoveData = gifMoveData;
	}

	/**
	 * Non-static inner class, so in plain Java a detail is tied to an enclosing MoveGifAttr
	 * instance when created.
	 */
	public class MoveGifAttrDetail{
		/**
		 * Unlike MoveBitmapAttrDetail this holds several texture names. The array is null until
		 * set and its length is not checked.
		 */
		private String[] texture;
		private int moveHorizontal;
		private int moveVertical;
		private float maxAngle;
		private float rotateAngle;
		private float rotateAngleIncreate;
		private int rotateType;
		private float maxTranslateX;
		private float moveIncreateX;
		private float maxTranslateY;
		private float moveIncreateY;
		private int width;
		private int height;
		private int rectType;
		
		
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
		public int getMoveHorizontal() {
			return moveHorizontal;
		}
		public void setMoveHorizontal(int moveHorizontal) {
			this.moveHorizontal = moveHorizontal;
		}
		public int getMoveVertical() {
			return moveVertical;
		}
		public void setMoveVertical(int moveVertical) {
			this.moveVertical = moveVertical;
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
		public float getRotateAngleIncreate() {
			return rotateAngleIncreate;
		}
		public void setRotateAngleIncreate(float rotateAngleIncreate) {
			this.rotateAngleIncreate = rotateAngleIncreate;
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
