// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3;

import android.content.Context;

/**
 * Entry point of the SDK. The app id names a cloud application; the local store keeps no use for
 * it and only remembers the application context, whose files dir holds the tables.
 */
public class Bmob {
    static Context context;

    public static void initialize(Context context, String appId) {
        Context app = context.getApplicationContext();
        Bmob.context = app != null ? app : context;
    }
}
