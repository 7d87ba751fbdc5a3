/*
 * Draws a full-screen particle effect as textured GL_POINTS with OpenGL ES 2.0. Each particle is
 * packed as 11 floats (position, color, direction, start time, size) into a fixed-size array that
 * works as a ring buffer, and every write is mirrored into a VertexArray. initProgram or
 * initZipProgram loads the texture and then applies a ParticlesDataAttr, which resizes the buffer
 * and sets the spawn interval, blend factors and rate uniforms. Each drawFrame turns the time
 * since firstStartTime into seconds and may spawn a batch. It then binds the program, uniforms and
 * attribute pointers, and draws the filled slots. writeJsonString and writeTexture save the
 * current ParticlesAttr and its image.
 */
package com.nordetix.livewp.program.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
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

public class AllScreenParticleProgram
        extends EffectProgram {
    /**
     * Counts one float per particle for the point-size attribute; it is a component count, not a
     * pixel size.
     */
    private static final int PARTICLE_POINTSIZE = 1;
    private static final int BYTES_PER_FLOAT = 4;
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int COLOR_COMPONENT_COUNT = 3;
    private static final int VECTOR_COMPONENT_COUNT = 3;
    private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;
    /**
     * 3 + 3 + 3 + 1 + 1 = 11 floats per particle, so STRIDE is 11 * 4 = 44 bytes between
     * consecutive particles.
     */
    private static final int TOTAL_COMPONENT_COUNT =
            POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT + VECTOR_COMPONENT_COUNT
                    + PARTICLE_START_TIME_COMPONENT_COUNT + PARTICLE_POINTSIZE;
    private static final int STRIDE = TOTAL_COMPONENT_COUNT * BYTES_PER_FLOAT;
    private final Random random = new Random();
    /**
     * Scratch arrays reused for every spawned particle so no matrix is allocated per particle;
     * directionVector is replaced by the array ParticlesData returns.
     */
    private float[] rotationMatrix = new float[16];
    private float[] directionVector = new float[4];
    private float[] resultVector = new float[4];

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
    private final int uMatrixLocation;
    private final int uTimeLocation;
    private final int uTextureUnitLocation;
    private final int aPositionLocation;
    private final int aColorLocation;
    private final int aDirectionVectorLocation;
    private final int aParticleStartTimeLocation;
    /**
     * Stays -1 until one of the texture loaders succeeds or setTextureId is called.
     */
    private int textureId = -1;

    /**
     * Default capacity, replaced when initParticlesData calls setMaxParticleCount.
     */
    private int maxParticleCount = 100;
    /**
     * currentParticleCount grows until it reaches maxParticleCount and then stays there;
     * nextParticle is the ring slot the next particle overwrites.
     */
    private int currentParticleCount;
    private int nextParticle;
    private VertexArray vertexArray;
    private float[] particles;

    private int a_positionsize;

    private MatrixData matrixData;

    private long firstStartTime;

    private int alphaRateHandle;
    private int scaleRateHandle;
    /**
     * Sent each frame as the alphaRate and scaleRate uniforms; initParticlesData overwrites both.
     */
    private float alphaRate = 3;
    private float scaleRate = 0;

    private PicMoveData picMoveData = null;
    /**
     * Zero means nothing has been spawned yet, so the first addOneTimeParticles call always
     * spawns.
     */
    private float lastTime = 0;

    /**
     * Spawn interval in seconds, set to Integer.MAX_VALUE until configured, so an unconfigured
     * program spawns once at most.
     */
    private float onetimes = 2147483647;
    private ParticlesAttr.ParticlesDataAttr pdAttr = null;

    private ArrayList<ParticlesData> particlesDataList;//当前粒子数据列表

    private int windowWidth;
    private int windowHeigth;

    private ParticlesAttr mParticlesAttr;

    public AllScreenParticleProgram(Context context) {
        super(context, R.raw.vertex_particle_timealpha_shader,
                R.raw.fragment_particle_timealpha_shader);

        // Pixel size of the window; only the test spawners read the height.
        windowWidth = DensityUtil.getWindowWidth(context);
        windowHeigth = DensityUtil.getWindowHeigth(context);

        matrixData = new MatrixData();
        // Allocates the buffer and sets firstStartTime, the zero point of the elapsed seconds used
        // by drawFrame.
        initParticleSystem();

        // These location lookups use the linked program from the superclass and need a current GL
        // context, so construct this on the GL thread.
        uMatrixLocation = GLES20.glGetUniformLocation(program, U_MATRIX);
        uTimeLocation = GLES20.glGetUniformLocation(program, U_TIME);
        uTextureUnitLocation = GLES20.glGetUniformLocation(program, U_TEXTURE_UNIT);

        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
        aColorLocation = GLES20.glGetAttribLocation(program, A_COLOR);
        aDirectionVectorLocation = GLES20.glGetAttribLocation(program, A_DIRECTION_VECTOR);
        aParticleStartTimeLocation = GLES20.glGetAttribLocation(program, A_PARTICLE_START_TIME);
        a_positionsize = GLES20.glGetAttribLocation(program, A_POSITIONSIZE);

        alphaRateHandle = GLES20.glGetUniformLocation(program, "alphaRate");
        scaleRateHandle = GLES20.glGetUniformLocation(program, "scaleRate");
    }

    public void initParticleSystem() {
        // With the default capacity this is 100 * 11 = 1100 floats.
        particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
        vertexArray = new VertexArray(particles);
        firstStartTime = System.nanoTime();
    }

    public void setMaxParticleCount(int mCount) {
        this.maxParticleCount = mCount;
        // A new array and VertexArray discard all existing particles, and resetting both counters
        // keeps draw from reading slots that no longer hold data.
        particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
        vertexArray = new VertexArray(particles);
        nextParticle = 0;
        currentParticleCount = 0;

    }

    public void setUniforms(float elapsedTime) {
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, getFinalMatrix(), 0);
        GLES20.glUniform1f(uTimeLocation, elapsedTime);
        GLES20.glUniform1f(alphaRateHandle, alphaRate);
        GLES20.glUniform1f(scaleRateHandle, scaleRate);

        // Binds the particle texture to unit 0 and points the sampler uniform at that same unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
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

    public void clearParticle() {
        particles = null;
        // Unlike setMaxParticleCount, this keeps the existing VertexArray and clears its contents
        // from a fresh zeroed array.
        particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
        nextParticle = 0;
        currentParticleCount = 0;
        vertexArray.clearBuffer(particles);
    }

    /**
     * Every particle in the batch gets currentTime as its start time and ignores the start time
     * stored in particlesData, so the whole batch begins together.
     */
    public void addParticles(ParticlesData particlesData, float currentTime) {
        float startTime = currentTime;
        final int count = particlesData.getCount();

        float angleVariancesInDegrees = particlesData.getAngleVariance();
        float speedVariance = particlesData.getSpeedVariance();

        for (int i = 0; i < count; ++i) {
            // Each random Euler angle lies in [-variance/2, variance/2) degrees; with variance 5
            // each axis turns by up to 2.5 degrees.
            directionVector = particlesData.getDirectionVector();
            // Rotate the vector by a random amount.
            Matrix.setRotateEulerM(
                    rotationMatrix,
                    0,
                    (random.nextFloat() - 0.5f)
                            * angleVariancesInDegrees,
                    (random.nextFloat() - 0.5f)
                            * angleVariancesInDegrees,
                    (random.nextFloat() - 0.5f)
                            * angleVariancesInDegrees);
            Matrix.multiplyMV(
                    resultVector, 0,
                    rotationMatrix, 0,
                    directionVector, 0);

            // Scale the speed up by a random amount.
            float speedAdjustment = 1f
                    + random.nextFloat()
                    * speedVariance;
            Geometry.Vector thisDirection = new Geometry.Vector(
                    resultVector[0] * speedAdjustment,
                    resultVector[1] * speedAdjustment,
                    resultVector[2] * speedAdjustment);
            addOneParticle(particlesData.getPosition(),
                    particlesData.getColor(), thisDirection, startTime,
                    particlesData.getParticleSize());
        }
    }

    /**
     * Same spread as the overload above, but each particle takes the start time carried by
     * particlesData.
     */
    public void addParticles(ParticlesData particlesData) {
        float startTime = particlesData.getStartTime();
        final int count = particlesData.getCount();

        float angleVariancesInDegrees = particlesData.getAngleVariance();
        float speedVariance = particlesData.getSpeedVariance();

        for (int i = 0; i < count; ++i) {
            directionVector = particlesData.getDirectionVector();
            // Rotate the vector by a random amount.
            Matrix.setRotateEulerM(
                    rotationMatrix,
                    0,
                    (random.nextFloat() - 0.5f)
                            * angleVariancesInDegrees,
                    (random.nextFloat() - 0.5f)
                            * angleVariancesInDegrees,
                    (random.nextFloat() - 0.5f)
                            * angleVariancesInDegrees);
            Matrix.multiplyMV(
                    resultVector, 0,
                    rotationMatrix, 0,
                    directionVector, 0);

            // Scale the speed up by a random amount.
            float speedAdjustment = 1f
                    + random.nextFloat()
                    * speedVariance;
            Geometry.Vector thisDirection = new Geometry.Vector(
                    resultVector[0] * speedAdjustment,
                    resultVector[1] * speedAdjustment,
                    resultVector[2] * speedAdjustment);
            addOneParticle(particlesData.getPosition(),
                    particlesData.getColor(), thisDirection, startTime,
                    particlesData.getParticleSize());

        }

    }

    /**
     * Keeps a reference to the list and adds exactly one particle per entry; each entry's count is
     * not read here.
     */
    public void addParticlesList(ArrayList<ParticlesData> particlesDataList) {
        this.particlesDataList = particlesDataList;
        for (int i = 0; i < particlesDataList.size(); i++) {
            ParticlesData particlesData = particlesDataList.get(i);
            float startTime = particlesData.getStartTime();
            float angleVariancesInDegrees = particlesData.getAngleVariance();
            float speedVariance = particlesData.getSpeedVariance();
            directionVector = particlesData.getDirectionVector();
            // Rotate the vector by a random amount.
            Matrix.setRotateEulerM(
                    rotationMatrix,
                    0,
                    (random.nextFloat() - 0.5f)
                            * angleVariancesInDegrees,
                    (random.nextFloat() - 0.5f)
                            * angleVariancesInDegrees,
                    (random.nextFloat() - 0.5f)
                            * angleVariancesInDegrees);
            Matrix.multiplyMV(
                    resultVector, 0,
                    rotationMatrix, 0,
                    directionVector, 0);

            // Scale the speed up by a random amount.
            float speedAdjustment = 1f
                    + random.nextFloat()
                    * speedVariance;
            Geometry.Vector thisDirection = new Geometry.Vector(
                    resultVector[0] * speedAdjustment,
                    resultVector[1] * speedAdjustment,
                    resultVector[2] * speedAdjustment);

            // Each entry supplies its own position, color, start time and size.
            addOneParticle(particlesData.getPosition(),
                    particlesData.getColor(), thisDirection, startTime,
                    particlesData.getParticleSize());
        }
    }

    /**
     * Ring-buffer write: the offset comes from the slot before it advances. With capacity 100 and
     * nextParticle 99, the offset is 1089 and nextParticle wraps to 0, so the 101st particle
     * overwrites slot 0.
     */
    private void addOneParticle(Geometry.Point position, int color,
                                Geometry.Vector direction, float particleStartTime, float size) {
        final int particleOffset = nextParticle * TOTAL_COMPONENT_COUNT;

        int currentOffset = particleOffset;
        nextParticle++;

        // Slots fill from 0 upward before the first wrap, so the first currentParticleCount slots
        // always hold written particles.
        if (currentParticleCount < maxParticleCount) {
            currentParticleCount++;
        }

        if (nextParticle == maxParticleCount) {
            nextParticle = 0;
        }

        particles[currentOffset++] = position.x;
        particles[currentOffset++] = position.y;
        particles[currentOffset++] = position.z;

        // Android color channels are 0 to 255 and are normalized to 0 to 1 for the shader.
        particles[currentOffset++] = Color.red(color) / 255f;
        particles[currentOffset++] = Color.green(color) / 255f;
        particles[currentOffset++] = Color.blue(color) / 255f;

        particles[currentOffset++] = direction.x;
        particles[currentOffset++] = direction.y;
        particles[currentOffset++] = direction.z;

        particles[currentOffset++] = particleStartTime;

        particles[currentOffset++] = size;

        // Only this particle's 11 floats are copied to the vertex buffer, not the whole array.
        vertexArray.updateBuffer(particles, particleOffset,
                TOTAL_COMPONENT_COUNT);
    }

    /**
     * Attribute offsets advance in floats: 0 position, 3 color, 6 direction, 9 start time, 10
     * size, all with the 44-byte stride.
     */
    public void setAttrib() {
        int dataOffset = 0;

        vertexArray.setVertexAttribPointer(dataOffset,
                getPositionAttributeLocation(), POSITION_COMPONENT_COUNT,
                STRIDE);
        dataOffset += POSITION_COMPONENT_COUNT;

        vertexArray.setVertexAttribPointer(dataOffset,
                getColorAttributeLocation(), COLOR_COMPONENT_COUNT, STRIDE);
        dataOffset += COLOR_COMPONENT_COUNT;

        vertexArray.setVertexAttribPointer(dataOffset,
                getDirectionVectorAttributeLocation(),
                VECTOR_COMPONENT_COUNT, STRIDE);
        dataOffset += VECTOR_COMPONENT_COUNT;

        vertexArray.setVertexAttribPointer(dataOffset,
                getParticleStartTimeAttributeLocation(),
                PARTICLE_START_TIME_COMPONENT_COUNT, STRIDE);
        dataOffset += PARTICLE_START_TIME_COMPONENT_COUNT;

        vertexArray.setVertexAttribPointer(dataOffset,
                getPositionsizeLocation(), PARTICLE_POINTSIZE, STRIDE);
    }

    public void draw() {
        // Draws every filled slot in storage order; after wrapping, this is still all slots up to
        // the capacity.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentParticleCount);
    }

    /**
     * These act on the shared MatrixData stack and change the matrix that getFinalMatrix passes to
     * setUniforms.
     */
    public void setRotation(float rotation) {
        matrixData.rotate(rotation, 0f, 0f, 1f);
    }

    public void setTranslate(float mx, float my, float mz) {
        matrixData.translate(mx, my, mz);
    }

    public void pushMatrix() {
        matrixData.pushMatrix();
    }

    public void popMatrix() {
        matrixData.popMatrix();
    }

    /**
     * Only stores the reference.
     */
    public void setDrawData(PicMoveData gifMoveData) {

        this.picMoveData = gifMoveData;
    }

    @Override
    public void drawFrame() {
        // The blend factors are inherited fields that initParticlesData fills from the config.
        GLES20.glBlendFunc(sfactor, dfactor);
        // nanoTime difference converted to seconds; 1.5e9 ns gives 1.5.
        float currentTime = (System.nanoTime() - firstStartTime) / 1000000000f;

        // Spawning before setAttrib and draw means new particles appear in this same frame.
        addOneTimeParticles(currentTime);
        useProgram();
        setUniforms(currentTime);
        setAttrib();
        draw();

    }

    public void initParticlesData(ParticlesAttr.ParticlesDataAttr particlesDataAttr) {
        this.pdAttr = particlesDataAttr;
        // A null attribute object leaves the capacity, interval, rates and blend factors as they
        // were.
        if (pdAttr != null) {
            setMaxParticleCount(pdAttr.getMaxCount());
            onetimes = pdAttr.getOnetimes();
            alphaRate = pdAttr.getAlphaRate();
            sfactor = pdAttr.getSfactor();
            dfactor = pdAttr.getDfactor();
            scaleRate = pdAttr.getScaleRate();
        }

    }

    public void addOneTimeParticles(float currentTime) {
        // With onetimes 0.5, lastTime 1.2 and currentTime 1.8, the gap is 0.6, so a batch spawns.
        if (lastTime == 0 || currentTime - lastTime > onetimes) {

            if (pdAttr != null) {
                // Pixel coordinates are random.nextInt(n) * step + offset, converted to GL space;
                // X1 = 10, X2 = 108, X3 = 0 gives x in {0, 108, ..., 972}. nextInt throws
                // IllegalArgumentException unless the first value is positive.
                Geometry.Point position = new Geometry.Point(
                        CoordinateConvert
                                .toGLX(random.nextInt(pdAttr.getRandonX1())
                                        * pdAttr.getRandonX2()
                                        + pdAttr.getRandonX3()),
                        CoordinateConvert
                                .toGLY(random.nextInt(pdAttr.getRandonY1())
                                        * pdAttr.getRandonY2()
                                        + pdAttr.getRandonY3()), 0f);
                // The same random pattern picks the size. Color is always white, the start time
                // argument is 0 and is not used, and addParticles stamps currentTime instead.
                ParticlesData particlesData = new ParticlesData(
                        position,
                        Color.rgb(255, 255, 255),
                        pdAttr.getDirection(),
                        pdAttr.getAngleVariance(),
                        pdAttr.getSpeedVariance(),
                        0,
                        pdAttr.getCount(),
                        random.nextInt(pdAttr.getSizeRandon1())
                                * pdAttr.getSizeRandon2()
                                + pdAttr.getSizeRandon3());

                addParticles(particlesData, currentTime);
            }
            // Updated even when pdAttr is null, so the timer keeps running without any spawns.
            lastTime = currentTime;
        }
    }

    /**
     * Spawns one white particle every 0.2 s at a random x across 1080 pixels and y converted from
     * the window height. Its size is 30 plus a multiple of 3, from 30 to 87. It shares lastTime
     * with addOneTimeParticles.
     */
    public void addTest(float currentTime) {
        if (currentTime - lastTime > 0.2f) {
            ParticlesData particlesData = new ParticlesData(
                    new Geometry.Point(CoordinateConvert
                            .toGLX(random.nextInt(1080)),
                            CoordinateConvert.toGLY(windowHeigth), 0f),
                    Color.rgb(255, 255, 255), new float[] {0f, 0.2f, 0f, 0f},
                    5f, 1f,

                    currentTime, 1, 30f + random.nextInt(20) * 3
            );
            addParticles(particlesData);

            lastTime = currentTime;
        }
    }

    /**
     * Like addTest but every 0.1 s, with y up to 99 pixels inside the window height, no angle
     * spread, and size 15 to 33 in steps of 2.
     */
    public void timeTest(float currentTime) {
        if (currentTime - lastTime > 0.1f) {


            ParticlesData particlesData = new ParticlesData(
                    new Geometry.Point(CoordinateConvert
                            .toGLX(random.nextInt(1080)),
                            CoordinateConvert.toGLY(windowHeigth
                                    - random.nextInt(100)), 0f),
                    Color.rgb(255, 255, 255), new float[] {0f, 0.2f, 0f, 0f},
                    0, 1f,

                    currentTime, 1, 15f + random.nextInt(10) * 2
            );
            addParticles(particlesData);

            lastTime = currentTime;
        }
    }

    /**
     * Orthographic view spanning x in [-rate, rate] and y in [-1, 1], with the camera at z = 3
     * looking at the origin; particles at z = 0 sit 3 units away, inside the near 1 to far 10
     * range.
     */
    @Override
    public void initMatrix(float rate) {
        matrixData
                .setProjectOrtho(-rate, rate, -1f, 1f, 1f, 10f);
        matrixData.setCamera(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    public float[] getFinalMatrix() {
        return matrixData.getFinalMatrix();
    }

    public int getTexture() {

        return textureId;
    }

    public void setTexture(Bitmap bgBitmap) {
        // Replaces textureId with whatever OpenGLUtils returns for the bitmap, without deleting
        // the previous texture.
        textureId = OpenGLUtils.loadTexture(bgBitmap, OpenGLUtils.NO_TEXTURE);
    }

    /**
     * 从zip中加载纹理
     *
     * @param context
     * @param categoryName
     * @param imageName
     * @param isDownload
     */
    public void loadZipTexture(Context context, String categoryName, String imageName, boolean isDownload) {

        // If the bitmap cannot be loaded, the previous textureId stays in use.
        Bitmap bitmap = ConfigUtil.loadBitmap(context, categoryName, imageName, isDownload);
        if (bitmap != null) {
            textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
        }
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * 从sdcard中加载纹理
     *
     * @param context
     * @param categoryName
     * @param imageName
     * @param isDownload
     */
    public void setTexture(Context context, String categoryName, String imageName, boolean isDownload) {
        // Reads from Constant.PARTIAL_DIR; a null bitmap leaves textureId unchanged.
        Bitmap bitmap = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, categoryName, imageName, isDownload);
        if (bitmap != null) {
            textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
        }
    }

    /**
     * Returned in nanoTime units, the base that drawFrame subtracts.
     */
    public long getFirstStartTime() {
        return firstStartTime;
    }

    public void initProgram(Context context, ParticlesAttr particlesAttr) {
        this.mParticlesAttr = particlesAttr;
        ParticlesAttr.ParticlesDataAttr particlesDataAttr = particlesAttr.getParticlesData();
        // Loads the texture with an empty category, then applies the particle data, which resizes
        // the buffer and drops any existing particles.
        setTexture(context, "", particlesAttr.getTexture(), particlesAttr.isDownload());
        initParticlesData(particlesDataAttr);
    }

    public void initZipProgram(Context context, String categoryName, ParticlesAttr particlesAttr) {
        this.mParticlesAttr = particlesAttr;
        ParticlesAttr.ParticlesDataAttr particlesDataAttr = particlesAttr.getParticlesData();

        // Same order as initProgram, but the texture comes through the zip loader under the given
        // category.
        loadZipTexture(context, categoryName, particlesAttr.getTexture(), particlesAttr.isDownload());
        initParticlesData(particlesDataAttr);
    }

    @Override
    public int getProgramType() {
        return ProgramType.ALLSCREENPARTICLE_TYPE;
    }

    @Override
    public void writeJsonString(String configDir, String jsonFile) {
        if (mParticlesAttr != null) {

            // download is forced to true only while the JSON is built and then restored, so the
            // saved config records true while the live object keeps its flag.
            boolean isDownLoad = mParticlesAttr.isDownload();
            mParticlesAttr.setDownload(true);
            String jsonString = GsonUtil.objectToJson(mParticlesAttr);
            mParticlesAttr.setDownload(isDownLoad);

            File file = new File(configDir, jsonFile);
            try {
                FileUtil.writeSdcardFile(file.getAbsolutePath(), jsonString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeTexture(Context context, String drawableDir) {
        if (mParticlesAttr != null) {
            String imageName = mParticlesAttr.getTexture();
            boolean isDownload = mParticlesAttr.isDownload();
            // The bitmap is reloaded from the same directory and empty category as initProgram
            // uses and written under the texture's own name.
            Bitmap bitmap = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, "", imageName, isDownload);
            writeBitmap(drawableDir, imageName, bitmap);
        }
    }
}
