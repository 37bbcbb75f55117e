/*
 * Shows the user details passed in the launching Intent and hosts an in-screen panel for changing
 * the password, plus a sign-out confirmation. showChangePassword clears and reveals the panel,
 * changePassword validates the three fields, and requestPasswordChange sends the request while
 * requestInProgress is set. hideChangePassword will not close the panel while that flag is true.
 * In onClick, confirming a mode 0 popup closes the panel, and confirming the mode 1 sign-out popup
 * finishes with result code 2048.
 */
package com.lorviren.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorviren.ui.dialog.ConfirmDialog;
import com.client.app.network.AccountService;
import com.client.app.network.callback.ApiCallback;
import com.client.app.network.result.ErrorResult;
import com.client.app.network.result.ResultCode;

import org.json.JSONObject;

public class MyInfoActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

	/**
	 * Set before the request and cleared in every callback; only hideChangePassword reads it.
	 */
	public boolean requestInProgress = false;

	/**
	 * Taken from the "uid" extra in onCreate and sent with every password change; null when the
	 * extra is missing.
	 */
	public String userId;

	public View changePasswordLayout;

	public EditText currentPasswordEdit;
	public EditText newPasswordEdit;
	public EditText confirmPasswordEdit;

	/**
	 * Callers must have validated the fields; this method only marks the request as running and
	 * reports each outcome in a popup.
	 */
	public void requestPasswordChange(String password, String newPassword) {

		requestInProgress = true;
        AccountService.changePassword(getApplicationContext(), userId, password, newPassword, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject httpResponse) {

                requestInProgress = false;

                // Built with this activity as listener, so confirming runs onClick mode 0, which
                // dismisses the popup and closes the panel.
                ConfirmDialog confirmDialog = new ConfirmDialog(MyInfoActivity.this, 0,
                        getString(StringIds.popup_password_changed),
                        MyInfoActivity.this);

                confirmDialog.setButtonsVisibility(View.GONE);
                confirmDialog.show();
            }

            @Override
            public void onFailure(ErrorResult responseError) {

                requestInProgress = false;

                ConfirmDialog confirmDialog;
                // Only the password-mismatch code gets its own message; every other failure code
                // shows the server-error text.
                if (responseError.resultCode == ResultCode.RESULT_PASSWORD_NOT_MATCH_ERROR) {
                     confirmDialog = new ConfirmDialog(MyInfoActivity.this, 0,
                            getString(StringIds.popup_password_mismatch));
                } else {
                    confirmDialog = new ConfirmDialog(MyInfoActivity.this, 0,
                            getString(StringIds.popup_msg_server_error));
                }
                confirmDialog.setButtonsVisibility(View.GONE);
                confirmDialog.show();
            }

            @Override
            public void onError(ErrorResult httpError) {

                requestInProgress = false;

                // Unlike the other popups here, this one keeps its buttons visible and, having no
                // listener, never reaches onClick.
                ConfirmDialog confirmDialog = new ConfirmDialog(MyInfoActivity.this, 0,
                        getString(StringIds.popup_msg_server_error));

                confirmDialog.show();
            }

        });

	}

	public void changePassword(View v) {

		// All three fields must be non-empty before the match check runs.
		if( currentPasswordEdit.getText().length() == 0 ||
            newPasswordEdit.getText().length() == 0 ||
            confirmPasswordEdit.getText().length() == 0) {

			ConfirmDialog confirmDialog = new ConfirmDialog(this, 0, getString(StringIds.popup_fill_all));

			confirmDialog.setButtonsVisibility(View.GONE);
			confirmDialog.show();
			return;
		}

		// Example: new "abc" and confirmation "abd" show the "fields different" popup and no
		// request is sent.
		if(newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString()) == false ) {
			ConfirmDialog confirmDialog = new ConfirmDialog(this, 0, getString(StringIds.popup_fields_different));

			confirmDialog.setButtonsVisibility(View.GONE);
			confirmDialog.show();
			return;
		}

		// The confirmation text is sent as the new password; after the check above it equals the
		// new-password field.
		requestPasswordChange(currentPasswordEdit.getText().toString(), confirmPasswordEdit.getText().toString());
				
	}

	public void hideChangePassword(View v) {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
		// The keyboard is hidden even when the panel stays open because a request is still
		// running.
		imm.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);

		if(requestInProgress) {
			return;
		}
		changePasswordLayout.setVisibility(View.GONE);
	}

	public void initViews() {
		TextView name = findViewById(ViewIds.name);
		// The "un" extra fills both this view and name2 below.
		name.setText(getIntent().getStringExtra("un"));

		TextView group = findViewById(ViewIds.group);
		group.setText(getIntent().getStringExtra("gn"));

		TextView email = findViewById(ViewIds.email);
		email.setText(getIntent().getStringExtra("mail"));

		TextView description = findViewById(ViewIds.name2);
		description.setText(getIntent().getStringExtra("un"));

		changePasswordLayout = findViewById(ViewIds.changePassLayout);
		currentPasswordEdit = findViewById(ViewIds.curPass);
		newPasswordEdit = findViewById(ViewIds.newPass);
		confirmPasswordEdit = findViewById(ViewIds.rePass);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open password panel, subject to the in-progress check, and only
		// otherwise leaves the screen.
		if(changePasswordLayout.getVisibility() == View.VISIBLE) {
			hideChangePassword(null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(final View v) {
		// Only the confirm button is handled; cancel clicks and other views do nothing.
		final int id = v.getId();

		if (id == ViewIds.confirm_ok) {
			final ConfirmDialog dialog = (ConfirmDialog) v.getTag();

			int mode = dialog.getMode();

			// Mode 0 closes the password panel after dismissing; mode 1 returns result 2048 and
			// finishes without dismissing here; any other mode does nothing.
			if(mode == 0) {
				dialog.dismiss();
				hideChangePassword(null);
			} else if(mode == 1) {
				setResult(2048);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle state) {
		// The layout must be set before initViews, whose findViewById lookups need it.
		super.onCreate(state); setContentView(LayoutIds.activity_my_info);

		// Read once at creation; a later Intent does not change it.
		userId = getIntent().getStringExtra("uid");

		initViews();
	}

	public void onExitClicked(View v) {
		// Leaves the screen right away, even with a password request still running.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);
		finish();
	}

	public void showChangePassword(View v) {

		// Clearing the fields on every opening keeps values from an earlier attempt out of the
		// next one.
		currentPasswordEdit.setText("");
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
		changePasswordLayout.setVisibility(View.VISIBLE);
		// Returning true consumes every touch that reaches the panel itself, so nothing behind it
		// receives it, and each touch sets the window to keep the keyboard hidden.
		changePasswordLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				return true;
			}
		});
	}

	public void signOut(View v) {
		// Mode 1 makes confirm end the screen with result 2048 in onClick.
		new ConfirmDialog(this, 1, getString(StringIds.popup_msg_logout), this).show();
	}
}
