/*
 * Shows the three free-points pages (store rating, group code, invite ID) as tabs over a
 * ViewPager, with a help dialog on the toolbar. initView builds the help button and the tabs.
 * onActivityCreated then fills listFragment, reusing child fragments that the child
 * FragmentManager already holds, and sets an adapter that serves pages straight from that array.
 */
package com.fenvolin.metronome.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.GuitarData;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.weight.WeightToolbar;

public class ScoreFreeMainFragment extends BaseFragment {


    @BindView(R.id.mWeightToolbar)
    WeightToolbar mWeightToolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * titles sets both the tab count and the adapter's page count, and listFragment is sized to
     * match, so a new page needs a title and a fragment at the same index.
     */
    private String[] titles = new String[]{"应用评价", "官方Q群", "推荐好友"};
    private BaseFragment[] listFragment = new BaseFragment[titles.length];

    public static ScoreFreeMainFragment newInstance() {
        return new ScoreFreeMainFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_score_free_main;
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    protected void initView(View view) {

        // The help icon opens a confirm dialog that shows only its right button and closes on an
        // outside touch; its result callback does nothing.
        getWeightToolbar().setMenuImg(R.mipmap.icon_why).setOnClickListener(view1 -> {
            ConfirmDialog cd = new ConfirmDialog(context, result -> {

            });
            cd.setRightText(getString(R.string.commit));
            cd.setLeftVisiable(false);
            cd.setCanceledOnTouchOutside(true);
            cd.setTitle(getString(R.string.warm_prompt));
            cd.setMessage(getString(R.string.free_code_how));
            cd.show();
        });


        // Tab labels follow titles in the same order as the adapter's pages.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));

        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 2 keeps every page alive from any position, so each page
        // keeps its view and state while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initFragment();

    }

    /**
     * The recommend fragment serves as the marker: if the child manager already holds it, all
     * three are looked up instead of created, so restored pages are not duplicated.
     */
    private void initFragment() {
        BaseFragment baseFragment = findChildFragment(ScoreFreeRecommendFragment.class);
        if (baseFragment == null) {

            listFragment[0] = ScoreFreeRecommendFragment.newInstance();
            listFragment[1] = ScoreFreeQQFragment.newInstance();
            listFragment[2] = ScoreFreeCodeFragment.newInstance();

        } else {

            listFragment[0] = baseFragment;
            listFragment[1] = findChildFragment(ScoreFreeQQFragment.class);
            listFragment[2] = findChildFragment(ScoreFreeCodeFragment.class);
        }

        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new GuitarTypeFragmentAdapter(getChildFragmentManager(), titles));
    }

    @Override
    public void onDestroy() {
        // Calls onDestroy on the GuitarData singleton before this fragment's own teardown.
        GuitarData.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * getItem returns the prebuilt fragments by position, for positions 0 to titles.length - 1.
     */
    public class GuitarTypeFragmentAdapter extends FragmentPagerAdapter {

        String[] mTitles;

        public GuitarTypeFragmentAdapter(FragmentManager fm, String... titles) {
            super(fm);
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragment[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
