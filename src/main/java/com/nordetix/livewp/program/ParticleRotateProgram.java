/*
 * Draws a particle effect as GL points from one interleaved float buffer used as a ring. The
 * addParticles variants randomise each particle's direction and speed around a template
 * ParticlesData and pass it to addOneParticle. addOneParticle writes 13 floats into the next slot
 * and uploads just that slot through VertexArray. Each frame, drawFrame spawns particles on a
 * timer, then binds the program, uniforms and attribute pointers and draws every live point; a
 * particle's data is written once, and after that only the elapsed-time uniform changes. The
 * texture is either fixed or cycles through loaded frames on a millisecond clock, and the matrix
 * comes from a MatrixData set by initMatrix and the rotate, translate and push/pop calls.
 */
package com.nordetix.livewp.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.ParticlesAttr;
import com.nordetix.livewp.data.MatrixData;
import com.nordetix.livewp.data.ParticlesData;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.data.VertexArray;
import com.nordetix.livewp.utils.DensityUtil;
import com.nordetix.livewp.utils.WindowScaleUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.Geometry;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.TextureRotationUtil;

import java.util.ArrayList;
import java.util.Random;

public class ParticleRotateProgram extends EffectProgram {

	private static final int BYTES_PER_FLOAT = 4;
	private static final int POSITION_COMPONENT_COUNT = 3;
	private static final int VECTOR_COMPONENT_COUNT = 3;
	private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;
	private static final int COLOR_COMPONENT_COUNT = 3;
	private static final int PARTICLE_POINTSIZE = 1;
	private static final int PARTICLE_TOLEFT = 1;
	private static final int PARTICLE_TOTOP = 1;
	/**
	 * Each particle takes 13 floats, so STRIDE is 13 * 4 = 52 bytes. The sum here is in a
	 * different order from the buffer layout, which is position, color, direction, start time,
	 * size, toleft, totop as written by addOneParticle and mirrored by setAttrib.
	 */
	private static final int TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + VECTOR_COMPONENT_COUNT + PARTICLE_START_TIME_COMPONENT_COUNT
			+ COLOR_COMPONENT_COUNT + PARTICLE_POINTSIZE + PARTICLE_TOLEFT + PARTICLE_TOTOP;
	private static final int STRIDE = (POSITION_COMPONENT_COUNT + VECTOR_COMPONENT_COUNT + PARTICLE_START_TIME_COMPONENT_COUNT + COLOR_COMPONENT_COUNT + PARTICLE_POINTSIZE + PARTICLE_TOLEFT + PARTICLE_TOTOP)
			* BYTES_PER_FLOAT;

	private final int aPositionLocation;
	private final int aColorLocation;
	private final int aDirectionVectorLocation;
	private final int aParticleStartTimeLocation;
	private final int uMatrixLocation;
	private final int uTimeLocation;

	private int a_positionsize;
	private int a_toleft;
	private int a_totop;
	private float[] particles;
	private VertexArray vertexArray;

	private final int uTextureUnitLocation;

	/**
	 * These names are looked up in the linked shader program and must match the shader
	 * identifiers, or the glGet*Location calls return -1.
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
	protected final String A_TOLEFT = "toleft";
	protected final String A_TOTOP = "totop";

	private final Random random = new Random();
	/**
	 * currentParticleCount is the number of filled slots, capped at maxParticleCount, and is the
	 * draw count. nextParticle is the slot the next particle will overwrite, and it wraps to 0.
	 */
	private int currentParticleCount;
	private int nextParticle;

	private float[] rotationMatrix = new float[16];
	private float[] directionVector = new float[4];
	private float[] resultVector = new float[4];

	RectF mCropRectF = new RectF(0, 0, 1, 1);
	/**
	 * Measured in System.nanoTime units; it is the zero point of the elapsed seconds that
	 * drawFrame computes.
	 */
	private long firstStartTime;

	private Context mContext;

	private int maxParticleCount = 50;

	private int textureId = -1;

	private PicMoveData picMoveData = null;

