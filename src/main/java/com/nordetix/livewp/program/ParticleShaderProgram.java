/*
 * Runs a point-sprite particle system on the GPU. A fixed-size ring of interleaved per-particle
 * floats (position, color, direction, start time, size) is kept in `particles` and mirrored into a
 * VertexArray, then drawn as GL_POINTS with one bound texture. Particles arrive in batches from
 * ParticlesData, or on a timer driven by a ParticlesDataAttr; each one's direction is turned by
 * random Euler angles and scaled by a random speed factor. drawFrame runs the pipeline: seconds
 * since firstStartTime, optional spawn, useProgram, uniforms, attribute pointers, draw. The
 * transform comes from MatrixData, set up by initMatrix and changed through the
 * rotate/translate/push/pop calls.
 */
package com.nordetix.livewp.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.ParticlesAttr;
import com.nordetix.livewp.data.MatrixData;
import com.nordetix.livewp.data.ParticlesData;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.data.VertexArray;
import com.nordetix.livewp.utils.DensityUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.Geometry;
import com.nordetix.livewp.utils.op.OpenGLUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * 粒子shader程序
 */
public class ParticleShaderProgram extends EffectProgram
{
    // Uniform 常量
    protected final String U_MATRIX = "u_Matrix";
    protected final String U_COLOR = "u_Color";
    protected final String U_TEXTURE_UNIT = "u_TextureUnit";
    protected final String U_TIME = "u_Time";
    // Attribute 常量
    protected final String A_POSITION = "a_Position";
    protected final String A_COLOR = "a_Color";
    protected final String A_TEXTURE_COORDINATES="a_TextureCoordinates";
    protected final String A_DIRECTION_VECTOR="a_DirectionVector";
    protected final String A_PARTICLE_START_TIME="a_ParticleStartTime";
    protected final String A_POSITIONSIZE = "aPositionSize";
    // Uniform 位置
    private final int uMatrixLocation;
    private final int uTimeLocation;
    private final int uTextureUnitLocation;
    // Attribute 位置
    private final int aPositionLocation;
    private final int aColorLocation;
    private final int aDirectionVectorLocation;
    private final int aParticleStartTimeLocation;
    private int a_positionsize;

    /**
     * Stays -1 until setTexture or setTextureId runs; setUniforms binds whatever value it holds at
     * draw time.
     */
    private int textureId=-1;
    // Vertex Data
    private VertexArray vertexArray;
    // Particles
    private float[] particles;
    // Bytes
    private static final int BYTES_PER_FLOAT = 4;
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int COLOR_COMPONENT_COUNT = 3;
    private static final int VECTOR_COMPONENT_COUNT = 3;
    private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;
    private static final int PARTICLE_POINTSIZE = 1;
    /**
     * Each particle takes 3+3+3+1+1 = 11 floats, in the order addOneParticle writes them and
     * setAttrib reads them.
     */
    private static final int TOTAL_COMPONENT_COUNT =
            POSITION_COMPONENT_COUNT
                    + COLOR_COMPONENT_COUNT
                    + VECTOR_COMPONENT_COUNT
                    + PARTICLE_START_TIME_COMPONENT_COUNT+PARTICLE_POINTSIZE;
    /**
     * 11 floats × 4 bytes = 44 bytes from the start of one particle to the start of the next in
     * the vertex buffer.
     */
    private static final int STRIDE = (POSITION_COMPONENT_COUNT
            + COLOR_COMPONENT_COUNT
            + VECTOR_COMPONENT_COUNT
            + PARTICLE_START_TIME_COMPONENT_COUNT+PARTICLE_POINTSIZE)
            * BYTES_PER_FLOAT;
    // Time
    private long firstStartTime;
    // add Data
    private ArrayList<ParticlesData>particlesDataList;

