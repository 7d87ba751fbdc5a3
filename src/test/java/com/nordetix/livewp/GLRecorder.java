package com.nordetix.livewp;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's GLES20 shadow, also recording the draw calls and float uniforms the programs
 * make, so that a test sees what a frame drew.
 */
@Implements(GLES20.class)
public class GLRecorder extends ShadowGLES20 {
    /** One entry a draw: {mode, count}. */
    public static final List<int[]> draws = new ArrayList<>();
    public static final List<Float> uniform1f = new ArrayList<>();

    public static void clear() {
        draws.clear();
        uniform1f.clear();
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draws.add(new int[]{mode, count});
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        uniform1f.add(x);
    }
}
