/*
 * Lists the video files found in the Video folder under the SD card path. Each row can be opened
 * in an external video player, deleted after a confirmation, or shared through ShareDialog.
 * getData() rebuilds the records list of absolute paths. showData() toggles the empty layout and
 * then creates the adapter or refreshes it with the new list. The fragment registers with EventBus
 * in its constructor and unregisters in onDestroy. Each RefreshVideoList event runs the same
 * reload on the main thread.
 */
package com.fenvolin.metronome.view.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.ShareUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.dialog.ShareDialog;
import com.fenvolin.metronome.weight.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordVideoListFragment extends BaseFragment {

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataLayout)
    View noDataLayout;

    private CommonRecyclerAdapter<String> adapter;
    private List<String> records = new ArrayList<>();
    /**
     * Not read by the row binder here, because video rows have no play animation.
     */
    private int currentStartRecord = -1;
    private ShareDialog shareDialog;

    public static RecordVideoListFragment newInstance() {
        return new RecordVideoListFragment();
    }

    public RecordVideoListFragment() {
        // Registering in the constructor lets events arrive before the views are bound.
        // onRefreshList guards against that.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_list;
    }

    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, 1, false));
        shareDialog = new ShareDialog(getContext());
        getData();
        showData();
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(EventClass.RefreshVideoList refreshVideoList) {
        // shareDialog is set only in initView, so it marks that the views are bound. Events that
        // come earlier are dropped.
        if (shareDialog != null) {
            getData();
            showData();
        }
    }

    private void getData() {
        records.clear();
        // A missing or unreadable folder makes listFiles() return null, and the list then stays
        // empty.
        String fileSrc = FileUtil.getSdCardPath() + "/GuitarSpectrum/Video/";
        File file = new File(fileSrc);
        File[] files = file.listFiles();
        if (files != null) {
            for (File item : files) {
                records.add(item.getPath());
            }
        }
    }

    private void showData() {
        // An empty list shows the no-data layout, and the RecyclerView simply has no rows.
        if (records.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        // The first call builds the adapter around records. Later calls hand it the reloaded list
        // through replaceAll.
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<String>(getContext(), R.layout.item_radio_relive_play_listview, records) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                    // File names must look like "Clip(<millis>).mp4". The row shows the row
                    // number, "Clip", and the formatted time without its first two characters.
                    // Without parentheses, or with non-numeric contents, this line throws.
                    helper.setText(R.id.recordName, (position + 1) + ":" + item.substring(item.lastIndexOf("/") + 1, item.lastIndexOf("(")) + "("
                            + CommonUtil.getYMDHM(Long.parseLong(item.substring(item.lastIndexOf("(") + 1, item.lastIndexOf(")")))).substring(2) + ")");
                    ImageView playRecord = (ImageView) helper.getView(R.id.playRecord);
                    // Replaces the layout's play image with a video icon, since video rows are
                    // opened outside the app.
                    playRecord.setImageResource(R.mipmap.icon_video);
                    helper.setTag(R.id.clickBtn, item);
                    // The full path is stored as the button's tag and read back when the button is
                    // clicked.
                    helper.setOnClickListener(R.id.clickBtn, view -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the tagged file as video/mp4 through the app's file provider, with
                        // read access for the viewer. startActivity throws if no app handles the
                        // intent.
                        intent.setDataAndType(ShareUtil.getUri(getActivity(), new File(view.getTag().toString())), "video/mp4");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    });
                    helper.setTag(R.id.deleteRecord, item);
                    helper.setOnClickListener(R.id.deleteRecord, view -> {
                        // Only R.id.confirm deletes. Any other button closes the dialog with
                        // nothing changed.
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), viewId -> {
                            if (viewId == R.id.confirm) {
                                File file = new File(view.getTag().toString());
                                // The list entry is removed only after the file is gone. If
                                // deletion fails, a toast is shown and the list is unchanged.
                                if (file.delete()) {
                                    records.remove(view.getTag().toString());
                                    showData();
                                } else {
                                    ToastUtil.showMsg("删除失败");
                                }
                            }
                        });
                        confirmDialog.setTitle(getString(R.string.warm_prompt));
                        confirmDialog.setMessage(getString(R.string.commit_delete));
                        confirmDialog.setLeftText(getString(R.string.cancel));
                        confirmDialog.setRightText(getString(R.string.commit));
                        confirmDialog.setCanceledOnTouchOutside(true);
                        confirmDialog.show();
                    });
                    helper.setTag(R.id.shareRecord, item);
                    // The same dialog instance is reused for every row, with its file path
                    // replaced before each show.
                    helper.setOnClickListener(R.id.shareRecord, view -> {
                        shareDialog.setFilePath(view.getTag().toString());
                        shareDialog.show();
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceAll(records);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the subscription that the constructor started, so a destroyed fragment receives no
        // more refresh events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
