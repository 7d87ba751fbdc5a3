/*
 * Shows a live-wallpaper preview in a GL surface view and lets the user unlock it with points,
 * apply it as the live wallpaper, share a link, or, for promoted entries, open or look up another
 * package. init reads the intent extras and picks the table by source type. It then either renders
 * at once, from a bundled asset or an already-downloaded folder, or starts a zip download. That
 * download's callback and handler record the unpacked folder, render it and refresh the lock
 * state. The setting button's label doubles as state: onClick compares it against two strings to
 * choose between unlock/apply and restarting the download.
 */
package com.nordetix.livewp.activitys;

import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.ad.RCAd;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.ad.inf.OnNativeAdStateChangeListener;
import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.livewp.Constant;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.DismissCallback;
import com.nordetix.livewp.bean.DownloadCallback;
import com.nordetix.livewp.bean.WallpaperBean;
import com.nordetix.livewp.coins.GetCoinsListener;
import com.nordetix.livewp.coins.RcAd;
import com.nordetix.livewp.coins.ShareAndDownLoad;
import com.nordetix.livewp.dao.WallpaperDaoImpl;
import com.nordetix.livewp.dao.WallpaperListRecommendDaoImpl;
import com.nordetix.livewp.manager.LockManager;
import com.nordetix.livewp.utils.EventUtil;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.utils.ZipUtils;
import com.nordetix.livewp.wallService.LiveWallService;
import com.nordetix.livewp.widget.DownloadDialog;
import com.nordetix.livewp.zview.PreviewGLSurfaceView;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.List;
import java.util.Timer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

/**
 * 预览activity
 */
