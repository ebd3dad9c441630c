/*
 * Holds the latest release details as plain fields with accessors: the build code to compare,
 * display name, download link, release notes and the CDN prefix.
 */
package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

/**
 * 版本信息. versionCode is compared with the installed BuildConfig.VERSION_CODE by UpgradeUtil;
 * cndIp is the CDN prefix for relative resource paths.
 */
public class VersionInfo extends BmobObject {
    /**
     * The comparison uses this int, not versionName, so the two must be kept in step by hand.
     */
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateInfo;
    /**
     * A null value here leaves every relative resource path without a prefix to join to.
     */
    private String cndIp;

    public VersionInfo() {
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getCndIp() {
        return cndIp;
    }

    public void setCndIp(String cndIp) {
        this.cndIp = cndIp;
    }
}
