/*
 * Holds one recharge price option: the amount, a display name, the payment QR content and the
 * payment kind, as plain fields with accessors.
 */
package com.fenvolin.metronome.data.bean;

import cn.bmob.v3.BmobObject;

/**
 * 充值价格. currUrl is the payment QR content; payType 0 is Alipay, 1 WeChat.
 */
public class RechargePay extends BmobObject {
    private float money;
    private String payName;
    private String currUrl;
    /**
     * The three-argument constructor does not set this, so it stays 0, Alipay, unless setPayType
     * is called.
     */
    private int payType;

    public RechargePay() {
    }

    /**
     * Values are stored as given, with no check on money or the URL.
     */
    public RechargePay(float money, String payName, String currUrl) {
        this.money = money;
        this.payName = payName;
        this.currUrl = currUrl;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getCurrUrl() {
        return currUrl;
    }

    public void setCurrUrl(String currUrl) {
        this.currUrl = currUrl;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
