package com.fenvolin.metronome.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolin.metronome.app.MyApp;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.VideoInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地存储. All instances created with the no-arg constructor share one file, so a value written
 * through one instance is seen by every other.
 */
public class SharedPreferencesUtil {

    public static final String DEFAULT_FILE_NAME = "metronome_config";

    /**
     * The write time of the guitar cache is stored under this key (read by isCacheTime).
     */
    public static final String GUITAR_CACHE_KEY = "guitar_list_cache_key";
    /**
     * The write time of the video cache is stored under this key (read by isCacheTime).
     */
    public static final String VIDEO_CACHE_KEY = "video_cache_key";

    private static final String GUITAR_LIST = "guitar_list";
    private static final String VIDEO_LIST = "video_list";
    private static final String IS_FIRST = "isFirst";
    private static final String IS_FIRST_TO_APP = "isFirstToApp";

    private final String fileName;

    public SharedPreferencesUtil() {
        this(DEFAULT_FILE_NAME);
    }

    public SharedPreferencesUtil(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Looked up on every call; the Context caches the instance per file name.
     */
    private SharedPreferences getSp() {
        return MyApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, or "" when nothing is stored under key
     */
    public String getString(String key) {
        return getSp().getString(key, "");
    }

    public void setString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return getSp().getInt(key, def);
    }

    public void setInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return getSp().getLong(key, def);
    }

    public void setLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return getSp().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * 是否第一次进入滚动页面 (hint overlay), true until setIsFirst(false).
     */
    public boolean getIsFirst() {
        return getBoolean(IS_FIRST, true);
    }

    public void setIsFirst(boolean isFirst) {
        setBoolean(IS_FIRST, isFirst);
    }

    /**
     * 是否第一次打开应用 (privacy dialog), true until setIsFirstToApp(false).
     */
    public boolean getIsFirstToApp() {
        return getBoolean(IS_FIRST_TO_APP, true);
    }

    public void setIsFirstToApp(boolean isFirstToApp) {
        setBoolean(IS_FIRST_TO_APP, isFirstToApp);
    }

    /**
     * 吉他谱缓存. Stores the JSON list and its write time under "guitar_list_cache_key".
     */
    public void setGuitarJson(String json) {
        getSp().edit()
                .putString(GUITAR_LIST, json)
                .putLong(GUITAR_CACHE_KEY, System.currentTimeMillis())
                .apply();
    }

    /**
     * @return the cached guitars; an empty list when nothing (or unreadable JSON) is stored
     */
    public List<Guitar> getGuitarList() {
        return readList(GUITAR_LIST, new TypeToken<List<Guitar>>() {
        }.getType());
    }

    /**
     * 视频缓存. Stores the list as JSON and its write time under "video_cache_key".
     */
    public void setVideoList(List<VideoInfo> list) {
        getSp().edit()
                .putString(VIDEO_LIST, new Gson().toJson(list))
                .putLong(VIDEO_CACHE_KEY, System.currentTimeMillis())
                .apply();
    }

    /**
     * @return the cached videos; an empty list when nothing (or unreadable JSON) is stored
     */
    public List<VideoInfo> getVideoList() {
        return readList(VIDEO_LIST, new TypeToken<List<VideoInfo>>() {
        }.getType());
    }

    /**
     * The JSON list stored under key; an empty list when nothing (or unreadable JSON) is stored.
     */
    private <T> List<T> readList(String key, Type type) {
        List<T> list = null;
        String json = getSp().getString(key, null);
        if (json != null && json.length() > 0) {
            try {
                list = new Gson().fromJson(json, type);
            } catch (Exception e) {
                LogUtil.i("缓存解析出错(" + key + ")：" + e.toString());
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 缓存是否有效: true while less than ms has passed since the time stored under key. False when
     * no time is stored or the stored time lies in the future (clock set back).
     */
    public boolean isCacheTime(String key, long ms) {
        long time = getLong(key, 0L);
        if (time <= 0L) {
            return false;
        }
        long passed = System.currentTimeMillis() - time;
        return passed >= 0 && passed < ms;
    }
}
