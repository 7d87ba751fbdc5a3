/*
 * Runs a full-screen point-sprite particle effect on OpenGL ES 2.0. Particles are packed into a
 * float ring buffer, mirrored to a VertexArray, and drawn with the timealpha shader pair, using
 * each particle's start time and direction. Setup goes through initProgram or initZipProgram,
 * which load a texture and then pass the ParticlesDataAttr to initParticlesData. That call resizes
 * the buffer and sets the spawn interval, alpha and scale rates, and blend factors. Each drawFrame
 * computes seconds since firstStartTime, spawns a batch when the interval has passed, then binds
 * program, uniforms and attributes and draws the live points. The MatrixData set up by initMatrix
 * supplies u_Matrix, and writeJsonString and writeTexture export the stored ParticlesAttr.
 */
package com.nordetix.livewp.program.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.Matrix;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.ParticlesAttr;
import com.nordetix.livewp.data.MatrixData;
import com.nordetix.livewp.data.ParticlesData;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.data.VertexArray;
import com.nordetix.livewp.manager.ProgramType;
import com.nordetix.livewp.program.EffectProgram;
import com.nordetix.livewp.utils.DensityUtil;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.GsonUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.Geometry;
import com.nordetix.livewp.utils.op.OpenGLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import static android.opengl.GLES20.*;

/**
 * 背景特效粒子系统程序封装对象
 * 
 */
public class AllScreenParticleProgramNew extends EffectProgram {
	protected final String U_MATRIX = "u_Matrix";
	protected final String U_COLOR = "u_Color";
	protected final String U_TEXTURE_UNIT = "u_TextureUnit";
	protected final String U_TIME = "u_Time"; // 当前时间
	protected final String A_POSITION = "a_Position";
	protected final String A_COLOR = "a_Color";
	protected final String A_TEXTURE_COORDINATES = "a_TextureCoordinates";
	protected final String A_DIRECTION_VECTOR = "a_DirectionVector"; // 方向向量
	protected final String A_PARTICLE_START_TIME = "a_ParticleStartTime"; // 粒子开始时间
	/**
	 * This attribute name lacks the a_ prefix the others use; it must match the vertex shader
	 * exactly, or glGetAttribLocation returns -1.
	 */
	protected final String A_POSITIONSIZE="aPositionSize";//粒子大小size

	private static final int BYTES_PER_FLOAT = 4;

	private final int uMatrixLocation;
	private final int uTextureUnitLocation;
	private final int uTimeLocation;
	private final int aPositionLocation;
	private final int aColorLocation;
	private final int aDirectionVectorLocation;
	private final int aParticleStartTimeLocation;
	private int a_positionsize;
	
	private int alphaRateHandle;
	private int scaleRateHandle;

	private static final int POSITION_COMPONENT_COUNT = 3; // 粒子位置向量大小
	private static final int COLOR_COMPONENT_COUNT = 3;
	private static final int VECTOR_COMPONENT_COUNT = 3; // 粒子方向向量大小
	private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1; // 粒子时间大小
	private static final int PARTICLE_POINTSIZE = 1;

	/**
	 * Each particle takes eleven floats in this order: 3 position, 3 colour, 3 direction, 1 start
	 * time, 1 size. Both addOneParticle and setAttrib depend on that order.
	 */
	private static final int TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT
			+ VECTOR_COMPONENT_COUNT + PARTICLE_START_TIME_COMPONENT_COUNT + PARTICLE_POINTSIZE;

	/**
	 * 11 floats times 4 bytes gives 44 bytes between consecutive particles in the interleaved
	 * buffer.
	 */
	private static final int STRIDE = TOTAL_COMPONENT_COUNT * BYTES_PER_FLOAT; // 每个粒子数据总大小

