/*
 * Shows a tools screen whose buttons open other pages through the parent HomeMainFragment; onClick
 * reads the clicked view's id and starts the metronome, chord or web page fragment.
 */
package com.fenvolin.metronome.view.fragment;

import android.view.View;

import butterknife.OnClick;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.bean.WebViewBean;
import com.fenvolin.metronome.view.fragment.home.HomeMainFragment;

public class ToolsFragment extends BaseFragment {

    public static ToolsFragment newInstance(){
        return new ToolsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tools;
    }

    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);
    }


    @Override
    protected void onFirstLoadData() {

    }

    @OnClick({R.id.guitarTun,R.id.guitarBear, R.id.usedChordBtn, R.id.guitarLearnBtn} )
    public void onClick(View view){
        // Each handled branch casts getParentFragment() to HomeMainFragment, so this fragment must
        // be hosted as a child of one or the click throws ClassCastException.
        switch (view.getId()){
            case R.id.guitarTun:
                break;
            case R.id.guitarBear:
                //打开节拍器页面
                ((HomeMainFragment) getParentFragment()).startBrotherFragment(MetronomeFragment.newInstance());
                break;
            case R.id.usedChordBtn:
                //打开和弦页面
                ((HomeMainFragment) getParentFragment()).start(ChordDetailFragment.newInstance());
                break;
            case R.id.guitarLearnBtn:
                //打开吉他学习资料网页
                ((HomeMainFragment) getParentFragment()).start(WebFragment.newInstance(new WebViewBean("吉他学习资料", "https://jingyan.baidu.com/article/bad08e1ef4d3f109c9512158.html")));
                break;
        }
    }


}