    /**
     * Number of slots holding written particles, which is how many vertices draw() submits; it
     * rises to maxParticleCount and then stays there.
     */
    private int currentParticleCount;
    /**
     * Ring write index: the next slot to fill, wrapping to 0, so once the ring is full the oldest
     * particle is overwritten.
     */
    private int nextParticle;
    private final Random random=new Random();
    //algorithm
    private float[] rotationMatrix = new float[16];
    /**
     * Replaced by a reference to the ParticlesData direction array on each add; multiplyMV reads
     * four elements from it, so that array needs at least four.
     */
    private float[] directionVector ={0.0f,0.0f,0.0f,0.0f};
    private float[] resultVector=new float[4];

    // MatrixData
    private MatrixData matrixData;
    // maxParticleCount
    private int maxParticleCount=100;

    private int windowWidth,windowHeigth;


    private PicMoveData picMoveData=null;

    /**
     * Time in seconds of the last spawn check that passed; addOneTimeParticles, addTest and
     * timeTest all share it.
     */
    private float lastTime=0;
    /**
     * Integer.MAX_VALUE as a float interval, so addOneTimeParticles never spawns until
     * initParticlesData supplies a real interval.
     */
    private float onetimes=Integer.MAX_VALUE;

    private ParticlesAttr.ParticlesDataAttr pdAttr=null;

    /**
     * 1.初始化粒子系统
     * 2.获取uniform与attribute位置
     * @param context
     */
    public ParticleShaderProgram(Context context) {
        // The superclass builds `program` from the two raw shaders; every location lookup below
        // reads it, so they have to come after this call.
        super(context, R.raw.vertex_particle_shader,R.raw.fragment_particle_shader);

        // windowWidth , windowHeight;
        windowWidth= DensityUtil.getWindowWidth(context);
        windowHeigth= DensityUtil.getWindowHeigth(context);
        // MatrixData
        matrixData=new MatrixData();

        // 1.粒子系统初始化
        initParticleSystem();
        //2.获取Uniform
        uMatrixLocation = GLES20.glGetUniformLocation(program, U_MATRIX);
        // GLES20 returns -1 for a name the linked program does not use; calls that set a uniform
        // or attribute at -1 are ignored by GL.
        uTimeLocation = GLES20.glGetUniformLocation(program, U_TIME);
        uTextureUnitLocation = GLES20.glGetUniformLocation(program, U_TEXTURE_UNIT);
        //2.获取Attribute
        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
        aColorLocation = GLES20.glGetAttribLocation(program, A_COLOR);
        aDirectionVectorLocation = GLES20.glGetAttribLocation(program, A_DIRECTION_VECTOR);
        aParticleStartTimeLocation = GLES20.glGetAttribLocation(program, A_PARTICLE_START_TIME);
        a_positionsize=GLES20.glGetAttribLocation(program, A_POSITIONSIZE);
    }


    /**
     * Sizes the ring for the current maxParticleCount (100 during construction) and starts the
     * clock that drawFrame measures from.
     */
    public void initParticleSystem() {
        particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
        vertexArray = new VertexArray(particles);
        // 记录开始时间
        firstStartTime = System.nanoTime();
    }

    /**
     * Allocates a new array and VertexArray, so all existing particles are dropped and both
     * counters start over; the clock is not reset.
     */
    public void setMaxParticleCount(int count){
        this.maxParticleCount=count;
        particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
        vertexArray = new VertexArray(particles);
        nextParticle = 0;
        currentParticleCount = 0;
    }

