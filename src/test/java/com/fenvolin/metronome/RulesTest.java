/*
 * Robolectric tests of rules used by other screens: the time window kept by CommonUtil.isCacheTime
 * in SharedPreferences, the score granted for each recharge amount, the singer ranking built from
 * a guitar list, and presenter subscriptions being cancelled on detach. Each test builds its own
 * input and checks the output directly; cacheTimeWindow sleeps in real time.
 */
package com.fenvolin.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.metronome.base.mvp.MvpBasePresenter;
import com.fenvolin.metronome.data.AppData;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.RechargePay;
import com.fenvolin.metronome.data.bean.SingerBean;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.GuitarDealHelper;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.UserUtil;

import io.reactivex.internal.subscriptions.BooleanSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the account, update and guitar screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void cacheTimeWindow() throws Exception {
        // Taken before the first call so the timestamp it stores can be checked to be no older
        // than this.
        long before = System.currentTimeMillis();
        // A first call with no stored time answers false and stores the current time, which opens
        // a 300 ms window.
        assertFalse(CommonUtil.isCacheTime("k", 300));
        assertTrue(new SharedPreferencesUtil().getLong("k", 0) >= before);
        assertTrue(CommonUtil.isCacheTime("k", 300));
        // 350 ms runs past the 300 ms window, so the next call answers false and stores a fresh
        // time.
        Thread.sleep(350);
        assertFalse(CommonUtil.isCacheTime("k", 300));
        // the window starts again from the false answer
        assertTrue(CommonUtil.isCacheTime("k", 300));
        // a time stored in the future (clock set back) is not a valid window
        new SharedPreferencesUtil().setLong("k", System.currentTimeMillis() + 100000);
        // A stored time in the future answers false and is replaced, so the next call falls inside
        // a new window.
        assertFalse(CommonUtil.isCacheTime("k", 300));
        assertTrue(CommonUtil.isCacheTime("k", 300));
    }

    @Test
    public void scoreForEveryRechargeAmount() {
        List<Integer> scores = new ArrayList<>();
        for (RechargePay pay : AppData.getRechargePay()) {
            scores.add(UserUtil.getScoreByMoney(pay.getMoney()));
        }
        // One score per AppData recharge entry, in its order; the last entry maps to -1, the score
        // the other tests use for a monthly VIP.
        assertEquals(Arrays.asList(100, 200, 500, 1400, 3000, -1), scores);
        // An amount that is not in the table gives 0.
        assertEquals(0, UserUtil.getScoreByMoney(3f));
    }

    @Test
    public void singersOrderedByGuitarCount() {
        List<Guitar> guitars = Arrays.asList(new Guitar("a", "a", "许巍"), new Guitar("b", "b", "赵雷"),
                new Guitar("c", "c", "许巍"), new Guitar("d", "d", "陈奕迅"), new Guitar("e", "e", "许巍"),
                new Guitar("f", "f", "陈奕迅"), new Guitar("g", "g", "无名"));
        List<SingerBean> singers = GuitarDealHelper.getAllSingerBean(guitars);
        // The result has one entry per AppData singer, so the guitar by an unlisted singer adds no
        // entry.
        assertEquals(AppData.getSingers().size(), singers.size());
        // The counts come from the list (3, 2 and 1 guitars), and singers with no guitars follow
        // in AppData order.
        assertEquals("许巍 3, 陈奕迅 2, 赵雷 1, 周杰伦 0, 五月天 0", head(singers, 5));
        // no guitars: every singer at 0 in AppData's order, at least the 7 the home page shows
        List<SingerBean> empty = GuitarDealHelper.getAllSingerBean(new ArrayList<>());
        assertTrue(empty.size() >= 7);
        assertEquals("周杰伦 0, 五月天 0, beyond 0", head(empty, 3));
    }

    @Test
    public void presenterKeepsEverySubscriptionTillDetached() {
        // The anonymous subclass only supplies onResume so that the base class can be
        // instantiated.
        MvpBasePresenter<Object, Object> presenter = new MvpBasePresenter<Object, Object>() {
            @Override
            public void onResume(Intent data, Bundle outState) {
            }
        };
        BooleanSubscription first = new BooleanSubscription();
        BooleanSubscription second = new BooleanSubscription();
        presenter.addSubscription(first);
        presenter.addSubscription(second);
        assertFalse(first.isCancelled());
        presenter.detachVM();
        assertTrue(first.isCancelled() && second.isCancelled());
    }

    /**
     * subList throws if n exceeds the list size, so callers must pass a count the list reaches.
     */
    private static String head(List<SingerBean> singers, int n) {
        StringBuilder s = new StringBuilder();
        for (SingerBean b : singers.subList(0, n)) {
            s.append(s.length() == 0 ? "" : ", ").append(b.getName()).append(' ').append(b.getGuitarNum());
        }
        return s.toString();
    }
}
