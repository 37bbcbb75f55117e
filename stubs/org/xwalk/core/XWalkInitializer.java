package org.xwalk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Crosswalk web engine's initializer (no registry serves Crosswalk). The stand-in
 * runtime is always present, so initAsync reports started and then completed, on the main looper.
 */
public class XWalkInitializer {

    public interface XWalkInitListener {
        void onXWalkInitStarted();
        void onXWalkInitCancelled();
        void onXWalkInitFailed();
        void onXWalkInitCompleted();
    }

    private final XWalkInitListener listener;

    public XWalkInitializer(XWalkInitListener listener, Context context) {
        this.listener = listener;
    }

    public void initAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onXWalkInitStarted();
                listener.onXWalkInitCompleted();
            }
        });
    }
}
