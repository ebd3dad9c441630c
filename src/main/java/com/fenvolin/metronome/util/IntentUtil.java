/*
 * Builds explicit intents for the guitar-tab scroll page, the recording scroll page and the web
 * page, and puts the name and src or url extras on them. Every launch goes through start, which
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.fenvolin.metronome.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvolin.metronome.view.WebVesActivity;
import com.fenvolin.metronome.view.fragment.ScrollImageActivity;
import com.fenvolin.metronome.view.fragment.ScrollImageRecordActivity;

/**
 * 页面跳转
 */
public class IntentUtil {

    /**
     * 吉他谱滚动页, extras "guitarName" and "guitarSrc"
     */
    public static void toScrollImageActivity(Context context, String name, String src) {
        Intent intent = new Intent(context, ScrollImageActivity.class);
        intent.putExtra("guitarName", name);
        intent.putExtra("guitarSrc", src);
        // Callers may pass either an Activity or the application context, because start picks the
        // task flag.
        start(context, intent);
    }

    /**
     * 录制同步滚动页, extras "guitarName" and "guitarSrc"
     */
    public static void toScrollImageRecordActivity(Context context, String name, String src) {
        Intent intent = new Intent(context, ScrollImageRecordActivity.class);
        intent.putExtra("guitarName", name);
        intent.putExtra("guitarSrc", src);
        start(context, intent);
    }

    /**
     * 网页, extra "url"
     */
    public static void toWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebVesActivity.class);
        intent.putExtra("url", url);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // a new task. An Activity context launches into its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
