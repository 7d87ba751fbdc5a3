package com.google.android.gcm;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nordetix.moreapp.util.RCAppUtils;

import java.util.Locale;

/**
 * The app and device facts that the push and content servers are sent.
 */
public class MetaHelper {

    /** The app's id at the maker's servers, from the manifest meta-data RC_APP_ID. */
    public static String getRCAppId(Context context) {
        return RCAppUtils.getRCAdId(context);
    }

    public static String getAppName(Context context) {
        return context.getPackageName();
    }

    /**
     * Country and language come from the default locale, not from the context's configuration; the
     * context argument is never read.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZoneId(Context context) {
        return RCAppUtils.getTimeZoneId(context);
    }

    public static String getMACAddress(Context context) {
        return RCAppUtils.getMACAddress(context);
    }

    /** The SIM's subscriber id, or "" when it can't be read. */
    public static String getImsi(Context context) {
        // Reading the subscriber id needs the phone-state permission. Without it the call throws
        // SecurityException, which also gives "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            // With no SIM the id is null; callers always get a non-null string.
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }
}
