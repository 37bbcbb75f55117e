/*
 * Reads and writes single values in the "PREF" preferences file, opening it on each call with mode
 * 0, Context.MODE_PRIVATE.
 */
package kemp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	public static String getString(Context context, String name, String defaultVal) {
		SharedPreferences sPrefs = context.getSharedPreferences("PREF", 0);
		return sPrefs.getString(name, defaultVal);
	}

    public static boolean getBoolean(Context context, String name, boolean defaultVal) {
        SharedPreferences sPrefs = context.getSharedPreferences("PREF", 0);
        return sPrefs.getBoolean(name, defaultVal);
    }

    
	public static void putString(Context context, String name, String value) {
		SharedPreferences sPrefs = context.getSharedPreferences("PREF", 0);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putString(name, value);
		// commit blocks until the write finishes, and its boolean result is not passed back to the
		// caller.
		editor.commit();
	}

    public static void putBoolean(Context context, String name, boolean value) {
        SharedPreferences sPrefs = context.getSharedPreferences("PREF", 0);
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }
}
