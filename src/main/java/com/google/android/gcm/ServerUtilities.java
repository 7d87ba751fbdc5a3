/*
 * Handles the server side of the push module. register obtains or reuses a GCM registration ID,
 * and registerUserID then posts device details to serverUrl in an AsyncTask. logPushResult (in an
 * AsyncTask) and logNotificationClicked (on the caller's thread) post the same device fields plus
 * pushId to the receipt and click URLs. Each is a JSON POST with 5-second timeouts whose I/O
 * failures are printed rather than thrown. The class also holds the host's RCGcmInappOperation
 * that both services read.
 */
package com.google.android.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerUtilities {
    
    public static final int STATUS_RECIVIE_MSG_INSTALLED = 1001;
    
    /**
     * Only this flag lets logPushResultService report a given packageName instead of this app's
     * name.
     */
    public static final int STATUS_RECIVIE_MSG_NEW_APP = 1002;
    
    public static final String STATUS_CREATE_USERINFO = "1";
    
    /**
     * Key read from the registration response. A value of 0 or more marks the device as registered
     * on the server.
     */
    private static final String status = "status";
    
    private static String serverUrl = "https://push.pushserver.example/RcAndroidPushWeb/push/createUser.do";
    
    private static String serverLogUrl = "https://push.pushserver.example/RcAndroidPushWeb/push/receivePushStatus.do";
    private static String serverClickLogUrl = "https://push.pushserver.example/RcAndroidPushWeb/push/clickPushStatus.do";
    
    private static final String TAG = "GCM_SERVER";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    /**
     * Holds the latest registration task so onDestroy can cancel it, and onPostExecute clears it.
     * A second call overwrites the reference, so only the newest task can be cancelled.
     */
    private static AsyncTask<Void, Void, Void> mRegisterTask;
    
    /**
     * Same pattern for the newest receipt report.
     */
    private static AsyncTask<Void, Void, Void> mreceivePushStatusTask;
    
    public static void register(Context ctx) {
        GCMRegistrar.checkDevice(ctx);
        GCMRegistrar.checkManifest(ctx);
        
        String regId = GCMRegistrar.getRegistrationId(ctx);
        // With no stored ID, registration with SENDER_ID is requested. A stored ID the server has
        // not yet accepted is posted again, so each call retries until registerToService sets the
        // flag.
        if (regId.equals("")) {
            GCMRegistrar.register(ctx, SENDER_ID);
        } else {
            if (!GCMRegistrar.isRegisteredOnServer(ctx)) {
                registerUserID(ctx, regId);
            }
        }
    }
    
    // 释放异步资源
    public static void onDestroy(Context ctx) {
        if (mRegisterTask != null) {
            // cancel(true) also interrupts a task already blocked in its HTTP call.
            mRegisterTask.cancel(true);
        }
        
        if (mreceivePushStatusTask != null) {
            mreceivePushStatusTask.cancel(true);
        }
        GCMRegistrar.onDestroy(ctx);
    }
    
    static void unregister(final Context context, final String regId) {
    }
    
    static void registerUserID(final Context context, final String regId) {
        mRegisterTask = new AsyncTask<Void, Void, Void>() {
            
            @Override
            protected Void doInBackground(Void... params) {
                registerToService(context, regId);
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread once the request ends, whether or not the server
                // accepted it.
                mRegisterTask = null;
            }
            
        };
        mRegisterTask.execute(null, null, null);
    }
    
    static void logPushResult(final Context context, final String pushId, final int pushFlag,
        final String packageName, final int type) {
        mreceivePushStatusTask = new AsyncTask<Void, Void, Void>() {
            
            @Override
            protected Void doInBackground(Void... params) {
                logPushResultService(context, pushId, pushFlag, packageName, type);
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                mreceivePushStatusTask = null;
            }
            
        };
        mreceivePushStatusTask.execute(null, null, null);
    }
    
    /**
     * Runs on the AsyncTask thread. pushId must parse as an int, and pushFlag decides the
     * packageName field.
     */
    private static void logPushResultService(Context context, String pushId, int pushFlag,
        String packageName, int type) {
        Log.e(TAG, "push received " + packageName);
        JSONObject json = new JSONObject();
        try {
            json.put("pushId", Integer.parseInt(pushId));
            json.put("appId", MetaHelper.getRCAppId(context));
            json.put("country", MetaHelper.getCountry());
            json.put("deviceId", MetaHelper.getImsi(context));
            json.put("clientMac", MetaHelper.getMACAddress(context));
            json.put("language", MetaHelper.getLanguage(context));
            json.put("timeZoneId", MetaHelper.getTimeZoneId(context));
            // InAppGcmService passes its display type (2, 3 or 5) and null, so its receipts always
            // carry this app's name.
            if (!TextUtils.isEmpty(packageName) && pushFlag == STATUS_RECIVIE_MSG_NEW_APP) {
                json.put("packageName", packageName);
            } else {
                json.put("packageName", MetaHelper.getAppName(context));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        Log.e(TAG, json.toString());
        int index = 0;
        HttpURLConnection conn = null;
        OutputStream output = null;
        InputStream is = null;
        // Read buffer for the response body, 1024 chars per read.
        char[] tempchars = new char[1024];
        
        try {
            URL url = null;
            url = new URL(serverLogUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            
            conn.addRequestProperty("Content-Type", "text/html;charset=UTF-8");
            byte[] emaildata = json.toString().getBytes("UTF-8");
            output = conn.getOutputStream();
            output.write(emaildata);
            
            is = conn.getInputStream();
            InputStreamReader in = new InputStreamReader(is, "UTF-8");
            StringBuilder builder = new StringBuilder();
            // index is the count actually read, so only that slice is appended. A value of -1
            // marks end of stream.
            while ((index = in.read(tempchars, 0, tempchars.length)) != -1) {
                // StringBuilder 没有线程锁 所用比StringBuffer
                // 减低性能，但快
                String temp = new String(tempchars, 0, index);
                builder.append(temp);
            }
            in.close();
            
        } catch (ConnectException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // output or is is still null if the request failed before it was opened. The empty
            // catches absorb that, so disconnect still runs.
            try {
                output.close();
            } catch (Exception e) {
            }
            try {
                is.close();
            } catch (Exception e) {
            }
            
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    
    /**
     * Runs on the AsyncTask thread from registerUserID and sends regId as userKey.
     */
    private static void registerToService(Context context, String regId) {
        Log.e(TAG, "register to server");
        JSONObject json = new JSONObject();
        try {
            json.put("userKey", regId);
            json.put("appId", MetaHelper.getRCAppId(context));
            json.put("packageName", MetaHelper.getAppName(context));
            json.put("deviceId", MetaHelper.getImsi(context));
            json.put("clientMac", MetaHelper.getMACAddress(context));
            json.put("language", MetaHelper.getLanguage(context));
            json.put("timeZoneId", MetaHelper.getTimeZoneId(context));
            json.put("country", MetaHelper.getCountry());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String responseStr = null;
        int index = 0;
        HttpURLConnection conn = null;
        OutputStream output = null;
        InputStream is = null;
        char[] tempchars = new char[1024];
        try {
            URL url = null;
            url = new URL(serverUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            
            conn.addRequestProperty("Content-Type", "application/json;charset=UTF-8");
            byte[] emaildata = json.toString().getBytes("UTF-8");
            output = conn.getOutputStream();
            output.write(emaildata);
            
            is = conn.getInputStream();
            InputStreamReader in = new InputStreamReader(is, "UTF-8");
            StringBuilder builder = new StringBuilder();
            while ((index = in.read(tempchars, 0, tempchars.length)) != -1) {
                // StringBuilder 没有线程锁 所用比StringBuffer
                // 减低性能，但快
                String temp = new String(tempchars, 0, index);
                builder.append(temp);
            }
            in.close();
            // Stays null if any step above failed.
            responseStr = builder.toString();
        } catch (ConnectException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception e) {
            }
            try {
                is.close();
            } catch (Exception e) {
            }
            
            if (conn != null) {
                conn.disconnect();
            }
        }
        
        Log.e(TAG, ">>>>" + responseStr);
        try {
            // A missing or unparsable response ends in the empty catch and leaves the flag unset.
            // {"status":0} marks the device registered; {"status":-1} does not.
            JSONObject resultJSON = new JSONObject(responseStr);
            if (resultJSON.has(status) && resultJSON.getInt(status) >= 0) {
                GCMRegistrar.setRegisteredOnServer(context, true);
            }
        } catch (Exception e) {
        }
        
    }
    
    /**
     * Null until setRCGcmOperation is called. RCPushService checks it for null, and
     * InAppGcmService uses it directly.
     */
    static RCGcmInappOperation OPERATION = null;
    
    public static void setRCGcmOperation(RCGcmInappOperation op) {
        OPERATION = op;
    }
    
    /**
     * Blocking; RCPushService calls it from its own thread. Unlike receipts, any non-empty
     * pushPackageName is reported, with no flag check.
     */
    public static void logNotificationClicked(final Context context, final String pushPackageName,
        final String pushId, final int type, final int status) {
        
        Log.e(TAG, "click notification " + pushPackageName);
        JSONObject json = new JSONObject();
        try {
            json.put("pushId", Integer.parseInt(pushId));
            json.put("appId", MetaHelper.getRCAppId(context));
            json.put("country", MetaHelper.getCountry());
            json.put("deviceId", MetaHelper.getImsi(context));
            json.put("clientMac", MetaHelper.getMACAddress(context));
            json.put("language", MetaHelper.getLanguage(context));
            json.put("timeZoneId", MetaHelper.getTimeZoneId(context));
            if (!TextUtils.isEmpty(pushPackageName)) {
                json.put("packageName", pushPackageName);
            } else {
                json.put("packageName", MetaHelper.getAppName(context));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        Log.e(TAG, json.toString());
        int index = 0;
        HttpURLConnection conn = null;
        OutputStream output = null;
        InputStream is = null;
        char[] tempchars = new char[1024];
        
        try {
            URL url = null;
            url = new URL(serverClickLogUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            // The body is the JSON text, encoded as UTF-8 below.
            conn.addRequestProperty("Content-Type", "application/json;charset=UTF-8");
            
            conn.setRequestMethod("POST");
            byte[] emaildata = json.toString().getBytes("UTF-8");
            output = conn.getOutputStream();
            output.write(emaildata);
            
            is = conn.getInputStream();
            InputStreamReader in = new InputStreamReader(is, "UTF-8");
            StringBuilder builder = new StringBuilder();
            while ((index = in.read(tempchars, 0, tempchars.length)) != -1) {
                // StringBuilder 没有线程锁 所用比StringBuffer
                // 减低性能，但快
                String temp = new String(tempchars, 0, index);
                builder.append(temp);
            }
            in.close();
            
        } catch (ConnectException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception e) {
            }
            try {
                is.close();
            } catch (Exception e) {
            }
            
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
