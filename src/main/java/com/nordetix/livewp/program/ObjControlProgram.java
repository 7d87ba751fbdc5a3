/*
 * Draws a growing set of textured 3D mesh instances with depth testing, one new instance every two
 * seconds. On each drawFrame, putDrawData receives the seconds elapsed since construction and,
 * once that interval has passed, appends an ObjControlData from the ObjControlDataArray. Every
 * listed item is then drawn: the shared MatrixData is pushed, scaled, translated and rotated about
 * the item's axis, and the item's texture is bound. The mesh buffers filled by initVertexData or
 * setVertexData are drawn as GL_TRIANGLES and the matrix is popped. After each pass at most one
 * oldest item is dropped once the list exceeds maxSize. writeJsonString and writeTexture save the
 * DrawBitmapAttr given to initProgram and its bitmap.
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
import com.nordetix.livewp.data.ObjControlData;
import com.nordetix.livewp.data.ObjControlDataArray;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.GsonUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.LoadUtil;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.TextureRotationUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class ObjControlProgram extends BaseProgram {


    static float[] mMMatrix = new float[16];

    /**
     * Handle for texture coordinates
     */
    int maTexHandle;
    /**
     * Handle for position coordinates
     */
    int maPositionHandle;
    /**
     * Uniform handle
     */
    int muMVPMatrixHandle;
    /**
     * The location of the texture texture sampling
     */
    private int uTextureLocation = -1;

    private FloatBuffer mVertexBuffer;
    /**
     * Mesh positions with three floats per vertex, read by setAttrib.
     */
    FloatBuffer mObjVertexBuffer;
    private FloatBuffer mtexBuffer;
    /**
     * Row 0 holds x, y, z positions and row 1 holds u, v texture coordinates, one pair per vertex.
     */
    float[][] objData;
    /**
     * Record the total number of vertices
     */
    int vCount = 0;

    /**
     * Picture placement direction
     */
    private int mOrientation = 0;
    /**
     * Clipping range
     */
    RectF mCropRectF = new RectF(0, 0, 1, 1);

    private float[] uMVPMatrixs = new float[16];

    int textureId;

    private Context mContext = null;

    private ArrayList<ObjControlData> moveDataList = new ArrayList<ObjControlData>();

    private DrawBitmapAttr mDrawBitmapAttr;

    private MatrixData matrixData;

    /**
     * Seconds since construction at the last spawn check that fired, compared in putDrawData.
     */
    private float lastTime = 0f;

    /**
     * Seconds between two new items.
     */
    private float onetimes = 2.0f;

    /**
     * List length above which the oldest item is dropped after a draw pass.
     */
    private int maxSize = 10;

    private int angle = 1;

    /**
     * Last used scale, kept when an item has no scale of its own
     */
    float scale = 1.0f;

    /**
     * Start of the time base in nanoseconds; drawFrame converts the difference to seconds.
     */
    private long firstStartTime;

    private ObjControlDataArray objControlDataArray;

    public ObjControlProgram(Context context) {
        super(context, R.raw.vertex_shader_drawbitmap, R.raw.fragment_shader_drawbitmap);
        // Alpha blending factors stored in inherited fields and changeable through setBlendValue.
        sfactor = GLES20.GL_SRC_ALPHA;
        dfactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
        mContext = context;
        firstStartTime = System.nanoTime();
        matrixData = new MatrixData();
        uTextureLocation = GLES20.glGetUniformLocation(program, "sTexture");

        maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        maTexHandle = GLES20.glGetAttribLocation(program, "aTexCoor");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");


    }


    /**
     * Initialize the vertex coordinates, texture coordinates
     */
    private void initVertex() {
        vCount = 4;
        float scale = CoordinateConvert.getRatio();
        final float VERTICES[] = new float[]{
                (-1) * scale, (-1) * 1,
                (1) * scale, (-1) * 1,
                (-1) * scale, (1) * 1,
                (1) * scale, (1) * 1
        };

        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTICES.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(VERTICES);
        mVertexBuffer.position(0);

        float[] TEXTURE_NO_ROTATION = TextureRotationUtil.getImageCoordinateRotation(mOrientation, mCropRectF);
        ByteBuffer cbb = ByteBuffer.allocateDirect(TEXTURE_NO_ROTATION.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mtexBuffer = cbb.asFloatBuffer();
        mtexBuffer.put(TEXTURE_NO_ROTATION);
        mtexBuffer.position(0);


    }


    /**
     * Initialize vertex data
     */
    public void initVertexData(Context context) {
        // Loads positions and texture coordinates from a mesh file named Boulder1.obj through
        // LoadUtil.
        objData = LoadUtil.loadFromFileVertexOnly("Boulder1.obj", context);
        // Three floats per vertex: 36 floats give 12 vertices, which GL_TRIANGLES draws as 4
        // triangles.
        vCount = objData[0].length / 3;

        // Initialize the vertex data
        ByteBuffer vbb1 = ByteBuffer.allocateDirect(objData[0].length * 4);
        vbb1.order(ByteOrder.nativeOrder());
        mObjVertexBuffer = vbb1.asFloatBuffer();
        mObjVertexBuffer.put(objData[0]);
        mObjVertexBuffer.position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(objData[1].length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mtexBuffer = tbb.asFloatBuffer();
        mtexBuffer.put(objData[1]);
        mtexBuffer.position(0);

    }

    /**
     * According to the given data generation vertex data
     */
    public void setVertexData(float[][] setObjData) {
        // Keeps the caller's arrays and expects the same two-row layout as initVertexData.
        objData = setObjData;
        vCount = objData[0].length / 3;

        // Initialize the vertex data
        ByteBuffer vbb1 = ByteBuffer.allocateDirect(objData[0].length * 4);
        vbb1.order(ByteOrder.nativeOrder());
        mObjVertexBuffer = vbb1.asFloatBuffer();
        mObjVertexBuffer.put(objData[0]);
        mObjVertexBuffer.position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(objData[1].length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mtexBuffer = tbb.asFloatBuffer();
        mtexBuffer.put(objData[1]);
        mtexBuffer.position(0);
    }


    /**
     * Update vertex coordinates
     */
    public void updateVertex(RectF windowRect) {
        float left = CoordinateConvert.toGLX(windowRect.left);
        float top = CoordinateConvert.toGLY(windowRect.top);
        float right = CoordinateConvert.toGLX(windowRect.right);
        float bottom = CoordinateConvert.toGLY(windowRect.bottom);
        RectF VertexRectF = new RectF(left, top, right, bottom);
        //Update vertex texture coordinates
        float[] TEXTURE_ROTATE_0 = TextureRotationUtil.getImageCoordinateRotation(0, VertexRectF);
        ByteBuffer vbb = ByteBuffer.allocateDirect(TEXTURE_ROTATE_0.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(TEXTURE_ROTATE_0);
        mVertexBuffer.position(0);

    }


    /**
     * Shader transmitted data, this method to be rewritten
     */
    public void setUniforms(int textureID) {
        // The final matrix into the shader
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, matrixData.getFinalMatrix(), 0);
        // Set shader external texture ID
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        GLES20.glUniform1i(uTextureLocation, 0);
    }

    public void setAttrib() {
        // Put the location of the vertex coordinates into the shader
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mObjVertexBuffer);
        // Put the location of the texture coordinates into the shader
        GLES20.glVertexAttribPointer(maTexHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, mtexBuffer);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexHandle);
    }

    /**
     * Draw pictures, this method need to be changed according to its triangle fan or triangle strip drawing method
     */
    public void draw() {
        // Every three consecutive vertices form a separate triangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vCount);
    }

    /**
     * Get the drawn texture
     */
    public int getTexture() {
        return textureId;
    }

    public void setTexture(Bitmap bitmap) {
        textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
    }

    public void setTexture(Context context, String picRootDir, String texture, boolean download) {
        // The texture id is left unchanged when no bitmap is found.
        Bitmap bitmap = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, picRootDir, texture, download);
        if (bitmap != null) {
            textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
        }
    }

    public void setMatrix(float[] matrix) {
        uMVPMatrixs = matrix;
    }

    public float[] getMatrix() {
        return uMVPMatrixs;
    }

    /**
     * Set the color mixing method, this method is only used in alpha mixed
     */
    public void setBlendValue(int sf, int df) {
        sfactor = sf;
        dfactor = df;
    }


    @Override
    public void initMatrix(float ratio) {
        // Perspective frustum with near 1 and far 2000; with the camera at z = 3 looking down -z,
        // world geometry with z above 2 falls in front of the near plane and is clipped.
        matrixData.setProjectFrustum(-ratio, ratio, -1, 1, 1, 2000);
        matrixData.setCamera(0, 0, 3, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
    }


    public void initProgram(Context context, DrawBitmapAttr drawBitmapAttr) {
        this.mDrawBitmapAttr = drawBitmapAttr;
    }

    @Override
    public int getProgramType() {
        return 0;
    }

    @Override
    public void writeJsonString(String jsonWritePath, String pathName) {
        if (mDrawBitmapAttr != null) {
            // The download flag is forced to true only while serializing and then restored, so the
            // JSON always records true while the live object keeps its own value.
            boolean tempDownload = mDrawBitmapAttr.isDownload();
            mDrawBitmapAttr.setDownload(true);
            String dataString = GsonUtil.objectToJson(mDrawBitmapAttr);
            mDrawBitmapAttr.setDownload(tempDownload);
            File pathFile = new File(jsonWritePath, pathName);
            try {
                // A write failure is printed and swallowed, so callers get no signal.
                FileUtil.writeSdcardFile(pathFile.getAbsolutePath(), dataString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeTexture(Context context, String objTextureDir) {
        if (mDrawBitmapAttr != null) {
            String textureName = mDrawBitmapAttr.getTexture();
            boolean download = mDrawBitmapAttr.isDownload();
            // Loads the texture from the partial directory with an empty sub-directory and the
            // stored download flag, then hands it to writeBitmap for objTextureDir.
            Bitmap bitmap = ConfigUtil.loadDiyBitmap(context, Constant.PARTIAL_DIR, "", textureName, download);
            writeBitmap(objTextureDir, textureName, bitmap);
        }
    }

    public void setRotation(float angle) {
        matrixData.rotate(angle, 0, 0, 1);
    }

    public void setTranslate(float dx, float dy, float dz) {
        matrixData.translate(dx, dy, dz);
    }

    public void pushMatrix() {
        matrixData.pushMatrix();
    }

    public void popMatrix() {
        matrixData.popMatrix();
    }

    public void setDrawList(ArrayList<ObjControlData> moveControlDatas) {
        moveDataList = moveControlDatas;
    }

    /**
     * Set up dataArray
     */
    public void setDataArray(ObjControlDataArray objControlDataArray) {
        this.objControlDataArray = objControlDataArray;
    }


    /**
     * Generating drawing data
     */
    public void putDrawData(float currentTime) {
        // At most one item is added per call. With lastTime 0, a call at 2.1 s spawns and sets
        // lastTime to 2.1, and the next spawn needs a time above 4.1. lastTime advances even when
        // no data array is set.
        if (currentTime - lastTime > onetimes) {
            if (objControlDataArray != null) {
                ObjControlData controlData = objControlDataArray.getMoveControl1Data(mContext, currentTime);
                moveDataList.add(controlData);
            }
            lastTime = currentTime;
        }
    }

    /**
     * Generating a random number, either 0 or 1
     */
    public int getRandom() {
        // baseRandom is inherited; nextInt(2) yields 0 or 1.
        return baseRandom.nextInt(2);
    }

    /**
     * Remove a data from the list
     */
    public void removeDrawData(PicMoveData moveData) {
        moveDataList.remove(moveData);
    }


    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * Set data display number
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public float getWidthOutScreenData(float defualt) {
        // Pushes the value 1500 further from zero in its own direction: 200 becomes 1700, -200
        // becomes -1700, and 0 counts as non-positive and becomes -1500.
        int stepValue = 1500;
        if (defualt > 0) {
            return defualt + stepValue;
        }
        return defualt - stepValue;
    }

    public float getHeightOutScreenData(float defualt) {
        // Same rule with a step of 2500: 300 becomes 2800 and 0 becomes -2500.
        int stepValue = 2500;
        if (defualt > 0) {
            return defualt + stepValue;
        }
        return defualt - stepValue;
    }

    @Override
    public void drawFrame() {

        // Meshes draw opaque with depth testing and without face culling, so both sides of every
        // triangle are visible.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // Elapsed seconds as a float, the same time base putDrawData compares with onetimes.
        float currentTime = (System.nanoTime() - firstStartTime) / 1000000000.0f;
        this.putDrawData(currentTime);
        if (moveDataList != null) {
            for (int i = 0; i < moveDataList.size(); i++) {
                ObjControlData moveControlData = moveDataList.get(i);
                this.setTextureId(moveControlData.getTextureId());
                pushMatrix();

                // An item with scale zero or below reuses the last positive scale; that field
                // persists across items and frames, so such an item takes the previous item's
                // size.
                if (moveControlData.getScale() > 0) {
                    scale = moveControlData.getScale();
                }

                this.matrixData.scale(scale, scale, scale);
                this.setTranslate(moveControlData.getMoveHorizontal(), moveControlData.getMoveVertical(), 0);
                // The z translation is multiplied by the current scale, so a z offset of -5 at
                // scale 2 becomes -10.
                this.setTranslate(moveControlData.getTranslateX(), moveControlData.getTranslateY(), moveControlData.getTranslateZ() * scale);
                // The rotation angle comes from the item for its rotate type, around the item's
                // own axis.
                this.matrixData.rotate(moveControlData.getRotateAngle(moveControlData.getRotateType()), moveControlData.getAxisX(), moveControlData.getAxisY(), moveControlData.getAxisZ());
                // Set shader so that the program is used
                this.useProgram();
                this.setUniforms(this.getTexture());
                this.setAttrib();
                this.draw();
                this.popMatrix();
            }
            // Only one item is removed per frame, so a list more than one over maxSize shrinks one
            // item per frame.
            if (moveDataList != null && moveDataList.size() > maxSize) {
                moveDataList.remove(0);
            }
        }
        // Leaves depth testing off and blending on after the mesh pass, whatever their state was
        // before drawFrame.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
    }

}
