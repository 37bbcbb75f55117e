package org.chromium.base;

import android.content.Context;

/**
 * Stand-in for Chromium's ContextUtils, part of the Crosswalk web engine, which no registry serves:
 * holds the application context that the application hands it at start.
 */
public class ContextUtils {

    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void initApplicationContext(Context context) {
        applicationContext = context;
    }
}
