/*
 * Checks the reminder notifications that InnerService and RCPushService post on ACTION_TIME_TICK,
 * both started by launching the app in setUp. The clock the services read can't be moved, so
 * localHourIs sets the default time zone to make the current local hour the one wanted, and
 * tickAfter moves each service's static mLastStartTime back by the given hours before broadcasting
 * a tick. Notifications are read from the shadowed NotificationManager by id: 101010 and 101011
 * for InnerService's two texts, and 0 for RCPushService's. restoreZone puts back the zone captured
 * when the test instance was built.
 */
package com.nordetix.livewp.wallService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.RCPushService;
import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.R;
import com.nordetix.livewp.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/** The reminders of InnerService and RCPushService, started with the app, at 20:00 after their idle time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemindersTest {
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.launch();
        AppHost.settle(300);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Puts this machine in the time zone where the clock now shows the given hour. */
    private static void localHourIs(int hour) {
        // Offset from UTC that makes the local hour equal hour; wanting 20 at 03 UTC gives 17,
        // which is over 14 and becomes -7, and 03 minus 7 is 20 the day before.
        int offset = hour - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        if (offset > 14) {
            offset -= 24;
        } else if (offset < -12) {
            // Wanting 0 at 23 UTC gives -23, below -12, so it becomes +1.
            offset += 24;
        }
        // ZoneOffset is a ZoneId, so TimeZone.getTimeZone gives a fixed-offset zone.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    /**
     * Lets hours pass, then the minute ticks. The services read the JVM's own clock, which a test
     * can't move, so their last start is moved back by as much instead.
     */
    private void tickAfter(long hours) throws Exception {
        // Shifts add up across calls, so each call moves both services' start further back; the
        // field is static, hence null as the owner.
        for (Class<?> service : new Class<?>[]{InnerService.class, RCPushService.class}) {
            Field lastStart = service.getDeclaredField("mLastStartTime");
            lastStart.setAccessible(true);
            lastStart.setLong(null, lastStart.getLong(null) - Duration.ofHours(hours).toMillis());
        }
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppHost.settle(100);
    }

    private String text(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // Null when no notification with that id is posted, so tests can assert that none was.
        return notification == null ? null : shadowOf(notification).getContentText().toString();
    }

    @Test
    public void innerServiceRemindsTwiceAtEightAfterADayEachWithItsOwnText() throws Exception {
        // 19:00 with 25 h passed posts nothing, so the hour matters as well as the idle time.
        localHourIs(19);
        tickAfter(25);
        assertNull("not at seven", text(101010));

        localHourIs(20);
        // Now 20:00 with 26 h passed in total, and the first text appears under 101010.
        tickAfter(1);
        assertEquals("WOW! We now add 2 NEW wallpaper for you! Click and check! ", text(101010));
        // One more hour: the second reminder needs a day since the first, so 101011 is still
        // absent.
        tickAfter(1);
        assertNull("a day has not passed since", text(101011));
        // 25 more hours, and the second text appears under its own id.
        tickAfter(25);
        assertEquals("We release a new LIVE WALLPAPER APP, check and download!", text(101011));
        Intent open = shadowOf(shadowOf(notifications).getNotification(101011).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Cancelled so that a third reminder would show; none may come even after 25 more hours.
        notifications.cancelAll();
        tickAfter(25);
        assertNull("at most twice", text(101010));
        assertNull("at most twice", text(101011));
    }

    @Test
    public void rcPushServiceRemindsAtEightAfterTwoDays() throws Exception {
        localHourIs(20);
        // 25 h of idle time is under two days, so nothing is posted yet.
        tickAfter(25);
        assertNull(text(0));
        // 49 h in total passes two days, so the reminder appears under id 0.
        tickAfter(24);
        assertEquals(app.getString(R.string.active_reminder), text(0));
        Intent open = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}
