/*
 * Toggles a popup menu view beside a button in a list, shows it either below or above the button,
 * and swaps the menu's background drawable to match the side it uses. One creatPopwindow picks the
 * side by comparing where the popup's top would land with the top of the ListView passed to the
 * constructor. The other picks the side from the caller's row position and also registers a
 * dismiss listener. Both toggle: a showing window is dismissed and dropped, and otherwise a new
 * one is built.
 */
package com.altavia.niuniumusic.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.DebugLog;

public class MorePopwindow {
    private Context mContext;
    private PopupWindow hostPopupWindow;
    private View popView;
    private View parentView;
    private OnDismissListener dismissListener;

    public MorePopwindow(Context context, ListView parent, View menu) {
        this.mContext = context;
        this.parentView = parent;
        this.popView = menu;
    }

    public boolean isShowing() {
        return hostPopupWindow.isShowing();
    }

    public void creatPopwindow(View btView) {
        if (hostPopupWindow != null && hostPopupWindow.isShowing()) {
            hostPopupWindow.dismiss();
            hostPopupWindow = null;
        } else {
            hostPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Gives the menu view a measured size before its width and height are used in the
            // offsets.
            popView.measure(0, 0);
            // 设置焦点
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
            // Worked example: a 200x120 menu and a 48 px button give popTopX = -110 and popTopY =
            // -120 - 48 + 30 = -138. The below-placement y of -30 lifts the popup 30 px up over
            // the button's bottom edge.
            int popTopX = -popView.getMeasuredWidth() + 90;
            int popTopY = -popView.getMeasuredHeight() - btView.getMeasuredHeight() + 30;
            int popBottonX = -popView.getMeasuredWidth() + 90;
            int popBottonY = -30;
            int[] locations1 = new int[2];
            //根据位置二来定位
            parentView.getLocationOnScreen(locations1);
            // The left side is the screen y where the popup's top would fall if shown above; if
            // that is at or above the list's top, it shows below instead. For example, list top
            // 100, button y 150, height 48 and popTopY -138 give 60, which is at most 100, so it
            // shows below.
            if (btViewH + y + popTopY <= locations1[1]) {
                DebugLog.systemOutPring("显示在下面");
                hostPopupWindow.showAsDropDown(btView, popBottonX, popBottonY);
                // The background is applied after the window is shown, with a different drawable
                // for each side.
                popView.setBackgroundResource(R.drawable.pop_background_bottom);
            } else {
                DebugLog.systemOutPring("显示在上面");
                hostPopupWindow.showAsDropDown(btView, popTopX, popTopY);
                popView.setBackgroundResource(R.drawable.pop_background_top);
            }
        }
    }

    /**
     * Position sets the side instead of screen geometry, and dismissListener is attached only on
     * this path.
     */
    public void creatPopwindow(View btView, int position, OnDismissListener dismissListener) {
        if (hostPopupWindow != null && hostPopupWindow.isShowing()) {
            hostPopupWindow.dismiss();
            hostPopupWindow = null;
        } else {
            hostPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popView.measure(0, 0);
            // 设置焦点
            hostPopupWindow.setFocusable(true);
            hostPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
            hostPopupWindow.setOutsideTouchable(true);
            int[] locations = new int[2];
            //根据位置二来定位
            btView.getLocationOnScreen(locations);
            int x = locations[0];
            int y = locations[1];
            int popTopX = -popView.getMeasuredWidth() + 90;
            int popTopY = -popView.getMeasuredHeight() - btView.getMeasuredHeight() + 30;
            int popBottonX = -popView.getMeasuredWidth() + 90;
            int popBottonY = -30;
            int[] locations1 = new int[2];
            //根据位置二来定位
            parentView.getLocationOnScreen(locations1);
            // Rows 0 and 1 open below the button; position 2 or any higher row opens above it.
            if (position < 2) {
                hostPopupWindow.showAsDropDown(btView, popBottonX, popBottonY);
                popView.setBackgroundResource(R.drawable.pop_background_bottom);
            } else {
                hostPopupWindow.showAsDropDown(btView, popTopX, popTopY);
                popView.setBackgroundResource(R.drawable.pop_background_top);
            }
            // Attached after showing, this listener fires whenever the window closes, including
            // when a second creatPopwindow call toggles it shut.
            hostPopupWindow.setOnDismissListener(dismissListener);
        }
    }

    public void dismiss() {
        if (hostPopupWindow != null) {
            hostPopupWindow.dismiss();
        }
    }

}
