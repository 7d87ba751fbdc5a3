/*
 * Renders a preview of one wallpaper asset in a PreviewGLSurfaceView and handles leaving, sharing
 * and an install action. init reads the position, package name, asset name and title from the
 * launching intent, builds the preview view in code and adds it to the root layout; the click
 * handlers later read those same fields. Touches on the activity are passed on to the preview
 * view. Both the back key and the back button call RcAdNew.initBackInterstitial before the
 * activity finishes.
 */
package com.nordetix.livewp.activitys;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.livewp.R;
import com.nordetix.livewp.manager.LockManager;
import com.nordetix.livewp.manager.WallpaperInfoManager;
import com.nordetix.livewp.utils.EventUtil;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.wallService.LiveWallService;
import com.nordetix.livewp.zview.PreviewGLSurfaceView;
import com.nordetix.moreapp.util.RCAppUtils;

public class PushPreviewActivity extends BaseActivity implements View.OnClickListener{

	private Context context = PushPreviewActivity.this;
	private RelativeLayout surfaceView_root;
	private ImageButton pre_back, pre_share;
	private TextView push_install;
	private PreviewGLSurfaceView surfaceView;
	private int currentPosition;
	private int[] nums;
	private boolean lockState = false;
	/**
	 * The 50 only lasts until init replaces it with the value from LockManager.
	 */
	private int score = 50;
	private final String POSITIONSAVE = "positionsave";
	private String mPackageName;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setParentContentView(R.layout.activity_preview_push);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findAllView() {
		surfaceView_root = (RelativeLayout) findViewById(R.id.rl_surfaceView_root);
		pre_back = (ImageButton) findViewById(R.id.ib_pre_back);
		pre_share = (ImageButton) findViewById(R.id.ib_pre_share);
		push_install = (TextView) findViewById(R.id.tv_push_install);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		// A missing extra falls back to position 0, which shareApp later uses as an index into the
		// wallpaper list.
		currentPosition = intent.getIntExtra("currentPosition", 0);
		mPackageName = intent.getStringExtra("packageName");
		String assertName = intent.getStringExtra("assertName");
		title = intent.getStringExtra("title");
		// Created in code rather than inflated from XML, so surfaceView stays null until init has
		// run.
		surfaceView = new PreviewGLSurfaceView(context);
		surfaceView.initData(assertName, false);
		surfaceView_root.addView(surfaceView);
		score = LockManager.getScoreValue(context);
	}

	@Override
	protected void setListener() {
		pre_back.setOnClickListener(this);
		pre_share.setOnClickListener(this);
		push_install.setOnClickListener(this);
	}

	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event goes to the preview first so it sees every touch. The null check covers
		// touches that arrive before init has created the view, and the return value still comes
		// from the activity's own handling.
		if (null != surfaceView) {
			surfaceView.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Both branches store the same WHICHWP value first. If this package's wallpaper is already
	 * active, the user only gets a success toast; otherwise the system wallpaper screen is opened.
	 * Either way this activity finishes.
	 */
	private void setLiveWallPaper() {
		if (isLiveWallpaperRunning(context, getPackageName())) {
			SharePrefUtil.setString(context,SharePrefUtil.Key.WHICHWP, "renderName");
			Toast.makeText(context, getString(R.string.pre_set_uccess),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			SharePrefUtil.setString(context,SharePrefUtil.Key.WHICHWP, "renderName");
			openLiveWallPaper();
			finish();
		}
	}

	public void openLiveWallPaper() {
		Intent i = new Intent();
		// ICE_CREAM_SANDWICH_MR1 is API 15, so API 16 and up preselect LiveWallService as the
		// component, while older releases only get the generic chooser.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // 设置动态壁纸便捷入口
			i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			String packageName = getPackageName();
			String className = LiveWallService.class.getCanonicalName();
			i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(packageName, className));
		} else { // 普通动态壁纸
			i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		}
		startActivityForResult(i, 0); // 开启动态壁纸

	}

	/**
	 * Compares package names only, so any wallpaper service from the target package counts as
	 * running. getWallpaperInfo returns null while a static wallpaper is set, which gives false.
	 */
	public static boolean isLiveWallpaperRunning(Context context,
			String targetPackageName) {

		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(context);
		WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();

		if (wallpaperInfo != null) {
			String currentLiveWallpaperPackageName = wallpaperInfo
					.getPackageName();

			if (currentLiveWallpaperPackageName.equals(targetPackageName)) {
				return true;
			}
		}
		return false;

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
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void shareApp(){
		// The share URI is looked up by currentPosition, so a position outside the list bounds
		// throws here.
		String sMsg = getString(R.string.share_text) + WallpaperInfoManager.getInstance().getWpList().get(currentPosition).getWpShareUri();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
		shareIntent.putExtra(Intent.EXTRA_TEXT,sMsg);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, getTitle()));
	}
		
	@Override
	public void onBackPressed() {
		// Called before super.onBackPressed finishes the activity, the same order the back button
		// uses in onClick.
		showFullScreenAD();
		super.onBackPressed();
	}
	
	private void showFullScreenAD() {
		RcAdNew.getInstance(PushPreviewActivity.this).initBackInterstitial(1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pre_back:
			showFullScreenAD();
			finish();
			break;
		case R.id.ib_pre_share:
			shareApp();			
			break;
		case R.id.tv_push_install:
			// Logs the event under the intent's title before the package name goes to the Play
			// search. Either value is null if its extra was missing.
			EventUtil.Home.Home_preview_get(context,title);
			RCAppUtils.searchAppInGooglePlay(context, mPackageName);
			break;
		default:
			break;
		}
	}

}
