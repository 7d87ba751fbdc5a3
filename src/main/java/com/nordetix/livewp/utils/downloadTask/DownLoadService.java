/*
 * Runs background wallpaper downloads that arrive as a broadcast list of WallpaperBean, queuing
 * each one in a DownLoadManager that allows resuming. Listener callbacks update the per-task sizes
 * and drive a foreground progress notification. Each finished zip is extracted on ZipThreadPool
 * and its folder is stored in one of two DAOs chosen by source type. Failed tasks are retried a
 * limited number of times. The service broadcasts a status string for each event and, once
 * successes plus errors reach the batch size, drops the foreground state and shows a toast.
 */
package com.nordetix.livewp.utils.downloadTask;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.R;
import com.nordetix.livewp.activitys.MainActivity;
import com.nordetix.livewp.bean.WallpaperBean;
import com.nordetix.livewp.dao.WallpaperDaoImpl;
import com.nordetix.livewp.dao.WallpaperListRecommendDaoImpl;
import com.nordetix.livewp.utils.EventUtil;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.utils.ZipThreadPool;
import com.nordetix.livewp.utils.ZipUtils;
import com.nordetix.livewp.utils.downloadTask.bean.DownloadInfo;
import com.nordetix.livewp.utils.downloadTask.control.FileHelper;

import java.util.ArrayList;

public class DownLoadService extends Service {

	/**
	 * Static list of tasks not yet finished, returned by getTaskListData. onCreate loads it from
	 * the manager, a success removes its entry, and it is cleared when a batch ends or the service
	 * is destroyed.
	 */
	private static ArrayList<TaskInfo> mTaskListData = new ArrayList<TaskInfo>();
	private ArrayList<WallpaperBean> mReceiverDownloadList = new ArrayList<WallpaperBean>();
	/**
	 * Holds the same TaskInfo objects as mTaskListData as of the last addDownloadTask, but keeps
	 * finished tasks, so their bytes still count toward overall progress.
	 */
	private ArrayList<TaskInfo> tmpTaskData = new ArrayList<TaskInfo>();

	public static ArrayList<TaskInfo> getTaskListData() {
		return mTaskListData;
	}

	private NotificationCompat.Builder builder;
	private Notification mNotification;
	private NotificationManager mNotificationManager;

	private DownloadTaskReceiver mTaskReceiver;

	// 本专辑总大小
	private long mTotalDownloadSize = 0;
	/**
	 * Sum of downloaded sizes over tmpTaskData, recomputed on every progress event.
	 */
	private long mDownloadProgress = 0;
	// 本次下载的总专辑数
	private int mCurrentDownloadSize = 0;

	//本次下载的总个数
	private int mDownloadSuccessCount = 0;
	/**
	 * Compared with mCurrentDownloadSize in updateDownloadCountChange to detect the end of a
	 * batch.
	 */
	private int mDownloadErrorCount = 0;

	private DownLoadManager downLoadManager;

	private WallpaperDaoImpl mWallpaperDaoImpl;

