/*
 * Static helpers with fixed app data. uploadGuitar sends a built-in list of Guitar records through
 * ApiUtil.addGuitar and logs each result as it arrives. getRechargePay and getSingers build a new
 * in-memory list on every call and make no network requests.
 */
package com.fenvolin.metronome.data;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.RechargePay;
import com.fenvolin.metronome.data.bean.SingerBean;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppData {
    /**
     * Shared by all uploadGuitar calls and never reset, so a second call keeps counting from where
     * the first stopped. It counts completed callbacks, successful or not.
     */
    private static int count = 0;
    public static void uploadGuitar() {
        // 上传吉他谱
        List<Guitar> guitarBeanList = new ArrayList<>();
        // The strings are passed to the Guitar constructor exactly as written, including the
        // second argument, which is already encoded.
        guitarBeanList.add(new Guitar("傲寒", "%E5%82%B2%E5%AF%92.png", "马頔", 0));
        guitarBeanList.add(new Guitar("姑娘(王北车)", "%E5%A7%91%E5%A8%98%28%E7%8E%8B%E5%8C%97%E8%BD%A6%29.png", "王北车", 0));
        guitarBeanList.add(new Guitar("光年之外", "%E5%85%89%E5%B9%B4%E4%B9%8B%E5%A4%96.png", "邓紫棋", 0));


        for (Guitar item : guitarBeanList) {
            // Each save starts without waiting for the previous one, so callbacks can arrive in
            // any order and count reflects arrival order, not list position.
            ApiUtil.getInstance().addGuitar(item, new ApiResultListener() {
                @Override
                public void onResult(int code, String result) {
                    count++;
                    if(code == 0) {
                        LogUtil.i("***********上传成功" + count);
                    } else {
                        LogUtil.i("***********上传失败" + count);
                    }
                }
            });
        }
    }

    // 支付价格表
    public static List<RechargePay> getRechargePay() {
        // Six entries in ascending order, from 0.20 to 38. Each pairs a float amount with an empty
        // second string and a pay-code string; the list is rebuilt on every call, so changes by
        // callers do not persist.
        List<RechargePay> rechargePayList = new ArrayList<>();

        rechargePayList.add(new RechargePay(0.20f, "", "wxp://PAY_CODE_PLACEHOLDER_1"));
        rechargePayList.add(new RechargePay(1f, "", "wxp://PAY_CODE_PLACEHOLDER_2"));
        rechargePayList.add(new RechargePay(2f, "", "wxp://PAY_CODE_PLACEHOLDER_3"));
        rechargePayList.add(new RechargePay(5f, "", "wxp://PAY_CODE_PLACEHOLDER_4"));
        rechargePayList.add(new RechargePay(10f, "", "wxp://PAY_CODE_PLACEHOLDER_5"));
        rechargePayList.add(new RechargePay(38f, "", "wxp://PAY_CODE_PLACEHOLDER_6"));

        return rechargePayList;
    }

    public static List<SingerBean> getSingers() {
        // Builds 27 entries, each pairing a display name with a mipmap drawable id, in the fixed
        // order written below.
        List<SingerBean> singerBeans = new ArrayList<>();

        singerBeans.add(new SingerBean("周杰伦", R.mipmap.icon_single_zjl));
        singerBeans.add(new SingerBean("五月天", R.mipmap.icon_single_wyt));
        singerBeans.add(new SingerBean("beyond", R.mipmap.icon_single_ba));
        singerBeans.add(new SingerBean("刘若英", R.mipmap.icon_single_lry));
        singerBeans.add(new SingerBean("宋冬野", R.mipmap.icon_single_sdy));
        singerBeans.add(new SingerBean("庄心妍", R.mipmap.icon_single_zxy));
        singerBeans.add(new SingerBean("张杰", R.mipmap.icon_single_zj));
        singerBeans.add(new SingerBean("张震岳", R.mipmap.icon_single_zzy));
        singerBeans.add(new SingerBean("朴树", R.mipmap.icon_single_ps));
        singerBeans.add(new SingerBean("李荣浩", R.mipmap.icon_single_lrh));
        singerBeans.add(new SingerBean("杨宗纬", R.mipmap.icon_single_yzw));
        singerBeans.add(new SingerBean("林俊杰", R.mipmap.icon_single_ljj));
        singerBeans.add(new SingerBean("林宥嘉", R.mipmap.icon_single_lyj));
        singerBeans.add(new SingerBean("林忆莲", R.mipmap.icon_single_lyl));
        singerBeans.add(new SingerBean("梁静茹", R.mipmap.icon_single_ljr));
        singerBeans.add(new SingerBean("汪峰", R.mipmap.icon_single_wf));
        singerBeans.add(new SingerBean("王力宏", R.mipmap.icon_single_wlh));
        singerBeans.add(new SingerBean("王菲", R.mipmap.icon_single_wfei));
        singerBeans.add(new SingerBean("田馥甄", R.mipmap.icon_single_tfz));
        singerBeans.add(new SingerBean("薛之谦", R.mipmap.icon_single_xzq));
        singerBeans.add(new SingerBean("许巍", R.mipmap.icon_single_xw));
        singerBeans.add(new SingerBean("赵雷", R.mipmap.icon_single_zl));
        singerBeans.add(new SingerBean("邓紫棋", R.mipmap.icon_single_dzq));
        singerBeans.add(new SingerBean("金志文", R.mipmap.icon_single_jzw));
        singerBeans.add(new SingerBean("陈奕迅", R.mipmap.icon_single_cyx));
        singerBeans.add(new SingerBean("陈粒", R.mipmap.icon_single_cl));
        singerBeans.add(new SingerBean("陶喆", R.mipmap.icon_single_tz));

        return singerBeans;
    }

}
