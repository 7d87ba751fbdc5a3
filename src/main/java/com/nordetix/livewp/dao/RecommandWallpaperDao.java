package com.nordetix.livewp.dao;

import android.content.Context;

import com.nordetix.livewp.bean.Recommand;

import java.util.List;

/**
 * 推荐应用 dao接口
 * 
 * @ClassName: RecommandWallpaperDao
 */
public interface RecommandWallpaperDao {

    /**
     * 获取本地应用
     * 
     * @param context
     * @return
     */
    List<Recommand> getLocalAppList(Context context);

    /**
     * 保存RC
     * 
     * @param rcList
     *            网络推荐数据list
     * @Title: saveRecommandList
     * @return: void
     */
    void saveRecommandList(List<Recommand> rcList);

    /**
     * 更新本地应用路径
     * 
     * @Title: updateRecommandInfo
     * @param appId
     * @param localDir
     *            本地应用的目录
     * @return: void
     */
    void updateRecommandInfo(int appId, String localDir);
    
    /**
     * 更新点击
     * 
     * @Title: updateRecommandInfo
     * @param appId
     * @return: void
     */
    void updateRecommandInfo(int appId);

    /**
     * Reads a single row by app_id.
     */
    Recommand getRecommandInfo(int appId);
}
