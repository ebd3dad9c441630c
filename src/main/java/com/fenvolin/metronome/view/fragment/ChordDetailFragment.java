/*
 * Adds a help icon to the toolbar that opens a single-button confirm dialog with a usage message.
 * The dialog's callback is empty, so confirming has no further effect.
 */
package com.fenvolin.metronome.view.fragment;

import android.view.View;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;

public class ChordDetailFragment extends BaseFragment {

    public static ChordDetailFragment newInstance() {
        return new ChordDetailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chord_detail;
    }

    @Override
    protected void onFirstLoadData() {

    }


    @Override
    protected void initView(View root) {
        getWeightToolbar().setMenuImg(R.mipmap.icon_why).setOnClickListener(view -> {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, confirmed -> {

            });
            confirmDialog.setRightText(getString(R.string.commit));
            // The left button is hidden, leaving only the confirm button, and a tap outside the
            // dialog also dismisses it.
            confirmDialog.setLeftVisiable(false);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.setTitle(getString(R.string.warm_prompt));
            confirmDialog.setMessage(getString(R.string.chord_how));
            confirmDialog.show();
        });
    }
}
