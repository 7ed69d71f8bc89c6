/*
 * Toggles a small popup that holds a caller-supplied view and places it above a button, with their
 * right edges lined up. Each creatPopwindow call either dismisses the showing window and drops it,
 * or builds a new PopupWindow and shows it. isShowing and dismiss act on whichever window was
 * built last.
 */
package com.altavia.niuniumusic.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.altavia.niuniumusic.utils.DebugLog;

public class MorePicPopwindow {
    private Context mContext;
    private PopupWindow hostPopupWindow;
    private View popView;

    public MorePicPopwindow(Context mContext, View popView) {
        this.mContext = mContext;
        this.popView = popView;
    }

    public boolean isShowing() {
        return hostPopupWindow != null && hostPopupWindow.isShowing();
    }

    /**
     * Calling this again while the popup is up closes it instead of opening a second one.
     */
    public void creatPopwindow(View btView) {
        if (hostPopupWindow != null && hostPopupWindow.isShowing()) {
            hostPopupWindow.dismiss();
            hostPopupWindow = null;
        } else {
            hostPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Measuring with zero specs (UNSPECIFIED) gives the view a measured size before it is
            // shown, which the offsets below need.
            popView.measure(0, 0);
            hostPopupWindow.setFocusable(true);
            hostPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
            hostPopupWindow.setOutsideTouchable(true);
            int[] locations = new int[2];
            //根据位置二来定位
            btView.getLocationOnScreen(locations);
            int x = locations[0];
            int y = locations[1];
            //控件的高
            int btViewH = btView.getMeasuredHeight();
            //控件的宽
            int btViewW = btView.getMeasuredWidth();
            // Offsets are relative to the button's bottom-left corner: x shifts left so the right
            // edges line up, and y moves from below the button to above it. For example, a 200x100
            // popup over a 50x40 button gives x = -150 and y = -140.
            int popTopX = -(popView.getMeasuredWidth() - btViewW);
            int popTopY = -(popView.getMeasuredHeight() + btViewH);
            DebugLog.systemOutPring("显示在上面");
            hostPopupWindow.showAsDropDown(btView, popTopX, popTopY);
        }
    }

    /**
     * The field is kept after dismissal, so isShowing then reports the window's own closed state.
     */
    public void dismiss() {
        if (hostPopupWindow != null) {
            hostPopupWindow.dismiss();
        }
    }
}
