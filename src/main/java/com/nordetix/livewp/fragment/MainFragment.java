/*
 * Builds and shows a two-column grid of wallpapers made from three sources: entries bundled with
 * the app, server entries stored in a local database, and "recommended" server entries (type 1)
 * interleaved among them. A swipe or the first view creation runs initReq on a pool thread, which
 * posts a JSON request, compares the answer with the database, saves changes and queues changed or
 * new items in backgroundDownloadList. Results return to the UI through mHandler, which rebinds
 * TrueLoveAdapter and hands the queued items to the host activity's ShowDialogListener. A
 * broadcast receiver redraws the grid as download tasks report progress, success or error.
 */
package com.nordetix.livewp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gcm.MetaHelper;
import com.nordetix.livewp.MyApplication;
import com.nordetix.livewp.R;
import com.nordetix.livewp.activitys.PreviewActivity;
import com.nordetix.livewp.activitys.PushPreviewActivity;
import com.nordetix.livewp.bean.WallpaperBean;
import com.nordetix.livewp.dao.WallpaperDaoImpl;
import com.nordetix.livewp.dao.WallpaperListRecommendDaoImpl;
import com.nordetix.livewp.manager.LockManager;
import com.nordetix.livewp.manager.WallpaperInfoManager;
import com.nordetix.livewp.utils.DensityUtil;
import com.nordetix.livewp.utils.EventUtil;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.utils.ZipThreadPool;
import com.nordetix.livewp.utils.downloadTask.DownLoadService;
import com.nordetix.livewp.utils.downloadTask.TaskInfo;
import com.nordetix.livewp.widget.LableViewLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Created with no looper argument, so messages run on the thread that constructs the fragment;
     * initReq's worker thread reaches the UI only through messages and posts to this handler.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context myContext = MyApplication.getApplication().getApplicationContext();
            
            // The retry counter is reset on success, so each run of failures gets up to 3
            // automatic retries.
            if(msg.what == LOAD_SUCCESS){
                SharePrefUtil.setRetryCount(myContext, 0);
                // The synchronized block copies and clears in one step, so an item the worker adds
                // meanwhile is neither lost nor handed to the dialog twice. Without a listener the
                // queue is left as it is.
                if(backgroundDownloadList.size() > 0 && mListener != null){
                    List<WallpaperBean> downloadList = new ArrayList<WallpaperBean>();
                    synchronized (backgroundDownloadList) {
                        downloadList.addAll(backgroundDownloadList);
                        backgroundDownloadList.clear();
                    }
                    mListener.showDialog(downloadList);
                }
                // Success always rebinds the adapter with the list that the refresh built. This is
                // the point where the background thread's changes become visible in the grid.
                mListAdapter.bindData((List<WallpaperBean>) msg.obj);
                refreshStatus(false);
            }else if(msg.what == LOAD_FAILED){
                // The spinner is closed and then, if a retry follows, reopened at once; the toast
                // shows on every failure, including the last one after which nothing more is
                // tried.
                refreshStatus(false);
                Toast.makeText(myContext, "NetWork Error!", Toast.LENGTH_SHORT).show();
                // The count lives in shared preferences, so it survives a new fragment; with 3
                // already used, the failure stays on screen until a manual swipe.
                if(SharePrefUtil.getRetryCount(myContext) < 3){
                    refreshStatus(true);
                    SharePrefUtil.setRetryCount(myContext,SharePrefUtil.getRetryCount(myContext)+1);
                    initReq();
                }
                mListAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Full grid content: server entries first, then bundled entries, with recommended entries
     * interleaved. The worker thread replaces this reference, so the adapter keeps its own copy.
     */
    private List<WallpaperBean> mWallpaperList = new ArrayList<WallpaperBean>();
    /**
     * Bundled entries in WallpaperInfoManager order; an entry's index here is the index used to
     * look up its detail.
     */
    private List<WallpaperBean> mLocalList  = new ArrayList<WallpaperBean>();
    /**
     * Filled by the worker thread and drained by the handler on the UI thread, hence the
     * synchronized wrapper.
     */
    private List<WallpaperBean> backgroundDownloadList = Collections.synchronizedList(new LinkedList<WallpaperBean>());
    /**
     * Type 1 entries from the latest server answer, refilled by getWallpaperListFromJson on each
     * successful request.
     */
    private List<WallpaperBean> mWallpaperListRecommend = new ArrayList<WallpaperBean>();
    private ShowDialogListener mListener;
    private Drawable lockIcon,unLockIcon;
    private static final String TAG = "MAIN";
    private static final int LOAD_SUCCESS = 1001;
    private static final int LOAD_FAILED = 1002;
    private GridView mGridview;
    private TrueLoveAdapter mListAdapter;
    /**
     * One shared instance applied to every grid cell, sized once in onCreateView.
     */
    private android.view.ViewGroup.LayoutParams layoutParams;
    private WallpaperDaoImpl mWallpaperDaoImpl;
    private SwipeRefreshLayout mRefreshLayout;
    private DownloadTaskReceiver mTaskReceiver;
    private WallpaperListRecommendDaoImpl mListRecommendDaoImpl;
    /**
     * 如果传入的数为奇数,则返回true
     */
    private boolean isOdd(int n){
        // Testing the low bit also gives the right answer for negative n, where n % 2 would give
        // -1.
        return (n & 1) != 0;
    }
    /**
     * 将推广数据穿插到mWallpaperList中, 多余的推广数据追加到末尾
     */
    private void resizeNetRecommendData(List<WallpaperBean> list){
        // Recommended items go at positions 1, 2, 5, 6, 9, 10 and so on, a pair after every two
        // entries. oddSlot walks the odd slots and evenSlot the even ones, each stepping by 4.
        int oddSlot=1; //初始化为奇数
        // Worked case: list A B C D with r0 r1 gives A r0 r1 B C D; with r2 r3 as well, the next
        // pair lands at 5 and 6, giving A r0 r1 B C r2 r3 D.
        int evenSlot=2;
        int index = 0;
        int insertedCount = 0;
        // Works on a copy, so mWallpaperList changes only once, at the end, by reassignment.
        if(list == null || list.size()<=0){return;}
        List<WallpaperBean> wdList = new ArrayList<WallpaperBean>();
        wdList.addAll(mWallpaperList);
        int listSize = list.size();
        int allSize = list.size()+mWallpaperList.size();
        
        int i = 0;
        while(i<allSize){
            i++;
            if(isOdd(i)){
                if(i == oddSlot){
                    // Caps interleaving at the smaller of the two list sizes. With an empty
                    // mWallpaperList the bound is -1, so no insert is tried at slot 1 of an empty
                    // list and every item is appended instead.
                    if((listSize <= mWallpaperList.size() && index <= listSize - 1) || (listSize > mWallpaperList.size() && index <= mWallpaperList.size() - 1 )){
                        WallpaperBean wb = list.get(index);
                        // Inserting at oddSlot shifts every later entry right by one, so the
                        // following slots already account for earlier insertions.
                        wdList.add(oddSlot,wb);
                        oddSlot += 4;
                        insertedCount++;
                    }
                    // index moves on whenever a slot is reached, even without an insert, so once
                    // the cap is hit no later slot inserts. The inserted items are always a prefix
                    // of the list, which the append loop below relies on.
                    index ++;
                }
            }else{
                if(i == evenSlot){
                    if((listSize <= mWallpaperList.size() && index <= listSize - 1 ) || (listSize > mWallpaperList.size() && index <= mWallpaperList.size() - 1 )){
                        WallpaperBean wb = list.get(index);
                        wdList.add(evenSlot,wb);
                        evenSlot += 4;
                        insertedCount++;
                    }
                    index ++;
                }
                
            }
        }
        // Appends the leftover recommended items in their list order, starting at the first one
        // not interleaved. insertedCount counts how many were interleaved.
        while(insertedCount < listSize){
            // Example: one main entry A and recommended r0 r1 r2; only r0 is interleaved (A r0),
            // then r1 and r2 are appended, giving A r0 r1 r2.
            wdList.add(list.get(insertedCount));
            insertedCount++;
        }
        mWallpaperList = wdList;

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface leaves mListener null; the handler checks
        // for null before showing the dialog.
        try {
            mListener = (ShowDialogListener) activity;
        } catch (ClassCastException e) {
        }

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any network result, so the grid can show stored and bundled entries at once
        // while the first request runs.
        mLocalList.clear();
        mWallpaperDaoImpl = new WallpaperDaoImpl(getActivity());
        mListRecommendDaoImpl = new WallpaperListRecommendDaoImpl(getActivity());
        //加载Assert本地的默认图片
        mLocalList.addAll(getAssertsWallpaperList());
        mWallpaperList.addAll(mLocalList);
        //加载服务端拉去的图片
        List<WallpaperBean> localList = this.mWallpaperDaoImpl.getNetAppList(MyApplication.getApplication().getApplicationContext());
        // Stored server entries are placed ahead of the bundled ones.
        mWallpaperList.addAll(0,localList);
        List<WallpaperBean> localRecommendList = mListRecommendDaoImpl.getNetAppList(MyApplication.getApplication().getApplicationContext());
        // Reads the stored recommended list, not mWallpaperListRecommend, which is still empty at
        // this point.
        resizeNetRecommendData(localRecommendList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_main, null);
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.sw_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2);
        mRefreshLayout.setProgressViewOffset(false, 0, DensityUtil.dip2px(getActivity(), 24));
        // The spinner is opened before initReq so the first load shows as in progress; the handler
        // closes it.
        mRefreshLayout.setRefreshing(true);
        int windowWidth = DensityUtil.getWindowWidth(getActivity());
        int size = getResources().getDimensionPixelSize(R.dimen.grid_image_spaceing);
        // Two columns with three spacings: the two outer margins and the gap between. With a width
        // of 1080 px and a spacing of 12 px, each cell is (1080 - 36) / 2 = 522 px wide.
        int cellWidth = (windowWidth - size*3 )/2;
        // Height is 1.4166666 times the width; for 522 px that is 739 px after truncation.
        layoutParams = new RelativeLayout.LayoutParams(cellWidth, (int)(cellWidth*1.4166666f));
        
        mGridview = (GridView) root.findViewById(R.id.gv_gridview);
        mListAdapter = new TrueLoveAdapter();
        mGridview.setAdapter(mListAdapter);
        // Shows what onCreate loaded; the network result replaces it later through bindData in the
        // handler.
        mListAdapter.bindData(mWallpaperList);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((WallpaperBean) parent.getItemAtPosition(position)).setIsClick(1);
            // A tap is ignored only while the cell's progress overlay is visible and the download
            // service still has tasks. The item is marked clicked first, even when the tap is then
            // ignored.
            int downloadSize = DownLoadService.getTaskListData().size();
            if(view.findViewById(R.id.v_loading_bg).getVisibility() == View.VISIBLE && downloadSize > 0){
                return;
            }
            WallpaperBean wallpaper = (WallpaperBean) parent.getItemAtPosition(position);
                if(wallpaper.isDownload()){
                    EventUtil.Home.Home_Wallpaper(getActivity(), wallpaper.getId());
                }else {
                    EventUtil.Home.Home_Wallpaper(getActivity(), wallpaper.getAssertFileName());
                }
            // A bundled entry's detail sits at its index among the bundled entries; server entries
            // get the past-the-end placeholder. If the detail has a package name, the package
            // preview is opened instead.
            int detailIndex = wallpaper.isDownload() ? mLocalList.size() : mLocalList.indexOf(wallpaper);
            // getWallpaperDetail is called up to three times with the same index; a non-empty
            // package name sends the tap to PushPreviewActivity with that detail's name and
            // package.
            if(TextUtils.isEmpty(WallpaperInfoManager.getInstance().getWallpaperDetail(detailIndex).getPackageName())){
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                if(wallpaper.isDownload()){
                    // Server entries pass their id as the position, while bundled entries pass
                    // their grid position.
                    intent.putExtra("currentPosition", wallpaper.getId());
                }else{
                    intent.putExtra("currentPosition", position);
                }
                intent.putExtra("assertName", wallpaper.getAssertFileName());
                intent.putExtra("shortUrl", wallpaper.getShortUrl());
                intent.putExtra("isDownload", wallpaper.isDownload());
                intent.putExtra("wallpaper_Id", wallpaper.getId());
                intent.putExtra("source_type", wallpaper.getType());
                intent.putExtra("packageName", wallpaper.getPackageName());   
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), PushPreviewActivity.class);
                intent.putExtra("currentPosition", detailIndex);
                intent.putExtra("assertName", WallpaperInfoManager.getInstance().getWallpaperDetail(detailIndex).getWpName());
                intent.putExtra("packageName", WallpaperInfoManager.getInstance().getWallpaperDetail(detailIndex).getPackageName());
                startActivity(intent);
            }
        }
    });
                
                
        // The icons are loaded after initReq; getView reads them only when the handler rebinds, on
        // the UI thread, after this method has returned.
        initReq();
        lockIcon = getResources().getDrawable(R.drawable.icon_locked);
        unLockIcon = getResources().getDrawable(R.drawable.icon_unlocked);
        
        // Paired with unRegisterTaskReceiver in onDestroyView, so each view creation registers one
        // receiver.
        registerTaskReceiver();
        return root;
    }

    /**
     * Swipe-to-refresh entry point; the retry counter is not reset here, only on success.
     */
    @Override
    public void onRefresh() {
        refreshStatus(true);
        initReq();
    }
    /**
     * 更新推广数据.
     */
    private boolean updateRecommendListChange(List<WallpaperBean> localResult,List<WallpaperBean> webResult){
        // Builds the new stored list for recommended items: items whose md5 still matches keep
        // their stored record, while new or changed items take the server record.
        List<WallpaperBean> noChangeValueList = new ArrayList<WallpaperBean>();
        List<WallpaperBean> changeValueList = new ArrayList<WallpaperBean>();
        boolean isChange = false;
        for(int i =0; i<webResult.size();i++){
            WallpaperBean newApp = webResult.get(i);
            boolean isContain = false;
            for(int j =0;j<localResult.size();j++){
                WallpaperBean localApp = localResult.get(j);
                // Items are matched by numeric id only; isContain follows the last local item with
                // the same id.
                if(localApp.getId() == newApp.getId()){
                    Log.e(TAG, "推广----壁纸ID一样");
                    // A changed md5 means the stored copy is out of date: its file is deleted
                    // through mHandler on the UI thread, and the server item is queued for
                    // download.
                    if(!localApp.getMd5().equals(newApp.getMd5())){
                        isContain = false;
                        final String delFile = localApp.getLocalDir();
                        Log.e(TAG, "推广----壁纸MD5值和本地存储的不一样");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FileUtil.deleteFile(delFile);
                            }
                        });
                    }else{
                        isContain = true;
                        noChangeValueList.add(localApp);
                    }
                }
            }
            // Each web item that has no local match, or a changed md5, is added to
            // backgroundDownloadList for the dialog.
            if(!isContain){//如果有新的数据，或更新了老数据
                isChange = true;
                Log.e(TAG, "推广----有新数据要更新...");
                backgroundDownloadList.add(newApp);
                changeValueList.add(newApp);
            }
        }
        //如果数据梗生变化，就需要重新将原生数据保存
        if(isChange){
            // Changed items go first, then unchanged ones; stored items the server no longer sends
            // are dropped from the saved list. Nothing is saved when all items match.
            List<WallpaperBean> resultList = new ArrayList<WallpaperBean>();
            resultList.addAll(noChangeValueList);
            if(changeValueList.size()>0){
                resultList.addAll(0, changeValueList);
            }
            mListRecommendDaoImpl.saveWallpaperList(resultList);
        }
        return isChange;
    }
    /**
     * 判断网络返回数据和本地存储的数据进行对比. true表示有新数据要更新，false表示没有新的数据不需要更新
     */
    private boolean updateDataChange(List<WallpaperBean> localResult,List<WallpaperBean> webResult){
        // Unlike the recommended path, items with a changed md5 keep their database row, which is
        // updated in place, and only ids not yet stored are added as new rows.
        List<WallpaperBean> sampleValueChange = new ArrayList<WallpaperBean>();
        List<WallpaperBean> newListValue = new ArrayList<WallpaperBean>();
        boolean isChange = false;
        for(int i =0; i<webResult.size();i++){
            WallpaperBean newApp = webResult.get(i);
            boolean isContain = false;
            for(int j =0;j<localResult.size();j++){
                WallpaperBean localApp = localResult.get(j);
                // Matching is by id; an id match marks the item as present even when its md5
                // differs.
                if(localApp.getId() == newApp.getId()){
                    isContain = true;
                    Log.e(TAG, "壁纸ID一样");
                    // The stale local file is deleted on the UI thread through mHandler; the
                    // updated item is queued only after the loop, so new items come first in
                    // backgroundDownloadList.
                    if(!localApp.getMd5().equals(newApp.getMd5())){
                        isChange = true;
                        final String delFile = localApp.getLocalDir();
                        Log.e(TAG, "壁纸MD5值和本地存储的不一样");
                        sampleValueChange.add(newApp);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FileUtil.deleteFile(delFile);
                            }
                        });
                    }
                }
            }
            if(!isContain){//如果有新的数据，或更新了老数据
                isChange = true;
                Log.e(TAG, "有新数据要更新...");
                backgroundDownloadList.add(newApp);
                newListValue.add(newApp);
            }
        }
        // Each changed item is queued for download and its stored row is rewritten with the
        // server's directory, md5, size and URLs.
        for(WallpaperBean wb: sampleValueChange){
            backgroundDownloadList.add(wb);
            this.mWallpaperDaoImpl.updateWallpaperInfo(wb.getId(),wb.getLocalDir(),wb.getMd5(),wb.getSize(),wb.getDownloadUrl(),wb.getPreviewUrl());
        }
        //如果有新值就要更新数据库中的数据
        if(newListValue.size()>0){
            // Re-reads the database so the md5 updates above are included, then puts the new items
            // ahead of it. Stored items missing from the server answer are kept.
            List<WallpaperBean> tmpWbList = this.mWallpaperDaoImpl.getNetAppList(MyApplication.getApplication().getApplicationContext());
            List<WallpaperBean> resultList = new ArrayList<WallpaperBean>();
            resultList.addAll(tmpWbList);
            resultList.addAll(0, newListValue);
            this.mWallpaperDaoImpl.saveWallpaperList(resultList);
        }
        return isChange;
    }
    /**
     * Posting to the view's queue lets the worker thread and the handler both call this; the
     * change runs on the UI thread after any pending layout work.
     */
    private void refreshStatus(final boolean isOpen){
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(isOpen);  
            }
        });
    }
    private void initReq() {
        // All network and database work runs on the ZipThreadPool thread; its only ways back to
        // the UI are mHandler messages and posted runnables.
        ZipThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mWallpaperDaoImpl.delWallpaperInfo(1);
                String jsonStr = getWallpaperJson();
                Log.e(TAG, "jsonStr:"+jsonStr);
                // A null or empty answer, which getWallpaperJson returns on any IO failure, counts
                // as a failed load.
                if(!TextUtils.isEmpty(jsonStr)){
                    // Rebuilds the list from the bundled assets each time, so repeated refreshes
                    // do not duplicate entries; a new list, so the one the grid shows stays whole.
                    mWallpaperList = new ArrayList<WallpaperBean>(mLocalList);
                    // Must run before the mWallpaperListRecommend check below, because parsing
                    // refills that list with the type 1 items.
                    List<WallpaperBean> netList = getWallpaperListFromJson(jsonStr);
                    List<WallpaperBean> localRecommendList = mListRecommendDaoImpl.getNetAppList(MyApplication.getApplication().getApplicationContext());
                    List<WallpaperBean> localList = mWallpaperDaoImpl.getNetAppList(MyApplication.getApplication().getApplicationContext());
                    // An empty table means the first run: every server entry is queued and saved
                    // without comparison.
                    if(localList!=null && localList.size() == 0){
                        if(netList!=null && netList.size()>0){
                            Log.e(TAG, "第一次,存储网络数据");
                            for(WallpaperBean wb: netList){//批量更新的数据
                                backgroundDownloadList.add(wb);
                            }
                            mWallpaperDaoImpl.saveWallpaperList(netList);
                        }
                        // Puts server entries ahead of the bundled ones, as onCreate does.
                        mWallpaperList.addAll(0,netList);
                    }else{
                        // On any change the database is re-read, so the grid shows the merged and
                        // updated rows rather than only the raw server answer.
                        boolean isChange = updateDataChange(localList,netList);
                        if(isChange){
                            Log.e(TAG, "数据有改变,准备重新查询数据库");
                            mWallpaperList.addAll(0,mWallpaperDaoImpl.getNetAppList(MyApplication.getApplication().getApplicationContext()));
                        }else{
                            Log.e(TAG, "数据没有改变,直接用查询完数据库的数据");
                            mWallpaperList.addAll(0,localList);
                        }
                    }
                    
                    // The recommended check runs only when the answer contained type 1 items, so
                    // the stored recommended list is kept when the server sends none.
                    if(mWallpaperListRecommend != null && mWallpaperListRecommend.size() > 0){
                        updateRecommendListChange(localRecommendList, mWallpaperListRecommend);
                    }
                    // Reads the database after the update above, so the interleaving uses the list
                    // just saved.
                    resizeNetRecommendData(mListRecommendDaoImpl.getNetAppList(MyApplication.getApplication().getApplicationContext()));
                    // A success message is sent only when the rebuilt list has entries; its obj is
                    // the fresh list that the handler binds.
                    if(mWallpaperList != null && mWallpaperList.size()>0){
                        mHandler.obtainMessage(LOAD_SUCCESS, mWallpaperList).sendToTarget();
                    }
                }else{
                    mHandler.sendEmptyMessage(LOAD_FAILED);
                }
            }
        });
        
    }

    /**
     * Redraws visible cells on return, so lock and label state read from preferences and the
     * download service is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Makes one bean per bundled wallpaper detail, in the manager's order, which is why
     * mLocalList.indexOf gives a detail index.
     */
    private List<WallpaperBean> getAssertsWallpaperList(){
        List<WallpaperBean> wList = new ArrayList<WallpaperBean>();
        WallpaperInfoManager localWallpaperManager = WallpaperInfoManager.getInstance();
        ArrayList<WallpaperInfoManager.WallpaperDetail> wpList = localWallpaperManager.getWpList();
        int wallpaperNum = wpList.size();
        for(int i = 0; i < wallpaperNum; i++) {
            WallpaperBean wb = new WallpaperBean();
            wb.setShortUrl(wpList.get(i).getWpShareUri());
            wb.setDownload(false);
            wb.setAssertFileName(wpList.get(i).getWpName());
            wb.setPreviewUrl(""+wpList.get(i).getWpPreviewPhotoID());
            // Bundled entries start as clicked, and type 0 keeps them out of the recommended path.
            wb.setIsClick(1);
            wb.setType(0);
            wList.add(wb); 
        }
        return wList;
    
    }
    /**
     * Returns the response body, or null when opening, writing or reading fails; the HTTP status
     * is not checked apart from what getInputStream throws.
     */
    private String getWallpaperJson(){
        String jsonString = null;
        // The body carries only the app id and the country; a JSON error here is logged and the
        // request is still sent with whatever fields were added.
        JSONObject json = new JSONObject();
        try {
            json.put("appId", MetaHelper.getRCAppId(MyApplication.getApplication()));
            json.put("country", MetaHelper.getCountry());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e(TAG, json.toString());
        HttpURLConnection conn = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            URL url = new URL("https://api.example/RcStickerWeb/wallpaper/getWallPapers.do");
            conn = (HttpURLConnection) url.openConnection();// 返回一个 URLConnection 对象，它表示到 URL 所引用的远程对象的连接
            conn.setConnectTimeout(5000);// 5秒
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);//设置 URL 连接是否可用于输出。URL 连接可用于输入和/或输出。如果打算使用 URL连接进行输出，则将 DoOutput 标志设置为 true；如果不打算使用，则设置为 false。默认为 false
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Content-Type", "application/json;charset=UTF-8");//Headers
            StringBuilder stringbu  = new StringBuilder();
            // The JSON is encoded as UTF-8 to match the charset declared in the Content-Type
            // header.
            byte[] bodyBytes = json.toString().getBytes("UTF-8");
            output = conn.getOutputStream();// 返回写入到此链接的输出流
            output.write(bodyBytes);//body
            // For an error status HttpURLConnection throws an IOException here, which is caught
            // below and leaves jsonString null.
            input = conn.getInputStream();
            InputStreamReader reader = new InputStreamReader(input,"UTF-8");
            char[] cbuf = new char[1024];
            // Reads in 1024-char chunks until read returns -1; each chunk is built from only the
            // chars actually read, so a short last read adds no leftover data.
            while(true){
                int result = reader.read(cbuf, 0, 1024);
                if(result == -1){break;}
                String temp = new String(cbuf,0,result);
                stringbu.append(temp);
            }
            jsonString = stringbu.toString();
            reader.close();
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            // Each close has its own catch-all, which also covers a stream that was never opened,
            // and the connection is closed last.
            try {output.close();} catch (Exception e) {}
            try {input.close();} catch (Exception e) {}
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jsonString;
    }
    /**
     * Splits the server list: type 1 items go to mWallpaperListRecommend, all others into the
     * returned list.
     */
    public List<WallpaperBean> getWallpaperListFromJson(String jsonStr){
        List<WallpaperBean> wallpaperList = new ArrayList<WallpaperBean>();
        // Cleared first, so a failed or non-10000 answer leaves no old recommended items behind.
        mWallpaperListRecommend.clear();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int stat = jsonObject.getInt("stat");
            // Only a stat of 10000 yields entries; any other stat returns an empty list.
            if(stat == 10000){
                JSONArray array = jsonObject.getJSONArray("list");
                for(int i =0; i<array.length();i++){
                    // Every field is read with a throwing getter, so a missing key ends the parse
                    // there; items already parsed stay in both lists.
                    JSONObject object = array.getJSONObject(i);
                    String previewUrl = object.getString("previewUrl");
                    String zipUrl = object.getString("zipUrl");
                    String shortUrl = object.getString("shortUrl");
                    int id = object.getInt("id");
                    int size = object.getInt("size");
                    String md5 = object.getString("md5");
                    int type = object.getInt("type");
                    String packageName = object.getString("packageName");
                    WallpaperBean wallpaper = new WallpaperBean();
                    wallpaper.setId(id);
                    wallpaper.setMd5(md5);
                    wallpaper.setDownloadUrl(zipUrl);
                    wallpaper.setPreviewUrl(previewUrl);
                    wallpaper.setShortUrl(shortUrl);
                    wallpaper.setSize(size);
                    wallpaper.setDownload(true);
                    wallpaper.setType(type);
                    wallpaper.setPackageName(packageName);
                    
                    //3D类型(type为1)放入推广列表
                    //其他类型放入返回的列表
                    if(type == 1){
                        // Server items are marked as downloaded, so the grid and click handler
                        // treat them by id and URL, not by asset name.
                        mWallpaperListRecommend.add(wallpaper);
                    }else{
                        wallpaperList.add(wallpaper);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wallpaperList;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mHandler != null){
            // Drops pending LOAD messages and posted file deletions, so none runs against a
            // destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
        // The list is cleared on view teardown; the next request refills it when its answer is
        // parsed.
        mWallpaperListRecommend.clear();
        unRegisterTaskReceiver();
    }
    
    private void registerTaskReceiver(){
        mTaskReceiver = new DownloadTaskReceiver();
        // Listens for two actions, but onReceive branches on the "cmd" extra only, never on the
        // action.
        IntentFilter filter = new IntentFilter(getActivity().getPackageName()+ "_downloadTask");
        filter.addAction("download_task_list_cancle");
        getActivity().registerReceiver(mTaskReceiver, filter);
    }
    /**
     * mTaskReceiver is kept after unregistering, so this call is meant to pair with one
     * registerTaskReceiver.
     */
    private void unRegisterTaskReceiver(){
        if(mTaskReceiver != null){
            getActivity().unregisterReceiver(mTaskReceiver);
        }
    }
    class DownloadTaskReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                // "start" invalidates the grid, which makes it drop and rebuild its cells;
                // progress, success and error only redraw the existing cells.
                String cmd = intent.getStringExtra("cmd");
                if(cmd.equals("start")){
                    mListAdapter.notifyDataSetInvalidated();
                }else if(cmd.equals("update")){
                    mListAdapter.notifyDataSetChanged();
                }else if(cmd.equals("succ")){
                    mListAdapter.notifyDataSetChanged();
                }else if(cmd.equals("error")){
                    mListAdapter.notifyDataSetChanged();
                }else if(cmd.equals("download_task_list_cancle")){
                    // A cancel empties the pending download queue, so the next successful load
                    // shows the dialog only for newly queued items.
                    if(backgroundDownloadList!= null){
                        backgroundDownloadList.clear();
                    }
                }
                
            }
        }
        
    }
    /**
     * Keeps its own copy of the bound list, so changes the worker makes to mWallpaperList stay
     * hidden until the next bindData.
     */
    class TrueLoveAdapter extends BaseAdapter{
        private List<WallpaperBean> tmpList = new ArrayList<WallpaperBean>();
        /**
         * Clears and copies before notifying, so the grid never reads a half-changed list; it must
         * be called on the UI thread.
         */
        public void bindData(List<WallpaperBean> wbList){
            this.tmpList.clear();
            this.tmpList.addAll(wbList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tmpList.size();
        }

        @Override
        public Object getItem(int position) {
            return tmpList.get(position);
        }

        /**
         * Ids are positions, so they are not stable across rebinds.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their old state, so every visibility, image and label below is
            // set again on each call.
            if(convertView == null){
                convertView = View.inflate(getActivity(), R.layout.grid_item, null);
            }
            RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.iv_imageview_root);
            // Every cell shares the size computed in onCreateView.
            root.setLayoutParams(layoutParams);
            ProgressBar pbDownload = (ProgressBar) convertView.findViewById(R.id.pb_loading);
            View downloadFrame = convertView.findViewById(R.id.v_loading_bg);
            // The progress views start hidden and are shown only for an active download below.
            pbDownload.setVisibility(View.INVISIBLE);
            downloadFrame.setVisibility(View.INVISIBLE);
            
            ImageView lock_view = (ImageView) convertView.findViewById(R.id.iv_lock_view);
            SimpleDraweeView imageview = (SimpleDraweeView) convertView.findViewById(R.id.iv_imageview);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            WallpaperBean wb = (WallpaperBean) getItem(position);
            boolean isUnlocked;
            LableViewLayout lableViewLayout = (LableViewLayout) convertView.findViewById(R.id.item_lableview);
             
            if(wb.isDownload()){//加载网络图片
                String url = wb.getDownloadUrl();
                // The lock key is the file name of the download URL without its extension: a URL
                // ending in /123.zip gives 123. The URL must contain a dot after its last slash.
                String lockName = url.substring(url.lastIndexOf("/")+1);
                lockName = lockName.substring(0, lockName.lastIndexOf("."));//取得文件的名称[id]
                isUnlocked = LockManager.getLockState(getContext(), lockName);
                //加载预览图
                Uri uri = Uri.parse(wb.getPreviewUrl());
                imageview.setImageURI(uri);
                //显示小三角形
                if(wb.getIsClick() == 0){
                    // Never-clicked server items always show the label; clicked ones show it until
                    // their download state is saved.
                    lableViewLayout.setVisibility(View.VISIBLE);
                }else{
                    // The lock key also serves as the key of the stored download state.
                    if(SharePrefUtil.getDownloadState(getActivity(), lockName)){
                        lableViewLayout.setVisibility(View.INVISIBLE);
                    }else{
                        lableViewLayout.setVisibility(View.VISIBLE);
                    }
                }
                //正在显示数据加载的新的数据
                if(SharePrefUtil.isNewDataReq(getActivity())){
                    // While a new-data request is flagged, the progress is shown, then hidden
                    // again unless a download task with this item's id exists and has not failed.
                    pbDownload.setVisibility(View.VISIBLE);
                    downloadFrame.setVisibility(View.VISIBLE);
                    int id = wb.getId();
                    List<TaskInfo> taskList = DownLoadService.getTaskListData();
                    boolean hasTask = false,hasError = false;
                    for(TaskInfo info: taskList){
                        // Task ids are parsed as integers and compared with the item's id.
                        int wid = Integer.parseInt(info.getTaskID());
                        if(id == wid){
                            pbDownload.setProgress(info.getProgress());
                            hasTask = true;
                            hasError = info.isError();
                            break;
                        }
                    }
                    // A task that has failed hides its progress, the same as having no task.
                    if(!hasTask || hasError){//没有对应的下载任务或任务出错,则隐藏下载进度
                        pbDownload.setVisibility(View.INVISIBLE);
                        downloadFrame.setVisibility(View.INVISIBLE);
                    }
                    
                }
                
                //如果为3D类型
                if(wb.getType() == 1){
                    // Type 1 items always show a HOT label, overriding the visibility chosen
                    // above.
                    lableViewLayout.setVisibility(View.VISIBLE);
                    lableViewLayout.setLabelBackgroundColor(getResources().getColor(R.color.lable_3d_bg_color));
                    lableViewLayout.setLabelText("HOT");
                }else{
                    // Other server items get NEW text and colour, but keep the visibility chosen
                    // by the click and download checks.
                    lableViewLayout.setLabelBackgroundColor(getResources().getColor(R.color.lable_2d_bg_color));
                    lableViewLayout.setLabelText("NEW");
                }
            }else{
                // Bundled previews load from the app's own resources, using the resource id stored
                // as the preview text.
                Uri uri = Uri.parse("res://"+getActivity().getPackageName()+"/"+wb.getPreviewUrl());
                imageview.setImageURI(uri);
                lableViewLayout.setVisibility(View.INVISIBLE);
                isUnlocked = LockManager.getLockState(getContext(), wb.getAssertFileName());
                
                // The bundled entries keep the WallpaperInfoManager order, so an entry's index among
                // them finds its detail.
                if(!TextUtils.isEmpty(WallpaperInfoManager.getInstance().getWallpaperDetail(mLocalList.indexOf(wb)).getPackageName())){
                    // A bundled wallpaper whose detail has a package name shows a HOT label, like
                    // the type 1 server items.
                    lableViewLayout.setVisibility(View.VISIBLE);
                    lableViewLayout.setLabelBackgroundColor(getResources().getColor(R.color.lable_3d_bg_color));
                    lableViewLayout.setLabelText("HOT");
                }else{
                    lableViewLayout.setVisibility(View.INVISIBLE);
                }
            }
            // The lock icon shows only for clicked items without a visible label; in every other
            // case it is cleared, since a recycled cell may still hold the last one.
            if(wb.getIsClick() == 1){
                if(lableViewLayout.getVisibility() == View.INVISIBLE){
                    if(isUnlocked){
                        lock_view.setImageDrawable(unLockIcon);
                    }else{
                        lock_view.setImageDrawable(lockIcon);
                    }      
                }else{
                    lock_view.setImageDrawable(null);
                }
            }else{
                lock_view.setImageDrawable(null);
            }
            return convertView;
        }
        
    }
    /**
     * Implemented by the host activity, which receives a batch of items queued for download after
     * a successful load.
     */
    public interface ShowDialogListener{
        public void showDialog(List<WallpaperBean> downloadList);
    }
    
}