    /**
     * 向shader 传入数据
     * @param currentTime
     */
    public void setUniforms(float currentTime) {
        // The matrix is whatever MatrixData holds at this moment, so rotate/translate calls must
        // happen before this to take effect in the frame.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, getFinalMatrix(), 0);
        GLES20.glUniform1f(uTimeLocation, currentTime);
        // ---打开纹理单元0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // ---将纹理id绑定到此单元
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // ---将fragment的uniform变量设置为纹理0
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    public int getPositionAttributeLocation()
    {
        return aPositionLocation;
    }

    public int getColorAttributeLocation()
    {
        return aColorLocation;
    }

    public int getDirectionVectorAttributeLocation()
    {
        return aDirectionVectorLocation;
    }

    public int getParticleStartTimeAttributeLocation()
    {
        return aParticleStartTimeLocation;
    }

    public int getPositionsizeLocation(){
        return a_positionsize;
    }

    /**
     * Unlike setMaxParticleCount, this keeps the same VertexArray and overwrites its contents with
     * the freshly zeroed array.
     */
    public void clearParticle(){
        particles=null;
        particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
        nextParticle=0;
        currentParticleCount=0;
        vertexArray.clearBuffer(particles);
    }


    /**
     * 通过 {@link #addOneParticle}把参数转移到当前粒子集合中
     *
     * @param particlesData
     * @param currentTime
     */
    public void addParticles(ParticlesData particlesData,float currentTime){
        // Every particle in the batch gets `currentTime` as its start time; the start time stored
        // in particlesData is not read here. Position, color and size are the same for the whole
        // batch, and only direction and speed vary.
        final float startTime=currentTime;
        // 总数量
        final int count=particlesData.getCount();
        // 方向向量的改变
        final float angleVariance=particlesData.getAngleVariance();
        // 速度的变化
        final float speedVariance=particlesData.getSpeedVariance();

        Geometry.Vector thisDirection;
        // 绕x、y、z轴的旋转角度
        float xRotate,yRotate,zRotate;
        for (int i = 0; i < count; i++) {
            // 生成矩阵，相当于一个旋转向量
            float[] currentDirectionVector=particlesData.getDirectionVector();
            // The field now aliases the caller's array; multiplyMV only reads from it, so the
            // array is not changed.
            directionVector=currentDirectionVector;

            // Each angle is drawn from [-angleVariance/2, angleVariance/2) degrees; for example,
            // angleVariance 5 gives a tilt of up to ±2.5° about each axis.
            xRotate=(random.nextFloat()-0.5f)*angleVariance;
            yRotate=(random.nextFloat()-0.5f)*angleVariance;
            zRotate=(random.nextFloat()-0.5f)*angleVariance;
            Matrix.setRotateEulerM(rotationMatrix, 0, xRotate, yRotate, zRotate);

            //rotationMatrix * directionVector
            Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

            // The factor lies in [1, 1+speedVariance); with speedVariance 1.0, a particle moves at
            // between 1× and nearly 2× the base direction length.
            float speedAdjustment=1f+random.nextFloat()*speedVariance;
            thisDirection=new Geometry.Vector(resultVector[0]*speedAdjustment,
                    resultVector[1]*speedAdjustment,resultVector[2]*speedAdjustment);

            addOneParticle(particlesData.getPosition(), particlesData.getColor(), thisDirection, startTime, particlesData.getParticleSize());
        }


    }


    public void addParticles(ParticlesData particlesData){
        // Same as the overload above, except the start time comes from particlesData itself.
        final float startTime=particlesData.getStartTime();
        // 总数量
        final int count=particlesData.getCount();
        // 方向向量的改变
        final float angleVariance=particlesData.getAngleVariance();
        // 速度的变化
        final float speedVariance=particlesData.getSpeedVariance();

        Geometry.Vector thisDirection;
        // 绕x、y、z轴的旋转角度
        float xRotate,yRotate,zRotate;
        for (int i = 0; i < count; i++) {
            // 生成矩阵，相当于一个旋转向量
            float[] currentDirectionVector=particlesData.getDirectionVector();
            directionVector=currentDirectionVector;

            xRotate=(random.nextFloat()-0.5f)*angleVariance;
            yRotate=(random.nextFloat()-0.5f)*angleVariance;
            zRotate=(random.nextFloat()-0.5f)*angleVariance;
            Matrix.setRotateEulerM(rotationMatrix, 0, xRotate, yRotate, zRotate);

            //rotationMatrix * directionVector
            Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

            // a*1+(b-a)*rand(0~1)

            float speedAdjustment=1f+random.nextFloat()*speedVariance;
            thisDirection=new Geometry.Vector(resultVector[0]*speedAdjustment,
                    resultVector[1]*speedAdjustment,resultVector[2]*speedAdjustment);

            addOneParticle(particlesData.getPosition(), particlesData.getColor(), thisDirection, startTime, particlesData.getParticleSize());
        }
    }

    /**
     * Keeps a reference to the list and adds exactly one particle per entry, each with that
     * entry's own start time; the entries' count is not read.
     */
    public void addParticlesList(ArrayList<ParticlesData> particlesDataList ){
        this.particlesDataList=particlesDataList;
        for (int i = 0; i < particlesDataList.size(); i++) {
            final ParticlesData particlesData=particlesDataList.get(i);
            final float startTime=particlesData.getStartTime();

            // 方向向量的改变
            final float angleVariance=particlesData.getAngleVariance();
            // 速度的变化
            final float speedVariance=particlesData.getSpeedVariance();

            Geometry.Vector thisDirection;
            // 绕x、y、z轴的旋转角度
            float xRotate,yRotate,zRotate;
            // 生成矩阵，相当于一个旋转向量
            float[] currentDirectionVector=particlesData.getDirectionVector();
            directionVector=currentDirectionVector;

            xRotate=(random.nextFloat()-0.5f)*angleVariance;
            yRotate=(random.nextFloat()-0.5f)*angleVariance;
            zRotate=(random.nextFloat()-0.5f)*angleVariance;
            Matrix.setRotateEulerM(rotationMatrix, 0, xRotate, yRotate, zRotate);

            //rotationMatrix * directionVector
            Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);

            // a*1+(b-a)*rand(0~1)

            float speedAdjustment=1f+random.nextFloat()*speedVariance;
            thisDirection=new Geometry.Vector(resultVector[0]*speedAdjustment,
                    resultVector[1]*speedAdjustment,resultVector[2]*speedAdjustment);

            addOneParticle(particlesData.getPosition(), particlesData.getColor(), thisDirection, startTime, particlesData.getParticleSize());
        }
    }


