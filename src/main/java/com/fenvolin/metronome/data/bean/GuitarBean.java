/*
 * Carries one download record as three text fields with plain accessors; nothing here checks or
 * fills them, so an unset field stays null.
 */
package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

/**
 * 吉他谱下载记录: who downloaded which guitar on which device.
 */
public class GuitarBean extends BmobObject {
    private String userId;
    private String guitarName;
    private String devicesId;

    /**
     * Leaves all three fields null; callers fill them through the setters.
     */
    public GuitarBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGuitarName() {
        return guitarName;
    }

    public void setGuitarName(String guitarName) {
        this.guitarName = guitarName;
    }

    public String getDevicesId() {
        return devicesId;
    }

    public void setDevicesId(String devicesId) {
        this.devicesId = devicesId;
    }
}
