/*
 * Lets the user pick one of six recharge amounts, then either opens the recharge screen with the
 * chosen item or reacts to a payment result event. The chosen index in currPosition links the
 * selectable layouts to the list loaded from AppData. Results arrive over EventBus, registered in
 * initView and unregistered in onDestroy. A successful result records the recharge on a background
 * thread, adds points to the user, sends the updated user to the server, logs the change locally
 * and closes the screen.
 */
package com.fenvolin.metronome.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.AppData;
import com.fenvolin.metronome.data.bean.RechargeList;
import com.fenvolin.metronome.data.bean.RechargePay;
import com.fenvolin.metronome.data.bean.ScoreBean;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.eventbus.PayResults;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.IsDoubleClickUtil;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.weight.WeightToolbar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AliPayFragment extends BaseFragment {

    /**
     * The six amount layouts, in the same order as their indexes; setEnable clears selection on
     * all of them so only one amount is shown as chosen.
     */
    @BindViews({R.id.newLayout, R.id.oneLayout, R.id.twoLayout,
            R.id.fiveLayout, R.id.tenLayout, R.id.vipLayout})
    List<View> moneyLayouts;
    @BindView(R.id.payBtn)
    Button payBtn;
    @BindView(R.id.newLayout)
    View newLayout;
    @BindView(R.id.goWeiChatQrTv)
    TextView goWeiChatQrTv;

    /**
     * Index into mRechargePays of the chosen amount; -1 means nothing is chosen yet, which blocks
     * opening the recharge screen.
     */
    private int currPosition = -1;

    private List<RechargePay> mRechargePays;

    /**
     * Item passed to the recharge screen; payResult later reads its money to credit points, and
     * skips crediting while it is null.
     */
    private RechargePay rechargePay;

    private SharedPreferencesUtil sharedPreferencesUtil;

    public static AliPayFragment newInstance() {
        return new AliPayFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ali_pay;
    }

    @Override
    protected void onFirstLoadData() {

    }


    @Override
    protected void initView(View root) {
        EventBus.getDefault().register(this);
        sharedPreferencesUtil = new SharedPreferencesUtil("systemConfig");
        WeightToolbar weightToolbar = getWeightToolbar();
        // A score of -1 marks a monthly VIP user, so the toolbar shows the VIP label instead of a
        // number.
        int userScore = UserUtil.getUserScore();
        if (userScore == -1) {
            weightToolbar.setMenuTv("当前积分：月VIP");
        } else {
            weightToolbar.setMenuTv("当前积分：" + userScore);
        }
        // The first-recharge option is hidden once the user has recharged.
        newLayout.setVisibility(UserUtil.getIsRecharge() ? View.GONE : View.VISIBLE);
        goWeiChatQrTv.setText(Html.fromHtml(context.getString(R.string.weiPayQe)));
        // The click handler indexes into this list; the vip choice uses index 5, so the list needs
        // at least six items.
        mRechargePays = AppData.getRechargePay();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Checked again when the fragment is shown, since a recharge made in the meantime
            // should hide the first-recharge option.
            newLayout.setVisibility(UserUtil.getIsRecharge() ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick({R.id.payBtn, R.id.newLayout, R.id.oneLayout, R.id.twoLayout, R.id.fiveLayout, R.id.tenLayout, R.id.vipLayout, R.id.goWeiChatQrTv})
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any handling.
        if (IsDoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.goWeiChatQrTv:
                if (currPosition == -1) {
                    ToastUtil.showMsg("请先选择充值金额");
                    return;
                }
                RechargeFragment newInstance = RechargeFragment.newInstance();
                rechargePay = mRechargePays.get(currPosition);
                // Payment type 1 is set on the chosen list element, which is also the object put
                // into the bundle.
                rechargePay.setPayType(1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BEAN", mRechargePays.get(currPosition));
                newInstance.setArguments(bundle);
                start(newInstance);
                break;
            case R.id.payBtn:
                // This button only shows a message saying the channel is unavailable; no payment
                // starts from here.
                ToastUtil.showMsg("支付宝渠道暂时不可用！");

                break;
            case R.id.newLayout:
                // Example: tapping twoLayout deselects the others, selects it, enables payBtn and
                // sets currPosition to 2.
                setEnable(view);
                currPosition = 0;
                break;
            case R.id.oneLayout:
                setEnable(view);
                currPosition = 1;
                break;
            case R.id.twoLayout:
                setEnable(view);
                currPosition = 2;
                break;
            case R.id.fiveLayout:
                setEnable(view);
                currPosition = 3;
                break;
            case R.id.tenLayout:
                setEnable(view);
                currPosition = 4;
                break;
            case R.id.vipLayout:
                setEnable(view);
                currPosition = 5;
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResult(PayResults results) {
        hideWaitDialog();
        // Statuses 1 and 4 count as success; any other status shows a failure message.
        if (results.getStatu() == 1 || results.getStatu() == 4) {
            addRecharge();
            if (rechargePay != null) {
                editScore(UserUtil.getUser(), UserUtil.getScoreByMoney(rechargePay.getMoney()));
            }
        } else {
            ToastUtil.showMsg("支付失败");
        }
    }

    private void editScore(user currentUser, int score) {
        showWaitDialogs("正在充值", false);
        // The first-recharge flag and the local score are updated before the server call, so the
        // local values change before any reply arrives.
        currentUser.setFristRecharge(true);
        // Example: with 30 points and a credit of 50, both the user and the local store hold 80; a
        // credit of -1 sets VIP instead of adding.
        if (score == -1) {
            currentUser.setUserScore(-1);
            UserUtil.setUserScore(-1);
        } else {
            currentUser.setUserScore(currentUser.getUserScore() + score);
            UserUtil.setUserScore(currentUser.getUserScore());
        }
        ApiUtil.getInstance().editUser2(currentUser, new ApiResultListener() {
            @Override
            public void onResult(int code, String message) {
                hideWaitDialog();
                // Only code 0 refreshes listeners, flags new points, writes a score record with
                // the current time and pops this screen; other codes show the server message.
                if (code == 0) {
                    ToastUtil.showMsg("积分充值已到账");
                    EventBus.getDefault().post(new EventClass.RefreshUser());
                    UserUtil.setMessageNew("isNewScore", true);
                    if (score == -1) {
                        new DbSQLHandle(context).addScoreRecord(new ScoreBean(-1, "充值", CommonUtil.getYMDHMS(System.currentTimeMillis())));
                    } else {
                        new DbSQLHandle(context).addScoreRecord(new ScoreBean(score, "充值", CommonUtil.getYMDHMS(System.currentTimeMillis())));
                    }

                    pop();
                } else {
                    ToastUtil.showMsg("充值失败，请意见反馈联系客服(" + message + ")");
                }


            }
        });


    }

    /**
     * 添加充值记录
     */
    private void addRecharge() {
        // The network call runs off the main thread, and rechargePay is read when the thread runs,
        // not when it is started.
        new Thread(() -> {
            if (rechargePay != null) {
                RechargeList rechargeList = new RechargeList();
                // Recorded with payment type "0" and the amount as a string.
                rechargeList.setPayType("0");
                rechargeList.setPayMoney(String.valueOf(rechargePay.getMoney()));
                rechargeList.setUserId(UserUtil.getUserId());
                ApiUtil.getInstance().addRrcharge(rechargeList);

            }
        }).start();
    }


    private void setEnable(View view) {
        for (View moneyLayout : moneyLayouts) {
            moneyLayout.setSelected(false);
        }
        view.setSelected(true);
        payBtn.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
