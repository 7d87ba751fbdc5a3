/*
 * Draws one textured quad whose opacity pulses between a lower and an upper bound, feeding a
 * changing alpha uniform to the shader each frame. The constructor passes its shader resource ids
 * to the superclass, builds direct vertex and texture-coordinate buffers and looks up attribute
 * and uniform locations; initMatrix must then set projection and camera before the first
 * drawFrame. Each drawFrame updates the fade step, advances alpha, then binds the program, uploads
 * uniforms, points the attributes at the buffers and draws a triangle strip. The MatrixData stack
 * is changed by the translate, rotate and push/pop helpers and read back when uniforms are set.
 */
package com.nordetix.livewp.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.nordetix.livewp.R;
import com.nordetix.livewp.data.MatrixData;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class AlphaChangeProgram extends EffectProgram {
    int vCount = 0;
    private int mOrientation = 0;
    RectF mCropRectF = new RectF(0, 0, 1, 1);
    private float[] uMVPMatrixs = new float[16];
    float alphaValue = 1f;
    /**
     * Signed per-frame change to alphaValue, where negative means fading out; starting at -0.01
     * makes the first frames fade down from 1.
     */
    float alphaIncreate = -0.01f;
    /**
     * Step magnitude: changeAlphaIncreate resets alphaIncreate to plus or minus this value
     * whenever a bound is reached.
     */
    float maxAlphaIncreate = 0.01f;
    private ArrayList<PicMoveData> moveDataList = new ArrayList<>();

    /**
     * Multiplier applied to the step only while fading in; the default of 1 leaves the step
     * unchanged.
     */
    private float alphaIncreateRate = 1.0f;
    private float minAlphaValue = 0f;
    private float maxAlphaValue = 1f;
    int textureId;
    private MatrixData matrixData = new MatrixData();


    int maPositionHandle;
    int maTexHandle;

    private int uTextureLocation = -1;

    private int alphaValueHandle;
    int muMVPMatrixHandle;


    private FloatBuffer mVertexBuffer, mtexBuffer;

    static float[] mMMatrix = new float[16];

    public AlphaChangeProgram(Context context) {
        super(context, R.raw.vertex_shader_alphachange, R.raw.fragment_shader_alphachange);

        initVertex();
        uTextureLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");

        maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        maTexHandle = GLES20.glGetAttribLocation(program, "aTexCoord");

        alphaValueHandle = GLES20.glGetUniformLocation(program, "alphaValue");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");

    }

    @Override
    public void initMatrix(float ratio) {
        matrixData.setProjectOrtho(-ratio, ratio, -1f, 1f, 1.0f, 10f);
        matrixData.setCamera(0f, 0f, 3.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
    }

    public float[] getFinalMatrix() {
        return matrixData.getFinalMatrix();
    }

    private void initVertex() {
        vCount = 4;
        // Corners as x,y pairs in the order bottom-left, bottom-right, top-left, top-right, so a
        // four-vertex triangle strip covers the whole -1..1 square.
        float vertices[] = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        // Four bytes per float, in native byte order, because glVertexAttribPointer reads this
        // memory directly.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(vertices);
        mVertexBuffer.position(0);

        float texCoor[] = TextureRotationUtil.getImageCoordinateRotation(mOrientation, mCropRectF);
        ByteBuffer cbb = ByteBuffer.allocateDirect(texCoor.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mtexBuffer = cbb.asFloatBuffer();
        mtexBuffer.put(texCoor);
        mtexBuffer.position(0);
    }

    /**
     * Converts a window-space rectangle to GL coordinates and overwrites the existing vertex
     * buffer in place, so the returned array must fit in the eight floats allocated in initVertex.
     * Rewinding to 0 afterwards lets setAttrib read from the start.
     */
    public void updateVertex(RectF windowRect) {

        float glLeft = CoordinateConvert.toGLX(windowRect.left);
        float glTop = CoordinateConvert.toGLY(windowRect.top);
        float glRight = CoordinateConvert.toGLX(windowRect.right);
        float glBottom = CoordinateConvert.toGLY(windowRect.bottom);
        RectF VertexRectF = new RectF(glLeft, glTop, glRight, glBottom);

        float vertices[] = TextureRotationUtil.getImageCoordinateRotation(0, VertexRectF);

        mVertexBuffer.position(0);
        mVertexBuffer.put(vertices);
        mVertexBuffer.position(0);
    }

    public void setUniforms(int textureId) {


        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, getFinalMatrix(), 0);
        GLES20.glUniform1f(alphaValueHandle, alphaValue);

        // The texture is bound to unit 0 and the sampler uniform is set to 0; the two must name
        // the same unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTextureLocation, 0);
    }

    public void setAttrib() {
        // A stride of 8 bytes is two floats per vertex, which matches the tightly packed x,y pairs
        // in both buffers.
        GLES20.glVertexAttribPointer(maPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);

        GLES20.glVertexAttribPointer(maTexHandle, 2, GLES20.GL_FLOAT, false, 8, mtexBuffer);

        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexHandle);

    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);

    }

    public int getTexture() {
        return textureId;

    }

    public void setTexture(Bitmap bgBitmap) {


        textureId = OpenGLUtils.loadTexture(bgBitmap, OpenGLUtils.NO_TEXTURE);
    }

    public void setTextureId(int tid) {
        textureId = tid;

    }

    public void setMatrix(float[] matrix) {
        uMVPMatrixs = matrix;

    }

    public float[] getMatrix() {
        return uMVPMatrixs;

    }

    public void setRotation(float rotation) {
        matrixData.rotate(rotation, 0, 0, 1);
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


    public void setDrawList(ArrayList<PicMoveData> MoveList) {
        moveDataList = MoveList;
    }

    /**
     * Takes a magnitude. The current step becomes negative, so the next frames fade out, and the
     * same value becomes the reset step at the bounds; for example 0.02 gives alphaIncreate -0.02
     * and maxAlphaIncreate 0.02.
     */
    public void setAlphaIncreate(float increate) {
        alphaIncreate = -increate;
        maxAlphaIncreate = increate;
    }

    public void setAlphaIncreateRate(float increateRate) {
        alphaIncreateRate = increateRate;
    }

    public void setMinAlphaValue(float minValue) {
        minAlphaValue = minValue;
    }

    /**
     * Also moves the current alpha to the new maximum, so the pulse restarts from its top.
     */
    public void setMaxAlphaValue(float maxValue) {
        maxAlphaValue = maxValue;
        alphaValue = maxValue;
    }

    @Override
    public void writeJsonString(String dir, String name) {

    }

    @Override
    public void writeTexture(Context context, String dir) {

    }

    // Reverses the fade direction when alpha reaches the lower or upper bound
    private void changeAlphaIncreate() {
        // At or below the floor, alpha is clamped to the floor, or to 0 when the floor is not
        // positive, and the step turns positive.
        if (alphaValue <= minAlphaValue) {
            if (minAlphaValue > 0) {
                alphaValue = minAlphaValue;
            } else {
                alphaValue = 0f;
            }
            alphaIncreate = maxAlphaIncreate;
        }
        // At or above the ceiling only the step flips; alpha is not clamped. With ceiling 1, alpha
        // 0.995 and step +0.01, one frame sends 1.005 to the shader, and the next frame flips the
        // step and sends 0.995.
        if (alphaValue >= maxAlphaValue) {
            alphaIncreate = -maxAlphaIncreate;
        }
    }

    @Override
    public void drawFrame() {
        // Fixed destination factor GL_DST_ALPHA; the sfactor and dfactor fields are not consulted
        // here.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_DST_ALPHA);
        changeAlphaIncreate();

        // Fade-in steps compound each frame: with rate 1.1 and step 0.01 they run 0.011, 0.0121
        // and so on until the ceiling resets the step to -maxAlphaIncreate. Fade-out steps are not
        // scaled.
        if (alphaIncreate > 0) {
            alphaIncreate = alphaIncreateRate * alphaIncreate;
        }

        alphaValue += alphaIncreate;


        useProgram();

        setUniforms(getTexture());
        setAttrib();
        draw();

    }

}
