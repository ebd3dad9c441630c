/*
 * Describes one recommended song: its name, singer and detail text, plus three locations of
 * different kinds (image, score and audio), all held as strings with plain accessors and no
 * checking.
 */
package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

/**
 * 推荐吉他谱. guitarSrc is a full image URL, guitarDetSrc a path relative to the CDN prefix, and
 * singSrc the URL of the song audio.
 */
public class RecommendGuitar extends BmobObject {
    private String singName;
    private String singAuthor;
    private String singDetail;
    private String guitarSrc;
    /**
     * Prefix this with UserUtil.getCndIp() before loading it; unlike guitarSrc, it is not a usable
     * URL on its own.
     */
    private String guitarDetSrc;
    private String singSrc;

    /**
     * Every field starts null, so a caller reading one that was never set gets null back.
     */
    public RecommendGuitar() {
    }

    public String getSingName() {
        return singName;
    }

    public void setSingName(String singName) {
        this.singName = singName;
    }

    public String getSingAuthor() {
        return singAuthor;
    }

    public void setSingAuthor(String singAuthor) {
        this.singAuthor = singAuthor;
    }

    public String getSingDetail() {
        return singDetail;
    }

    public void setSingDetail(String singDetail) {
        this.singDetail = singDetail;
    }

    public String getGuitarSrc() {
        return guitarSrc;
    }

    public void setGuitarSrc(String guitarSrc) {
        this.guitarSrc = guitarSrc;
    }

    public String getGuitarDetSrc() {
        return guitarDetSrc;
    }

    public void setGuitarDetSrc(String guitarDetSrc) {
        this.guitarDetSrc = guitarDetSrc;
    }

    public String getSingSrc() {
        return singSrc;
    }

    public void setSingSrc(String singSrc) {
        this.singSrc = singSrc;
    }
}
