/*
 * Describes one list entry: an icon number, a description text, a badge count and a target
 * address. All four are set by the constructor and can be changed through setters.
 */
package com.cloud.city.bean.local;

public class BasicItem {
    private int icon;
    private String desp;
    /**
     * The badge is a plain int with no range check, so zero or negative values are stored as
     * given.
     */
    private int badge;
    private String url;

    public BasicItem(int icon, String desp, int badge, String url) {
        this.icon = icon;
        this.desp = desp;
        this.badge = badge;
        this.url = url;
    }

    public int getBadge() {
        return badge;
    }

    public String getDesp() {
        return desp;
    }

    public int getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