public class PreviewActivity extends BaseActivity implements
		View.OnClickListener, GetCoinsListener,
		OnNativeAdStateChangeListener {

	private TextView bt_setting;

	/**
	 * True when the wallpaper comes from a downloaded zip rather than a bundled asset; it chooses
	 * where mRenderName comes from, how the renderer loads, and which event calls are made.
	 */
	private boolean isDownload;

	private int mWallpaperId; // 用于更新本地表中是否是download,和是否是click.

	private String mShortUrl;

	/**
	 * Passed to event and coin calls in place of the asset name for downloaded wallpapers.
	 */
	private int currentPosition;

	/**
	 * Key shared by LockManager, download state, the renderer and the saved wallpaper choice: the
	 * download file name without extension, or the asset name.
	 */
	private String mRenderName;

	private String mAssertName;

	private DownloadDialog mDownloadDialog;

	private WallpaperDaoImpl mWallpaperDaoImpl;

	private WallpaperListRecommendDaoImpl mListRecommendDaoImpl;

	private FinalHttp mFinalHttp;

	private HttpHandler mHttpHandler;

	private String mDownloadUrl;

	private String mZipMd5;

	private PreviewGLSurfaceView surfaceView;

	private RelativeLayout surfaceView_root;

	private Timer timer;

	private ImageButton pre_back;

	private ImageButton pre_share;

	private LinearLayout setting_lockview;

	private RCAd mFullScreenAd1;

	/**
	 * While true, a full-screen ad that finishes loading is not shown automatically.
	 */
	private boolean isBackAppodealShow = false;

	// 判断是否有FaceBook广告显示
	private boolean isFaceBookShow = false;

	/**
	 * Set once the full-screen ad has either loaded or failed.
	 */
	private boolean faceBookCallback = false;

	private RelativeLayout mSetWallpaperLayout;

	private RelativeLayout mGooglePlayLayout;

	/**
	 * The source_type extra; 1 reads the recommend table and shows the promote layout instead of
	 * the set-wallpaper layout.
	 */
	private int mType;

	private String mPackageName;

	private int[] nums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setParentContentView(R.layout.activity_preview);
		// Incremented on every creation of this activity, including recreations.
		SharePrefUtil.setShowWallpaperCount(this,
				SharePrefUtil.getShowWallpaperCount(this) + 1);
		super.onCreate(savedInstanceState);
	};

	@Override
	protected void findAllView() {
		surfaceView_root = (RelativeLayout) findViewById(R.id.rl_surfaceView_root);
		bt_setting = (TextView) findViewById(R.id.tv_setting_wallpaper);
		setting_lockview = (LinearLayout) findViewById(R.id.ll_setting_lockview);
		pre_back = (ImageButton) findViewById(R.id.ib_pre_back);
		pre_share = (ImageButton) findViewById(R.id.ib_pre_share);
		mSetWallpaperLayout = (RelativeLayout) findViewById(R.id.rl_set_wallpaper);

		mGooglePlayLayout = (RelativeLayout) findViewById(R.id.rl_googleplay);
		// The promote button gets its listener here, not in setListener.
		findViewById(R.id.tv_push_install).setOnClickListener(this);

	}

	/**
	 * Builds the "home_back" full-screen ad with this activity as extra listeners, starts loading,
	 * and lets onAdLoaded show it unless isBackAppodealShow was set first; any exception is only
	 * printed.
	 */
	private void loadfullAd() {
		isBackAppodealShow = false;
		try {

			mFullScreenAd1 = RCAd.buildFullScreenAd(this, "home_back",
					RCAppUtils.getMetaDataString(this, getString(R.string.facebook_key_full_home)), "", false, false,
					new OnAdStateChangeListener() {

						@Override
						public void onAdLoaded() {
							if (mFullScreenAd1 != null && !isBackAppodealShow) {
								mFullScreenAd1.show();
							}
							faceBookCallback = true;
						}

						@Override
						public void onAdOpened() {
							isFaceBookShow = true;
						}

						@Override
						public void onAdLoadFailed(int reason) {
							faceBookCallback = true;
						}



						@Override
						public void onAdCannotShow(int reason) {
						}

						@Override
						public void onAdClicked() {
						}

						@Override
						public void onAdClosed() {
						}
					}, this, this);

			if (mFullScreenAd1 != null) {
				Log.e("PreviewActvitiy", "loadfullAd mFullScreenAd1.....");
				mFullScreenAd1.loadAd();
			}
		} catch (Exception ins) {
			ins.printStackTrace();
		}
	}

	@Override
	protected void init() {
		mDownloadDialog = new DownloadDialog(PreviewActivity.this);
		// Closing the dialog by hand stops any running transfer before dismissing.
		mDownloadDialog.addCallback(new DismissCallback() {
			@Override
			public void onClose() {

				if (mHttpHandler != null) {
					mHttpHandler.stop();
				}
				closeDialog();
			}
		});
		mWallpaperDaoImpl = new WallpaperDaoImpl(PreviewActivity.this);
		mListRecommendDaoImpl = new WallpaperListRecommendDaoImpl(this);
		// 获取客户端传来的数据;
		Intent intent = getIntent();
		// Missing extras fall back to 0, false or null.
		mWallpaperId = intent.getIntExtra("wallpaper_Id", 0);
		isDownload = intent.getBooleanExtra("isDownload", false);
		mShortUrl = intent.getStringExtra("shortUrl");
		currentPosition = intent.getIntExtra("currentPosition", 0);
		mAssertName = intent.getStringExtra("assertName");
		mPackageName = intent.getStringExtra("packageName");
		mType = intent.getIntExtra("source_type", 0);
		if (mType == 1) {
			mGooglePlayLayout.setVisibility(View.VISIBLE);
			// INVISIBLE, not GONE, keeps both layouts' space reserved so the visible one does not
			// shift.
			mSetWallpaperLayout.setVisibility(View.INVISIBLE);
		} else {
			mGooglePlayLayout.setVisibility(View.INVISIBLE);
			mSetWallpaperLayout.setVisibility(View.VISIBLE);
		}
		mShareAndDownLoad = ShareAndDownLoad.buildInstance(this);
		instance = ShareAndDownLoad.initCredits(this, this, null);

		// 判断本地是否下载了数据
		boolean isDownloadSucc = false;

		/**
		 * 如果是下载过的用下载的目录
		 */
		if (isDownload) {
			// The wallpaper table row is read first; for type 1 it is replaced by the recommend
			// table row, while the click-state update below still goes to the wallpaper table.
			WallpaperBean wb = mWallpaperDaoImpl.getWallpaperInfo(mWallpaperId);
			if (mType == 1) {
				// 推荐列表,壁纸列表表一样的
				wb = mListRecommendDaoImpl.getWallpaperInfo(mWallpaperId);
			}
			mZipMd5 = wb.getMd5();
			mDownloadUrl = wb.getDownloadUrl();

			/**
			 * 更新点击状态: 没有点击过,更新下点击状态
			 */
			if (wb.getIsClick() == 0) {
				mWallpaperDaoImpl.updateWallpaperInfo(mWallpaperId);
			}

			// Needs a dot in the file name, else lastIndexOf gives -1 and substring throws; for
			// example ".../ocean.zip" becomes "ocean.zip" and then "ocean".
			mRenderName = mDownloadUrl.substring(mDownloadUrl.lastIndexOf("/") + 1);
			mRenderName = mRenderName.substring(0, mRenderName.lastIndexOf("."));
			Log.e(TAG, "是下载的壁纸tag");

			// 直接使用表中的地址
			String localDir = wb.getLocalDir();
			// 直接判断锚点文件是否存在即可
			if (FileUtil.isWallpaperDownload(localDir)) {
				// The anchor file in the stored folder proves a finished unpack, so rendering
				// starts without any network work.
				Log.e(TAG, "本地已经下载了,直接渲染");
				SharePrefUtil.setDownloadState(this, mRenderName, true);
				isDownloadSucc = true;
				initRenderView();
			} else {
				Log.e(TAG, "本地没有下载,去下载");
				// Progress for this name is reset to 0 before a fresh download.
				SharePrefUtil.setDownloadPosition(this, 0, mRenderName);
				// 显示对话框
				mDownloadDialog.show();
				mFinalHttp = new FinalHttp();
				// The zip lands in ZIP_CACHE_DIR/<name>.zip; mDownloadCallback reports progress
				// and mUnZipHandler receives the unpack result.
				mHttpHandler = ZipUtils.downloadZipFile(mFinalHttp, mZipMd5, mDownloadUrl, Constant.ZIP_CACHE_DIR + "/"
						+ mRenderName + ".zip", mUnZipHandler, mDownloadCallback);
			}
		} else {
			// Bundled wallpapers need no download, so the asset name is the render name.
			isDownloadSucc = true;
			mRenderName = mAssertName;// 直接名字即可
			initRenderView();
		}

		score = mShareAndDownLoad.getCurrentPoints();
		initLockState();
		// 隐藏lock.
		if (!isDownloadSucc) {
			// runOnUiThread runs initLockState's body at once when already on the UI thread, so
			// these lines then override its label with the download label that onClick tests for.
			setting_lockview.setVisibility(View.INVISIBLE);
			bt_setting.setText(getString(R.string.download_wallpaper));
		}
	}

	/**
	 * 初始化渲染View
	 */
	private void initRenderView() {
		// 进行渲染
		surfaceView = new PreviewGLSurfaceView(context);
		// isDownload tells the view whether mRenderName names a bundled asset or an unpacked
		// folder.
		surfaceView.initData(mRenderName, isDownload);
		surfaceView_root.addView(surfaceView);
	}

	/**
	 * 下载handler
	 */
	private Handler mUnZipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On 4353 the unpacked folder ZIP_CACHE_DIR/<name>/ is stored in the table matching
			// mType, so a later launch finds localDir and renders without downloading; 4354 does
			// nothing.
			if (msg.what == 4353) {
				if (mType == 1) {
					mListRecommendDaoImpl.updateWallpaperInfo(mWallpaperId,
							Constant.ZIP_CACHE_DIR + "/" + mRenderName + "/");
				} else {
					mWallpaperDaoImpl.updateWallpaperInfo(mWallpaperId,
							Constant.ZIP_CACHE_DIR + "/" + mRenderName + "/");
				}
				initRenderView();
			} else if (msg.what == 4354) {
			}
		}
	};

	/**
	 * 关闭对话框
	 */
	private void closeDialog() {
		// Safe to repeat: it only dismisses a showing dialog and stops a transfer that exists.
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
		if (mHttpHandler != null) {
			mHttpHandler.stop();
		}
	}

	/**
	 * 下载回调
	 */
	DownloadCallback mDownloadCallback = new DownloadCallback() {
		@Override
		public void onStart() {
			mDownloadDialog.initDownload(mRenderName);
		}

		@Override
		public void onLoading(long count, long current) {
			// Multiplying before dividing keeps precision, e.g. current 512 of count 2048 gives
			// 51200/2048 = 25; long math keeps the product from overflowing.
			int progress = (int) ((current * 100) / count);
			if (mDownloadDialog != null) {
				mDownloadDialog.updateProgress(progress);
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			closeDialog();
			// The toast is posted through the handler so it runs on that handler's thread,
			// whichever thread reports the failure.
			mUnZipHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PreviewActivity.this,
							"NetWork Error!", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onSuccess() {
			// Rendering is not started here but by the handler's 4353 message; this only records
			// the event, marks the name downloaded, restores the lock label so onClick leaves the
			// download branch, and closes the dialog 500 ms later.
			EventUtil.NEW.downloadWallpaperId(PreviewActivity.this, mWallpaperId);
			SharePrefUtil.setDownloadState(PreviewActivity.this, mRenderName, true);
			mUnZipHandler.post(new Runnable() {
				@Override
				public void run() {
					initLockState();
				}
			});
			mUnZipHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeDialog();
				}
			}, 500);
		}
	};

	@Override
	protected void setListener() {
		bt_setting.setOnClickListener(PreviewActivity.this);
		setting_lockview.setOnClickListener(PreviewActivity.this);
		pre_back.setOnClickListener(PreviewActivity.this);
		pre_share.setOnClickListener(PreviewActivity.this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (surfaceView != null) {
			// Touches are forwarded to the renderer before the default handling.
			surfaceView.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	private ShareAndDownLoad mShareAndDownLoad;
	private ShareAndDownLoad instance;

	/**
	 * Cached by initLockState; onClick reads it to choose between applying and the unlock dialog.
	 */
	private boolean lockState = false;
	/**
	 * Overwritten from ShareAndDownLoad in init and showDialog.
	 */
	private int score = 50;
	private Context context = this;

	@Override
	public void onCoinsGeted(int coins, int coinsType) {

	}

	@Override
	public void onDialogClicked() {
		// Unlocks this wallpaper without spending points.
		LockManager.setLockState(context, mRenderName, true);
		initLockState();
	}

	public void initLockState() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// True means unlocked: the lock overlay is hidden and the button offers plain
				// setting.
				lockState = LockManager.getLockState(context, mRenderName);
				if (lockState) {
					setting_lockview.setVisibility(View.GONE);
					bt_setting.setText(getString(R.string.pre_setting));
				} else {
					setting_lockview.setVisibility(View.VISIBLE);
					bt_setting.setText(getString(R.string.pre_setting_lock));
				}
			}
		});
	}

	/**
	 * Both branches store WHICHWP and IS_DOWNLOAD before finishing; finish does not return early,
	 * so the setting counter is still incremented afterwards.
	 */
	private void setLiveWallPaper() {
		if (!isDownload) {
			EventUtil.Inside.setwallpaper(context, mAssertName);
		} else {
			// 打点统计
			EventUtil.NEW.setwallpaper(context, currentPosition);
		}

		// 是否已开启
		if (isLiveWallpaperRunning(context, getPackageName())) {
			// This package's wallpaper is already live, so saving the new choice is enough and no
			// system screen is opened.
			SharePrefUtil.setString(context, SharePrefUtil.Key.WHICHWP, mRenderName);

			SharePrefUtil.setBoolean(context, SharePrefUtil.Key.IS_DOWNLOAD, isDownload);

			Toast.makeText(context,
					getString(R.string.pre_set_uccess), Toast.LENGTH_SHORT)
					.show();

			// finish activity
			finish();
		} else {
			SharePrefUtil.setString(context, SharePrefUtil.Key.WHICHWP, mRenderName);

			SharePrefUtil.setBoolean(context, SharePrefUtil.Key.IS_DOWNLOAD, isDownload);
			openLiveWallPaper();
			// finish preview activity.
			finish();
		}
		// 设置壁纸count
		SharePrefUtil.setSettingWallpaperCount(PreviewActivity.this,
				SharePrefUtil.getSettingWallpaperCount(PreviewActivity.this) + 1);

	}

	public void openLiveWallPaper() {
		Intent i = new Intent();
		String packageName;
		String className;
		// Above API 15 the change intent names LiveWallService directly; older systems only get
		// the generic chooser.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			packageName = getPackageName();
			className = LiveWallService.class.getCanonicalName();
			i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
		} else {
			i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		}
		startActivityForResult(i, 0);
	}

	/**
	 * @param context
	 *            上下文context
	 * @param targetPackageName
	 *            要测试的壁纸包名
	 * @return true ：正在运行 false：没有运行
	 */
	public static boolean isLiveWallpaperRunning(Context context, String targetPackageName) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		// Returns null for a static wallpaper, which yields false; only the package is compared,
		// not the service class.
		WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
		if (wallpaperInfo != null) {
			String currentLiveWallpaperPackageName = wallpaperInfo.getPackageName();
			if (currentLiveWallpaperPackageName.equals(targetPackageName)) {
				return true;
			}
		}
		return false;
	}

	public void showDialog() {
		score = mShareAndDownLoad.getCurrentPoints();
		// Unlocking costs 50 points: with 80 the dialog shows 80 and confirming leaves 30; below
		// 50 the coin flow in RcAd runs instead.
		if (score >= 50) {
			final Dialog dialog = new Dialog(context, R.style.dialog);
			View dialog_view = View.inflate(context, R.layout.consume_dialog_view, null);
			TextView dialog_coins = (TextView) dialog_view.findViewById(R.id.tv_dialog_coins);
			dialog_coins.setText("" + score);
			View dialog_yes = dialog_view.findViewById(R.id.tv_dialog_yes);
			View dialog_no = dialog_view.findViewById(R.id.tv_dialog_no);
			dialog_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isDownload) {
						EventUtil.Inside.unlockthiswallpaper(context, mAssertName);
					} else {
						// 打点
						EventUtil.NEW.unlockthiswallpaper(context, currentPosition);
					}
					// Points are deducted before the lock is cleared and the label refreshed.
					mShareAndDownLoad.reducePoints(50);
					LockManager.setLockState(context, mRenderName, true);
					initLockState();
					Toast.makeText(PreviewActivity.this, getString(R.string.Unlock_text),
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
			dialog_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(dialog_view);
			// Only the two buttons close the dialog; touches outside it are ignored.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			RcAd.getCoins(this, this, isDownload, currentPosition, mShortUrl, mAssertName);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any transfer in progress is stopped when the activity leaves the screen.
		if (mHttpHandler != null) {
			mHttpHandler.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void shareApp() {
		// The shared text is the share string followed by the short link from the intent.
		String sMsg = context.getResources().getString(R.string.share_text) + mShortUrl;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
		shareIntent.putExtra(Intent.EXTRA_TEXT, sMsg);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, getTitle()));
	}

	@Override
	public void onBackPressed() {
		// The back interstitial is requested before the activity finishes.
		showFullScreenAD();
		super.onBackPressed();
	}

	private void showFullScreenAD() {
		RcAdNew.getInstance(this).initBackInterstitial(1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pre_back:
			showFullScreenAD();
			finish();
			break;
		case R.id.ib_pre_share:
			EventUtil.Inside.setwallpaper(context, mAssertName);
			instance.getCountsOnlyFirst();// 调用一次即可.
			shareApp();
			break;
		case R.id.tv_setting_wallpaper:
			// 设置壁纸
			String btnContent = bt_setting.getText().toString().toLowerCase();
			if (btnContent.equals(getResources().getString(R.string.pre_setting).toLowerCase())
					|| btnContent.equals(getResources().getString(R.string.pre_setting_lock).toLowerCase())) {
				if (lockState) {
					setLiveWallPaper();
				} else {
					showDialog();
				}
			} else {
				mDownloadDialog.show();
				mHttpHandler = ZipUtils.downloadZipFile(mFinalHttp, mZipMd5, mDownloadUrl, Constant.ZIP_CACHE_DIR + "/"
						+ mRenderName + ".zip", mUnZipHandler, mDownloadCallback);
			}
			break;
		case R.id.ll_setting_lockview:
			// While the download label shows, the lock overlay does nothing.
			String btnContent_ = bt_setting.getText().toString().toLowerCase();
			if (btnContent_.equals(getResources().getString(R.string.pre_setting).toLowerCase())
					|| btnContent_.equals(getResources().getString(R.string.pre_setting_lock).toLowerCase())) {
				showDialog();
			}
			break;
		case R.id.tv_push_install:
			EventUtil.NEW.promote_click(this, mPackageName);
			// Opens the package's main activity if it is installed, otherwise searches for it by
			// package name.
			if (isAppInstalled(context, mPackageName)) {
				startApp(context, mPackageName);
			} else {
				RCAppUtils.searchAppInGooglePlay(context, mPackageName);
			}
			break;

		}

	}

	/**
	 * 检查当前手机是否安装apk
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	private boolean isAppInstalled(Context context, String packageName) {
		// Scans every installed package with a case-insensitive name match; false when none
		// matches.
		boolean installed = false;
		PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {

			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	private void startApp(Context context, String packageName) {
		Intent i = new Intent();
		// Targets a fixed MainActivity class name inside the given package; startActivity throws
		// ActivityNotFoundException if that component does not exist.
		ComponentName cn = new ComponentName(packageName, "com.nordetix.livewp" + ".activitys.MainActivity");
		i.setComponent(cn);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * Callbacks for this activity's role as the extra ad listener passed in loadfullAd; all are
	 * empty.
	 */
	@Override
	public void onAdLoaded(NativeAd ad) {

	}

	@Override
	public void onAdLoaded() {

	}

	@Override
	public void onAdOpened() {

	}

	@Override
	public void onAdClosed() {

	}


	@Override
	public void onAdLoadFailed(int errorCode) {

	}

	@Override
	public void onAdCannotShow(int errorCode) {

	}

	@Override
	public void onAdClicked() {

	}
}
