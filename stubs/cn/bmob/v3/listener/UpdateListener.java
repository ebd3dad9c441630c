// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer of BmobObject.update: null on success. Called on the main thread.
 */
public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
