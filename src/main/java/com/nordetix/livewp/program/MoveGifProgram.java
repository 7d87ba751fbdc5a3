/*
 * Draws a sequence of frame textures as an animated picture on a textured quad whose model matrix
 * the user can drag, scale and rotate. Frames come from one of the loadGifTexture overloads, and
 * drawFrame draws nothing until setDrawData supplies non-null PicMoveData. Each drawFrame pushes
 * the shared MatrixData, applies that data's offsets, picks the current frame through
 * getTextureId, binds uniforms and attributes, draws a four-vertex triangle strip and pops the
 * matrix. Touch input goes through onTouchEvent: a down close to either of two corners of the
 * drawn quad makes later moves scale and rotate, and any other down makes them translate.
 */
package com.nordetix.livewp.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.nordetix.livewp.R;
import com.nordetix.livewp.data.MatrixData;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.program.edit.TouchProgram;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a gif made of several frame pictures that can be moved, rotated or scaled in the edit view
 */
public class MoveGifProgram extends TouchProgram {


    static float[] mMMatrix = new float[16];
    private RectF mWindowRect;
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
    private FloatBuffer mtexBuffer;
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

    int textureId = -1;
    private int[] gifTextures;
    private Context mContext;
    int lastCurrent = 0;
    long lastTime = 0;
    /**
     * Milliseconds each frame stays on screen, compared against differences of
     * System.currentTimeMillis in getTextureId.
     */
    private float gifFrameTime = 300;

    /**
     * Side lengths in screen pixels of the square hit box centred on the touch point in
     * isOnControl; with 150 a corner must lie within 75 px of the touch on both axes.
     */
    private int controlBmpWidth = 150;
    private int controlBmpHeight = 150;

    private PicMoveData gifMoveData = null;

    private MatrixData matrixData;

    /**
     * Whether the touch went down near a control corner of the picture
     */
    boolean isOnControl;

    public MoveGifProgram(Context context) {
        super(context, R.raw.vertex_shader_drawbitmap, R.raw.fragment_shader_drawbitmap);
        mContext = context;
        initVertex();
        matrixData = new MatrixData();

        uTextureLocation = GLES20.glGetUniformLocation(program, "sTexture");

        maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        maTexHandle = GLES20.glGetAttribLocation(program, "aTexCoor");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
    }


