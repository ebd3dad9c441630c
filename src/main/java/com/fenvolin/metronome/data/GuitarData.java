/*
 * Keeps the online guitar list in a static field that every caller reaches through the shared
 * instance. getInstance and getData replace a null list with an empty one, setData swaps in a new
 * list but ignores null, and onDestroy empties the list and drops it.
 */
package com.fenvolin.metronome.data;

import com.fenvolin.metronome.data.bean.Guitar;

import java.util.ArrayList;
import java.util.List;

public class GuitarData {

    public static GuitarData getInstance() {
        if(onlineGuitarBeanList == null) {
            onlineGuitarBeanList = new ArrayList<>();
        }
        return GuitarData.SingletonHolder.INSTANCE;
    }

    public void setData(List<Guitar> guitarBeanList) {
        if(guitarBeanList != null) {
            onlineGuitarBeanList = guitarBeanList;
        }
    }

    public List<Guitar> getData() {
        if(onlineGuitarBeanList == null) {
            onlineGuitarBeanList = new ArrayList<>();
        }
        return onlineGuitarBeanList;
    }

    public static class SingletonHolder {
        public static final GuitarData INSTANCE = new GuitarData();
    }

    public static List<Guitar> onlineGuitarBeanList;

    public void onDestroy() {
        if(onlineGuitarBeanList != null) {
            // clear() empties the list object itself, so any list passed to setData or returned by
            // getData is emptied for everyone still holding it.
            onlineGuitarBeanList.clear();
            onlineGuitarBeanList = null;
        }
    }
}
