/*
 * Shows a full-width popup at the bottom of the screen with a title, a list of string items and a
 * cancel button, and passes the chosen row or the cancel to a caller's listener. Each
 * showPopwindow call inflates a new layout and PopupWindow, turns every item string into a one-key
 * map for a SimpleAdapter, and stores the listener in a field that the click handlers read when a
 * click happens. Both handlers dismiss the window they were built with before calling the
 * listener. dismissPopwindow acts only on the most recently created window, and a null context
 * only logs.
 */
package com.altavia.niuniumusic.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListPopupWindow {
    private MusicApplication app;

    private OnPopItemClickListener onPopItemClickListener;
    private Context mContext;
    private PopupWindow popupWindow;
    private View popView;
    /**
     * Holds the list view and cancel button looked up from the inflated layout; a new holder
     * replaces it on every show.
     */
    private AddListViewHander addListViewHander;

    public ListPopupWindow(MusicApplication app, Context context) {
        this.app = app;
        this.mContext = context;
    }

    public void dismissPopwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Item order sets the row positions, so position 0 in onItemClick is itmes[0].
     */
    public void showPopwindow(String title, String[] itmes, OnPopItemClickListener onPopItemClickListener) {
        if (mContext != null) {
            popView = View.inflate(mContext, R.layout.popwindow_list, null);
            popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Captured so each handler dismisses the window it belongs to, even after a later call
            // has replaced the popupWindow field.
            final PopupWindow shownWindow = popupWindow;
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            this.onPopItemClickListener = onPopItemClickListener;
            addListViewHander = new AddListViewHander();
            // Index 1 of the skin color array supplies the title background.
            popView.findViewById(R.id.popwindow_list_title).setBackgroundColor(app.getSkinColor()[1]);
            addListViewHander.listview = (ListView) popView.findViewById(R.id.popwindow_list_list_view);
            addListViewHander.cancelBtn = (Button) popView.findViewById(R.id.popwindow_list_dismiss);
            ((TextView) popView.findViewById(R.id.popwindow_list_title)).setText(title);
            // Each string becomes a map under the key "item", which the adapter binds to
            // item_popwindow_text; {"A","B"} gives two rows with "A" at position 0, and an empty
            // array leaves only the title and cancel button.
            final List<Map<String, Object>> list = new ArrayList<>();
            for (String itme : itmes) {
                Map<String, Object> map = new HashMap<>();
                map.put("item", itme);
                list.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.item_popwindow_list,
                    new String[]{"item"}, new int[]{R.id.item_popwindow_text});
            addListViewHander.listview.setAdapter(adapter);
            addListViewHander.cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shownWindow.dismiss();
                    // The listener is read through the outer field, so a later showPopwindow call
                    // with a different listener also changes what an older window's buttons call.
                    if (ListPopupWindow.this.onPopItemClickListener != null) {
                        ListPopupWindow.this.onPopItemClickListener.onCancel(v);
                    }
                }
            });
            addListViewHander.listview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    shownWindow.dismiss();
                    if (ListPopupWindow.this.onPopItemClickListener != null) {
                        ListPopupWindow.this.onPopItemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });

            // Bottom-left gravity with zero offsets pins the MATCH_PARENT-wide window to the
            // bottom edge of the screen.
            popupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        } else {
            DebugLog.systemOutPring("AddListPopupWindow.creatPopwindow null error");
        }
    }

    /**
     * Receives the clicked row or the cancel tap, in each case after the window has already been
     * dismissed.
     */
    public interface OnPopItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onCancel(View view);
    }

    private class AddListViewHander {
        private ListView listview;
        private Button cancelBtn;
    }
}
