package com.fenvolin.metronome.util;

import com.fenvolin.metronome.data.AppData;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.SingerBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 吉他谱数据处理
 */
public class GuitarDealHelper {

    /**
     * 所有歌手: AppData's singers, each with the number of guitars whose author equals its name,
     * sorted by that number in descending order (singers with equal counts keep their order).
     *
     * @return a new modifiable list with every singer, also when guitars is empty or null
     */
    public static List<SingerBean> getAllSingerBean(List<Guitar> guitars) {
        List<SingerBean> singerBeans = new ArrayList<>(AppData.getSingers());
        for (SingerBean singerBean : singerBeans) {
            int num = 0;
            if (guitars != null) {
                for (Guitar guitar : guitars) {
                    if (singerBean.getName().equals(guitar.getAuthor())) {
                        num++;
                    }
                }
            }
            singerBean.setGuitarNum(num);
        }
        Collections.sort(singerBeans, (bean1, bean2) -> bean2.getGuitarNum() - bean1.getGuitarNum());
        return singerBeans;
    }
}
