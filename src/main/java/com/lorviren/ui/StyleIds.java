/*
 * Exposes the app's theme style id as a plain constant.
 */
package com.lorviren.ui;

import com.lorviren.cpe.R;

/**
 * Style ids, as the built resources give them.
 */
public final class StyleIds {
	public static final int AppTheme_NoActionBar = R.style.AppTheme_NoActionBar;
}
