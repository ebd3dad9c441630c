/*
 * Builds a share dialog whose buttons all report to one click handler, which acts on the file path
 * the caller supplied. The caller must call setFilePath before the favorite or QQ buttons are
 * tapped, because both build a File from that path. The favorite button hands the path and a
 * bracketed title to ShareUtil, then notifies the optional OnShareListener. The QQ button first
 * scans installed packages for a QQ client. The two WeChat buttons only show a toast, and the
 * cancel button and root view just close the dialog.
 */
package com.fenvolin.metronome.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.app.MyApp;
import com.fenvolin.metronome.base.BaseAnimDialog;
import com.fenvolin.metronome.util.ShareUtil;
import com.fenvolin.metronome.util.ToastUtil;

import java.io.File;
import java.util.List;

public class ShareDialog extends BaseAnimDialog implements View.OnClickListener {

    private static final String TITLE = "";
    private View shareToWx;
    private View shareWxFri;
    private View shareFavorite;
    private View shareQQ;
    private View cancel;
    private View view;
    private View rootView;
    private Activity activity;
    private ShareUtil shareUtil;

    private String filePath;
    private OnShareListener onShareListener;

    public ShareDialog(Context context) {
        super(context);
        // The context is cast to Activity, so constructing this with a non-Activity context throws
        // ClassCastException; ShareUtil and the QQ check both use this activity.
        this.activity = (Activity) context;
        shareUtil = new ShareUtil(activity);
    }

    /**
     * 分享文件地址
     *
     * @param filePath
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    @Override
    protected View setView() {
        // The inflated view is kept in a field because the private initView() looks up every child
        // from it, so it must be set before initView runs.
        view = View.inflate(getContext(), R.layout.dialog_share, null);
        return view;
    }

    @Override
    protected void initView(View mView) {
        initView();
    }


    private void initView() {

        // Each child looked up here is later told apart in onClick by its id, so the ids here and
        // the cases there must match.
        shareToWx = view.findViewById(R.id.shareWx);
        shareWxFri = view.findViewById(R.id.shareWxFri);
        shareFavorite = view.findViewById(R.id.shareFavorite);
        shareQQ = view.findViewById(R.id.shareQQ);
        cancel = view.findViewById(R.id.cancel);
        rootView = view.findViewById(R.id.rootView);

        shareToWx.setOnClickListener(this);
        shareWxFri.setOnClickListener(this);
        shareFavorite.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        cancel.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shareWx:
                Toast.makeText(MyApp.getContext(), "暂不支持分享微信好友", Toast.LENGTH_SHORT).show();
                break;
            case R.id.shareWxFri:
                Toast.makeText(MyApp.getContext(), "暂不支持分享到朋友圈", Toast.LENGTH_SHORT).show();

                break;
            case R.id.shareFavorite:
                // The file path must have been set beforehand, since new File(null) throws
                // NullPointerException; a missing file ends with a toast and dismissal, without
                // sharing.
                if (!new File(filePath).exists()) {
                    ToastUtil.showMsg("文件不存在");
                    dismiss();
                    break;
                }
                // The title is the text between the last '/' and the first '(' wrapped in 【】, e.g.
                // "/a/b/Song(1).png" gives "【Song】". A name with no '(' makes indexOf return -1,
                // and substring then throws StringIndexOutOfBoundsException.
                shareUtil.onShare(filePath, "【" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.indexOf("(")) + "】", 2);

                // The listener is told only after onShare returns, and only on this favorite
                // branch; no other button triggers it.
                if (onShareListener != null) {
                    onShareListener.onShareStart();
                }
                dismiss();
                break;
            case R.id.shareQQ:
                boolean isQQInstall = ShareDialog.isQQClientAvailable(activity);
                if (isQQInstall ) {
                    if (!new File(filePath).exists()) {
                        ToastUtil.showMsg("文件不存在");
                    } else {
                        shareUtil.onShareQQFile(activity, filePath);
                    }
                } else {
                    ToastUtil.showMsg("未安装QQ客户端");
                }
                // The dialog closes whether QQ was missing, the file was missing, or the share was
                // handed off.
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            // A tap on the root view that no child button consumes closes the dialog, like cancel.
            case R.id.rootView:
                dismiss();
                break;
        }
    }


    /**
     * Walks every installed package (flags 0) and returns true at the first name that matches
     * either QQ package, ignoring case. It returns false when the list is null or nothing matches.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callback fired only from the favorite branch of onClick, after the share call has been made.
     */
    public interface OnShareListener {
        void onShareStart();
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }
}