	/**
	 * currentParticleCount is how many slots hold data, capped at maxParticleCount; nextParticle
	 * is the ring slot the next particle overwrites.
	 */
	private int currentParticleCount;
	private int nextParticle;
	private final Random random = new Random();
	private float[] particles;
	private VertexArray vertexArray;
	/**
	 * These are scratch arrays reused by every spawn, so no matrix is allocated per particle;
	 * directionVector is replaced by the caller's array on each spawn.
	 */
	private float[] rotationMatrix = new float[16];
	private float[] directionVector = new float[4];
	private float[] resultVector = new float[4];
	/**
	 * This is the nanoTime base; drawFrame measures u_Time in seconds from here, so calling
	 * initParticleSystem again restarts that clock.
	 */
	private long firstStartTime;
	private int maxParticleCount = 100;
	private int textureId = -1;
	private int windowWidth;
	private int windowHeigth;
	private float alphaRate=3f;
	private float  scaleRate = 0f;
	private PicMoveData picMoveData=null;
	private ArrayList<ParticlesData> particlesDataList;
	private MatrixData matrixData;
	private ParticlesAttr mParticlesAttr;
	/**
	 * lastTime is shared by addOneTimeParticles, addTest and timeTest, so calling more than one of
	 * them throttles them against each other.
	 */
	private float lastTime = 0;
	/**
	 * At Integer.MAX_VALUE the spawn gap is over two billion seconds, so addOneTimeParticles adds
	 * nothing until initParticlesData supplies a real interval.
	 */
	private float onetimes =  Integer.MAX_VALUE;
	private ParticlesAttr.ParticlesDataAttr pdAttr = null;

	public AllScreenParticleProgramNew(Context context) {
		super(context,R.raw.vertex_particle_timealpha_shader,R.raw.fragment_particle_timealpha_shader);
		windowWidth = DensityUtil.getWindowWidth(context);
		windowHeigth = DensityUtil.getWindowHeigth(context);

		matrixData = new MatrixData();
		initParticleSystem();

		// Locations are read once from program; any name the linked shader does not expose yields
		// -1.
		uMatrixLocation = glGetUniformLocation(program, U_MATRIX);
		uTimeLocation = glGetUniformLocation(program, U_TIME);
		uTextureUnitLocation = glGetUniformLocation(program, U_TEXTURE_UNIT);
		aPositionLocation = glGetAttribLocation(program, A_POSITION);
		aColorLocation = glGetAttribLocation(program, A_COLOR);
		aDirectionVectorLocation = glGetAttribLocation(program, A_DIRECTION_VECTOR);
		aParticleStartTimeLocation = glGetAttribLocation(program, A_PARTICLE_START_TIME);
		a_positionsize=glGetAttribLocation(program, A_POSITIONSIZE);
		
		alphaRateHandle=glGetUniformLocation(program, "alphaRate");
		scaleRateHandle=glGetUniformLocation(program, "scaleRate");

	}

	/**
	 * 初始化粒子缓冲区
	 */
	public void initParticleSystem() {
		// The buffer starts zeroed, and firstStartTime is reset with it, so the time base begins
		// when the buffer is built.
		particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
		vertexArray = new VertexArray(particles);
		firstStartTime = System.nanoTime();
	}
	/**
	 * 设定最大数量
	 */
	public void setMaxParticleCount(int count){
		this.maxParticleCount=count;
		// The new array starts zeroed and is pushed to a new VertexArray, with the ring cursor and
		// count back at the start.
		particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
		vertexArray = new VertexArray(particles);
		nextParticle = 0;
		currentParticleCount = 0;
	}

	/**
	 * 设定属性
	 */
	public void setUniforms(float elapsedTime) {
		// The combined matrix from matrixData goes to u_Matrix, and elapsedTime, the seconds value
		// from drawFrame, goes to u_Time.
		glUniformMatrix4fv(uMatrixLocation, 1, false, getFinalMatrix(), 0);
		glUniform1f(uTimeLocation, elapsedTime);
		glUniform1f(alphaRateHandle, alphaRate);
		glUniform1f(scaleRateHandle, scaleRate);
		// 设置纹理对象
		glActiveTexture(GL_TEXTURE0);

		// Binds textureId to unit 0 and points the sampler uniform at unit 0; textureId stays -1
		// until one of the texture setters succeeds.
		glBindTexture(GL_TEXTURE_2D, textureId);

		glUniform1i(uTextureUnitLocation, 0);
	}

	public int getPositionAttributeLocation() {
		return aPositionLocation;
	}

	public int getColorAttributeLocation() {
		return aColorLocation;
	}

	public int getDirectionVectorAttributeLocation() {
		return aDirectionVectorLocation;
	}

	public int getParticleStartTimeAttributeLocation() {
		return aParticleStartTimeLocation;
	}
	
