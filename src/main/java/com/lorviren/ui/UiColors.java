/*
 * Exposes the app's colour resource ids as plain constants, each equal to the R.color field of the
 * same name.
 */
package com.lorviren.ui;

import com.lorviren.cpe.R;

/**
 * Colour ids, as the built resources give them.
 */
public final class UiColors {
	public static final int colorPrimary = R.color.colorPrimary;
	public static final int colorPrimaryTrans = R.color.colorPrimaryTrans;
	public static final int popup_url_loading_bg = R.color.popup_url_loading_bg;
}
