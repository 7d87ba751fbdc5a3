/*
 * Replacement for the maker's more-apps screen (com.nordetix.apps.AndroidApplicationsActivity),
 * which no registry serves: a list of the maker's apps, fetched from the same getApps.do list that
 * the recommended page reads. Subclasses act on a click. Written from its callers in this project.
 */
package com.nordetix.apps;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplicationsActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String APPS_URL = "https://wallpaper-api.example/RcStickerWeb/wallpaper/getApps.do";

    protected ArrayAdapter<AndroidApp> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<AndroidApp>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        RCThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                loadApps();
            }
        });
    }

    private void loadApps() {
        final List<AndroidApp> apps = new ArrayList<AndroidApp>();
        try {
            JSONObject request = new JSONObject();
            request.put("appId", RCAppUtils.getRCAdId(this));
            request.put("lang", RCAppUtils.getLanguage());
            JSONObject answer = new JSONObject(DoPost.doPost(APPS_URL, request.toString()));
            JSONArray list = answer.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                apps.add(new AndroidApp(item.getInt("appId"), item.getString("appName"),
                        item.getString("packageName"), item.getString("url")));
            }
        } catch (Exception e) {
            Log.e("MoreApps", "could not load the app list", e);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addAll(apps);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
