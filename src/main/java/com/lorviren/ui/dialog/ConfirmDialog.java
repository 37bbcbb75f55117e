/*
 * Confirmation popup with a title, a message and an OK/cancel pair. Every constructor runs setup,
 * which loads the layout, stores the message and mode, and binds the views; both buttons pass the
 * clicked view to the optional listener and then dismiss the dialog. setup is public and
 * overridable, so a subclass can replace the layout and binding during construction.
 */
package com.lorviren.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorviren.ui.LayoutIds;
import com.lorviren.ui.ViewIds;

public class ConfirmDialog extends Dialog {
	private TextView okButton, cancelButton, titleView, messageView;
	private String message;
	private View divider;
	private int mode;
	private View.OnClickListener clickListener;
	
	public ConfirmDialog(Context context, int mode) {
		super(context);
		setup(context, mode, null);
	}
	
	public ConfirmDialog(Context context, int mode, String content) {
		super(context);
		setup(context, mode, content);
	}
	
	public ConfirmDialog(Context context, int mode, String content, View.OnClickListener listener) {
		super(context);
		// Set before setup here, but the click handler reads the field only at click time.
		this.clickListener = listener;
		setup(context, mode, content);
	}
	
	private void initViews() {
		okButton = findViewById(ViewIds.confirm_ok);
		cancelButton = findViewById(ViewIds.confirm_cancel);
		divider = findViewById(ViewIds.confirm_line);
		messageView = findViewById(ViewIds.message);
		titleView = findViewById(ViewIds.title);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				dismiss();
			}
		};
		
		okButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		
		// The tag holds the dialog so a listener can reach it through getTag().
		okButton.setTag(this);
		cancelButton.setTag(this);
		// message is null for the two-argument constructor.
		messageView.setText(message);
	}
	
	public int getMode() {
		return this.mode;
	}
	
	public ConfirmDialog setButtonsVisibility(int visibility) {
		cancelButton.setVisibility(visibility);
		divider.setVisibility(visibility);
		
		// Changing the buttons' visibility also stops the back key from cancelling the dialog.
		setCancelable(false);
		
		return this;
	}
	
	public ConfirmDialog setTitleText(String title) {
		titleView.setText(title);
		return this;
	}
	
	public void setup(Context context, int mode, String content) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.popup_confirm);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Taps outside never close the dialog.
		setCanceledOnTouchOutside(false);
		this.message = content;
		this.mode = mode;
		
		initViews();
	}
	
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

}
