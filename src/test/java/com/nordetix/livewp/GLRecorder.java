package com.nordetix.livewp;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric's GLES20 shadow, also recording the draw calls, float uniforms, matrices and bound
 * textures the programs hand to GL, so that a test sees what a frame drew.
 */
@Implements(GLES20.class)
public class GLRecorder extends ShadowGLES20 {
    /** One entry a draw: {mode, count}. */
    public static final List<int[]> draws = new ArrayList<>();
    /**
     * These lists are static and shared by every test in the JVM; nothing here resets them, so
     * tests call clear() before the frame they check.
     */
    public static final List<Float> uniform1f = new ArrayList<>();
    public static final List<String> matrices = new ArrayList<>();
    public static final List<Integer> textures = new ArrayList<>();

    public static void clear() {
        draws.clear();
        uniform1f.clear();
        matrices.clear();
        textures.clear();
    }

    /** The vertex count of the last draw in the given mode, or -1. */
    public static int lastCount(int mode) {
        // Searches from the newest draw backwards.
        for (int i = draws.size() - 1; i >= 0; i--) {
            if (draws.get(i)[0] == mode) {
                return draws.get(i)[1];
            }
        }
        return -1;
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // Only mode and count are kept; first is dropped.
        draws.add(new int[]{mode, count});
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        uniform1f.add(x);
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        // Only the 16 floats from offset are kept, that is, the first matrix whatever count says.
        // They are stored as text so tests can compare them.
        matrices.add(Arrays.toString(Arrays.copyOfRange(value, offset, offset + 16)));
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // Every bind is recorded, including binding 0.
        textures.add(texture);
    }
}
