/*
 * Admin screen that searches users on the server, lists them, and lets the operator top up a
 * user's score or put the user on the blacklist. A search sends the trimmed query through ApiUtil,
 * parses the JSON reply into user objects and passes them to showUserList, which builds the
 * adapter once and afterwards only replaces its data. Each row's recharge button opens one shared
 * menu, and the chosen item goes through a confirm dialog to editScore. editScore changes the user
 * object, sends it with editUser2 and may then push a notice. The block button follows the same
 * confirm-then-editBlack path, and choiseUser and confirmDialog carry state between these steps.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.IsDoubleClickUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.dialog.MenuHelperDialog;
import com.fenvolin.metronome.weight.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ManagerFragment extends BaseFragment {
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.noDataLayout)
    View noDataLayout;
    /**
     * Stays null until the first search that parses to a non-null list; from then on only its data
     * is replaced.
     */
    private CommonRecyclerAdapter<user> userAdapter;
    //菜单按钮
    private MenuHelperDialog menuHelperDialog;
    //充值菜单作用的用户，每次点击时更新
    private user choiseUser;
    //确认对话框
    private ConfirmDialog confirmDialog;

    public static ManagerFragment newInstance() {
        return new ManagerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manager;
    }

    @Override
    protected void initView(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(linearLayoutManager);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(LinearLayout.VERTICAL, 1, false);
        recycleView.addItemDecoration(spacesItemDecoration);
    }

    /**
     * Nothing is loaded on entry, so the list stays empty until the first search.
     */
    @Override
    protected void onFirstLoadData() {
    }

    @OnClick({R.id.searchBtn, R.id.rootView})
    public void onClick(View view) {
        // Taps that come too soon after the previous one are dropped here, on top of the
        // debouncing listener the binding attaches.
        if (IsDoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rootView:
                // Tapping the background only hides the soft keyboard.
                CommonUtil.hiddenSoftInput(getActivity());
                break;
            case R.id.searchBtn:
                search();
                break;
        }
    }

    private void search() {
        // The trimmed text is sent even when it is empty.
        String str = searchEdit.getText().toString().trim();
        showWaitDialogs("请稍等", false);
        ApiUtil.getInstance().getUserList(str, new ApiResultListener() {
            @Override
            public void onResult(int result, String msg) {
                hideWaitDialog();
                // Result 0 means success, and msg then holds a JSON array of users; any other
                // result only closes the wait dialog, with no message shown.
                if (result == 0) {
                    Gson gson = new Gson();
                    List<user> mList = gson.fromJson(msg, new TypeToken<List<user>>() {
                    }.getType());
                    // Gson returns null for input such as the literal null, and then the list on
                    // screen stays as it was.
                    if (mList != null) {
                        showUserList(mList);
                    }
                }
            }
        });
    }

    private void showUserList(List<user> userList) {
        int userSize = userList.size();
        // An empty result shows the no-data view, but the adapter still gets the empty list, so
        // the old rows are cleared.
        noDataLayout.setVisibility(userSize == 0 ? View.VISIBLE : View.GONE);
        if (userAdapter == null) {
            userAdapter = new CommonRecyclerAdapter<user>(context, R.layout.item_user_manager_listview, userList) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, user o, int position) {
                    helper.setText(R.id.userIdTv, o.getId());
                    helper.setText(R.id.userScoreTv, String.valueOf(o.getUserScore()));
                    // substring(5) drops the first five characters of each time string; the
                    // updated time goes on the first line and the created time on the second.
                    helper.setText(R.id.userTimeTv, o.getUpdatedAt().substring(5) + "\n" + o.getCreatedAt().substring(5));
                    //充值积分
                    helper.setOnClickListener(R.id.popupTv, v -> choiseScore(v, o));
                    // Rows are recycled, so text, colour and click listener are set in both
                    // branches; status 1 is drawn as already blacklisted and cannot be tapped.
                    TextView blackTv = helper.getView(R.id.blackTv);
                    //黑名单
                    if (o.getUserStaue() == 1) {
                        blackTv.setText("黑名单");
                        blackTv.setTextColor(ContextCompat.getColor(context, R.color.textColor66));
                        // A recycled row must not keep the listener of the user it showed before.
                        helper.setOnClickListener(R.id.blackTv, null);
                    } else {
                        blackTv.setText("拉黑");
                        blackTv.setTextColor(ContextCompat.getColor(context, R.color.main_color2));
                        //黑名单
                        helper.setOnClickListener(R.id.blackTv, v -> {
                            // Checked again at tap time because editBlack sets status 1 without
                            // redrawing the row, so the row still shows 拉黑 and this check stops a
                            // second block dialog for the same user.
                            if (o.getUserStaue() != 1) {
                                blackUser(o);
                            }
                        });
                    }
                }
            };
            recycleView.setAdapter(userAdapter);
        } else {
            userAdapter.replaceAll(userList);
        }
    }

    /**
     * Stores the row's user before the menu is shown, because the menu and its listener are built
     * only once and read choiseUser when an item is picked.
     */
    private void choiseScore(View view, user o) {
        choiseUser = o;
        if (menuHelperDialog == null) {
            List<MenuHelperDialog.MenuItems> menuItemsList = new ArrayList<>();
            menuItemsList.add(new MenuHelperDialog.MenuItems(1, "100"));
            menuItemsList.add(new MenuHelperDialog.MenuItems(2, "200"));
            menuItemsList.add(new MenuHelperDialog.MenuItems(3, "500"));
            menuItemsList.add(new MenuHelperDialog.MenuItems(4, "1400"));
            menuItemsList.add(new MenuHelperDialog.MenuItems(5, "3000"));
            menuItemsList.add(new MenuHelperDialog.MenuItems(6, "月vip"));
            menuHelperDialog = new MenuHelperDialog(context, menuItemsList);
            // Menu ids 1 to 5 map to fixed amounts, and id 6 is passed on as -1, which editScore
            // treats as monthly VIP; for example id 3 calls rechargeScore with 500.
            menuHelperDialog.setOnMenuClick(menuId -> {
                switch (menuId) {
                    case 1:
                        rechargeScore(choiseUser, 100);
                        break;
                    case 2:
                        rechargeScore(choiseUser, 200);
                        break;
                    case 3:
                        rechargeScore(choiseUser, 500);
                        break;
                    case 4:
                        rechargeScore(choiseUser, 1400);
                        break;
                    case 5:
                        rechargeScore(choiseUser, 3000);
                        break;
                    case 6:
                        rechargeScore(choiseUser, -1);
                        break;
                }
            });
        }
        menuHelperDialog.showDialog(view);
    }

    //充值积分
    private void rechargeScore(user u, int userScore) {
        // A new dialog is built on each call and kept in the field, because editScore's result
        // callback reads its checkbox to decide whether to push a notice.
        confirmDialog = new ConfirmDialog(context, viewId -> {
            switch (viewId) {
                case R.id.confirm:
                    editScore(u, userScore);
                    break;
                case R.id.cancel:
                    break;
            }
        });
        confirmDialog.setTitle(getString(R.string.warm_prompt));
        confirmDialog.checkBoxVisiable(View.VISIBLE);
        // The confirm text is chosen from the checkbox state at the moment the dialog is built; -1
        // is shown as 月vip and any other value as the amount, so 200 gives the line 充值积分：200.
        if (userScore == -1) {
            if (confirmDialog.getBox()) {
                confirmDialog.setMessage("给用户：" + u.getId() + "\n充值积分：月vip\n并推送一条通知消息");
            } else {
                confirmDialog.setMessage("给用户：" + u.getId() + "\n充值积分：月vip");
            }
        } else {
            if (confirmDialog.getBox()) {
                confirmDialog.setMessage("给用户：" + u.getId() + "\n充值积分：" + userScore + "\n并推送一条通知消息");
            } else {
                confirmDialog.setMessage("给用户：" + u.getId() + "\n充值积分：" + userScore);
            }
        }
        confirmDialog.setLeftText(getString(R.string.cancel));
        confirmDialog.setRightText(getString(R.string.commit));
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    //拉黑
    private void blackUser(user u) {
        // Kept local because nothing reads it after confirm, and no notice is pushed after a
        // block.
        ConfirmDialog blackDialog = new ConfirmDialog(context, viewId -> {
            switch (viewId) {
                case R.id.confirm:
                    editBlack(u);
                    break;
                case R.id.cancel:
                    break;
            }
        });
        blackDialog.setTitle(getString(R.string.warm_prompt));
        blackDialog.setMessage("确拉黑用户：" + u.getId() + "？");
        blackDialog.setLeftText(getString(R.string.cancel));
        blackDialog.setRightText(getString(R.string.commit));
        blackDialog.setCanceledOnTouchOutside(true);
        blackDialog.show();
    }

    private void editScore(user u, int userScore) {
        showWaitDialogs("正在充值", false);
        // -1 overwrites the score to mark monthly VIP; other amounts are added, e.g. 300 + 500 =
        // 800. The user object is changed before the request is sent; a failed request puts the
        // old score back, so a retry does not add the amount twice.
        int oldScore = u.getUserScore();
        if (userScore == -1) {
            u.setUserScore(-1);
        } else {
            u.setUserScore(u.getUserScore() + userScore);
        }
        ApiUtil.getInstance().editUser2(u, new ApiResultListener() {
            @Override
            public void onResult(int result, String msg) {
                hideWaitDialog();
                if (result == 0) {
                    // The row is not rebound here, so it keeps showing the old score until the
                    // next search.
                    ToastUtil.showMsg("充值成功，请再次查询");
                    // The checkbox of the dialog held in confirmDialog when the reply arrives
                    // decides whether a notice is pushed; its wording follows the same -1 rule as
                    // the confirm text.
                    if (confirmDialog.getBox()) {
                        if (userScore == -1) {
                            pushMsg(u.getId(), "您充值的月vip已经到账，注意查验。若没有更新，请通过意见反馈通知我们。");
                        } else {
                            pushMsg(u.getId(), "您充值的" + userScore + "积分已经到账，注意查验。若积分没有更新，请通过意见反馈通知我们。");
                        }
                    }
                } else {
                    u.setUserScore(oldScore);
                    ToastUtil.showMsg("充值失败(" + msg + ")");
                }
            }
        });
    }

    private void pushMsg(String id, String msg) {
        showWaitDialogs("发送通知消息", true);
        // An empty id is sent as null, not as an empty string.
        if (TextUtils.isEmpty(id)) {
            id = null;
        }
        ApiUtil.getInstance().pushMessage(id, msg, new ApiResultListener() {
            @Override
            public void onResult(int result, String msg) {
                hideWaitDialog();
                if (result == 0) {
                    ToastUtil.showMsg("推送成功");
                    // On success the fragment calls pop(); on failure the toast shows the server
                    // message and the result code.
                    pop();
                } else {
                    ToastUtil.showMsg(msg + "(推送失败：" + result + ")");
                }
            }
        });
    }

    private void editBlack(user u) {
        showWaitDialogs("正在操作", false);
        // Status 1 (the value the list shows as 黑名单) is written to the user object before the
        // request is sent, so it stays there even if the request fails. The list is not redrawn here.
        u.setUserStaue(1);
        ApiUtil.getInstance().editUser2(u, new ApiResultListener() {
            @Override
            public void onResult(int result, String msg) {
                hideWaitDialog();
                if (result == 0) {
                    ToastUtil.showMsg("拉黑成功");
                } else {
                    ToastUtil.showMsg("拉黑失败(" + msg + ")");
                }
            }
        });
    }
}