	private WallpaperListRecommendDaoImpl mListRecommendDaoImpl;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * The "list" extra must be a serialized ArrayList of WallpaperBean; each broadcast adds to the
	 * running batch rather than replacing it.
	 */
	class DownloadTaskReceiver extends BroadcastReceiver
	{
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent !=null){
				mReceiverDownloadList = (ArrayList<WallpaperBean>) intent.getSerializableExtra("list");
				addDownloadTask(mReceiverDownloadList);
			}
		}

	}

	/**
	 * Created while the service is constructed on the main thread, so the toasts posted through it
	 * run on the main looper even when triggered from other threads.
	 */
	private Handler mDownloadHandler = new Handler();
	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver();
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mWallpaperDaoImpl = new WallpaperDaoImpl(this);
		mListRecommendDaoImpl = new WallpaperListRecommendDaoImpl(this);
		downLoadManager = new DownLoadManager(this);
		downLoadManager.setSupportBreakpoint(true);
		downLoadManager.setAllTaskListener(new DownloadManagerListener());
		// Tasks the manager already holds are loaded before any new list arrives, so they count in
		// mCurrentDownloadSize.
		mTaskListData = downLoadManager.getAllTask();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downLoadManager.stopAllTask();
		downLoadManager = null;
		unRegisterReceiver();
		mTaskListData.clear();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Rebuilds the manager with the same settings as onCreate when it is null, but does not
		// reload the task list.
		if (downLoadManager == null) {
			// 下载
			downLoadManager = new DownLoadManager(this);
			downLoadManager.setSupportBreakpoint(true);
			// 注册
			downLoadManager.setAllTaskListener(new DownloadManagerListener());
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void registerReceiver() {
		 mTaskReceiver = new DownloadTaskReceiver();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(getPackageName()+"_download_list");
		 // Only senders that hold the package's DOWNLOAD_LIST permission can deliver a list.
		 registerReceiver(mTaskReceiver,filter,getPackageName()+".permission.DOWNLOAD_LIST",null);
		 
	}

	private void unRegisterReceiver(){
		if(mTaskReceiver!=null){
			unregisterReceiver(mTaskReceiver);
		}
	}

	/**
	 * For each bean: adds its size to the total, takes the file name from the URL ("…/a1.zip"
	 * gives "a1"), resets its retry count to 0 and queues it under its id string.
	 */
	private void addDownloadTask(ArrayList<WallpaperBean> list) {
		for(WallpaperBean wb:list){
			mTotalDownloadSize += wb.getSize();
			String url = wb.getDownloadUrl();
			TaskInfo info = new TaskInfo();
			info.setSourceType(wb.getType());
			String fileName =url.substring(url.lastIndexOf("/")+1);
			final String tmpFileName = fileName.substring(0, fileName.lastIndexOf("."));
			info.setFileName(tmpFileName);
			info.setTaskID(wb.getId()+"");
			info.setOnDownloading(true);
			SharePrefUtil.setDownloadRetryCount(this, wb.getId(), 0);
			mTaskListData.add(info);
			downLoadManager.addTask(wb.getId()+""//
					, url, tmpFileName);
		}
		// Finished tasks have left mTaskListData, so they are added back. Example: 2 done and 3
		// still listed gives 5. Failed tasks stay listed, so they are already counted.
		mCurrentDownloadSize = mTaskListData.size() + mDownloadSuccessCount;
		tmpTaskData.clear();
		tmpTaskData.addAll(mTaskListData);
		// Each incoming list rebuilds the ongoing notification and puts the service back into the
		// foreground.
		setUpNotification();
	}

	private class DownloadManagerListener implements DownLoadListener {

		@Override
		public void onStart(DownloadInfo sqlDownLoadInfo) {

			sendBroadDownloadInfo("start");

		}

		@Override
		public void onProgress(DownloadInfo sqlDownLoadInfo, boolean m_bIsSupportBreakpoint) {

			// 动态监听进度
			long downloadFileSize = 0;
			for (TaskInfo taskInfo : mTaskListData) {

				if (taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {

					taskInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
					taskInfo.setFileSize(sqlDownLoadInfo.getFileSize());

					break;
				}

			}

			// The matching TaskInfo was already updated above and is the same object here, so the
			// sum includes its new size.
			for (TaskInfo taskInfo : tmpTaskData) {
				// 此方法中的downloadFileSize 是总的已下载文件总量
				downloadFileSize += taskInfo.getDownFileSize();
				if (taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {

					taskInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
					taskInfo.setFileSize(sqlDownLoadInfo.getFileSize());

				}

			}
			mDownloadProgress = downloadFileSize;

			sendBroadDownloadInfo("update");
			// Notification progress depends on mDownloadProgress, so this call follows the summing
			// loop.
			updateTotalProgress();
		}

		@Override
		public void onStop(DownloadInfo sqlDownLoadInfo, boolean m_bIsSupportBreakpoint) {



		}

		@Override
		public void onSuccess(DownloadInfo sqlDownLoadInfo) {

			for (TaskInfo taskInfo : mTaskListData) {
				if (taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {

					final String taskFileName = taskInfo.getFileName();
					// The task id is parsed as an int, so ids must be the numeric strings built in
					// addDownloadTask.
					final int taskInfoId = Integer.parseInt(taskInfo.getTaskID());
					final int sourceType = taskInfo.getSourceType();
					//下载成功的回调
					EventUtil.NEW.downloadWallpaperId(DownLoadService.this,Integer.parseInt(sqlDownLoadInfo.getTaskID()));
					// 下载完成后删除
					final String zipFile= FileHelper.getFileDefaultPath()+ "/("+FileHelper.filterIDChars(taskInfo.getTaskID())+")" + taskInfo.getFileName();
					ZipThreadPool.getInstance().addTask(new Runnable() {
						
						@Override
						public void run() {
							// Unzip catches its own errors, so the DAO update that follows runs
							// even if extraction failed; source type 1 goes to the recommend DAO,
							// any other type to the wallpaper DAO.
							ZipUtils.Unzip(zipFile, Constant.ZIP_CACHE_DIR+"/"+taskFileName+"/",null);
							if(sourceType == 1){
								mListRecommendDaoImpl.updateWallpaperInfo(taskInfoId, Constant.ZIP_CACHE_DIR+"/"+taskFileName+"/");
							}else{
								mWallpaperDaoImpl.updateWallpaperInfo(taskInfoId, Constant.ZIP_CACHE_DIR+"/"+taskFileName+"/");
							}
								
						}
					});
					
					// The break right after this removal ends the for-each loop, which must not
					// continue after its list is changed.
					mTaskListData.remove(taskInfo);
					mDownloadSuccessCount++;
					updateDownloadCountChange();
					sendBroadDownloadInfo("succ");
					break;
				} 
			}

		}

		@Override
		public void onError(DownloadInfo sqlDownLoadInfo) {

			for (TaskInfo taskInfo : mTaskListData) {

				if (taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {
					taskInfo.setOnDownloading(false);

					Log.e("MAIN", "onError..");
					// 最多重试3次，之后删除已下载的文件并记为失败
					int retryCount = SharePrefUtil.getDownloadRetryCount(DownLoadService.this, Integer.parseInt(taskInfo.getTaskID()));
					// Counts 0, 1 and 2 restart the task with a fresh listener; the fourth error
					// deletes the partial file and counts as a failure. The count is stored plus
					// one after either branch.
					if(retryCount<3){
						Log.e("MAIN", "onError-->start retry!!!");
			            downLoadManager.setAllTaskListener(new DownloadManagerListener());
			            downLoadManager.startTask(taskInfo.getTaskID());
		            }else{
		            	String errorFile= FileHelper.getFileDefaultPath()+ "/("+FileHelper.filterIDChars(taskInfo.getTaskID())+")" + taskInfo.getFileName();
		            	FileUtil.deleteFile(errorFile);
		            	taskInfo.setError(true);
		            	sendBroadDownloadInfo("error");
		            	mDownloadErrorCount++;
		            	  updateDownloadCountChange();
		            }
					
		            SharePrefUtil.setDownloadRetryCount(DownLoadService.this, Integer.parseInt(taskInfo.getTaskID()), retryCount+1);


					break;
				}
			}

		}

	}

	/**
	 * A batch is done when successes plus errors equal mCurrentDownloadSize. The lists are then
	 * cleared, the ongoing notification 111001 is removed, a toast reports the result and the
	 * counters reset. mCurrentDownloadSize is left for the next addDownloadTask to recompute.
	 */
	private void updateDownloadCountChange(){
		if(mDownloadSuccessCount+mDownloadErrorCount == mCurrentDownloadSize){
			tmpTaskData.clear();
			mTaskListData.clear();
			stopForeground(true);
			mNotificationManager.cancel(111001);
			SharePrefUtil.setNewDataReq(this, false);
			if(mDownloadSuccessCount == 0){
				mDownloadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(DownLoadService.this, "Download Failed", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				// The completion notice reuses id 111001 after the cancel above and auto-cancels
				// when tapped.
				showCompleteNotification();
				mDownloadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(DownLoadService.this,"Wallpapers download success!", Toast.LENGTH_SHORT).show();
						
					}
				});
				
			}
			//重置数据
			mDownloadSuccessCount = 0;
			mDownloadErrorCount = 0;
			mDownloadProgress = 0;
			mTotalDownloadSize = 0;
			
		}
	}
	private void setUpNotification(){
		int icon = R.drawable.notify_icon;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_download);
		contentView.setTextViewText(R.id.name, "Wallpaper Downloading");
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder = new NotificationCompat.Builder(this);
		builder.setTicker("Wallpaper Downloading");
		builder.setSmallIcon(icon);
		builder.setContent(contentView);
		builder.setContentIntent(contentIntent);
		mNotification = builder.build();
		// Marks the progress notification as ongoing while downloads run.
		mNotification.flags =Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(111001, mNotification);
		startForeground(111001, mNotification);
	}
	private void showCompleteNotification(){
		
		int icon = R.drawable.notify_icon;
		CharSequence tickerText = "Wallpapers download success!";
		long when = System.currentTimeMillis();
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_download_complete);

		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder = new NotificationCompat.Builder(this);
		builder.setTicker(tickerText);
		builder.setSmallIcon(icon);
		builder.setContent(contentView);
		builder.setWhen(when);
		builder.setContentIntent(contentIntent);
		mNotification = builder.build();
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(111001, mNotification);

	}
	public void updateTotalProgress(){
		if(mTotalDownloadSize>0){
			// Example: 300 of 1200 gives 25%; nothing is drawn while the total is 0. This relies
			// on setUpNotification having built mNotification.
			int rate = (int) ((mDownloadProgress*100)/mTotalDownloadSize);
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_download);
			contentView.setTextViewText(R.id.name, "Wallpaper Downloading");
			contentView.setTextViewText(R.id.tv_progress, rate+"%");
			contentView.setProgressBar(R.id.progressbar, 100, rate, false);
			mNotification.contentView = contentView;
			mNotificationManager.notify(111001, mNotification);

		}
		
	}

	/**
	 * Listeners receive action package name plus "_downloadTask", with "cmd" set to "start",
	 * "update", "succ" or "error".
	 */
	private void sendBroadDownloadInfo(String status) {
		Intent intent = new Intent(getPackageName()+"_downloadTask");
		intent.putExtra("cmd", status);
		sendBroadcast(intent);

	}

}
