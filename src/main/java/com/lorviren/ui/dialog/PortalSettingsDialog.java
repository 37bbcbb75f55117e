/*
 * Settings popup for two server addresses stored in ConfigStore, plus a "use home" check box. The
 * inherited constructor calls the overridden setup, so this class's layout and bindViews replace
 * ConfirmDialog's. The OK handler writes changed values and decides whether to notify the
 * listener; the cancel button and the back key always notify it.
 */
package com.lorviren.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorviren.ui.LayoutIds;
import com.lorviren.ui.ViewIds;

import kemp.session.ConfigStore;
import kemp.session.SessionState;

public class PortalSettingsDialog extends ConfirmDialog {
	private TextView okButton, cancelButton;
	private EditText serverInput, commonInput;
	private CheckBox useHomeCheck;
	private View.OnClickListener clickListener;
	
	/**
	 * Set inside setup while the superclass constructor runs; these fields must keep no
	 * initializers, since an initializer would run after super() and wipe the values.
	 */
	private Context context;
	private int mode;

	/**
	 * super() has already run setup and bindViews. clickListener is assigned only afterwards,
	 * which works because it is read at click time.
	 */
	public PortalSettingsDialog(Context context, int mode, View.OnClickListener listener) {
		super(context, mode);
		clickListener = listener;
	}
	
	private void bindViews() {
		okButton = findViewById(ViewIds.confirm_ok);
		cancelButton = findViewById(ViewIds.confirm_cancel);
		
		serverInput = findViewById(ViewIds.setting_input);
		// Both fields are prefilled with the stored values, so an untouched field counts as
		// unchanged on OK.
		serverInput.setText(ConfigStore.getInstance(context).getKaonSa());
		
		commonInput = findViewById(ViewIds.setting_input_common);
		commonInput.setText(ConfigStore.getInstance(context).getDev());
		
		useHomeCheck = findViewById(ViewIds.setting_check_use_home);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any button other than OK always notifies the listener
				boolean notifyListener = true;
				if (v.getId() == ViewIds.confirm_ok) {
					boolean modified = false;
					String portalInput = serverInput.getText().toString();
					String commonUrl = commonInput.getText().toString();
					
					// A value is saved only if it starts with "http" and differs from the stored
					// one.
					if (portalInput.startsWith("http") && !ConfigStore.getInstance(context).getKaonSa().equals(portalInput)) {
						ConfigStore.getInstance(context).setKaonSa(portalInput);
						modified = true;
					}
					
					if (commonUrl.startsWith("http") && !ConfigStore.getInstance(context).getDev().equals(commonUrl)) {
						ConfigStore.getInstance(context).setDev(commonUrl);
						modified = true;
					}
					else if (useHomeCheck.isChecked()) {
						if (commonUrl.length() == 0) {
							ConfigStore.getInstance(context).setDev("");
						}
						else {
							modified = true;
						}
					}
					
					// Once the session has a URL, OK notifies only after a change: for example, OK
					// with both fields untouched and the box unchecked just closes the dialog.
					// Without a session URL, OK always notifies.
					if (SessionState.getInstance().getUrl() != null) {
						notifyListener = modified;
					}
				}
				
				if (clickListener != null && notifyListener) {
					clickListener.onClick(v);
				}
				
				PortalSettingsDialog.this.dismiss();
			}
		};
		
		okButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		
		// Same tags as ConfirmDialog, so a listener can reach the dialog through getTag().
		okButton.setTag(this);
		cancelButton.setTag(this);
	}
	
	/**
	 * The mode lives in this class because ConfirmDialog.setup, which sets its mode, never runs here.
	 */
	@Override
	public int getMode() {
		return this.mode;
	}
	
	@Override
    public void setup(Context context, int mode, String content) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.popup_engine_portal_settings);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.mode = mode;
         
        bindViews();
    }
	
	public boolean isUseHomeChecked() {
		// Null-guarded, though bindViews normally sets it during construction.
		if (useHomeCheck != null) {
			return useHomeCheck.isChecked();
		}
		else {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// super cancels the dialog while it is cancelable, and the listener then receives the
		// cancel button as the clicked view, as if it had been tapped.
		super.onBackPressed();
		if (clickListener != null) {
			clickListener.onClick(cancelButton);
		}
	}
}
