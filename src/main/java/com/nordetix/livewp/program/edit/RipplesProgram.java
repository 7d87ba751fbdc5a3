/*
 * Draws a bitmap texture on a full-screen quad whose fragment shader makes ripples, driven by a
 * frame counter and by touch. The constructor builds the vertex and texture-coordinate buffers and
 * looks up the shader's attribute and uniform locations. Each drawFrame advances the time value,
 * uploads the uniforms, binds the attributes and draws. onTouchEvent sets the wave position and
 * state, and Timer tasks on a background thread later change waveRate and isStartWave. The
 * RipplesAttr given to initProgram is what writeJsonString and writeTexture save.
 */
package com.nordetix.livewp.program.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.RipplesAttr;
import com.nordetix.livewp.data.MatrixData;
import com.nordetix.livewp.utils.DensityUtil;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.GsonUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.TextureRotationUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class RipplesProgram extends TouchProgram {
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mtexBuffer;
    private int uTextureLocation = -1;
    int vCount = 0;
    private int mOrientation = 0;
    RectF mCropRectF = new RectF(0, 0, 1, 1);
    private float[] uMVPMatrixs = new float[16];
    private Context mContext = null;
    private float time = 0.01f;
    private int timeHandle = -1;

    private int wavexHandle = -1;
    private int waveyHandle = -1;
    private float touchx = 0;
    private float touchy = 0;
    private float isStartWave = 0;
    private int isStartWaveHandle;
    /**
     * Base wave rate; each ACTION_DOWN restores waveRate to this value.
     */
    private final float WAVERATE = 55;
    private float waveRate = WAVERATE;
    private int waveRateHandle;
    private Timer timer;
    private RequestTimerTask requestTimerTask;
    private RateTimerTask rateTimerTask;
    private int windowWidth, windowHeigth;
    private MatrixData matrixData;
    private RipplesAttr mRipplesAttr;
    int maPositionHandle;
    int maTexHandle;
    int muMVPMatrixHandle;

    /**
     * Must run on a thread with a current GL context, because it queries locations in the linked
     * program.
     */
    public RipplesProgram(Context context) {
        super(context, R.raw.vertex_shader_drawbitmap, R.raw.fragment_shader_ripples);
        // Standard alpha blending, so transparent texels show what is drawn underneath.
        sfactor = GLES20.GL_SRC_ALPHA;
        dfactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
        mContext = context;
        matrixData = new MatrixData();
        timer = new Timer();
        windowWidth = DensityUtil.getWindowWidth(context);
        windowHeigth = DensityUtil.getWindowHeigth(context);
        initVertex();
        maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        maTexHandle = GLES20.glGetAttribLocation(program, "aTexCoor");
        uTextureLocation = GLES20.glGetUniformLocation(program, "sTexture");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        timeHandle = GLES20.glGetUniformLocation(program, "time");
        wavexHandle = GLES20.glGetUniformLocation(program, "wavex");
        waveyHandle = GLES20.glGetUniformLocation(program, "wavey");
        isStartWaveHandle = GLES20.glGetUniformLocation(program, "isStartWave");
        waveRateHandle = GLES20.glGetUniformLocation(program, "waveRate");
    }

    /**
     * Builds a quad of four 2D vertices drawn as a triangle strip. x spans -ratio..ratio and y
     * spans -1..1, which matches the orthographic bounds set in initMatrix.
     */
    private void initVertex() {
        vCount = 4;
        float ratio = CoordinateConvert.getRatio();

        float UNIT_SIZE = 1f;
        float[] vertices = {
                -UNIT_SIZE * ratio, -UNIT_SIZE,
                UNIT_SIZE * ratio, -UNIT_SIZE,
                -UNIT_SIZE * ratio, UNIT_SIZE,
                UNIT_SIZE * ratio, UNIT_SIZE
        };
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());// 设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();// 转换为float型缓冲
        mVertexBuffer.put(vertices);// 向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);// 设置缓冲区起始位置

        // Orientation 0 with the crop rect (0,0,1,1) maps the whole texture onto the quad.
        float[] texCoor = TextureRotationUtil.getImageCoordinateRotation(mOrientation, mCropRectF);
        ByteBuffer cbb = ByteBuffer.allocateDirect(texCoor.length * 4);
        cbb.order(ByteOrder.nativeOrder());// 设置字节顺序
        mtexBuffer = cbb.asFloatBuffer();// 转换为float型缓冲
        mtexBuffer.put(texCoor);// 向缓冲区中放入纹理坐标数据
        mtexBuffer.position(0);// 设置缓冲区起始位置
    }

    /**
     * Rebuilds the position buffer so the quad covers a window-space rectangle. It uses the same
     * helper that builds the texture coordinates, with rotation 0, so the vertex order matches the
     * texture-coordinate order.
     */
    public void updateVertex(RectF windowRect) {

        float left = CoordinateConvert.toGLX(windowRect.left);
        float top = CoordinateConvert.toGLY(windowRect.top);
        float right = CoordinateConvert.toGLX(windowRect.right);
        float bottom = CoordinateConvert.toGLY(windowRect.bottom);

        RectF VertexRectF = new RectF(left, top, right, bottom);
        float[] vertices = TextureRotationUtil.getImageCoordinateRotation(0, VertexRectF);
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());// 设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();// 转换为float型缓冲
        mVertexBuffer.put(vertices);// 向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);// 设置缓冲区起始位置
    }

    @Override
    public float[] getFinalMatrix() {
        return null;
    }

    @Override
    public RectF getSourceRect() {
        return null;
    }

    static float[] mMMatrix = new float[16];

    /**
     * The sampler is bound to texture unit 0. Touch values are fractions of the window size, as
     * computed in onTouchEvent.
     */
    public void setUniforms(int textureId, float time) {
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, matrixData.getFinalMatrix(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTextureLocation, 0);

        GLES20.glUniform1f(timeHandle, time);
        GLES20.glUniform1f(wavexHandle, touchx);
        GLES20.glUniform1f(waveyHandle, touchy);
        GLES20.glUniform1f(isStartWaveHandle, isStartWave);
        GLES20.glUniform1f(waveRateHandle, waveRate);

    }

    public void setAttrib() {
        // A stride of 8 bytes is two 4-byte floats per vertex, matching the 2D layout of both
        // buffers.
        GLES20.glVertexAttribPointer(maPositionHandle, 2, GLES20.GL_FLOAT,
                false, 8, mVertexBuffer);
        GLES20.glVertexAttribPointer(maTexHandle, 2, GLES20.GL_FLOAT, false,
                8, mtexBuffer);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexHandle);
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
    }

    int textureId;

    public int getTexture() {
        return textureId;
    }

    /**
     * Passing NO_TEXTURE makes OpenGLUtils create a new texture rather than reuse one.
     */
    public void setTexture(Bitmap bgBitmap) {
        textureId = OpenGLUtils
                .loadTexture(bgBitmap, OpenGLUtils.NO_TEXTURE);
    }

    /**
     * If the bitmap fails to load, the previous textureId is kept.
     */
    public void setTexture(Context context, String categoryName, String name, boolean isDownload) {
        Bitmap bitmap = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, categoryName, name, isDownload);
        if (bitmap != null)
            textureId = OpenGLUtils
                    .loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
    }

    public void setMatrix(float[] matrix) {
        uMVPMatrixs = matrix;
    }

    public float[] getMatrix() {
        return uMVPMatrixs;
    }

    public void setBlendValue(int sf, int df) {
        sfactor = sf;
        dfactor = df;
    }

    @Override
    public void drawFrame() {
        //设置混合方式
        GLES20.glBlendFunc(sfactor, dfactor);
        useProgram();
        // Keeps the shader's time value bounded. Once time has reached 10 it is reset to 0 and
        // then incremented, so the next frame uses 0.01.
        if (time >= 10f) {
            time = 0;
        }
        time += 0.01f;
        setUniforms(getTexture(), time);
        setAttrib();
        draw();
    }

    @Override
    public void initMatrix(float ratio) {
        matrixData.setProjectOrtho(-ratio, ratio, -1, 1, 1f, 10);
        matrixData.setCamera(0, 0, 3.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
    }

    @Override
    public boolean isOnTouch(MotionEvent ev) {
        return false;
    }

    public void initProgram(Context context, RipplesAttr ripplesAttr) {
        this.mRipplesAttr = ripplesAttr;
    }

    @Override
    public int getProgramType() {
        return 0;
    }

    /**
     * The download flag is forced to true only while serializing, so the saved JSON always records
     * true. The caller's object is then restored to its previous value. Write errors are printed,
     * not thrown.
     */
    @Override
    public void writeJsonString(String writePath, String bitmapFile) {
        if (mRipplesAttr != null) {
            boolean isDownload = mRipplesAttr.isDownload();
            mRipplesAttr.setDownload(true);
            String json = GsonUtil.objectToJson(mRipplesAttr);
            mRipplesAttr.setDownload(isDownload);
            File file = new File(writePath, bitmapFile);
            try {
                FileUtil.writeSdcardFile(file.getAbsolutePath(), json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeTexture(Context context, String writePath) {
        if (mRipplesAttr != null) {
            // The bitmap is looked up with an empty category and written out under the same file
            // name it was loaded from.
            String bitmapFile = mRipplesAttr.getTexture();
            boolean isDownload = mRipplesAttr.isDownload();
            Bitmap bitmap = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, "", bitmapFile, isDownload);
            writeBitmap(writePath, bitmapFile, bitmap);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Cancels any pending stop or rate-growth tasks, and purge removes them from the timer
            // queue. The wave then restarts at the base rate.
            case MotionEvent.ACTION_DOWN:
                if (requestTimerTask != null)
                    requestTimerTask.cancel();
                if (rateTimerTask != null)
                    rateTimerTask.cancel();
                timer.purge();
                waveRate = WAVERATE;
                isStartWave = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Normalizes the touch to 0..1, e.g. x=540 on a 1080-pixel-wide window gives
                // touchx 0.5.
                float x = ev.getX();
                float y = ev.getY();
                touchx = x / windowWidth;
                touchy = y / windowHeigth;
                break;
            case MotionEvent.ACTION_UP: {
                // Stops the wave 1200 ms after release. Meanwhile the rate grows by 10% every 100
                // ms, starting at once: 55, then 60.5, then 66.55. The rate task keeps repeating
                // until the next ACTION_DOWN cancels it.
                requestTimerTask = new RequestTimerTask();
                rateTimerTask = new RateTimerTask();
                timer.schedule(requestTimerTask, 1200);
                timer.schedule(rateTimerTask, 0, 100);
                break;
            }
        }
    }

    /**
     * Runs on the Timer thread and clears isStartWave, which the next drawFrame sends to the
     * shader.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            isStartWave = 0;
            requestTimerTask = null;
        }
    }

    class RateTimerTask extends TimerTask {
        @Override
        public void run() {
            waveRate = waveRate + waveRate * 0.1f;
        }
    }
}
