/*
 * Renders a GPU particle effect as textured points, with the whole layer's alpha rising and
 * falling from frame to frame. Particles live in a fixed-capacity float array used as a ring
 * buffer of 11 floats each. Each write is mirrored into a VertexArray. The spawning methods give
 * every particle a randomized direction and speed, then hand it to addOneParticle. Each drawFrame
 * call takes seconds since firstStartTime, steps the alpha and may spawn a meteor, then binds the
 * program, sets uniforms and attribute pointers, and draws the live points. initMatrix must run
 * before drawing so the final matrix has a projection and camera.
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
 * The shader program comes from the EffectProgram constructor; program and useProgram are
 * inherited from it.
 */
public class ParticleAlphaProgram extends EffectProgram {
    private final Random random            = new Random();
    /**
     * Interleaved CPU copy of all particle slots, maxParticleCount * 11 floats; it is replaced by
     * a new array, never resized, when capacity changes or particles are cleared.
     */
    private       float[]         particles;
    /**
     * System.nanoTime base; drawFrame's clock counts seconds from here, so u_Time and the start
     * times of spawned particles share one clock.
     */
    private long    firstStartTime;
    /**
     * Slot index for the next write; it wraps back to 0 when it reaches maxParticleCount.
     */
    private int     nextParticle;

    private float[] rotationMatrix  = new float[ 16 ];
    /**
     * Replaced in every spawn loop by the source data's own array, so the rotation reads the
     * caller's vector.
     */
    private float[] directionVector = new float[ 4 ];
    private float[] resultVector    = new float[ 4 ];

    private int maxParticleCount     = 100;
    /**
     * Number of filled slots, from 0 up to maxParticleCount; draw uses it as the point count.
     */
    private int currentParticleCount;

    protected final String U_MATRIX;
    protected final String U_COLOR;
    protected final String U_TEXTURE_UNIT;
    protected final String U_TIME;

    protected final String A_POSITION;
    protected final String A_COLOR;
    protected final String A_TEXTURE_COORDINATES;
    protected final String A_DIRECTION_VECTOR;
    protected final String A_PARTICLE_START_TIME;

    protected final String A_POSITIONSIZE;
    private         int    textureId;

    private MatrixData matrixData;

    private final int uMatrixLocation;
    private final int uTimeLocation;
    private final int uTextureUnitLocation;

    private final int aPositionLocation;
    private final int aColorLocation;
    private final int aDirectionVectorLocation;
    private final int aParticleStartTimeLocation;

    private VertexArray vertexArray;
    private int         alphaValueHandle;
    /**
     * Whole-layer alpha sent to the shader's alphaValue uniform. The -0.01 start step never
     * applies, because alphaValue starts at 1 and the first frame switches it to -0.005.
     */
    float   alphaValue   = 1f;
    float   alphaIncreate = -0.01f;
    private PicMoveData                    picMoveData        = null;
    /**
     * Time of the last spawn, shared by addOneTimeParticles, addTest, addMeteorTest and timeTest,
     * so running two of them resets each other's interval.
     */
    private float                          lastTime           = 0.f;
    /**
     * Spawn interval in seconds for addOneTimeParticles; the default of about 2.1e9 s means
     * nothing spawns until initParticlesData sets a real interval.
     */
    private float                          onetimes           = 2147483647f;
    private ParticlesAttr.ParticlesDataAttr pdAttr             = null;
    private ArrayList< ParticlesData >      particlesDataList;
    private int                            a_positionsize;
    private int                            windowWidth;
    private int                            windowHeigth;

    private static final int BYTES_PER_FLOAT             = 4;
    private static final int POSITION_COMPONENT_COUNT    = 3;             //顶点分量数目(位置)
    private static final int COLOR_COMPONENT_COUNT       = 3;                 //颜色分量数目
    private static final int VECTOR_COMPONENT_COUNT      = 3;                 //方向向量分量数目
    private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;           //特征开始时间分量数目
    private static final int PARTICLE_POINTSIZE          = 1;                                  // 粒子大小

