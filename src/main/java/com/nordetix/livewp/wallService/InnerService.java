/*
 * Runs while started and listens to the system's once-a-minute time tick. On a tick during hour
 * 20, if at least 24 hours have passed since the last start command or push, it posts a local
 * notification. At most two are posted in total, counted in shared preferences. Tapping the
 * notification opens MainActivity.
 */
package com.nordetix.livewp.wallService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.nordetix.livewp.R;
import com.nordetix.livewp.activitys.MainActivity;
import com.nordetix.livewp.utils.SharePrefUtil;

import java.util.Calendar;

public class InnerService extends Service {

	private TimeTickReceiver mTimeTickReceiver;
	private static final int ACTIVE_HOUR = 20;
	/**
	 * Static, so it is shared by all instances. It stays 0 until onStartCommand runs, and 0 blocks
	 * every push.
	 */
	private static long mLastStartTime;
	/**
	 * 24 hours, which is 86,400,000 ms.
	 */
	private static final long MAX_DEAD_TIME_IN_MILLIS = 24 * 60 * 60 * 1000L;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind to this service; it can only be started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_TIME_TICK reaches only receivers registered at runtime. Registering here and
		// unregistering in onDestroy ties the receiver to the service's lifetime.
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
		// Each start command restarts the 24-hour wait.
		mLastStartTime = System.currentTimeMillis();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterTimeTickReceiver();
	}
	
	class TimeTickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A stored count of 0 or 1 allows a push; once it reaches 2, ticks do nothing.
			if(isNeedActive() && SharePrefUtil.getRemind(InnerService.this) < 2) {
				// Resetting here pushes the next notice to a later day's hour 20, at least 24
				// hours away.
				mLastStartTime = System.currentTimeMillis();
				int remindCount = SharePrefUtil.getRemind(InnerService.this);
				if(remindCount == 0) {
					localPush(context, 101010, getString(R.string.app_name), "WOW! We now add 2 NEW wallpaper for you! Click and check! ");
				} else if(remindCount == 1) {
					localPush(context, 101011, getString(R.string.app_name), "We release a new LIVE WALLPAPER APP, check and download!");
				}
				
				// The count is increased after every push, so the second tick that qualifies sends
				// the second message.
				SharePrefUtil.setRemind(InnerService.this, SharePrefUtil.getRemind(InnerService.this) + 1);
			}
		}
		
	}

	private void localPush(Context context, int notifyId, String title, String desc) {
		Bitmap largeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		// Builds the notification to cancel itself when tapped and to play the default sound.
		Notification notification = new NotificationCompat.Builder(context).setLargeIcon(largeBitmap).setTicker(desc)
				.setSmallIcon(R.drawable.notify_icon).setContentTitle(title).setContentText(desc)
				.setAutoCancel(true).setWhen(System.currentTimeMillis()).setDefaults(
						Notification.DEFAULT_SOUND).build();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification.contentIntent = getLocalPendingIntent(context);

		notificationManager.notify(notifyId, notification);
	}
	
	private boolean isNeedActive() {
		boolean result = false;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// No start command has been recorded yet, so the result stays false.
		if(mLastStartTime == 0) {
			
		} else {
			// Example: started 19:30 on day 1; at 20:00 on day 2 the gap is 24.5 h, so true.
			// Started 20:30 instead, the gap is 23.5 h at 20:00 and 23.98 h at 20:59, so the first
			// push waits for day 3.
			if(hour == ACTIVE_HOUR) {
				long deadTime = System.currentTimeMillis() - mLastStartTime;
				if(deadTime >= MAX_DEAD_TIME_IN_MILLIS) {
					result = true;
				}
			}
		}
		
		return result;
	}


	private PendingIntent getLocalPendingIntent(Context context) {
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, MainActivity.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent mirrors a launcher tap: MAIN, LAUNCHER category and NEW_TASK, with request
		// code 0 and no flags.
		PendingIntent pushIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		return pushIntent;
	}
}
