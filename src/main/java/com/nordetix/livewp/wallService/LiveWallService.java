package com.nordetix.livewp.wallService;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.nordetix.livewp.renderer.LiveWallRenderer;

/**
 * The live wallpaper: each engine draws the stored choice with LiveWallRenderer on a GL surface
 * bound to the engine's own surface, passes its touches on, and pauses while hidden.
 */
public class LiveWallService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    /**
     * Each onCreateEngine call gives a new engine with its own GL view and renderer.
     */
    class GLEngine extends Engine {
        private WallpaperGLSurfaceView glSurfaceView;
        private LiveWallRenderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this, onTouchEvent never sees the wallpaper's touches.
            setTouchEventsEnabled(true);
            glSurfaceView = new WallpaperGLSurfaceView(LiveWallService.this);
            // This must come before setRenderer, because GLSurfaceView throws if it is set after
            // the GL thread has started.
            glSurfaceView.setEGLContextClientVersion(2);
            renderer = new LiveWallRenderer(LiveWallService.this);
            // setRenderer starts the GL thread; a view takes it only once.
            glSurfaceView.setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // Pausing stops the GL thread from drawing while the wallpaper is hidden; resuming
                // restarts it.
                glSurfaceView.onResume();
            } else {
                glSurfaceView.onPause();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            renderer.onTouchEvent(event);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurfaceView.onDestroy();
        }

        /** A GLSurfaceView that draws into the engine's surface instead of a window's. */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            /**
             * GLSurfaceView registers its surface callbacks on getHolder(), so returning the
             * engine's holder makes it draw onto the wallpaper.
             */
            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void onDestroy() {
                // The view is never attached to a window, so this call is what stops its GL
                // thread.
                super.onDetachedFromWindow();
            }
        }
    }
}
