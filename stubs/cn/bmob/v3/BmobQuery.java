// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import io.reactivex.Observable;

/**
 * A query on one table: equality conditions on the stored JSON fields, then order, skip and limit.
 * Without setLimit every matching row is answered.
 */
public class BmobQuery<T> {
    private final Map<String, Object> where = new LinkedHashMap<>();
    private int limit;
    private int skip;
    private String order;

    /** Rows whose field equals the value (as Gson writes it: number, string, boolean; null = missing). */
    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /** "field" ascending or "-field" descending; numbers compare as numbers, the rest as text. */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    /** Queries the table named by the listener's type argument; answers on the main thread. */
    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        List<T> list = null;
        BmobException error = null;
        try {
            list = find((Class<T>) type);
        } catch (BmobException e) {
            error = e;
        }
        final List<T> result = list;
        final BmobException answer = error;
        BmobStore.postToMain(() -> listener.done(result, answer));
    }

    /** The same query run when subscribed, on the subscriber's thread. */
    public Observable<List<T>> findObjectsObservable(final Class<T> clazz) {
        return Observable.fromCallable(() -> find(clazz));
    }

    private List<T> find(Class<T> clazz) throws BmobException {
        List<JsonObject> rows;
        try {
            rows = BmobStore.read(BmobStore.tableName(clazz));
        } catch (IOException e) {
            throw BmobStore.ioError(e);
        }
        List<T> list = new ArrayList<>();
        for (JsonObject row : select(rows)) {
            list.add(BmobStore.GSON.fromJson(row, clazz));
        }
        return list;
    }

    /** Applies the conditions, order, skip and limit to the rows. */
    List<JsonObject> select(List<JsonObject> rows) {
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject row : rows) {
            if (matches(row)) {
                matched.add(row);
            }
        }
        if (order != null && order.trim().length() > 0) {
            String key = order.trim();
            final boolean descending = key.startsWith("-");
            final String field = descending ? key.substring(1) : key;
            Comparator<JsonObject> comparator = (a, b) -> compare(a.get(field), b.get(field));
            if (descending) {
                // Equal values then come newest row first.
                Collections.reverse(matched);
                comparator = Collections.reverseOrder(comparator);
            }
            Collections.sort(matched, comparator);
        }
        int from = Math.min(Math.max(skip, 0), matched.size());
        int to = limit > 0 ? Math.min(from + limit, matched.size()) : matched.size();
        return new ArrayList<>(matched.subList(from, to));
    }

    private boolean matches(JsonObject row) {
        for (Map.Entry<String, Object> condition : where.entrySet()) {
            JsonElement stored = row.get(condition.getKey());
            JsonElement wanted = BmobStore.GSON.toJsonTree(condition.getValue());
            if (!(stored == null ? JsonNull.INSTANCE : stored).equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    private static int compare(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return aNull == bNull ? 0 : (aNull ? -1 : 1);
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()
                && a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
        }
        String as = a.isJsonPrimitive() ? a.getAsString() : a.toString();
        String bs = b.isJsonPrimitive() ? b.getAsString() : b.toString();
        return as.compareTo(bs);
    }
}
