// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer of BmobObject.save: the new objectId, or an error. Called on the main thread.
 */
public abstract class SaveListener<T> {
    public abstract void done(T result, BmobException e);
}
