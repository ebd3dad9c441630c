/*
 * Holds one guitar score as plain fields with getters and setters and no logic of its own, so each
 * value is only what a constructor or setter last put there.
 */
package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

/**
 * 吉他谱. src is a path relative to the CDN prefix (UserUtil.getCndIp()). type holds digits for
 * its categories: 1 hot, 2 recommended, 3 fingerstyle, so 13 is both hot and fingerstyle.
 */
public class Guitar extends BmobObject {
    private String name;
    private String src;
    private String author;
    private int type;
    /**
     * None of the constructors sets this, so it starts false and changes only through setDownload.
     */
    private boolean isDownload;

    public Guitar() {
    }

    /**
     * This constructor leaves type at 0, which contains none of the category digits 1, 2 or 3.
     */
    public Guitar(String name, String src, String author) {
        this.name = name;
        this.src = src;
        this.author = author;
    }

    /**
     * Here type is taken as given and not checked, so any int, including one with other digits, is
     * stored.
     */
    public Guitar(String name, String src, String author, int type) {
        this.name = name;
        this.src = src;
        this.author = author;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }
}