    @Override
    public void initMatrix(float ratio) {
        // Orthographic view spanning -ratio..ratio horizontally and -1..1 vertically; with the
        // camera at z = 3 looking at the origin, a quad at z = 0 sits 3 units away, between the
        // near plane 1 and the far plane 10.
        matrixData.setProjectOrtho(-ratio, ratio, -1, 1, 1, 10);
        matrixData.setCamera(0, 0, 3, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
    }


    /**
     * Initialize the vertex coordinates, texture coordinates
     */
    private void initVertex() {
        // Four vertices form two triangles when drawn as GL_TRIANGLE_STRIP in draw.
        vCount = 4;
        float scale = (float) 0.3;
        // Corner order is bottom-left, bottom-right, top-left, top-right, which is what a triangle
        // strip needs; the default quad spans -0.3..0.3 on both axes.
        final float VERTICES[] = new float[]{
                (-1) * scale, (-1) * scale,
                (1) * scale, (-1) * scale,
                (-1) * scale, (1) * scale,
                (1) * scale, (1) * scale

        };

        // A direct buffer in native byte order, 4 bytes per float, so glVertexAttribPointer can
        // read it; position(0) makes GL start at the first value.
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTICES.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(VERTICES);
        mVertexBuffer.position(0);

        // Orientation 0 with the full crop rectangle (0,0)-(1,1) maps the whole bitmap onto the
        // quad.
        float[] TEXTURE_NO_ROTATION = TextureRotationUtil.getImageCoordinateRotation(mOrientation, mCropRectF);
        ByteBuffer cbb = ByteBuffer.allocateDirect(TEXTURE_NO_ROTATION.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mtexBuffer = cbb.asFloatBuffer();
        mtexBuffer.put(TEXTURE_NO_ROTATION);
        mtexBuffer.position(0);


    }

    private float[] getLocation(float left, float top, float right, float bottom) {
        return new float[]{
                left, bottom,
                right, bottom,
                left, top,
                right, top
        };
    }


    /**
     * Update vertex coordinates
     */
    public void updateVertex(RectF windowRect) {
        // Kept so getSourceRect can return the screen-space rectangle.
        this.mWindowRect = windowRect;
        float left = CoordinateConvert.toGLX(windowRect.left);
        float top = CoordinateConvert.toGLY(windowRect.top);
        float right = CoordinateConvert.toGLX(windowRect.right);
        float bottom = CoordinateConvert.toGLY(windowRect.bottom);
        RectF VertexRectF = new RectF(left, top, right, bottom);
        //Update vertex texture coordinates
        float[] TEXTURE_ROTATE_0 = TextureRotationUtil.getImageCoordinateRotation(mOrientation, VertexRectF);
        ByteBuffer vbb = ByteBuffer.allocateDirect(TEXTURE_ROTATE_0.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(TEXTURE_ROTATE_0);
        mVertexBuffer.position(0);
        //Initialization matrix data
        matrixData.initRect(windowRect);

    }


    /**
     * Set up the gif participating frame interval
     */
    public void setGifFrameTime(float frameTime) {
        gifFrameTime = frameTime;
    }

    /**
     * Do intersection judgment of an array of points and rectangle
     *
     * @param pdst The corner points of the drawn picture
     * @param evx  Touch screen x axis
     * @param evy  Touch screen y axis
     */
    private boolean isOnControl(float[] pdst, int evx, int evy) {
        // Integer halves of the box size; a touch at (500, 400) gives the box (425, 325)-(575,
        // 475).
        Rect rect = new Rect(evx - controlBmpWidth / 2, evy - controlBmpHeight / 2, evx + controlBmpWidth / 2,
                evy + controlBmpHeight / 2);
        // Values 0-1 and 4-5 of the corner array are two corners in GL coordinates, converted back
        // to screen pixels before testing.
        float moveCx = CoordinateConvert.toScreenX(pdst[0]);
        float moveCy = CoordinateConvert.toScreenY(pdst[1]);
        float rotCx = CoordinateConvert.toScreenX(pdst[4]);
        float rotCy = CoordinateConvert.toScreenY(pdst[5]);

        return rect.contains((int) rotCx, (int) rotCy) || rect.contains((int) moveCx, (int) moveCy);
    }


    /**
     * Finger down: determine whether the touch is on a control corner
     */
    public void onDown(MotionEvent event) {
        // Corners are read before onDownEvent, so the test uses the quad as it was drawn before
        // this gesture.
        float[] dstPs = matrixData.getDstPs();
        isOnControl = isOnControl(dstPs, (int) event.getX(), (int) event.getY());
        matrixData.onDownEvent(event);
    }

    public void onUp(MotionEvent event) {

    }

    /**
     * Translate the matrix
     */
    public void onMove(MotionEvent event) {
        matrixData.translate(event);
    }

    /**
     * Zoom the matrix
     */
    public void onScale(MotionEvent event) {
        matrixData.scale(event);
    }


    /**
     * Rotation matrix
     */
    public void onRotate(MotionEvent event) {
        matrixData.rotate(event);
    }

    /**
     * Load the frame pictures from resources
     */
    public void loadGifTexture(int[] localResoruces) {
        // One slot per resource; a slot stays 0 when the bitmap cannot be decoded.
        gifTextures = new int[localResoruces.length];
        for (int i = 0; i < localResoruces.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), localResoruces[i]);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                gifTextures[i] = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
            }
        }

    }

    /**
     * By loading the local standard folder to load the frame picture
     */
    public void loadGifTexture(Context context, String categoryName, String[] textures, boolean isDownload) {
        // Same layout as the resource overload: a slot stays 0 when ConfigUtil returns no bitmap.
        gifTextures = new int[textures.length];
        for (int i = 0; i < textures.length; i++) {
            Bitmap bitmap = ConfigUtil.loadBitmap(context, categoryName, textures[i], isDownload);
            if (bitmap != null) {
                gifTextures[i] = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
            }
        }
    }


