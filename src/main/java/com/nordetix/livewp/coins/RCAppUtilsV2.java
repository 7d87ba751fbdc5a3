/*
 * Static helpers that read app and device facts from the Android platform: package name, build
 * model, manufacturer, OS release, product, country, telephony values and time zone. It extends
 * RCAppUtils, so callers such as RcLog reach these and the inherited helpers through one class.
 * Each method keeps no state and reads fresh values on every call.
 */
package com.nordetix.livewp.coins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nordetix.moreapp.util.RCAppUtils;

import java.util.Locale;
import java.util.TimeZone;

public class RCAppUtilsV2 extends RCAppUtils {
	/**
	 * get the package name of an Appplication;
	 * @param paramContext
	 * @return
	 */
	public static String getPackageName(Context paramContext)
	{
		PackageManager manager;
		PackageInfo info = null;
		String packageName = null;
		try {
			manager = paramContext.getPackageManager();
			// The package is looked up by the context's own package name, so the result normally
			// equals that name; on NameNotFoundException the trace is printed and null is
			// returned.
			info = manager.getPackageInfo(paramContext.getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}
	public static String getPhoneModel() {
		return Build.MODEL;
	} 
	
	// 手机制造商 
	public static String getPhoneBrand() { 
	    return Build.MANUFACTURER; 
	} 
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	public static String getOsName() {
		return Build.PRODUCT;
	}
	public static String getCountry() {
		// The Locale has an empty language and only the default country, so getDisplayCountry
		// yields the country's full name in the default locale's language rather than a two-letter
		// code.
		Locale loc = new Locale("", Locale.getDefault().getCountry());
	    String displayCountry = loc.getDisplayCountry();
	    return displayCountry;
	}
	
	public static String getDeviceId(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        return deviceid;
	}
	
	public static String getSimOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		String simOperatorName = tm.getSimOperatorName();
		return simOperatorName;
	}
	
	/**
	 * get the display name of the default time zone
	 * @return
	 */
    public static String getTimeZone(){
    	TimeZone tz = TimeZone.getDefault();  
        String displayName = tz.getDisplayName();  
		return displayName;

	}
    

}
