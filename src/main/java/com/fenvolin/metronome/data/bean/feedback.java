package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

/**
 * 用户反馈. The lower-case class name is the table name. type is the index of the chosen
 * feedback kind.
 */
public class feedback extends BmobObject {
    private String userId;
    private String value;
    private int type;

    public feedback() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
