/*
 * Grants a one-time 100-point bonus for entering a group code and offers a button that opens a
 * group-join link in an external app. onCommit checks the typed code against a fixed literal and
 * skips users whose score is -1. Otherwise it raises the score and saves it with editUser. After
 * the save succeeds it sets the "freeQQKey" flag, updates the local score and history, and posts
 * RefreshUser. isGetScore reads the same flag to lock the button.
 */
package com.fenvolin.metronome.view.fragment;

import android.content.Intent;
import android.net.Uri;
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

public class ScoreFreeQQFragment extends BaseFragment {

    @BindView(R.id.codeEdit)
    EditText codeEdit;
    @BindView(R.id.commitBtn)
    Button commitBtn;

    public static ScoreFreeQQFragment newInstance() {
        return new ScoreFreeQQFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_score_free_qq;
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
     * Sets the button from the "freeQQKey" flag, in the same way as the invite-code page.
     */
    private void isGetScore() {
        boolean t = UserUtil.getIsFreeScore("freeQQKey");
        if (t) {
            commitBtn.setEnabled(false);
            commitBtn.setText("已完成");
        } else {
            commitBtn.setEnabled(true);
            commitBtn.setText("确定");
        }
    }

    @OnClick({R.id.commitBtn, R.id.goQqBtn, R.id.rootView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commitBtn:
                hideSoftInput();
                onCommit();
                break;
            case R.id.goQqBtn:
                // Passes a fixed key, which joinQQGroup appends to the join URI.
                joinQQGroup("ntSBHiDtkwA97D81WpbRlvLpH71TGXzS");
                break;
            case R.id.rootView:
                hideSoftInput();
                break;
        }
    }

    /**
     * Builds a deep-link intent. Any exception from startActivity, such as no installed app
     * handling the scheme, is caught; a toast is shown and false returned. onClick ignores the
     * return value.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtil.showMsg("未安装手机QQ或安装的版本不支持");
            return false;
        }
    }

    private void onCommit() {
        // Requires an exact match after trimming; any other input clears the field.
        if (!getEditValue().equals("hh1234")) {
            codeEdit.setText("");
            ToastUtil.showMsg("赠送码错误！");
            return;
        }
        showWaitDialogs("请稍等...", false);
        user u = UserUtil.getUser();
        // Computed before the -1 check but used only in the else branch.
        int score = u.getUserScore() + 100;
        // A score of -1 marks a VIP per the toast: no points are added and the wait dialog closes
        // right away.
        if (u.getUserScore() == -1) {
            hideWaitDialog();
            codeEdit.setText("");
            ToastUtil.showMsg("VIP用户可无限下载");
        } else {
            // The score and group flag are set on u before saving; the local flag and stored score
            // change only when the server returns 0.
            u.setUserScore(score);
            u.setFreeQQ(true);
            ApiUtil.getInstance().editUser(u, new ApiResultListener() {
                @Override
                public void onResult(int result, String msg) {
                    hideWaitDialog();
                    if (result == 0) {
                        UserUtil.setMessageNew("isNewScore", true);
                        UserUtil.setIsFreeScore("freeQQKey", true);
                        isGetScore();
                        // 本地记录
                        UserUtil.setUserScore(score);
                        new DbSQLHandle(context).addScoreRecord(new ScoreBean(100, "加群赠送", CommonUtil.getYMDHMS(System.currentTimeMillis())));
                        EventBus.getDefault().post(new EventClass.RefreshUser());
                        ToastUtil.showMsg("已赠送100积分");
                        codeEdit.setText("");
                    } else {
                        ToastUtil.showMsg("请稍后再试");
                    }
                }
            });
        }

    }

    /**
     * Trimmed input text, used by the code check.
     */
    private String getEditValue() {
        return codeEdit.getText().toString().trim();
    }
}