    /**
     * Float layout of one particle: position 0-2, color 3-5, direction 6-8, start time 9, point
     * size 10.
     */
    private static final int TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT
                                                     + VECTOR_COMPONENT_COUNT + PARTICLE_START_TIME_COMPONENT_COUNT
                                                     + PARTICLE_POINTSIZE;//所有分量数目之和  总共11

    /**
     * 11 * 4 = 44 bytes from one particle to the next, the stride used by every attribute pointer.
     */
    private static final int STRIDE = TOTAL_COMPONENT_COUNT * BYTES_PER_FLOAT;//步长 总共11个分量 * 每个分量4个字节

    public ParticleAlphaProgram( Context context ) {
        super( context, R.raw.vertex_particle_alpha_shader, R.raw.fragment_particle_alpha_shader );
        U_MATRIX = "u_Matrix";
        U_COLOR = "u_Color";
        U_TEXTURE_UNIT = "u_TextureUnit";
        U_TIME = "u_Time";

        A_POSITION = "a_Position";
        A_COLOR = "a_Color";
        A_TEXTURE_COORDINATES = "a_TextureCoordinates";
        A_DIRECTION_VECTOR = "a_DirectionVector";
        A_PARTICLE_START_TIME = "a_ParticleStartTime";
        A_POSITIONSIZE = "aPositionSize";
        textureId = -1;

        // Pixel sizes used as bounds for random spawn positions in the test spawners.
        windowWidth = DensityUtil.getWindowWidth( context );
        windowHeigth = DensityUtil.getWindowHeigth( context );
        matrixData = new MatrixData();
        // Allocates the default 100-slot buffer and starts the clock before the uniform and
        // attribute locations are looked up.
        initParticleSystem();

        uMatrixLocation = GLES20.glGetUniformLocation( program, U_MATRIX );
        uTimeLocation = GLES20.glGetUniformLocation( program, U_TIME );
        uTextureUnitLocation = GLES20.glGetUniformLocation( program, U_TEXTURE_UNIT );
        aPositionLocation = GLES20.glGetAttribLocation( program, A_POSITION );
        aColorLocation = GLES20.glGetAttribLocation( program, A_COLOR );
        aDirectionVectorLocation = GLES20.glGetAttribLocation( program, A_DIRECTION_VECTOR );
        aParticleStartTimeLocation = GLES20.glGetAttribLocation( program, A_PARTICLE_START_TIME );
        alphaValueHandle = GLES20.glGetUniformLocation( program, "alphaValue" );
        a_positionsize = GLES20.glGetAttribLocation( program, A_POSITIONSIZE );
    }

    /**
     * Allocates a zeroed buffer at the current capacity and restarts the clock; nextParticle and
     * currentParticleCount are left unchanged.
     */
    public void initParticleSystem(  ) {
        particles = new float[ maxParticleCount * TOTAL_COMPONENT_COUNT ];//每种粒子特征
        vertexArray = new VertexArray( particles );
        firstStartTime = System.nanoTime();
    }

    /**
     * Drops every existing particle, because both the array and the VertexArray are rebuilt, and
     * restarts slot counting; firstStartTime is kept. maxcount must be positive, otherwise
     * addOneParticle has no slot to write.
     */
    public void setMaxParticleCount( int maxcount ) {
        maxParticleCount = maxcount;
        particles = new float[ maxParticleCount * TOTAL_COMPONENT_COUNT ];//每种粒子特征
        vertexArray = new VertexArray( particles );
        nextParticle = 0;
        currentParticleCount = 0;
    }

