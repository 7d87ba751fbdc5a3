package com.nordetix.livewp.dao;

import android.content.Context;

import com.nordetix.livewp.bean.WallpaperBean;

import java.util.List;

/**
 *
 * @ClassName: WallpaperListRecoomendDao 
 */

public interface WallpaperListRecoomendDao {
    /**
     * Reads from the local table, not from the network.
     */
    List<WallpaperBean> getNetAppList(Context context);

    /**
     * 保存
     * @param rcList
     * @Title: saveWallpaperList
     * @return: void
     */
    void saveWallpaperList(List<WallpaperBean> rcList);
    
    /**
     * 更新本地应用路径
     * @Title: updateWallpaperInfo
     * @param wallpaperId
     * @param localDir 本地应用的目录
     * @return: void
     */
    void updateWallpaperInfo(int wallpaperId, String localDir);
    
    /**
     * 更新点击
     * @Title: updateWallpaperInfo
     * @param wallpaperId    
     * @return: void
     */
    void updateWallpaperInfo(int wallpaperId);
    
    /**
     * 更新详情
     * @Title: updateWallpaperInfo
     * @param wallpaperId    
     * @return: void
     */
    void updateWallpaperInfo(int wallpaperId,String localDir,String zipmd5,int size,String zipurl,String review);
    
    /**
     * Reads a single wallpaper row by its id.
     */
    WallpaperBean getWallpaperInfo(int appId);
}
