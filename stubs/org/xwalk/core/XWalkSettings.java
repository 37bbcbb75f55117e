package org.xwalk.core;

import android.os.Build;
import android.webkit.WebSettings;

/**
 * Stand-in for the Crosswalk web engine's per-view settings (no registry serves Crosswalk): only the
 * user agent is kept, as the engine reads it back.
 */
public class XWalkSettings {

    public static final int LOAD_NO_CACHE = WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN }

    private String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") Crosswalk";

    public void setCacheMode(int mode) {
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
    }

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String userAgent) {
        this.userAgent = userAgent;
    }
}