    /**
     * The program must already be in use, as drawFrame ensures by calling useProgram first; the
     * texture is bound on unit 0 and the sampler uniform is pointed at that unit.
     */
    public void setUniforms( float elapsedSeconds ) {//设置对于所有粒子不变化的特征

        GLES20.glUniformMatrix4fv( uMatrixLocation, 1, false, getFinalMatrix(), 0 );

        GLES20.glUniform1f( uTimeLocation, elapsedSeconds );//当前经过的时间
        GLES20.glUniform1f( alphaValueHandle, alphaValue );
        //纹理
        GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureId );
        GLES20.glUniform1i( uTextureUnitLocation, 0 );

    }

    public int getPositionAttributeLocation(  ) {
        return aPositionLocation;
    }

    public int getColorAttributeLocation(  ) {
        return aColorLocation;
    }

    public int getDirectionVectorAttributeLocation(  ) {
        return aDirectionVectorLocation;
    }

    public int getParticleStartTimeAttributeLocation(  ) {
        return aParticleStartTimeLocation;
    }

    public int getPositionsizeLocation(  ) {
        return a_positionsize;
    }

    /**
     * The fresh array is all zeros and both counters reset, so draw issues zero points until
     * particles are added again.
     */
    public void clearParticle( ) {
        particles = null;
        particles = new float[ maxParticleCount * TOTAL_COMPONENT_COUNT ];
        nextParticle = 0;
        currentParticleCount = 0;
        vertexArray.clearBuffer( particles );
    }

    /**
     * Works like the overload below, except that every particle gets queueAddTime as its start
     * time instead of the data's own; addOneTimeParticles relies on this because it builds its
     * data with start time 0.
     */
    public void addParticles( ParticlesData particlesData, float queueAddTime ) {
        final float currentTime = queueAddTime;
        final int count = particlesData.getCount();
        final float angleVariance = particlesData.getAngleVariance();
        final float speedVariance = particlesData.getSpeedVariance();
        for ( int i = 0; i < count; i++ ) {
            float[] directionVector = particlesData.getDirectionVector();
            this.directionVector = directionVector;
            // Each Euler angle is uniform in (-angleVariance/2, angleVariance/2) degrees: with 5,
            // each axis turns less than 2.5 degrees, and with 0 the matrix is the identity and the
            // direction is kept.
            Matrix.setRotateEulerM( rotationMatrix, 0, ( random.nextFloat() - 0.5f ) * angleVariance,
                    ( random.nextFloat() - 0.5f ) * angleVariance,
                    ( random.nextFloat() - 0.5f ) * angleVariance );//determine a rotation based on Euler angles.

            // multiplyMV reads four floats, so every direction array needs a fourth component; the
            // spawners here pass 0 for it.
            Matrix.multiplyMV( resultVector, 0, rotationMatrix, 0, this.directionVector, 0 );//计算更新后的directionVector

            // The factor lies in [1, 1 + speedVariance); with speedVariance 1 a particle moves up
            // to almost twice the base speed.
            final float speedAdjustment = 1f + random.nextFloat() * speedVariance;

            Geometry.Vector thisDirection = new Geometry.Vector( resultVector[ 0 ] * speedAdjustment,
                    resultVector[ 1 ] * speedAdjustment,
                    resultVector[ 2 ] * speedAdjustment );//speed的大小,更新directionVector
            addOneParticle( particlesData.getPosition(), particlesData.getColor(), thisDirection, currentTime,
                    particlesData.getParticleSize() );

        }
    }

    /**
     * Emits getCount particles that share position, color, size and start time, each with its own
     * randomized direction and speed.
     */
    public void addParticles( ParticlesData particlesData ) {
        final float currentTime = particlesData.getStartTime();
        final int count = particlesData.getCount();
        final float angleVariance = particlesData.getAngleVariance();
        final float speedVariance = particlesData.getSpeedVariance();
        for ( int i = 0; i < count; i++ ) {
            float[] directionVector = particlesData.getDirectionVector();
            this.directionVector = directionVector;
            Matrix.setRotateEulerM( rotationMatrix, 0, ( random.nextFloat() - 0.5f ) * angleVariance,
                    ( random.nextFloat() - 0.5f ) * angleVariance,
                    ( random.nextFloat() - 0.5f ) * angleVariance );//determine a rotation based on Euler angles.

            Matrix.multiplyMV( resultVector, 0, rotationMatrix, 0, this.directionVector, 0 );//计算更新后的directionVector

            final float speedAdjustment = 1f + random.nextFloat() * speedVariance;

            Geometry.Vector thisDirection = new Geometry.Vector( resultVector[ 0 ] * speedAdjustment,
                    resultVector[ 1 ] * speedAdjustment,
                    resultVector[ 2 ] * speedAdjustment );//speed的大小,更新directionVector
            addOneParticle( particlesData.getPosition(), particlesData.getColor(), thisDirection, currentTime,
                    particlesData.getParticleSize() );
        }
    }

    /**
     * Adds exactly one particle per list entry, ignoring each entry's count, and keeps a reference
     * to the list in particlesDataList.
     */
    public void addParticlesList( ArrayList< ParticlesData > list ) {
        particlesDataList = list;
        for ( int i = 0; i < list.size(); i++ ) {
            ParticlesData particlesData = list.get( i );
            final float currentTime = particlesData.getStartTime();
            final float angleVariance = particlesData.getAngleVariance();
            final float speedVariance = particlesData.getSpeedVariance();
            float[] directionVector = particlesData.getDirectionVector();
            this.directionVector = directionVector;
            Matrix.setRotateEulerM( rotationMatrix, 0, ( random.nextFloat() - 0.5f ) * angleVariance,
                    ( random.nextFloat() - 0.5f ) * angleVariance,
                    ( random.nextFloat() - 0.5f ) * angleVariance );//determine a rotation based on Euler angles.

            Matrix.multiplyMV( resultVector, 0, rotationMatrix, 0, this.directionVector, 0 );//计算更新后的directionVector

            final float speedAdjustment = 1f + random.nextFloat() * speedVariance;

            Geometry.Vector thisDirection = new Geometry.Vector( resultVector[ 0 ] * speedAdjustment,
                    resultVector[ 1 ] * speedAdjustment,
                    resultVector[ 2 ] * speedAdjustment );//speed的大小,更新directionVector
            addOneParticle( particlesData.getPosition(), particlesData.getColor(), thisDirection, currentTime,
                    particlesData.getParticleSize() );
        }
    }

    /**
     * Writes one particle into the ring. With capacity 100, after 100 calls nextParticle is back
     * to 0 and the count stays at 100, so the 101st call overwrites slot 0.
     */
    private void addOneParticle( Geometry.Point position, int color, Geometry.Vector thisDirection, float currentTime, float particlesize ) {
        final int particleOffset = nextParticle * TOTAL_COMPONENT_COUNT;
        int currentOffset = particleOffset;
        nextParticle++;

        // Count saturates at capacity; after the ring wraps, new particles replace old ones
        // instead of adding points.
        if ( currentParticleCount < maxParticleCount )
            currentParticleCount++;

        // Wrap happens right after the increment, so the slot computed above is always below
        // capacity.
        if ( nextParticle == maxParticleCount )
            nextParticle = 0;

        particles[ currentOffset++ ] = position.x;
        particles[ currentOffset++ ] = position.y;
        particles[ currentOffset++ ] = position.z;

        // Color channels are scaled from 0-255 to 0-1, e.g. 255 gives 1.0 and 128 about 0.502.
        particles[ currentOffset++ ] = Color.red( color ) / 255f;
        particles[ currentOffset++ ] = Color.green( color ) / 255f;
        particles[ currentOffset++ ] = Color.blue( color ) / 255f;

        particles[ currentOffset++ ] = thisDirection.x;
        particles[ currentOffset++ ] = thisDirection.y;
        particles[ currentOffset++ ] = thisDirection.z;

        particles[ currentOffset++ ] = currentTime;
        particles[ currentOffset++ ] = particlesize;

        // Only this particle's 11 floats, starting at its own offset, are pushed to the buffer.
        vertexArray.updateBuffer( particles, particleOffset, TOTAL_COMPONENT_COUNT );//将该粒子的数据写入顶点缓冲
    }

    /**
     * Offsets advance in floats as 0, 3, 6, 9, 10, matching the order addOneParticle writes; the
     * two must change together.
     */
    public void setAttrib(  ) {
        int dataOffset = 0;
        vertexArray.setVertexAttribPointer( dataOffset, getPositionAttributeLocation(), POSITION_COMPONENT_COUNT,
                STRIDE );

        dataOffset += POSITION_COMPONENT_COUNT;
        vertexArray.setVertexAttribPointer( dataOffset, getColorAttributeLocation(), COLOR_COMPONENT_COUNT,
                STRIDE );

        dataOffset += COLOR_COMPONENT_COUNT;
        vertexArray.setVertexAttribPointer( dataOffset, getDirectionVectorAttributeLocation(),
                VECTOR_COMPONENT_COUNT, STRIDE );

        dataOffset += VECTOR_COMPONENT_COUNT;
        vertexArray.setVertexAttribPointer( dataOffset, getParticleStartTimeAttributeLocation(),
                PARTICLE_START_TIME_COMPONENT_COUNT,
                STRIDE );
        dataOffset += PARTICLE_START_TIME_COMPONENT_COUNT;
        vertexArray
                .setVertexAttribPointer( dataOffset, getPositionsizeLocation(), PARTICLE_POINTSIZE, STRIDE );
    }

    /**
     * Draws slots 0 to currentParticleCount - 1, which after the ring has wrapped is the whole
     * buffer.
     */
    public void draw(  ) {
        GLES20.glDrawArrays( GLES20.GL_POINTS, 0, currentParticleCount );
    }

    /**
     * Rotates about the z axis, which is the screen plane under the camera set in initMatrix.
     */
    public void setRotation( float angle ) {
        matrixData.rotate( angle, 0f, 0f, 1f );
    }

    public void setTranslate( float x, float y, float z ) {
        matrixData.translate( x, y, z );
    }

    public void pushMatrix(  ) {
        matrixData.pushMatrix();
    }

    public void popMatrix(  ) {
        matrixData.popMatrix();
    }

    public void setDrawData( PicMoveData paramPicMoveData ) {
        picMoveData = paramPicMoveData;
    }

    @Override
    public void drawFrame(  ) {
        // Blends as source * source alpha + destination * destination alpha, so overlapping
        // particles accumulate.
        GLES20.glBlendFunc( GLES20.GL_SRC_ALPHA, GLES20.GL_DST_ALPHA );
        // Nanoseconds to seconds; e.g. 2,500,000,000 ns since start gives 2.5.
        float currentTime = ( System.nanoTime() - firstStartTime ) / 1000000000f;
        // Spawning happens before setAttrib and draw, so a new particle is part of this frame's
        // buffer.
        addMeteorTest( currentTime );
        useProgram();
        setUniforms( currentTime );
        setAttrib();
        draw();
    }

    /**
     * A null argument changes nothing; otherwise the buffer is rebuilt at the configured capacity,
     * which drops current particles, and the spawn interval is set.
     */
    public void initParticlesData( ParticlesAttr.ParticlesDataAttr particlesDataAttr ) {

        pdAttr = particlesDataAttr;
        if ( pdAttr != null ) {
            setMaxParticleCount( pdAttr.getMaxCount() );
            onetimes = pdAttr.getOnetimes();
        }

    }

    /**
     * Flips direction at the bounds, so alpha steps by 0.005 per frame, taking about 200 frames
     * from 1 to 0 and about as many back. Because the flip is checked before the step, alpha can
     * pass a bound by up to one step.
     */
    private void changeAlphaIncreate(  ) {
        if ( alphaValue <= 0.0 )
            alphaIncreate = 0.005f;
        if ( alphaValue >= 1.0f )
            alphaIncreate = -0.005f;
    }

    /**
     * Spawns one batch when more than onetimes seconds have passed since lastTime, using the
     * ranges from pdAttr.
     */
    public void addOneTimeParticles( float currentTime ) {
        if ( currentTime - lastTime > onetimes ) {
            if ( pdAttr != null ) {
                // Position and size follow nextInt(a) * b + c: e.g. a = 10, b = 50, c = 20 gives
                // pixel x from 20 to 470 in steps of 50 before conversion to GL coordinates.
                // nextInt throws unless each bound is positive.
                ParticlesData particlesData = new ParticlesData( new Geometry.Point( CoordinateConvert.toGLX( random.nextInt(
                        pdAttr.getRandonX1() ) * pdAttr.getRandonX2() + pdAttr.getRandonX3() ),
                        CoordinateConvert.toGLY( random.nextInt( pdAttr.getRandonY1() ) * pdAttr
                                .getRandonY2() + pdAttr.getRandonY3() ), 0.0f ), Color.rgb( 255, 255,
                        255 ), pdAttr.getDirection(), pdAttr.getAngleVariance(), pdAttr.getSpeedVariance(),
                        0f, pdAttr.getCount(), random.nextInt( pdAttr.getSizeRandon1() ) * pdAttr
                        .getSizeRandon2() + pdAttr.getSizeRandon3() );
                addParticles( particlesData, currentTime );
            }
            // lastTime advances even when pdAttr is null, so the interval keeps running.
            lastTime = currentTime;
        }
    }

    /**
     * Every 0.2 s adds one particle at a random pixel x with pixel y 0, heading along negative y
     * with 5 degrees of angle variance and a size from 30 to 87.
     */
    public void addTest( float currentTime ) {
        if ( currentTime - lastTime > 0.2f ) {
            addParticles( new ParticlesData( new Geometry.Point( CoordinateConvert.toGLX( random.nextInt( windowWidth ) ),
                    CoordinateConvert.toGLY( 0.f ), 0.0f ), Color.rgb( 255, 255, 255 ),
                    new float[] { 0f, -0.2f, 0f, 0f }, 5f, 1f, currentTime, 1,
                    30.0f + random.nextInt( 20 ) * 3.0f ) );
            lastTime = currentTime;
        }
    }

    /**
     * Called every frame by drawFrame: steps the layer alpha each time and, every 0.8 s, adds one
     * particle moving diagonally along negative x and y.
     */
    public void addMeteorTest( float currentTime ) {
        changeAlphaIncreate();
        alphaValue += alphaIncreate;
        if ( currentTime - lastTime > 0.8f ) {
            addParticles(
                    new ParticlesData( new Geometry.Point( CoordinateConvert.toGLX( random.nextInt( windowWidth ) ),
                            CoordinateConvert.toGLY( 0.f ), 0.0f ), Color.rgb( 255, 255, 255 ),
                            new float[] { -0.2f, -0.2f, 0f, 0f }, 0f, 1f, currentTime, 1,
                            150.0f + random.nextInt( 10 ) * 5.0f ) );
            lastTime = currentTime;
        }

    }

    /**
     * Every 0.1 s adds one particle at a random x, with pixel y within 100 of windowHeigth,
     * heading along positive y, with a size from 15 to 33.
     */
    public void timeTest( float currentTime ) {
        if ( currentTime - lastTime > 0.1f ) {
            addParticles( new ParticlesData( new Geometry.Point( CoordinateConvert.toGLX( random.nextInt( windowWidth ) ),
                    CoordinateConvert.toGLY( windowHeigth - random.nextInt( 100 ) ), 0.0f ),
                    Color.rgb( 255, 255, 255 ), new float[] { 0f, 0.2f, 0f, 0f }, 0f, 1f,
                    currentTime, 1, 15.0f + random.nextInt( 10 ) * 2.0f ) );
            lastTime = currentTime;
        }
    }

    @Override
    public void initMatrix( float ratio ) {
        // Visible x runs from -ratio to ratio so units stay square on a screen of that aspect
        // ratio; y runs from -1 to 1.
        matrixData.setProjectOrtho( -ratio, ratio, -1f, 1f, 1.0f, 10.0f );
        // The camera sits at z = 3 looking at the origin, so particles at z = 0 are 3 units away,
        // inside the near 1 and far 10 planes.
        matrixData.setCamera( 0.0f, 0.0f, 3.0f, 0f, 0.0f, 0.0f, 0f, 1.0f, 0.0f );
    }

    /**
     * The matrix sent as u_Matrix, combining MatrixData's projection, camera and model transforms.
     */
    public float[] getFinalMatrix(  ) {
        return matrixData.getFinalMatrix();
    }

    public int getTexture(  ) {
        return textureId;
    }

    /**
     * Replaces textureId with a texture built from the bitmap by OpenGLUtils.loadTexture.
     */
    public void setTexture( Bitmap bitmap ) {
        textureId = OpenGLUtils.loadTexture( bitmap, OpenGLUtils.NO_TEXTURE );
    }

    public void setTextureId( int texture ) {
        textureId = texture;
    }

    /**
     * Lets callers compute times on drawFrame's clock, (System.nanoTime() - base) / 1e9, for the
     * queueAddTime overload.
     */
    public long getFirstStartTime(  ) {
        return firstStartTime;
    }
}
