/*
 * Hosts a web view behind a floating action menu: the draggable button or, below API 21, the menu
 * key opens the menu together with a full-screen menu layout, and tapping that layout, pausing or
 * pressing back closes them again. The menu methods and onClick return early when
 * ClassResolver.isEnabled() is false. The menu fields stay null until initViews runs. The
 * presenter built in onCreate receives back navigation and activity results. A single
 * lastClickTime debounces the drag button, the menu key and layout taps together.
 */
package com.lorviren.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lorviren.ui.dialog.ClassResolver;
import com.lorviren.ui.dialog.ConfirmDialog;
import com.lorviren.ui.dialog.ContextHolder;
import com.lorviren.ui.dialog.PortalSettingsDialog;
import com.lorviren.ui.layout.DragFloatingActionButton;
import com.lorviren.ui.webview.WebEngine;
import com.lorviren.ui.webview.WebEngineFactory;

import kemp.session.SessionState;
import kemp.utils.Logger;
import app.bridge.registry.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingMenuActivity extends WebViewActivity implements View.OnClickListener {
	/**
	 * Created in onCreate; back presses and activity results are passed to it without a null
	 * check.
	 */
	public WebEngine presenter;
	protected FloatingActionMenu floatingMenu;
	protected FloatingActionButton mamButton;
	protected FloatingActionButton myInfoButton;
	protected FloatingActionButton settingsButton;
	protected DragFloatingActionButton dragButton;
	protected View menuLayout;
	/**
	 * Holds the most recently shown settings dialog, which each showSettingsDialog call replaces;
	 * back hides it rather than dismissing it.
	 */
	protected ConfirmDialog settingsDialog;

	/**
	 * Millisecond time of the last accepted tap, shared by the drag button, the menu key and the
	 * menu layout: with it at 1000, a tap at 1400 (gap 400) is ignored and one at 1500 (gap 500,
	 * not under 500) is accepted.
	 */
	public long lastClickTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are examined; every event that falls through, including key-up
		// events, other keys and the menu key on API 21 and above, returns true.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Back closes an open menu first, then hides a showing settings dialog; either
				// case stops there, so the same press does not also navigate the page or finish
				// the activity.
				if (floatingMenu != null && floatingMenu.isOpened()) {
					closeMenu();
					return false;
				} else if (settingsDialog != null && settingsDialog.isShowing()) {
					settingsDialog.hide();
					return false;
				}

				// presenter.goBack() runs only when dispatchBackPressed() did not take the press;
				// if neither handles it, the activity finishes.
				if (dispatchBackPressed() || presenter.goBack()) {
					return true;
				}
				finish();
				return false;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				// With the menu disabled, the menu key is swallowed.
				if (!ClassResolver.isEnabled()) {
					return true;
				}
				if (Build.VERSION.SDK_INT < 21) { // Lollipop 未満の場合
					if (500 > System.currentTimeMillis() - lastClickTime) { // 0.5秒以内サブメニューが単発のクリックイベントなのか、マルチクリックなのかを判定
						return true;
					}
					// The drag button is hidden while the menu is open; the toggle listener set in
					// initViews shows it again on close.
					if (dragButton != null) {
						dragButton.setVisibility(View.GONE);
					}
					showMenu();

					lastClickTime = System.currentTimeMillis();
				}
			}
		}

		return true;
	}

	protected void closeMenu() {
		if (!ClassResolver.isEnabled()) {
			return;
		}
		if (floatingMenu != null && floatingMenu.isOpened()) {
			floatingMenu.close(true);
		}
		hideMenuLayout();
	}

	protected void hideMenuLayout() {
		if (!ClassResolver.isEnabled()) {
			return;
		}
		if (menuLayout != null) {
			// Any listener left on the layout's animator is cleared, and the layout is made
			// unclickable so it stops catching taps once hidden.
			menuLayout.animate().setListener(null);
			menuLayout.setClickable(false);
			menuLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (!ClassResolver.isEnabled()) {
			return;
		}
		int id = v.getId();
		if (id == ViewIds.floating_action_menu_drag) { // ドラッグできるフローティングメニューバーの場合
			if (500 > System.currentTimeMillis() - lastClickTime) { // 0.5秒以内サブメニューが単発のクリックイベントなのか、マルチクリックなのかを判定
				return;
			}

			// The clicked view is the drag button itself, so it stays hidden while the menu is
			// open.
			v.setVisibility(View.GONE);
			showMenu();
			lastClickTime = System.currentTimeMillis();
		} else if (id == ViewIds.floating_action_menu_my_info) {
			closeMenu();
			// MyInfoActivityを呼び出す
			Intent intent = new Intent(this, MyInfoActivity.class);
			// Without a session user model nothing is launched; a missing userID, name, groupName
			// or email key throws JSONException, which is printed and also prevents the launch.
			JSONObject json = SessionState.getInstance().getUserModel(); // ログインセッションを取得する
			if (json != null) {
				try {
					// ログインセッションから利用者情報を取得して、MyInfoActivityを呼び出す
					intent.putExtra("uid", json.getString("userID")); // 利用者ID
					intent.putExtra("un", json.getString("name")); // 利用者名
					intent.putExtra("gn", json.getString("groupName")); // 利用者グループ名
					intent.putExtra("mail", json.getString("email")); // 利用者メール
					// The result comes back through onActivityResult under request code 4100 and
					// is forwarded to the presenter.
					startActivityForResult(intent, 4100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


		} else if (id == ViewIds.floating_action_menu_settings) {
			showSettingsDialog();
			closeMenu();
		} else if (id == ViewIds.menu_layout) { // メニューレイアウトの場合
			if (500 > System.currentTimeMillis() - lastClickTime) { // 0.5秒以内サブメニューが単発のクリックイベントなのか、マルチクリックなのかを判定
				return;
			}

			// Tapping the menu layout counts as tapping outside the menu and closes it.
			closeMenu();
			lastClickTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(logTag, "onCreate()");
		// The presenter must exist before any back key or activity result arrives, since both use
		// it directly.
		presenter = new WebEngineFactory().create(this);

		//Context保持
		new ContextHolder(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 現在、フローティングのメニュバーの位置を保存する
		closeMenu();
		// closeMenu runs before this check because it does its own gating; the drag button's
		// position is saved only when the menu is enabled and the button exists.
		if (!ClassResolver.isEnabled()) {
			return;
		}
		if (dragButton != null) {
			dragButton.savePosition();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 保存したフローティングのメニュバーの位置を復元する
		if (!ClassResolver.isEnabled()) {
			return;
		}
		if (dragButton != null) {
			// Restores the position that onPause saved with savePosition.
			dragButton.restorePosition();
		}
	}

	/**
	 * Must run after the content view is set: floatingMenu, menuLayout and the three menu buttons
	 * are used without null checks, so the layout needs all of them, while the drag button is
	 * optional.
	 */
	protected void initViews() {
		if (!ClassResolver.isEnabled()) {
			return;
		}
		floatingMenu = findViewById(ViewIds.floating_action_menu);
		floatingMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
			@Override
			public void onMenuToggle(boolean open) {
				// On close, the drag button hidden when the menu opened is shown again and the
				// menu layout is hidden; opening needs no work here.
				if (!open) {
					if (dragButton != null) {
						dragButton.setVisibility(View.VISIBLE);
					}
					// メニューが閉じられるとき
					hideMenuLayout();

				}
			}
		});

		mamButton = findViewById(ViewIds.floating_action_menu_mam);
		myInfoButton = findViewById(ViewIds.floating_action_menu_my_info);
		settingsButton = findViewById(ViewIds.floating_action_menu_settings);
		dragButton = findViewById(ViewIds.floating_action_menu_drag);
		menuLayout = findViewById(ViewIds.menu_layout);
		// The layout starts unclickable so it does not catch taps until showMenuLayout runs.
		menuLayout.setClickable(false);

		// The settings button is hidden from the menu, though its colors are still set and its
		// click branch remains.
		settingsButton.setVisibility(View.GONE);

		// All buttons share one scheme: colorPrimary when idle, and colorPrimaryTrans when pressed
		// and for the ripple.
		mamButton.setColorNormal(getResources().getColor(UiColors.colorPrimary));
		mamButton.setColorPressed(getResources().getColor(UiColors.colorPrimaryTrans));
		mamButton.setColorRipple(getResources().getColor(UiColors.colorPrimaryTrans));

		myInfoButton.setColorNormal(getResources().getColor(UiColors.colorPrimary));
		myInfoButton.setColorPressed(getResources().getColor(UiColors.colorPrimaryTrans));
		myInfoButton.setColorRipple(getResources().getColor(UiColors.colorPrimaryTrans));

		settingsButton.setColorNormal(getResources().getColor(UiColors.colorPrimary));
		settingsButton.setColorPressed(getResources().getColor(UiColors.colorPrimaryTrans));
		settingsButton.setColorRipple(getResources().getColor(UiColors.colorPrimaryTrans));

		if (dragButton != null) {
			dragButton.setColorNormal(getResources().getColor(UiColors.colorPrimary));
			dragButton.setColorPressed(getResources().getColor(UiColors.colorPrimaryTrans));
			dragButton.setColorRipple(getResources().getColor(UiColors.colorPrimaryTrans));
		}
	}

	protected void showMenu() {
		if (!ClassResolver.isEnabled()) {
			return;
		}
		if (floatingMenu != null) {
			// Opens with animation, then shows the layout; closeMenu reverses both steps.
			floatingMenu.open(true);
		}
		showMenuLayout();
	}

	protected void showMenuLayout() {
		if (!ClassResolver.isEnabled()) {
			return;
		}
		if (menuLayout != null) {
			// Made clickable while visible so that a tap on it reaches the menu_layout branch of
			// onClick.
			menuLayout.setClickable(true);
			menuLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void showSettingsDialog() {
		// A new dialog replaces the field on each call, and this method itself does not check
		// ClassResolver.
		settingsDialog = new PortalSettingsDialog(this, 109, this);
		settingsDialog.show();
		settingsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog while the session has no URL finishes the activity.
				if (SessionState.getInstance().getUrl() == null) {
					finish();
				}
			}
		});
	}
}
