/*
 * Shows singers in a three-column staggered grid, each labelled with how many cached guitars list
 * that singer as author and sorted by that count, highest first. When the page is first lazily
 * shown, the counting and sorting run on a worker thread, and the result is posted back to the
 * RecyclerView to fill or refresh the adapter. Tapping a singer opens a search with the singer's
 * name through the parent's startBrotherFragment, so this fragment must be hosted by
 * AddGuitarMainFragment.
 */
package com.fenvolin.metronome.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.AppData;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.SingerBean;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.util.glide.ImageUtil;
import com.fenvolin.metronome.weight.SpacesItemDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddGuitarSingerFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    private List<SingerBean> mSingerBeans;
    private CommonRecyclerAdapter adapter;
    private RelativeLayout.LayoutParams mLayoutParams;

    public static AddGuitarSingerFragment newInstance() {
        return new AddGuitarSingerFragment();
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
        // Swipe-back is off because this page lives inside the host's pager.
        setSwipeBackEnable(false);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpacesItemDecoration(3, ViewUtil.dip2px(context, 8), true));
        mSingerBeans = AppData.getSingers();
        // Each cell is one third of the screen width after 24dp of spacing; for a 1080px screen
        // where 24dp is 72px, (1080 - 72) / 3 = 336px square.
        int imgWidth = (ViewUtil.getScreenWidth(context) - ViewUtil.dip2px(context, 8 * 3)) / 3;
        mLayoutParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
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
            // The cache is read fresh on the worker thread; an empty result hides the dialog,
            // shows a toast and leaves the adapter unset.
            List<Guitar> guitars = new SharedPreferencesUtil().getGuitarList();
            // An empty cache hides the wait dialog and shows a toast; the adapter is never set.
            if (guitars.size() == 0) {
                recyclerView.post(() -> {
                    hideWaitDialog();
                    ToastUtil.showMsg("暂无数据");
                });
                return;
            }
            // Counts exact author-name matches for every singer, so the cost is singers × guitars,
            // and the counts are stored on the singer beans themselves.
            for (SingerBean singerBean : mSingerBeans) {
                int num = 0;
                for (Guitar guitar : guitars) {
                    if (guitar.getAuthor().equals(singerBean.getName())) {
                        num++;
                    }
                }
                singerBean.setGuitarNum(num);
            }
            Collections.sort(mSingerBeans, new Comparator<SingerBean>() {
                @Override
                public int compare(SingerBean bean1, SingerBean bean2) {
                    // Both counts lie between zero and the list size, so the subtraction cannot
                    // overflow; counts 3 and 7 give 7 - 3 = 4, which puts the 7 first.
                    return bean2.getGuitarNum() - bean1.getGuitarNum(); // 对于降序排列

                }
            });
            // Adapter work must happen on the UI thread, so it is posted through the RecyclerView.
            recyclerView.post(() -> {
                hideWaitDialog();
                setAdapter(mSingerBeans);
            });

        }).start();

    }

    /**
     * The first call creates the adapter; later calls replace its contents instead of building a
     * new one.
     */
    private void setAdapter(List<SingerBean> list) {
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<SingerBean>(context, R.layout.recycle_item_singler_list, list) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, SingerBean item, int position) {
                    helper.setText(R.id.imgName, item.getName() + "(" + item.getGuitarNum() + ")");
                    ImageView img = helper.getView(R.id.img);
                    // Every cell's image shares the same square LayoutParams computed in initView.
                    img.setLayoutParams(mLayoutParams);
                    ImageUtil.loadImg(context,img,item.getImgResouce());
                    // The click casts getParentFragment() to AddGuitarMainFragment, which throws
                    // ClassCastException under any other parent.
                    helper.setOnClickListener(R.id.rootView, v -> {
                        BaseFragment fragment = SearchGuitarFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY", item.getName());
                        fragment.setArguments(bundle);
                        ((AddGuitarMainFragment) getParentFragment()).startBrotherFragment(fragment);
                    });


                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceAll(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
