// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Serializable;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import io.reactivex.Observable;

/**
 * A row of the table named after the subclass's simple name (BmobInstallation subclasses share
 * one table). The columns are the fields Gson writes.
 */
public class BmobObject implements Serializable {
    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Adds this object as a new row. The new objectId, createdAt and updatedAt are set on this
     * object, and the listener gets done(objectId, null).
     */
    public void save(final SaveListener<String> listener) {
        JsonObject row = BmobStore.GSON.toJsonTree(this).getAsJsonObject();
        BmobException error = null;
        try {
            BmobStore.insert(BmobStore.tableName(getClass()), row);
            objectId = row.get(BmobStore.OBJECT_ID).getAsString();
            createdAt = row.get(BmobStore.CREATED_AT).getAsString();
            updatedAt = row.get(BmobStore.UPDATED_AT).getAsString();
        } catch (IOException e) {
            error = BmobStore.ioError(e);
        }
        final String id = error == null ? objectId : null;
        final BmobException answer = error;
        BmobStore.postToMain(() -> listener.done(id, answer));
    }

    /**
     * Writes this object's non-null fields onto the row with this objectId. A missing row answers
     * a BmobException with code 101.
     */
    public void update(String objectId, final UpdateListener listener) {
        BmobException error = null;
        try {
            updateRow(objectId);
        } catch (BmobException e) {
            error = e;
        }
        final BmobException answer = error;
        BmobStore.postToMain(() -> listener.done(answer));
    }

    /**
     * update() on this object's own objectId, run when subscribed. Emits the objectId once the row
     * is written, or the BmobException.
     */
    public Observable<String> updateObservable() {
        return Observable.fromCallable(() -> {
            String id = objectId;
            updateRow(id);
            return id;
        });
    }

    private void updateRow(String id) throws BmobException {
        JsonObject fields = BmobStore.GSON.toJsonTree(this).getAsJsonObject();
        fields.remove(BmobStore.OBJECT_ID);
        fields.remove(BmobStore.CREATED_AT);
        fields.remove(BmobStore.UPDATED_AT);
        JsonObject row = BmobStore.update(BmobStore.tableName(getClass()), id, fields);
        updatedAt = row.get(BmobStore.UPDATED_AT).getAsString();
    }
}