	public int getPositionsizeLocation(){
		return a_positionsize;
	}

	/**
	 * 清除粒子
	 */
	public void clearParticle() {
		// Resets to an all-zero array of the same capacity and passes it to the existing
		// vertexArray through clearBuffer instead of creating a new VertexArray.
		particles = null;
		particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
		nextParticle = 0;
		currentParticleCount = 0;
		vertexArray.clearBuffer(particles);
	}


	
	  /**
     * 在给定的全局时间生成新的粒子
     */
    public void addParticles(ParticlesData particlesData, float currentTime, ParticlesAttr.ParticlesDataAttr pdAttr) {

        // The start time is currentTime, not particlesData.getStartTime(), and the base direction
        // comes from pdAttr. The data object supplies only position, colour, count, variances and
        // size.
        float startTime = currentTime;
        int count = particlesData.getCount();
        float angleVariance = particlesData.getAngleVariance();
        float speedVariance = particlesData.getSpeedVariance();

        for (int i = 0; i < count; i++) {
        	float[] direction = pdAttr.getDirection();
        	directionVector =direction;
            // 在角度偏差范围内随机旋转方向
            Matrix.setRotateEulerM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance,
                    (random.nextFloat() - 0.5f) * angleVariance,
                    (random.nextFloat() - 0.5f) * angleVariance);

            // Rotates the four-component direction, with its w used as given; addTest and timeTest
            // pass w = 0.
            Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

            // With speedVariance 1 the rotated vector is scaled by a factor in [1, 2); with 0 it
            // is left as is.
            float speedAdjustment = 1f + random.nextFloat() * speedVariance;

            Geometry.Vector thisDirection = new Geometry.Vector(
                    resultVector[0]  * speedAdjustment,
                    resultVector[1]  * speedAdjustment,
                    resultVector[2] * speedAdjustment);

            addOneParticle(particlesData.getPosition(), particlesData.getColor(), thisDirection, startTime, particlesData.getParticleSize());
        }
    }
	/**
	 * 添加粒子
	 */
	public void addParticles(ParticlesData particlesData) {
		// Unlike the overload above, the start time and base direction both come from
		// particlesData itself.
		float startTime = particlesData.getStartTime();
		int count = particlesData.getCount();
		float angleVariance = particlesData.getAngleVariance();
		float speedVariance = particlesData.getSpeedVariance();

		for (int i = 0; i < count; i++) {
			float[] direction = particlesData.getDirectionVector();
			directionVector =direction;
			// 在角度偏差范围内随机旋转方向
			Matrix.setRotateEulerM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance,
					(random.nextFloat() - 0.5f) * angleVariance, (random.nextFloat() - 0.5f) * angleVariance);

			Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

			float speedAdjustment = 1f + random.nextFloat() * speedVariance;

			Geometry.Vector thisDirection = new Geometry.Vector(resultVector[0] * speedAdjustment,
					resultVector[1] * speedAdjustment, resultVector[2] * speedAdjustment);

			addOneParticle(particlesData.getPosition(), particlesData.getColor(), thisDirection, startTime, particlesData.getParticleSize());
		}
	}

	/**
	 * 添加多个粒子
	 */
	public void addParticlesList(ArrayList<ParticlesData> particlesDataList) {
		// Keeps the list reference and adds exactly one particle per entry, each with its own
		// start time; getCount is not read here.
		this.particlesDataList = particlesDataList;

		for (int j = 0; j < particlesDataList.size(); j++) {
			ParticlesData particlesData = particlesDataList.get(j);
			float startTime = particlesData.getStartTime();
			float angleVariance = particlesData.getAngleVariance();
			float speedVariance = particlesData.getSpeedVariance();

			float[] direction = particlesData.getDirectionVector();
			directionVector =direction;
			// 在角度偏差范围内随机旋转方向
			Matrix.setRotateEulerM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance,
					(random.nextFloat() - 0.5f) * angleVariance, (random.nextFloat() - 0.5f) * angleVariance);

			Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

			float speedAdjustment = 1f + random.nextFloat() * speedVariance;

			Geometry.Vector thisDirection = new Geometry.Vector(resultVector[0] * speedAdjustment,
					resultVector[1] * speedAdjustment, resultVector[2] * speedAdjustment);

			addOneParticle(particlesData.getPosition(), particlesData.getColor(), thisDirection, startTime, particlesData.getParticleSize());
		}
	}

	/**
	 * 添加单个粒子
	 */
	private void addOneParticle(Geometry.Point position, int color, Geometry.Vector direction, float particleStartTime,
			float size) {
		// Offsets are in floats: with nextParticle 5, this particle occupies floats 55 to 65.
		int particleOffset = nextParticle * TOTAL_COMPONENT_COUNT;
		int currentOffset = particleOffset;
		nextParticle++;

		// The count saturates while the cursor wraps. With a maximum of 100, the 101st particle
		// overwrites slot 0 and the count stays 100.
		if (currentParticleCount < maxParticleCount) {
			currentParticleCount++;
		}

		if (nextParticle == maxParticleCount) {
			nextParticle = 0;
		}

		particles[currentOffset++] = position.x;
		particles[currentOffset++] = position.y;
		particles[currentOffset++] = position.z;

		// Colour channels are scaled from 0–255 to 0–1; alpha is dropped, so only RGB is stored.
		particles[currentOffset++] = Color.red(color) / 255f;
		particles[currentOffset++] = Color.green(color) / 255f;
		particles[currentOffset++] = Color.blue(color) / 255f;

		particles[currentOffset++] = direction.x;//方向
		particles[currentOffset++] = direction.y;
		particles[currentOffset++] = direction.z;

		particles[currentOffset++] = particleStartTime;//开始的时间
		particles[currentOffset++] = size;//大小

		// Only this particle's 11 floats, starting at particleOffset, are handed to the vertex
		// array.
		vertexArray.updateBuffer(particles, particleOffset, TOTAL_COMPONENT_COUNT);
	}

	/**
	 * 设定属性
	 */
	public void setAttrib() {
		// Offsets advance in floats, 0, 3, 6, 9 and 10, matching the write order in
		// addOneParticle; every attribute uses the 44-byte stride.
		int dataOffset = 0;
		vertexArray.setVertexAttribPointer(dataOffset, getPositionAttributeLocation(), POSITION_COMPONENT_COUNT, STRIDE);

		dataOffset += POSITION_COMPONENT_COUNT;
		vertexArray.setVertexAttribPointer(dataOffset, getColorAttributeLocation(), COLOR_COMPONENT_COUNT, STRIDE);

		dataOffset += COLOR_COMPONENT_COUNT;
		vertexArray.setVertexAttribPointer(dataOffset, getDirectionVectorAttributeLocation(), VECTOR_COMPONENT_COUNT,
				STRIDE);

		dataOffset += VECTOR_COMPONENT_COUNT;
		vertexArray.setVertexAttribPointer(dataOffset, getParticleStartTimeAttributeLocation(),
				PARTICLE_START_TIME_COMPONENT_COUNT, STRIDE);
		
		dataOffset += PARTICLE_START_TIME_COMPONENT_COUNT;
		vertexArray.setVertexAttribPointer(dataOffset, getPositionsizeLocation(),
				PARTICLE_POINTSIZE, STRIDE);
	}

	/**
	 * 画图
	 */
	public void draw() {
		// Slots fill from 0 upward before wrapping, so the first currentParticleCount slots always
		// hold particles and drawing from 0 covers them all.
		glDrawArrays(GL_POINTS, 0, currentParticleCount);
	}
	
	
	/**
     * 矩阵变换   旋转
     */
    public void setRotation(float angle) {
    	 // The rotation is about the z axis, in the screen plane, applied to matrixData's current
    	 // matrix.
    	 matrixData.rotate(angle, 0f, 0f,1f);
       
        
    }
    /**
     * 平移
     */
    public  void setTranslate(float x,float y,float z) {
    	matrixData.translate(x, y, z);
        
    }

    /**
     * 保存当前矩阵
     */
    public void  pushMatrix()  {
    	matrixData.pushMatrix();
       
        
    }
    public void  popMatrix()  {
    	matrixData.popMatrix();
    }
    
    public void setDrawData(PicMoveData gifMoveData) {
    	picMoveData=gifMoveData;
    }
	

	/**
	 * 绘制
	 */
	public void drawFrame() {
		// sfactor and dfactor come from initParticlesData when attributes are given; they are
		// applied before spawning and drawing each frame.
		glBlendFunc(sfactor, dfactor);

		// Nanoseconds since firstStartTime are converted to seconds: a gap of 2,500,000,000 ns
		// gives 2.5.
		float currentTime = (System.nanoTime() - firstStartTime) / 1000000000f;
		 // Spawning runs before setAttrib and draw, so particles added this frame are drawn in it.
		 addOneTimeParticles(currentTime);

		useProgram();
		setUniforms(currentTime);
		setAttrib();
		draw();
	}

	public void initParticlesData(ParticlesAttr.ParticlesDataAttr  particlesDataAttr){
		pdAttr = particlesDataAttr;
		// A null attribute set is stored, but the buffer, interval and rates are left as they
		// were, so no timed spawning happens.
		if(pdAttr != null) {
			// Resizing through setMaxParticleCount discards every particle already spawned.
			setMaxParticleCount(pdAttr.getMaxCount());
			onetimes = pdAttr.getOnetimes();
			alphaRate = pdAttr.getAlphaRate();
			sfactor = pdAttr.getSfactor();
			dfactor = pdAttr.getDfactor();
			scaleRate = pdAttr.getScaleRate();
		}
	}

	/**
	 * 按时间间隔生成粒子
	 */
	public void addOneTimeParticles(float currentTime) {
		// The comparison is strict. With onetimes 0.5 and lastTime 0, a call at 0.6 spawns and
		// moves lastTime to 0.6, while a call at exactly 0.5 does not.
		if(currentTime - lastTime > onetimes){
			if(pdAttr != null) {
				// Pixel coordinates are random.nextInt(X1) * X2 + X3 before conversion; X1 10, X2
				// 108, X3 0 gives one of 0, 108, …, 972. X1, Y1 and sizeRandon1 must be positive,
				// or nextInt throws IllegalArgumentException.
				ParticlesData particlesData = new ParticlesData(
						new Geometry.Point(
								CoordinateConvert.toGLX(random.nextInt(pdAttr.getRandonX1()) * pdAttr.getRandonX2() + pdAttr.getRandonX3()),
								CoordinateConvert.toGLY(random.nextInt(pdAttr.getRandonY1()) * pdAttr.getRandonY2() + pdAttr.getRandonY3()), 0f),
						Color.rgb(255, 255, 255),
						pdAttr.getDirection(),
						pdAttr.getAngleVariance(),
						pdAttr.getSpeedVariance(),
						0,
						pdAttr.getCount(),
						random.nextInt(pdAttr.getSizeRandon1()) * pdAttr.getSizeRandon2() + pdAttr.getSizeRandon3()
				);
				addParticles(particlesData, currentTime, pdAttr);
			}
			// lastTime advances even when pdAttr is null.
			lastTime  = currentTime;
		}
	}

	public void addTest(float currentTime) {
		// Uses a fixed 0.2-second gap: x is 0–1079 pixels, y is windowHeigth before conversion,
		// and size is 30 to 87 in steps of 3.
		if(currentTime - lastTime > 0.2f){
			ParticlesData particlesData = new ParticlesData(
					new Geometry.Point(
							CoordinateConvert.toGLX(random.nextInt(1080)),
							CoordinateConvert.toGLY(windowHeigth), 0f),
					Color.rgb(255, 255, 255),
					new float[]{0f, 0.2f,0f,0f},
					5,
					1,
					currentTime,
					1,
					30 + random.nextInt(20) * 3
			);
			addParticles(particlesData);
			lastTime = currentTime;
		}
	}

	public void timeTest(float currentTime) {
		// Uses a 0.1-second gap: y falls between windowHeigth − 99 and windowHeigth, and size is
		// 15 to 33 in steps of 2.
		if(currentTime - lastTime > 0.1f){
			ParticlesData particlesData = new ParticlesData(
					new Geometry.Point(
							CoordinateConvert.toGLX(random.nextInt(1080)),
							CoordinateConvert.toGLY(windowHeigth - random.nextInt(100)), 0f),
					Color.rgb(255, 255, 255),
					new float[]{0f, 0.2f,0f,0f},
					0,
					1,
					currentTime,
					1,
					15 + random.nextInt(10) * 2
			);
			addParticles(particlesData);
			lastTime = currentTime;
		}
	}

	/**
	 * 设定正交投影，摄像机视角矩阵
	 */
	public void initMatrix(float ratio) {
		// The orthographic volume spans x −ratio to ratio, y −1 to 1, depth 1 to 10. The camera
		// sits at z 3 looking at the origin with y up, so particles at z = 0 lie at depth 3,
		// inside that range.
		matrixData.setProjectOrtho(-ratio, ratio, -1, 1, 1, 10);
		matrixData.setCamera(0f, 0f, 3.0f, 0f, 0f, 0f, 0f, 1f, 0f);
	}

	/**
	 * 获取最后矩阵变换
	 */
	public  float[] getFinalMatrix()  {
		return matrixData.getFinalMatrix();
	}
	
	public int getTexture(){
		return textureId;
	}

	/**
	 * 设置纹理
	 */
	public void setTexture(Bitmap bgBitmap) {
		// Replaces textureId with the newly loaded texture; the previous id is not deleted here.
		textureId = OpenGLUtils.loadTexture(bgBitmap, OpenGLUtils.NO_TEXTURE);
	}
	
	
	public void loadZipTexture(Context context,String wallpaperId, String picName,boolean isDownload) {
		// A null bitmap leaves textureId unchanged.
		Bitmap bitmap=ConfigUtil.loadBitmap(context, wallpaperId, picName,isDownload);
		if(bitmap!=null)
			textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
	}
	
	/**
	 * 设置纹理ID
	 */
	public void setTextureId(int id) {
		this.textureId = id;
	}
	
	/**
	 *  设置纹理(DIY)
	 * @param context
	 * @param picName
	 * @param isDownload
	 */
    public void setTexture(Context context,String dir,String picName,boolean isDownload) {
        // Loads from Constant.PARTIAL_DIR plus dir; initProgram passes an empty dir.
        Bitmap bitmap = ConfigUtil.loadDiyBitmap(context,Constant.PARTIAL_DIR, dir, picName,isDownload);
        if (bitmap!=null){
        	textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
        }
    }
    
    public long getFirstStartTime()
    {
    	return this.firstStartTime;
    }

	/**
	 * The texture is loaded before initParticlesData, and the particle settings are applied
	 * whether or not that load produced a bitmap.
	 */
	public void initProgram(Context context, ParticlesAttr particlesAttr) {
		mParticlesAttr = particlesAttr;
		ParticlesAttr.ParticlesDataAttr pAttr = particlesAttr.getParticlesData();
		setTexture(context,"",particlesAttr.getTexture(),particlesAttr.isDownload());
		initParticlesData(pAttr);
	}

	public void initZipProgram(Context context, String wallpaperId, ParticlesAttr particlesAttr) {
		mParticlesAttr = particlesAttr;
		ParticlesAttr.ParticlesDataAttr pAttr = particlesAttr.getParticlesData();
		// Same sequence as initProgram, but the texture is read from the wallpaper's package
		// through loadZipTexture.
		loadZipTexture(context,wallpaperId,particlesAttr.getTexture(),particlesAttr.isDownload());
		initParticlesData(pAttr);

	}

	@Override
	public int getProgramType() {
		return ProgramType.ALLSCREENPARTICLE_TYPE;
	}

	@Override
	public void writeJsonString(String path, String fileName) {
		if(mParticlesAttr != null){
			// download is forced to true only while serialising and then restored, so the written
			// JSON always says true while the live object keeps its own flag. A write failure is
			// printed and not rethrown.
			boolean tempDownload = mParticlesAttr.isDownload();
			mParticlesAttr.setDownload(true);
			String json = GsonUtil.objectToJson(mParticlesAttr);
			mParticlesAttr.setDownload(tempDownload);
			File f = new File(path, fileName);
			try {
				FileUtil.writeSdcardFile(f.getAbsolutePath(), json);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void writeTexture(Context context, String path) {
		if(mParticlesAttr != null){
			String texture = mParticlesAttr.getTexture();
			boolean download = mParticlesAttr.isDownload();
			// Reads the texture through the DIY loader with an empty subdirectory and the stored
			// download flag, then writes it under the texture's own name.
			Bitmap bm = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, "", texture, download);
			writeBitmap(path, texture, bm);
		}
	}

}
