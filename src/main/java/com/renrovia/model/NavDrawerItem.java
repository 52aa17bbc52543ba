/*
 * Holds a navigation drawer entry's title and a showNotify flag, both filled through setters after
 * default construction.
 */
package com.renrovia.model;

public class NavDrawerItem {

    private String title;
    /**
     * Stays false until setShowNotify is called.
     */
    private boolean showNotify;

    public boolean isShowNotify() {
        return showNotify;
    }

    public void setShowNotify(boolean pShowNotify) {
        this.showNotify = pShowNotify;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String pTitle) {
        this.title = pTitle;
    }
}