    /**
     * Writes one particle into slot `nextParticle`. With maxParticleCount 100, the 101st call
     * writes slot 0 at offset 0, replacing the oldest particle, while currentParticleCount stays
     * at 100. Slot 3 starts at float offset 3 × 11 = 33.
     */
    private void addOneParticle(Geometry.Point position,int color,
                                Geometry.Vector direction, float particleStartTime, float size){
        final int particleOffset=nextParticle*TOTAL_COMPONENT_COUNT;
        int currentOffset=particleOffset;
        nextParticle++;
        if(currentParticleCount<maxParticleCount){
            currentParticleCount++;
        }
        // Wrapping happens right after the increment, so nextParticle always stays in [0,
        // maxParticleCount).
        if (nextParticle==maxParticleCount) {
            nextParticle=0;
        }
        particles[currentOffset++] = position.x;
        particles[currentOffset++] = position.y;
        particles[currentOffset++] = position.z;


        // Color.red/green/blue pull out the 0–255 channels, and dividing by 255 maps them to 0–1;
        // alpha is not stored.
        particles[currentOffset++] = Color.red(color) / 255f;
        particles[currentOffset++] = Color.green(color) / 255f;
        particles[currentOffset++] = Color.blue(color) / 255f;

        particles[currentOffset++] = direction.x;
        particles[currentOffset++] = direction.y;
        particles[currentOffset++] = direction.z;


        particles[currentOffset++] = particleStartTime;

        particles[currentOffset++] = size;

        // Uploads only this particle's 11 floats at its offset instead of the whole array.
        vertexArray.updateBuffer(particles, particleOffset, TOTAL_COMPONENT_COUNT);
    }

