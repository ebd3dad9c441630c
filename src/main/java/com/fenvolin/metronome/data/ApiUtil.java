/*
 * Wraps the app's cloud backend calls (BmobQuery finds, save and update on bean objects, push)
 * behind one shared instance and reports every result asynchronously from the SDK listener. List
 * results go to an HttpCallback as success(list) or failure(text). Other calls go to an
 * ApiResultListener as onResult(code, text): 0 means success, a Bmob error code or -1/2 means
 * failure, and list payloads are serialized to JSON with Gson. The guitar and video lists first
 * read a SharedPreferencesUtil cache and fall back to it on a network error. addUser and getUser
 * store the current user's objectId in UserUtil, and editUser later reads it back, so one of them
 * must finish before editUser is called.
 */
package com.fenvolin.metronome.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobInstallationManager;
import cn.bmob.v3.BmobPushManager;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.PushListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.Gson;
import com.fenvolin.metronome.app.MyApp;
import com.fenvolin.metronome.data.bean.Config;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.GuitarBean;
import com.fenvolin.metronome.data.bean.MyInstallation;
import com.fenvolin.metronome.data.bean.RechargeList;
import com.fenvolin.metronome.data.bean.RechargePay;
import com.fenvolin.metronome.data.bean.RecommendGuitar;
import com.fenvolin.metronome.data.bean.VersionInfo;
import com.fenvolin.metronome.data.bean.VideoInfo;
import com.fenvolin.metronome.data.bean.feedback;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.HttpCallback;
import com.fenvolin.metronome.util.LogUtil;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.UserUtil;

import java.util.List;

/**
 * Has no fields, so the single instance returned by getInstance can be shared by every caller
 * without any per-call setup.
 */
public class ApiUtil {
    /**
     * The JVM initializes SingletonHolder on its first access, so INSTANCE is built once, on the
     * first call here.
     */
    public static ApiUtil getInstance() {
        return ApiUtil.SingletonHolder.INSTANCE;
    }

    /**
     * 获取吉他谱列表
     * 优先使用未过期的缓存，请求出错时回退到缓存
     * @param limit
     * @param httpCallback
     */
    public void getGuitarList(int limit, HttpCallback httpCallback) {
        // A new helper is made on each call; the callback below captures this same object to write
        // or read the cache once the request finishes.
        SharedPreferencesUtil preferencesUtils = new SharedPreferencesUtil();
        // The cache is used only when isCacheTime accepts it under 5040000 and it holds at least
        // one item; an empty cached list still goes to the network.
        if (preferencesUtils.isCacheTime(SharedPreferencesUtil.GUITAR_CACHE_KEY, 5040000L)) {
            List<Guitar> guitarList = preferencesUtils.getGuitarList();
            if(guitarList != null && guitarList.size() != 0) {
                LogUtil.i("使用缓存吉他谱数据：" + guitarList.size());
                httpCallback.success(guitarList);
                return;
            }
        }


        // Fetches at most limit rows; on success the whole list is written back as Gson JSON,
        // replacing the previous cache.
        BmobQuery<Guitar> query = new BmobQuery<>();
        query.setLimit(limit);
        query.findObjects(new FindListener<Guitar>() {
            @Override
            public void done(List<Guitar> list, BmobException e) {
                if(e == null) {
                    preferencesUtils.setGuitarJson(new Gson().toJson(list));
                    httpCallback.success(list);
                } else {
                    // On a network error the cache is read without the age check, so an expired
                    // list is still returned rather than a failure.
                    List<Guitar> guitarList = preferencesUtils.getGuitarList();
                    if(guitarList != null && guitarList.size() != 0) {
                        LogUtil.i("获取吉他谱数据出错使用缓存：" + guitarList.size());
                        httpCallback.success(guitarList);
                    } else {
                        // Failure is reported only when the request failed and the cache is null
                        // or empty.
                        httpCallback.failure("获取数据失败");
                    }
                }
            }
        });
    }

