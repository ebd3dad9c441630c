/*
 * Shows the user's score history in a list, with the current score in the toolbar. initView sets
 * up the toolbar and the RecyclerView, then starts getData. getData reads every score record on a
 * background thread and copies it into mScoreBeans in reverse order. It then posts back to the
 * view's thread, which hides the wait dialog and calls showData. showData switches the empty-state
 * layout and then either creates the adapter or refreshes it.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.bean.ScoreBean;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.weight.SpacesItemDecoration;
import com.fenvolin.metronome.weight.WeightToolbar;

import java.util.ArrayList;
import java.util.List;

public class ScoreListFragment extends BaseFragment {

    public static ScoreListFragment newInstance() {
        return new ScoreListFragment();
    }

    @BindView(R.id.mWeightToolbar)
    WeightToolbar mWeightToolbar;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataLayout)
    View noDataLayout;

    private CommonRecyclerAdapter<ScoreBean> adapter;
    private List<ScoreBean> mScoreBeans;
    private DbSQLHandle mDbSQLHandle;


    @Override
    protected void initView(View rootView) {
        mWeightToolbar.setTitle("积分记录");
        // A score of -1 is shown as the monthly VIP label. Any other value is shown as its number,
        // so 120 is appended as "120".
        int score = UserUtil.getUserScore();
        if (score == -1) {
            mWeightToolbar.setMenuTv("当前积分：月VIP");
        } else {
            mWeightToolbar.setMenuTv("当前积分：" + score);
        }

        // 设置布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // 添加分隔线
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, ViewUtil.dip2px(context, 8.0f), false));

        // Loading starts from initView, since onFirstLoadData below is empty.
        getData();
    }


    private void getData() {
        // Each call builds a fresh list and database handle, so a repeated load does not keep old
        // records.
        mScoreBeans = new ArrayList<ScoreBean>();
        mDbSQLHandle = new DbSQLHandle(context);

        // The dialog is shown before the thread starts and is hidden only in the posted runnable.
        showWaitDialogs("请稍等", false);
        new Thread(() -> {

            // This query runs off the main thread. A null result leaves mScoreBeans empty, and
            // showData then shows noDataLayout.
            List<ScoreBean> list = mDbSQLHandle.getAllScore();
            if (list != null) {
                // The loop walks backwards, so the records [A, B, C] become [C, B, A].
                for (int i = list.size() - 1; i >= 0; i--) {
                    mScoreBeans.add(list.get(i));
                }
            }

            // post moves the dialog and view updates back to the view's thread, because this code
            // is still on the worker thread.
            recyclerView.post(() -> {
                hideWaitDialog();
                showData();
            });
        }).start();
    }

    private void showData() {
        // An empty list still goes on to create or refresh the adapter. The empty layout is only
        // shown on top of it.
        if (mScoreBeans.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        // The first call creates the adapter over mScoreBeans. Later calls hand the new list to
        // replaceAll.
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<ScoreBean>(getContext(), R.layout.item_score_record_listview, mScoreBeans) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, ScoreBean score, int position) {
                    helper.setText(R.id.timeTv, score.getTime());
                    helper.setText(R.id.msgTv, score.getType());
                    // A score of 5 shows as "+5" in red, and -1 shows the monthly VIP text in red.
                    // Other negatives, such as -3, show as "-3" in green.
                    if (score.getScore() >= 0) {
                        helper.setText(R.id.scoreTv, "+" + score.getScore());
                        helper.setTextColor(R.id.scoreTv, ContextCompat.getColor(ScoreListFragment.this.context, R.color.red));
                    } else if (score.getScore() == -1) {
                        helper.setText(R.id.scoreTv, "月VIP");
                        helper.setTextColor(R.id.scoreTv, ContextCompat.getColor(ScoreListFragment.this.context, R.color.red));
                    } else {
                        helper.setText(R.id.scoreTv, "" + score.getScore());
                        helper.setTextColor(R.id.scoreTv, ContextCompat.getColor(ScoreListFragment.this.context, R.color.green));
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceAll(mScoreBeans);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }


    @Override
    protected void onFirstLoadData() {

    }


}
