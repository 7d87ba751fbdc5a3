/*
 * An OpenGL ES 2.0 renderer that hands each frame to an EffectProgramsControl filled by
 * ProgramManager. In preview mode the wallpaper name and download flag come from the constructor.
 * Otherwise they are read from SharedPreferences whenever the surface is created. onSurfaceChanged
 * sets the shared MatrixState projection and passes the aspect ratio to the control. Touch events
 * are forwarded to the same control.
 */
package com.nordetix.livewp.renderer;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.nordetix.livewp.control.EffectProgramsControl;
import com.nordetix.livewp.control.ProgramsControl;
import com.nordetix.livewp.manager.ProgramManager;
import com.nordetix.livewp.program.DrawBitmapProgram;
import com.nordetix.livewp.program.DrawRectProgram;
import com.nordetix.livewp.program.ParticleShaderProgram;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.utils.op.Geometry;
import com.nordetix.livewp.utils.op.MatrixState;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LiveWallRenderer implements GLSurfaceView.Renderer {
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];

    private long globalStartTime;
    boolean isInRect;
    private final Context context;
    private EffectProgramsControl effectProgramsControl;
    private ProgramsControl programsControl;
    private DrawBitmapProgram drawBitmapProgram;
    private DrawRectProgram drawRectProgram;
    private ParticleShaderProgram particleProgram;
    private int texture = -1;
    private boolean isPreview;

    final Geometry.Vector particleDirection = new Geometry.Vector(-0.1f, -0.1f, 0f);
    final float angleVarianceInDegrees = 5f;
    final float speedVariance = 1f;

    private int texture_source = -1;
    private int texture_flutter = -1;
    private String renderName;
    private boolean isDownloadFile;

    /**
     * Preview mode: setProgram uses the given name and flag as they are.
     */
    public LiveWallRenderer(Context context, String renderName, boolean isDownloadFile) {
        this.context = context;
        this.isPreview = true;
        this.isDownloadFile = isDownloadFile;
        this.renderName = renderName;
    }

    /**
     * Live mode: the name and flag are read later in setProgram.
     */
    public LiveWallRenderer(Context context) {
        this.context = context;
        this.isPreview = false;
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        setProgram();
    }

    /**
     * Builds a fresh control each time the surface is created, so the programs are recreated in
     * the new GL context. Any text from the last '/' onward is dropped, e.g. "a/b" becomes "a".
     */
    public void setProgram() {
        if (!isPreview) {
            renderName = SharePrefUtil.getString(context, SharePrefUtil.Key.WHICHWP);
            if (renderName.contains("/")) {
                renderName = renderName.substring(0, renderName.lastIndexOf("/"));
            }
            isDownloadFile = SharePrefUtil.getBoolean(context, SharePrefUtil.Key.IS_DOWNLOAD);
        }
        effectProgramsControl = new EffectProgramsControl();
        ProgramManager.putProgramData(context, effectProgramsControl, renderName, isDownloadFile, false);
    }

    /**
     * Needs setProgram to have run first; the GLSurfaceView calls onSurfaceCreated before
     * onSurfaceChanged.
     */
    public void initMatrix(float ratio) {
        effectProgramsControl.initMatrix(ratio);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);

        // Aspect ratio as width over height, e.g. 1080x1920 gives 0.5625. The ortho x range
        // becomes -0.5625..0.5625.
        float ratio = (float) width / height;

        MatrixState.setProjectOrtho(-ratio, ratio, -1, 1, 1f, 10);
        MatrixState.setCamera(0, 0, 3.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        MatrixState.setInitStack();
        initMatrix(ratio);
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {

        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        //启用混合
        GLES20.glEnable(GLES20.GL_BLEND);

        // Blending is enabled every frame; each program picks its own blend function.
        effectProgramsControl.drawFrame();
    }

    public void onTouchEvent(MotionEvent ev) {
        // The null check covers touches that arrive before the surface exists. Actions other than
        // DOWN, MOVE and UP are not forwarded.
        if (effectProgramsControl != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    effectProgramsControl.onTouch(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    effectProgramsControl.onTouch(ev);
                    break;
                case MotionEvent.ACTION_UP: {
                    effectProgramsControl.onTouch(ev);
                    break;
                }
            }
        }
    }
}
