/*
 * Decides whether a newer build exists by comparing the server's version code with the installed
 * one. When it does, a confirm dialog hands the download link to an external viewer. Listener
 * callbacks follow a fixed order: onStart first, then either onUpdate or noUpdate. A null info
 * counts as no update.
 */
package com.fenvolin.metronome.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvolin.metronome.BuildConfig;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.data.bean.VersionInfo;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;

/**
 * 版本更新: compares a server VersionInfo with the installed version code and offers the download.
 */
public class UpgradeUtil {

    private final Context context;
    private UpgradeListener upgradeListener;

    public UpgradeUtil(Context context) {
        this.context = context;
    }

    public void setUpgradeListener(UpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    /**
     * 检查版本: a higher versionCode than the installed one reports onUpdate and shows the update
     * dialog, whose confirm button opens downloadUrl; otherwise reports noUpdate.
     */
    public void setVersion(VersionInfo info) {
        if (upgradeListener != null) {
            upgradeListener.onStart();
        }
        // Only a strictly greater code counts. Equal codes, for example server 12 against
        // installed 12, go to noUpdate.
        if (info != null && info.getVersionCode() > getInstalledVersionCode()) {
            if (upgradeListener != null) {
                upgradeListener.onUpdate();
            }
            showUpdateDialog(info);
        } else if (upgradeListener != null) {
            upgradeListener.noUpdate();
        }
    }

    private int getInstalledVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the version code compiled into this build is used
            // instead.
            return BuildConfig.VERSION_CODE;
        }
    }

    private void showUpdateDialog(VersionInfo info) {
        // The lambda captures info, so the download runs only from the dialog's confirm callback.
        ConfirmDialog dialog = new ConfirmDialog(context, () -> toDownload(info.getDownloadUrl()));
        String title = "发现新版本";
        if (!TextUtils.isEmpty(info.getVersionName())) {
            title += " " + info.getVersionName();
        }
        dialog.setTitle(title);
        // An empty update note falls back to a generic prompt.
        dialog.setMessage(TextUtils.isEmpty(info.getUpdateInfo()) ? "是否立即更新？" : info.getUpdateInfo());
        dialog.setLeftText(context.getString(R.string.cancel));
        dialog.setRightText("立即更新");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void toDownload(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtil.showMsg("下载地址无效");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMsg("没有可打开下载地址的应用");
        }
    }

    public interface UpgradeListener {
        void onStart();

        void onUpdate();

        void noUpdate();
    }
}
