/*
 * Shows a guitar image preview in a centered window sized to 80% of screen width and 60% of screen
 * height, and limits how many previews can be opened per day. onShow() checks and updates the
 * remaining count in preferences under the keys priviewTime and dataTime, then fills the caption
 * and image and shows the dialog. Closing it toasts the count that is left.
 */
package com.fenvolin.metronome.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.app.MyApp;
import com.fenvolin.metronome.base.BaseAnimDialog;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.PreferencesUtils;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.util.glide.ImageUtil;

public class PreviewImgDialog extends BaseAnimDialog {

    @BindView(R.id.deleteBtn)
    View deleteBtn;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.authorTv)
    TextView authorTv;
    PreferencesUtils mPreferencesUtils = PreferencesUtils.getInstance();

    public PreviewImgDialog(Context context) {
        super(context);
    }

    @Override
    protected View setView() {
        return View.inflate(getContext(), R.layout.dialog_preview_img, null);
    }

    @Override
    protected void initView(View view) {

        initView();
    }

    private void initView() {

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Example: on a 1920 by 1080 screen the window becomes 1152 high and 864 wide, truncated
        // to int.
        lp.height = (int) (ViewUtil.getScreenHeight(MyApp.getContext()) * 0.6);
        lp.width = (int) (ViewUtil.getScreenWidth(MyApp.getContext()) * 0.8);
        dialogWindow.setAttributes(lp);

        deleteBtn.setOnClickListener(v -> dismiss());
        this.setOnDismissListener(dialog -> {
            ToastUtil.showMsg("今日剩余预览次数：" + mPreferencesUtils
                    .getInt("priviewTime", 5) + "次");
        });
    }

    /**
     * The first preview on a new day stores 4, counting this preview against a default of 5, and
     * records today's date. Later previews that day decrement the count, so the fifth leaves 0 and
     * a sixth is refused with a toast and the dialog is not shown.
     */
    public void onShow(Guitar guitar) {
        String ymd = CommonUtil.getYMD(System.currentTimeMillis());
        if (ymd.equals(mPreferencesUtils.getString("dataTime"))) {
            int priviTime = mPreferencesUtils.getInt("priviewTime", 5);
            if (priviTime <= 0) {
                ToastUtil.showMsg("今日预览次数已用完");
                return;
            }
            mPreferencesUtils.putInt("priviewTime", --priviTime);
        } else {
            mPreferencesUtils.putInt("priviewTime", 4);
            mPreferencesUtils.putString("dataTime", ymd);
        }
        authorTv.setText(guitar.getName() + "(" + guitar.getAuthor() + ")");
        ImageUtil.loadImg(MyApp.getContext(), img, UserUtil.getCndIp() + guitar.getSrc());
        show();
    }
}
