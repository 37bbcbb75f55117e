/*
 * Exposes the app's layout resource ids as plain constants under one class, for code that reads
 * them from here instead of from R. Each value equals the R.layout field of the same name.
 */
package com.lorviren.ui;

import com.lorviren.cpe.R;

/**
 * Layout ids of the app's own layouts, as the built resources give them.
 */
public final class LayoutIds {
	public static final int activity_app = R.layout.activity_app;
	public static final int activity_app_xwalk = R.layout.activity_app_xwalk;
	public static final int activity_intro = R.layout.activity_intro;
	public static final int activity_login = R.layout.activity_login;
	public static final int activity_my_info = R.layout.activity_my_info;
	public static final int activity_popup_url = R.layout.activity_popup_url;
	public static final int activity_push_message = R.layout.activity_push_message;
	public static final int popup_confirm = R.layout.popup_confirm;
	public static final int popup_engine_portal_settings = R.layout.popup_engine_portal_settings;
	/**
	 * Same id as QrLayoutIds.qr_camera; both read R.layout.qr_camera.
	 */
	public static final int qr_camera = R.layout.qr_camera;
	public static final int splash_layout = R.layout.splash_layout;
}
