/*
 * Shows one tab's guitars in a vertical list, chosen by the TYPE argument the host fragment
 * supplies. When the page is first lazily shown, a worker thread reads the cached list, filters it
 * into filterGuitars, and posts the result to the RecyclerView, where a GuitarAdapter is created
 * or refreshed. The fragment registers with EventBus in initView and unregisters in onDestroy;
 * RefreshGuitar events redraw the rows without re-filtering.
 */
package com.fenvolin.metronome.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.util.HttpDownloader;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.dialog.GuitarAdapter;
import com.fenvolin.metronome.view.dialog.PreviewImgDialog;
import com.fenvolin.metronome.weight.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddGuitarTypeFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;
    private PreviewImgDialog mPreviewImgDialog;
    private HttpDownloader httpDownloader;
    private ConfirmDialog confirmDialog;
    private List<Guitar> filterGuitars;
    private DbSQLHandle dbSQLHandle;
    private int guitarType;//谱型  1热门  2推荐  3指弹  4最新
    /**
     * Cap on how many entries the newest tab (type 4) shows.
     */
    public static final int MAX_NEW = 50;//最新显示个数

    public static AddGuitarTypeFragment newInstance() {
        return new AddGuitarTypeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_guitar;
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);
        EventBus.getDefault().register(this);
        // The host must supply arguments with "TYPE"; with no arguments, getArguments() returns
        // null and this line throws.
        guitarType = getArguments().getInt("TYPE");
        dbSQLHandle = new DbSQLHandle(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, ViewUtil.dip2px(context, 8), false));

        filterGuitars = new ArrayList<>();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        showWaitDialogs("正在加载数据...", false);
        localGetData();
    }

    private void localGetData() {
        new Thread(() -> {
            List<Guitar> list = new SharedPreferencesUtil().getGuitarList();
            if (list.size() == 0) {
                recyclerView.post(() -> {
                    hideWaitDialog();
                    ToastUtil.showMsg("暂无数据");
                });
                return;
            }
            // Type 4 takes the last MAX_NEW cached entries in reverse order; with 120 entries, i
            // runs from 119 down to 70, giving 50 items, and with 30 entries all 30 are taken,
            // newest first.
            if (guitarType == 4) {
                int total = list.size();
                for (int i = total - 1; i >= Math.max(0, total - MAX_NEW); i--) {
                    filterGuitars.add(list.get(i));
                }
            } else {
                for (Guitar guitar : list) {
                    // Matching is by digit containment in the guitar's type number, so a guitar
                    // with type 13 appears in both the hot (1) and fingerstyle (3) tabs.
                    if (String.valueOf(guitar.getType()).contains(String.valueOf(guitarType))) {
                        filterGuitars.add(guitar);
                    }
                }
            }
            // The filtered list is handed to the adapter on the UI thread after the wait dialog is
            // hidden.
            recyclerView.post(() -> {
                hideWaitDialog();
                setAdapter(filterGuitars);
            });

        }).start();

    }


    /**
     * The first call wraps the list in a GuitarAdapter; later calls swap in the new contents.
     */
    private void setAdapter(List<Guitar> list) {
        if (adapter == null) {
            adapter = new GuitarAdapter(context, R.layout.recycle_index_guitar_item, list);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceAll(list);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(EventClass.RefreshGuitar refreshList) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters to balance the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
