package com.fenvolin.metronome.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 分享本地文件 (recordings and videos) through the system share sheet.
 */
public class ShareUtil {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 分享文件 through the chooser. The type of target is left to the chooser, so type only
     * documents the caller's entry (2 = favorite).
     *
     * @param title chooser title and subject
     */
    public void onShare(String filePath, String title, int type) {
        Intent intent = buildIntent(activity, filePath, title);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMsg("没有可以分享的应用");
        }
    }

    /**
     * 分享文件到QQ
     */
    public void onShareQQFile(Activity activity, String filePath) {
        Intent intent = buildIntent(activity, filePath, null);
        intent.setPackage(QQ_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMsg("未安装QQ客户端");
        }
    }

    private static Intent buildIntent(Activity activity, String filePath, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(activity, new File(filePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        return intent;
    }

    /**
     * video/* for video files (mp4, 3gp, ...), audio/* otherwise.
     */
    private static String getMimeType(String filePath) {
        String lower = filePath.toLowerCase();
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv")
                || lower.endsWith(".avi") || lower.endsWith(".mov")) {
            return "video/*";
        }
        return "audio/*";
    }

    /**
     * A content uri from the app's FileProvider ("<package>.fileprovider") when one is declared,
     * otherwise a file uri.
     */
    public static Uri getUri(Activity activity, File file) {
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }
}
