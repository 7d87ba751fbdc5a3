/*
 * Common base for shader programs: the constructor reads vertex and fragment shader text from raw
 * resources and links it into the final program handle, which useProgram binds. Subclasses supply
 * initMatrix and drawFrame, and may override the type code and the JSON and texture export hooks,
 * which do nothing here. Blend factors default to standard alpha blending, and writeBitmap is a
 * shared helper for saving a bitmap to a file.
 */
package com.nordetix.livewp.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.nordetix.livewp.utils.op.ShaderHelper;
import com.nordetix.livewp.utils.op.TextResourceReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public abstract class BaseProgram {
    public final int program;

    /**
     * Source-over blending by default; DrawBitmapProgram passes these fields to glBlendFunc in its
     * drawFrame.
     */
    protected int sfactor = GLES20.GL_SRC_ALPHA;
    protected int dfactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
    protected Random baseRandom = new Random();

    public BaseProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {

        String vertexShaderSource = TextResourceReader.readTextFileFromResource(context, vertexShaderResourceId);
        String fragmentShaderSource = TextResourceReader.readTextFileFromResource(context, fragmentShaderResourceId);
        program = ShaderHelper.buildProgram(vertexShaderSource, fragmentShaderSource);

    }

    public abstract void initMatrix(float ratio);

    public abstract void drawFrame();

    public void useProgram() {
        GLES20.glUseProgram(program);

    }

    /**
     * Returns -1 here; DrawBitmapProgram overrides it to return 0.
     */
    public int getProgramType() {

        return -1;
    }

    public void writeJsonString(String dir, String name) {


    }

    public void writeTexture(Context context, String dir) {


    }

    /**
     * The format depends only on the file name: a case-sensitive ".jpg" ending saves JPEG, and any
     * other name, ".jpeg" or ".JPG" included, saves PNG, both at quality 100. Errors opening or
     * closing the stream are printed and swallowed, so the caller gets no failure signal.
     */
    public void writeBitmap(String dir, String filename, Bitmap bitmap) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        File img = new File(dir, filename);
        if (filename.endsWith(".jpg")) {
            format = Bitmap.CompressFormat.JPEG;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(img);
            bitmap.compress(format, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
