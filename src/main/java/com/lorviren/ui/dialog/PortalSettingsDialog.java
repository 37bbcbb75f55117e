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

/**
 * Reuses ConfirmDialog's constructor but overrides setup, so ConfirmDialog's own view fields and
 * mode are never set for this class.
 */
public class PortalSettingsDialog extends ConfirmDialog {
	private TextView okButton2, cancelButton2;
	private EditText serverInput, commonInput;
	private CheckBox useHomeCheck;
	private View.OnClickListener clickListener2;
	
	/**
	 * Setup fills these during the super constructor. They must stay without initializers, or they
	 * would be reset once it returns.
	 */
	private Context context;
	private int mode2;

	/**
	 * super() has already run setup and bindViews. clickListener2 is assigned only afterwards,
	 * which works because it is read at click time.
	 */
	public PortalSettingsDialog(Context context, int mode, View.OnClickListener listener) {
		super(context, mode);
		clickListener2 = listener;
	}
	
	private void bindViews() {
		okButton2 = (TextView) findViewById(ViewIds.confirm_ok);
		cancelButton2 = (TextView) findViewById(ViewIds.confirm_cancel);
		
		serverInput = (EditText) findViewById(ViewIds.setting_input);
		serverInput.setText(ConfigStore.getInstance(context).getKaonSa());
		
		commonInput = (EditText) findViewById(ViewIds.setting_input_common);
		commonInput.setText(ConfigStore.getInstance(context).getDev());
		
		useHomeCheck = (CheckBox) findViewById(ViewIds.setting_check_use_home);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any button other than OK always notifies the listener
				boolean notifyListener = true;
				if (v.getId() == ViewIds.confirm_ok) {
					boolean modified = false;
					String portalInput = serverInput.getText().toString();
					String commonInput2 = commonInput.getText().toString();
					
					// A value is saved only if it starts with "http" and differs from the stored
					// one.
					if (portalInput.startsWith("http") && !ConfigStore.getInstance(context).getKaonSa().equals(portalInput)) {
						ConfigStore.getInstance(context).setKaonSa(portalInput);
						modified = true;
					}
					
					if (commonInput2.startsWith("http") && !ConfigStore.getInstance(context).getDev().equals(commonInput2)) {
						ConfigStore.getInstance(context).setDev(commonInput2);
						modified = true;
					}
					else if (useHomeCheck.isChecked()) {
						if (commonInput2.length() == 0) {
							ConfigStore.getInstance(context).setDev("");
						}
						else {
							modified = true;
						}
					}
					
					// Once a session URL exists, OK notifies the listener only if something
					// changed. Before that, it always notifies.
					if (SessionState.getInstance().getUrl() != null) {
						notifyListener = modified;
					}
				}
				
				if (clickListener2 != null && notifyListener) {
					clickListener2.onClick(v);
				}
				
				PortalSettingsDialog.this.dismiss();
			}
		};
		
		okButton2.setOnClickListener(listener);
		cancelButton2.setOnClickListener(listener);
		
		okButton2.setTag(this);
		cancelButton2.setTag(this);
	}
	
	/**
	 * The mode lives in mode2 because ConfirmDialog.setup, which sets mode, never runs here.
	 */
	@Override
	public int getMode() {
		return this.mode2;
	}
	
	@Override
    public void setup(Context context, int mode, String content) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.popup_engine_portal_settings);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.mode2 = mode;
         
        bindViews();
    }
	
	public boolean isUseHomeChecked() {
		if (useHomeCheck != null) {
			return useHomeCheck.isChecked();
		}
		else {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is reported to the listener as a cancel-button click, after the dialog has been
		// dismissed.
		super.onBackPressed();
		if (clickListener2 != null) {
			clickListener2.onClick(cancelButton2);
		}
	}
}
