/*
 * Holds integer resource identifiers for two drawables as compile-time constants.
 */
package com.lorviren.ui;

public final class DrawableIds {
	public static final int ic_launcher = 0x7f0d0000;
	public static final int noti = 0x7f0d0001;
}
