/*
 * Lets the user type feedback, pick a category from a radio group and submit it. A text watcher
 * keeps the commit button enabled only while the trimmed text is non-empty. The click handler
 * checks the text again and, for one fixed input, enables manager mode through UserUtil instead of
 * submitting; any other text goes to commit, which posts the feedback and leaves the page on
 * success. Tapping the root view hides the keyboard.
 */
package com.fenvolin.metronome.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.feedback;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;

public class FeedbackFragment extends BaseFragment {
    @BindView(R.id.commitBtn)
    Button commitBtn;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView(View view) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty here, so the button stays disabled until a
                // visible character is typed.
                if (editText.getText().toString().trim().length() == 0) {
                    commitBtn.setEnabled(false);
                } else {
                    commitBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onFirstLoadData() {

    }

    @OnClick({R.id.commitBtn, R.id.rootView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commitBtn:
                // This check uses the untrimmed length, unlike the watcher.
                if (editText.getText().toString().length() == 0) {
                    ToastUtil.showMsg("请输入意见反馈");
                } else {
                    //输入特定口令时解锁管理员模式，不提交反馈
                    if (editText.getText().toString().equals("张三最帅*")) {
                        // No feedback is sent and the page stays open after this branch.
                        UserUtil.setManager(true);
                        ToastUtil.showMsg("已解锁管理员模式");
                    } else {
                        commit();
                    }
                }
                break;
            case R.id.rootView:
                hideSoftInput();
                break;
        }
    }

    private void commit() {
        // The wait dialog is shown as cancelable (true).
        showWaitDialogs(R.string.waiting, true);
        feedback feedback = new feedback();
        feedback.setUserId(UserUtil.getUserId());
        feedback.setValue(editText.getText().toString().trim());
        // The type is the index of the checked button among radioGroup's children. With none
        // checked the id is -1 (View.NO_ID), findViewById returns null, and indexOfChild(null)
        // gives -1.
        feedback.setType(radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())));
        ApiUtil.getInstance().addFeedback(feedback, new ApiResultListener() {
            @Override
            public void onResult(int i, String result) {
                hideWaitDialog();
                // On failure the page stays open with the text kept, so the user can retry.
                if (i == 0) {
                    ToastUtil.showMsg("提交成功，我们会认真对待");
                    pop();
                } else {
                    ToastUtil.showMsg(result + "(提交失败：" + i + ")");
                }
            }
        });
    }
}
