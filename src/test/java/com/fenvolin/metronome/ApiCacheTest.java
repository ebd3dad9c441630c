package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.VideoInfo;
import com.fenvolin.metronome.util.HttpCallback;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/** ApiUtil.getGuitarList / getVideoList: fresh cache, else the cloud data (cached), else the cache, else failure. */
@RunWith(RobolectricTestRunner.class)
public class ApiCacheTest {

    private final SharedPreferencesUtil sp = new SharedPreferencesUtil();
    /** The last answer: the list on success, the message on failure. */
    private Object answer;
    private boolean failed;

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public <T> void success(T t) {
            answer = t;
            failed = false;
        }

        @Override
        public <T> void failure(T t) {
            answer = t;
            failed = true;
        }
    };

    @Test
    public void guitarListCacheFetchAndFallback() throws Exception {
        save(new Guitar("云1", "a.png", "周杰伦"), new Guitar("云2", "b.png", "许巍"));
        // fresh cache: answered at once without the cloud rows
        sp.setGuitarJson(new Gson().toJson(Arrays.asList(new Guitar("缓存", "c.png", "赵雷"))));
        assertEquals("now:[缓存]", guitars(1000));
        // one hour old is still fresh (window 5040000 ms)
        sp.setLong(SharedPreferencesUtil.GUITAR_CACHE_KEY, System.currentTimeMillis() - 3600000L);
        assertEquals("now:[缓存]", guitars(1000));
        // expired: the cloud rows (up to the limit) are answered and cached with a new time
        sp.setLong(SharedPreferencesUtil.GUITAR_CACHE_KEY, System.currentTimeMillis() - 5100000L);
        assertEquals("[云1]", guitars(1));
        assertTrue(sp.isCacheTime(SharedPreferencesUtil.GUITAR_CACHE_KEY, 60000L));
        assertEquals(1, sp.getGuitarList().size());
        // fresh but empty cache: fetched again
        sp.setGuitarJson("[]");
        assertEquals("[云1, 云2]", guitars(1000));
        // cloud failure: the (expired) cache answers
        corrupt("Guitar");
        sp.setLong(SharedPreferencesUtil.GUITAR_CACHE_KEY, System.currentTimeMillis() - 6000000L);
        assertEquals("[云1, 云2]", guitars(1000));
        // cloud failure and no cache: failure
        sp.setGuitarJson("");
        assertEquals("获取数据失败", guitars(1000));
        assertTrue(failed);
    }

    @Test
    public void videoListCacheFetchAndFallback() throws Exception {
        save(video("云1"), video("云2"));
        sp.setVideoList(Arrays.asList(video("缓存")));
        sp.setLong(SharedPreferencesUtil.VIDEO_CACHE_KEY, System.currentTimeMillis() - 1000000L);
        assertEquals("now:[缓存]", videos());
        // the video window is 1440000 ms: one hour old is expired
        sp.setLong(SharedPreferencesUtil.VIDEO_CACHE_KEY, System.currentTimeMillis() - 3600000L);
        assertEquals("[云1, 云2]", videos());
        assertTrue(sp.isCacheTime(SharedPreferencesUtil.VIDEO_CACHE_KEY, 60000L));
        sp.setVideoList(Arrays.asList());
        corrupt("VideoInfo");
        assertEquals("获取数据失败", videos());
        assertTrue(failed);
        sp.setVideoList(Arrays.asList(video("旧")));
        sp.setLong(SharedPreferencesUtil.VIDEO_CACHE_KEY, System.currentTimeMillis() - 3600000L);
        assertEquals("[旧]", videos());
        assertFalse(failed);
    }

    private String guitars(int limit) {
        return ask(() -> ApiUtil.getInstance().getGuitarList(limit, callback));
    }

    private String videos() {
        return ask(() -> ApiUtil.getInstance().getVideoList(callback));
    }

    /** The names answered (VideoInfo or Guitar) or the failure message; "now:" when answered before the looper ran. */
    private String ask(Runnable call) {
        answer = null;
        call.run();
        String prefix = answer != null ? "now:" : "";
        idle();
        if (failed) {
            return prefix + answer;
        }
        StringBuilder names = new StringBuilder();
        for (Object o : (List<?>) answer) {
            String name = o instanceof Guitar ? ((Guitar) o).getName() : ((VideoInfo) o).getVideoName();
            names.append(names.length() == 0 ? "" : ", ").append(name);
        }
        return prefix + "[" + names + "]";
    }

    private static VideoInfo video(String name) {
        VideoInfo v = new VideoInfo();
        v.setVideoName(name);
        v.setVideoCover(name + ".jpg");
        return v;
    }

    private static void save(BmobObject... rows) {
        for (BmobObject row : rows) {
            row.save(new SaveListener<String>() {
                @Override
                public void done(String id, BmobException e) {
                    assertNull(e);
                }
            });
        }
        idle();
    }

    /** Makes the stand-in's table file unreadable, so queries on it answer an error. */
    private static void corrupt(String table) throws Exception {
        File f = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob"), table + ".json");
        try (FileWriter w = new FileWriter(f)) {
            w.write("{broken");
        }
    }
}
