/*
 * Builds the three-tab home screen, with a side drawer menu. onActivityCreated creates the guitar,
 * video and tools child fragments and loads them into one container. If those children already
 * exist, it looks them up instead of adding new ones. initView records which radio button starts
 * checked, and each later check change shows the matching child and hides the previous one,
 * tracked by lastPosition. The title toggles the drawer and the search view pushes a search
 * screen. Drawer entries go through onClick, which pushes screens, opens a store listing, or shows
 * toasts and dialogs.
 */
package com.fenvolin.metronome.view.fragment.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.DialogHelper;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.view.fragment.FeedbackFragment;
import com.fenvolin.metronome.view.fragment.IndexFragment;
import com.fenvolin.metronome.view.fragment.MyWorksMainFragment;
import com.fenvolin.metronome.view.fragment.SearchGuitarFragment;
import com.fenvolin.metronome.view.fragment.ToolsFragment;
import com.fenvolin.metronome.view.fragment.newversion.CollectGuitarFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class HomeMainFragment extends BaseFragment {

    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;

    /**
     * Child tab fragments, indexed to match the radio group's child order: 0 guitar, 1 video, 2
     * tools. The array is filled in onActivityCreated, either with new instances or with ones
     * found among the existing children.
     */
    private BaseFragment[] listFragment = new BaseFragment[3];
    /**
     * Radio child index of the tab now shown, so the next check change knows which fragment to
     * hide.
     */
    private int lastPosition = 0;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.leftDrawerView)
    View leftDrawerView;
    @BindView(R.id.searchTv)
    View searchTv;
    @BindView(R.id.titleTv)
    View titleTv;

    public static HomeMainFragment newInstance() {
        return new HomeMainFragment();
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping the title opens the left drawer when it is closed and closes it when it is open.
        titleTv.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(leftDrawerView)) {
                drawerLayout.closeDrawer(leftDrawerView);
            } else {
                drawerLayout.openDrawer(leftDrawerView);
            }
        });
        searchTv.setOnClickListener(v -> {
            start(SearchGuitarFragment.newInstance());
        });

        // If a HomeGuitarFragment is already a child, the children survived from an earlier state
        // and are looked up rather than added again, which would put duplicates in the container.
        BaseFragment findFirstGuitar = findChildFragment(HomeGuitarFragment.class);
        if (findFirstGuitar == null) {
            listFragment[0] = HomeGuitarFragment.newInstance();
            listFragment[1] = HomeVideoFragment.newInstance();
            listFragment[2] = ToolsFragment.newInstance();

            // Adds all three children to containerFragment and shows index 0, the guitar tab, with
            // the other two hidden.
            loadMultipleRootFragment(
                    R.id.containerFragment, 0,
                    listFragment[0],
                    listFragment[1],
                    listFragment[2]
            );
        } else {
            listFragment[0] = findFirstGuitar;
            listFragment[1] = findChildFragment(HomeVideoFragment.class);
            listFragment[2] = findChildFragment(ToolsFragment.class);
        }
    }

    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);

        // Starts from the button the layout has checked. For example, if the second button is
        // checked, lastPosition is 1, and this must agree with the child made visible above.
        lastPosition = mRadioGroup.indexOfChild(view.findViewById(mRadioGroup.getCheckedRadioButtonId()));
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                View view1 = mRadioGroup.getChildAt(i);
                if (view1.getId() == checkedId) {
                    // Shows the tab for the new button and hides the previous one. For example,
                    // going from 0 to 2 shows ToolsFragment and hides HomeGuitarFragment, then
                    // lastPosition becomes 2.
                    showHideFragment(listFragment[i], listFragment[lastPosition]);
                    lastPosition = i;
                    break;
                }
            }
        });
    }

    /**
     * Single handler for the drawer entries; it switches on the clicked view's id.
     */
    @OnClick({R.id.myRecordBtn, R.id.myVideoBtn, R.id.feedbackTv, R.id.commendTv, R.id.updateTv, R.id.disclaimerTv, R.id.aboutTv, R.id.myCollectBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myRecordBtn: {//我的作品
                MyWorksMainFragment mainFragment = MyWorksMainFragment.newInstance();
                start(mainFragment);
                // The works screen is pushed first and then told which tab to show: 0 here, 1 for
                // myVideoBtn.
                mainFragment.setCurrTab(0);
            }
            break;
            case R.id.myCollectBtn: {//我收藏的吉他
                start(CollectGuitarFragment.newInstance());
            }
            break;
            case R.id.myVideoBtn: {//我的视频
                MyWorksMainFragment mainFragment = MyWorksMainFragment.newInstance();
                start(mainFragment);
                mainFragment.setCurrTab(1);
            }
            break;
            case R.id.feedbackTv: {//问题反馈
                start(FeedbackFragment.newInstance());
            }
            break;
            case R.id.commendTv: {//给个五星
                try {
                    // Opens this app's listing through the market: scheme. When no installed app
                    // handles that scheme, startActivity throws ActivityNotFoundException and a
                    // toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + CommonUtil.getPackageName(context));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showMsg("\u9700\u8981\u5b89\u88c5\u5e94\u7528\u5b9d\uff0cvivo\u7b49\u5e94\u7528\u5e02\u573a");
                }
            }
            break;
            case R.id.updateTv: {//检索更新
                // Only shows a fixed toast; no version lookup is made here.
                ToastUtil.showMsg("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
            }
            break;
            case R.id.disclaimerTv: {//隐私声明
                DialogHelper.creatPrivateDialog(context);
            }
            break;
            case R.id.aboutTv: {//关于一下
                DialogHelper.creatAboutDialog(context);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Lets other code push a fragment through this fragment's own start, so it lands on the same
     * stack as the screens opened above.
     */
    public void startBrotherFragment(SupportFragment fragment) {
        start(fragment);
    }
}
