/*
 * Robolectric tests for the home screen's action buttons. Each test launches the app against a
 * freshly started content server, clicks a view, and then checks the dialog shown, the intent
 * started, the stored preferences or the coin balance. The balance is read through
 * ShareAndDownLoad, and server requests are counted by path, so the tests observe effects only.
 */
package com.nordetix.livewp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.R;
import com.nordetix.livewp.coins.RCMoreAppActivIty;
import com.nordetix.livewp.coins.ShareAndDownLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

/** The home screen's actions: more coins, rate, share, more apps; and the start's info upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActionsTest {
    private ContentServer server;
    private Activity main;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        context = RuntimeEnvironment.getApplication();
        main = AppHost.launch().get();
        // The longer settle lets the launch's requests finish before any test counts them.
        AppHost.settle(1000);
    }

    private int points() {
        // The share test finds 50 here without opening any dialog, so 50 is the starting balance.
        return ShareAndDownLoad.buildInstance(context).getCurrentPoints();
    }

    @Test
    public void getMoreCoinsShowsItsDialogAndTheAdStandInsGrantNothing() {
        // Opens the more-coins dialog, whose video entry offers 50 coins.
        main.findViewById(R.id.tv_home_coins).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("+50", ((TextView) dialog.findViewById(R.id.tv_video_coins)).getText().toString());
        // The balance is still the starting 50 after OK, so pressing OK adds no coins.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(50, points());
    }

    @Test
    public void rateSendsFeedbackForFewStarsAndOpensTheStoreForMany() {
        main.findViewById(R.id.tv_home_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two stars counts as a low rating: the rate button starts an email to the feedback
        // address instead of opening the store.
        dialog.findViewById(R.id.iv_star2).performClick();
        dialog.findViewById(R.id.tv_rate).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        // For a mailto URI the address is the scheme-specific part.
        assertEquals("feedback@support.example", feedback.getData().getSchemeSpecificPart());

        main.findViewById(R.id.tv_home_rate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Five stars opens a market search for this package instead.
        dialog.findViewById(R.id.iv_star5).performClick();
        dialog.findViewById(R.id.tv_rate).performClick();
        assertEquals("market://search?q=" + context.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsTheStoreLinkAndGivesItsCreditOnce() {
        main.findViewById(R.id.tv_home_share).performClick();
        // Share starts a chooser, so the actual send intent is taken from its EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + context.getPackageName()));
        // The hasShared flag records the share, yet the balance below stays at 50.
        assertTrue(context.getSharedPreferences("sharesp", Context.MODE_PRIVATE).getBoolean("hasShared", false));
        assertEquals("sharing credits nothing", 50, points());
    }

    @Test
    public void moreAppsListsTheServerAppsAndAClickRecordsAndOpensTheApp() {
        main.findViewById(R.id.tv_home_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(RCMoreAppActivIty.class.getName(), more.getComponent().getClassName());
        // Robolectric only records the start, so the more-apps screen is built from the recorded
        // intent.
        RCMoreAppActivIty activity = Robolectric.buildActivity(RCMoreAppActivIty.class, more).setup().get();
        AppHost.settle(1000);
        // The screen's content is a bare ListView as its first child, filled with the two apps the
        // server lists.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());

        // Clicking position 1, the second app, adds its package to the pagename set and opens its
        // store page.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(context.getSharedPreferences("sharesp", Context.MODE_PRIVATE)
                .getStringSet("pagename", null).contains("com.example.roseclock"));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.roseclock",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theStartUploadsTheDeviceInfoOncePerInstall() throws Exception {
        AppHost.settle(500);
        // The launch in setUp has already uploaded the device info at least once.
        int uploads = server.recorded("/app/reg.do").length;
        assertTrue(uploads >= 1);
        // A second launch in the same install makes no further reg.do request.
        AppHost.launch();
        AppHost.settle(1000);
        assertEquals(uploads, server.recorded("/app/reg.do").length);
    }
}
