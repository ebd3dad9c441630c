/*
 * Admin form that sends the typed message to the typed user id through ApiUtil and shows a wait
 * dialog meanwhile. A zero result closes the screen with a success toast. Any other result keeps
 * the form open and shows the returned message with the code.
 */
package com.fenvolin.metronome.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.ToastUtil;

/**
 * Admin screen: pushes a message to one user, or to everyone when the user id is left empty.
 */
public class PushMsgFragment extends BaseFragment {

    private EditText userIdEdit;
    private EditText msgEdit;

    public static PushMsgFragment newInstance() {
        return new PushMsgFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_push_msg;
    }

    @Override
    protected void initView(View view) {
        getWeightToolbar().setTitle("推送消息");
        userIdEdit = view.findViewById(R.id.userIdEdit);
        msgEdit = view.findViewById(R.id.msgEdit);
        // Both fields are trimmed, so an id of only spaces counts as empty.
        view.findViewById(R.id.sendBtn).setOnClickListener(v ->
                pushMsg(userIdEdit.getText().toString().trim(), msgEdit.getText().toString().trim()));
    }

    @Override
    protected void onFirstLoadData() {

    }

    private void pushMsg(String id, String msg) {
        // Hidden again in the callback whatever the result.
        showWaitDialogs("发送通知消息", true);
        // An empty id is passed to pushMessage as null, which pushes to every user.
        if (TextUtils.isEmpty(id)) {
            id = null;
        }
        ApiUtil.getInstance().pushMessage(id, msg, new ApiResultListener() {
            // msg in this callback is the reply text and shadows the message that was sent.
            @Override
            public void onResult(int result, String msg) {
                hideWaitDialog();
                if (result == 0) {
                    ToastUtil.showMsg("推送成功");
                    // pop() leaves the form only on success, so a failed push can be retried with
                    // the same input.
                    pop();
                } else {
                    ToastUtil.showMsg(msg + "(推送失败：" + result + ")");
                }
            }
        });
    }
}
