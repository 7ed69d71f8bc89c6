/*
 * Yes/no confirmation sheet with a title, a message and two buttons, colored from the app skin,
 * that reports to the listener given to the constructor. Both creatPopwindow overloads build the
 * same layout, and the four-argument one also sets the button labels. On the positive button the
 * two-argument overload calls the listener and then dismisses, while the four-argument one
 * dismisses first; on the negative button both call the listener first. Each call builds a new
 * window, and dismissPopwindow closes the latest one.
 */
package com.altavia.niuniumusic.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SelectorUtil;

public class SurePopupWindow {

	private MusicApplication app;
	private Context mContext;
	private PopupWindow popupWindow;
	private OnPopupClickListener onPopupClickListener;

	public SurePopupWindow(MusicApplication app, Context context, OnPopupClickListener onPopupClickListener) {
		this.app = app;
		this.mContext = context;
		this.onPopupClickListener = onPopupClickListener;
	}

	public void dismissPopwindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * The parameter named context is the message text, not an Android Context.
	 */
	public void creatPopwindow(String title, String context) {
		if (mContext != null) {
			View popView = View.inflate(mContext, R.layout.popwindow_sure, null);
			popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView titleView = (TextView) popView.findViewById(R.id.textView1);
			// Skin color index 1 colors the title background, the message and the OK text, and
			// index 0 also goes into the back button's selector.
			titleView.setBackgroundColor(app.getSkinColor()[1]);
			titleView.setText(title);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
			// The window is shown before the message and buttons are filled in.
			popupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			TextView tv = (TextView) popView.findViewById(R.id.pop_remove_tv);
			tv.setText(context);
			tv.setTextColor(app.getSkinColor()[1]);
			Button btnremoveOk = (Button) popView.findViewById(R.id.popwindow_ok);
			btnremoveOk.setTextColor(app.getSkinColor()[1]);
			btnremoveOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onPopupClickListener != null) {
						onPopupClickListener.onPositiveClick();
					}
					// The handler reads the popupWindow field when clicked, so it dismisses
					// whichever window was created last, not necessarily the one holding this
					// button.
					popupWindow.dismiss();
				}
			});
			Button btnBack = (Button) popView.findViewById(R.id.popwindow_dismiss);
			btnBack.setBackgroundDrawable(SelectorUtil.newSelector(app.getSkinColor()[1], app.getSkinColor()[0], 0, 0));
			btnBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onPopupClickListener != null) {
						onPopupClickListener.onNegative();
					}
					popupWindow.dismiss();
				}
			});
		} else {
			DebugLog.systemOutPring("AddListPopupWindow.creatPopwindow null error");
		}
	}

	public void creatPopwindow(String title, String context, String positiveBtText, String negativeBtText) {
		if (mContext != null) {
			View popView = View.inflate(mContext, R.layout.popwindow_sure, null);
			popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView titleView = (TextView) popView.findViewById(R.id.textView1);
			titleView.setBackgroundColor(app.getSkinColor()[1]);
			titleView.setText(title);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
			popupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			TextView tv = (TextView) popView.findViewById(R.id.pop_remove_tv);
			tv.setText(context);
			tv.setTextColor(app.getSkinColor()[1]);
			Button btnremoveOk = (Button) popView.findViewById(R.id.popwindow_ok);
			btnremoveOk.setTextColor(app.getSkinColor()[1]);
			btnremoveOk.setText(positiveBtText);
			btnremoveOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing before the callback keeps a popup that onPositiveClick opens
					// through this object visible. In the two-argument overload, the dismiss after
					// the callback would close that new window, since the field then refers to it.
					popupWindow.dismiss();
					if (onPopupClickListener != null) {
						onPopupClickListener.onPositiveClick();
					}
				}
			});
			Button btnBack = (Button) popView.findViewById(R.id.popwindow_dismiss);
			btnBack.setBackgroundDrawable(SelectorUtil.newSelector(app.getSkinColor()[1], app.getSkinColor()[0], 0, 0));
			btnBack.setText(negativeBtText);
			btnBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onPopupClickListener != null) {
						onPopupClickListener.onNegative();
					}
					popupWindow.dismiss();
				}
			});
		} else {
			DebugLog.systemOutPring("AddListPopupWindow.creatPopwindow null error");
		}
	}

	/**
	 * Receives the positive or negative choice; which comes first, the callback or the dismiss,
	 * depends on the overload.
	 */
	public interface OnPopupClickListener {
		public void onPositiveClick();

		public void onNegative();
	}

}
