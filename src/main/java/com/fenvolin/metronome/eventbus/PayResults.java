package com.fenvolin.metronome.eventbus;

/**
 * 支付结果. AliPayFragment treats a statu of 1 or 4 as paid.
 */
public class PayResults {
    private int statu;

    public PayResults(int statu) {
        this.statu = statu;
    }

    public int getStatu() {
        return statu;
    }
}
