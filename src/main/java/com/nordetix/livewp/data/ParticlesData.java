/*
 * Plain mutable holder for a particle group's position, colour, direction vector, angle and speed
 * variance, start time, count and size, all given to the constructor and readable and replaceable
 * through accessors.
 */
package com.nordetix.livewp.data;

import com.nordetix.livewp.utils.op.Geometry;

public class ParticlesData {
	private Geometry.Point position;
	/**
	 * Colour is kept as a single int; this class does not interpret it.
	 */
	private int color;
	private float angleVariance;
	// 速度变率
	private float speedVariance;
	private float startTime;
	/**
	 * Count and the other numbers are stored unchecked, so zero or negative values are kept as
	 * given.
	 */
	private int count;
	private float particleSize;
	// 方向矢量
	private float[] directionVector;

	/**
	 * Stores the direction array itself without copying, so later changes by the caller or through
	 * getDirectionVector show up here.
	 */
	public ParticlesData(Geometry.Point position, int color, float[] directionVector,
			float angleVariance, float speedVariance, float startTime,
			int count, float particleSize) {
		super();
		this.position = position;
		this.color = color;
		this.angleVariance = angleVariance;
		this.speedVariance = speedVariance;
		this.startTime = startTime;
		this.count = count;
		this.particleSize = particleSize;
		this.directionVector = directionVector;
	}

	public float[] getDirectionVector() {
		return directionVector;
	}

	public void setDirectionVector(float[] directionVector) {
		this.directionVector = directionVector;
	}

	public float getParticleSize() {
		return particleSize;
	}

	public void setParticleSize(float particleSize) {
		this.particleSize = particleSize;
	}

	public float getStartTime() {
		return startTime;
	}

	public void setStartTime(float startTime) {
		this.startTime = startTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Geometry.Point getPosition() {
		return position;
	}

	public void setPosition(Geometry.Point position) {
		this.position = position;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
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

}
