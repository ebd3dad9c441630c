/*
 * Fetches one of two server lists, payment records or user feedback, and lets the user act on each
 * row. The int under "PAGE_TYPE" in the fragment arguments chooses which list. initView sets the
 * title and starts the matching fetch, and the callback parses the JSON reply with Gson and passes
 * the list to a show method that builds the adapter once and later only replaces its data. A row
 * can copy its user id or start a recharge: rechargeScore asks for confirmation, editScore reads
 * the user, adds the score and saves it, and pushMsg notifies that user and closes the page on
 * success.
 */
package com.fenvolin.metronome.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.RechargeList;
import com.fenvolin.metronome.data.bean.feedback;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.weight.SpacesItemDecoration;
import com.fenvolin.metronome.weight.WeightToolbar;

import java.util.List;

public class CommonListFragment extends BaseFragment {

    @BindView(R.id.mWeightToolbar)
    WeightToolbar mWeightToolbar;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.noDataLayout)
    View noDataLayout;
    /**
     * Only one of the two adapters is ever built, the one matching currPageType.
     */
    private CommonRecyclerAdapter<feedback> backAdapter;
    private CommonRecyclerAdapter<RechargeList> rechargeAdaoter;
    /**
     * The default is replaced in initView by the value from the arguments.
     */
    private int currPageType = PAGE_TYPE_PAY;
    public static final int PAGE_TYPE_PAY = 0;
    public static final int PAGE_TYPE_BACK = 1;


    /**
     * No arguments are set here, so the caller must call setArguments with a bundle holding
     * "PAGE_TYPE" before initView runs, because initView reads that bundle.
     */
    public static CommonListFragment newInstance() {
        return new CommonListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initView(View view) {
        //接受参数
        Bundle arguments = getArguments();
        // getInt returns 0 when the key is absent, and 0 is PAGE_TYPE_PAY, so a bundle without the
        // key opens the payment list.
        currPageType = arguments.getInt("PAGE_TYPE");
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new SpacesItemDecoration(1, ViewUtil.dip2px(context, 8), false));
        if(currPageType==PAGE_TYPE_PAY){
            mWeightToolbar.setTitle("支付列表");
            getPayList();
        }else if(currPageType==PAGE_TYPE_BACK){
            mWeightToolbar.setTitle("反馈列表");
            getBackList();
        }else{
            ToastUtil.showMsg("未知页面类型");
            pop();
        }
    }

    private void getPayList() {
        showWaitDialogs("请稍等", false);
        ApiUtil.getInstance().getUserPayList(new ApiResultListener() {
            @Override
            public void onResult(int i, String result) {
                // A non-zero code leaves the list and the no-data view as they were but still
                // falls through to hide the dialog.
                if (i == 0) {
                    List<RechargeList> list = new Gson().fromJson(result, new TypeToken<List<RechargeList>>() {
                    }.getType());
                    // Gson returns null for a null or empty reply, and then nothing is shown.
                    if (list != null) {
                        showPayList(list);
                    }
                }
                hideWaitDialog();
            }
        });
    }

    private void getBackList() {
        showWaitDialogs("请稍等", false);
        ApiUtil.getInstance().getUserBackList(new ApiResultListener() {
            @Override
            public void onResult(int i, String result) {
                if (i == 0) {
                    List<feedback> list = new Gson().fromJson(result, new TypeToken<List<feedback>>() {
                    }.getType());
                    if (list != null) {
                        showBackList(list);
                    }
                }
                hideWaitDialog();
            }
        });
    }

    private void showPayList(List<RechargeList> list) {
        // An empty list shows the no-data layout while the RecyclerView stays in place, so rows
        // removed by replaceAll leave the page visibly empty.
        noDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        // The adapter is created on the first result only; later results go through replaceAll, so
        // the RecyclerView keeps one adapter.
        if (rechargeAdaoter == null) {
            rechargeAdaoter = new CommonRecyclerAdapter<RechargeList>(context, R.layout.item_common_listview, list) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, RechargeList bean, int position) {
                    helper.setText(R.id.userIdTv, bean.getUserId());
                    helper.setText(R.id.timeTv, bean.getCreatedAt());
                    // A pay type of "0" selects the first label and any other value selects the
                    // second. The amount is shown as the raw string.
                    helper.setText(R.id.containTv, (bean.getPayType().equals("0") ? "（支付宝）" : "（微信）") + "充值金额：" + bean.getPayMoney());
                    helper.setOnClickListener(R.id.copyTv, v -> {
                        copyUserId(bean.getUserId());
                    });
                    helper.setOnClickListener(R.id.rechargeTv, v -> {
                        // getPayMoney must hold a decimal number string for parseFloat. A null tip
                        // makes rechargeScore and editScore use their standard texts.
                        rechargeScore(bean.getUserId(), Float.parseFloat(bean.getPayMoney()), null);
                    });
                }
            };
            recycleView.setAdapter(rechargeAdaoter);
        } else {
            rechargeAdaoter.replaceAll(list);
        }
    }

    /**
     * Converts money to a score with UserUtil.getScoreByMoney, where -1 stands for a month of VIP,
     * and on confirm hands the score and the tip to editScore. The tip becomes the push text.
     */
    private void rechargeScore(String userId, float money, String tip) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, which -> {
            switch (which) {
                case R.id.cancel:
                    break;
                case R.id.confirm:
                    // The score is recomputed from the same money at confirm time, so it matches
                    // the one shown in the message.
                    editScore(userId, UserUtil.getScoreByMoney(money), tip);
                    break;
            }
        });
        confirmDialog.setTitle(getString(R.string.warm_prompt));
        // Only a null tip gets the VIP wording for -1; with a tip the message always shows the
        // score line.
        if (tip == null) {
            if (UserUtil.getScoreByMoney(money) == -1) {
                confirmDialog.setMessage("给用户:" + userId + "\n充值：月vip\n并推送一条通知消息");
            } else {
                confirmDialog.setMessage("给用户:" + userId + "\n充值积分:" + UserUtil.getScoreByMoney(money) + "\n并推送一条通知消息");
            }
        } else {
            confirmDialog.setMessage("给用户:" + userId + "\n充值积分:" + UserUtil.getScoreByMoney(money) + "\n并推送一条通知消息");
        }
        confirmDialog.setLeftText(getString(R.string.cancel));
        confirmDialog.setRightText(getString(R.string.commit));
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    private void showBackList(List<feedback> list) {
        // The feedback list uses the same empty-view and adapter-reuse pattern as showPayList.
        noDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        if (backAdapter == null) {
            backAdapter = new CommonRecyclerAdapter<feedback>(context, R.layout.item_common_listview, list) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, feedback bean, int position) {
                    helper.setText(R.id.userIdTv, bean.getUserId());
                    helper.setText(R.id.timeTv, bean.getCreatedAt());
                    helper.setText(R.id.containTv, "反馈内容：" + bean.getValue());
                    helper.setOnClickListener(R.id.copyTv, v -> {
                        copyUserId(bean.getUserId());
                    });
                    // The recharge button is made visible explicitly for feedback rows.
                    helper.setVisible(R.id.rechargeTv, true);
                    helper.setOnClickListener(R.id.rechargeTv, v -> {
                        // Only feedback text that contains "评论" or "QQ" triggers a recharge,
                        // always with 0.2 as the money and a fixed push text. A tap on any other
                        // feedback does nothing.
                        if(bean.getValue().contains("评论")){
                            rechargeScore(bean.getUserId(), 0.2f,"评论赠送100积分已到");
                        }else if(bean.getValue().contains("QQ")){
                            rechargeScore(bean.getUserId(), 0.2f,"加Q群赠送100积分已到");
                        }
                    });
                }
            };
            recycleView.setAdapter(backAdapter);
        } else {
            backAdapter.replaceAll(list);
        }
    }

    //复制userId
    private void copyUserId(String userId) {
        // setPrimaryClip needs API 11 or higher, so older devices fall back to the text-based
        // ClipboardManager, which shows no success toast.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            //setPrimaryClip需要API 11及以上
            copy.setPrimaryClip(ClipData.newPlainText("userId", userId));
            ToastUtil.showMsg("复制成功");
        } else {
            android.text.ClipboardManager copy = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setText(userId);
        }
    }

    /**
     * Loading starts in initView, so nothing is needed here.
     */
    @Override
    protected void onFirstLoadData() {

    }

    /**
     * Runs in three steps: getUser, then editUser2, then pushMsg on success. Either failure hides
     * the dialog and shows the server message. The new score is read from the same user object
     * passed to getUser, so getUser must fill it; for example 50 existing points plus 100 saves
     * 150, while a score of -1 stores -1 instead of adding.
     */
    private void editScore(String objectId, int score, String pushMsg) {
        showWaitDialogs("正在充值", false);
        user user = new user();
        user.setId(objectId);

        //step1:获取数据库已有积分
        ApiUtil.getInstance().getUser(user, new ApiResultListener() {
            @Override
            public void onResult(int i, String result) {
                // This step proceeds only when getUser reports code 0.
                if (i == 0) {
                    //step2：加上充值积分
                    user.setUserScore(score == -1 ? -1 : user.getUserScore() + score);
                    //说明已充值过
                    user.setFristRecharge(true);
                    //step3:保存用户
                    ApiUtil.getInstance().editUser2(user, new ApiResultListener() {
                        @Override
                        public void onResult(int i, String result) {
                            if (i == 0) {
                                ToastUtil.showMsg("充值成功，请再次查询");
                                // Without a custom message, the push text depends on whether a VIP
                                // month (-1) or a number of points was credited.
                                if(pushMsg==null){
                                    if(score==-1){
                                        pushMsg(objectId, "您充值的月vip已经到账，注意查验。若没有更新，请通过意见反馈通知我们。");
                                    }else{
                                        pushMsg(objectId, "您充值的" + score + "积分已经到账，注意查验。若积分没有更新，请通过意见反馈通知我们。");
                                    }
                                }else {
                                    pushMsg(objectId, pushMsg);
                                }
                            } else {
                                hideWaitDialog();
                                ToastUtil.showMsg("充值失败(" + result + ")");
                            }
                        }
                    });
                } else {
                    hideWaitDialog();
                    ToastUtil.showMsg("充值失败(" + result + ")");
                }
            }
        });
    }

    /**
     * The first parameter is the target user id; an empty one is sent as null. Success toasts and
     * leaves the page, while failure toasts the message and code and stays.
     */
    private void pushMsg(String result, String msg) {
        showWaitDialogs("发送通知消息", true);
        ApiUtil.getInstance().pushMessage(TextUtils.isEmpty(result) ? null : result, msg, new ApiResultListener() {
            @Override
            public void onResult(int i, String result) {
                hideWaitDialog();
                if (i == 0) {
                    ToastUtil.showMsg("推送成功");
                    pop();
                } else {
                    ToastUtil.showMsg(result + "(推送失败：" + i + ")");
                }
            }
        });
    }
}
