/*
 * Shows recommended guitar scores in the shared list layout. initView sets the title and an upload
 * menu that only opens an information dialog. It then serves the list from a JSON cache in
 * SharedPreferences under "recommendCache", or fetches it through ApiUtil and rewrites the cache.
 * showList creates the adapter once, replaces its data later, and in both cases scrolls to the
 * last row.
 */
package com.fenvolin.metronome.view.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.RecommendGuitar;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.HttpCallback;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.util.glide.ImageUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.weight.SpacesItemDecoration;
import com.fenvolin.metronome.weight.WeightToolbar;

import java.util.ArrayList;
import java.util.List;

public class GuitarRecommendFragment extends BaseFragment {

    @BindView(R.id.mWeightToolbar)
    WeightToolbar mWeightToolbar;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.noDataLayout)
    View noDataLayout;
    /**
     * Holds the cached JSON list between visits.
     */
    private SharedPreferencesUtil sharedPreferencesUtil;
    private CommonRecyclerAdapter<RecommendGuitar> mAdapter;

    public static GuitarRecommendFragment newInstance() {
        return new GuitarRecommendFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initView(View view) {
        mWeightToolbar.setTitle("推荐吉他谱");
        // The dialog's click handler is empty and only the confirm button is shown, so it just
        // displays the recommend_how text.
        mWeightToolbar.setMenuTv("上传").setOnClickListener(v -> {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, which -> {
            });
            confirmDialog.setRightText(getString(R.string.commit));
            confirmDialog.setLeftVisiable(false);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.setTitle(getString(R.string.warm_prompt));
            confirmDialog.setMessage(getString(R.string.recommend_how));
            confirmDialog.show();
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // The 8dp padding on every side, with clipping to padding turned off, lets rows scroll
        // under the padding.
        recycleView.setPadding(ViewUtil.dip2px(context, 8), ViewUtil.dip2px(context, 8), ViewUtil.dip2px(context, 8), ViewUtil.dip2px(context, 8));
        recycleView.setClipToPadding(false);
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new SpacesItemDecoration(1, ViewUtil.dip2px(context, 8), false));
        sharedPreferencesUtil = new SharedPreferencesUtil();
        String recommendCache = sharedPreferencesUtil.getString("recommendCache");
        // The cache is used only when it is non-empty and CommonUtil.isCacheTime returns true for
        // the key "ACHE_RECOMMEND_UPDATE" with 3600000 ms, which is one hour; otherwise the list
        // is fetched.
        if (!TextUtils.isEmpty(recommendCache) && CommonUtil.isCacheTime("ACHE_RECOMMEND_UPDATE", 3600000L)) {
            List<RecommendGuitar> list = new Gson().fromJson(recommendCache, new TypeToken<List<RecommendGuitar>>() {
            }.getType());
            // If the cached JSON parses to null, nothing is shown and no fetch is made.
            if (list != null) {
                showList(list);
            }
        } else {
            getRecommendList();
        }
    }

    private void getRecommendList() {
        showWaitDialogs("请稍等", false);
        ApiUtil.getInstance().getGuitarRecommendList(new HttpCallback() {
            @Override
            public <T> void success(T result) {
                hideWaitDialog();
                // The cast assumes the callback delivers a List<RecommendGuitar>.
                List<RecommendGuitar> list = (List<RecommendGuitar>) result;
                if (list != null) {
                    showList(list);
                    // The cache is rewritten only for a non-null result; a null result shows an
                    // empty list and keeps the old cache.
                    sharedPreferencesUtil.setString("recommendCache", new Gson().toJson(list));
                } else {
                    showList(new ArrayList<RecommendGuitar>());
                }
            }

            @Override
            public <T> void failure(T result) {
                hideWaitDialog();
                // A failure leaves the page instead of showing an empty list.
                pop();
                ToastUtil.showLongMsg("数据获取失败，请稍后重试");
            }
        });
    }

    private void showList(List<RecommendGuitar> list) {
        // An empty list shows the no-data layout.
        noDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        if (mAdapter == null) {
            mAdapter = new CommonRecyclerAdapter<RecommendGuitar>(context, R.layout.recycle_item_recommend, list) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, RecommendGuitar bean, int position) {
                    helper.setText(R.id.titleTv, bean.getSingName());
                    ImageUtil.loadImg(context, helper.getView(R.id.bgImage), bean.getGuitarSrc());
                    // A tap opens the score with its song in the comment viewer.
                    helper.setOnClickListener(R.id.rootView, v -> startActivity(
                            new Intent(context, ScrollImageCommentActivity.class).putExtra("BEAN", bean)));
                }
            };
            recycleView.setAdapter(mAdapter);
            // Scrolls to the last row, e.g. 10 items scroll to position 9. An empty list is
            // skipped, since it would give position -1.
            if (list.size() > 0) {
                recycleView.scrollToPosition(list.size() - 1);
            }
        } else {
            mAdapter.replaceAll(list);
            if (list.size() > 0) {
                recycleView.scrollToPosition(list.size() - 1);
            }
        }
    }

    /**
     * Loading happens in initView, so nothing is needed here.
     */
    @Override
    protected void onFirstLoadData() {

    }
}
