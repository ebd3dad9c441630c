/*
 * Hosts five guitar-list tabs in a ViewPager and loads the guitar list they all read before
 * attaching the pager adapter. The list comes from the SharedPreferences cache, or from the
 * network when the cache is empty. Either way onFilter marks which guitars are already downloaded,
 * and the list is stored in the GuitarData singleton. Only then is the adapter set on the UI
 * thread and the saved tab selected. The child fragments are built in onActivityCreated into
 * listFragment, which the adapter serves, and onDestroy clears GuitarData.
 */
package com.fenvolin.metronome.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.GuitarData;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.LocalGuitarBean;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.HttpCallback;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.weight.WeightToolbar;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class AddGuitarMainFragment extends BaseFragment {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.mWeightToolbar)
    WeightToolbar mWeightToolbar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Tab index selected when the adapter is attached; setCurrTab only has an effect if it is
     * called before the data finishes loading.
     */
    public int currPosition;
    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * Slot order must match titles, because the adapter pairs listFragment[i] with titles[i].
     */
    private BaseFragment[] listFragment = new BaseFragment[5];
    private String[] titles = new String[]{"热门", "推荐", "最新", "歌手", "指弹"};

    public static AddGuitarMainFragment newInstance() {
        return new AddGuitarMainFragment();
    }

    public void setCurrTab(int pos) {
        currPosition = pos;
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
        // The toolbar's search icon pushes a SearchGuitarFragment onto this fragment's stack.
        mWeightToolbar.setMenuImg(R.mipmap.icon_search).setOnClickListener(v -> start(SearchGuitarFragment.newInstance()));


        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[3]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[4]));
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 5 exceeds the four neighbours any page can have, so all five pages stay alive
        // once created.
        viewPager.setOffscreenPageLimit(5);

        // The dialog is hidden on every path: by the UI-thread block after local or network data
        // is ready, or by the network failure callback.
        showWaitDialogs("正在加载数据...", false);

        sharedPreferencesUtil = new SharedPreferencesUtil();
        List<Guitar> guitarList = sharedPreferencesUtil.getGuitarList();
        // An empty cache triggers a network fetch that also fills the cache; otherwise the cached
        // list is used directly.
        if (guitarList.size() == 0) {
            getNetData();
        } else {
            getLocData(guitarList);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment();
    }

    private void initFragment() {
        // A child already present means the fragments were restored, so they are looked up instead
        // of created. New ones get TYPE 1, 2, 4, 3 for tabs 0, 1, 2 and 4, matching
        // AddGuitarTypeFragment's codes (4 is newest, 3 is fingerstyle). Tab 3 is the singer
        // fragment and gets no argument.
        BaseFragment fragment = findChildFragment(AddGuitarTypeFragment.class);
        if (fragment == null) {
            listFragment[0] = AddGuitarTypeFragment.newInstance();
            listFragment[0].setArguments(getBundle(1));

            listFragment[1] = AddGuitarTypeFragment.newInstance();
            listFragment[1].setArguments(getBundle(2));

            listFragment[2] = AddGuitarTypeFragment.newInstance();
            listFragment[2].setArguments(getBundle(4));

            listFragment[3] = AddGuitarSingerFragment.newInstance();

            listFragment[4] = AddGuitarTypeFragment.newInstance();
            listFragment[4].setArguments(getBundle(3));

        } else {
            listFragment[0] = fragment;
            listFragment[1] = findChildFragment(AddGuitarTypeFragment.class);
            listFragment[2] = findChildFragment(AddGuitarTypeFragment.class);
            listFragment[3] = findChildFragment(AddGuitarSingerFragment.class);
            listFragment[4] = findChildFragment(AddGuitarTypeFragment.class);
        }
    }


    private void getNetData() {
        ApiUtil.getInstance().getGuitarList(1000, new HttpCallback() {
            @Override
            public <T> void success(T t) {
                // Filtering queries the database and serialization writes preferences, so this
                // work runs on a new thread and only the view updates go back to the UI thread.
                new Thread(() -> {
                            List<Guitar> list = (List<Guitar>) t;
                            onFilter(list);

                            // The list serialized here has already been through onFilter, so the
                            // cached JSON includes the download flags; "lastTime" records when the
                            // cache was written.
                            sharedPreferencesUtil.setGuitarJson(new Gson().toJson(t));
                            sharedPreferencesUtil.setLong("lastTime", System.currentTimeMillis());
                            GuitarData.getInstance().setData(list);
                            ((Activity) context).runOnUiThread(() -> {
                                hideWaitDialog();
                                viewPager.setAdapter(new GuitarTypeFragmentAdapter(getChildFragmentManager(), titles));
                                viewPager.setCurrentItem(currPosition);
                            });
                        }
                ).start();
            }

            @Override
            public <T> void failure(T t) {
                // On failure the wait dialog is hidden and this fragment is popped, so the user
                // never sees empty tabs.
                hideWaitDialog();
                pop();
                ToastUtil.showMsg("数据获取失败，稍后再试");

            }
        });
    }


    /**
     * Unlike the network path, this runs on the calling thread, including the database query in
     * onFilter; only the view updates go through runOnUiThread.
     */
    private void getLocData(List<Guitar> list) {
        onFilter(list);
        GuitarData.getInstance().setData(list);
        ((Activity) context).runOnUiThread(() -> {
            hideWaitDialog();
            viewPager.setAdapter(new GuitarTypeFragmentAdapter(getChildFragmentManager(), titles));
            viewPager.setCurrentItem(currPosition);
        });

    }

    /**
     * Sets each guitar's download flag by exact name match against saved records. When the
     * database has no records, it uses the image folder's file names with their last extension
     * stripped, e.g. "Yesterday.png" becomes "Yesterday". Every guitar is reset to false first, so
     * stale flags from an earlier run are cleared.
     */
    private void onFilter(List<Guitar> list) {
        DbSQLHandle dbSQLHandle = new DbSQLHandle(context);
        List<LocalGuitarBean> downlaodGuitarBeans = dbSQLHandle.getAll();

        if (downlaodGuitarBeans == null || downlaodGuitarBeans.size() == 0) {

            File rootFloader = new File(FileUtil.getSdCardPath() + "/GuitarSpectrum/Images/");
            File[] files = rootFloader.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    downlaodGuitarBeans.add(new LocalGuitarBean(file.getName().replaceFirst("\\.[^.]*$", ""), file.getPath()));
                }
            }
        }

        for (Guitar guitar : list) {
            guitar.setDownload(false);
            for (LocalGuitarBean localGuitarBean : downlaodGuitarBeans) {
                if (localGuitarBean.getName().equals(guitar.getName())) {
                    guitar.setDownload(true);
                }
            }
        }
    }


    /**
     * AddGuitarTypeFragment reads the "TYPE" key from this bundle in its initView.
     */
    private Bundle getBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        return bundle;
    }

    /**
     * Lets child pages such as the singer grid push fragments onto the host's stack rather than
     * inside the pager.
     */
    public void startBrotherFragment(SupportFragment fragment) {
        start(fragment);
    }

    @Override
    public void onDestroy() {
        // The shared guitar data is cleared before the superclass teardown, once this host and its
        // tabs are going away.
        GuitarData.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragments from listFragment, so listFragment must be filled before the
     * pager asks for pages; getCount comes from the titles array (5 entries).
     */
    public class GuitarTypeFragmentAdapter extends FragmentPagerAdapter {
        String[] mTitles;

        public GuitarTypeFragmentAdapter(FragmentManager fm, String... titles) {
            super(fm);
            this.mTitles = titles;
        }

        @Override
        public Fragment getItem(int i) {

            return listFragment[i];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            //viewPagerAdapter 的标题
            return mTitles[position];
        }
    }


}
