/*
 * Replacement for the maker's app helper (com.nordetix.moreapp.util.RCAppUtils), which no
 * registry serves: manifest meta-data, store search, opening an app or its download page, and the
 * device facts that the logs carry. Written from its callers in this project.
 */
package com.nordetix.moreapp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public class RCAppUtils {
    /** The manifest meta-data that names this app to the maker's servers. */
    public static final String META_RC_APP_ID = "RC_APP_ID";

    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getRCAdId(Context context) {
        return getMetaDataString(context, META_RC_APP_ID);
    }

    /** Opens the store's search for the package; the web store when no store app is there. */
    public static void searchAppInGooglePlay(Context context, String packageName) {
        if (!startView(context, "market://search?q=" + packageName)) {
            startView(context, "https://play.google.com/store/search?q=" + packageName);
        }
    }

    /** Opens the app when it is installed, else its download page. */
    public static void startApplicationByDownloadUrl(Context context, String downloadUrl, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } else {
            startView(context, downloadUrl);
        }
    }

    private static boolean startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static int getApplicationVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Width x height of the display, in pixels. */
    public static String getScreenSizeStr(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** The first hardware address among the network interfaces, as aa:bb:..., or "". */
    public static String getMACAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    mac.append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            // No interface could be read.
        }
        return "";
    }

    public static String getTimeZoneId(Context context) {
        return TimeZone.getDefault().getID();
    }

    /** The SIM's operator code (MCC and MNC), or "" without a SIM. */
    public static String getSIMCarrieroperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
