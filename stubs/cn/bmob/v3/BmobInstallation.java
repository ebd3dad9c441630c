// Stand-in for the unserved cloud-data SDK cn.bmob.v3: a local JSON store written from this app's callers.
package cn.bmob.v3;

/**
 * A device registered for pushes. All subclasses share the installation table; subclasses add
 * their own columns (e.g. userId) that push queries can filter on.
 */
public class BmobInstallation extends BmobObject {
    private String installationId;
    private String deviceType = "android";

    /** A query on the installation table, for BmobPushManager.setQuery. */
    public static BmobQuery<BmobInstallation> getQuery() {
        return new BmobQuery<>();
    }
}
