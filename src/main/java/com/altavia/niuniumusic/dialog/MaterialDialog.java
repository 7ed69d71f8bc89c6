/*
 * Builds a dialog with a title, a message or custom view, and right-aligned text buttons on top of
 * a plain AlertDialog. The setters only store values. The first show() creates the AlertDialog,
 * builds the view tree from those values and attaches the stored listeners, and later show() calls
 * reuse the same dialog. Because the tree is built once, setTitle, setMessage, setView,
 * setContentView, the button setters and setOnShowListener have no effect after the first show().
 * setCanceledOnTouchOutside and setOnDismissListener also update an existing dialog.
 */
package com.altavia.niuniumusic.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Material 风格的对话框。setXxx 都返回自己，可以连着写，最后 show()。
 * 按钮点击后不会自动关闭，需要在监听里调用 dismiss()。
 */
public class MaterialDialog {

	private final Context mContext;
	/**
	 * Null until the first show(); dismiss and isShowing check for this before using it.
	 */
	private AlertDialog mAlertDialog;

	private String mTitle;
	private String mMessage;
	private View mView;
	private View mContentView;
	private String mPositiveText;
	private View.OnClickListener mPositiveListener;
	private String mNegativeText;
	private View.OnClickListener mNegativeListener;
	private boolean mCanceledOnTouchOutside;
	private DialogInterface.OnDismissListener mOnDismissListener;
	private DialogInterface.OnShowListener mOnShowListener;

	public MaterialDialog(Context context) {
		this.mContext = context;
	}

	public MaterialDialog setTitle(String title) {
		this.mTitle = title;
		return this;
	}

	public MaterialDialog setMessage(String message) {
		this.mMessage = message;
		return this;
	}

	/**
	 * 显示在消息下面的视图
	 */
	public MaterialDialog setView(View view) {
		this.mView = view;
		return this;
	}

	/**
	 * 替换消息区域的视图
	 */
	public MaterialDialog setContentView(View view) {
		this.mContentView = view;
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		this.mPositiveText = text;
		this.mPositiveListener = listener;
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		this.mNegativeText = text;
		this.mNegativeListener = listener;
		return this;
	}

	public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
		this.mCanceledOnTouchOutside = cancel;
		// Once show() has created the dialog, the flag is also pushed to it directly.
		if (mAlertDialog != null) {
			mAlertDialog.setCanceledOnTouchOutside(cancel);
		}
		return this;
	}

	public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.mOnDismissListener = listener;
		if (mAlertDialog != null) {
			mAlertDialog.setOnDismissListener(listener);
		}
		return this;
	}

	public MaterialDialog setOnShowListener(DialogInterface.OnShowListener listener) {
		this.mOnShowListener = listener;
		return this;
	}

	public void show() {
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(mContext).create();
			mAlertDialog.setView(buildView());
			mAlertDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
			if (mOnDismissListener != null) {
				mAlertDialog.setOnDismissListener(mOnDismissListener);
			}
			if (mOnShowListener != null) {
				mAlertDialog.setOnShowListener(mOnShowListener);
			}
		}
		mAlertDialog.show();
	}

	/**
	 * 可以在任何线程调用
	 */
	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mAlertDialog != null && mAlertDialog.isShowing();
	}

	/**
	 * Converts dp to pixels for the current display, truncating the result, e.g. 24 dp at density
	 * 1.5 gives 36 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	private View buildView() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(24), dp(20), dp(24), dp(8));

		// With a null title no TextView is added, so the content starts right under the top
		// padding.
		if (mTitle != null) {
			TextView title = new TextView(mContext);
			title.setText(mTitle);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			title.setTextColor(Color.parseColor("#DE000000"));
			title.setPadding(0, 0, 0, dp(16));
			root.addView(title);
		}

		FrameLayout content = new FrameLayout(mContext);
		// A content view takes precedence over the message: when both are set, the message is not
		// shown.
		if (mContentView != null) {
			// A View can have only one parent, so it is first removed from any previous parent;
			// otherwise addView would throw IllegalStateException.
			detach(mContentView);
			content.addView(mContentView);
		} else if (mMessage != null) {
			// The message is wrapped in a ScrollView so long text can scroll.
			ScrollView scroll = new ScrollView(mContext);
			TextView message = new TextView(mContext);
			message.setText(mMessage);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			message.setTextColor(Color.parseColor("#8A000000"));
			scroll.addView(message);
			content.addView(scroll);
		}
		root.addView(content);
		if (mView != null) {
			detach(mView);
			root.addView(mView);
		}

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.RIGHT);
		buttons.setPadding(0, dp(8), 0, 0);
		// The negative button is added before the positive one, so with right gravity the positive
		// button ends up rightmost.
		if (mNegativeText != null) {
			buttons.addView(createButton(mNegativeText, mNegativeListener));
		}
		if (mPositiveText != null) {
			buttons.addView(createButton(mPositiveText, mPositiveListener));
		}
		root.addView(buttons);
		return root;
	}

	private void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	private Button createButton(String text, View.OnClickListener listener) {
		Button button = new Button(mContext);
		button.setText(text);
		button.setTextColor(Color.parseColor("#f6514c"));
		button.setBackgroundColor(Color.TRANSPARENT);
		// Clicks go straight to the caller's listener and nothing here dismisses the dialog; a
		// null listener leaves the button doing nothing.
		button.setOnClickListener(listener);
		return button;
	}
}
