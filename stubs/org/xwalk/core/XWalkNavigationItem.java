package org.xwalk.core;

/**
 * Stand-in for the Crosswalk web engine (no registry serves it): one entry of a view's history.
 */
public class XWalkNavigationItem {

    private final String url;

    XWalkNavigationItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
