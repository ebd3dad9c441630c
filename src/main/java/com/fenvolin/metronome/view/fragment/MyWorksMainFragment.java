/*
 * Hosts two child tabs, recordings and videos, in a ViewPager linked to a TabLayout. The child
 * fragments are created once, or picked up again from the child fragment manager after a restore,
 * and handed out by an adapter that only returns them. currPosition remembers the wanted tab so
 * setCurrTab works both before and after the pager has its adapter.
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

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;

/**
 * My works: tab 0 the audio recordings, tab 1 the videos.
 */
public class MyWorksMainFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public int currPosition;

    /**
     * The number of titles fixes the page count and sizes listFragment, while initFragment fills
     * indexes 0 and 1 by hand, so both must change together.
     */
    private String[] titles = new String[]{"我的作品", "我的视频"};
    private BaseFragment[] listFragment = new BaseFragment[titles.length];

    public static MyWorksMainFragment newInstance() {
        return new MyWorksMainFragment();
    }

    /**
     * Callers set the tab right after start(), usually before the adapter is set, which then
     * applies it. If the pager is already set up, the tab changes at once.
     */
    public void setCurrTab(int pos) {
        currPosition = pos;
        // Before initFragment sets the adapter only the value is stored; initFragment applies it.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(currPosition);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_guitar_main;
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    protected void initView(View view) {
        getWeightToolbar().setTitle("我的作品");
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // Tabs are built from the adapter's page titles once the adapter is set.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on initView having already run, so viewPager exists here.
        initFragment();
    }

    private void initFragment() {
        // Finding a child means the tabs were restored, so they are reused instead of created
        // again.
        BaseFragment fragment = findChildFragment(RecordListFragment.class);
        if (fragment == null) {
            listFragment[0] = RecordListFragment.newInstance();
            listFragment[1] = RecordVideoListFragment.newInstance();
        } else {
            listFragment[0] = fragment;
            // Assumes that when the recording list was restored, the video list was restored too.
            listFragment[1] = findChildFragment(RecordVideoListFragment.class);
        }

        // The child manager makes the pages live and be restored together with this fragment.
        viewPager.setAdapter(new WorksFragmentAdapter(getChildFragmentManager(), titles));
        viewPager.setCurrentItem(currPosition);
    }

    public class WorksFragmentAdapter extends FragmentPagerAdapter {
        String[] mTitles;

        public WorksFragmentAdapter(FragmentManager fm, String... titles) {
            super(fm);
            this.mTitles = titles;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt instance; FragmentPagerAdapter asks only for pages it has not
            // already added.
            return listFragment[i];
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
