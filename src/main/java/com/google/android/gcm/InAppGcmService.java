/*
 * Turns an incoming push intent into a system notification on the IntentService worker thread.
 * onHandleIntent parses the JSON in the "extra" string and picks a layout from its type field. It
 * fetches images over HTTP with loadBitmapFromNet. It then sets the tap action either through
 * RCPushService's click-logging service or straight to a PendingIntent from the host's
 * RCGcmInappOperation. After posting, it reports receipt through ServerUtilities.logPushResult.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class InAppGcmService extends IntentService {
    
    /**
     * Extra key for the push ID. The receipt report parses its value with Integer.parseInt, so it
     * must be a decimal integer string.
     */
    public static final String PARAM_KEY_PUSH_ID = "pushId";
    
    // 新应用推介
    private static final int PUSH_TYPE_NEW_APP = 1;
    
    // 小推送
    private static final int PUSH_TYPE_SMALL_SUMMARY = 2;
    
    // 图文推送
    private static final int PUSH_TYPE_BIG_SUMMARY = 3;
    
    // 自定义推送
    private static final int PUSH_TYPE_CUSTOM = 4;
    
    // 版本更新推送
    private static final int PUSH_TYPE_UPDATE_VERSION = 5;
    
    /**
     * Holds the service itself and is set at the start of onHandleIntent.
     * buildNotificationClickService reads it, so it must not run before that.
     */
    private Context context = null;
    
    public InAppGcmService() {
        // Names the worker thread that IntentService uses for onHandleIntent.
        super("InAppGcmService");
    }
    
    public InAppGcmService(String name) {
        super(name);
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
    }
    
    /**
     * Blocking download, called only from the worker thread. Returns null if the URL is malformed,
     * the connection fails or BitmapFactory cannot decode the bytes, so the notification is built
     * without that image.
     */
    private Bitmap loadBitmapFromNet(String activeImgIconsSource) {
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(activeImgIconsSource);
            conn = (HttpURLConnection)url.openConnection();
            InputStream inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
    
    /**
     * Base for PendingIntent request codes. Adding the display type gives each type its own slot,
     * so 1000 + 3 = 1003 for picture pushes, and FLAG_CANCEL_CURRENT only replaces the earlier
     * intent of the same type.
     */
    private static final int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;
    
    @Override
    protected void onHandleIntent(Intent intent) {
        
        context = this;
        // ServerUtilities.setRCGcmOperation must have been called before a push arrives, because
        // op is used below without a null check.
        RCGcmInappOperation op = ServerUtilities.OPERATION;
        
        String pushId = intent.getStringExtra(PARAM_KEY_PUSH_ID);
        //显示类型1新应用通知、2小图推送、3大图推送、4自定义推送
        
        JSONObject jsonObject;
        try {
            // getInt and getString throw JSONException when type, Icon, title or desc is missing.
            // The catch below then skips both the notification and the report.
            jsonObject = new JSONObject(intent.getStringExtra("extra"));
            int displayType = jsonObject.getInt("type");
            String iconUrl = jsonObject.getString("Icon");
            
            String description = null;
            String titleStr = jsonObject.getString("title");
            String descStr = jsonObject.getString("desc");
            if (jsonObject.has("banner")) {
                description = jsonObject.getString("banner");
            }
            
            Notification notification = null;
            // Types 2 and 5 share the plain layout. Type 1 has no branch, so it yields no
            // notification and no report.
            if (PUSH_TYPE_SMALL_SUMMARY == displayType || PUSH_TYPE_UPDATE_VERSION == displayType) {
                Bitmap icon;
                // An empty Icon falls back to the bundled drawable, while a URL that fails to load
                // leaves the large icon null.
                if (!TextUtils.isEmpty(iconUrl)) {
                    icon = loadBitmapFromNet(iconUrl);
                } else {
                    icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_gcm);
                }
                notification = new NotificationCompat.Builder(context).setLargeIcon(icon)
                        .setTicker(titleStr).setContentTitle(titleStr).setContentText(descStr)
                        .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).build();
            } else if (PUSH_TYPE_BIG_SUMMARY == displayType) {
                Bitmap icon = loadBitmapFromNet(iconUrl);
                // The optional banner value is used as the URL of the expanded picture.
                Bitmap detail = loadBitmapFromNet(description);
                NotificationCompat.BigPictureStyle bStyle = new NotificationCompat.BigPictureStyle();
                bStyle.setBigContentTitle(titleStr).setSummaryText(descStr).bigPicture(detail);
                notification = new NotificationCompat.Builder(context).setLargeIcon(icon)
                        .setTicker(titleStr).setContentTitle(titleStr).setContentText(descStr)
                        .setStyle(bStyle).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                        .build();
            } else if (PUSH_TYPE_CUSTOM == displayType) {
                // Custom pushes pass the separate "content" extra to the host and leave
                // notification null, so nothing is posted or reported.
                String customJson = intent.getStringExtra("content");
                op.getCustomJson(customJson);
            }
            
            if (notification != null) {
                // The builders set no small icon, so the host's drawable is filled in here.
                notification.icon = op.getIconDrawableId();
                
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                
                if (PUSH_TYPE_UPDATE_VERSION == displayType) {
                    String vsCode = jsonObject.getString("versionCode");
                    int vsCodeI = 0;
                    if (!TextUtils.isEmpty(vsCode)) {
                        // An empty versionCode stays 0, so any non-negative installed code makes
                        // the check below drop the push.
                        vsCodeI = Integer.parseInt(vsCode);
                    }
                    
                    try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0);
                        int vCode = info.versionCode;
                        
                        // Shows the update only when the pushed code is newer. Pushing 12 over an
                        // installed 10 continues, while 10 over 10 returns with no notification or
                        // report.
                        if (vsCodeI <= vCode) {
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                    
                    String downloadUrl = jsonObject.getString("url");
                    Uri uri = Uri.parse(downloadUrl);
                    Intent nofIntent = new Intent(Intent.ACTION_VIEW, uri);
                    
                    notification.contentIntent = buildNotificationClickService(nofIntent, pushId,
                        displayType);
                } else if (displayType == PUSH_TYPE_BIG_SUMMARY) {
                    
                    // A host jump intent goes through the click-logging service. Otherwise the
                    // host's own PendingIntent is used as is, and no click is logged here.
                    Intent jumpIntent = op.getJumpIntentActivity(context);
                    if (jumpIntent != null) {
                        notification.contentIntent = buildNotificationClickService(jumpIntent,
                            pushId, displayType);
                    } else {
                        notification.contentIntent = op.getIntentActive(getBaseContext());
                    }
                    
                } else if (displayType == PUSH_TYPE_SMALL_SUMMARY) {
                    Intent jumpIntent = op.getJumpIntentNewMatrial(context);
                    if (jumpIntent != null) {
                        notification.contentIntent = buildNotificationClickService(jumpIntent,
                            pushId, displayType);
                    } else {
                        notification.contentIntent = op.getIntentNewMaterial(getBaseContext());
                    }
                } else

                {
                    return;
                }
                
                NotificationManager notificationManager = (NotificationManager)context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification ID is the display type, so a new push of the same type replaces
                // the one already shown.
                notificationManager.notify(displayType, notification);
                // Passes the display type as pushFlag and a null package name, so the report names
                // this app.
                ServerUtilities.logPushResult(context, pushId, displayType, null, 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stopSelf();
    }
    
    /**
     * Wraps the target in RCPushService's click-log intent with push type 1 and the display type
     * as status, and returns a service PendingIntent for it.
     */
    private PendingIntent buildNotificationClickService(Intent jumpIntent, String pushId,
        int displayType) {
        Intent serviceIntent = RCPushService.getNotificationClickLogServiceIntent(context,
            jumpIntent, null, pushId, 1, displayType);
        return PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE_LOG_SERVICE + displayType,
            serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
