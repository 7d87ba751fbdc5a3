/*
 * Shows a list of recommended apps, loaded first from a local database and refreshed from a web
 * endpoint when a stored expiry check says so or the user pulls to refresh. The fetch runs on a
 * pool thread: getRecommandJson posts a JSON body and returns the raw reply, requestRecommandList
 * parses it, and the result is merged with the database. When the database is empty the whole web
 * list is saved; otherwise updateDataChange saves only unseen app ids in front of the stored rows.
 * The merged list goes to the main handler, which binds it into the adapter's own copy and stops
 * the spinner. Clicks mark entries clicked, and images load through Fresco with a retry count kept
 * per app.
 */
package com.nordetix.livewp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gcm.MetaHelper;
import com.nordetix.livewp.MyApplication;
import com.nordetix.livewp.R;
import com.nordetix.livewp.activitys.PushPreviewActivity;
import com.nordetix.livewp.bean.Recommand;
import com.nordetix.livewp.coins.RcLog;
import com.nordetix.livewp.dao.RecommandWallpaperDaoImpl;
import com.nordetix.livewp.utils.DensityUtil;
import com.nordetix.livewp.utils.EventUtil;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.utils.ZipThreadPool;
import com.nordetix.livewp.widget.LableViewLayout;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommandListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = "RECOMMAND";

    private RecyclerView mRecommandListView;

    private RecommandRecyleAdapter mAdapter;

    private RecommandWallpaperDaoImpl mWallpaperImpl;

    private List<Recommand> mRecommandList;

    /**
     * The two message codes the handler tells apart; both also end the refresh spinner.
     */
    private final static int MSG_LOAD_FAILED = 0x3e9;

    private final static int MSG_LOAD_SUCCESS = 0x3ea;

    /**
     * Read by LoadFrescoListener so that no image retry starts once the view is gone.
     */
    private boolean isDestory; //视图销毁时置为true

    private SwipeRefreshLayout mRefreshLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared so that image retries are allowed while the views exist.
        isDestory = false;

        mRecommandList = new ArrayList<>();

        mWallpaperImpl = new RecommandWallpaperDaoImpl(getActivity());

        // Replaces the empty list just created with the cached rows; onCreateView binds this list
        // when the stored data is not expired.
        mRecommandList = mWallpaperImpl.getLocalAppList(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.recommand_layout, container,false);

        // The application context outlives the activity, so the pool task started below does not
        // depend on the fragment still being attached.
        final Context innerContext = MyApplication.getApplication().getApplicationContext();

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sw_refresh);

        mRefreshLayout.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2);

        mRefreshLayout.setOnRefreshListener(this);

        // Places the spinner 24dp below the top edge, converted to pixels for this screen.
        mRefreshLayout.setProgressViewOffset(false,0, DensityUtil.dip2px(getActivity(), 24));

        // Shown from the start; the handler or the non-expired branch below turns it off.
        mRefreshLayout.setRefreshing(true);

        mRecommandListView = (RecyclerView) rootView.findViewById(R.id.recommand_listview);

        mRecommandListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new RecommandRecyleAdapter();

        mRecommandListView.setAdapter(mAdapter);

        // The network request runs only when the stored data is marked expired; otherwise the
        // database content stands and is shown.
        if (SharePrefUtil.isAndroidAppExpired(getActivity())){
            initReq(innerContext);
        } else {
            mAdapter.bindData(mRecommandList);
            refreshStatus(false);
        }
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture; unlike onCreateView it fetches no matter what the expiry
        // check says.
        refreshStatus(true);
        initReq(getActivity());
    }
    /**
     * Runs on a pool thread. It fills a new mRecommandList there and hands it to the main thread,
     * which then copies the list into the adapter.
     */
    private void initReq(final Context innerContext) {
        ZipThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Null when the request failed, so the empty check covers both a failed call and
                // an empty reply.
                String jsonStr = getRecommandJson();

                if (!TextUtils.isEmpty(jsonStr)) {
                    // A new list is built on the worker thread; the handler binds the list carried
                    // by the message, not this field.
                    mRecommandList = new ArrayList<>();
                    List<Recommand> rcList = requestRecommandList(jsonStr);

                    List<Recommand> rcLocalList = mWallpaperImpl.getLocalAppList(innerContext);
                    // First fill: the database holds nothing, so the whole web list is saved and
                    // shown.
                    if (rcLocalList != null && rcLocalList.size() == 0) {
                        if (rcList != null && rcList.size() > 0) { //数据库为空,当前状态为第一次从网络中进行数据填充
                            Log.e("TAG", "第一次存储网络数据");
                            // Value 2 announces new data; updateRecomandStatusList sends 1 once
                            // every entry has been clicked.
                            sendBroadCast(2);

                            mWallpaperImpl.saveRecommandList(rcList);

                            mRecommandList.addAll(0, rcList);
                        }

                    } else {
                        //检查是否需要更新数据库
                        boolean isChange = updateDataChange(rcLocalList, rcList);
                        if (isChange) { // 有新的数据更新
                            Log.e(TAG, "数据有改变,准备重新查询数据库");
                            sendBroadCast(2);

                            // updateDataChange has already saved the merged rows, so the database
                            // is read again to show them in their stored order.
                            mRecommandList.addAll(0, mWallpaperImpl.getLocalAppList(MyApplication.getApplication().getApplicationContext()));

                        } else { // 没有新的数据更新.则添加到结果集中
                            // No unseen ids: the stored rows are shown as they are, which keeps
                            // each entry's click state.
                            mRecommandList.addAll(rcLocalList);
                        }

                    }
                    // With an empty result no list is sent; the spinner still stops because
                    // requestRecommandList already posted its own message.
                    if (mRecommandList != null && mRecommandList.size() > 0){
                        mRecommandHandler.obtainMessage(MSG_LOAD_SUCCESS, mRecommandList).sendToTarget();
                    }


                }else {
                    // The request failed or returned nothing, so the user gets an error toast.
                    mRecommandHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        });
    }

    /**
     * The action is the package name plus "_new_data", and the int extra "isNewData" carries 1 or
     * 2.
     */
    private void sendBroadCast(int newData) {
        Context context = MyApplication.getApplication();
        Intent intent = new Intent(context.getPackageName() + "_new_data");
        intent.putExtra("isNewData", newData);
        context.sendBroadcast(intent);
    }

    /**
     * Collects every web entry whose appId matches no stored entry; stored entries missing from
     * the web are kept. If any are new, the stored list is read again, the new entries are placed
     * in front and the whole list is saved. Example: stored ids 3, 5 and web ids 5, 7, 8 give new
     * ids 7, 8, a saved order of 7, 8, 3, 5 and a result of true.
     */
    private boolean updateDataChange(List<Recommand> local, List<Recommand> web) {
        List<Recommand> newListValue = new ArrayList<>();
        boolean isChange = false;
        for (int i = 0; i < web.size(); i++) {
            Recommand newApp = web.get(i);
            boolean isContain = false;
            for (int j = 0; j < local.size(); j++) {
                Recommand localApp = local.get(j);
                if (localApp.getAppId() == newApp.getAppId()) {
                    isContain = true;
                }
            }

            if (!isContain) { // 数据中不包含
                isChange = true;
                //记录待写入数据库的新数据
                newListValue.add(newApp);
            }
        }
        if (newListValue.size() > 0){
            List<Recommand> tmpLocalList = mWallpaperImpl.getLocalAppList(MyApplication.getApplication().getApplicationContext());
            List<Recommand> resultList = new ArrayList<Recommand>();
            resultList.addAll(tmpLocalList);
            resultList.addAll(0, newListValue);
            mWallpaperImpl.saveRecommandList(resultList);
        }
        return isChange;
    }

    /**
     * Only when "stat" equals 10000 is "list" read. Each item needs every key read below, or
     * getString or getInt throws. A JSONException ends the loop early, and the entries parsed
     * before it are still returned.
     */
    private List<Recommand> requestRecommandList(String jsonStr) {
        List<Recommand> list = new ArrayList<Recommand>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.getInt("stat") == 10000){
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    Recommand rc = new Recommand();
                    rc.setAppId(itemObject.getInt("appId"));
                    rc.setAppDesc(itemObject.getString("appDesc"));
                    rc.setAppName(itemObject.getString("appName"));
                    rc.setBackColor(itemObject.getString("backColor"));
                    rc.setFontColor(itemObject.getString("fontColor"));
                    rc.setMd5(itemObject.getString("md5"));
                    rc.setPackageName(itemObject.getString("packageName"));
                    rc.setPreviewUrl(itemObject.getString("previewUrl"));
                    rc.setUrl(itemObject.getString("url"));
                    rc.setZipUrl(itemObject.getString("zipUrl"));
                    list.add(rc);
                    Log.e(TAG, rc.toString());

                }
                // Carries no list, so bindData ignores it; it still stores the request time and
                // hides the spinner before the merge runs.
                mRecommandHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }else {
                mRecommandHandler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mRecommandHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return list;
    }

    /**
     * Handler() binds to the looper of the thread that builds the fragment; adapter updates and
     * toasts run there, and onDestroyView drops any pending messages.
     */
    private Handler mRecommandHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_SUCCESS){
                // A stored list stays fresh for the expiry time from this fetch on.
                SharePrefUtil.refreshAndroidAppLastRequestTime(MyApplication.getApplication());
                // The list comes with the worker's message; requestRecommandList's own message
                // carries none, and binds nothing.
                mAdapter.bindData((List<Recommand>) msg.obj);
            }else if (msg.what == MSG_LOAD_FAILED){
                // Uses the application context so the toast does not need the fragment to be
                // attached.
                Toast.makeText(MyApplication.getApplication().getApplicationContext(),
                        "NetWork Error!", Toast.LENGTH_SHORT).show();
            }
            // Runs for every message, so success and failure both end the refresh spinner.
            refreshStatus(false);
        }
    };


    /**
     * Keeps its own copy of the rows, so replacing mRecommandList on the worker thread does not
     * change what the RecyclerView reads.
     */
    class RecommandRecyleAdapter extends RecyclerView.Adapter<RecommandRecyleAdapter.AdapterViewHolder>{

        private List<Recommand> tmpList;

        public RecommandRecyleAdapter() {
           tmpList = new ArrayList<>();
        }

        /**
         * A null list is ignored and the old rows stay; otherwise the copy is replaced whole and
         * every row is redrawn.
         */
        public void bindData(List<Recommand> tmpData){
            if (tmpData != null){
                tmpList.clear();
                tmpList.addAll(tmpData);
                this.notifyDataSetChanged();
            }
        }
        @Override
        public AdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            AdapterViewHolder holder = new AdapterViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.recommand_item, viewGroup, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(AdapterViewHolder adapterViewHolder, int position) {
            // Guards the index against a list that shrank after the row was laid out.
            if (tmpList != null && position <= tmpList.size() - 1){
                // A new listener is made on each bind and keeps the position from bind time; true
                // selects the Play Store path.
                adapterViewHolder.itemView.setOnClickListener(new ItemClickListener(true, position));

                Recommand recommand = tmpList.get(position);

                adapterViewHolder.mDesc.setText(recommand.getAppDesc());

                // Colors are stored without the leading '#', so "FFFFFF" becomes "#FFFFFF";
                // Color.parseColor throws IllegalArgumentException on a malformed value.
                adapterViewHolder.mDesc.setTextColor(Color.parseColor("#" + recommand.getFontColor()));

                Uri uri =Uri.parse(recommand.getPreviewUrl());

                // Starts the image load with a listener that retries it on failure.
                retryLoadNetImage(adapterViewHolder, recommand.getAppId(), uri);

                adapterViewHolder.mBannerBg.setBackgroundColor(Color.parseColor("#" + recommand.getBackColor()));


                // Hidden first because holders are reused between rows; it is shown again below
                // only for unclicked entries.
                adapterViewHolder.mItemLable.setVisibility(View.INVISIBLE);

                // The text "null" is treated like an empty name, and both the name and the title
                // are removed from the layout.
                if (!TextUtils.isEmpty(recommand.getAppName()) && !"null".equals(recommand.getAppName())){
                    adapterViewHolder.mName.setVisibility(View.VISIBLE);
                    adapterViewHolder.mTitle.setVisibility(View.VISIBLE);
                    adapterViewHolder.mName.setText(recommand.getAppName());
                } else {
                    adapterViewHolder.mName.setVisibility(View.GONE);
                    adapterViewHolder.mTitle.setVisibility(View.GONE);
                }

                // The label shows only while the entry is unclicked and the "rc_new_data"
                // preference is true.
                if (recommand.getIsClick() == 0 && SharePrefUtil.getBoolean(getContext(), "rc_new_data")){
                    //没有被点击过
                    adapterViewHolder.mItemLable.setVisibility(View.VISIBLE);
                }

            }

        }

        @Override
        public int getItemCount() {
            return tmpList.size();
        }

        /**
         * Looks up the row's views once so each rebind only sets their values.
         */
        class AdapterViewHolder extends RecyclerView.ViewHolder{

            SimpleDraweeView mBigPic;
            TextView mTitle;
            TextView mName;
            TextView mDesc;
            RelativeLayout mBannerBg;
            LableViewLayout mItemLable;

            public AdapterViewHolder(View view) {
                super(view);
                mBigPic = (SimpleDraweeView) view.findViewById(R.id.iv_rmd_pic);
                mTitle = (TextView) view.findViewById(R.id.tv_rc_title);
                mName = (TextView) view.findViewById(R.id.tv_rc_name);
                mDesc = (TextView) view.findViewById(R.id.tv_rmd_desc);
                mBannerBg = (RelativeLayout) view.findViewById(R.id.rl_banner_bg);
                mItemLable = (LableViewLayout) view.findViewById(R.id.item_lableview);
            }
        }
    }

    /**
     * On failure it raises a per-app retry count kept in preferences and reloads the same URI
     * until the count reaches 3. Example: stored count 2 becomes 3 and one more load runs; the
     * next failure reads 3 and stops. The count is read from preferences on each failure, so it
     * carries across binds.
     */
    class LoadFrescoListener extends BaseControllerListener<ImageInfo> {

        private RecommandRecyleAdapter.AdapterViewHolder mViewHolder;

        private Uri mRetryUri;

        private int mAppId;
        LoadFrescoListener(RecommandRecyleAdapter.AdapterViewHolder adapterViewHolder, int appId,  Uri uri) {
            this.mViewHolder = adapterViewHolder;
            this.mRetryUri = uri;
            this.mAppId = appId;
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            int currentRetryCount = SharePrefUtil.getRecommandRetryCount(MyApplication.getApplication().getApplicationContext(), mAppId);
            // Once the view is destroyed a failure starts no further load, and the count is left
            // unchanged.
            if (!isDestory){
                if (currentRetryCount < 3){
                    SharePrefUtil.setRecommandRetryCount(MyApplication.getApplication().getApplicationContext(), mAppId, ++currentRetryCount);

                    retryLoadNetImage(mViewHolder, mAppId, mRetryUri);

                }
            }
        }

    }

    /**
     * Serves both the first load and each retry; passing the view's current controller as the old
     * one lets Fresco reuse it. An OutOfMemoryError while attaching is caught, leaving the image
     * unset.
     */
    private void retryLoadNetImage(RecommandRecyleAdapter.AdapterViewHolder adapterViewHolder, int appId, Uri uri) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new LoadFrescoListener(adapterViewHolder, appId, uri))
                .setOldController(adapterViewHolder.mBigPic.getController())
                .setImageRequest(ImageRequest.fromUri(uri)).build();
        try {
            adapterViewHolder.mBigPic.setController(controller);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts appId, lang "en" and country as JSON and reads the reply as UTF-8 text in 1024-char
     * chunks. It returns null on any IOException, including error statuses, which
     * HttpURLConnection raises from getInputStream.
     */
    private String getRecommandJson(){
        String jsonString = null;

        JSONObject json = new JSONObject();

        try {
            json.put("appId", MetaHelper.getRCAppId(MyApplication.getApplication()));
            json.put("lang", "en");
            json.put("country", MetaHelper.getCountry());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, json.toString());
        OutputStream output = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("https://wallpaper-api.example/RcStickerWeb/wallpaper/getApps.do").openConnection();

            // Each of connect and read waits at most 5000 ms before an IOException ends the call.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Content-Type", "application/json;charset=UTF-8");

            byte[] bodyBytes = json.toString().getBytes("UTF-8");

            output = conn.getOutputStream();

            output.write(bodyBytes);

            is = conn.getInputStream();

            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            StringBuilder builder = new StringBuilder();

            char[] readChars = new char[1024];
            int result = 0;
            while ((result = reader.read(readChars, 0, 1024)) != -1) {
                String temp = new String(readChars, 0, result);

                builder.append(temp);
            }
            jsonString = builder.toString();
            reader.close();

        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // output or is is still null when the connection failed early; the empty catch
            // swallows the resulting NullPointerException.
            try {
                output.close();
            } catch (Exception e) {
            }
            try {
                is.close();
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jsonString;
    }

    /**
     * Dropping queued messages stops the handler from touching the adapter or spinner after the
     * view is gone; isDestory stops image retries.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestory = true;
        mRecommandHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Posting to the layout runs the change on its UI thread after the current pass, so it can be
     * called from onCreateView, onRefresh and the handler alike.
     */
    private void refreshStatus(final boolean isOpen){
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                mRefreshLayout.setRefreshing(isOpen);
            }
        });
    }

    /**
     * Scans the adapter copy for any entry with isClick 0. Only when none remain is value 1
     * broadcast to clear the new-data state.
     */
    private void updateRecomandStatusList(){
        boolean isNewData = false;
        for (Recommand rc : mAdapter.tmpList){
            if (rc.getIsClick() == 0){
               isNewData = true;
               break;
            }
        }
        if (!isNewData){
            //全部已点击,通知更新状态
            sendBroadCast(1);
        }
    }

   /**
    * The flag chooses between a Play Store search and the preview screen; every bind in this
    * fragment passes true.
    */
   class ItemClickListener implements View.OnClickListener {

        private boolean isOpenPlayStore;

        private int mClickPosition;

        public ItemClickListener(boolean isGooglePlay, int position) {

            this.mClickPosition = position;

            this.isOpenPlayStore = isGooglePlay;
        }

        @Override
        public void onClick(View v) {

            // Indexes the adapter copy, which is what the list shows.
            Recommand rc = mAdapter.tmpList.get(mClickPosition);

            // Logged on every click, whether or not the entry was clicked before.
            EventUtil.More.More_get(getActivity(), rc.getAppId());
            if (rc.getIsClick() == 0){
                //表示没有被点击过; 则修改数据库中为已点击
                mWallpaperImpl.updateRecommandInfo(rc.getAppId());
                //修改当前状态
                mAdapter.tmpList.get(mClickPosition).setIsClick(1);
                mAdapter.notifyDataSetChanged();

                updateRecomandStatusList();
            }
            if (isOpenPlayStore){
                RCAppUtils.searchAppInGooglePlay(getActivity(), rc.getPackageName());

                RcLog.sendAdLog(getActivity(), 3, 4, 4, 0 , 0, "", rc.getPackageName());
            }else{
                // The preview screen gets the clicked position and the app id.
                Intent intent = new Intent(getActivity(), PushPreviewActivity.class);
                intent.putExtra("currentPosition", mClickPosition);
                intent.putExtra("appId", rc.getAppId());
                startActivity(intent);
            }

        }
    }
}
