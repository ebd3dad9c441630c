/*
 * Holds one local message row as plain fields with accessors and no checking.
 */
package com.fenvolin.metronome.data.bean;

/**
 * 消息 (table local_message). time is epoch millis as a numeric string; isNew 0 means unread.
 */
public class MessageBean {
    private int id;
    private String msg;
    /**
     * Kept as text, so it must be parsed with Long.parseLong before it can be formatted with
     * CommonUtil.getYMDHM.
     */
    private String time;
    /**
     * 0 on a fresh instance, so a bean built without setIsNew counts as unread.
     */
    private int isNew;

    public MessageBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
