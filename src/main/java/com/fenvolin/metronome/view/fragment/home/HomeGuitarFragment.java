/*
 * Builds the guitar home page: a banner of up to three video covers, a grid of singers and two
 * lists of guitar entries, with buttons that open fuller listings. Loading starts with an
 * automatic pull-to-refresh, whose listener calls getData. getData fetches the video list and, on
 * success or failure, ends the refresh, reveals the scroll view, fills the banner and then calls
 * dealGuitarList. dealGuitarList builds the singer grid and the hot and new lists from guitars
 * stored in shared preferences. Adapters are created on the first load and have their data
 * replaced on later refreshes.
 */
package com.fenvolin.metronome.view.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.SingerBean;
import com.fenvolin.metronome.data.bean.VideoInfo;
import com.fenvolin.metronome.util.GuitarDealHelper;
import com.fenvolin.metronome.util.HttpCallback;
import com.fenvolin.metronome.util.IntentUtil;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.util.glide.ImageUtil;
import com.fenvolin.metronome.view.dialog.GuitarAdapter;
import com.fenvolin.metronome.view.fragment.AddGuitarMainFragment;
import com.fenvolin.metronome.view.fragment.SearchGuitarFragment;
import com.fenvolin.metronome.weight.FlyBanner;
import com.fenvolin.metronome.weight.SpacesItemDecoration;
import com.fenvolin.metronome.weight.refresh.BaseRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeGuitarFragment extends BaseFragment {
    @BindView(R.id.starRecyclerView)
    RecyclerView starRecyclerView;
    @BindView(R.id.hotRecyclerView)
    RecyclerView hotRecyclerView;
    @BindView(R.id.newRecyclerView)
    RecyclerView newRecyclerView;
    @BindView(R.id.refreshLayout)
    BaseRefreshLayout refreshLayout;
    @BindView(R.id.flyBanner)
    FlyBanner flyBanner;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    private CommonRecyclerAdapter<Guitar> newAdapter;
    private CommonRecyclerAdapter<Guitar> hotAdapter;
    private CommonRecyclerAdapter<SingerBean> singerAdapter;

    public static HomeGuitarFragment newInstance() {
        return new HomeGuitarFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_guitar;
    }

    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);
        // Four singers per row; the decoration takes the same span count and a 10 dp gap converted
        // to pixels.
        starRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        starRecyclerView.addItemDecoration(new SpacesItemDecoration(4, ViewUtil.dip2px(context, 10), false));
        // Nested scrolling is off on all three lists so they move with the enclosing ScrollView
        // instead of scrolling on their own.
        starRecyclerView.setNestedScrollingEnabled(false);

        hotRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        hotRecyclerView.setNestedScrollingEnabled(false);
        newRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        newRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onFirstLoadData() {
        refreshLayout.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // autoRefresh triggers onRefresh, so the first load goes through the same getData path as
        // a manual pull.
        refreshLayout.autoRefresh();
    }

    private void getData() {
        ApiUtil.getInstance().getVideoList(new HttpCallback() {
            @Override
            public <T> void success(T data) {
                // Both callbacks end the refresh and show the scroll view, so the page appears
                // even when the request fails.
                refreshLayout.finishRefresh();
                scrollView.setVisibility(View.VISIBLE);

                // The cast assumes the callback delivers a List of VideoInfo; a null list reaches
                // showVideoBanner, which then hides the banner.
                List<VideoInfo> videoInfos = (List<VideoInfo>) data;
                // With five videos only indices 0 to 2 are shown; with two, both are passed as
                // they are.
                if (videoInfos != null && videoInfos.size() >= 3) {
                    //取前三个
                    showVideoBanner(videoInfos.subList(0, 3));
                } else showVideoBanner(videoInfos);

                dealGuitarList();
            }

            @Override
            public <T> void failure(T data) {
                refreshLayout.finishRefresh();
                scrollView.setVisibility(View.VISIBLE);
                // On failure the banner gets an empty list and is hidden, but the locally stored
                // guitars are still shown.
                showVideoBanner(new ArrayList<>());
                dealGuitarList();
            }
        });
    }

    private void dealGuitarList() {
        List<Guitar> guitarList = new SharedPreferencesUtil().getGuitarList();
        List<SingerBean> singerBeanList = GuitarDealHelper.getAllSingerBean(guitarList);
        //显示前7个, 末尾加“更多”
        List<SingerBean> singerList = singerBeanList.subList(0, 7);
        // This last cell's name is what the click handler in setAdapter checks to open the full
        // listing instead of a search.
        singerList.add(new SingerBean("更多", R.mipmap.icon_hot2));
        setAdapter(singerList);

        List<Guitar> hotGuitars = new ArrayList<>();
        List<Guitar> newGuitars = new ArrayList<>();
        final int newCount = 15;
        int n = guitarList.size();
        for (int i = 0; i < n; i++) {
            Guitar guitar = guitarList.get(i);
            // Hot keeps the first 15 guitars, in stored order, whose type is 1 or 2.
            if (hotGuitars.size() < newCount && (guitar.getType() == 1 || guitar.getType() == 2))
                hotGuitars.add(guitar);
            // New keeps the last 15 by position: with 20 guitars, i runs from 5 to 19; with 10, n
            // - newCount is -5 and every guitar qualifies.
            if (i >= n - newCount) newGuitars.add(guitar);
        }

        setHotAdapter(hotGuitars);
        setNewAdapter(newGuitars);
    }

    private void showVideoBanner(List<VideoInfo> list) {
        if (list != null && list.size() > 0) {
            //显示
            List<String> imagesUrl = new ArrayList<>();
            // Each cover address is the value of UserUtil.getCndIp() with the video's cover path
            // appended.
            for (VideoInfo info : list) imagesUrl.add(UserUtil.getCndIp() + info.getVideoCover());
            flyBanner.setVisibility(View.VISIBLE);
            flyBanner.setImagesUrl(imagesUrl);
            // The click position indexes the same list the images came from, so banner item n
            // opens video n's source in a web activity.
            flyBanner.setOnItemClickListener(position -> IntentUtil.toWebActivity(context, list.get(position).getVideoSrc()));
        } else {
            flyBanner.setVisibility(View.GONE);
        }
    }

    private void setAdapter(List<SingerBean> sourceBeans) {
        if (singerAdapter == null) {
            singerAdapter = new CommonRecyclerAdapter<SingerBean>(context, R.layout.recycle_item_singler_list,
                    sourceBeans) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, SingerBean item, int position) {
                    helper.setText(R.id.imgName, item.getName());
                    ImageView imageView = helper.getView(R.id.img);
                    ImageUtil.loadCircleImg(HomeGuitarFragment.this.context, imageView, item.getImgResouce());

                    helper.setOnClickListener(R.id.rootView, view -> {
                        if (item.getName().contains("更多")) {
                            AddGuitarMainFragment fragment = AddGuitarMainFragment.newInstance();
                            ((HomeMainFragment) getParentFragment()).startBrotherFragment(fragment);
                            // setCurrTab is called after the fragment is started; tab 3 is used
                            // for the singers' more cell, tabs 0 and 2 for the hot and new more
                            // buttons.
                            fragment.setCurrTab(3);
                        } else {
                            BaseFragment fragment = SearchGuitarFragment.newInstance();
                            Bundle bundle = new Bundle();
                            // The singer's name is passed under KEY as the search term.
                            bundle.putString("KEY", item.getName());
                            fragment.setArguments(bundle);
                            ((HomeMainFragment) getParentFragment()).startBrotherFragment(fragment);
                        }
                        //如果是更多, 就跳转到其他fragment, 不然就打开搜索
                    });
                }
            };
            starRecyclerView.setAdapter(singerAdapter);
        } else {
            singerAdapter.replaceAll(sourceBeans);
        }
    }

    private void setHotAdapter(List<Guitar> mList) {
        if (hotAdapter == null) {
            // The hot and new lists share GuitarAdapter and the item layout but keep separate
            // adapter instances.
            hotAdapter = new GuitarAdapter(context, R.layout.recycle_index_guitar_item, mList);
            hotRecyclerView.setAdapter(hotAdapter);
        } else {
            hotAdapter.replaceAll(mList);
        }
    }

    private void setNewAdapter(List<Guitar> mList) {
        if (newAdapter == null) {
            newAdapter = new GuitarAdapter(context, R.layout.recycle_index_guitar_item, mList);
            newRecyclerView.setAdapter(newAdapter);
        } else {
            newAdapter.replaceAll(mList);
        }
    }

    @OnClick({R.id.hotMoreBtn, R.id.newMoreBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hotMoreBtn:
                AddGuitarMainFragment fragment = AddGuitarMainFragment.newInstance();
                ((HomeMainFragment) getParentFragment()).startBrotherFragment(fragment);
                fragment.setCurrTab(0);
                break;
            case R.id.newMoreBtn:
                AddGuitarMainFragment fragment2 = AddGuitarMainFragment.newInstance();
                ((HomeMainFragment) getParentFragment()).startBrotherFragment(fragment2);
                fragment2.setCurrTab(2);
                break;
        }
    }

}
