/*
 * Checks how PreviewActivity handles a wallpaper that comes from the content server rather than
 * the bundled assets. setUp starts ContentServer and deletes ZIP_CACHE_DIR, so every test begins
 * with nothing unzipped. openFirstServerEntry launches the app, clicks grid position 0 and builds
 * the preview from the started intent, which must be marked isDownload. Tests poll for the
 * GLSurfaceView the preview adds under rl_surfaceView_root, then check the unzipped folder, the
 * stored local dir, server request counts, failure toasts and the draw calls. The last test calls
 * ZipUtils.Unzip directly on a hand-built archive, with a main-looper Handler collecting its
 * messages.
 */
package com.nordetix.livewp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.Constant;
import com.nordetix.livewp.GLRecorder;
import com.nordetix.livewp.R;
import com.nordetix.livewp.dao.WallpaperDaoImpl;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.ZipUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentserver.ContentServer;

/** A server wallpaper's preview: downloaded, checked, unzipped and rendered, or refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GLRecorder.class)
public class PreviewDownloadTest {
    /**
     * recorded() gives the requests seen for a file name; failNext makes that many following
     * requests for it fail.
     */
    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        context = RuntimeEnvironment.getApplication();
        // Emptying the cache forces the download path in the first open of each test.
        FileUtil.deleteFile(Constant.ZIP_CACHE_DIR);
        GLRecorder.clear();
    }

    /** Starts the app, then opens the preview that a tap on the first grid entry (server #201) asks for. */
    private PreviewActivity openFirstServerEntry() throws Exception {
        Activity main = AppHost.launch().get();
        AppHost.settle(1500);
        GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if position 0 is not a download entry.
        assertTrue(intent.getBooleanExtra("isDownload", false));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        AppHost.showWindow(preview);
        return preview;
    }

    /** The GL surface the preview added, or null. */
    private static GLSurfaceView surface(PreviewActivity preview) {
        ViewGroup root = (ViewGroup) preview.findViewById(R.id.rl_surfaceView_root);
        // Null until the preview adds its surface; the failure tests assert it stays null.
        return root.getChildCount() == 0 ? null : (GLSurfaceView) root.getChildAt(0);
    }

    private void waitForSurface(PreviewActivity preview) {
        // Polls at most 50 times and stops as soon as a surface appears; callers must still check
        // for null.
        for (int i = 0; i < 50 && surface(preview) == null; i++) {
            AppHost.settle(100);
        }
    }

    @Test
    public void notOnDiskItIsDownloadedCheckedUnzippedStoredAndRendered() throws Exception {
        PreviewActivity preview = openFirstServerEntry();
        waitForSurface(preview);

        // The trailing slash matters, because getLocalDir is compared as a string.
        String folder = Constant.ZIP_CACHE_DIR + "/Aurora1/";
        assertTrue(FileUtil.isWallpaperDownload(folder));
        assertEquals(folder, new WallpaperDaoImpl(context).getWallpaperInfo(201).getLocalDir());
        GLSurfaceView view = surface(preview);
        assertNotNull("rendered", view);
        // startRenderer hands back the surface's renderer, so one frame can be drawn and recorded.
        AppHost.startRenderer(view).onDrawFrame(null);
        // Aurora1's background quad and its particles, read from the unzipped folder.
        assertEquals(GLES20.GL_TRIANGLE_STRIP, GLRecorder.draws.get(0)[0]);
        assertEquals(GLES20.GL_POINTS, GLRecorder.draws.get(1)[0]);
    }

    @Test
    public void alreadyOnDiskItRendersAtOnce() throws Exception {
        // The first open downloads; the settle after it lets that finish before requests are
        // counted.
        openFirstServerEntry();
        AppHost.settle(1500);
        int downloads = server.recorded("Aurora1.zip").length;

        Activity main = AppHost.launch().get();
        AppHost.settle(1500);
        GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // No waiting this time: the surface exists right after setup, and the unchanged request
        // count shows the archive was not fetched again.
        PreviewActivity again = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertNotNull(surface(again));
        assertEquals(downloads, server.recorded("Aurora1.zip").length);
    }

    @Test
    public void aWrongMd5OrANetworkErrorEndsInTheFailurePath() throws Exception {
        // Only the next request for the archive fails.
        server.failNext("Aurora1.zip", 1);
        PreviewActivity failed = openFirstServerEntry();
        AppHost.settle(1500);
        assertEquals("NetWork Error!", ShadowToast.getTextOfLatestToast());
        assertNull(surface(failed));

        ShadowToast.reset();
        WallpaperDaoImpl dao = new WallpaperDaoImpl(context);
        // Row 201 keeps its URLs, but its checksum becomes "0123", which the served archive is
        // expected not to match.
        dao.updateWallpaperInfo(201, "", "0123", 1284, "http://livewp.example/RcStickerWeb/files/Aurora1.zip",
                "http://livewp.example/RcStickerWeb/files/Aurora1_preview.png");
        // Opens the entry by id directly, since the grid is not needed for this case.
        Intent intent = new Intent(context, PreviewActivity.class).putExtra("isDownload", true).putExtra("wallpaper_Id", 201);
        PreviewActivity wrongMd5 = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        AppHost.settle(1500);
        assertEquals("NetWork Error!", ShadowToast.getTextOfLatestToast());
        assertNull(surface(wrongMd5));
        // After a failed check no archive is left in the cache folder.
        assertFalse(new java.io.File(Constant.ZIP_CACHE_DIR + "/Aurora1.zip").exists());
    }

    @Test
    public void anArchiveWithFolderEntriesUnzipsEveryFile() throws Exception {
        // The archive has a directory entry before a file inside it, so Unzip must create the
        // folder and then write the file's 3 bytes.
        File zip = new File(context.getCacheDir(), "Frames.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("frames/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("frames/1.png"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        final List<Integer> results = new ArrayList<>();
        // Records the what of every message Unzip sends through this handler.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what);
            }
        };
        ZipUtils.Unzip(zip.getPath(), Constant.ZIP_CACHE_DIR + "/Frames/", handler);
        // Runs the posted messages so results is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, new File(Constant.ZIP_CACHE_DIR + "/Frames/frames/1.png").length());
        // Exactly one message arrives, with this what value.
        assertEquals(Arrays.asList(4353), results);
    }
}
