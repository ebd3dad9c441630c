/*
 * Holds one recharge record as three text fields with plain accessors.
 */
package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

/**
 * 充值记录. payType "0" is Alipay, "1" WeChat; payMoney holds the amount as a float literal.
 */
public class RechargeList extends BmobObject {
    private String userId;
    /**
     * Text here, while RechargePay.payType is an int with the same 0 and 1 meaning.
     */
    private String payType;
    /**
     * Parse it with Float.parseFloat before doing any arithmetic.
     */
    private String payMoney;

    public RechargeList() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }
}
