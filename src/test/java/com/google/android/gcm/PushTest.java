/*
 * Robolectric tests that drive the push path end to end. Each test delivers a push intent to
 * InAppGcmService and then checks the notifications posted, the requests the content server
 * records, and the intents that taps start. setUp starts the server and launches the app before
 * each test. Every step settles the main looper so that background work reaches the server. Server
 * counts are read before acting and compared as differences, so requests made during the launch do
 * not affect the checks.
 */
package com.google.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.activitys.MainActivity;
import com.nordetix.livewp.utils.InAppIntentUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/** Push messages become notifications, their clicks are logged, and the registration reaches the push server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    private static final String ICON = "http://livewp.example/RcStickerWeb/files/com.example.galaxylive.png";
    private ContentServer server;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.launch();
        // Lets the launch's background work finish before a test starts counting requests.
        AppHost.settle(500);
    }

    /** Delivers a push as the push service would: an intent to InAppGcmService with its extras. */
    private void push(String pushId, JSONObject extra, String content) {
        // extra carries the message JSON as a string, and content carries the custom payload,
        // which may be null.
        Intent intent = new Intent(app, InAppGcmService.class)
                .putExtra(InAppGcmService.PARAM_KEY_PUSH_ID, pushId)
                .putExtra("extra", extra.toString())
                .putExtra("content", content);
        // handleIntent runs the service's work on this thread; settle then lets the posted work
        // and the requests finish.
        Robolectric.buildIntentService(InAppGcmService.class, intent).create().handleIntent();
        AppHost.settle(500);
    }

    /**
     * type selects the kind of push, and these tests look the notification up under an id equal to
     * that type. versionCode is passed as a string.
     */
    private static JSONObject message(int type, String icon, String version) throws Exception {
        return new JSONObject().put("type", type).put("Icon", icon).put("title", "New wallpapers")
                .put("desc", "Five new ones").put("banner", ICON).put("versionCode", version)
                .put("url", "http://livewp.example/s/update");
    }

    /** Taps a notification: its click intent starts the service it names, which runs as Android would run it. */
    private void tap(Notification notification) throws Exception {
        // send fires the PendingIntent. Under Robolectric this only records the service start,
        // which is checked and then run.
        notification.contentIntent.send();
        Intent saved = shadowOf(app).peekNextStartedService();
        // A click must go through RCPushService, not straight to an activity.
        assertEquals(RCPushService.class.getName(), saved.getComponent().getClassName());
        AppHost.runStartedServices();
        AppHost.settle(500);
    }

    @Test
    public void smallAndBigPushesAreShownLoggedAndTheirClicksGoThroughRCPushService() throws Exception {
        // Receipts logged before this test are counted so that only the two new ones are checked.
        int receipts = server.recorded("receivePushStatus.do").length;
        // Type 2 without an icon and type 3 with one; the test treats them as the small and the
        // big notification.
        push("7", message(2, "", "0"), null);
        push("8", message(3, ICON, "0"), null);
        Notification small = shadowOf(notifications).getNotification(2);
        Notification big = shadowOf(notifications).getNotification(3);
        assertEquals("New wallpapers", shadowOf(small).getContentTitle().toString());
        assertNotNull(big);
        String[] logged = server.recorded("receivePushStatus.do");
        // Each push logs one receipt, in delivery order, so the first new receipt carries pushId 7
        // as a JSON number.
        assertEquals(receipts + 2, logged.length);
        assertTrue(logged[receipts].contains("\"pushId\":7"));

        // The older of the two notifications still opens the app.
        int clicks = server.recorded("clickPushStatus.do").length;
        tap(small);
        // Each tap reports exactly one click.
        assertEquals(clicks + 1, server.recorded("clickPushStatus.do").length);
        // After RCPushService runs, the app's main screen is the next activity started.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdatePushIsShownOnlyForANewerVersionAndOpensItsLink() throws Exception {
        // versionCode is compared with the app's own version, and an equal value posts nothing.
        push("9", message(5, "", "1"), null);
        assertNull("version 1 is this app's own", shadowOf(notifications).getNotification(5));
        // A higher version is posted under id 5, with the same pushId as before.
        push("9", message(5, "", "2"), null);
        Notification update = shadowOf(notifications).getNotification(5);
        tap(update);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tap opens the message's url with a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://livewp.example/s/update", opened.getDataString());
    }

    @Test
    public void aCustomPushIsHandedToTheOperation() throws Exception {
        final String[] handed = new String[1];
        // The handler is replaced so the test can capture what the service passes to it.
        ServerUtilities.setRCGcmOperation(new InAppIntentUtil() {
            @Override
            public String getCustomJson(String jsonStr) {
                handed[0] = jsonStr;
                return null;
            }
        });
        // Type 4 with a content payload: the handler must receive the content string unchanged,
        // and nothing may be posted.
        push("10", message(4, "", "0"), "{\"open\":\"Diamond2\"}");
        assertEquals("{\"open\":\"Diamond2\"}", handed[0]);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theRegistrationIsPostedOnceAnIdExists() throws Exception {
        int posts = server.recorded("createUser.do").length;
        // With no registration id stored, register must post nothing.
        ServerUtilities.register(app);
        AppHost.settle(300);
        assertEquals("no id yet", posts, server.recorded("createUser.do").length);

        // Once an id is stored, one createUser request carries it as userKey, and the app marks
        // itself registered; the longer settle covers the request's round trip.
        GCMRegistrar.setRegistrationId(app, "reg-42");
        ServerUtilities.register(app);
        AppHost.settle(1000);
        String[] created = server.recorded("createUser.do");
        assertEquals(posts + 1, created.length);
        assertTrue(created[created.length - 1].contains("\"userKey\":\"reg-42\""));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));

        // A further register after success posts nothing more and keeps the stored id.
        ServerUtilities.register(app);
        AppHost.settle(300);
        assertEquals(posts + 1, server.recorded("createUser.do").length);
        assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
    }
}
