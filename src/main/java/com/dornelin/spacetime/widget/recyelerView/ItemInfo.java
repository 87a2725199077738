/*
 * Holds one friend row's display name, avatar, user id and user name, all fixed at construction;
 * RecyclerViewDecoration groups rows by the first character of appNameInDefault.
 */
package com.dornelin.spacetime.widget.recyelerView;

/**
 * One row of the classified (letter-indexed) friend list: a friend's name, avatar and ids.
 */
public class ItemInfo {

    /**
     * A null or empty value puts the row under the "#" header in RecyclerViewDecoration.
     */
    private String appNameInDefault;
    private String appIcon;
    private String userId;
    private String userName;

    public ItemInfo(String appNameInDefault, String appIcon, String userId, String userName) {
        this.appNameInDefault = appNameInDefault;
        this.appIcon = appIcon;
        this.userId = userId;
        this.userName = userName;
    }

    public String getAppNameInDefault() {
        return appNameInDefault;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
