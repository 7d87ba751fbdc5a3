/*
 * Describes one particle effect: a texture name or list of names, a type code, three transform
 * arrays, a download flag and a nested block of emission parameters. Most members just store and
 * return values, but several nested getters reshape what they return. The first and third random
 * X, Y and size values pass through CoordinateConvert.getScreenWidthPosition on every read, and
 * getDirection draws a new random vector when any of its four factors is nonzero. A value read
 * back can therefore differ from the one set, and repeated reads of the direction can differ from
 * each other.
 */
package com.nordetix.livewp.bean;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.utils.op.CoordinateConvert;

import java.util.Random;

public class ParticlesAttr extends AttrBase {

	// 纹理
	private String texture;
	// 粒子类型
	private int type;
	// 不同类型粒子效果的参数
	private ParticlesDataAttr particlesData;
	
	/**
	 * Kept alongside the single texture field; the two are set independently and nothing here
	 * keeps them in step.
	 */
	private String[] textures;

	public String[] getTextures() {
		return textures;
	}

	public void setTextures(String[] textures) {
		this.textures = textures;
	}

	/**
	 * Stored and returned by reference, with no copy or length check, as in ObjControlAttr; edits
	 * made through a returned array change this object.
	 */
	private float tMatrix[];
	private float sMatrix[];
	private float rMatrix[];
	private boolean isDownload;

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

	public String getTexture() {
		return texture;
	}

	public void setTexture(String texture) {
		this.texture = texture;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	Random random = new Random();
	
	public ParticlesDataAttr getParticlesData() {
		return particlesData;
	}

	public void setParticlesData(ParticlesDataAttr particlesData) {
		this.particlesData = particlesData;
	}

	/**
	 * A non-static inner class, so instances need an enclosing ParticlesAttr, for example
	 * owner.new ParticlesDataAttr().
	 */
	public class ParticlesDataAttr{
		private float alphaRate;
		/**
		 * dx1 and dy1 start at 0 explicitly, and dx2 and dy2 are 0 by default. As a result,
		 * getDirection leaves direction untouched until at least one of the four is set nonzero.
		 */
		private float dx1 =0;
		private float dx2;
		private float dy1=0;
		private float dy2;
		private int randonX1;
		private int randonX2;
		private int randonX3;
		private int randonY1;
		private int randonY2;
		private int randonY3;
		private int count;
		private float speedVariance;
		private float angleVariance;
		private float onetimes;
		private int maxCount;
		private int sizeRandon1;
		private int sizeRandon2;
		private int sizeRandon3;
		private float scaleRate;
		private int sfactor;
		private int dfactor;
		
		public float getScaleRate() {
			return scaleRate;
		}

		public void setScaleRate(float scaleRate) {
			this.scaleRate = scaleRate;
		}

		public int getSfactor() {
			return sfactor;
		}

		public void setSfactor(int sfactor) {
			this.sfactor = sfactor;
		}

		public int getDfactor() {
			return dfactor;
		}

		public void setDfactor(int dfactor) {
			this.dfactor = dfactor;
		}

		public float getAlphaRate() {
			return alphaRate;
		}

		public void setAlphaRate(float alphaRate) {
			this.alphaRate = alphaRate;
		}

		public float getDx1() {
			return dx1;
		}

		public void setDx1(float dx1) {
			this.dx1 = dx1;
		}

		public float getDx2() {
			return dx2;
		}

		public void setDx2(float dx2) {
			this.dx2 = dx2;
		}

		public float getDy1() {
			return dy1;
		}

		public void setDy1(float dy1) {
			this.dy1 = dy1;
		}

		public float getDy2() {
			return dy2;
		}

		public void setDy2(float dy2) {
			this.dy2 = dy2;
		}

		
		/**
		 * setRandonX1 stores the raw int, but this getter returns it converted by
		 * CoordinateConvert.getScreenWidthPosition on each read. Only the values ending in 1 and 3
		 * get this conversion; the variants ending in 2 come back exactly as stored.
		 */
		public int getRandonX1() {
			return CoordinateConvert.getScreenWidthPosition(randonX1);
		}

		public void setRandonX1(int randonX1) {
			this.randonX1 = randonX1;
		}

		public int getRandonX2() {
			return randonX2;
		}

		public void setRandonX2(int randonX2) {
			this.randonX2 = randonX2;
		}

		public int getRandonX3() {
			return CoordinateConvert.getScreenWidthPosition(randonX3);
		}

		public void setRandonX3(int randonX3) {
			this.randonX3 = randonX3;
		}

		/**
		 * The Y values ending in 1 and 3 go through the same getScreenWidthPosition call that the
		 * X values use.
		 */
		public int getRandonY1() {
			return CoordinateConvert.getScreenWidthPosition(randonY1);
		}

		public void setRandonY1(int randonY1) {
			this.randonY1 = randonY1;
		}

		public int getRandonY2() {
			return randonY2;
		}

		public void setRandonY2(int randonY2) {
			this.randonY2 = randonY2;
		}

		public int getRandonY3() {
			return CoordinateConvert.getScreenWidthPosition(randonY3);
		}

		public void setRandonY3(int randonY3) {
			this.randonY3 = randonY3;
		}

		/**
		 * Holds either the last vector built by getDirection or the array passed to setDirection,
		 * and is null if neither has happened.
		 */
		private float[] direction;
		public float[] getDirection() {
			// When any factor is nonzero, every call replaces direction with a fresh array,
			// discarding any value from setDirection. For example, dx1=2, dx2=-1 and a draw of
			// 0.25 give x = 0.25*2 - 1 = -0.5. The y value follows the same rule using a separate
			// draw, and the last two entries are fixed at 0.
			if(dx1 != 0 || dy1 != 0 || dx2 != 0 || dy2 != 0){
				direction = new float[]{Constant.random.nextFloat()*dx1+dx2,Constant.random.nextFloat()*dy1+dy2,0,0};
			}
			// With all four factors zero, the stored array is returned unchanged, so callers get
			// null unless setDirection ran.
			return direction;
		}

		public void setDirection(float[] direction) {
			this.direction = direction;
		}

		public float getAngleVariance() {
			return angleVariance;
		}

		public void setAngleVariance(float angleVariance) {
			this.angleVariance = angleVariance;
		}

		public float getSpeedVariance() {
			return speedVariance;
		}

		public void setSpeedVariance(float speedVariance) {
			this.speedVariance = speedVariance;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getSizeRandon1() {
			return CoordinateConvert.getScreenWidthPosition(sizeRandon1);
		}

		public void setSizeRandon1(int sizeRandon1) {
			this.sizeRandon1 = sizeRandon1;
		}

		/**
		 * Returned raw, unlike sizeRandon1 and sizeRandon3.
		 */
		public int getSizeRandon2() {
			return sizeRandon2;
		}

		public void setSizeRandon2(int sizeRandon2) {
			this.sizeRandon2 = sizeRandon2;
		}

		public int getSizeRandon3() {
			return CoordinateConvert.getScreenWidthPosition(sizeRandon3);
		}

		public void setSizeRandon3(int sizeRandon3) {
			this.sizeRandon3 = sizeRandon3;
		}

		public float getOnetimes() {
			return onetimes;
		}

		public void setOnetimes(float onetimes) {
			this.onetimes = onetimes;
		}

		public int getMaxCount() {
			return maxCount;
		}

		public void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

	}
}
