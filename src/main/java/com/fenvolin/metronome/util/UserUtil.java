package com.fenvolin.metronome.util;

import android.text.TextUtils;

import com.fenvolin.metronome.data.bean.user;

import java.util.UUID;

/**
 * 本地用户信息, kept in SharedPreferencesUtil's default file.
 */
public class UserUtil {

    /**
     * CDN prefix used until setCndIp stores one.
     */
    public static final String DEFAULT_CND_IP = "http://localhost:8080/";

    private static final String USER_ID = "userId";
    private static final String USER_OBJECT_ID = "userObjectId";
    private static final String USER_SCORE = "userScore";
    private static final String USER_TYPE = "userType";
    private static final String USER_STAUE = "userStaue";
    private static final String IS_MANAGER = "isManager";
    private static final String IS_RECHARGE = "isRecharge";
    private static final String CND_IP = "cndIp";
    private static final String FREE_CODE_KEY = "freeCodeKey";
    private static final String FREE_QQ_KEY = "freeQQKey";
    private static final String FREE_RECOMMEND_KEY = "freeRecommendKey";

    /**
     * 管理员类型
     */
    public static final int MANAGER_TYPE = 999;

    private static SharedPreferencesUtil sp() {
        return new SharedPreferencesUtil();
    }

    /**
     * 用户ID: created once (10 characters from a random UUID) and kept from then on.
     */
    public static synchronized String getUserId() {
        String id = sp().getString(USER_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
            sp().setString(USER_ID, id);
        }
        return id;
    }

    public static String getUserObjectId() {
        return sp().getString(USER_OBJECT_ID);
    }

    public static void setUserObjectId(String objectId) {
        sp().setString(USER_OBJECT_ID, objectId);
    }

    /**
     * 当前用户: built from the stored state, including objectId and every stored field, so an
     * update sent with it keeps the server values.
     */
    public static user getUser() {
        user u = new user();
        u.setId(getUserId());
        String objectId = getUserObjectId();
        if (!TextUtils.isEmpty(objectId)) {
            u.setObjectId(objectId);
        }
        u.setUserScore(getUserScore());
        u.setUserType(sp().getInt(USER_TYPE, 0));
        u.setUserStaue(sp().getInt(USER_STAUE, 0));
        u.setFristRecharge(getIsRecharge());
        u.setFreeCode(getIsFreeScore(FREE_CODE_KEY));
        u.setFreeQQ(getIsFreeScore(FREE_QQ_KEY));
        u.setFreeRecommend(getIsFreeScore(FREE_RECOMMEND_KEY));
        return u;
    }

    /**
     * Stores what ApiUtil.getUser filled in.
     */
    public static void saveUserToPre(user u) {
        if (u == null) {
            return;
        }
        if (!TextUtils.isEmpty(u.getObjectId())) {
            setUserObjectId(u.getObjectId());
        }
        setUserScore(u.getUserScore());
        sp().setInt(USER_TYPE, u.getUserType());
        sp().setInt(USER_STAUE, u.getUserStaue());
        sp().setBoolean(IS_RECHARGE, u.isFristRecharge());
        setIsFreeScore(FREE_CODE_KEY, u.isFreeCode());
        setIsFreeScore(FREE_QQ_KEY, u.isFreeQQ());
        setIsFreeScore(FREE_RECOMMEND_KEY, u.isFreeRecommend());
    }

    /**
     * 积分; -1 means monthly VIP.
     */
    public static int getUserScore() {
        return sp().getInt(USER_SCORE, 0);
    }

    public static void setUserScore(int score) {
        sp().setInt(USER_SCORE, score);
    }

    /**
     * 积分是否足够下载 (VIP or at least 100).
     */
    public static boolean isIntegralEnough() {
        int score = getUserScore();
        return score == -1 || score >= 100;
    }

    /**
     * 充值金额对应的积分: 0.2→100, 1→200, 2→500, 5→1400, 10→3000, 38→-1 (月VIP), other → 0.
     */
    public static int getScoreByMoney(float money) {
        if (isMoney(money, 0.2f)) {
            return 100;
        } else if (isMoney(money, 1f)) {
            return 200;
        } else if (isMoney(money, 2f)) {
            return 500;
        } else if (isMoney(money, 5f)) {
            return 1400;
        } else if (isMoney(money, 10f)) {
            return 3000;
        } else if (isMoney(money, 38f)) {
            return -1;
        }
        return 0;
    }

    private static boolean isMoney(float money, float value) {
        return Math.abs(money - value) < 0.001f;
    }

    /**
     * 用户类型; 999 (MANAGER_TYPE) once manager mode is unlocked, otherwise the stored type.
     */
    public static int getUserType() {
        if (sp().getBoolean(IS_MANAGER, false)) {
            return MANAGER_TYPE;
        }
        return sp().getInt(USER_TYPE, 0);
    }

    public static void setManager(boolean isManager) {
        sp().setBoolean(IS_MANAGER, isManager);
    }

    /**
     * 是否已充值过 (user.isFristRecharge)
     */
    public static boolean getIsRecharge() {
        return sp().getBoolean(IS_RECHARGE, false);
    }

    /**
     * 新消息标记, keys "isNewMessage" and "isNewScore".
     */
    public static void setMessageNew(String key, boolean isNew) {
        sp().setBoolean(key, isNew);
    }

    public static boolean getMessageNew(String key) {
        return sp().getBoolean(key, false);
    }

    /**
     * 免费积分是否已领取, keys "freeCodeKey", "freeQQKey" and "freeRecommendKey".
     */
    public static void setIsFreeScore(String key, boolean isFree) {
        sp().setBoolean(key, isFree);
    }

    public static boolean getIsFreeScore(String key) {
        return sp().getBoolean(key, false);
    }

    /**
     * 设置CDN地址 (the prefix joined with relative resource paths)
     */
    public static void setCndIp(String cndIp) {
        sp().setString(CND_IP, cndIp);
    }

    /**
     * @return the stored CDN prefix, or DEFAULT_CND_IP when none is stored
     */
    public static String getCndIp() {
        String cndIp = sp().getString(CND_IP);
        return TextUtils.isEmpty(cndIp) ? DEFAULT_CND_IP : cndIp;
    }
}
