package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Stand-in for the Crosswalk web engine's UI client (no registry serves Crosswalk): the view calls
 * onPageLoadStarted and onPageLoadStopped for each page it loads. The default file chooser picks
 * nothing.
 */
public class XWalkUIClient {

    public enum LoadStatus { FINISHED, FAILED }

    public XWalkUIClient(XWalkView view) {
    }

    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
