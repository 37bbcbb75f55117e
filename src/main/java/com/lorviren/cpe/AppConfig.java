/*
 * Lists the package prefixes that KempApplication hands to ClassResolver at startup.
 */
package com.lorviren.cpe;

public final class AppConfig {

    public static final String[] packages = new String[] {
            "com.lorviren.cpe",
            "com.alvaza.ui",
            "com.alvaza.core"
    };
}
