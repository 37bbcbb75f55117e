/*
 * Resolves a simple class name by trying each package prefix in turn and caches the first hit. It
 * also keeps a settable server URL and an enabled flag as shared static state.
 */
package com.lorviren.ui.dialog;

import android.content.Context;

import com.lorviren.ui.PackageNames;

import java.util.HashMap;

public class ClassResolver {
	
	private static boolean enabled = true;
	private static HashMap<String, Class<?>> classCache = new HashMap<String, Class<?>>();
	
	private static String[] packagePrefixes = PackageNames.packageNames;
	
	public static Class<?> findClass(Context context, String className, int index) {
		// A cached name returns at once whatever index is passed; misses are never cached, so a
		// name found nowhere is searched again on every call.
		if (classCache != null && classCache.containsKey(className)) {
			return classCache.get(className);
		}
		else if (index >= packagePrefixes.length) {
			return null;
		}

		try {
			// With prefixes {"a.", "b."} and "X": tries a.X, on failure recurses to b.X at index
			// 1, and at index 2 returns null.
			Class<?> newClass = Class.forName(packagePrefixes[index] + className);
			classCache.put(className, newClass);
			return newClass;
		} catch (ClassNotFoundException e) {
			return findClass(context, className, index + 1);
		}
	}
	
	private static String serverUrl = "http://203.0.113.10:52001";
	
	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String url) {
		ClassResolver.serverUrl = url;
	}

	public static void setEnabled(boolean enabled) {
		ClassResolver.enabled = enabled;
	}

	public static void setPackagePrefixes(String[] packagePrefixes) {
		if (packagePrefixes != null) {
			// A null array is ignored; the new array is kept by reference, and names already
			// cached stay resolved to their old classes.
			ClassResolver.packagePrefixes = packagePrefixes;
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

}
