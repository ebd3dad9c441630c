/*
 * Shows a vertical list of videos fetched from the server inside a pull-to-refresh layout. Setup
 * happens on first load: the list is styled, a refresh listener that calls getData is attached,
 * and autoRefresh starts the first fetch. getData's callback always ends the refresh. On success
 * it passes the result to showVideoList; on failure it shows the error as a toast. showVideoList
 * builds the adapter for the first result and replaces its items on later ones.
 */
package com.fenvolin.metronome.view.fragment.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.VideoInfo;
import com.fenvolin.metronome.util.HttpCallback;
import com.fenvolin.metronome.util.IntentUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.util.glide.ImageUtil;
import com.fenvolin.metronome.weight.SpacesItemDecoration;
import com.fenvolin.metronome.weight.refresh.BaseRefreshLayout;

import java.util.List;

public class HomeVideoFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    BaseRefreshLayout refreshLayout;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Created on the first successful fetch; null until then.
     */
    private CommonRecyclerAdapter<VideoInfo> mRecyclerAdapter;

    public static HomeVideoFragment newInstance() {
        return new HomeVideoFragment();
    }

    @Override
    protected void onFirstLoadData() {
        // 8 dp padding on every side, plus clipToPadding false, lets items scroll through the
        // padding while the first and last items still rest 8 dp from the edges.
        recycleView.setPadding(ViewUtil.dip2px(context, 8), ViewUtil.dip2px(context, 8), ViewUtil.dip2px(context, 8), ViewUtil.dip2px(context, 8));
        recycleView.setClipToPadding(false);
        recycleView.setLayoutManager(new LinearLayoutManager(context));
        // Adds the same 8 dp as a vertical gap between rows.
        recycleView.addItemDecoration(new SpacesItemDecoration(LinearLayoutManager.VERTICAL, ViewUtil.dip2px(context, 8), false));

        refreshLayout.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Fires onRefresh, so the first fetch goes through the same path as a user pull.
        refreshLayout.autoRefresh();
    }

    private void getData() {
        ApiUtil.getInstance().getVideoList(new HttpCallback() {
            @Override
            public <T> void success(T t) {
                // Both callbacks finish the refresh first, so the indicator stops whatever the
                // outcome.
                refreshLayout.finishRefresh();
                // The success value is cast to a list of VideoInfo, so getVideoList must deliver
                // exactly that type.
                List<VideoInfo> list = (List<VideoInfo>) t;
                showVideoList(list);
            }

            @Override
            public <T> void failure(T t) {
                refreshLayout.finishRefresh();
                ToastUtil.showMsg(t.toString());
            }
        });
    }

    private void showVideoList(List<VideoInfo> list) {
        if (mRecyclerAdapter == null) {
            // Each row shows the video name and a cover image, whose URL is UserUtil.getCndIp()
            // followed by the item's cover path. Tapping the row opens the video's source in a web
            // screen.
            mRecyclerAdapter = new CommonRecyclerAdapter<VideoInfo>(context, R.layout.recycle_item_recommend, list) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, VideoInfo item, int position) {
                    helper.setText(R.id.titleTv, item.getVideoName());
                    ImageView iv = helper.getView(R.id.bgImage);
                    ImageUtil.loadImg(context, iv, UserUtil.getCndIp() + item.getVideoCover());
                    helper.setOnClickListener(R.id.rootView,v-> IntentUtil.toWebActivity(context,item.getVideoSrc()));
                }
            };
            recycleView.setAdapter(mRecyclerAdapter);
        } else {
            // Later refreshes replace the whole item set rather than appending to it.
            mRecyclerAdapter.replaceAll(list);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_video;
    }

    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);
    }
}
