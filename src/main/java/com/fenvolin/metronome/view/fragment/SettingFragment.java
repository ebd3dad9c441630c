/*
 * Shows a spinner of video quality names from a string-array resource and stores the chosen
 * position as the "videoQuality" int in SharedPreferences. initView attaches the listener and then
 * restores the saved position, defaulting to 0.
 */
package com.fenvolin.metronome.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.List;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.spinner)
    Spinner spinner;
    SharedPreferencesUtil sharedPreferencesUtil;
    private List<String> videoQuality;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    protected void initView(View view) {
        sharedPreferencesUtil = new SharedPreferencesUtil();
        videoQuality = Arrays.asList(context.getResources().getStringArray(R.array.video_quality));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.item_video_qualty_spinner, videoQuality);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the position index, not the label, so reordering the string array changes
                // what saved values mean.
                sharedPreferencesUtil.setInt("videoQuality", i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Runs after the listener is attached, so restoring the selection can trigger
        // onItemSelected, which only writes the same index back.
        initData();
    }

    private void initData() {
        // A missing preference selects the first entry.
        int select = sharedPreferencesUtil.getInt("videoQuality", 0);
        spinner.setSelection(select);
    }

    @OnClick({R.id.back_btn_wrapper})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_wrapper:
                break;
        }
    }

}
