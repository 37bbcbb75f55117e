package org.xwalk.core;

/**
 * Stand-in for the Crosswalk web engine's process-wide preferences (no registry serves Crosswalk):
 * takes the values set; nothing in the app reads them back.
 */
public class XWalkPreferences {

    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ENABLE_JAVASCRIPT = "enable-javascript";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String ENABLE_EXTENSIONS = "enable-extensions";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";

    public static void setValue(String key, boolean value) {
    }
}
