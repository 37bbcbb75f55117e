/*
 * Holds a static array of package name strings with one entry.
 */
package com.lorviren.ui;

public final class PackageNames {
	public static final String[] packageNames = {
			"com.alvaza.ui"
	};
}
