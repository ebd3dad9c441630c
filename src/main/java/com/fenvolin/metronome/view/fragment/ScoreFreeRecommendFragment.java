/*
 * Sends the user to the app-store page and grants 100 points if they appear to have left the app.
 * A click opens the market URI, and the first click also schedules a check 5 seconds later. If
 * onPause has set isStop by then, addUserScore credits the user through editUser. On success it
 * sets the "freeRecommendKey" flag and updates the local score and history. isRecommend reads that
 * flag on each onResume to lock or unlock the button.
 */
package com.fenvolin.metronome.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.ScoreBean;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;

import org.greenrobot.eventbus.EventBus;

public class ScoreFreeRecommendFragment extends BaseFragment {

    @BindView(R.id.commendBtn)
    Button commendBtn;

    /**
     * isGo marks that a delayed check has already been scheduled; isStop is true between onPause
     * and the next onResume.
     */
    private boolean isGo = false;
    private boolean isStop = false;

    public static ScoreFreeRecommendFragment newInstance() {
        return new ScoreFreeRecommendFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_score_free_recommend;
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);
    }

    @Override
    public void onResume() {
        // Refreshing here picks up a claim that finished while the user was away.
        isRecommend();
        isStop = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        isStop = true;
        super.onPause();
    }

    @OnClick(R.id.commendBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commendBtn:
                try {
                    //跳转应用市场的应用详情页面
                    Uri uri = Uri.parse("market://details?id=com.xhh.guitar");
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Opens the store page in its own task.
                    goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goMarket);
                    // Only a click made while isGo is false schedules a check. isGo goes back to
                    // false only when the check finds isStop true, so if the user came back within
                    // 5 s, later clicks schedule nothing.
                    if (!isGo) {
                        commendBtn.postDelayed(() -> {
                            // 判断在此期间是否按过了home键
                            if (isStop) {
                                // For example: click at 0 s, leave the app at 1 s (onPause sets
                                // isStop), and at 5 s the check resets isGo and adds the points.
                                isGo = false;
                                addUserScore();
                            }
                        }, 5 * 1000);
                    }
                    // Set after every successful launch, whether or not a check was scheduled.
                    isGo = true;
                    return;
                } catch (ActivityNotFoundException e) {
                    //防止未安装应用市场的手机出现找不到页面的异常。
                    ToastUtil.showMsg("需要安装应用宝，vivo等应用市场");
                }
                break;
        }
    }

    private void addUserScore() {
        user u = UserUtil.getUser();
        int score = u.getUserScore() + 100;
        // A score of -1 skips the bonus entirely.
        if (u.getUserScore() != -1) {
            // 非VIP
            u.setUserScore(score);
            u.setFreeRecommend(true);
            ApiUtil.getInstance().editUser(u, new ApiResultListener() {
                @Override
                public void onResult(int result, String msg) {
                    // A failed save changes nothing, so the flag stays unset.
                    if (result == 0) {

                        UserUtil.setMessageNew("isNewScore", true);
                        UserUtil.setIsFreeScore("freeRecommendKey", true);
                        // 本地记录
                        UserUtil.setUserScore(score);
                        new DbSQLHandle(context).addScoreRecord(new ScoreBean(100, "评论赠送", CommonUtil.getYMDHMS(System.currentTimeMillis())));
                        EventBus.getDefault().post(new EventClass.RefreshUser());
                        isRecommend();
                    }
                }
            });
        }
    }

    /**
     * Sets the button from the "freeRecommendKey" flag: disabled with a completed label once
     * claimed, enabled otherwise.
     */
    private void isRecommend() {
        boolean t = UserUtil.getIsFreeScore("freeRecommendKey");
        if (t) {
            commendBtn.setEnabled(false);
            commendBtn.setText("已完成评分");
        } else {
            commendBtn.setEnabled(true);
            commendBtn.setText("去应用商店评分");
        }
    }
}
