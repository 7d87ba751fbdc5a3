/*
 * Extends the app-list screen so that tapping an entry also logs the click, records the tapped
 * package name in preferences and launches the app through its download URL.
 */
package com.nordetix.livewp.coins;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.nordetix.apps.AndroidApplicationsActivity;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.tasks.MoreAppClickLogTask;
import com.nordetix.apps.umeng.EventUtil;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

import java.util.HashSet;
import java.util.Set;

public class RCMoreAppActivIty extends AndroidApplicationsActivity {
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Base handling runs first, and the added steps follow in this order. The launch comes
		// last, so the package name is stored before the app is opened.
		super.onItemClick(parent, view, position, id);
		AndroidApp app = mAdapter.getItem(position);
		RCThreadPool.getInstance().addTask(new MoreAppClickLogTask(this,
				app.getAppId(), 1));
		EventUtil.MoreApps.popup(this.getApplicationContext(),
				app.getAppName());
		String clickname = app.getPackageName();
		SharedPreferences sp= getSharedPreferences("sharesp",
									Context.MODE_PRIVATE);
		// copy the stored set, the returned instance must not be modified
		Set<String> packages = new HashSet<String>(sp.getStringSet("pagename", new HashSet<String>()));
		packages.add(clickname);
		SharedPreferences.Editor editor = sp.edit();
		// The name goes into the "pagename" string set in the same "sharesp" file that
		// ShareAndDownLoad uses. Because it is a set, repeated taps on one app store it once.
		// Commit writes synchronously.
		editor.putStringSet("pagename", packages);
		editor.commit();
		
		RCAppUtils.startApplicationByDownloadUrl(RCMoreAppActivIty.this
				, app.getDownloadUrl(), app.getPackageName());
	}
}
