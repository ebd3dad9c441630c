package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

/**
 * 视频信息. videoCover is a path relative to the CDN prefix; videoSrc is the page URL.
 */
public class VideoInfo extends BmobObject {
    private String videoName;
    private String videoCover;
    private String videoSrc;

    public VideoInfo() {
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }
}
