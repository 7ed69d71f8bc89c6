/*
 * Shows a caller-supplied view as a dialog in the SureDialog style. That view must contain
 * positiveButton and nativeButton ids, which the two setters wire to click listeners.
 */
package com.altavia.niuniumusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.altavia.niuniumusic.R;

/**
 * 自定义Dialog(确定，取消按钮)
 */
public class SureDialog extends Dialog {

	private Button positiveButton;
	private Button nativeButton;

	public SureDialog(Context context, View mView) {
		super(context, R.style.SureDialog);
		setCustomDialog(mView);
	}

	/**
	 * findViewById returns null for a missing id, and the later setters would then fail.
	 */
	private void setCustomDialog(View mView) {
		positiveButton = (Button) mView.findViewById(R.id.positiveButton);
		nativeButton = (Button) mView.findViewById(R.id.nativeButton);
		super.setContentView(mView);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		nativeButton.setOnClickListener(listener);
	}
}
