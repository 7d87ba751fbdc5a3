/*
 * Serves two roles for push notifications. Started with an intent from
 * getNotificationClickLogServiceIntent, it reports a notification tap to the server on a
 * background thread and then fires the wrapped target. Started any other way, it records the time
 * in the static mLastStartTime. While it runs, a minute-tick receiver compares the clock with that
 * time and posts a local reminder notification from the host's RCGcmInappOperation at hour 20,
 * once two days have passed without a plain start.
 */
package com.google.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

public class RCPushService extends Service {
    // for pushLogService
    public static final String PARAM_KEY_PUSH_TYPE = "param_key_push_type";
    public static final String PARAM_KEY_PUSH_ID = "param_key_push_id";
    public static final String PARAM_KEY_PUSH_PACK_NAME = "param_key_push_pack_name";
    public static final String PARAM_KEY_TARGET_INTENT = "param_key_target_intent";
    public static final String PARAM_KEY_INAPP_PUSH_TYPE = "param_key_inapp_push_type";
    
    private static final String TAG = "NotificationClickService";
    
    // 两天
    private static final long MAX_DEAD_TIME_IN_MILLIS = 1000 * 60 * 60 * 24 * 2;
    
    private TimeTickReceiver mTimeTickReceiver;
    
    /**
     * Static and shared by all instances. A value of 0 means no plain start has been seen, and
     * isNeedActive then stays false.
     */
    private static long mLastStartTime;
    
    private static final int ACTIVE_HOUR = 20;
    
    /**
     * Runs each minute on ACTION_TIME_TICK. Resetting mLastStartTime before posting stops the
     * later ticks of that hour from posting again.
     */
    class TimeTickReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNeedActive()) {
                mLastStartTime = System.currentTimeMillis();
                generationActiveNotification(context);
            }
        }
    }
    
    // 生成只含intent和push类型的service intent
    // 用于自他应用进行点击行为的log记录
    public static Intent getNotificationClickLogServiceIntent(Context context, Intent targetIntent,
        String pushPackageName, String pushId, int type, int status) {
        
        // The package name is added only when non-empty. The target is wrapped as an activity
        // PendingIntent with status as its request code, and FLAG_ACTIVITY_NEW_TASK lets it start
        // from a non-activity context.
        Intent intent = new Intent(context, RCPushService.class);
        if (!TextUtils.isEmpty(pushPackageName)) {
            intent.putExtra(PARAM_KEY_PUSH_PACK_NAME, pushPackageName);
        }
        PendingIntent targetPendingIntent = null;
        if (targetIntent != null) {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            targetPendingIntent = PendingIntent.getActivity(context, status, targetIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // The key is put even when targetPendingIntent is null, so onStartCommand still takes the
        // click-log branch.
        intent.putExtra(PARAM_KEY_TARGET_INTENT, targetPendingIntent);
        intent.putExtra(PARAM_KEY_PUSH_TYPE, type);
        intent.putExtra(PARAM_KEY_PUSH_ID, pushId);
        intent.putExtra(PARAM_KEY_INAPP_PUSH_TYPE, status);
        return intent;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered for the service's lifetime and unregistered in onDestroy.
        registerTimeTickReceiver();
    }
    
    private void registerTimeTickReceiver() {
        mTimeTickReceiver = new TimeTickReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeTickReceiver, filter);
        
    }
    
    private void unregisterTimeTickReceiver() {
        unregisterReceiver(mTimeTickReceiver);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Click-log intents only log and forward. Any other start restarts the two-day
            // inactivity clock.
            if (intent.getExtras() != null && intent.hasExtra(PARAM_KEY_TARGET_INTENT)) {
                doClickLog(intent);
            } else {
                mLastStartTime = System.currentTimeMillis();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Starts the server report on its own thread, then fires the target without waiting for it. A
     * cancelled PendingIntent is only printed.
     */
    private void doClickLog(Intent intent) {
        String pushPackageName = intent.getStringExtra(PARAM_KEY_PUSH_PACK_NAME);
        String pushId = intent.getStringExtra(PARAM_KEY_PUSH_ID);
        int type = intent.getIntExtra(PARAM_KEY_PUSH_TYPE, 0);
        int status = intent.getIntExtra(PARAM_KEY_INAPP_PUSH_TYPE, 0);
        logNotificationClick(pushPackageName, pushId, type, status);
        Parcelable target = intent.getParcelableExtra(PARAM_KEY_TARGET_INTENT);
        if (target instanceof PendingIntent) {
            try {
                ((PendingIntent)target).send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void logNotificationClick(final String pushPackageName, final String pushId,
        final int type, final int status) {
        // logNotificationClicked blocks on HTTP, so it runs on this thread rather than the main
        // thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 通知服务器，点击行为
                ServerUtilities.logNotificationClicked(getApplicationContext(), pushPackageName,
                    pushId, type, status);
            }
        };
        thread.start();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterTimeTickReceiver();
    }
    
    /**
     * Does nothing until the host has installed an operation that returns reminder info. It uses
     * notification ID 0, unlike the type-based IDs in InAppGcmService, so it replaces only an
     * earlier reminder.
     */
    private void generationActiveNotification(Context context) {
        if (ServerUtilities.OPERATION == null) {
            return;
        }
        NotificationInfo activeNotificationInfo = ServerUtilities.OPERATION
                .getLocalActiveNotificationInfo(context);
        if (activeNotificationInfo == null) {
            return;
        }
        
        Notification notification = (new NotificationCompat.Builder(context))
                .setLargeIcon(activeNotificationInfo.getBitmap())
                .setTicker(activeNotificationInfo.getTitle())
                .setSmallIcon(ServerUtilities.OPERATION.getIconDrawableId())
                .setContentTitle(activeNotificationInfo.getTitle())
                .setContentText(activeNotificationInfo.getDesc()).setAutoCancel(true)
                .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND)
                .build();
        
        NotificationManager notificationManager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        notification.contentIntent = ServerUtilities.OPERATION.getIntentActive(context);
        
        notificationManager.notify(0, notification);
    }
    
    /**
     * True only at local hour 20, after a recorded start, and once at least 172,800,000 ms (two
     * days) have passed. A last start on day 1 at 10:00 fires on day 3 at 20:00 (58 hours). One at
     * 21:00 waits until day 4, because day 3 at 20:59 is only 47h59m.
     */
    private boolean isNeedActive() {
        boolean needActive = false;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        Log.e(TAG, "hour is " + hour + "....last start time is " + mLastStartTime);
        if (mLastStartTime != 0 && hour == ACTIVE_HOUR) {
            Log.e(TAG, "dead time is " + (System.currentTimeMillis() - mLastStartTime));
            if (System.currentTimeMillis() - mLastStartTime >= MAX_DEAD_TIME_IN_MILLIS) {
                needActive = true;
            }
        }
        return needActive;
    }
}
