/*
 * Shows the items stored in DbSQLHandle in a two-column staggered grid, filters them by name as
 * the user types, and lets each card be opened, deleted or moved to the top. initView sets up the
 * search watcher, the grid and the EventBus registration, then calls loadList, which fills the
 * full list and hands it to setAdapter. The filter copies matches from that list into tempList and
 * passes them to setAdapter too. initView also refreshes version info from a time-limited cache or
 * the server, and may report the installation user. A RefreshGuitarList event reloads the list,
 * and onDestroy unregisters and cancels the pending finish timer.
 */
package com.fenvolin.metronome.view.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.LocalGuitarBean;
import com.fenvolin.metronome.data.bean.VersionInfo;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UpgradeUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.util.glide.ImageUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.dialog.MenuHelperDialog;
import com.fenvolin.metronome.view.fragment.home.HomeMainFragment;
import com.fenvolin.metronome.weight.SpacesItemDecoration;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexFragment extends BaseFragment {
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.searchEt)
    EditText searchEt;
    @BindView(R.id.deleteBtn)
    View deleteBtn;
    /**
     * Created on the first setAdapter call and reused afterwards; later calls only swap its data
     * through replaceAll.
     */
    private CommonRecyclerAdapter<LocalGuitarBean> adapter;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private MenuHelperDialog menuHelperDialog;
    /**
     * Every item loadList read from the database; the search filter reads it and the delete action
     * removes from it.
     */
    private List<LocalGuitarBean> list;
    private DbSQLHandle dbSQLHandle;
    /**
     * Reused buffer for search matches, cleared and refilled on each text change rather than
     * reallocated.
     */
    private List<LocalGuitarBean> tempList;
    /**
     * Pending 1.5 s close started by loadList, kept so onDestroy can dispose it.
     */
    private Disposable finishTimer;

    public static IndexFragment newInstance() {
        return new IndexFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one;
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);
        // Pairs with the unregister in onDestroy; updateImagesList only receives RefreshGuitarList
        // events while registered.
        EventBus.getDefault().register(this);
        sharedPreferencesUtil = new SharedPreferencesUtil();
        dbSQLHandle = new DbSQLHandle(getContext());
        tempList = new ArrayList<>();
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deleteBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                tempList.clear();
                // String.contains is case-sensitive, and an empty query matches every name, so
                // clearing the box shows the whole list again. Example: with names "Canon" and
                // "Blues", typing "an" keeps only "Canon".
                for (LocalGuitarBean item : list) {
                    if (item.getName().contains(s)) {
                        tempList.add(item);
                    }
                }
                // Each keystroke passes tempList, so the grid shows the filtered items while list
                // itself stays whole.
                setAdapter(tempList);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The 8 dp spacing is converted to pixels for the current screen before it goes to the
        // decoration.
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, ViewUtil.dip2px(context, 8), true));
        // A tap on the root layout closes the keyboard opened by the search box.
        view.findViewById(R.id.activity_main).setOnClickListener(v -> hideSoftInput());
        // Runs after the watcher is attached but before any typing, so the filter reads the loaded
        // list.
        loadList();
        String cacheString = sharedPreferencesUtil.getString("versionCache");
        // Uses the cached version JSON when it exists and isCacheTime passes for the 4-hour window
        // (4 * 60 * 60 * 1000 = 14,400,000 ms); otherwise asks the server.
        if (!TextUtils.isEmpty(cacheString) && CommonUtil.isCacheTime("ACHE_VERSION_UPDATE", 4 * 60 * 60 * 1000L)) {
            // Only the first entry of the cached array is used for the version check.
            List<VersionInfo> list = (new Gson()).fromJson(cacheString, new TypeToken<List<VersionInfo>>() {}.getType());
            if (list != null && list.size() > 0) {
                UpgradeUtil upgradeUtil = new UpgradeUtil(context);
                upgradeUtil.setVersion(list.get(0));
            }
        } else {
            ApiUtil.getInstance().getVersionInfo(new ApiResultListener() {
                @Override
                public void onResult(int code, String object) {
                    // Only code 0 with a body is stored as the cache, so a failed request
                    // keeps the previous cache.
                    if (code == 0 && object != null) {
                        List<VersionInfo> list = (new Gson()).fromJson(object, new TypeToken<List<VersionInfo>>() {}.getType());
                        if (list != null && list.size() > 0) {
                            VersionInfo version = list.get(0);
                            UpgradeUtil upgradeUtil = new UpgradeUtil(context);
                            upgradeUtil.setVersion(version);
                            // The address is only updated from a fresh server reply; the cached
                            // path above leaves it as it was.
                            if (!TextUtils.isEmpty(version.getCndIp())) {
                                UserUtil.setCndIp(version.getCndIp());
                            }
                        }
                        sharedPreferencesUtil.setString("versionCache", object);
                    }
                }
            });
        }
        // 12-hour window (43,200,000 ms); here the call runs when isCacheTime returns false.
        if (!CommonUtil.isCacheTime("ACHE_USER_PUSH_UPDATE", 12 * 60 * 60 * 1000L)) {
            ApiUtil.getInstance().modifyInstallationUser(UserUtil.getUserId());
        }
    }

    /**
     * Reloads every stored item from the database into list, which the search filter reads. A null
     * or empty result closes the host activity after 1.5 s, unless this screen is destroyed first.
     */
    private void loadList() {
        list = dbSQLHandle.getAll();
        if (list != null && list.size() > 0) {
            setAdapter(list);
        } else {
            ToastUtil.showMsg("数据异常，请重新进入APP");
            finishTimer = Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(aLong -> getActivity().finish());
        }
    }

    @OnClick({R.id.deleteBtn})
    public void onClick(View view) {
        if (view.getId() == R.id.deleteBtn) {
            // Clearing the text fires onTextChanged with an empty query, which hides deleteBtn and
            // restores the full list.
            searchEt.setText("");
        }
    }

    private void setAdapter(List<LocalGuitarBean> list) {
        // The first call decides which list the adapter is built on; every later call goes through
        // replaceAll instead.
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<LocalGuitarBean>(context, R.layout.recycle_item_image_list, list) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, LocalGuitarBean bean, int position) {
                    ImageView imageView = helper.getView(R.id.img);
                    View rootView = helper.getView(R.id.rootView);
                    // The path is kept on the card view and read back by the click handler below.
                    rootView.setTag(bean.getPath());
                    helper.setText(R.id.imgCount, IndexFragment.this.getString(R.string.exercise_count_format, bean.getCount()));
                    // An is_new of 0 marks an item never opened and shows the new badge; the click
                    // handler sets it to 1.
                    if (bean.getIs_new() == 0) {
                        helper.setVisible(R.id.newImg, true);
                    } else {
                        helper.setVisible(R.id.newImg, false);
                    }
                    // When the file is gone, the name gets a suffix and no image is loaded for
                    // that card.
                    if (!(new File(bean.getPath())).exists()) {
                        helper.setText(R.id.imgName, bean.getName() + "(资源不存在)");
                    } else {
                        helper.setText(R.id.imgName, bean.getName());
                        ImageUtil.loadImg(IndexFragment.this.context, imageView, bean.getPath());
                    }
                    // Opening marks the item seen, adds 1 to its count, saves both to the database
                    // and redraws the list. A missing file (shown with the suffix) only toasts.
                    rootView.setOnClickListener(v -> {
                        if ((new File(bean.getPath())).exists()) {
                            IndexFragment.this.context.startActivity(new Intent(IndexFragment.this.context, ScrollImageActivity.class).putExtra("IMAGE_PATH1", rootView.getTag().toString()));
                            bean.setIs_new(1);
                            bean.setCount(bean.getCount() + 1);
                            dbSQLHandle.updateIsNew(bean);
                            dbSQLHandle.updateCount(bean);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMsg("资源不存在");
                        }
                    });
                    // A long press opens the item menu anchored at the name view; returning true
                    // consumes the event.
                    helper.setOnLongClickListener(R.id.rootView, v -> {
                        choiseScore(bean, helper.getView(R.id.imgName));
                        return true;
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceAll(list);
        }
    }

    /**
     * Shows a two-entry menu for one card: id 1 asks for confirmation and then deletes, and id 2
     * moves the card to the top of the grid. The view argument only anchors the menu.
     */
    private void choiseScore(LocalGuitarBean bean, View view) {
        List<MenuHelperDialog.MenuItems> list = new ArrayList<>();
        list.add(new MenuHelperDialog.MenuItems(1, "删除"));
        list.add(new MenuHelperDialog.MenuItems(2, "置顶"));
        menuHelperDialog = new MenuHelperDialog(context, list);
        menuHelperDialog.setOnMenuClick(id -> {
            switch (id) {
                case 1:
                    // 删除
                    ConfirmDialog dialog = new ConfirmDialog(context, which -> {
                        if (which == R.id.confirm) {
                            // On confirm the database row and the file go first, then the card
                            // leaves the adapter data and the full list, so a later search does
                            // not show it. Inside this lambda, this.list is the fragment field,
                            // not the local menu list.
                            dbSQLHandle.deleteExit(bean.getId());
                            (new File(bean.getPath())).delete();
                            adapter.getData().remove(bean);
                            adapter.notifyDataSetChanged();
                            this.list.remove(bean);
                        }
                    });
                    dialog.setTitle(getString(R.string.warm_prompt));
                    dialog.setMessage(getString(R.string.commit_delete)+"删除后需重新下载");
                    dialog.setLeftText(getString(R.string.cancel));
                    dialog.setRightText(getString(R.string.commit));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    break;
                case 2:
                    // Only the adapter's data is reordered; nothing is written to the database
                    // here.
                    List<LocalGuitarBean> data = adapter.getData();
                    data.remove(bean);
                    data.add(0, bean);
                    adapter.notifyDataSetChanged();
                    break;
            }
        });
        menuHelperDialog.showDialog2(view);
    }

    @OnClick({R.id.recommendBtn})
    public void onRecommendClick(View view) {
        // The parent fragment must be a HomeMainFragment, or the cast throws; the recommend screen
        // is pushed through its start method.
        if (view.getId() == R.id.recommendBtn) {
            ((HomeMainFragment) getParentFragment()).start(GuitarRecommendFragment.newInstance());
        }
    }

    /**
     * Runs on the main thread for each posted RefreshGuitarList event and rereads the database,
     * reusing the adapter through setAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImagesList(EventClass.RefreshGuitarList list) {
        loadList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing the timer keeps a pending close from running after this screen is destroyed.
        if (finishTimer != null) {
            finishTimer.dispose();
        }
        super.onDestroy();
    }
}
