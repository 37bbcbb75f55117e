package org.xwalk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Crosswalk web engine's runtime updater (no registry serves Crosswalk). The stand-in
 * runtime is built in, so there is nothing to fetch: updateXWalkRuntime reports started, progress 100
 * and completed, on the main looper.
 */
public class XWalkUpdater {

    public interface XWalkBackgroundUpdateListener {
        void onXWalkUpdateStarted();
        void onXWalkUpdateProgress(int percentage);
        void onXWalkUpdateCancelled();
        void onXWalkUpdateFailed();
        void onXWalkUpdateCompleted();
    }

    private final XWalkBackgroundUpdateListener listener;

    public XWalkUpdater(XWalkBackgroundUpdateListener listener, Context context) {
        this.listener = listener;
    }

    public void updateXWalkRuntime() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onXWalkUpdateStarted();
                listener.onXWalkUpdateProgress(100);
                listener.onXWalkUpdateCompleted();
            }
        });
    }
}
