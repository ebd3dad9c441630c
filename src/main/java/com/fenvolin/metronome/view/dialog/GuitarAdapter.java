/*
 * Binds Guitar items into recycler rows. Each row shows the formatted name and author, an add
 * button stores the item in the local collect list through DbSQLHandle, and tapping the row opens
 * the scroll image screen for that item's name and source.
 */
package com.fenvolin.metronome.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.data.bean.CollectGuitar;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.util.IntentUtil;
import com.fenvolin.metronome.util.ToastUtil;

import java.util.List;

public class GuitarAdapter extends CommonRecyclerAdapter<Guitar> {

    private DbSQLHandle mDbSQLHandle;
    private Context context;

    public GuitarAdapter(@NonNull Context context, int layoutResId, List<Guitar> data) {
        super(context, layoutResId, data);
        this.context = context;
        // One database handle is created per adapter and shared by every row's add-button
        // listener.
        mDbSQLHandle = new DbSQLHandle(context);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, Guitar item, int position) {
        helper.setText(R.id.guitarName, context.getString(R.string.guitar_name_format, item.getName()));
        // With an empty author the author view is cleared, so a reused row shows no earlier text.
        if (!TextUtils.isEmpty(item.getAuthor())) {
            helper.setText(R.id.guitarAuthor, context.getString(R.string.guitar_author_format, item.getAuthor()));
        } else {
            helper.setText(R.id.guitarAuthor, "");
        }
        helper.setOnClickListener(R.id.addGuitarBtn, v -> {
            // Each press builds a fresh CollectGuitar from name, author and src, then confirms
            // with a toast.
            mDbSQLHandle.addCollectGuitar(new CollectGuitar(item.getName(), item.getAuthor(), item.getSrc()));
            ToastUtil.showMsg("已添加到弹唱列表");
        });
        helper.setOnClickListener(R.id.rootView, v -> IntentUtil.toScrollImageActivity(context, item.getName(), item.getSrc()));
    }
}
