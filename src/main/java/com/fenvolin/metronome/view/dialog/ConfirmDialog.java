/*
 * Builds a two-button confirmation dialog on top of BaseAnimDialog. setView() inflates the layout
 * and keeps it in dialogView, and initView() looks up the title, message, checkbox and buttons and
 * routes both button clicks to onClick. The chainable setters then fill in text and visibility,
 * and onClick reports the choice through whichever of the two listener interfaces was passed in.
 * The setters dereference views found in initView, so they only work once initView has run.
 */
package com.fenvolin.metronome.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.app.MyApp;
import com.fenvolin.metronome.base.BaseAnimDialog;
import com.fenvolin.metronome.util.UserUtil;

/**
 * 确认dialog
 */
public class ConfirmDialog extends BaseAnimDialog implements View.OnClickListener {

    private TextView title, message;
    private View cancel, line;
    private OnConfirm onConfirm;
    private OnItemConfirm onItemConfirm;
    private CheckBox pushBox;
    private View dialogView;
    /**
     * When false, the confirm button reports its click but leaves the dialog open; the cancel
     * button dismisses either way.
     */
    private boolean needClosed = true;
    private Button mConfirm;

    public ConfirmDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    public ConfirmDialog(Context context, OnConfirm onConfirm) {
        super(context);
        this.onConfirm = onConfirm;
        setCancelable(true);
    }

    /**
     * Unlike the other two constructors, this one makes the dialog non-cancelable, so the back key
     * does not close it.
     */
    public ConfirmDialog(Context context, OnItemConfirm onItemConfirm) {
        super(context);
        this.onItemConfirm = onItemConfirm;
        setCancelable(false);
    }

    /**
     * 积分不足对话框
     */
    public void initIntegralDialog() {
        setTitle(MyApp.getContext().getString(R.string.warm_prompt));
        // The score is appended as plain text after the string resource, e.g. a score of 30 ends
        // the message with 当前积分:30.
        setMessage(MyApp.getContext().getString(R.string.integral_enough) + "当前积分:" + UserUtil.getUserScore());
        setLeftText(MyApp.getContext().getString(R.string.cancel));
        setRightText(MyApp.getContext().getString(R.string.topup));
        setCanceledOnTouchOutside(true);
    }

    /**
     * 下载所需积分对话框
     */
    public void initDownIntegralDialog() {
        setTitle(MyApp.getContext().getString(R.string.warm_prompt));
        // The current score and the literal 100 fill the two format arguments of the integral_info
        // resource.
        setMessage(MyApp.getContext()
                .getString(R.string.integral_info, UserUtil.getUserScore(), 100));
        setLeftText(MyApp.getContext().getString(R.string.cancel));
        setRightText(MyApp.getContext().getString(R.string.download));
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected View setView() {
        dialogView = View.inflate(getContext(), R.layout.dialog_confirm, null);
        return dialogView;
    }

    @Override
    protected void initView(View view) {

        title = view.findViewById(R.id.dialogTitle);
        message = view.findViewById(R.id.dialogMessage);
        pushBox = view.findViewById(R.id.pushBox);
        cancel = view.findViewById(R.id.cancel);
        line = view.findViewById(R.id.line);
        cancel.setOnClickListener(this);

        view.findViewById(R.id.confirm).setOnClickListener(this);
        setContentView(view);
    }

    public ConfirmDialog setTitle(String str) {

        title.setText(str);
        return this;
    }

    public ConfirmDialog setNoTitle(boolean noTitle) {
        title.setVisibility(noTitle ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String str) {
        message.setText(str);
        return this;
    }

    public ConfirmDialog setLeftText(String str) {
        ((TextView) dialogView.findViewById(R.id.cancel)).setText(str);
        return this;
    }

    public ConfirmDialog setRightText(String str) {
        ((TextView) dialogView.findViewById(R.id.confirm)).setText(str);
        return this;
    }

    /**
     * Hides or shows the cancel button together with the divider line next to it, leaving only the
     * confirm button when false.
     */
    public ConfirmDialog setLeftVisiable(boolean flag) {
        dialogView.findViewById(R.id.cancel).setVisibility(flag ? View.VISIBLE : View.GONE);
        dialogView.findViewById(R.id.line).setVisibility(flag ? View.VISIBLE : View.GONE);
        return this;
    }


    public void checkBoxVisiable(int visiblity) {
        pushBox.setVisibility(visiblity);
    }

    /**
     * Reads the checkbox state; the box's visibility is set separately through checkBoxVisiable,
     * which takes a View visibility constant.
     */
    public boolean getBox() {
        return pushBox.isChecked();
    }

    public void setClosedEnable(boolean needClosed) {

        this.needClosed = needClosed;
    }

    /**
     * Cancel passes its view id to onItemConfirm only. Confirm calls onConfirm first, then
     * onItemConfirm with the confirm id, and dismisses only when needClosed is true.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel:
                if (onItemConfirm != null) {
                    onItemConfirm.onClick(v.getId());
                }
                dismiss();
                break;

            case R.id.confirm:
                if (onConfirm != null) {
                    onConfirm.onConfirm();
                }
                if (onItemConfirm != null) {
                    onItemConfirm.onClick(v.getId());
                }
                if (needClosed) {
                    dismiss();
                }
                break;
        }
    }

    public interface OnConfirm {

        void onConfirm();
    }

    public interface OnItemConfirm {

        void onClick(int id);
    }
}