    /**
     * Follows the same cache-then-network path as getGuitarList, but with VIDEO_CACHE_KEY, the age
     * limit 1440000, no row limit, and setVideoList in place of Gson JSON.
     */
    public void getVideoList(HttpCallback httpResultListener) {
        final SharedPreferencesUtil preferencesUtils  = new SharedPreferencesUtil();
        if (preferencesUtils.isCacheTime(SharedPreferencesUtil.VIDEO_CACHE_KEY, 1440000L)) {
            List<VideoInfo> videoList = preferencesUtils.getVideoList();
            if(videoList != null && videoList.size() != 0) {
                httpResultListener.success(videoList);
                return;
            }
        }

        BmobQuery<VideoInfo> query = new BmobQuery<>();
        query.findObjects(new FindListener<VideoInfo>() {
            @Override
            public void done(List<VideoInfo> list, BmobException e) {
                if(e == null) {
                    preferencesUtils.setVideoList(list);
                    httpResultListener.success(list);
                } else {
                    List<VideoInfo> videoInfos = preferencesUtils.getVideoList();
                    if(videoInfos != null && videoInfos.size() != 0) {
                        httpResultListener.success(videoInfos);
                    } else {
                        httpResultListener.failure("获取数据失败");
                    }
                }
            }
        });
    }

