/*
 * Lists messages kept in the local database and lets the user delete one with a long press.
 * initView sets up the list and calls getData, which reads every message on a background thread,
 * reverses the order, and posts back to the main thread to draw the list with showData.
 * mMessageBeans is the single list shared by loading, the adapter, deletion and onDestroy. In
 * onDestroy each message still flagged new (isNew 0) is set to 1 and saved.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.bean.MessageBean;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.weight.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseFragment {
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataLayout)
    View noDataLayout;
    private CommonRecyclerAdapter<MessageBean> adapter;
    private DbSQLHandle mDbSQLHandle;
    private List<MessageBean> mMessageBeans;

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(LinearLayout.VERTICAL, ViewUtil.dip2px(context, 8), false);
        recyclerView.addItemDecoration(spacesItemDecoration);
        // Loading starts as soon as the views are set up, not in onFirstLoadData.
        getData();
    }

    @Override
    protected void onFirstLoadData() {

    }

    private void getData() {
        mMessageBeans = new ArrayList<>();
        // 创建数据库操作
        mDbSQLHandle = new DbSQLHandle(context);
        showWaitDialogs("请稍等", false);
        new Thread(() -> {
            // Runs off the main thread; a null result leaves the list empty, so the no-data view
            // is shown.
            List<MessageBean> list = mDbSQLHandle.getAllMessage();
            if (list != null) {
                //倒序
                for (int i = list.size() - 1; i >= 0; i--) {
                    // For a returned list [a, b, c] the index runs 2, 1, 0, which gives [c, b, a].
                    mMessageBeans.add(list.get(i));
                }
            }
            // post runs the rest on the main thread, where the views and the adapter may be
            // touched.
            recyclerView.post(() -> {
                hideWaitDialog();
                showData();
            });
        }).start();
    }

    private void showData() {
        if (mMessageBeans.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<MessageBean>(getContext(), R.layout.item_message_record_listview, mMessageBeans) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, MessageBean messageBean, int position) {
                    // The new marker is shown only when isNew is 0.
                    helper.setVisible(R.id.newImg, messageBean.getIsNew() == 0);
                    // The time is stored as text and parsed to a long; a value that is not a
                    // number throws NumberFormatException.
                    helper.setText(R.id.timeTv, CommonUtil.getYMDHM(Long.parseLong(messageBean.getTime())));
                    helper.setText(R.id.msgTv, messageBean.getMsg());
                    helper.getView(R.id.rootView).setOnLongClickListener(view -> {
                        ConfirmDialog confirmDialog = new ConfirmDialog(context, viewId -> {
                            switch (viewId) {
                                case R.id.confirm:
                                    // Removes the message from the database and from the shared
                                    // list, and showData then redraws and shows the no-data view
                                    // if it was the last one.
                                    mDbSQLHandle.deleteMessage(messageBean.getId());
                                    mMessageBeans.remove(messageBean);
                                    showData();
                                    break;
                                case R.id.cancel:
                                    break;
                            }
                        });
                        confirmDialog.setTitle(getString(R.string.warm_prompt));
                        confirmDialog.setMessage(getString(R.string.commit_delete));
                        confirmDialog.setLeftText(getString(R.string.cancel));
                        confirmDialog.setRightText(getString(R.string.commit));
                        confirmDialog.setCanceledOnTouchOutside(true);
                        confirmDialog.show();
                        // Returning false leaves the long press unconsumed.
                        return false;
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceAll(mMessageBeans);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is null only if getData never ran; only messages that are still new are written
        // back, with one database update each.
        if (mMessageBeans != null) {
            for (MessageBean bean : mMessageBeans) {
                if (bean.getIsNew() == 0) {
                    bean.setIsNew(1);
                    mDbSQLHandle.updateMessageIsNew(bean);
                }
            }
        }
    }
}