	int lastCurrent = 0;

	private int[] gifTextures;
	/**
	 * Milliseconds per GIF frame, compared against differences of System.currentTimeMillis.
	 */
	private float gifFrameTime = 100;
	/**
	 * Time of the last spawn, in seconds on the drawFrame clock; addTest, timeTest and
	 * addOneTimeParticles all share it, so mixing them makes their intervals interfere.
	 */
	private float lastTime = 0;
	private long lastGifTime = 0;

	/**
	 * Spawn interval in seconds for addOneTimeParticles; at Integer.MAX_VALUE it never fires until
	 * initParticlesData sets a value.
	 */
	private float onetimes = Integer.MAX_VALUE;
	private MatrixData matrixData;

	private ParticlesAttr.ParticlesDataAttr pdAttr = null;

	private ArrayList<ParticlesData> particlesDataList;
	private float scale;

	private int windowWidth;
	private int windowHeigth;

	/**
	 * Queries GL locations, so it needs a current GL context holding the program set up by
	 * EffectProgram. The buffer is sized for the default 50 particles before any configuration.
	 */
	public ParticleRotateProgram(Context context) {
		super(context, R.raw.vertex_particle_center_shader, R.raw.fragment_particle_center_shader);
		windowWidth = DensityUtil.getWindowWidth(context);
		windowHeigth = DensityUtil.getWindowHeigth(context);

		matrixData = new MatrixData();
		mContext = context;
		scale = WindowScaleUtil.getScale(context);

		initParticleSystem();

		uMatrixLocation = GLES20.glGetUniformLocation(program, U_MATRIX);
		uTimeLocation = GLES20.glGetUniformLocation(program, U_TIME);
		uTextureUnitLocation = GLES20.glGetUniformLocation(program, U_TEXTURE_UNIT);

		aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
		aColorLocation = GLES20.glGetAttribLocation(program, A_COLOR);
		aDirectionVectorLocation = GLES20.glGetAttribLocation(program, A_DIRECTION_VECTOR);
		aParticleStartTimeLocation = GLES20.glGetAttribLocation(program, A_PARTICLE_START_TIME);
		a_positionsize = GLES20.glGetAttribLocation(program, A_POSITIONSIZE);
		a_toleft = GLES20.glGetAttribLocation(program, A_TOLEFT);
		a_totop = GLES20.glGetAttribLocation(program, A_TOTOP);

	}

	/**
	 * Allocates a zeroed buffer and restarts the clock. Unlike setMaxParticleCount, it leaves
	 * nextParticle and currentParticleCount as they are.
	 */
	public void initParticleSystem() {
		particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
		vertexArray = new VertexArray(particles);
		firstStartTime = System.nanoTime();
	}

	/**
	 * Drops every particle: it allocates a fresh buffer of count * 13 floats and resets both
	 * counters. For example, 200 gives 2600 floats.
	 */
	public void setMaxParticleCount(int count) {
		maxParticleCount = count;
		particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
		vertexArray = new VertexArray(particles);
		nextParticle = 0;
		currentParticleCount = 0;
	}

	/**
	 * Must run after useProgram, because glUniform calls target the current program. getTextureId
	 * may advance the GIF frame here, so each call to this method is one frame-advance check.
	 */
	public void setUniforms(float elapsedTime) {
		GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, getFinalMatrix(), 0);
		GLES20.glUniform1f(uTimeLocation, elapsedTime);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
		GLES20.glUniform1i(uTextureUnitLocation, 0);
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

	public int getPositionsizeLocation() {
		return a_positionsize;
	}

	/**
	 * Zeroes both the CPU array and the GPU buffer and sets the draw count to 0, keeping the
	 * current capacity and start clock.
	 */
	public void clearParticle() {
		particles = null;
		particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
		nextParticle = 0;
		currentParticleCount = 0;
		vertexArray.clearBuffer(particles);
	}

