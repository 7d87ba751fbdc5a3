/*
 * Runs the live wallpaper service under Robolectric with GL calls recorded by GLRecorder. engine()
 * creates the service, asks it for an engine and calls that engine's onCreate; start() then reads
 * the engine's private glSurfaceView by reflection and has AppHost start its renderer. Which
 * wallpaper is drawn comes from the whichWp and is_download preferences, both set before the
 * engine is created. One test uses a bundled wallpaper and checks drawing, touch forwarding, and
 * pausing while hidden; the other downloads a zip from the content server, unpacks it into the
 * cache folder and checks that its content is drawn.
 */
package com.nordetix.livewp.wallService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.Constant;
import com.nordetix.livewp.GLRecorder;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.utils.ZipUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

/** The live wallpaper: its engine draws the stored choice, takes touches and pauses while hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLRecorder.class)
public class LiveWallServiceTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GLRecorder.clear();
    }

    /**
     * getDeclaredField sees only fields that the given class itself declares, so type must be the
     * declaring class, not a subclass.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The engine the system would create for the chosen wallpaper, with its surface made. */
    private WallpaperService.Engine engine() {
        // create() runs the service's onCreate before onCreateEngine is called, as the system
        // would.
        LiveWallService service = Robolectric.buildService(LiveWallService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        // The system would call onCreate with the engine's own holder; here it is called by hand.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    /** The engine's renderer, started as the engine's GL thread would start it. */
    private static GLSurfaceView.Renderer start(WallpaperService.Engine engine) throws Exception {
        return AppHost.startRenderer((GLSurfaceView) field(engine, engine.getClass(), "glSurfaceView"));
    }

    @Test
    @Config(shadows = {GLRecorder.class, PauseRecorder.class})
    public void theEngineDrawsTheStoredBundledChoicePassesTouchesAndPausesWhileHidden() throws Exception {
        // Diamond8 has a touch effect; is_download false selects the bundled copy.
        SharePrefUtil.setString(context, "whichWp", "Diamond8");
        SharePrefUtil.setBoolean(context, "is_download", false);
        WallpaperService.Engine engine = engine();
        GLSurfaceView.Renderer renderer = start(engine);
        renderer.onDrawFrame(null);
        // The first draw is the background triangle strip.
        assertEquals(GLES20.GL_TRIANGLE_STRIP, GLRecorder.draws.get(0)[0]);

        // 30 ms puts the touch past the touch program's 20 ms batch spacing.
        AppHost.pass(30);
        long now = SystemClock.uptimeMillis();
        // The touch goes to the engine, not the renderer, so sparkles prove the engine forwards
        // it.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        renderer.onDrawFrame(null);
        assertTrue("the touch made sparkles", GLRecorder.lastCount(GLES20.GL_POINTS) > 0);

        // Hiding then showing must call pause then resume on the GL surface, and nothing else, as
        // recorded by the shadow below.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(Arrays.asList("pause", "resume"), PauseRecorder.calls);
    }

    /** Robolectric's GL surface, also recording when it is paused and resumed. */
    @Implements(GLSurfaceView.class)
    public static class PauseRecorder extends ShadowGLSurfaceView {
        /**
         * Static, so it gathers calls from every shadowed GLSurfaceView in the test and the test
         * reads it without a shadow instance.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void onPause() {
            // Replaces the real pause with a record of it.
            calls.add("pause");
        }

        @Implementation
        protected void onResume() {
            // Replaces the real resume with a record of it.
            calls.add("resume");
        }
    }

    @Test
    public void theEngineDrawsADownloadedChoiceFromItsFolder() throws Exception {
        // Started first, because the download below needs it.
        ContentServer.start();
        File zip = new File(Constant.ZIP_CACHE_DIR, "Aurora1.zip");
        // mkdirs creates the cache folder if it is absent; its result is not checked.
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL("http://livewp.example/RcStickerWeb/files/Aurora1.zip").openStream();
             FileOutputStream out = new FileOutputStream(zip)) {
            // readAllBytes holds the whole zip in memory before writing it out.
            out.write(in.readAllBytes());
        }
        // Unpacks into ZIP_CACHE_DIR/Aurora1/, a folder named after the wallpaper.
        ZipUtils.Unzip(zip.getPath(), Constant.ZIP_CACHE_DIR + "/Aurora1/", null);
        SharePrefUtil.setString(context, "whichWp", "Aurora1");
        // is_download true makes the engine take Aurora1 from that folder rather than from the
        // bundled wallpapers.
        SharePrefUtil.setBoolean(context, "is_download", true);

        start(engine()).onDrawFrame(null);
        // Aurora1's background and its particles.
        assertEquals(GLES20.GL_TRIANGLE_STRIP, GLRecorder.draws.get(0)[0]);
        assertEquals(GLES20.GL_POINTS, GLRecorder.draws.get(1)[0]);
    }
}
