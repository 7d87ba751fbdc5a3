/*
 * Sends usage telemetry to a server as JSON: ad events, user operations and a one-time device
 * registration. Each public method starts a new thread that gathers app and device details through
 * RCAppUtilsV2, logs the payload and posts it with DoPost to its own endpoint. Callers get no
 * result or error back, because failures are printed and dropped. Only uploadInfo keeps state: a
 * flag in the RcLog preferences file that stops it once a send has completed.
 */
package com.nordetix.livewp.coins;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.livewp.utils.LogUtil;
import com.nordetix.moreapp.util.DoPost;

import org.json.JSONObject;

public class RcLog {
    private static final String TAG = "RcLog";
	private static final String BASE_URL_ONLINE = "http://livewp.example/RcStickerWeb";
	private static final String BASE_URL_OFFLINE = "http://192.168.0.89:8183/RingToneWeb";
	/**
	 * Each post target joins the online base with an endpoint path for registration, the ad log or
	 * the operation log.
	 */
	private static final String UPLOAD_INFO_URL = BASE_URL_ONLINE+"/app/reg.do";
	private static final String AD_URL = BASE_URL_ONLINE+"/app/appLog.do";
	private static final String OPER_URL = BASE_URL_ONLINE+"/app/operLog.do";
	
	/**
	 * Sends an ad event log with device information to the server on a background thread.
	 */
	public static void sendAdLog(final Context context, final int adSource , final int adType, final int logType, final long time1 , final long time2 , 
			final String backup1 ,final String backup2 ) {
		// Network and telephony reads run off the caller's thread, so this method can be called
		// from the UI thread. The final parameters are captured by the anonymous thread.
		new Thread()
		{
			public void run() 
			{
				try {
					String packageName = RCAppUtilsV2.getPackageName(context);
					JSONObject jsonObject = new JSONObject();
					
					// The first five fields identify the app and device and are shared with the
					// other two payloads; the ad-specific fields follow them.
					jsonObject.put("appId",RCAppUtilsV2.getRCAdId(context)); 
					jsonObject.put("appVersion", RCAppUtilsV2.getVersionName(context, packageName));
					jsonObject.put("packageName", packageName);
					jsonObject.put("deviceId", RCAppUtilsV2.getDeviceId(context));
					jsonObject.put("clientMac", RCAppUtilsV2.getMACAddress(context));
					jsonObject.put("adSource", adSource);
					jsonObject.put("adType", adType);
					jsonObject.put("logType", logType);
					// The two long arguments are sent under timeCost and timeCost1 without
					// conversion, so their unit is whatever the caller measured.
					jsonObject.put("timeCost", time1);
					jsonObject.put("timeCost1", time2);
					jsonObject.put("timeZone", RCAppUtilsV2.getTimeZone());
					jsonObject.put("timeZoneId", RCAppUtilsV2.getTimeZoneId(context));
					jsonObject.put("osId", RCAppUtilsV2.getOsVersion());
					jsonObject.put("brand",RCAppUtilsV2.getPhoneBrand());
					jsonObject.put("model", RCAppUtilsV2.getPhoneModel());
					jsonObject.put("screenSize", RCAppUtilsV2.getScreenSizeStr(context));
					jsonObject.put("language", RCAppUtilsV2.getLanguage());
					jsonObject.put("country", RCAppUtilsV2.getCountry());
					jsonObject.put("carrierName", RCAppUtilsV2.getSimOperatorName(context));
					jsonObject.put("carrierId",RCAppUtilsV2.getSIMCarrieroperator(context));
					jsonObject.put("backup1", backup1);
					jsonObject.put("backup2", backup2);
					
					LogUtil.i(TAG+" "+jsonObject.toString());
					DoPost.doPost(AD_URL,jsonObject.toString());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	/**
	 * Sends an operation log with device information to the server on a background thread.
	 * @param operType
	 */
	public static void sendOperLog(final Context context, final int operType, final String operName, final String operValue, final String backup1 ,final String backup2 ) {
		// Uses the same threading and error handling as sendAdLog. It carries operType, operName
		// and operValue instead of the ad source, type and timings, and posts to the operation
		// endpoint.
		new Thread()
		{
			public void run() 
			{
				try {
					
					String packageName = RCAppUtilsV2.getPackageName(context);
					JSONObject jsonObject = new JSONObject();
					
					jsonObject.put("appId",RCAppUtilsV2.getRCAdId(context)); 
					jsonObject.put("appVersion", RCAppUtilsV2.getVersionName(context, packageName));
					jsonObject.put("packageName", packageName);
					jsonObject.put("deviceId", RCAppUtilsV2.getDeviceId(context));
					jsonObject.put("clientMac", RCAppUtilsV2.getMACAddress(context));
					jsonObject.put("operType", operType);
					jsonObject.put("operName", operName);
					jsonObject.put("operValue", operValue);
					jsonObject.put("timeZone", RCAppUtilsV2.getTimeZone());
					jsonObject.put("timeZoneId", RCAppUtilsV2.getTimeZoneId(context));
					jsonObject.put("osId", RCAppUtilsV2.getOsVersion());
					jsonObject.put("brand",RCAppUtilsV2.getPhoneBrand());
					jsonObject.put("model", RCAppUtilsV2.getPhoneModel());
					jsonObject.put("screenSize", RCAppUtilsV2.getScreenSizeStr(context));
					jsonObject.put("language", RCAppUtilsV2.getLanguage());
					jsonObject.put("country", RCAppUtilsV2.getCountry());
					jsonObject.put("carrierName", RCAppUtilsV2.getSimOperatorName(context));
					jsonObject.put("carrierId",RCAppUtilsV2.getSIMCarrieroperator(context));
					jsonObject.put("backup1", backup1);
					jsonObject.put("backup2", backup2);
					
					LogUtil.i(TAG+" "+jsonObject.toString());
					DoPost.doPost(OPER_URL,jsonObject.toString());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	public static void uploadInfo(final Context context)
	{
		final SharedPreferences sp = context.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
		// The flag is read on the caller's thread before any network work, so an
		// already-registered device starts no thread at all.
		boolean isUpLoaded = sp.getBoolean("uploadInfo", false);
		if(isUpLoaded)return;
		else{
			new Thread()
			{
				public void run() 
				{
					try {
						
						String packageName = RCAppUtilsV2.getPackageName(context);
						
						JSONObject jsonObject = new JSONObject();
						// Unlike the two log payloads, registration sends osName and osVersion and
						// omits the backup fields.
						jsonObject.put("appId",RCAppUtilsV2.getRCAdId(context)); 
						jsonObject.put("appVersion", RCAppUtilsV2.getVersionName(context, packageName));
						jsonObject.put("packageName", packageName);
						jsonObject.put("deviceId", RCAppUtilsV2.getDeviceId(context));
						jsonObject.put("clientMac", RCAppUtilsV2.getMACAddress(context));
						jsonObject.put("osName", RCAppUtilsV2.getOsName());
						jsonObject.put("osVersion", RCAppUtilsV2.getOsVersion());
						jsonObject.put("timeZone", RCAppUtilsV2.getTimeZone());
						jsonObject.put("timeZoneId", RCAppUtilsV2.getTimeZoneId(context));
						jsonObject.put("brand",RCAppUtilsV2.getPhoneBrand());
						jsonObject.put("carrierName", RCAppUtilsV2.getSimOperatorName(context));
						jsonObject.put("carrierId",RCAppUtilsV2.getSIMCarrieroperator(context));
						jsonObject.put("model", RCAppUtilsV2.getPhoneModel());
						jsonObject.put("screenSize", RCAppUtilsV2.getScreenSizeStr(context));
						jsonObject.put("language", RCAppUtilsV2.getLanguage());
						jsonObject.put("country", RCAppUtilsV2.getCountry());
						
						LogUtil.i(TAG+" "+jsonObject.toString());

						DoPost.doPost(UPLOAD_INFO_URL,jsonObject.toString());
						
						// The flag is written only after doPost returns without throwing. A failed
						// attempt leaves it false, so the next call retries, and two calls made
						// before the first finishes can both send.
						sp.edit().putBoolean("uploadInfo", true)
						.commit();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
			}.start();
		}
		
	}
}
