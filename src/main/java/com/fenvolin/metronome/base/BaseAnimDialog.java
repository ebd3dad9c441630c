package com.fenvolin.metronome.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

/**
 * Base for the app's dialogs. The constructor inflates the subclass view, sets it as content,
 * binds it and calls initView, all before the subclass constructor goes on, so bound views are
 * usable right after super(context).
 */
public abstract class BaseAnimDialog extends Dialog {

    public BaseAnimDialog(Context context) {
        super(context);
        // No title bar; the layout draws its own background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = setView();
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ButterKnife.bind(this, view);
        initView(view);
    }

    /**
     * 返回dialog的布局
     */
    protected abstract View setView();

    /**
     * 初始化控件
     */
    protected abstract void initView(View view);
}
