// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.PushListener;

/**
 * Sends a message to the installations a query matches (all installations without a query). Each
 * delivery is stored as a row of the push-message table: installationId, message.
 */
public class BmobPushManager {
    private BmobQuery<? extends BmobInstallation> query;

    public void setQuery(BmobQuery<? extends BmobInstallation> query) {
        this.query = query;
    }

    public void pushMessage(String message, final PushListener listener) {
        BmobException error = null;
        try {
            synchronized (BmobStore.LOCK) {
                List<JsonObject> installations = BmobStore.read(BmobStore.INSTALLATION_TABLE);
                if (query != null) {
                    installations = query.select(installations);
                }
                List<JsonObject> deliveries = new ArrayList<>();
                for (JsonObject installation : installations) {
                    JsonObject delivery = new JsonObject();
                    JsonElement id = installation.get("installationId");
                    if (id != null) {
                        delivery.add("installationId", id);
                    }
                    delivery.addProperty("message", message);
                    deliveries.add(delivery);
                }
                if (!deliveries.isEmpty()) {
                    BmobStore.insert(BmobStore.PUSH_TABLE, deliveries);
                }
            }
        } catch (IOException e) {
            error = BmobStore.ioError(e);
        }
        final BmobException answer = error;
        BmobStore.postToMain(() -> listener.done(answer));
    }
}
