/*
 * Drives the recommended-apps list end to end under Robolectric: each test launches the app
 * through AppHost against a ContentServer started in setUp, then checks three things: the list
 * read back from storage through RecommandWallpaperDaoImpl, the rows in the RecyclerView, and the
 * requests the server recorded by path. The recorded getApps.do and appLog.do requests are the
 * state the tests count, always against a count taken earlier in the same test rather than an
 * absolute total. Between them the tests cover saving and showing, not refetching a fresh list, a
 * click, a tap during a refresh and a failed fetch.
 */
package com.nordetix.livewp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.Recommand;
import com.nordetix.livewp.dao.RecommandWallpaperDaoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/** The recommended apps: fetched when the stored list has expired, shown, and clicked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommandListFragmentTest {
    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A server per test, so request counts below only compare within one test.
        server = ContentServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Finds the list by id in whichever activity the test launched; the cast also accepts null if
     * that layout lacks the view.
     */
    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recommand_listview);
    }

    @Test
    public void theServerListIsSavedAndShownWithItsColoursNamesAndNewLabels() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);

        // Reading storage rather than the adapter makes this assertion cover saving as well as
        // showing.
        List<Recommand> stored = new RecommandWallpaperDaoImpl(context).getLocalAppList(context);
        assertEquals(2, stored.size());
        // The first bound row, which is expected to show the first stored app.
        View first = list(activity).getChildAt(0);
        assertEquals("Galaxy Live Wallpaper", ((TextView) first.findViewById(R.id.tv_rc_name)).getText().toString());
        // The banner background must be a plain ColorDrawable holding the fully opaque colour
        // 0xff1a237e; any other drawable fails the cast.
        assertEquals(0xff1a237e, ((ColorDrawable) first.findViewById(R.id.rl_banner_bg).getBackground()).getColor());
        // A visible item_lableview is the new label of the first app.
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_lableview).getVisibility());
    }

    @Test
    public void aFreshListIsNotFetchedAgainOnTheNextStart() throws Exception {
        AppHost.launch().get();
        AppHost.settle(1500);
        // Baseline taken after the first start, so the second start must add no getApps.do
        // request.
        int fetches = server.recorded("getApps.do").length;
        Activity again = AppHost.launch().get();
        AppHost.settle(1500);
        // Equal counts show the stored list was still fresh, yet the adapter still serves both
        // stored apps.
        assertEquals(fetches, server.recorded("getApps.do").length);
        assertEquals(2, list(again).getAdapter().getItemCount());
    }

    @Test
    public void aClickMarksTheAppOpensTheStoreSearchAndPostsTheAdLog() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);
        // Baseline of ad-log posts, so exactly one more is expected after the click.
        int logs = server.recorded("appLog.do").length;

        list(activity).getChildAt(0).performClick();
        AppHost.settle(1000);

        // Re-reads storage: the clicked app's isClick flag is persisted as 1.
        assertEquals(1, new RecommandWallpaperDaoImpl(context).getLocalAppList(context).get(0).getIsClick());
        // The shadow records the activity the click started instead of running it.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store search uses the app's package name, the same value the ad log must carry as
        // backup2.
        assertEquals("market://search?q=com.example.galaxylive", store.getDataString());
        String[] posted = server.recorded("appLog.do");
        assertEquals(logs + 1, posted.length);
        // The newest post is the last recorded one; its full body is the failure message.
        assertTrue(posted[posted.length - 1], posted[posted.length - 1].contains("\"backup2\":\"com.example.galaxylive\""));
    }

    @Test
    public void aTapDuringARefreshOpensTheAppThatIsShown() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle(1500);
        // Rose Clock leaves the stored list, so the refresh stores it again in front of Galaxy.
        RecommandWallpaperDaoImpl dao = new RecommandWallpaperDaoImpl(context);
        // Copying subList into a new ArrayList saves a list of its own rather than a view onto the
        // list just read.
        dao.saveRecommandList(new ArrayList<>(dao.getLocalAppList(context).subList(0, 1)));
        // Baseline so the wait below ends at the refresh's own request.
        int fetches = server.recorded("getApps.do").length;
        ((RecommandListFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fl_recommand)).onRefresh();
        // Waits only for the refresh's request to reach the server, so the tap below falls during
        // the refresh.
        AppHost.awaitRequests(server, "getApps.do", fetches + 1);

        list(activity).getChildAt(0).performClick();
        // The tapped row shows Galaxy, so the store must be searched for Galaxy even while the
        // refresh puts another app in front.
        assertEquals("market://search?q=com.example.galaxylive", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedFetchToasts() throws Exception {
        // Fails the next single getApps.do request, which is the one the launch below makes.
        server.failNext("getApps.do", 1);
        AppHost.launch();
        AppHost.settle(1500);
        // ShadowToast keeps the latest toast's text; the match is exact, case included.
        assertEquals("NetWork Error!", ShadowToast.getTextOfLatestToast());
    }
}
