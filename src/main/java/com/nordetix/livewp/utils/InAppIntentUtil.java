/*
 * Connects the push library to this app by returning the app's own strings, icon and activity
 * entry points through the RCGcmInappOperation callbacks.
 */
package com.nordetix.livewp.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.google.android.gcm.NotificationInfo;
import com.google.android.gcm.RCGcmInappOperation;
import com.nordetix.livewp.R;
import com.nordetix.livewp.activitys.MainActivity;

/**
 * Push notification hooks: the icon, the launch intent, the reminder's notification info, and
 * MainActivity as the target of both jump intents; the new-material intent and the custom json
 * hook return null.
 */
public class InAppIntentUtil implements RCGcmInappOperation {

    @Override
    public NotificationInfo getLocalActiveNotificationInfo(Context context) {
        // The title is the app name and the text is the active-reminder string; the launcher icon
        // is decoded into a new bitmap on every call.
        return new NotificationInfo(context.getString(R.string.app_name), context.getString(R.string.active_reminder),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
    }

    @Override
    public int getIconDrawableId() {
        return R.drawable.ic_launcher;
    }

    /**
     * Builds a launcher-style intent (ACTION_MAIN with CATEGORY_LAUNCHER), so tapping the
     * notification behaves like opening the app from the home screen. FLAG_ACTIVITY_NEW_TASK lets
     * the activity start without an existing task.
     */
    @Override
    public PendingIntent getIntentActive(Context context) {
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.setClass(context, MainActivity.class);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and no flags, a matching PendingIntent that already exists is reused
        // as is rather than updated.
        PendingIntent pushIntent = PendingIntent.getActivity(
                context, 0, notificationIntent, 0);
        return pushIntent;
    }

    @Override
    public PendingIntent getIntentNewMaterial(Context context) {
        return null;
    }

    @Override
    public Intent getJumpIntentActivity(Context context) {
        // Both jump intents carry only the MainActivity component, with no action, flags or
        // extras.
        return new Intent(context, MainActivity.class);
    }

    @Override
    public Intent getJumpIntentNewMatrial(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public String getCustomJson(String jsonStr) {
        return null;
    }

}
