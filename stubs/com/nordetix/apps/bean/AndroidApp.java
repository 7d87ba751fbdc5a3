/*
 * Replacement for the maker's more-apps entry (com.nordetix.apps.bean.AndroidApp), which no
 * registry serves: one app of the more-apps list. Written from its callers in this project.
 */
package com.nordetix.apps.bean;

public class AndroidApp {
    private final int appId;
    private final String appName;
    private final String packageName;
    private final String downloadUrl;

    public AndroidApp(int appId, String appName, String packageName, String downloadUrl) {
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The list shows each app by its name. */
    @Override
    public String toString() {
        return appName;
    }
}
