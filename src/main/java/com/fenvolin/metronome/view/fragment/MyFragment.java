/*
 * Shows the current user's id and score, marks unread messages and scores, and routes taps to
 * other screens, dialogs, an upload and an update check. initView registers with EventBus and
 * loads the user from the server. The user is saved through UserUtil, and showUser then reads the
 * score and id back from there. getUserInfo repeats the load whenever the fragment is shown or a
 * RefreshUser event arrives. The message and score labels follow flags kept by UserUtil, which
 * onClick clears when the matching list is opened. Navigation goes through the parent fragment,
 * which must be a HomeMainFragment.
 */
package com.fenvolin.metronome.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.AppData;
import com.fenvolin.metronome.data.bean.VersionInfo;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.IsDoubleClickUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UpgradeUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.fragment.home.HomeMainFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {
    @BindView(R.id.integralTv)
    TextView integralTv;
    @BindView(R.id.messageRecordBtn)
    TextView messageRecordBtn;
    @BindView(R.id.scoreRecordBtn)
    TextView scoreRecordBtn;
    @BindView(R.id.managerLayout)
    View managerLayout;
    @BindView(R.id.setBtn)
    View setBtn;
    @BindView(R.id.userIdTv)
    TextView userIdTv;
    /**
     * Created lazily by whichever of the disclaimer or about dialogs opens first, then reused by
     * both.
     */
    private ConfirmDialog confirmDialog;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        // This registration is undone in onDestroy; without it, refreshUser never receives
        // RefreshUser events.
        EventBus.getDefault().register(this);
        setSwipeBackEnable(false);
        // u is sent with only its id set, and the callbacks save this same object rather than
        // anything parsed from msg.
        user u = new user();
        u.setId(UserUtil.getUserId());
        // On status 0 the same u passed to getUser is saved and shown. Status 2 (no such user)
        // creates the user's row, then saves and shows it; any other status leaves the stored user
        // and the labels unchanged.
        ApiUtil.getInstance().getUser(u, new ApiResultListener() {
            @Override
            public void onResult(int status, String msg) {
                if (status == 0) {
                    UserUtil.saveUserToPre(u);
                    showUser();
                } else if (status == 2) {
                    ApiUtil.getInstance().addUser(u, (code, result) -> {
                        if (code == 0) {
                            UserUtil.saveUserToPre(u);
                            showUser();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The labels are recomputed on every visibility change, whether hidden or shown, from the
        // flags in UserUtil. When a flag is set, the label is an HTML string resource rendered by
        // Html.fromHtml; otherwise it is plain text.
        super.onHiddenChanged(hidden);
        if (UserUtil.getMessageNew("isNewMessage")) {
            messageRecordBtn.setText(Html.fromHtml(getString(R.string.notReadMessage)));
        } else {
            messageRecordBtn.setText("消息记录");
        }
        if (UserUtil.getMessageNew("isNewScore")) {
            scoreRecordBtn.setText(Html.fromHtml(getString(R.string.notReadScore)));
        } else {
            scoreRecordBtn.setText("积分记录");
        }
        // The server is queried only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            getUserInfo();
        }
        // User type 999 reveals managerLayout and any other value hides it, so the choice is
        // re-evaluated on each visibility change.
        if (UserUtil.getUserType() == 999) {
            managerLayout.setVisibility(View.VISIBLE);
        } else {
            managerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 得到积分
     */
    private void getUserInfo() {
        // Unlike initView, only status 0 is handled here; a missing user or a failure leaves the
        // shown values as they were.
        user u = new user();
        u.setId(UserUtil.getUserId());
        ApiUtil.getInstance().getUser(u, new ApiResultListener() {
            @Override
            public void onResult(int status, String msg) {
                if (status == 0) {
                    UserUtil.saveUserToPre(u);
                    showUser();
                }
            }
        });
    }

    /**
     * Runs on the main thread because it writes TextViews directly. The labels below update at
     * once, while getUserInfo's result arrives later through its callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(EventClass.RefreshUser event) {
        getUserInfo();
        if (UserUtil.getMessageNew("isNewMessage")) {
            messageRecordBtn.setText(Html.fromHtml(getString(R.string.notReadMessage)));
        } else {
            messageRecordBtn.setText("消息记录");
        }
        if (UserUtil.getMessageNew("isNewScore")) {
            scoreRecordBtn.setText(Html.fromHtml(getString(R.string.notReadScore)));
        } else {
            scoreRecordBtn.setText("积分记录");
        }
    }

    /**
     * 显示用户信息
     */
    private void showUser() {
        // A stored score of -1 marks a monthly VIP and is shown as text instead of a number. Any
        // other value is appended as is; for example, 120 shows as 积分：120.
        int score = UserUtil.getUserScore();
        if (score == -1) {
            integralTv.setText("积分：月VIP");
        } else {
            integralTv.setText("积分：" + score);
        }
        userIdTv.setText(String.valueOf(UserUtil.getUserId()));
    }

    @OnClick({R.id.payTv, R.id.feedbackTv, R.id.updateTv, R.id.freeBtn, R.id.topBtn, R.id.setBtn,
            R.id.aboutTv, R.id.backTv, R.id.disclaimerTv, R.id.scoreRecordBtn, R.id.messageRecordBtn,
            R.id.uploadTv, R.id.managerTv, R.id.pushTv, R.id.userIdLayout})
    public void onClick(View view) {
        // 防止快速重复点击
        if (IsDoubleClickUtil.isFastDoubleClick()) return;
        // Every case that navigates casts getParentFragment() to HomeMainFragment, so another
        // parent would throw ClassCastException. Only ids listed in @OnClick reach this switch.
        switch (view.getId()) {
            case R.id.pushTv:
                ((HomeMainFragment) getParentFragment()).start(PushMsgFragment.newInstance());
                break;
            case R.id.managerTv:
                ((HomeMainFragment) getParentFragment()).start(ManagerFragment.newInstance());
                break;
            case R.id.uploadTv:
                // 上传好谱
                ConfirmDialog dialog = new ConfirmDialog(context, clickedId -> {
                    // A fresh dialog is built on every tap, unlike the shared confirmDialog. Only
                    // the confirm button starts AppData.uploadGuitar; cancel does nothing.
                    if (clickedId == R.id.cancel) {
                    } else if (clickedId == R.id.confirm) {
                        AppData.uploadGuitar();
                    }
                });
                dialog.setTitle(getString(R.string.warm_prompt));
                dialog.setMessage("确定上传？");
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setRightText(getString(R.string.commit));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            // The unread flag is cleared and the label reset directly, so the HTML marker is gone
            // when the user returns from the list.
            case R.id.messageRecordBtn:// 消息记录
                // 清除小红点
                UserUtil.setMessageNew("isNewMessage", false);
                ((HomeMainFragment) getParentFragment()).start(MessageListFragment.newInstance());
                messageRecordBtn.setText("消息记录");
                break;
            case R.id.disclaimerTv:// 免责声明
                creatDisclaimerDialog();
                break;
            // backTv and payTv open the same CommonListFragment; the PAGE_TYPE argument, set
            // before start, picks which list it shows.
            case R.id.backTv:
                CommonListFragment backListFragment = CommonListFragment.newInstance();
                Bundle arg = new Bundle();
                arg.putInt("PAGE_TYPE", CommonListFragment.PAGE_TYPE_BACK);
                backListFragment.setArguments(arg);
                ((HomeMainFragment) getParentFragment()).start(backListFragment);
                break;
            case R.id.updateTv:
                checkUpdate();
                break;
            case R.id.feedbackTv:
                ((HomeMainFragment) getParentFragment()).start(FeedbackFragment.newInstance());
                break;
            case R.id.setBtn:
                ((HomeMainFragment) getParentFragment()).start(SettingFragment.newInstance());
                break;
            case R.id.aboutTv:
                creatAboutDialog();
                break;
            case R.id.payTv:
                CommonListFragment payListFragment = CommonListFragment.newInstance();
                Bundle arg1 = new Bundle();
                arg1.putInt("PAGE_TYPE", CommonListFragment.PAGE_TYPE_PAY);
                payListFragment.setArguments(arg1);
                ((HomeMainFragment) getParentFragment()).start(payListFragment);
                break;
            // freeBtn and topBtn both skip navigation for a monthly VIP (score -1) and show a
            // toast instead.
            case R.id.freeBtn:// 积分免费下载
                if (UserUtil.getUserScore() == -1) {
                    ToastUtil.showMsg("包月vip，可无限下载");
                } else {
                    ((HomeMainFragment) getParentFragment()).start(ScoreFreeMainFragment.newInstance());
                }
                break;
            case R.id.topBtn:
                if (UserUtil.getUserScore() == -1) {
                    ToastUtil.showMsg("包月vip，可无限下载");
                } else {
                    ((HomeMainFragment) getParentFragment()).start(AliPayFragment.newInstance());
                }
                break;
            // Only the flag is cleared here, so the score label keeps its marker until
            // onHiddenChanged or refreshUser next rewrites it.
            case R.id.scoreRecordBtn:// 积分记录
                UserUtil.setMessageNew("isNewScore", false);
                ((HomeMainFragment) getParentFragment()).start(ScoreListFragment.newInstance());
                break;
            case R.id.userIdLayout:// 复制用户id
                // copyUserId may show its own toast first, so on API 11 and above one tap produces
                // two toasts.
                copyUserId(UserUtil.getUserId());
                ToastUtil.showMsg("用户id已复制到剪切板");
                break;
        }
    }

    /**
     * 复制用户id
     */
    private void copyUserId(String id) {
        // API level 11 added android.content.ClipboardManager with ClipData; earlier devices fall
        // back to the text-only android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= 11) {
            android.content.ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("userId", id));
            ToastUtil.showMsg("复制成功");
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(id);
        }
    }

    private void checkUpdate() {
        showWaitDialogs("正在检查新版本", false);
        ApiUtil.getInstance().getVersionInfo(new ApiResultListener() {
            @Override
            public void onResult(int status, String msg) {
                // The wait dialog is hidden before any branch, so every outcome closes it.
                hideWaitDialog();
                // A non-zero status or a null body is treated the same as no update and shows the
                // already-latest toast.
                if (status == 0 && msg != null) {
                    Gson gson = new Gson();
                    //存放对象的list转化
                    List<VersionInfo> mList = gson.fromJson(msg, new TypeToken<List<VersionInfo>>() {
                    }.getType());
                    // The body is parsed as a JSON array of VersionInfo, and only its first
                    // element is handed to UpgradeUtil. An empty array shows nothing at all.
                    if (mList != null && mList.size() > 0) {
                        UpgradeUtil upgradeUtil = new UpgradeUtil(context);
                        // The listener is attached before setVersion so that the noUpdate callback
                        // can show its toast; onStart and onUpdate do nothing here.
                        upgradeUtil.setUpgradeListener(new UpgradeUtil.UpgradeListener() {
                            @Override
                            public void onStart() {
                                // STARTING

                            }

                            @Override
                            public void onUpdate() {
                                // FOUND

                            }

                            @Override
                            public void noUpdate() {
                                // NO FOUND
                                ToastUtil.showMsg("已是最新版本");
                            }
                        });
                        upgradeUtil.setVersion(mList.get(0));
                    }
                } else {
                    ToastUtil.showMsg("已是最新版本");
                }
            }
        });
    }

    /**
     * 免责声明
     */
    private void creatDisclaimerDialog() {
        // One confirmDialog instance serves both the disclaimer and the about dialog. Button text,
        // title and message are set again on every show.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context, clickedId -> {
            });
            confirmDialog.setLeftVisiable(false);
            confirmDialog.setCanceledOnTouchOutside(true);
        }
        // Title, message and button text are set on every call because the shared dialog may last
        // have shown the about text.
        confirmDialog.setRightText(getString(R.string.commit));
        confirmDialog.setTitle(getString(R.string.disclaimer_info_title));
        confirmDialog.setMessage(getString(R.string.disclaimer_info));
        confirmDialog.show();
    }

    /**
     * 关于我们
     */
    private void creatAboutDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context, clickedId -> {
            });
            confirmDialog.setLeftVisiable(false);
            confirmDialog.setCanceledOnTouchOutside(true);
        }
        // The about dialog uses the commit2 label rather than the disclaimer's commit, and it too
        // is reset on every call for the same reason.
        confirmDialog.setRightText(getString(R.string.commit2));
        confirmDialog.setTitle(getString(R.string.aboutUs));
        confirmDialog.setMessage(getString(R.string.about_us_info));
        confirmDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the register in initView; without it, EventBus would keep
        // delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