    /**
     * Float offsets 0, 3, 6, 9, 10 inside each 44-byte record line up with position, color,
     * direction, start time and size as addOneParticle lays them out.
     */
    public void setAttrib(){
        int dataOffset=0;
        vertexArray.setVertexAttribPointer(dataOffset, getPositionAttributeLocation(), POSITION_COMPONENT_COUNT, STRIDE);
        dataOffset+=POSITION_COMPONENT_COUNT;

        vertexArray.setVertexAttribPointer(dataOffset, getColorAttributeLocation(), COLOR_COMPONENT_COUNT, STRIDE);
        dataOffset+=COLOR_COMPONENT_COUNT;

        vertexArray.setVertexAttribPointer(dataOffset, getDirectionVectorAttributeLocation(), VECTOR_COMPONENT_COUNT, STRIDE);
        dataOffset+=VECTOR_COMPONENT_COUNT;

        vertexArray.setVertexAttribPointer(dataOffset, getParticleStartTimeAttributeLocation(), PARTICLE_START_TIME_COMPONENT_COUNT, STRIDE);
        dataOffset+=PARTICLE_START_TIME_COMPONENT_COUNT;

        vertexArray.setVertexAttribPointer(dataOffset, getPositionsizeLocation(), PARTICLE_POINTSIZE, STRIDE);
    }

    public void draw(){
        // Slots fill from 0 upward and the count only reaches the maximum once every slot is
        // written, so the first currentParticleCount vertices are always written particles.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentParticleCount);
    }



    /**
     * Rotates the current MatrixData matrix about the z axis.
     */
    public void setRotation(float angle) {
        matrixData.rotate(angle, 0, 0, 1);

    }

    public void setTranslate(float dx, float dy, float dz) {
        matrixData.translate(dx, dy, dz);

    }
    // 矩阵进栈
    public void pushMatrix() {
        // Saves the current matrix so that rotate/translate calls can be undone with popMatrix.
        matrixData.pushMatrix();
    }

    // 矩阵出栈
    public void popMatrix() {
        matrixData.popMatrix();
    }

    public void setDrawData(PicMoveData gifMoveData) {
        this.picMoveData = gifMoveData;
    }

    @Override
    public void drawFrame(){
        // Source color is added unscaled while the destination is scaled by (1 - source alpha),
        // which suits colors already multiplied by alpha; blending itself is not enabled here.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Nanoseconds are turned into seconds from construction, e.g. 2 500 000 000 ns → 2.5 s.
        // The same value drives spawning and u_Time, and spawning comes first so new particles are
        // in the buffer for this frame's draw.
        final float currentTime=(System.nanoTime()-firstStartTime)/1000000000.0f;

        // 1.定时添加粒子
        addOneTimeParticles(currentTime);
        //2.使用程序
        useProgram();
        //3.向Uniform中填充数据
        setUniforms(currentTime);
        //4.设置Attrib
        setAttrib();

        //5.绘制

        draw();
    }


    /**
     * A null argument keeps the earlier settings. A non-null one resizes the ring, which clears
     * it, and sets the spawn interval.
     */
    public void initParticlesData(ParticlesAttr.ParticlesDataAttr pdAttr){
        this.pdAttr=pdAttr;
        if (this.pdAttr!=null) {
            this.setMaxParticleCount(this.pdAttr.getMaxCount());

            this.onetimes=this.pdAttr.getOnetimes();
        }

    }

