/*
 * Emits and draws touch-driven particles as GL points. Each particle is 11 interleaved floats in a
 * fixed-capacity ring buffer that is copied into a VertexArray. Touch down and move events spawn
 * bursts at the touch point, and a shared time gate limits how often they spawn. drawFrame sets
 * the blend mode, uniforms and attribute pointers, then draws the filled slots. ParticlesAttr sets
 * the texture, capacity, blend factors and shader rates, and writeJsonString saves it back
 * together with the current MatrixData transform.
 */
package com.nordetix.livewp.program.edit;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.ParticlesAttr;
import com.nordetix.livewp.data.MatrixData;
import com.nordetix.livewp.data.ParticlesData;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.data.VertexArray;
import com.nordetix.livewp.manager.ProgramType;
import com.nordetix.livewp.utils.DensityUtil;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.GsonUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.Geometry.Point;
import com.nordetix.livewp.utils.op.Geometry.Vector;
import com.nordetix.livewp.utils.op.OpenGLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MoveParticleProgram extends TouchProgram {

	/**
	 * Attribute location for the per-particle size, and uniform locations for the two rates that
	 * setUniforms sends to the shader.
	 */
	private int a_positionsize;
	private int alphaRateHandle;
	private int scaleRateHandle;
	
	/**
	 * These strings must match the variable names in the shader sources, because initData looks up
	 * every location by name; a name the shader lacks gives location -1.
	 */
	protected final String U_MATRIX = "u_Matrix"; 
	protected final String U_COLOR = "u_Color";
	protected final String U_TEXTURE_UNIT = "u_TextureUnit";
	protected final String U_TIME = "u_Time";
	protected final String A_POSITION = "a_Position";
	protected final String A_COLOR = "a_Color";
	protected final String A_TEXTURE_COORDINATES = "a_TextureCoordinates";
	protected final String A_DIRECTION_VECTOR = "a_DirectionVector";
	protected final String A_PARTICLE_START_TIME = "a_ParticleStartTime";
	protected final String A_POSITIONSIZE = "aPositionSize";
	
	/**
	 * A 400x400 box centred on the screen, which seeds MatrixData and is returned by
	 * getSourceRect.
	 */
	private RectF mWindowRect;
	private ParticlesAttr mParticlesAttr;
	/**
	 * Stays -1 until one of the texture setters loads or assigns a texture; setUniforms binds
	 * whatever value it holds.
	 */
	private int textureId = -1;
	
	private static final int BYTES_PER_FLOAT = 4;
	private static final int POSITION_COMPONENT_COUNT = 3;
	private static final int COLOR_COMPONENT_COUNT = 3;
	private static final int VECTOR_COMPONENT_COUNT = 3;
	private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;
	private static final int PARTICLE_POINTSIZE = 1;
	/**
	 * Each particle takes 3+3+3+1+1 = 11 floats, so STRIDE is 11*4 = 44 bytes; adding a field
	 * means changing both sums, addOneParticle and setAttrib.
	 */
	private static final int TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT 
			+ COLOR_COMPONENT_COUNT + VECTOR_COMPONENT_COUNT 
			+ PARTICLE_START_TIME_COMPONENT_COUNT + PARTICLE_POINTSIZE;
	private static final int STRIDE = (POSITION_COMPONENT_COUNT 
			+ COLOR_COMPONENT_COUNT + VECTOR_COMPONENT_COUNT 
			+ PARTICLE_START_TIME_COMPONENT_COUNT + PARTICLE_POINTSIZE)
			* BYTES_PER_FLOAT;
	
	/**
	 * Scratch state reused by every addParticles call; directionVector is replaced with the
	 * ParticlesData array for each particle, and the other arrays are overwritten in place.
	 */
	private final Random random = new Random();
	private float[] rotationMatrix = new float[16];
	private float[] directionVector = new float[4];
	private float[] resultVector = new float[4];
	/**
	 * With the default of 50, the particle array holds 50*11 = 550 floats.
	 */
	private int maxParticleCount = 50; 
	
	private float[] particles;
	private VertexArray vertexArray;
	/**
	 * currentParticleCount grows until it reaches capacity and then stays there; nextParticle is
	 * the ring slot that the next particle will overwrite.
	 */
	private int currentParticleCount;
	private int nextParticle;
	/**
	 * Base for all particle times: times are in seconds since this nanoTime reading, both in
	 * stored start times and in the u_Time uniform.
	 */
	private long firstStartTime;
	
	private int uMatrixLocation;
	private int uTextureUnitLocation;
	private int uTimeLocation;
	
	private int aPositionLocation;
	private int aColorLocation;
	private int aDirectionVectorLocation;
	private int aParticleStartTimeLocation;
	
	private MatrixData matrixData;
	private PicMoveData picMoveData = null;
	private ArrayList<ParticlesData> particlesDataList;
	private int windowWidth;
	private int windowHeigth;
	
	/**
	 * Seconds at the last spawn, shared by every rate-limited spawner. onetimes starts at about
	 * 2.1e9 seconds, so addOneTimeParticles never fires until initParticlesData sets a real
	 * interval.
	 */
	private float lastTime = 0;
	private float onetimes = 2147483647;
	private ParticlesAttr.ParticlesDataAttr pdAttr = null;
	
	/**
	 * Sent to the shader each frame and replaced by initParticlesData.
	 */
	private float alphaRate = 3;
	private float scaleRate = 0 ;
	
	public MoveParticleProgram(Context context){
		super(context, R.raw.vertex_particle_timealpha_shader, R.raw.fragment_particle_timealpha_shader);
		initData(context);
	}
	
	public MoveParticleProgram(Context context, int vertex_rawId, int fragment_rawId) {
		super(context, vertex_rawId, fragment_rawId);
		initData(context);
	}
	
	/**
	 * The uniform and attribute lookups need the program that the super constructor built. The
	 * rect uses integer halves; a 1080x1920 window gives (340, 760, 740, 1160).
	 */
	private void initData(Context context){
		windowWidth = DensityUtil.getWindowWidth(context);
		windowHeigth = DensityUtil.getWindowHeigth(context);
		mWindowRect = new RectF(windowWidth/2 - 200,windowHeigth/2 - 200,windowWidth/2 + 200,windowHeigth/2 + 200);
		matrixData = new MatrixData();
		matrixData.initRect(mWindowRect);
		initParticleSystem();
		uMatrixLocation = glGetUniformLocation(program, U_MATRIX);
		uTimeLocation = glGetUniformLocation(program, U_TIME);
		uTextureUnitLocation = glGetUniformLocation(program, U_TEXTURE_UNIT);
		aPositionLocation = glGetAttribLocation(program, A_POSITION);
		aColorLocation = glGetAttribLocation(program, A_COLOR);
		aDirectionVectorLocation = glGetAttribLocation(program, A_DIRECTION_VECTOR); 
		aParticleStartTimeLocation = glGetAttribLocation(program, A_PARTICLE_START_TIME);
		a_positionsize = glGetAttribLocation(program, A_POSITIONSIZE);
		alphaRateHandle = glGetUniformLocation(program, "alphaRate");
		scaleRateHandle = glGetUniformLocation(program, "scaleRate");
	}
	
	/**
	 * Resets the buffer and the time base but leaves nextParticle and currentParticleCount as they
	 * are.
	 */
	public void initParticleSystem(){
		particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
		vertexArray = new VertexArray(particles);
		firstStartTime = System.nanoTime();
	}
	
	public void setMaxParticleCount(int maxcount){
		// Allocates a new float array and vertex buffer sized for the new capacity, dropping the
		// previous particle data, and starts nextParticle and currentParticleCount over.
		maxParticleCount = maxcount;
		particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
		vertexArray = new VertexArray(particles);
		nextParticle = 0;
		currentParticleCount = 0;
	}
	
	/**
	 * Binds the texture to unit 0 and points the sampler uniform at unit 0; drawFrame calls
	 * useProgram first so these uniforms land on this program.
	 */
	public void setUniforms(float currentTime){
		glUniformMatrix4fv(uMatrixLocation, 1, false, getFinalMatrix(), 0);
		glUniform1f(uTimeLocation, currentTime);
		glUniform1f(alphaRateHandle, alphaRate);
		glUniform1f(scaleRateHandle, scaleRate);
		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, textureId);
		glUniform1i(uTextureUnitLocation, 0);
	}
	
	public int getPositionAttributeLocation(){
		return aPositionLocation;
	}
	
	public int getColorAttributeLocation(){
		return aColorLocation;
	}
	
	public int getDirectionVectorAttributeLocation(){
		return aDirectionVectorLocation;
	}
	
	public int getParticleStartTimeAttributeLocation(){
		return aParticleStartTimeLocation;
	}
	
	public int getPositionsizeLocation(){
		return a_positionsize;
	}
	
	/**
	 * Keeps the current capacity and zeroes the buffer contents, so draw renders nothing until new
	 * particles are added.
	 */
	public void clearParticle(){
		particles = null;
		particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
		nextParticle = 0;
		currentParticleCount = 0;
		vertexArray.clearBuffer(particles);
	}
	
	/**
	 * Each particle gets the base direction rotated by three random Euler angles, each in [-v/2,
	 * v/2) degrees, then scaled by a factor in [1, 1+speedVariance). With angleVariance 5 and
	 * speedVariance 1, every axis tilts within ±2.5° and the speed grows 1x to 2x.
	 */
	public void addParticles(ParticlesData pData, float currentTime){
		int count = pData.getCount();
		float angleVariance = pData.getAngleVariance();
		float speedVariance = pData.getSpeedVariance();
		for(int i=0;i<count;i++){
			directionVector = pData.getDirectionVector();
			Matrix.setRotateEulerM(rotationMatrix, 0, 
					(random.nextFloat() - 0.5f) * angleVariance , 
					(random.nextFloat() - 0.5f) * angleVariance ,
					(random.nextFloat() - 0.5f) * angleVariance);
			// The direction is a 4-float vector, so w matters only if the rotation matrix has a
			// translation; setRotateEulerM gives none.
			Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);
			float speedAdjustment = 1.0f + random.nextFloat() * speedVariance;
			Vector thisDirection = new Vector(
					resultVector[0] * speedAdjustment,
					resultVector[1] * speedAdjustment,
					resultVector[2] * speedAdjustment
					);
			addOneParticle(pData.getPosition(), 
					pData.getColor(), 
					thisDirection, 
					currentTime,
					pData.getParticleSize());
		}
	}
	
	/**
	 * Same as the overload above, except that the start time comes from pData rather than the
	 * caller.
	 */
	public void addParticles(ParticlesData pData){
		float currentTime = pData.getStartTime();
		int count = pData.getCount();
		float angleVariance = pData.getAngleVariance();
		float speedVariance = pData.getSpeedVariance();
		for(int i=0;i<count;i++){
			directionVector = pData.getDirectionVector();
			Matrix.setRotateEulerM(rotationMatrix, 0, 
					(random.nextFloat() - 0.5f) * angleVariance , 
					(random.nextFloat() - 0.5f) * angleVariance ,
					(random.nextFloat() - 0.5f) * angleVariance);
			Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);
			float speedAdjustment = 1.0f + random.nextFloat() * speedVariance;
			Vector thisDirection = new Vector(
					resultVector[0] * speedAdjustment,
					resultVector[1] * speedAdjustment,
					resultVector[2] * speedAdjustment
					);
			addOneParticle(pData.getPosition(), 
					pData.getColor(), 
					thisDirection, 
					currentTime,
					pData.getParticleSize());
		}
	}
	
	/**
	 * Adds exactly one particle per list entry and ignores each entry's count; the list reference
	 * is kept in particlesDataList.
	 */
	public void addParticlesList(ArrayList<ParticlesData> pDataList){
		particlesDataList = pDataList;
		for(int j=0;j<particlesDataList.size();j++){
			ParticlesData pData = particlesDataList.get(j);
			float currentTime = pData.getStartTime();
			float angleVariance = pData.getAngleVariance();
			float speedVariance = pData.getSpeedVariance();
			directionVector = pData.getDirectionVector();
				Matrix.setRotateEulerM(rotationMatrix, 0, 
						(random.nextFloat() - 0.5f) * angleVariance , 
						(random.nextFloat() - 0.5f) * angleVariance ,
						(random.nextFloat() - 0.5f) * angleVariance);
				Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);
				float speedAdjustment = 1.0f + random.nextFloat() * speedVariance;
				Vector thisDirection = new Vector(
						resultVector[0] * speedAdjustment,
						resultVector[1] * speedAdjustment,
						resultVector[2] * speedAdjustment
						);
				addOneParticle(pData.getPosition(), 
						pData.getColor(), 
						thisDirection, 
						currentTime,
						pData.getParticleSize());
		}
	}
	
	/**
	 * Writes into the ring buffer: once full, the oldest slot is overwritten. With capacity 50,
	 * the 51st particle lands in slot 0 and the count stays 50. Only the 11 floats of the slot
	 * just written are pushed to the vertex buffer.
	 */
	private void addOneParticle(Point position,int color,Vector direction,float particleStartTime,float size){
		int particleOffset = nextParticle * TOTAL_COMPONENT_COUNT;
		int currentOffset = particleOffset;
		nextParticle ++;
		if(currentParticleCount < maxParticleCount){
			currentParticleCount ++;
		}
		if(nextParticle == maxParticleCount){
			nextParticle = 0;
		}
		particles[currentOffset ++] = position.x;
		particles[currentOffset ++] = position.y;
		particles[currentOffset ++] = position.z;
		
		// Colour channels are scaled to 0..1 and alpha is dropped, matching the 3-component colour
		// attribute.
		particles[currentOffset ++] = (float)Color.red(color)/255f;
		particles[currentOffset ++] = (float)Color.green(color)/255f;
		particles[currentOffset ++] = (float)Color.blue(color)/255f;
		
		particles[currentOffset ++] = direction.x;
		particles[currentOffset ++] = direction.y;
		particles[currentOffset ++] = direction.z;
		
		// In seconds on the firstStartTime clock, so the shader can compare it with u_Time to get
		// each particle's age.
		particles[currentOffset ++] = particleStartTime;
		
		particles[currentOffset ++] = size;
		
		vertexArray.updateBuffer(particles, particleOffset, TOTAL_COMPONENT_COUNT);
	}
	
	/**
	 * Float offsets 0, 3, 6, 9 and 10 within the 44-byte stride; this order must match the order
	 * of writes in addOneParticle.
	 */
	public void setAttrib(){
		int dataOffset = 0;
		vertexArray.setVertexAttribPointer(dataOffset, getPositionAttributeLocation(), 
						POSITION_COMPONENT_COUNT, STRIDE);
		dataOffset += POSITION_COMPONENT_COUNT;
		vertexArray.setVertexAttribPointer(dataOffset, getColorAttributeLocation(), 
						COLOR_COMPONENT_COUNT, STRIDE);
		dataOffset += COLOR_COMPONENT_COUNT;
		vertexArray.setVertexAttribPointer(dataOffset, getDirectionVectorAttributeLocation(), 
				VECTOR_COMPONENT_COUNT, STRIDE);
		dataOffset += VECTOR_COMPONENT_COUNT;
		vertexArray.setVertexAttribPointer(dataOffset, getParticleStartTimeAttributeLocation(), 
				PARTICLE_START_TIME_COMPONENT_COUNT, STRIDE);
		dataOffset += PARTICLE_START_TIME_COMPONENT_COUNT;
		vertexArray.setVertexAttribPointer(dataOffset, getPositionsizeLocation(), 
				PARTICLE_POINTSIZE, STRIDE);
	}
	
	public void draw(){
		// The count only reaches capacity once every slot has been written, so slots 0..count-1
		// always hold written particles.
		glDrawArrays(GL_POINTS, 0, currentParticleCount);
	}
	
	public void setRotation(float degea) {
		matrixData.rotate(degea, 0f, 0f, 1f);
	}

	
	public void setTranslate(float x, float y, float z) {
		matrixData.translate(x, y, z);

	}
	
	public void pushMatrix(){
		matrixData.pushMatrix();
	}
	
	public void popMatrix(){
		matrixData.popMatrix();
	}
	
	public void setDrawData(PicMoveData data) {
		picMoveData = data;
	}
	
	@Override
	public void drawFrame() {
		// sfactor and dfactor come from the base class and are replaced by initParticlesData.
		glBlendFunc(sfactor, dfactor);
		// Same clock and units as onTouchEvent, so new start times and u_Time stay comparable.
		float currentTime = (System.nanoTime() - firstStartTime)/1000000000f;
		useProgram();
		setUniforms(currentTime);
		setAttrib();
		draw();
	}

	/**
	 * A null argument leaves every earlier setting untouched; a non-null one resizes the buffer
	 * through setMaxParticleCount, which discards the current particles.
	 */
	public void initParticlesData(ParticlesAttr.ParticlesDataAttr particlesDataAttr){
		pdAttr = particlesDataAttr;
		if(pdAttr != null){
			setMaxParticleCount(pdAttr.getMaxCount());
			onetimes = pdAttr.getOnetimes();
			alphaRate = pdAttr.getAlphaRate();
			sfactor = pdAttr.getSfactor();
			dfactor = pdAttr.getDfactor();
			scaleRate = pdAttr.getScaleRate();
		}
	}
	
	/**
	 * Spawns one burst when more than onetimes seconds have passed since the last spawn. The size
	 * is nextInt(sizeRandon1) * sizeRandon2 + sizeRandon3, so sizeRandon1 must be positive or
	 * Random.nextInt throws. The 0f start time in ParticlesData is ignored because this overload
	 * uses currentTime.
	 */
	public void addOneTimeParticles(float currentTime, float eventx, float eventy){
		if(currentTime - lastTime > onetimes){
			if(pdAttr != null){
				ParticlesData pData = new ParticlesData(
						new Point(CoordinateConvert.toGLX(eventx),CoordinateConvert.toGLY(eventy),0f), 
						Color.rgb(255, 255, 255), 
						pdAttr.getDirection(), 
						pdAttr.getAngleVariance(), 
						pdAttr.getSpeedVariance(), 
						0f, 
						pdAttr.getCount(),
						random.nextInt(pdAttr.getSizeRandon1()) * pdAttr.getSizeRandon2() + pdAttr.getSizeRandon3());
				addParticles(pData, currentTime);
			}
			// The gate resets even when pdAttr is null, so that spawn attempt is still counted.
			lastTime = currentTime;
		}
	}
	
	/**
	 * Like addOneTimeParticles, but adds count bursts in one gated step; each burst draws its own
	 * random size and all share currentTime.
	 */
	public void addMoreTimeParticles(float currentTime, float eventx, float eventy, int count){
		if(currentTime - lastTime > onetimes){
			if(pdAttr != null){
				for(int i=0;i<count;i++){
					ParticlesData pData = new ParticlesData(
							new Point(CoordinateConvert.toGLX(eventx),CoordinateConvert.toGLY(eventy),0f), 
							Color.rgb(255, 255, 255), 
							pdAttr.getDirection(), 
							pdAttr.getAngleVariance(), 
							pdAttr.getSpeedVariance(), 
							0f, 
							pdAttr.getCount(),
							random.nextInt(pdAttr.getSizeRandon1()) * pdAttr.getSizeRandon2() + pdAttr.getSizeRandon3());
					addParticles(pData, currentTime);
				}
			}
			lastTime = currentTime;
		}
	}
	
	/**
	 * Every 0.2 s, adds one downward particle at a random x across 0..1079 screen pixels on the
	 * top edge, with size 30 to 87 (30 + 19*3). It shares lastTime with the touch spawners.
	 */
	public void addTest(float currentTime){
		if(currentTime - lastTime > 0.2f) {
			addParticles(new ParticlesData (
					new Point(CoordinateConvert.toGLX(random.nextInt(1080)),CoordinateConvert.toGLY(0f),0f),
					Color.rgb(255, 255, 255),
					new float[]{0f, -0.2f , 0f,0f},
					5f,
					1.0f,
					currentTime,
					1,
					30f + random.nextInt(20) * 3f));
			lastTime = currentTime;
		}
	}
	
	/**
	 * Every 0.5 s, adds one particle at the origin moving up with an x drift in [-0.05, 0.05);
	 * size is 15 to 33.
	 */
	public void timeTest(float currentTime){
		if(currentTime - lastTime > 0.5f) {
			addParticles(new ParticlesData (
					new Point(0,0,0),
					Color.rgb(255, 255, 255),
					new float[]{random.nextFloat()*0.1f - 0.05f, 0.1f , 0f,0f},
					0.0f,
					1.0f,
					currentTime,
					1,
					15f + random.nextInt(10) * 2f));
			lastTime = currentTime;
		}
	}
	
	/**
	 * Every 0.05 s, adds three downward particles at the given screen point with sizes 30 to 87.
	 */
	public void moveTest(float currentTime, float eventx, float eventy) {
		if(currentTime - lastTime > 0.05f) {
			addParticles(new ParticlesData (
					new Point(CoordinateConvert.toGLX(eventx),CoordinateConvert.toGLY(eventy),0f),
					Color.rgb(255, 255, 255),
					new float[]{0f, -0.2f , 0f,0f},
					5f,
					1.0f,
					currentTime,
					3,
					30f + random.nextInt(20) * 3f));
			lastTime = currentTime;
		}
	}
	
	@Override
	public void initMatrix(float scale) {
		matrixData.setProjectOrtho(-scale, scale, -1, 1f, 1f, 10f);
		matrixData.setCamera(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);
	}
	
	@Override
	public float[] getFinalMatrix() {
		return matrixData.getFinalMatrix();
	}
	
	public int getTexture() {
		return textureId;
	}
	
	public void setTexture(Bitmap bmp){
		textureId = OpenGLUtils.loadTexture(bmp, OpenGLUtils.NO_TEXTURE);
	}
	
	public void setTextureId(int id){
		textureId = id;
	}
	
	public long getFirstStartTime(){
		return firstStartTime;
	}
	
	private int controlBmpWidth = 200;
	private int controlBmpHeight = 200;
	
	// 2: touch on the rotate point, 1: touch on the move point, 0: neither
	@Override
	public int isOnControl(int evx, int evy) {
		int type = 1;
		// Entries 0,1 are taken as the move handle and entries 4,5 as the rotate handle, converted
		// from GL to screen pixels before the hit test.
		float[]  tempdstPs = matrixData.getDstPs();
		// A 200x200 box centred on the touch means a handle counts as touched when it lies within
		// 100 px on each axis; the rotate handle is checked first, so it wins when both are
		// inside.
		Rect moveControlbmp = new Rect(evx - controlBmpWidth / 2, evy - controlBmpHeight / 2, evx + controlBmpWidth / 2, evy + controlBmpHeight / 2);
		float moveCx = CoordinateConvert.toScreenX(tempdstPs[0]);
		float moveCy = CoordinateConvert.toScreenY(tempdstPs[1]);
		float rotCx = CoordinateConvert.toScreenX(tempdstPs[4]);
		float rotCy = CoordinateConvert.toScreenY(tempdstPs[5]);
		if(moveControlbmp.contains((int)rotCx, (int)rotCy)) type = 2;
		else if(moveControlbmp.contains((int)moveCx, (int)moveCy)) type = 1;
		else type = 0;
		return type;
	}
	
	/**
	 * Set on each down event from the hit test above.
	 */
	boolean isOnControl = false;

	public void onDown(MotionEvent event) {
		// MatrixData receives every down event, whether or not it hit a handle.
		isOnControl = isOnControl((int)event.getX(), (int)event.getY()) != 0;
		this.matrixData.onDownEvent(event);
	}

	public void onUp(MotionEvent event) {
		
	}

	public void onMove(MotionEvent event) {
		this.matrixData.translate(event);
	}

	public void onScale(MotionEvent event) {
		this.matrixData.scale(event);		
	}

	public void onRotate(MotionEvent event) {
		this.matrixData.rotate(event);		
	}

	public Region getDrawRegion() {
		return this.matrixData.getDrawRegion();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// Down and move both spawn through the same rate-limited path at the touch point; every
		// other action is ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float eventX0 = event.getX();
			float eventY0 = event.getY();
			float currentTime0 = (System.nanoTime() - firstStartTime)/1000000000f;
			addOneTimeParticles(currentTime0, eventX0, eventY0);
			break;
		case MotionEvent.ACTION_MOVE:
			float eventX = event.getX();
			float eventY = event.getY();
			float currentTime = (System.nanoTime() - firstStartTime)/1000000000f;
			addOneTimeParticles(currentTime, eventX, eventY);
			break;	
		default:
			break;
		}				
	
	}
	
	@Override
	public boolean isOnTouch(MotionEvent event) {
		return false;
	}

	@Override
	public RectF getSourceRect() {
		return mWindowRect;
	}

	/**
	 * A null bitmap keeps the previous textureId.
	 */
	public void setTexture(Context context, String path, String name, boolean bundle){
		Bitmap bmp = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, path, name, bundle);
		if(bmp != null)
			textureId = OpenGLUtils.loadTexture(bmp, OpenGLUtils.NO_TEXTURE);
	}
	
	/**
	 * Looks up the bitmap under the given path, which initZipProgram passes as the theme name,
	 * rather than the partial directory.
	 */
	public void loadZipTexture(Context context, String path, String name, boolean bundle) {
		Bitmap textureBitmap = ConfigUtil.loadBitmap(context, path, name, bundle);
		if(textureBitmap != null)
			textureId = OpenGLUtils.loadTexture(textureBitmap, OpenGLUtils.NO_TEXTURE);
	}
	
	/**
	 * Loads the texture named in the attributes and applies its per-particle settings.
	 * @param mParticlesAttr
	 */
	public void initProgram(Context context, ParticlesAttr mParticlesAttr){
		// Loads the texture from the partial directory with an empty sub-path, then applies the
		// per-particle settings, which may resize the buffer.
		this.mParticlesAttr = mParticlesAttr;
		ParticlesAttr.ParticlesDataAttr pAttr = mParticlesAttr.getParticlesData();
		setTexture(context, "", mParticlesAttr.getTexture(), mParticlesAttr.isDownload());
		initParticlesData(pAttr);
	}
	
	/**
	 * Besides the texture and particle settings, restores the scale, rotation and translation
	 * matrices that writeJsonString stored, so a saved layout reappears in place.
	 */
	public void initZipProgram(Context context, String themeName, ParticlesAttr particlesAttr) {
		mParticlesAttr = particlesAttr;
		ParticlesAttr.ParticlesDataAttr pAttr = particlesAttr.getParticlesData();
		loadZipTexture(context, themeName, particlesAttr.getTexture(), particlesAttr.isDownload());
		initParticlesData(pAttr);
		matrixData.setsMatrix(mParticlesAttr.getsMatrix());
		matrixData.setrMatrix(mParticlesAttr.getrMatrix());
		matrixData.settMatrix(mParticlesAttr.gettMatrix());
	}
	
	@Override
	public int getProgramType() {
		return ProgramType.MOVEPARTICLE_TYPE;
	}

	@Override
	public void writeJsonString(String filepath, String jsonName) {
		// Nothing is written when no attributes were set. An IOException is printed and swallowed,
		// so callers get no failure signal.
		if(mParticlesAttr != null) {
			boolean isDownload = mParticlesAttr.isDownload();
			mParticlesAttr.setDownload(true); // serialized as downloaded, restored afterwards
			// Copies the live transform into the attributes before serializing, so initZipProgram
			// can restore it later.
			mParticlesAttr.setsMatrix(matrixData.getsMatrix());
			mParticlesAttr.settMatrix(matrixData.gettMatrix());
			mParticlesAttr.setrMatrix(matrixData.getrMatrix());
			String content = GsonUtil.objectToJson(mParticlesAttr);
			mParticlesAttr.setDownload(isDownload);
			File file = new File(filepath, jsonName);
			try {
				FileUtil.writeSdcardFile(file.getAbsolutePath(), content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void writeTexture(Context context, String filepath) {
		// Reloads the texture from the same partial-directory location that initProgram uses and
		// writes it under its texture name.
		if(mParticlesAttr != null) {
			String textureName = mParticlesAttr.getTexture();
			boolean isDownload = mParticlesAttr.isDownload();
			Bitmap textureBitmap = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, "", textureName, isDownload);
			writeBitmap(filepath, textureName, textureBitmap);
		}
	}
}
