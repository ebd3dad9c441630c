package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

/**
 * 配置表. No columns are read by the app.
 */
public class Config extends BmobObject {

    public Config() {
    }
}
