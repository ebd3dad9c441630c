/*
 * Lets the user enter another user's ID to claim a one-time 100-point bonus that credits both
 * accounts. onCommit validates the input and throttles attempts through a 30-second cache window.
 * It then looks the ID up with getUser, and only if that succeeds adds 100 to the current user and
 * saves it with editUser2. After that save succeeds it sets the "freeCodeKey" flag, records the
 * points locally, posts RefreshUser, and then credits the other user and sends them a push
 * message. isGetScore reads the same flag to lock the button, both when the view is built and
 * after a claim.
 */
package com.fenvolin.metronome.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class ScoreFreeCodeFragment extends BaseFragment {

    @BindView(R.id.codeEdit)
    EditText codeEdit;
    @BindView(R.id.commitBtn)
    Button commitBtn;

    public static ScoreFreeCodeFragment newInstance() {
        return new ScoreFreeCodeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_score_free_code;
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);

        isGetScore();
    }

    /**
     * Sets the button from the locally stored "freeCodeKey" flag: disabled with a completed label
     * once claimed, enabled otherwise.
     */
    private void isGetScore() {
        boolean t = UserUtil.getIsFreeScore("freeCodeKey");
        if (t) {
            commitBtn.setEnabled(false);
            commitBtn.setText("已完成");
        } else {
            commitBtn.setEnabled(true);
            commitBtn.setText("确定");
        }
    }

    /**
     * Both the button and the root layout hide the soft keyboard; only the button goes on to
     * submit.
     */
    @OnClick({R.id.commitBtn, R.id.rootView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commitBtn:
                hideSoftInput();
                onCommit();
                break;
            case R.id.rootView:
                hideSoftInput();
                break;
        }
    }

    private void onCommit() {
        // getEditValue trims first, so input made only of spaces also stops here.
        if (TextUtils.isEmpty(getEditValue())) {
            ToastUtil.showMsg("请输入邀请用户ID");
            return;
        }
        // Rejects the user's own ID and any ID shorter than 8 characters (for example "1234567",
        // which has 7), then clears the field.
        if (getEditValue().equals(UserUtil.getUserId()) || getEditValue().length() < 8) {
            ToastUtil.showMsg("对方ID无效");
            codeEdit.setText("");
        } else {
            // A true result from isCacheTime for this key with a 30 000 ms span refuses the
            // attempt before any network call is made.
            boolean t = CommonUtil.isCacheTime("ACHE_CODE_UPDATE",  30 * 1000);
            if (t){
                ToastUtil.showMsg("每次尝试需要等待间隔30秒");
                return;
            }
            // The wait dialog opened here is closed either in the not-found branch or at the start
            // of the editUser2 callback.
            showWaitDialogs("请稍等", false);
            // The same userMode object is reused later to credit the other user, with 100 added to
            // whatever score it holds at that point.
            user userMode = new user();
            userMode.setId(getEditValue());

            ApiUtil.getInstance().getUser(userMode, new ApiResultListener() {
                @Override
                public void onResult(int result, String msg) {
                    if (result == 0) {
                        // 相加
                        user u = UserUtil.getUser();
                        // The new total comes from the cached user, so a score of 250 becomes 350;
                        // local storage gets this value only after the server accepts it.
                        int score = u.getUserScore() + 100;
                        u.setFreeCode(true);
                        u.setUserScore(score);
                        // 修改自己
                        ApiUtil.getInstance().editUser2(u, new ApiResultListener() {
                            @Override
                            public void onResult(int result, String msg) {
                                hideWaitDialog();
                                // On failure nothing is changed locally, so the flag stays unset
                                // and the user can try again once the throttle window allows it.
                                if (result != 0) {
                                    ToastUtil.showMsg("请稍后再试");
                                    return;
                                }
                                UserUtil.setMessageNew("isNewScore", true);
                                UserUtil.setIsFreeScore("freeCodeKey", true);
                                // The flag is set just before this call, so the button switches to
                                // its completed state at once.
                                isGetScore();
                                // 本地记录
                                UserUtil.setUserScore(score);
                                // Adds a +100 row to the local score history, stamped with the
                                // current time.
                                new DbSQLHandle(context).addScoreRecord(new ScoreBean(100, "邀请赠送", CommonUtil.getYMDHMS(System.currentTimeMillis())));
                                EventBus.getDefault().post(new EventClass.RefreshUser());
                                ToastUtil.showMsg("已赠送100积分");
                                codeEdit.setText("");
                                // 修改对方，仅在自己已领取后
                                userMode.setUserScore(userMode.getUserScore() + 100);
                                editScore(userMode);
                            }
                        });
                    } else {
                        hideWaitDialog();
                        codeEdit.setText("");
                        ToastUtil.showMsg("不存在该用户");
                    }
                }
            });
        }
    }

    /**
     * Trimmed input text, read again by each check in onCommit.
     */
    private String getEditValue() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * Saves the other user with the raised score and sends them a push notice only if the save
     * returns 0; a failed save is not reported.
     */
    private void editScore(user user) {
        ApiUtil.getInstance().editUser2(user, new ApiResultListener() {
            @Override
            public void onResult(int result, String msg) {
                if (result == 0) {
                    pushMsg(user.getId(), "您邀请了新用户，赠送100积分已到账");
                }
            }
        });
    }

    /**
     * Turns an empty ID into null before calling pushMessage; the callback ignores the result.
     */
    private void pushMsg(String user, String msg) {
        user = TextUtils.isEmpty(user) ? null : user;
        ApiUtil.getInstance().pushMessage(user, msg, new ApiResultListener() {
            @Override
            public void onResult(int result, String msg) {

            }
        });
    }
}
