/*
 * Host-app callbacks that supply the small icon, tap targets, custom payload handling and the
 * locally built reminder; they are installed through ServerUtilities.setRCGcmOperation.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public interface RCGcmInappOperation {
    
    String getCustomJson(String extra);
    
    int getIconDrawableId();
    
    PendingIntent getIntentActive(Context context);
    
    @Deprecated
    PendingIntent getIntentNewMaterial(Context context);
    
    Intent getJumpIntentNewMatrial(Context context);
    
    Intent getJumpIntentActivity(Context context);
    
    NotificationInfo getLocalActiveNotificationInfo(Context context);
}
