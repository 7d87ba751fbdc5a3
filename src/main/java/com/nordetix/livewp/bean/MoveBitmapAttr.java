/*
 * Describes an image-movement effect as a list of per-image details. Each detail gives a texture
 * name, size, rect type, and horizontal and vertical movement. It also holds a rotation angle with
 * its maximum, increment and type, and X and Y translation limits with their increments. The
 * object only stores values: nothing here moves anything or checks that increments fit within the
 * maxima.
 */
package com.nordetix.livewp.bean;

import java.util.ArrayList;

//图片移动属性
public class MoveBitmapAttr extends AttrBase{
	/**
	 * Null until setPicMoveData is called. The getter returns this same list, so changes made
	 * through it show up here.
	 */
	private ArrayList<MoveBitmapAttrDetail> picMoveData;

	public ArrayList<MoveBitmapAttrDetail> getPicMoveData() {
		return picMoveData;
	}

	public void setPicMoveData(ArrayList<MoveBitmapAttrDetail> picMoveData) {
		this.picMoveData = picMoveData;
	}


	/**
	 * A non-static inner class, so each detail holds a reference to an enclosing MoveBitmapAttr
	 * and in plain Java is created with outer.new MoveBitmapAttrDetail().
	 */
	public class MoveBitmapAttrDetail{
		private String texture;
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
		
		
		public String getTexture() {
			return texture;
		}
		public void setTexture(String texture) {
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
