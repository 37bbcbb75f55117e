/*
 * Presents a sign-in form, runs an asynchronous sign-in through AccountService and reports each
 * outcome in a ConfirmDialog popup. initViews wires the fields and, when the "PRA" preference is
 * set, restores the stored ID and opens the keyboard on the password field. onSignIn rejects empty
 * fields and repeat taps, then showProgress locks the form until a callback calls hideProgress. On
 * success the switch state and ID are saved and the activity finishes with RESULT_OK. On failure a
 * popup is shown, and its mode later decides in onClick whether confirming opens a URL, closes the
 * screen or does nothing.
 */
package com.lorviren.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lorviren.ui.dialog.ConfirmDialog;
import com.lorviren.ui.dialog.DialogMarker;
import com.lorviren.ui.dialog.PortalSettingsDialog;
import kemp.session.SessionState;
import com.client.app.network.AccountService;
import com.client.app.network.callback.ApiCallback;
import com.client.app.network.result.ErrorResult;
import kemp.utils.Logger;
import kemp.utils.PrefsHelper;

import org.json.JSONObject;

public class LoginActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogMarker {

    static final String TAG = LoginActivity.class.getSimpleName();

    public EditText idEdit;
    public EditText passwordEdit;

    public View progressView;
    public View signInButton;

    public Switch autoLoginSwitch;

    /**
     * Holds the most recent popup built with this activity as listener; each new popup replaces it
     * without dismissing the old one.
     */
    public ConfirmDialog currentPopup;

