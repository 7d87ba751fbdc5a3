/*
 * Exercises MainFragment's refresh against ContentServer, and the background downloads started
 * from its download dialog. setUp deletes both the zip cache and FileHelper's default download
 * path, so downloads start from nothing unless a test writes a partial file itself. The helpers
 * read grid ids and press dialog buttons. press() returns the list carried by the newest broadcast
 * whose action ends in _download_list, and offer() shows a new DownloadDialog. runUntilTasks steps
 * the main looper until DownLoadService's task list holds or lacks an id. Tests compare grid
 * order, rows in the two DAOs, request counts under failNext, _downloadTask broadcast commands,
 * the completion notification and the new-data flag.
 */
package com.nordetix.livewp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.Constant;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.WallpaperBean;
import com.nordetix.livewp.dao.WallpaperDaoImpl;
import com.nordetix.livewp.dao.WallpaperListRecommendDaoImpl;
import com.nordetix.livewp.utils.DownloadDialog;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.utils.downloadTask.DownLoadService;
import com.nordetix.livewp.utils.downloadTask.TaskInfo;
import com.nordetix.livewp.utils.downloadTask.control.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

/** The grid's refresh from the content server, and the background download of what it offers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {
    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        context = RuntimeEnvironment.getApplication();
        FileUtil.deleteFile(Constant.ZIP_CACHE_DIR);
        FileUtil.deleteFile(FileHelper.getFileDefaultPath());
    }

    /**
     * The ids of the first count adapter items; a shorter grid throws.
     */
    private static List<Integer> gridIds(Activity activity, int count) {
        GridView grid = (GridView) activity.findViewById(R.id.gv_gridview);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(((WallpaperBean) grid.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static void offered() {
        assertTrue("the download dialog is offered", ShadowDialog.getLatestDialog().isShowing());
    }

    /** Presses a button of the download dialog and gives the list that it broadcast. */
    @SuppressWarnings("unchecked")
    private static List<WallpaperBean> press(Activity activity, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        AppHost.settle(100);
        // Searched newest first, so the list from this press wins over earlier broadcasts; an
        // empty list means none was sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getAction().endsWith("_download_list")) {
                return (List<WallpaperBean>) sent.get(i).getSerializableExtra("list");
            }
        }
        return new ArrayList<>();
    }

    /** Offers a list through a new download dialog of the home screen and presses OK. */
    private static void offer(Activity activity, List<WallpaperBean> list) {
        // Neither shows nor clicks with any settling; callers settle or step the looper
        // afterwards.
        new DownloadDialog(activity).show(list);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    }

    /** Runs the main looper one task at a time until the download service's task ids do or don't hold id. */
    private static void runUntilTasks(boolean hold, String id) throws Exception {
        // Each round runs one main-thread task and sleeps 10 ms so download threads can progress.
        // After 500 rounds it returns without failing.
        for (int i = 0; i < 500; i++) {
            List<String> tasks = new ArrayList<>();
            for (TaskInfo task : DownLoadService.getTaskListData()) {
                tasks.add(task.getTaskID());
            }
            // With hold true it waits until the id appears; with false, until it is gone.
            if (tasks.contains(id) == hold) {
                return;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
    }

    private static List<Integer> ids(List<WallpaperBean> list) {
        List<Integer> ids = new ArrayList<>();
        for (WallpaperBean wb : list) {
            ids.add(wb.getId());
        }
        return ids;
    }

    private void waitFor(File file) {
        // Polls up to 100 times; the extra settle covers work done after the file appears.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            AppHost.settle(100);
        }
        AppHost.settle(300);
    }

    @Test
    public void refreshSavesTheServerListShowsItFirstWeavesInTheRecommendedAndOffersTheNew() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);

        // Server entries first, the type-1 entry woven in at position 1, then the bundled ones.
        assertEquals(Arrays.asList(201, 203, 202, 0), gridIds(activity, 4));
        // The server list is split: entries 201 and 202 go to the wallpaper table and 203 to the
        // recommend table.
        assertEquals(Arrays.asList(201, 202), ids(new WallpaperDaoImpl(context).getNetAppList(context)));
        assertEquals(Arrays.asList(203), ids(new WallpaperListRecommendDaoImpl(context).getNetAppList(context)));
        offered();
        // OK broadcasts all three new entries, the wallpaper table's rows before the recommended
        // one.
        assertEquals(Arrays.asList(201, 202, 203), ids(press(activity, R.id.tv_ok)));
    }

    @Test
    public void aChangedMd5UpdatesTheRowAndQueuesItAgain() throws Exception {
        // A stored, downloaded row with checksum "0123", so the refresh sees a different checksum
        // for 201.
        WallpaperBean old = new WallpaperBean();
        old.setId(201);
        old.setMd5("0123");
        old.setDownload(true);
        old.setDownloadUrl("http://livewp.example/RcStickerWeb/files/Aurora1.zip");
        old.setPreviewUrl("http://livewp.example/RcStickerWeb/files/Aurora1_preview.png");
        old.setShortUrl("http://livewp.example/s/Aurora1");
        old.setPackageName("");
        old.setLocalDir(Constant.ZIP_CACHE_DIR + "/Aurora1/");
        new WallpaperDaoImpl(context).saveWallpaperList(new ArrayList<>(Arrays.asList(old)));

        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);

        WallpaperBean row = new WallpaperDaoImpl(context).getWallpaperInfo(201);
        assertFalse("0123".equals(row.getMd5()));
        // The updated row is offered for download again.
        assertTrue(ids(press(activity, R.id.tv_ok)).contains(201));
    }

    @Test
    public void aFailedAnswerToastsAndRetriesUpToThreeTimes() throws Exception {
        // Ten failures is more than the tries, so every attempt fails: the first plus three
        // retries makes 4.
        server.failNext("getWallPapers.do", 10);
        int before = server.recorded("getWallPapers.do").length;
        AppHost.launch();
        AppHost.settle(2500);
        assertEquals("NetWork Error!", ShadowToast.getTextOfLatestToast());
        assertEquals("the first try and three retries", 4, server.recorded("getWallPapers.do").length - before);
        // Clears the remaining failures.
        server.failNext("getWallPapers.do", 0);
    }

    @Test
    public void afterASuccessAFailedRefreshIsRetried() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);
        int before = server.recorded("getWallPapers.do").length;
        // One failure then a successful retry gives 2 requests, and the grid comes back in the
        // same order.
        server.failNext("getWallPapers.do", 1);
        MainFragment fragment = (MainFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.fl_main);
        fragment.onRefresh();
        AppHost.settle(1500);
        assertEquals("the failure and its retry", 2, server.recorded("getWallPapers.do").length - before);
        assertEquals(Arrays.asList(201, 203, 202, 0), gridIds(activity, 4));
    }

    @Test
    public void aTapDuringARefreshOpensTheEntryThatIsShown() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);
        // #202 leaves the stored list, so the refresh stores it again in front of #201.
        WallpaperDaoImpl dao = new WallpaperDaoImpl(context);
        // Keeps only the first stored row.
        dao.saveWallpaperList(new ArrayList<>(dao.getNetAppList(context).subList(0, 1)));
        int before = server.recorded("getWallPapers.do").length;
        ((MainFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fl_main)).onRefresh();
        // Waits until the refresh request has reached the server, so the tap comes while the
        // refresh is under way.
        AppHost.awaitRequests(server, "getWallPapers.do", before + 1);

        GridView grid = (GridView) activity.findViewById(R.id.gv_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(201, shadowOf(activity).getNextStartedActivity().getIntExtra("wallpaper_Id", -1));
    }

    @Test
    public void cancelClearsTheNewDataFlag() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);
        // Set before Cancel, so the assertion shows that Cancel clears it.
        SharePrefUtil.setNewDataReq(context, true);
        press(activity, R.id.tv_cancel);
        assertFalse(SharePrefUtil.isNewDataReq(context));
    }

    @Test
    public void okDownloadsUnzipsAndStoresEveryWallpaperResumingAPartialFile() throws Exception {
        // Half of Aurora1's zip is already on disk from an earlier, broken-off download.
        byte[] zip;
        // The full archive is fetched straight from the server to build the partial file.
        try (InputStream in = new URL("http://livewp.example/RcStickerWeb/files/Aurora1.zip").openStream()) {
            zip = in.readAllBytes();
        }
        // The partial file uses the download's own name, the id in brackets followed by the name,
        // and holds half the bytes.
        File partial = new File(FileHelper.getFileDefaultPath() + "/(201)Aurora1");
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(zip, 0, zip.length / 2);
        }

        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);
        press(activity, R.id.tv_ok);
        // Each wait ends when that wallpaper's config file exists after unzipping.
        waitFor(new File(Constant.ZIP_CACHE_DIR + "/Rose3d/" + FileUtil.CONFIG_FILE));
        waitFor(new File(Constant.ZIP_CACHE_DIR + "/Snowfall2/" + FileUtil.CONFIG_FILE));
        waitFor(new File(Constant.ZIP_CACHE_DIR + "/Aurora1/" + FileUtil.CONFIG_FILE));

        for (String name : new String[]{"Aurora1", "Snowfall2", "Rose3d"}) {
            assertTrue(name + " unzipped", FileUtil.isWallpaperDownload(Constant.ZIP_CACHE_DIR + "/" + name + "/"));
        }
        String[] aurora = server.recorded("Aurora1.zip");
        // The last Aurora1 request, after its first space, must ask for the bytes from the partial
        // length on: a 1000-byte archive gives "GET bytes=500-".
        assertEquals("GET bytes=" + zip.length / 2 + "-", aurora[aurora.length - 1].substring(aurora[aurora.length - 1].indexOf(' ') + 1));
        assertEquals(Constant.ZIP_CACHE_DIR + "/Aurora1/", new WallpaperDaoImpl(context).getWallpaperInfo(201).getLocalDir());
        // The recommended entry's folder is stored through its own DAO.
        assertEquals(Constant.ZIP_CACHE_DIR + "/Rose3d/", new WallpaperListRecommendDaoImpl(context).getWallpaperInfo(203).getLocalDir());

        List<String> commands = new ArrayList<>();
        // Collects the cmd extra of every download-task broadcast.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().endsWith("_downloadTask")) {
                commands.add(sent.getStringExtra("cmd"));
            }
        }
        assertTrue(commands.containsAll(Arrays.asList("start", "update", "succ")));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with this id must use the download-complete layout.
        assertEquals(R.layout.layout_download_complete,
                shadowOf(notifications).getNotification(111001).contentView.getLayoutId());
        assertFalse("the grid stops showing download progress", SharePrefUtil.isNewDataReq(context));
    }

    @Test
    public void aFailingDownloadIsTriedFourTimesThenMarkedFailed() throws Exception {
        // Only Snowfall2 keeps failing; the other two download normally.
        server.failNext("Snowfall2.zip", 10);
        int before = server.recorded("Snowfall2.zip").length;
        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);
        press(activity, R.id.tv_ok);
        // Waits for Aurora1, then settles so Snowfall2's retries run out.
        waitFor(new File(Constant.ZIP_CACHE_DIR + "/Aurora1/" + FileUtil.CONFIG_FILE));
        AppHost.settle(1500);
        server.failNext("Snowfall2.zip", 0);

        List<String> commands = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().endsWith("_downloadTask")) {
                commands.add(sent.getStringExtra("cmd"));
            }
        }
        assertTrue(commands.contains("error"));
        // The first try and three retries, then no folder is created for it.
        assertEquals("the first try and three retries", 4, server.recorded("Snowfall2.zip").length - before);
        assertFalse(new File(Constant.ZIP_CACHE_DIR + "/Snowfall2/").exists());

        // Offered again later, it has its four tries again.
        server.failNext("Snowfall2.zip", 10);
        before = server.recorded("Snowfall2.zip").length;
        // Offering the row again gives it a fresh set of four tries.
        offer(activity, Arrays.asList(new WallpaperDaoImpl(context).getWallpaperInfo(202)));
        AppHost.settle(3000);
        server.failNext("Snowfall2.zip", 0);
        assertEquals(4, server.recorded("Snowfall2.zip").length - before);
    }

    @Test
    public void aBatchOfferedWhileAnotherRunsEndsOnlyWhenBothAreDone() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);
        // Keeps Snowfall2 failing, so the first batch stays unfinished.
        server.failNext("Snowfall2.zip", 10);

        offer(activity, new WallpaperDaoImpl(context).getNetAppList(context));
        // Waits until 202's task exists and 201's is gone.
        runUntilTasks(true, "202");
        runUntilTasks(false, "201");
        // Aurora1 is done and Snowfall2 still being tried when the second batch comes.
        offer(activity, new WallpaperListRecommendDaoImpl(context).getNetAppList(context));
        // The second batch's only task appears and then finishes.
        runUntilTasks(true, "203");
        runUntilTasks(false, "203");
        // Still set, because the first batch has a task left.
        assertTrue("Snowfall2 is still being tried", SharePrefUtil.isNewDataReq(context));

        AppHost.settle(3000);
        server.failNext("Snowfall2.zip", 0);
        // Cleared once Snowfall2 has used all its tries and both batches are done.
        assertFalse(SharePrefUtil.isNewDataReq(context));
        assertEquals(Constant.ZIP_CACHE_DIR + "/Rose3d/", new WallpaperListRecommendDaoImpl(context).getWallpaperInfo(203).getLocalDir());
    }
}
