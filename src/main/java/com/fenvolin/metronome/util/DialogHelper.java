/*
 * Builds informational dialogs from string resources: each public method passes a title and body
 * to one shared builder, which configures a ConfirmDialog and shows it at once.
 */
package com.fenvolin.metronome.util;

import android.content.Context;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;

/**
 * 常用提示对话框 (one button, closed by the button or an outside touch)
 */
public class DialogHelper {

    /**
     * 隐私协议
     */
    public static ConfirmDialog creatPrivateDialog(Context context) {
        return showInfoDialog(context, context.getString(R.string.private_agreement_title),
                context.getString(R.string.private_info));
    }

    /**
     * 关于我们
     */
    public static ConfirmDialog creatAboutDialog(Context context) {
        return showInfoDialog(context, context.getString(R.string.aboutUs),
                context.getString(R.string.about_us_info));
    }

    private static ConfirmDialog showInfoDialog(Context context, String title, String message) {
        // The empty listener gives a click no effect beyond what ConfirmDialog does by itself.
        ConfirmDialog dialog = new ConfirmDialog(context, clickedId -> {
        });
        dialog.setRightText(context.getString(R.string.commit));
        // Hiding the left button leaves the confirm text on the right as the only button.
        dialog.setLeftVisiable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The dialog is shown before it is returned, so callers must not call show() again; they
        // may keep it to dismiss it.
        dialog.show();
        return dialog;
    }
}
