package com.fenvolin.metronome.eventbus;

/**
 * EventBus events that ask a screen to reload its data.
 */
public class EventClass {

    /**
     * 刷新用户信息
     */
    public static class RefreshUser {
        public RefreshUser() {
        }
    }

    /**
     * 刷新在线吉他谱 (download flags)
     */
    public static class RefreshGuitar {
        public RefreshGuitar() {
        }
    }

    /**
     * 刷新本地吉他谱列表
     */
    public static class RefreshGuitarList {
        public RefreshGuitarList() {
        }
    }

    /**
     * 刷新录音列表
     */
    public static class RefreshVoiceList {
        public RefreshVoiceList() {
        }
    }

    /**
     * 刷新视频列表
     */
    public static class RefreshVideoList {
        public RefreshVideoList() {
        }
    }
}
