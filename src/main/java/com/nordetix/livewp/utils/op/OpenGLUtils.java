/*
 * Uploads a Bitmap into a GL texture, either creating a new texture or replacing an existing one's
 * pixels. It needs a current GL context on the calling thread.
 */
package com.nordetix.livewp.utils.op;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class OpenGLUtils {
    public static final int NO_TEXTURE = -1;

    /**
     * Uploads the bitmap into a new texture when usedTexId is NO_TEXTURE, else into usedTexId.
     * A null bitmap gives NO_TEXTURE.
     */
    public static int loadTexture(Bitmap img, int usedTexId) {
        if (img == null) {
            return NO_TEXTURE;
        }
        int[] textures = new int[1];
        // A new texture gets linear filtering in both directions and edge clamping with no
        // mipmaps, which lets bitmaps whose sides are not powers of two work under GLES 2.0.
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            // texSubImage2D keeps the texture's size and settings and writes from the corner, so
            // the new bitmap must not be larger than the one uploaded first.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img);
            textures[0] = usedTexId;
        }
        return textures[0];
    }
}