    public void addOneTimeParticles(float currentTime){
        // With onetimes 0.5 and lastTime 1.0, the next spawn happens on the first frame after 1.5
        // s; lastTime moves forward even when pdAttr is null.
        if (currentTime-lastTime>onetimes) {
            if (pdAttr!=null) {
                // Pixel x is nextInt(X1) × X2 + X3; for example, X1 = 10, X2 = 100, X3 = 40 gives
                // 40, 140 … 940 before conversion to GL space. Size uses the same scheme.
                // Random.nextInt throws IllegalArgumentException unless its bound is positive. The
                // 0 passed as start time is overridden by currentTime in addParticles.
                ParticlesData particlesData=new ParticlesData(new Geometry.Point(CoordinateConvert.toGLX(random
                        .nextInt(pdAttr.getRandonX1())*pdAttr.getRandonX2()+pdAttr.getRandonX3()),
                        CoordinateConvert.toGLY(random.nextInt(pdAttr.getRandonY1())*pdAttr.getRandonY2()+pdAttr.getRandonY3()), 0), Color.rgb(255,255,255),
                        pdAttr.getDirection(), pdAttr.getAngleVariance(),
                        pdAttr.getSpeedVariance(), 0, pdAttr.getCount(),
                        random.nextInt(pdAttr.getSizeRandon1())*pdAttr.getSizeRandon2()+pdAttr.getSizeRandon3());
                this.addParticles(particlesData,currentTime);
            }
            lastTime = currentTime;
        }


    }

    /**
     * 实时添加下落
     * @param currentTime
     */
    public void addTest(float currentTime){
        // 每隔0.2秒生成一个下落的粒子
        if (currentTime-lastTime>0.2f) {
            // Adds one white particle whenever more than 0.2 s have passed, at a random x in [0,
            // 1080) pixels on row 0, with direction (0, -0.2, 0), 5° angle variance and size 30 +
            // 3·[0, 19], i.e. 30 to 87.
            this.addParticles(new ParticlesData(new Geometry.Point(CoordinateConvert.toGLX(random.nextInt(1080)),CoordinateConvert.toGLY(0), 0), Color.rgb(255,255,255),
                    new float[]{0,-0.2f,0,0.0f}, 5.0f, 1.0f, currentTime, 1, 30f+random.nextInt(20)*3f));
            lastTime=currentTime;
        }

    }


    public void timeTest(float currentTime){
        // 每隔0.1秒生成一个上升的粒子

        if (currentTime-lastTime>0.1f) {

            // Adds one white particle whenever more than 0.1 s have passed, starting within 100
            // pixels of windowHeigth, with direction (0, 0.2, 0), no angular spread and size 15 +
            // 2·[0, 9], i.e. 15 to 33.
            this.addParticles(new ParticlesData(new Geometry.Point(CoordinateConvert.toGLX(random.nextInt(1080)),CoordinateConvert.toGLY(windowHeigth-random.nextInt(100)), 0), Color.rgb(255,255,255),
                    new float[]{0,0.2f,0,0.0f}, 0.0f, 1.0f, currentTime, 1, 15f+random.nextInt(10)*2f));
            lastTime=currentTime;
        }


    }




    @Override
    public void initMatrix(float ratio) {
        // x spans [-ratio, ratio] and y spans [-1, 1]. The camera at z = 3 looks at the origin, so
        // z = 0 particles sit at depth 3, inside the near/far range of 1 to 10.
        matrixData.setProjectOrtho(-ratio, ratio, -1, 1, 1, 10);
        matrixData.setCamera(0, 0, 3, 0, 0, 0, 0, 1, 0);

    }

    public float[] getFinalMatrix() {
        return matrixData.getFinalMatrix();

    }



    public int getTexture(){
        return this.textureId;
    }

    public void setTexture(Bitmap bgBitmap){
        // Makes a GL texture from the bitmap through OpenGLUtils, which issues GL calls, so this
        // must run on the thread that owns the GL context.
        textureId = OpenGLUtils.loadTexture(bgBitmap, OpenGLUtils.NO_TEXTURE);
    }


    public void setTextureId(int textureId){
        this.textureId = textureId;
    }


    /**
     * Nanosecond base of drawFrame's clock, so callers can compute times on the same scale as the
     * particle start times.
     */
    public long getFirstStartTime(){
        return firstStartTime;
    }


}
