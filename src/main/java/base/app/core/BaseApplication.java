/*
 * Registers the application context with ContextUtils when the process starts.
 */
package base.app.core;

import android.app.Application;

import org.chromium.base.ContextUtils;

/**
 * The application base: makes the application context reachable through ContextUtils, which
 * receivers and handlers read.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity or receiver is created, so they can read the context.
        ContextUtils.initApplicationContext(this);
    }
}
