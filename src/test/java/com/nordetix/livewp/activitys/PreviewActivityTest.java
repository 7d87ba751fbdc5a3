/*
 * Drives the wallpaper preview screens through the running app, with GL calls captured by the
 * GLRecorder shadow. Before each test, setUp launches the app host and clears the recorded calls.
 * open() then finds a home-grid entry by its asset file name, clicks it, and builds whichever of
 * PreviewActivity or PushPreviewActivity the started intent names. The tests act on the preview's
 * views and read back the results through the app's own helpers: draw calls, lock state and
 * points, stored preferences, started intents, toasts, and whether the screen finishes.
 */
package com.nordetix.livewp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.GLRecorder;
import com.nordetix.livewp.R;
import com.nordetix.livewp.SystemWallpaperManager;
import com.nordetix.livewp.bean.WallpaperBean;
import com.nordetix.livewp.coins.ShareAndDownLoad;
import com.nordetix.livewp.manager.LockManager;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.wallService.LiveWallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A bundled wallpaper's preview: render and touch, unlock, set as wallpaper, share, back; and the push preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GLRecorder.class)
public class PreviewActivityTest {
    /**
     * Home activity from setUp; open() reads its grid and the intents it starts.
     */
    private Activity main;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        main = AppHost.launch().get();
        AppHost.settle(1000);
        // Cleared after the launch has settled, so draws recorded during start-up never sit at
        // index 0 when a test reads GLRecorder.draws.
        GLRecorder.clear();
    }

    /** Taps the bundled entry in the home grid and starts the screen that the tap asks for. */
    private Activity open(String assetName) {
        // Matches entries on getAssertFileName, the bundled asset name, not on the id.
        GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (assetName.equals(((WallpaperBean) grid.getAdapter().getItem(i)).getAssertFileName())) {
                // Selecting first scrolls the entry into view, so the grid has a child view for
                // it.
                grid.setSelection(i);
                AppHost.settle(100);
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible one: position 12 with first visible 10 is child 2.
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                // The click only records the intent; the test builds the screen from it.
                Intent intent = shadowOf(main).getNextStartedActivity();
                // Any component other than PreviewActivity is taken to be the push preview.
                Class<? extends Activity> screen = PreviewActivity.class.getName().equals(intent.getComponent().getClassName())
                        ? PreviewActivity.class : PushPreviewActivity.class;
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                AppHost.showWindow(activity);
                return activity;
            }
        }
        // No entry has that asset name; the message names it.
        throw new AssertionError(assetName);
    }

    /**
     * Single-pointer event whose down time and event time are both now, with meta state 0.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static String settingText(Activity preview) {
        return ((TextView) preview.findViewById(R.id.tv_setting_wallpaper)).getText().toString();
    }

    @Test
    public void aBundledWallpaperRendersAndTouchesOnTheScreenReachItsEffects() throws Exception {
        Activity preview = open("Diamond8");
        GLSurfaceView.Renderer renderer = AppHost.startRenderer(
                (GLSurfaceView) ((ViewGroup) preview.findViewById(R.id.rl_surfaceView_root)).getChildAt(0));
        renderer.onDrawFrame(null);
        // Each recorded draw is an array whose element 0 is the draw mode.
        assertEquals(GLES20.GL_TRIANGLE_STRIP, GLRecorder.draws.get(0)[0]);
        assertEquals("no sparkles before a touch", 0, GLRecorder.lastCount(GLES20.GL_POINTS));

        AppHost.pass(30);
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        renderer.onDrawFrame(null);
        assertTrue(GLRecorder.lastCount(GLES20.GL_POINTS) > 0);
    }

    @Test
    public void fiftyPointsUnlockThroughTheConsumeDialogThenTheGetCoinsDialogUnlocks() throws Exception {
        Activity diamond3 = open("Diamond3");
        assertEquals(View.VISIBLE, diamond3.findViewById(R.id.ll_setting_lockview).getVisibility());
        assertEquals(context.getString(R.string.pre_setting_lock), settingText(diamond3));
        assertEquals("the first-launch points", 50, ShareAndDownLoad.buildInstance(context).getCurrentPoints());

        diamond3.findViewById(R.id.tv_setting_wallpaper).performClick();
        // The latest dialog here is the consume dialog opened by the click; yes confirms the
        // spend.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes).performClick();
        AppHost.settle(100);
        assertTrue(LockManager.getLockState(context, "Diamond3"));
        assertEquals(0, ShareAndDownLoad.buildInstance(context).getCurrentPoints());
        // Once unlocked, the same button reads as the plain set-wallpaper label.
        assertEquals(context.getString(R.string.pre_setting), settingText(diamond3));

        // Short of coins: the get-coins dialog; the ad stand-ins grant nothing, its click unlocks.
        Activity diamond4 = open("Diamond4");
        diamond4.findViewById(R.id.tv_setting_wallpaper).performClick();
        Dialog getCoins = ShadowDialog.getLatestDialog();
        // Shows 0 because the Diamond3 unlock spent all 50 points.
        assertEquals("0", ((TextView) getCoins.findViewById(R.id.tv_dialog_coins)).getText().toString());
        ((View) getCoins.findViewById(R.id.tv_dialog_coins).getParent()).performClick();
        AppHost.settle(100);
        assertTrue(LockManager.getLockState(context, "Diamond4"));
        assertEquals(0, ShareAndDownLoad.buildInstance(context).getCurrentPoints());

        Activity again = open("Diamond3");
        // A fresh screen for the same entry hides the lock view, so the unlock is read from stored
        // state, not from the earlier screen.
        assertEquals("still unlocked on the next start", View.GONE, again.findViewById(R.id.ll_setting_lockview).getVisibility());
    }

    @Test
    public void settingStoresTheChoiceAndOpensTheSystemScreenOrToastsWhenAlreadyRunning() throws Exception {
        // Read first, so the check holds whatever earlier runs stored.
        int count = SharePrefUtil.getSettingWallpaperCount(context);
        Activity preview = open("Diamond1");
        preview.findViewById(R.id.tv_setting_wallpaper).performClick();

        assertEquals("Diamond1", SharePrefUtil.getString(context, "whichWp"));
        // A bundled choice clears the is_download flag.
        assertFalse(SharePrefUtil.getBoolean(context, "is_download"));
        // With no live wallpaper info set, the click starts the system live-wallpaper change
        // screen pointed at LiveWallService, then finishes the preview.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(context, LiveWallService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(preview.isFinishing());
        assertEquals(count + 1, SharePrefUtil.getSettingWallpaperCount(context));

        // With this app's wallpaper already running, the choice is stored and a toast says so.
        SystemWallpaperManager.info = new WallpaperInfo(context, context.getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName()), PackageManager.GET_META_DATA));
        // With info now naming this package's wallpaper service, the click takes the toast branch
        // instead.
        Activity second = open("Diamond2");
        second.findViewById(R.id.tv_setting_wallpaper).performClick();
        assertEquals("Diamond2", SharePrefUtil.getString(context, "whichWp"));
        assertEquals(context.getString(R.string.pre_set_uccess), ShadowToast.getTextOfLatestToast());
        // Null means nothing was started; the screen still finishes.
        assertEquals(null, shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());
    }

    @Test
    public void shareSendsTheShortUrlAndGivesTheShareCreditOnce() throws Exception {
        Activity preview = open("Diamond1");
        preview.findViewById(R.id.ib_pre_share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://bit.ly/29yGLrf"));
        assertTrue(context.getSharedPreferences("sharesp", Context.MODE_PRIVATE).getBoolean("hasShared", false));
    }

    @Test
    public void thePushPreviewSharesItsEntryAndItsInstallButtonSearchesTheStore() throws Exception {
        // The push preview is opened from its own grid entry; its share text ends with that
        // entry's short link.
        Activity push = open("LoveWP201606a_3d");
        push.findViewById(R.id.ib_pre_share).performClick();
        Intent send = shadowOf(push).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://bit.ly/25nBME9"));

        push.findViewById(R.id.tv_push_install).performClick();
        // Install starts a store search intent for the other app's package rather than a download.
        assertEquals("market://search?q=com.nordetix.rose3dlivewp", shadowOf(push).getNextStartedActivity().getDataString());
    }

    @Test
    public void theBackButtonAndTheBackKeyFinish() throws Exception {
        Activity preview = open("Diamond1");
        preview.findViewById(R.id.ib_pre_back).performClick();
        assertTrue(preview.isFinishing());

        Activity push = open("LoveWP201606a_3d");
        push.onBackPressed();
        assertTrue(push.isFinishing());
    }
}
