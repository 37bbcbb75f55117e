/*
 * Configures ClassResolver once at application start: turned off, limited to the AppConfig package
 * prefixes, and given a fixed server URL.
 */
package com.lorviren.cpe;

import base.app.core.BaseApplication;

import com.lorviren.ui.dialog.ClassResolver;

public class KempApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        ClassResolver.setEnabled(false);
        ClassResolver.setPackagePrefixes(AppConfig.packages);
        ClassResolver.setServerUrl("http://203.0.113.10:52001");
    }

}
