// Stand-in for the obfuscated Play Services availability check that ScanQrCodeBridge asks; answers
// from the device's package manager.
package c.b.a.a.c;

import android.content.Context;
import android.content.pm.PackageManager;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    /** 0 when the package com.google.android.gms is installed, else 1 (services missing). */
    public int a(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
