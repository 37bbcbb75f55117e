package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Crosswalk web engine's process-wide preferences (no registry serves Crosswalk):
 * keeps the values set.
 */
public class XWalkPreferences {

    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ENABLE_JAVASCRIPT = "enable-javascript";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String ENABLE_EXTENSIONS = "enable-extensions";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";

    /** Every value set, by key. */
    public static final Map<String, Boolean> values = new HashMap<>();

    public static void setValue(String key, boolean value) {
        values.put(key, value);
    }
}
