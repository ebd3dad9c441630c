// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import cn.bmob.v3.exception.BmobException;

/**
 * The tables: one JSON array of rows per table in files/bmob/<Table>.json. All file work runs
 * under one lock on the caller's thread; listeners are answered on the main thread.
 */
final class BmobStore {
    static final String OBJECT_ID = "objectId";
    static final String CREATED_AT = "createdAt";
    static final String UPDATED_AT = "updatedAt";

    /** Every BmobInstallation subclass shares this table. */
    static final String INSTALLATION_TABLE = "_Installation";
    /** Messages sent by BmobPushManager, one row per matched installation. */
    static final String PUSH_TABLE = "_PushMessage";

    /** Code answered when the files cannot be read or written. */
    static final int CODE_IO = 9015;
    /** Code answered when an update names no existing row. */
    static final int CODE_NOT_FOUND = 101;

    static final Gson GSON = new Gson();
    static final Object LOCK = new Object();

    private BmobStore() {
    }

    static String tableName(Class<?> clazz) {
        return BmobInstallation.class.isAssignableFrom(clazz) ? INSTALLATION_TABLE : clazz.getSimpleName();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static File file(String table) {
        return new File(new File(Bmob.context.getFilesDir(), "bmob"), table + ".json");
    }

    /** The rows of a table; a table never written is empty. */
    static List<JsonObject> read(String table) throws IOException {
        synchronized (LOCK) {
            List<JsonObject> rows = new ArrayList<>();
            File f = file(table);
            if (!f.exists()) {
                return rows;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (root.isJsonArray()) {
                    for (JsonElement row : root.getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                }
            } catch (RuntimeException e) {
                throw new IOException("cannot read table " + table, e);
            }
            return rows;
        }
    }

    static void write(String table, List<JsonObject> rows) throws IOException {
        synchronized (LOCK) {
            File f = file(table);
            File dir = f.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            JsonArray array = new JsonArray();
            for (JsonObject row : rows) {
                array.add(row);
            }
            File tmp = new File(dir, table + ".json.tmp");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
                GSON.toJson(array, writer);
            }
            if (!tmp.renameTo(f)) {
                throw new IOException("cannot write " + f);
            }
        }
    }

    /**
     * Appends rows to a table, giving each a new objectId and the current time as createdAt and
     * updatedAt (any values the rows carried are replaced).
     */
    static void insert(String table, List<JsonObject> newRows) throws IOException {
        synchronized (LOCK) {
            List<JsonObject> rows = read(table);
            Set<String> ids = new HashSet<>();
            for (JsonObject row : rows) {
                JsonElement id = row.get(OBJECT_ID);
                if (id != null && !id.isJsonNull()) {
                    ids.add(id.getAsString());
                }
            }
            String time = now();
            for (JsonObject row : newRows) {
                String id;
                do {
                    id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                } while (!ids.add(id));
                row.addProperty(OBJECT_ID, id);
                row.addProperty(CREATED_AT, time);
                row.addProperty(UPDATED_AT, time);
                rows.add(row);
            }
            write(table, rows);
        }
    }

    static void insert(String table, JsonObject row) throws IOException {
        insert(table, Collections.singletonList(row));
    }

    /**
     * Merges the fields onto the row with this objectId and refreshes its updatedAt.
     * @return the stored row after the merge
     */
    static JsonObject update(String table, String objectId, JsonObject fields) throws BmobException {
        synchronized (LOCK) {
            try {
                List<JsonObject> rows = read(table);
                for (JsonObject row : rows) {
                    JsonElement id = row.get(OBJECT_ID);
                    if (objectId != null && id != null && !id.isJsonNull() && objectId.equals(id.getAsString())) {
                        for (String key : fields.keySet()) {
                            row.add(key, fields.get(key));
                        }
                        row.addProperty(UPDATED_AT, now());
                        write(table, rows);
                        return row;
                    }
                }
            } catch (IOException e) {
                throw ioError(e);
            }
            throw new BmobException(CODE_NOT_FOUND, "object not found for " + table + ": " + objectId);
        }
    }

    static BmobException ioError(IOException e) {
        return new BmobException(CODE_IO, e.toString());
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
