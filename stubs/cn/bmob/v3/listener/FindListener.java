// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer of BmobQuery.findObjects. The queried table is this listener's type argument, so it must be
 * subclassed with a concrete type (new FindListener<Guitar>() {...}). Called on the main thread.
 */
public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