    /**
     * Get the current texture id
     */
    public int getTextureId() {
        // Returns the current frame and advances the index once gifFrameTime has passed. With 3
        // frames and 300 ms, the first call returns frame 0 and advances at once because lastTime
        // starts at 0. Later calls within 300 ms return frame 1. After frame 2 the index becomes
        // 3.
        if (gifTextures != null && gifTextures.length > 0) {
            long current = System.currentTimeMillis();
            // The wrap happens before indexing because the previous call may have moved the index
            // one past the last frame.
            if (lastCurrent >= gifTextures.length) {
                lastCurrent = 0;
            }
            textureId = gifTextures[lastCurrent];
            if (current - lastTime > gifFrameTime) {
                lastCurrent++;
                lastTime = current;
            }
        } else {
            // With no frames loaded, -1 is returned and passed on to glBindTexture.
            textureId = -1;
        }
        return textureId;
    }

    /**
     * Get the zone
     */
    public Region getDrawRegion() {
        return matrixData.getDrawRegion();
    }


    // TOUCH control parent class override method
    @Override
    public float[] getFinalMatrix() {
        return matrixData.getFinalMatrix();
    }

    /**
     * Uploads the final matrix, binds the given texture to unit 0 and points the sampler uniform
     * at unit 0.
     */
    public void setUniforms(int textureID) {
        // The final matrix into the shader
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, getFinalMatrix(), 0);
        // Set shader external texture ID
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        GLES20.glUniform1i(uTextureLocation, 0);
    }

    /**
     * Both attributes hold two floats per vertex, hence the 8-byte stride.
     */
    public void setAttrib() {
        // Put the location of the vertex coordinates into the shader
        GLES20.glVertexAttribPointer(maPositionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, mVertexBuffer);
        // Put the location of the texture coordinates into the shader
        GLES20.glVertexAttribPointer(maTexHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, mtexBuffer);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexHandle);
    }

    public void draw() {
        // Draw pictures
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
    }

    @Override
    public RectF getSourceRect() {
        return mWindowRect;
    }

    /**
     * The touch counts only if it lies inside the region MatrixData reports for the transformed
     * quad.
     */
    @Override
    public boolean isOnTouch(MotionEvent event) {
        int ex = (int) event.getX();
        int ey = (int) event.getY();
        Region region = getDrawRegion();
        return region.contains(ex, ey);
    }

    /**
     * Rotates the shared matrix about the z axis only, which keeps the picture flat in the screen
     * plane.
     */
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

    public void setDrawData(PicMoveData picMoveData) {
        gifMoveData = picMoveData;
    }


    // OVERRIDE PARENT


    @Override
    public void drawFrame() {
        // Premultiplied-alpha blending: the source is added as is and the destination is scaled by
        // one minus source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (gifMoveData != null) {
            // The push and pop around the translations keep them from piling up on the shared
            // matrix from one frame to the next.
            pushMatrix();
            this.setTranslate(gifMoveData.getMoveHorizontal(), gifMoveData.getMoveVertical(), 0);
            this.setTranslate(gifMoveData.getTranslateX(), gifMoveData.getTranslateY(), 0);
            // Set shader so that the program is used
            this.useProgram();
            // getTextureId advances the frame as a side effect, so calling it once per drawFrame
            // sets the animation pace.
            this.setUniforms(this.getTextureId());
            this.setAttrib();
            this.draw();

            this.popMatrix();

        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary-pointer down and up actions fall through to the
        // default branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // isOnControl is fixed at the down event, and every move then applies both scale
                // and rotate together.
                if (isOnControl) {
                    this.onScale(event);
                    this.onRotate(event);
                } else {
                    this.onMove(event);
                }

                break;
            case MotionEvent.ACTION_UP:

                break;
            default:
                break;
        }
    }


}