    /**
     * Reports 0 with null text on success, otherwise the Bmob error code with the exception's
     * toString().
     */
    public void addFeedback(feedback item, final ApiResultListener apiResultListener) {
        item.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if(e == null) {
                    apiResultListener.onResult(0, null);
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    public void addDownloadRecord(GuitarBean item, final ApiResultListener apiResultListener) {
        // 添加设备号
        String deviceId = CommonUtil.getDeviceId();
        // An empty or null device id is stored as "无" so the saved record never has an empty
        // device field.
        item.setDevicesId(TextUtils.isEmpty(deviceId) ? "无" : deviceId);
        item.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if(e == null) {
                    apiResultListener.onResult(0, null);
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    /**
     * The save runs asynchronously and its outcome is not passed back to the caller.
     */
    public void addRrcharge(RechargeList rechargeList) {
        rechargeList.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {

            }
        });
    }

    public void addUser(user item, final ApiResultListener apiResultListener) {
        item.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if(e == null) {
                    apiResultListener.onResult(0, null);
                    // onResult runs before the new objectId is stored, so code inside the listener
                    // that reads UserUtil.getUserObjectId() still gets the previous value.
                    UserUtil.setUserObjectId(s);
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    public void getVersionInfo(final ApiResultListener apiResultListener) {
        BmobQuery<VersionInfo> query = new BmobQuery<>();
        query.findObjects(new FindListener<VersionInfo>() {
            @Override
            public void done(List<VersionInfo> list, BmobException e) {
                if(list != null && list.size() != 0) {
                    apiResultListener.onResult(0, new Gson().toJson(list));
                } else {
                    apiResultListener.onResult(-1, "");
                }
            }
        });
    }

    /**
     * Looks up rows whose "id" equals object.getId() and copies the first match's score, objectId,
     * flags, type and status onto the caller's own object. Codes: 0 when found, 2 when no row
     * matches, the Bmob error code on failure.
     */
    public void getUser(final user object, final ApiResultListener apiResultListener) {
        BmobQuery<user> bmobQuery = new BmobQuery<>();
        bmobQuery.addWhereEqualTo("id", object.getId());
        bmobQuery.findObjects(new FindListener<user>() {
            @Override
            public void done(List<user> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // When several rows share the same id, only the first one returned is
                        // copied.
                        object.setUserScore(list.get(0).getUserScore());
                        object.setObjectId(list.get(0).getObjectId());
                        object.setFristRecharge(list.get(0).isFristRecharge());
                        object.setUserType(list.get(0).getUserType());
                        object.setUserStaue(list.get(0).getUserStaue());
                        object.setFreeQQ(list.get(0).isFreeQQ());
                        object.setFreeRecommend(list.get(0).isFreeRecommend());
                        object.setFreeCode(list.get(0).isFreeCode());

                        // Only the own user's objectId is kept: another user looked up (an
                        // inviter, a customer) must not become the row editUser/getUser() update.
                        if (TextUtils.equals(object.getId(), UserUtil.getUserId())) {
                            UserUtil.setUserObjectId(list.get(0).getObjectId());
                        }
                        // 该用户已存在
                        apiResultListener.onResult(0, null);
                    } else {
                        // 该用户不存在
                        apiResultListener.onResult(2, "没有该用户");
                    }
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    /**
     * Returns up to 100 user rows, most recently updated first, as JSON; a null or empty userId
     * drops the filter and lists all users. Code -1 with "" means no rows matched.
     */
    public void getUserList(String userId, final ApiResultListener apiResultListener) {
        BmobQuery<user> bmobQuery = new BmobQuery<>();
        bmobQuery.setLimit(100);
        //最新的数据
        bmobQuery.order("-updatedAt");
        if (!TextUtils.isEmpty(userId)){
            bmobQuery.addWhereEqualTo("id", userId);
        }
        bmobQuery.findObjects(new FindListener<user>() {
            @Override
            public void done(List<user> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        apiResultListener.onResult(0, new Gson().toJson(list));
                    } else {
                        // 该用户不存在
                        apiResultListener.onResult(-1, "");
                    }
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    public void editUser(user item, final ApiResultListener apiResultListener) {
        // Targets the row whose objectId UserUtil holds, which addUser or a getUser call for the
        // own id must have stored earlier.
        item.update(UserUtil.getUserObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if(e == null) {
                    apiResultListener.onResult(0, null);
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    public void editUser2(user item, final ApiResultListener apiResultListener) {
        // Uses the item's own objectId, so it can update any user row, for example one whose
        // objectId getUser copied in.
        item.update(item.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if(e == null) {
                    apiResultListener.onResult(0, null);
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    /**
     * Sets the target row's score to the given value (an absolute value, not an increment) and
     * marks first recharge as true. For example, pupUser(id, 50, l) leaves that row with score 50,
     * whatever its earlier score was.
     */
    public void pupUser(String objectId, int score, final ApiResultListener apiResultListener) {
        user user = new user();
        user.setUserScore(score);
        user.setFristRecharge(true);

        user.update(objectId, new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if(e == null) {
                    apiResultListener.onResult(0, null);
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    /**
     * Returns all RechargePay rows as JSON, with code -1 and "" when there are none.
     */
    public void getPayList(final ApiResultListener apiResultListener) {
        BmobQuery<RechargePay> bmobQuery = new BmobQuery<>();
        bmobQuery.findObjects(new FindListener<RechargePay>() {
            @Override
            public void done(List<RechargePay> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        apiResultListener.onResult(0, new Gson().toJson(list));
                    } else {
                        apiResultListener.onResult(-1, "");
                    }
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void modifyInstallationUser(String userId) {
        BmobQuery<MyInstallation> query = new BmobQuery<>();
        String installationId = BmobInstallationManager.getInstallationId();
        query.addWhereEqualTo("installationId", installationId);
        query.findObjectsObservable(MyInstallation.class).subscribe(myInstallations -> {
            if (myInstallations.size() > 0){
                // If several rows share the installation id, only the first one is updated.
                MyInstallation install = myInstallations.get(0);
                install.setUserId(UserUtil.getUserId()); //设置userid
                install.setVersionName(CommonUtil.getVersionCode(MyApp.getContext()));
                install.updateObservable().subscribe(updateListener -> {
                    LogUtil.i("更新设备用户信息成功！");
                }, e -> LogUtil.i("更新设备用户信息失败：" + e));
            } else {
                LogUtil.i("后台不存在此设备Id的数据，请确认此设备Id是否正确！\n"+ installationId);
            }
        }, e -> LogUtil.i("查询设备信息失败：" + e));
    }

    public void pushMessage(String userId, String message, final ApiResultListener apiResultListener) {
        // An empty or null message is rejected with -1 before any network call.
        if(TextUtils.isEmpty(message)) {
            apiResultListener.onResult(-1, "推送消息不可为空");
            return;
        }
        BmobPushManager bmobPush = new BmobPushManager();
        BmobQuery<BmobInstallation> query = BmobInstallation.getQuery();
        query.addWhereEqualTo("deviceType", "android");
        // A null userId pushes to every android installation; an empty string is not null, so it
        // still filters on userId "".
        if(userId != null) {
            query.addWhereEqualTo("userId", userId);
        }
        bmobPush.setQuery(query);
        bmobPush.pushMessage(message, new PushListener() {
            @Override
            public void done(BmobException e) {
                if(e == null) {
                    apiResultListener.onResult(0, "推送成功");
                } else {
                    apiResultListener.onResult(-1, e.getCause() + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns the 30 newest recharge records across all users, newest first, as JSON.
     */
    public void getUserPayList(final ApiResultListener apiResultListener) {
        BmobQuery<RechargeList> bmobQuery = new BmobQuery<>();
        bmobQuery.setLimit(30);
        bmobQuery.order("-createdAt");
        bmobQuery.findObjects(new FindListener<RechargeList>() {
            @Override
            public void done(List<RechargeList> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        apiResultListener.onResult(0, new Gson().toJson(list));
                    } else {
                        apiResultListener.onResult(-1, "");
                    }
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    /**
     * Returns the 30 newest feedback rows, newest first, as JSON.
     */
    public void getUserBackList(final ApiResultListener apiResultListener) {
        BmobQuery<feedback> bmobQuery = new BmobQuery<>();
        bmobQuery.setLimit(30);
        bmobQuery.order("-createdAt");
        bmobQuery.findObjects(new FindListener<feedback>() {
            @Override
            public void done(List<feedback> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        apiResultListener.onResult(0, new Gson().toJson(list));
                    } else {
                        apiResultListener.onResult(-1, "");
                    }
                } else {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
        });
    }


    /**
     * Passes the result to commonListener, so a null listener is allowed here.
     */
    public void addGuitar(Guitar item, final ApiResultListener apiResultListener) {
        item.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                commonListener(apiResultListener, s, e);
            }
        });
    }

    /**
     * Uses the same 0/null and error-code/exception-text convention as the other save calls, but
     * skips the callback when the listener is null.
     */
    public void commonListener(final ApiResultListener apiResultListener, String s, BmobException e) {
            if(e == null) {
                if(apiResultListener != null) {
                    apiResultListener.onResult(0, null);
                }
            } else {
                if(apiResultListener != null) {
                    apiResultListener.onResult(e.getErrorCode(), e.toString());
                }
            }
    }

    /**
     * 获取吉他谱推荐列表
     * 不使用缓存
     * @param httpCallback
     */
    public void getGuitarRecommendList(HttpCallback httpCallback) {
        // Returns the 20 newest recommendations, newest first, and on error passes the exception's
        // toString() to failure.
        BmobQuery<RecommendGuitar> query = new BmobQuery<>();
        query.setLimit(20);
        //最新的数据
        query.order("-createdAt");
        query.findObjects(new FindListener<RecommendGuitar>() {
            @Override
            public void done(List<RecommendGuitar> list, BmobException e) {
                if(e == null) {
                    httpCallback.success(list);
                } else {
                    httpCallback.failure(e.toString());
                }
            }
        });
    }

    /**
     * Fetches one page of 500 rows after skipping skip rows. For example, skip 500 returns rows
     * 501 to 1000, so a caller pages by adding 500 to skip until a short page comes back.
     */
    public void getDownloadGuitarList( int skip, HttpCallback httpCallback) {
        BmobQuery<GuitarBean> query = new BmobQuery<>();
        query.setSkip(skip);
        query.setLimit(500);

        query.findObjects(new FindListener<GuitarBean>() {
            @Override
            public void done(List<GuitarBean> list, BmobException e) {
                if(e == null) {
                    httpCallback.success(list);
                } else {
                    httpCallback.failure(e.toString());
                }
            }
        });
    }

    /**
     * 获取配置文件
     * @param httpCallback
     */
    public void getConfig(HttpCallback httpCallback) {
        BmobQuery<Config> query = new BmobQuery<>();
        query.findObjects(new FindListener<Config>() {
            @Override
            public void done(List<Config> list, BmobException e) {
                // Only the first Config row is passed on; the exception is not checked, and any
                // null or empty result gives failure("失败").
                if(list != null && list.size() != 0) {
                    httpCallback.success(list.get(0));
                } else {
                    httpCallback.failure("失败");
                }
            }
        });
    }

    /**
     * Holds the single ApiUtil; it is loaded only when getInstance first reads INSTANCE.
     */
    private static class SingletonHolder {
        private static final ApiUtil INSTANCE = new ApiUtil();
    }
}
