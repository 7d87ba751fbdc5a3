/*
 * Hosts a LiveWallRenderer on an OpenGL ES 2.0 surface for previews. initData attaches the
 * renderer once in continuous mode, and later calls only request a frame, keeping the first
 * renderName and isDownload. Touch events reach the renderer before default handling. Pause and
 * resume reach the GL thread only after a renderer is set, since setRenderer starts that thread.
 */
package com.nordetix.livewp.zview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordetix.livewp.renderer.LiveWallRenderer;

public class PreviewGLSurfaceView extends GLSurfaceView {
    private LiveWallRenderer mRenderer;
    private Context mContext;

    public PreviewGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public PreviewGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Must run before setRenderer, which fixes the EGL setup.
        setEGLContextClientVersion(2);
    }

    public void initData(String renderName, boolean isDownload) {
        if (mRenderer == null) {
            mRenderer = new LiveWallRenderer(mContext, renderName, isDownload);
            setRenderer(mRenderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);
        }
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer != null) {
            mRenderer.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void onSurfacePause() {
        if (mRenderer != null) {
            onPause();
        }
    }

    public void onSurfaceResume() {
        if (mRenderer != null) {
            onResume();
        }
    }

    public void onSurfaceDestory() {
        // Releases the GL thread. A GLSurfaceView takes one renderer in its life, so the renderer
        // stays and a later initData only asks for a frame.
        onDetachedFromWindow();
    }

}
