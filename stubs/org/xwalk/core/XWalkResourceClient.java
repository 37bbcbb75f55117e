package org.xwalk.core;

/**
 * Stand-in for the Crosswalk web engine's resource client (no registry serves Crosswalk): the view
 * asks shouldOverrideUrlLoading before each loadUrl and reports a URL it cannot load to
 * onReceivedLoadError. The defaults take over nothing and show nothing.
 */
public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}
