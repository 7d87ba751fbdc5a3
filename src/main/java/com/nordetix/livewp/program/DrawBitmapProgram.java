/*
 * Draws one textured quad with configurable blend factors, and can export its configuration and
 * texture to files. The constructor builds the shader program, fills vertex buffers scaled by the
 * screen aspect ratio from CoordinateConvert and looks up locations; initMatrix sets projection
 * and camera. The texture comes from a Bitmap or from a file resolved through ConfigUtil, and each
 * drawFrame applies the blend factors, binds the program, sets uniforms and attributes, and draws
 * a strip. initProgram stores the DrawBitmapAttr that writeJsonString and writeTexture read when
 * saving JSON and the texture image.
 */
package com.nordetix.livewp.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.DrawBitmapAttr;
import com.nordetix.livewp.data.MatrixData;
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

public class DrawBitmapProgram extends BaseProgram {

    int vCount = 0;
    private DrawBitmapAttr mDrawBitmapAttr;
    private int mOrientation = 0;
    private Context mContext = null;

    int textureId;
    RectF mCropRectF = new RectF(0, 0, 1, 1);
    private float[] uMVPMatrixs = new float[16];


    private MatrixData matrixData;
    int maPositionHandle;
    int maTexHandle;


    private int uTextureLocation = -1;
    int muMVPMatrixHandle;


    private FloatBuffer mVertexBuffer, mtexBuffer;

    static float[] mMMatrix = new float[16];

    public DrawBitmapProgram(Context context) {
        super(context, R.raw.vertex_shader_drawbitmap, R.raw.fragment_shader_drawbitmap);
        sfactor = GLES20.GL_SRC_ALPHA;
        dfactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
        mContext = context;
        matrixData = new MatrixData();
        initVertex();
        uTextureLocation = GLES20.glGetUniformLocation(program, "sTexture");
        maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        maTexHandle = GLES20.glGetAttribLocation(program, "aTexCoor");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
    }

    private void initVertex() {
        vCount = 4;
        float ratio = CoordinateConvert.getRatio();
        // The quad spans plus or minus ratio in x and plus or minus 1 in y, filling the ortho view
        // when initMatrix gets the same ratio; for example, ratio 0.5625 gives x from -0.5625 to
        // 0.5625.
        float vertices[] = {
                -1f * ratio, -1f, 1f * ratio, -1f, -1f * ratio, 1f, 1f * ratio, 1f};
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
     * A new buffer is allocated to fit the returned array, so any length fits. The next setAttrib,
     * which drawFrame calls every frame, points GL at the new buffer.
     */
    public void updateVertex(RectF windowRect) {

        float glLeft = CoordinateConvert.toGLX(windowRect.left);
        float glTop = CoordinateConvert.toGLY(windowRect.top);
        float glRight = CoordinateConvert.toGLX(windowRect.right);
        float glBottom = CoordinateConvert.toGLY(windowRect.bottom);
        RectF VertexRectF = new RectF(glLeft, glTop, glRight, glBottom);

        float vertices[] = TextureRotationUtil.getImageCoordinateRotation(0, VertexRectF);

        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(vertices);
        mVertexBuffer.position(0);
    }

    public void setUniforms(int textureId) {

        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, matrixData.getFinalMatrix(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTextureLocation, 0);
    }

    public void setAttrib() {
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

    /**
     * The bitmap is resolved through ConfigUtil under the partial directory; if it comes back
     * null, the previous texture id stays in use.
     */
    public void setTexture(Context context, String dirName, String drawbitmap, boolean isOnline) {
        Bitmap bgBitmap;
        bgBitmap = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, dirName, drawbitmap, isOnline);
        if (bgBitmap != null) {
            textureId = OpenGLUtils.loadTexture(bgBitmap, OpenGLUtils.NO_TEXTURE);
        }
    }

    public void setMatrix(float[] matrix) {
        uMVPMatrixs = matrix;

    }

    public float[] getMatrix() {
        return uMVPMatrixs;

    }

    /**
     * Changes the factors that drawFrame passes to glBlendFunc on every later frame.
     */
    public void setBlendValue(int sfactor, int dfactor) {
        this.sfactor = sfactor;
        this.dfactor = dfactor;
    }

    @Override
    public void drawFrame() {
        // Set again on every frame because other programs, such as the alpha-change one, install
        // their own blend function.
        GLES20.glBlendFunc(sfactor, dfactor);
        useProgram();
        setUniforms(getTexture());
        setAttrib();
        draw();
    }

    @Override
    public void initMatrix(float ratio) {
        matrixData.setProjectOrtho(-ratio, ratio, -1f, 1f, 1.0f, 10f);
        matrixData.setCamera(0f, 0f, 3.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
    }

    /**
     * Only the attribute object is kept; both export methods do nothing until it has been set.
     */
    public void initProgram(Context context, DrawBitmapAttr drawBitmapAttr) {

        mDrawBitmapAttr = drawBitmapAttr;
    }

    @Override
    public int getProgramType() {

        return 0;
    }

    @Override
    public void writeJsonString(String dir, String name) {
        if (mDrawBitmapAttr != null) {
            // Saved configuration is always marked as downloaded; the in-memory flag is restored afterwards
            boolean temp = mDrawBitmapAttr.isDownload();
            mDrawBitmapAttr.setDownload(true);
            String jsonString = GsonUtil.objectToJson(mDrawBitmapAttr);
            mDrawBitmapAttr.setDownload(temp);
            // The name is resolved against dir; a failed write is printed and swallowed.
            File file = new File(dir, name);
            try {
                FileUtil.writeSdcardFile(file.getAbsolutePath(), jsonString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeTexture(Context context, String dir) {
        if (mDrawBitmapAttr != null) {
            String texture = mDrawBitmapAttr.getTexture();
            boolean isDownload = mDrawBitmapAttr.isDownload();
            Bitmap mTextureBitmap;
            // Loaded with an empty directory name and the stored download flag; the saved image
            // uses the texture name as its file name, so a ".jpg" name is written as JPEG by
            // writeBitmap.
            mTextureBitmap = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, "", texture, isDownload);
            writeBitmap(dir, texture, mTextureBitmap);
        }
    }
}
