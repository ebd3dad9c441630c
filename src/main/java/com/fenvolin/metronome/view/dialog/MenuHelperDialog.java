/*
 * Shows a list of menu entries in a full-width popup window. The constructor inflates the layout,
 * binds the ListView with ButterKnife, sets size, focus and outside-touch dismissal, then attaches
 * a CommonAdapter over the caller's list. Tapping an entry's text reports it through either or
 * both listeners, by numeric id and by the whole item, and closes the popup. The three show
 * methods differ only in where the popup is anchored.
 */
package com.fenvolin.metronome.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.fenvolin.metronome.R;

import java.util.ArrayList;
import java.util.List;

public class MenuHelperDialog extends PopupWindow {

    @BindView(R.id.listView)
    ListView listView;

    public OnMenuClick onMenuClick;
    public OnItemClick onItemClick;
    /**
     * Replaced in the constructor by the caller's list, which is then handed to the adapter.
     */
    private List<MenuItems> menuItems = new ArrayList<>();
    private Context context;

    private CommonAdapter<MenuItems> adapter;

    public MenuHelperDialog(Context context,List<MenuItems> menuItems) {
        super(context);
        this.context=context;
        this.menuItems=menuItems;
        View inflate = View.inflate(context, R.layout.menu_helper, null);
        // Binding must come before showData, which sets the adapter on the bound listView.
        ButterKnife.bind(this, inflate);
        findView();
        setContentView(inflate);
        showData();
    }

    private void findView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        // 透明背景，使点击外部可关闭
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
    }

    private void showData() {
        adapter = new CommonAdapter<MenuItems>(context, R.layout.item_menu_textview, menuItems) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, MenuItems item, int position) {
                TextView text1 = (TextView) helper.getView(R.id.text1);
                text1.setText(item.getMenuTitle());

                // Listeners are read at click time, so ones set after construction still take
                // effect; the popup is dismissed even when neither is set.
                text1.setOnClickListener(v ->{
                    if(onMenuClick!=null){
                        onMenuClick.onMenuClick(item.getNumeId());
                    }
                    if(onItemClick!=null){
                        onItemClick.onMenuClick(item);
                    }
                    dismiss();
                });
            }
        };
        listView.setAdapter(adapter);
    }

    public void showDialog(View view){
        // Pinned to the bottom of the window containing view, with no offset.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void showDialog2(View view){
        // Drops down below the anchor, shifted 150 pixels to the left.
        showAsDropDown(view,-150,0);
    }

    public void showSelectDialog(View view){
        showAsDropDown(view,0,0);
    }

    public void setOnMenuClick(OnMenuClick onMenuClick) {this.onMenuClick = onMenuClick;}

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onMenuClick(MenuItems item);
    }

    public interface OnMenuClick {
        void onMenuClick(int numeId);
    }

    /**
     * Pairs the id passed to OnMenuClick with the title shown in the row.
     */
    public static class MenuItems {
        private int numeId;
        private String menuTitle;

        public MenuItems(int numeId, String menuTitle) {
            this.numeId = numeId;
            this.menuTitle = menuTitle;
        }

        public String getMenuTitle() {
            return menuTitle;
        }

        public void setMenuTitle(String menuTitle) {
            this.menuTitle = menuTitle;
        }

        public int getNumeId() {
            return numeId;
        }

        public void setNumeId(int numeId) {
            this.numeId = numeId;
        }
    }
}
