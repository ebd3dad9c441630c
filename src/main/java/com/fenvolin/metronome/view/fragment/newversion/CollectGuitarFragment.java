/*
 * Shows the saved collection entries from the local database in a list, with a search box that
 * filters them by name or author as the user types. initView wires the views and the text watcher,
 * then getData loads the entries and hands them to setAdapter, which builds the adapter once and
 * afterwards only swaps its rows. The watcher reads onlineGuitarBeanList and fills
 * tempGuitarBeanList, so getData must assign the full list before any text change. Each row's
 * button deletes that entry and calls getData again, which reloads the rows and reapplies the
 * current search. downGuitar saves a file, records it locally, posts refresh events and, unless
 * the score is -1, takes 100 points.
 */
package com.fenvolin.metronome.view.fragment.newversion;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.GuitarBean;
import com.fenvolin.metronome.data.bean.LocalGuitarBean;
import com.fenvolin.metronome.data.bean.ScoreBean;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.HttpDownloader;
import com.fenvolin.metronome.util.IntentUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.dialog.PreviewImgDialog;
import com.fenvolin.metronome.view.fragment.AliPayFragment;
import com.fenvolin.metronome.weight.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectGuitarFragment extends BaseFragment {

    /**
     * The binding class assigns these three views, and ButterKnife throws if the layout lacks any
     * of the ids.
     */
    @BindView(R.id.searchEt)
    EditText searchEt;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * This clears the search box and is hidden while the trimmed search text is empty.
     */
    @BindView(R.id.deleteBtn)
    View deleteBtn;

    /**
     * The adapter is created on the first setAdapter call; later calls only replace its rows.
     */
    private CommonRecyclerAdapter adapter;
    private ConfirmDialog confirmDialog;
    private HttpDownloader httpDownloader;
    private PreviewImgDialog mPreviewImgDialog;

    /**
     * This holds the filtered results and is cleared and refilled on every text change.
     */
    private List<Guitar> tempGuitarBeanList;
    /**
     * This holds every saved entry from the database and is reassigned by each getData call,
     * including after a delete.
     */
    private List<Guitar> onlineGuitarBeanList;
    private DbSQLHandle dbSQLHandle;

    public static CollectGuitarFragment newInstance() {
        return new CollectGuitarFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_guitar;
    }

    @Override
    protected void initView(View view) {
        // Deletes and downloads use this handle, while getData opens its own separate DbSQLHandle.
        dbSQLHandle = new DbSQLHandle(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, ViewUtil.dip2px(context, 8), false));
        // Setting empty text fires the watcher, which restores the full list and hides this
        // button.
        deleteBtn.setOnClickListener(view1 -> searchEt.setText(""));

        // This list must exist before the watcher can fire, because the watcher clears and refills
        // it.
        tempGuitarBeanList = new ArrayList<>();
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means an empty or blank key matches every entry, because contains("")
                // is always true, so clearing the box shows the full list. Matching is
                // case-sensitive: the key "Ab" does not match the name "abc".
                String keyStr = s.toString().trim();
                deleteBtn.setVisibility(keyStr.length() == 0 ? View.GONE : View.VISIBLE);
                tempGuitarBeanList.clear();
                for (Guitar temp : onlineGuitarBeanList) {
                    // The name is used without a null check, but the author is checked because it
                    // may be missing.
                    if (temp.getName().contains(keyStr)
                            || (temp.getAuthor() != null && temp.getAuthor().contains(keyStr)))
                        tempGuitarBeanList.add(temp);
                }
                setAdapter(tempGuitarBeanList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onFirstLoadData() {

    }

    private void getData() {
        // Entries come back in whatever order getAllCollect returns them, and the list is not
        // sorted here.
        onlineGuitarBeanList = new DbSQLHandle(context).getAllCollect();
        // Must come after onlineGuitarBeanList is assigned: setting the search text below fires
        // the watcher, which iterates that list. It also runs for an empty list, so removing the
        // last entry clears the rows.
        setAdapter(onlineGuitarBeanList);
        // An empty collection shows a toast and skips the search step, so there is nothing to
        // filter.
        if (onlineGuitarBeanList.size() == 0) {
            ToastUtil.showMsg("暂无数据");
            return;
        }

        // A "KEY" argument pre-fills the search and filters the list. Because getData() also runs
        // after each delete, the filter is applied again then, and so is a typed search text.
        if (!TextUtils.isEmpty(getArguments().getString("KEY"))) {
            searchEt.setText(getArguments().getString("KEY"));
        } else if (searchEt.length() > 0) {
            // Setting the same text again fires the watcher, so the freshly loaded list is
            // filtered by the current key. setSelection then puts the cursor back at the end of
            // the text.
            searchEt.setText(searchEt.getText().toString());
            searchEt.setSelection(searchEt.length());
        }
    }

    /**
     * This parameter shadows the field of the same name, so here it means whichever list the
     * caller passes, full or filtered.
     */
    private void setAdapter(List<Guitar> onlineGuitarBeanList) {
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<Guitar>(context, R.layout.recycle_index_guitar_item, onlineGuitarBeanList) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, Guitar item, int position) {
                    helper.setText(R.id.guitarName, context.getString(R.string.guitar_name_format, item.getName()));
                    // The author line is filled when an author is present, else cleared.
                    if (!TextUtils.isEmpty(item.getAuthor()))
                        helper.setText(R.id.guitarAuthor, context.getString(R.string.guitar_author_format, item.getAuthor()));
                    else
                        helper.setText(R.id.guitarAuthor, "");

                    // The layout's add button is reused as the delete button by swapping its icon.
                    ImageView addBtn = helper.getView(R.id.addGuitarBtn);
                    addBtn.setImageResource(R.mipmap.icon_delete_collect);
                    addBtn.setOnClickListener(v -> {
                        // The entry's src is used as the key for the delete.
                        dbSQLHandle.deleteCollect(item.getSrc());
                        // Qualified: a bare getData() here is the adapter's own list getter.
                        CollectGuitarFragment.this.getData();
                    });
                    // Tapping a row opens the image view for that entry's name and src.
                    helper.setOnClickListener(R.id.rootView, v -> {
                        IntentUtil.toScrollImageActivity(context, item.getName(), item.getSrc());
                    });
                }
            };

            recyclerView.setAdapter(adapter);
        } else
            adapter.replaceAll(onlineGuitarBeanList);
    }

    /**
     * A score of -1 counts as enough, and downGuitar skips the deduction in that case too.
     * Otherwise the threshold is 100: a score of 99 gives false and 100 gives true.
     */
    private boolean isIntegralEnough() {
        if (UserUtil.getUserScore() == -1)
            return true;
        return UserUtil.getUserScore() < 100 ? false : true;
    }

    /**
     * 积分余额不足弹窗
     */
    private void creatDialog() {
        // The dialog is built once and reused, and only the confirm button opens AliPayFragment.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context, id -> {
                if (id == R.id.confirm) start(AliPayFragment.newInstance());
            });
            confirmDialog.initIntegralDialog();
        }
        confirmDialog.show();
    }

    private void downGuitar(Guitar guitar) {
        // The downloader is reused, but its listener is replaced on every call, so the callbacks
        // refer to the latest guitar.
        if (httpDownloader == null) {
            httpDownloader = new HttpDownloader();
        }
        showWaitDialogs("正在下载", false);
        httpDownloader.setDownloadListener(new HttpDownloader.DownloadListener() {
            @Override
            public void successDownload(String url, File file) {
                // The stored path equals the download target in the call below: the SD card path,
                // the Images folder, the name, then src from its last dot. For example, name "X"
                // and src "/a/b.png" give ".../GuitarSpectrum/Images/X.png". If src has no dot,
                // substring(-1) throws.
                dbSQLHandle.addGuitar(new LocalGuitarBean(guitar.getName(),
                        FileUtil.getSdCardPath() + "/GuitarSpectrum/Images/" + guitar.getName() + guitar.getSrc().substring(guitar.getSrc().lastIndexOf("."))));
                // Marking the item as downloaded and notifying the adapter redraws the rows that
                // show it.
                guitar.setDownload(true);
                EventBus.getDefault().post(new EventClass.RefreshGuitarList());
                EventBus.getDefault().post(new EventClass.RefreshGuitar());
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                hideWaitDialog();
                ToastUtil.showMsg("下载成功");
                // For example, a score of 250 becomes 150, which is stored locally and sent to the
                // server. The server's reply is ignored.
                if (UserUtil.getUserScore() != -1) {
                    int score = UserUtil.getUserScore() - 100;
                    UserUtil.setUserScore(score);
                    user user = UserUtil.getUser();
                    user.setUserScore(score);
                    ApiUtil.getInstance().editUser(user, new ApiResultListener() {
                        @Override
                        public void onResult(int errCode, String options) {
                        }
                    });
                }
                // The score record is written even when the score is -1 and no points were taken.
                dbSQLHandle.addScoreRecord(new ScoreBean(-100, "下载谱子", CommonUtil.getYMDHMS(System.currentTimeMillis())));
                // The download record is sent from a new thread, and its result is ignored.
                new Thread(() -> {
                    GuitarBean bean = new GuitarBean();
                    bean.setUserId(UserUtil.getUserId());
                    bean.setGuitarName(guitar.getName());
                    ApiUtil.getInstance().addDownloadRecord(bean, new ApiResultListener() {
                        @Override
                        public void onResult(int i, String s) {

                        }
                    });
                }).start();

            }

            @Override
            public void failureDownload(String msg) {
                hideWaitDialog();
                ToastUtil.showMsg("下载失败");
            }
        });

        // The URL is the CDN host joined with src, and the target folder and file name match the
        // path recorded on success.
        httpDownloader.downloadFiles(UserUtil.getCndIp() + guitar.getSrc(),
                FileUtil.getSdCardPath() + "/GuitarSpectrum/Images/",
                guitar.getName() + guitar.getSrc().substring(guitar.getSrc().lastIndexOf(".")));
    }

    /**
     * The preview dialog is built once and reused for every item.
     */
    private void previewImg(Guitar item) {
        if (mPreviewImgDialog == null) {
            mPreviewImgDialog = new PreviewImgDialog(context);
        }
        mPreviewImgDialog.onShow(item);
    }
}
