package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobInstallation;

/**
 * Device installation with the app's user id (pushes filter on "userId") and version.
 */
public class MyInstallation extends BmobInstallation {
    private String userId;
    private String versionName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