    public void initViews() {

        idEdit = findViewById(ViewIds.edit_id);
        passwordEdit = findViewById(ViewIds.edit_password);
        // Any editor action on the password field, including the Enter key, starts sign-in;
        // returning true consumes the action so no default handling follows.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // onSignIn never reads its View argument, so passing null here is the same as
                // tapping the button.
                onSignIn(null);
                return true;
            }
        });
        progressView = findViewById(ViewIds.progress);
        signInButton = findViewById(ViewIds.signin);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onSignIn(v);
            }
        });

        autoLoginSwitch = findViewById(ViewIds.checkbox_id);
        autoLoginSwitch.setOnCheckedChangeListener(this);

        // The remembered ID is read from "PI" only when "PRA" is true, so a stored ID stays hidden
        // while the switch was last saved as off.
        boolean autoLoginPref = PrefsHelper.getBoolean(getApplicationContext(), "PRA", false);
        autoLoginSwitch.setChecked(autoLoginPref);
        if(autoLoginPref) {
            idEdit.setText(PrefsHelper.getString(getApplicationContext(), "PI", ""));
            passwordEdit.requestFocus();
            // The explicit showSoftInput call covers a window that is already shown, and the
            // window soft-input mode makes the keyboard appear when the window first gets focus.
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
            imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void showProgress() {
        // Acts only from GONE, so repeated calls while a request runs are no-ops and the form is
        // disabled once.
        if(progressView.getVisibility() == View.GONE) {
            progressView.setVisibility(View.VISIBLE);

            idEdit.setEnabled(false);
            passwordEdit.setEnabled(false);
            signInButton.setEnabled(false);
        }
    }

    public void hideProgress() {
        // Acts only from VISIBLE, so hideProgress without a prior showProgress leaves the fields
        // as they are.
        if(progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);

            idEdit.setEnabled(true);
            passwordEdit.setEnabled(true);
            signInButton.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes even while a sign-in request runs; the callbacks check isFinishing before
        // showing any popup.
        finish();
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only logs; the switch value is read when sign-in succeeds, not when it changes.
        Logger.info(TAG, "onCheckedChanged() -> compoundButton : "+compoundButton+", isChecked : "+isChecked);
    }


    @Override
    public void onClick(View v) {
        // Serves only the confirm and cancel buttons of popups built with this activity as
        // listener, and reads the popup from the button's tag.
        final int id = v.getId();

        if (id == ViewIds.confirm_ok) {
            final ConfirmDialog dialog = (ConfirmDialog) v.getTag();

            // Worked cases: mode 101 or 105 dismisses, opens the SessionState label as a URL, then
            // finishes; mode 102 falls through to finish without a dismiss here; mode 107 or 0
            // hits default and returns, leaving both popup and screen open.
            switch (dialog.getMode()) {
                case 101:
                    dialog.dismiss();
                    String updateUrl = SessionState.getInstance().getLabel();
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                    startActivity(updateIntent);
                    break;
                case 102:
                case 103:
                case 106:
                case 109:
                    break;
                case 105:
                    dialog.dismiss();
                    String linkUrl = SessionState.getInstance().getLabel();
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    startActivity(linkIntent);

                    break;
                default:
                    return;
            }
        }

        else if (id == ViewIds.confirm_cancel) {
            final ConfirmDialog dialog = (ConfirmDialog) v.getTag();
            final int mode = dialog.getMode();

            dialog.dismiss();

            if (mode != 105) {
                return;
            }
        }

        else {
            // Clicks from any other view are ignored.
            return;
        }

        // Reached only by confirm with a listed mode or by cancel on a mode 105 popup.
        finish();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(LayoutIds.activity_login);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onSettings(View v) {
        // Mode 109 is one of the modes whose confirm ends in finish() in onClick, should the
        // dialog route its confirm button there.
        currentPopup = new PortalSettingsDialog(this, 109, this);
        currentPopup.show();
    }


    public void onSignIn(View v) {
        // A visible progress view means a request is already running, so a second tap or Enter
        // press does not start another.
        if(progressView.getVisibility() == View.VISIBLE) {
            return;
        }

        if(idEdit.getText() == null ||
           idEdit.getText().length() == 0 ||
           passwordEdit.getText() == null ||
           passwordEdit.getText().length() == 0) {
            // This popup has no listener, so its buttons never reach onClick.
            final ConfirmDialog dialog = new ConfirmDialog(this, 0, getString(StringIds.login_check_guide));

            dialog.setButtonsVisibility(View.GONE);
            dialog.show();
            return;
        }
        showProgress();

        // Field text is copied into strings now; the ID field is read again in onSuccess, which
        // works because showProgress has disabled editing.
        AccountService.signIn(getApplicationContext(), idEdit.getText().toString(), passwordEdit.getText().toString(), new ApiCallback() {

            @Override
            public void onError(ErrorResult errorResult) {
                Logger.debug(TAG,  "Provisioning httpError : "+errorResult.toString());

                // Re-enabling the form comes before the finishing check so the state is reset even
                // when no popup follows.
                hideProgress();
                // Pressing back during sign-in finishes this screen: no dialog is shown on it then.
                if (isFinishing()) {
                    return;
                }
                // Mode 107 has no case in onClick, so confirming this popup neither dismisses it
                // nor closes the screen.
                currentPopup = new ConfirmDialog(LoginActivity.this, 107,  getString(StringIds.popup_text_network_error), LoginActivity.this);
                currentPopup.setButtonsVisibility(View.GONE);
                currentPopup.setTitleText(getString(StringIds.popup_title_error));
                currentPopup.show();
            }

            @Override
            public void onSuccess(JSONObject httpResponse) {

                Logger.debug(TAG,  "Login httpResponse : "+httpResponse.toString());

                // "PRIH" always receives the ID, while "PI" is written only when the switch is on;
                // an earlier "PI" value is left in place when it is off.
                PrefsHelper.putBoolean(getApplicationContext(), "PRA", autoLoginSwitch.isChecked());
                PrefsHelper.putString(getApplicationContext(), "PRIH", idEdit.getText().toString());
                if(autoLoginSwitch.isChecked()) {
                    PrefsHelper.putString(getApplicationContext(), "PI", idEdit.getText().toString());
                }

                hideProgress();
                // The caller learns of the successful sign-in through RESULT_OK before the screen
                // closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(ErrorResult responseError) {
                Logger.debug(TAG,  "Provisioning responseError : "+responseError.toString());

                hideProgress();
                if (isFinishing()) {
                    return;
                }
                // Mapping to popup modes: no authority and any unlisted code use 102, whose
                // confirm finishes the screen; an update request uses 101, whose confirm opens the
                // SessionState URL; blocked account and wrong ID or password use 0, which onClick
                // ignores.
                switch (responseError.resultCode) {
                    case RESULT_NO_AUTHORITY_ERROR:
                        currentPopup = new ConfirmDialog(LoginActivity.this, 102, getString(StringIds.login_auth) , LoginActivity.this);
                    break;

                    case RESULT_REQUEST_UPDATE:
                        currentPopup = new ConfirmDialog(LoginActivity.this, 101, getString(StringIds.popup_msg_version_mismatch) , LoginActivity.this);
                    break;

                    case RESULT_ACCOUNT_BLOCKED_ERROR:
                        currentPopup = new ConfirmDialog(LoginActivity.this, 0, getString(StringIds.login_blocked) , LoginActivity.this);
                    break;

                    case RESULT_LOGIN_ID_PASSWORD_ERROR:
                        currentPopup = new ConfirmDialog(LoginActivity.this, 0, getString(StringIds.login_fail) , LoginActivity.this);
                    break;

                    default:
                        currentPopup = new ConfirmDialog(LoginActivity.this, 102, getString(StringIds.popup_text_network_error), LoginActivity.this);
                    break;
                }
                currentPopup.setButtonsVisibility(View.GONE);
                currentPopup.show();
            }
        });
    }
}
