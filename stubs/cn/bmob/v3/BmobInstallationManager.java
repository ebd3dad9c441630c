// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * The id of this install: generated once and kept in the app's preferences. Asking for it also
 * registers this device in the installation table (installationId, deviceType "android") if it
 * is not there yet.
 */
public class BmobInstallationManager {
    private static final String PREFS = "bmob_installation";
    private static final String KEY_ID = "installationId";

    public static String getInstallationId() {
        synchronized (BmobStore.LOCK) {
            SharedPreferences preferences = Bmob.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = preferences.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
                preferences.edit().putString(KEY_ID, id).commit();
            }
            try {
                boolean registered = false;
                for (JsonObject row : BmobStore.read(BmobStore.INSTALLATION_TABLE)) {
                    JsonElement stored = row.get("installationId");
                    if (stored != null && !stored.isJsonNull() && id.equals(stored.getAsString())) {
                        registered = true;
                        break;
                    }
                }
                if (!registered) {
                    JsonObject row = new JsonObject();
                    row.addProperty("installationId", id);
                    row.addProperty("deviceType", "android");
                    BmobStore.insert(BmobStore.INSTALLATION_TABLE, row);
                }
            } catch (IOException e) {
                Log.w("Bmob", "cannot register installation " + id, e);
            }
            return id;
        }
    }
}
