/*
 * Lists the audio recordings found in the Records folder under the SD card path. Each row can be
 * played in a RecordPlayDialog, deleted after a confirmation, or shared through ShareDialog.
 * getData() rebuilds the records list of absolute paths from the directory. showData() toggles the
 * empty layout and then creates the adapter or pushes the new list into it. The fragment registers
 * with EventBus in its constructor and unregisters in onDestroy. Each RefreshVoiceList event runs
 * the same reload on the main thread.
 */
package com.fenvolin.metronome.view.fragment;

import android.graphics.drawable.AnimationDrawable;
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
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.dialog.RecordPlayDialog;
import com.fenvolin.metronome.view.dialog.ShareDialog;
import com.fenvolin.metronome.weight.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordListFragment extends BaseFragment {

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataLayout)
    View noDataLayout;

    private CommonRecyclerAdapter<String> adapter;
    private List<String> records = new ArrayList<>();
    /**
     * Index of the row whose play icon animates. Its value of -1 matches no position, so every
     * row's animation is stopped.
     */
    private int currentStartRecord = -1;
    /**
     * Created in initView. onRefreshList also uses it as a sign that the views are bound.
     */
    private ShareDialog shareDialog;

    public static RecordListFragment newInstance() {
        return new RecordListFragment();
    }

    public RecordListFragment() {
        // Registering in the constructor means events can arrive before initView. onRefreshList
        // covers that case by checking shareDialog.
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
    public void onRefreshList(EventClass.RefreshVoiceList refreshVoiceList) {
        // shareDialog is null until initView runs, so a refresh before the views are bound is
        // ignored, not run against null views.
        if (shareDialog != null) {
            getData();
            showData();
        }
    }

    private void getData() {
        records.clear();
        // listFiles() returns null when the folder is missing or cannot be read, and the list then
        // stays empty. The order of the files is not specified.
        String fileSrc = FileUtil.getSdCardPath() + "/GuitarSpectrum/Records/";
        File file = new File(fileSrc);
        File[] files = file.listFiles();
        if (files != null) {
            for (File item : files) {
                records.add(item.getPath());
            }
        }
    }

    private void showData() {
        if (records.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        // The adapter is created on the first call. Later calls hand it the reloaded list through
        // replaceAll.
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<String>(getContext(), R.layout.item_radio_relive_play_listview, records) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                    // File names must look like "Take(<millis>).ext". "Take" is shown, followed by
                    // the formatted time from its third character on, in parentheses, with the row
                    // number first, for example "1:Take(...)". A name without parentheses, or with
                    // a non-numeric value inside them, throws here.
                    helper.setText(R.id.recordName, (position + 1) + ":" + item.substring(item.lastIndexOf("/") + 1, item.lastIndexOf("(")) + "("
                            + CommonUtil.getYMDHM(Long.parseLong(item.substring(item.lastIndexOf("(") + 1, item.lastIndexOf(")")))).substring(2) + ")");
                    // Each button carries the full path as its tag, and its click handler reads
                    // the path back from the view.
                    helper.setTag(R.id.clickBtn, item);
                    helper.setOnClickListener(R.id.clickBtn, view ->
                            new RecordPlayDialog(context, item.substring(item.lastIndexOf("/") + 1), view.getTag().toString()).show());
                    helper.setTag(R.id.deleteRecord, item);
                    helper.setOnClickListener(R.id.deleteRecord, view -> {
                        // Only the confirm button deletes. Any other view id closes the dialog
                        // without changing anything.
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), viewId -> {
                            if (viewId == R.id.confirm) {
                                File file = new File(view.getTag().toString());
                                // The row is removed and the list redrawn only if the file was
                                // actually deleted. If deletion fails, a toast is shown and the
                                // list stays as it was.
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
                    helper.setOnClickListener(R.id.shareRecord, view -> {
                        shareDialog.setFilePath(view.getTag().toString());
                        shareDialog.show();
                    });
                    // The playRecord image must hold an AnimationDrawable, or these casts throw
                    // ClassCastException.
                    ImageView playRecord = (ImageView) helper.getView(R.id.playRecord);
                    if (currentStartRecord == position)
                        ((AnimationDrawable) playRecord.getDrawable()).start();
                    else
                        ((AnimationDrawable) playRecord.getDrawable()).stop();
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceAll(records);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in the constructor, so a destroyed fragment no longer
        // receives refresh events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
