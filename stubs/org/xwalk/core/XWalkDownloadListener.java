package org.xwalk.core;

import android.content.Context;

/**
 * Stand-in for the Crosswalk web engine's download listener (no registry serves Crosswalk). The
 * stand-in view fetches nothing, so it never starts a download.
 */
public abstract class XWalkDownloadListener {

    public XWalkDownloadListener(Context context) {
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
