/*
 * A user record stored and queried through the Bmob cloud SDK, which it reaches by extending
 * BmobObject. It holds an id string, a score, a first-recharge flag, type and status integers, and
 * three "free" flags, each with a plain getter and setter and no further logic.
 */
package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

public class user extends BmobObject {
    private String id;
    /**
     * The setter stores any int as given, including negative values; nothing here checks ranges.
     */
    private int userScore;
    private boolean isFristRecharge;
    private int userType;
    private int userStaue;

    private boolean isFreeCode;

    private boolean isFreeQQ;

    private boolean isFreeRecommend;

    /**
     * The boolean accessors use the isX/setX pairing, so the bean property is named without the
     * "is" prefix.
     */
    public boolean isFreeRecommend() {
        return isFreeRecommend;
    }

    public void setFreeRecommend(boolean freeRecommend) {
        isFreeRecommend = freeRecommend;
    }

    public boolean isFreeQQ() {
        return isFreeQQ;
    }

    public void setFreeQQ(boolean freeQQ) {
        isFreeQQ = freeQQ;
    }

    public boolean isFreeCode() {
        return isFreeCode;
    }

    public void setFreeCode(boolean freeCode) {
        isFreeCode = freeCode;
    }

    public int getUserStaue() {
        return userStaue;
    }

    public void setUserStaue(int userStaue) {
        this.userStaue = userStaue;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isFristRecharge() {
        return isFristRecharge;
    }

    public void setFristRecharge(boolean fristRecharge) {
        isFristRecharge = fristRecharge;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }
}