	/**
	 * Emits getCount() particles, all stamped with currentTime instead of the data's own start
	 * time. Each particle gets its own Euler rotation of the template direction, with each angle
	 * in [-angleVariance/2, angleVariance/2) degrees, and a speed factor in [1, 1 +
	 * speedVariance). With angleVariance 5 and speedVariance 1, each axis turns by up to 2.5
	 * degrees and speed scales by 1 to 2.
	 */
	public void addParticles(ParticlesData particlesData, float currentTime) {
		float startTime = currentTime;
		int count = particlesData.getCount();
		float angleVariance = particlesData.getAngleVariance();
		float speedVariance = particlesData.getSpeedVariance();

		for (int i = 0; i < count; i++) {

			// multiplyMV reads four components from this array, so the template direction must
			// hold at least 4 floats.
			directionVector = particlesData.getDirectionVector();
			Matrix.setRotateEulerM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance, (random.nextFloat() - 0.5f) * angleVariance,
					(random.nextFloat() - 0.5f) * angleVariance);

			// Multiply rotationMatix by direction vector and store in
			// resultVector
			Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

			float speedAdjustment = 1f + random.nextFloat() * speedVariance;

			Geometry.Vector thisDirection = new Geometry.Vector(resultVector[0] * speedAdjustment, resultVector[1] * speedAdjustment, resultVector[2]
					* speedAdjustment);

			addOneParticle(particlesData.getPosition(), particlesData.getColor(), thisDirection, startTime, particlesData.getParticleSize());
		}

	}

	/**
	 * Works like the overload above, but every particle takes particlesData.getStartTime() as its
	 * start time.
	 */
	public void addParticles(ParticlesData particlesData) {
		float startTime = particlesData.getStartTime();
		int count = particlesData.getCount();
		float angleVariance = particlesData.getAngleVariance();
		float speedVariance = particlesData.getSpeedVariance();

		for (int i = 0; i < count; i++) {

			directionVector = particlesData.getDirectionVector();
			Matrix.setRotateEulerM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance, (random.nextFloat() - 0.5f) * angleVariance,
					(random.nextFloat() - 0.5f) * angleVariance);

			// Multiply rotationMatix by direction vector and store in
			// resultVector
			Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

			float speedAdjustment = 1f + random.nextFloat() * speedVariance;

			Geometry.Vector thisDirection = new Geometry.Vector(resultVector[0] * speedAdjustment, resultVector[1] * speedAdjustment, resultVector[2]
					* speedAdjustment);

			addOneParticle(particlesData.getPosition(), particlesData.getColor(), thisDirection, startTime, particlesData.getParticleSize());
		}

	}
	
	/**
	 * Keeps a reference to the list and emits exactly one particle per entry, ignoring each
	 * entry's count. Each particle uses its entry's own start time and the same random direction
	 * and speed spread.
	 */
	public void addParticlesList(ArrayList<ParticlesData> particlesDataList) {
		this.particlesDataList = particlesDataList;
		for (int j = 0; j < particlesDataList.size(); j++) {
			ParticlesData particlesData = particlesDataList.get(j);
			float startTime = particlesData.getStartTime();
			float angleVariance = particlesData.getAngleVariance();
			float speedVariance = particlesData.getSpeedVariance();

			directionVector = particlesData.getDirectionVector();
			Matrix.setRotateEulerM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance, (random.nextFloat() - 0.5f) * angleVariance,
					(random.nextFloat() - 0.5f) * angleVariance);

			// Multiply rotationMatix by direction vector and store in
			// resultVector
			Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

			float speedAdjustment = 1f + random.nextFloat() * speedVariance;

			Geometry.Vector thisDirection = new Geometry.Vector(resultVector[0] * speedAdjustment, resultVector[1] * speedAdjustment, resultVector[2]
					* speedAdjustment);

			addOneParticle(particlesData.getPosition(), particlesData.getColor(), thisDirection, startTime, particlesData.getParticleSize());
		}
	}

	/**
	 * Converts a rectangle given in window pixels to GL coordinates through CoordinateConvert and
	 * returns the vertex array TextureRotationUtil builds for it with rotation 0.
	 */
	public float[] getVertices(RectF windowRect) {
		float left = CoordinateConvert.toGLX(windowRect.left);

		float top = CoordinateConvert.toGLY(windowRect.top);

		float right = CoordinateConvert.toGLX(windowRect.right);

		float bottom = CoordinateConvert.toGLY(windowRect.bottom);

		RectF VertexRectF = new RectF(left, top, right, bottom);

		return TextureRotationUtil.getImageCoordinateRotation(0, VertexRectF);

	}

	/**
	 * The slot is taken before the index advances, so once maxParticleCount particles exist, each
	 * new one overwrites the oldest slot. With a maximum of 50, the 51st call writes slot 0 and
	 * the draw count stays at 50.
	 */
	private void addOneParticle(Geometry.Point position, int color, Geometry.Vector direction, float particleStartTime, float size) {

		final int particleOffset = nextParticle * TOTAL_COMPONENT_COUNT;

		int currentOffset = particleOffset;

		nextParticle++;

		if (currentParticleCount < maxParticleCount) {

			currentParticleCount++;

		}

		if (nextParticle == maxParticleCount) {

			nextParticle = 0;

		}

		particles[currentOffset++] = position.x;

		particles[currentOffset++] = position.y;

		particles[currentOffset++] = position.z;

		// Channels are scaled from 0..255 to 0..1, so white gives 1, 1, 1.
		particles[currentOffset++] = (float) Color.red(color) / 255f;

		particles[currentOffset++] = (float) Color.green(color) / 255f;

		particles[currentOffset++] = (float) Color.blue(color) / 255f;

		particles[currentOffset++] = direction.x;
		particles[currentOffset++] = direction.y;
		particles[currentOffset++] = direction.z;

		particles[currentOffset++] = particleStartTime;

		particles[currentOffset++] = size;

		// toleft is a random pixel offset in [-540, 539] converted by toGLWidth; totop is always
		// 1.
		particles[currentOffset++] = CoordinateConvert.toGLWidth(random.nextInt(1080) - 540);

		particles[currentOffset++] = 1;

		// Uploads only this particle's 13 floats at its own offset, not the whole array.
		vertexArray.updateBuffer(particles, particleOffset, TOTAL_COMPONENT_COUNT);

	}

	/**
	 * Offsets here count floats and must follow the write order in addOneParticle: 0, 3, 6, 9, 10,
	 * 11, 12, each with the 52-byte stride.
	 */
	public void setAttrib() {

		int dataOffset = 0;

		vertexArray.setVertexAttribPointer(dataOffset, getPositionAttributeLocation(), POSITION_COMPONENT_COUNT, STRIDE);

		dataOffset += POSITION_COMPONENT_COUNT;

		vertexArray.setVertexAttribPointer(dataOffset, getColorAttributeLocation(), COLOR_COMPONENT_COUNT, STRIDE);

		dataOffset += COLOR_COMPONENT_COUNT;

		vertexArray.setVertexAttribPointer(dataOffset, getDirectionVectorAttributeLocation(), VECTOR_COMPONENT_COUNT, STRIDE);

		dataOffset += VECTOR_COMPONENT_COUNT;

		vertexArray.setVertexAttribPointer(dataOffset, getParticleStartTimeAttributeLocation(), PARTICLE_START_TIME_COMPONENT_COUNT, STRIDE);

		dataOffset += PARTICLE_START_TIME_COMPONENT_COUNT;

		vertexArray.setVertexAttribPointer(dataOffset, getPositionsizeLocation(), PARTICLE_POINTSIZE, STRIDE);

		dataOffset += PARTICLE_POINTSIZE;

		vertexArray.setVertexAttribPointer(dataOffset, a_toleft, PARTICLE_TOLEFT, STRIDE);

		dataOffset += PARTICLE_TOLEFT;

		vertexArray.setVertexAttribPointer(dataOffset, a_totop, PARTICLE_TOTOP, STRIDE);

	}

	public void draw() {

		// Draws slots 0 to currentParticleCount - 1; slots are in ring order, not age order.
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentParticleCount);

	}

	public void setRotation(float angle) {
		matrixData.rotate(angle, 0f, 0f, 1f);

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

	public void setDrawData(PicMoveData gifMoveData) {
		this.picMoveData = gifMoveData;
	}

	public void setGifFrameTime(float gifFrameTime) {
		this.gifFrameTime = gifFrameTime;
	}

	
	/**
	 * Replaces any earlier frame list. A resource that fails to decode leaves its entry at 0, and
	 * getTextureId still binds that entry in turn.
	 */
	public void loadGifTexture(int[] resIds) {
		gifTextures = new int[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resIds[i]);
			if (bitmap != null) {
				gifTextures[i] = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
			}
		}
	}

	/**
	 * Same frame handling as the resource overload, but bitmaps come from ConfigUtil.loadBitmap.
	 */
	public void loadGifTexture(Context context, String packageId, String[] gifNames, boolean isDownLoad) {
		gifTextures = new int[gifNames.length];
		Bitmap bitmap;
		for (int i = 0; i < gifNames.length; i++) {
			bitmap = ConfigUtil.loadBitmap(context, packageId, gifNames[i], isDownLoad);
			if (bitmap != null) {
				gifTextures[i] = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
			}
		}
	}

	/**
	 * Has a side effect: it moves to the next frame once more than gifFrameTime ms have passed
	 * since the last move. The index wraps to 0 on the following call. With no frames loaded, the
	 * result is the texture given by setTexture or setTextureId, else -1.
	 */
	public int getTextureId() {
		if (gifTextures != null && gifTextures.length > 0) {
			long current = System.currentTimeMillis();
			if (lastCurrent >= gifTextures.length) {
				lastCurrent = 0;
			}
			textureId = gifTextures[lastCurrent];

			// lastGifTime starts at 0, so the very first call advances at once: it returns frame 0
			// and moves the index to 1. With gifFrameTime 100 and calls every 16 ms, each frame is
			// returned for seven calls, because the next advance comes at 112 ms.
			if (current - lastGifTime > gifFrameTime) {
				lastCurrent++;
				lastGifTime = current;
			}
		}
		return textureId;
	}

	@Override
	public void drawFrame() {
		// The source colour is added unscaled and the destination is scaled by 1 - source alpha,
		// which is the blend for premultiplied alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Seconds since initParticleSystem; for example, 2.5e9 ns elapsed gives 2.5.
		float currentTime = (System.nanoTime() - firstStartTime) / 1000000000f;

		// Spawning comes first, so particles added this frame are already uploaded when they are
		// drawn.
		addTest(currentTime);

		useProgram();
		setUniforms(currentTime);
		setAttrib();

		draw();

	}

	/**
	 * A non-null argument reallocates the buffer and drops existing particles. A null one only
	 * clears pdAttr and keeps the old capacity and interval, so addOneTimeParticles then resets
	 * lastTime without spawning.
	 */
	public void initParticlesData(ParticlesAttr.ParticlesDataAttr pdAttr) {
		this.pdAttr = pdAttr;
		if (this.pdAttr != null) {
			setMaxParticleCount(pdAttr.getMaxCount());
			onetimes = pdAttr.getOnetimes();
		}
	}

	// Emits a batch of particles configured by pdAttr once every onetimes seconds
	public void addOneTimeParticles(float currentTime) {
		// Coordinates are nextInt(first) * second + third pixels, and size is built the same way.
		// For example, 10, 100, 40 gives x in 40, 140, ..., 940. The first value of each group
		// must be positive, or Random.nextInt throws. The 0 start time below is overridden,
		// because the two-argument addParticles stamps currentTime.
		if (currentTime - lastTime > onetimes) {

			if (pdAttr != null) {
				ParticlesData pd = new ParticlesData(new Geometry.Point(
						CoordinateConvert.toGLX(random.nextInt(pdAttr.getRandonX1()) * pdAttr.getRandonX2() + pdAttr.getRandonX3()),
						CoordinateConvert.toGLY(random.nextInt(pdAttr.getRandonY1()) * pdAttr.getRandonY2() + pdAttr.getRandonY3()), 0), // center
					Color.rgb(255, 255, 255),
					pdAttr.getDirection(), // direction
					pdAttr.getAngleVariance(), // angle varience
					pdAttr.getSpeedVariance(), // speed varience
					0, // startTime
					pdAttr.getCount(), // count of particles of every frame
					random.nextInt(pdAttr.getSizeRandon1()) * pdAttr.getSizeRandon2() + pdAttr.getSizeRandon3());

				addParticles(pd, currentTime);
			}
			lastTime = currentTime;

		}

	}

	/**
	 * Every 0.4 s, spawns one white particle at a random x across the window at pixel y 0, aimed
	 * along (0, -0.2, 0). It uses a 5-degree angle spread, a speed factor of 1 to 2, and size (30
	 * + 3n) * scale for n in 0..19, so 30 to 87 before scaling. drawFrame uses this spawner; the
	 * first spawn comes once 0.4 s have passed, since lastTime starts at 0.
	 */
	public void addTest(float currentTime) {
		if (currentTime - lastTime > 0.4f) {

			float x = CoordinateConvert.toGLX(random.nextInt(windowWidth)); // x
			float y = CoordinateConvert.toGLY(0);

			Geometry.Point center = new Geometry.Point(x, y, 0); // center

			int color = Color.rgb(255, 255, 255);
			float[] direction = { 0, -0.2f, 0, 0 };
			ParticlesData pd = new ParticlesData(center, // center
					color,
					direction, // direction
					5, // angle varience
					1, // speed varience
					currentTime, // startTime
					1, // count of particles of every frame
					(30 + random.nextInt(20) * 3) * scale);

			addParticles(pd);
			lastTime = currentTime;
		}
	}

	/**
	 * Every 0.1 s, spawns a particle with x in 0..1079 pixels and y in the bottom 100 pixels
	 * (windowHeigth minus 0..99). It moves along (0, 0.2, 0) with no angle spread, and its size
	 * runs from 15 to 33 in steps of 2.
	 */
	public void timeTest(float currentTime) {
		if (currentTime - lastTime > 0.1f) {

			ParticlesData pd = new ParticlesData(new Geometry.Point(CoordinateConvert.toGLX(random.nextInt(1080)), CoordinateConvert
					.toGLY((float) windowHeigth - random.nextInt(100)), 0), // center
					Color.rgb(255, 255, 255),
					new float[] { 0, 0.2f, 0, 0 }, // direction
					0, // angle varience
					1, // speed varience
					currentTime, // startTime
					1, // count of particles of every frame
					15 + random.nextInt(10) * 2F);
			addParticles(pd);
			lastTime = currentTime;
		}

	}

	/**
	 * Sets an orthographic box with x in [-ratio, ratio], y in [-1, 1] and depth 1 to 10. The eye
	 * sits at z = 3 looking at the origin, so the z = 0 particle plane is 3 units away, inside
	 * that depth range.
	 */
	@Override
	public void initMatrix(float ratio) {
		matrixData.setProjectOrtho(-ratio, ratio, -1f, 1f, 1f, 10f);
		matrixData.setCamera(0f, 0f, 3f, 0f, 0f, 0f, 0.0f, 1.0f, 0.0f);
	}

	public float[] getFinalMatrix() {
		return matrixData.getFinalMatrix();
	}

	public int getTexture() {
		return textureId;
	}

	/**
	 * Uploads the bitmap as a new texture; if GIF frames are loaded, getTextureId replaces this id
	 * on its next call.
	 */
	public void setTexture(Bitmap bg) {
		textureId = OpenGLUtils.loadTexture(bg, OpenGLUtils.NO_TEXTURE);
	}

	public void setTextureId(int id) {
		textureId = id;
	}

	public long getFirstStartTime() {
		return firstStartTime;
	}
}
