/*
 * Keeps three static matrices shared by every caller. setProjectOrtho fills the projection,
 * setCamera fills the view from an eye point, a target and an up vector, and setInitStack resets
 * the model matrix to identity. Each call overwrites its matrix in place.
 */
package com.nordetix.livewp.utils.op;

import android.opengl.Matrix;

/**
 * The renderer's shared projection, camera and model matrices.
 */
public class MatrixState {
    private static final float[] mProjMatrix = new float[16];
    private static final float[] mVMatrix = new float[16];
    private static final float[] currMatrix = new float[16];

    public static void setInitStack() {
        Matrix.setIdentityM(currMatrix, 0);
    }

    public static void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
                                 float upx, float upy, float upz) {
        Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    public static void setProjectOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }
}
