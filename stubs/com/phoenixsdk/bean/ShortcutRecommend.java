// Stand-in for the outside SDK bean com.phoenixsdk.bean.ShortcutRecommend (not served by any
// registry): a recommended shortcut site, stored as JSON with fastjson.
package com.phoenixsdk.bean;

import java.io.Serializable;

public class ShortcutRecommend implements Serializable {

    private String name;
    private String destination;
    private String iconUrl;
    private String snapshotId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }
}
