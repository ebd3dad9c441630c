/*
 * Shows a modal loading indicator. The constructor inflates the layout with a transparent dialog
 * style and sets or hides the message view, and show() starts the spinner animation each time
 * before the dialog appears.
 */
package com.fenvolin.metronome.view.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.metronome.R;

/**
 * Loading框
 */

public class LoadingDialog extends Dialog{


    private View view;
    private ImageView img;


    /**
     * A null msg hides the message view; any other value is set as its text.
     */
    public LoadingDialog(Context context, String msg) {
        super(context, R.style.TransDialog);
        view = View.inflate(context, R.layout.dialog_loading, null);
        img = view.findViewById(R.id.progress);
        findView(msg);
        setContentView(view);
    }

    private void findView(String msg) {
        if(msg == null){
            view.findViewById(R.id.info).setVisibility(View.GONE);
        }else{
            TextView tx = view.findViewById(R.id.info);
            tx.setText(msg);
        }
    }

    public void setText(String text){
        if(text == null){
            view.findViewById(R.id.info).setVisibility(View.GONE);
        }else{
            TextView tx = view.findViewById(R.id.info);
            tx.setText(text);
        }
    }

    @Override
    public void show() {
        // The animation is reloaded and restarted on every call, so a dialog shown again after
        // dismissal spins anew.
        if (img != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.load_progress_anim);
            img.startAnimation(animation);
        }
        super.show();
    }
}
