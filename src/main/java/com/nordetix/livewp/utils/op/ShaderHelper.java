/*
 * Turns GLSL source text into a linked GL program id. buildProgram compiles a vertex shader and
 * then a fragment shader with compileShader, and hands both ids to linkProgram. Each step checks
 * GL's status flag. On failure it logs GL's info log, deletes the failed object and returns 0, so
 * callers test for 0 instead of catching exceptions. Every call needs a current GL context on the
 * calling thread.
 */
package com.nordetix.livewp.utils.op;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles and links GLSL programs; a failure is logged and gives 0.
 */
public class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    public static int compileShader(int type, String shaderCode) {
        final int shaderObjectId = GLES20.glCreateShader(type);
        if (shaderObjectId == 0) {
            Log.w(TAG, "Could not create new shader.");
            return 0;
        }
        GLES20.glShaderSource(shaderObjectId, shaderCode);
        GLES20.glCompileShader(shaderObjectId);
        // GL reports status through an out-parameter array, and element 0 is 0 when compilation
        // failed.
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderObjectId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.w(TAG, "Compilation of shader failed: " + GLES20.glGetShaderInfoLog(shaderObjectId));
            // The info log has to be read before the delete, because the shader object is gone
            // afterwards.
            GLES20.glDeleteShader(shaderObjectId);
            return 0;
        }
        return shaderObjectId;
    }

    public static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        final int programObjectId = GLES20.glCreateProgram();
        if (programObjectId == 0) {
            Log.w(TAG, "Could not create new program");
            return 0;
        }
        GLES20.glAttachShader(programObjectId, vertexShaderId);
        GLES20.glAttachShader(programObjectId, fragmentShaderId);
        GLES20.glLinkProgram(programObjectId);
        final int[] linkStatus = new int[1];
        // Same pattern as compileShader: element 0 of linkStatus is 0 when the link failed.
        GLES20.glGetProgramiv(programObjectId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            Log.w(TAG, "Linking of program failed: " + GLES20.glGetProgramInfoLog(programObjectId));
            GLES20.glDeleteProgram(programObjectId);
            return 0;
        }
        return programObjectId;
    }

    public static int buildProgram(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        // The result is either 0 or the linked program id; the shader ids are not returned to the
        // caller.
        return linkProgram(vertexShader, fragmentShader);
    }
}
