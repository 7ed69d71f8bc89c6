/*
 * PopupWindow subclass that inflates share_pop, wires its three text buttons to one
 * caller-supplied click listener, and shows itself at the bottom of the screen from inside its
 * constructor. The caller tells the buttons apart by view id in that listener. A touch handler on
 * the root view dismisses the window when a finger is lifted above the inner panel.
 */
package com.altavia.niuniumusic.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavia.niuniumusic.R;

public class SharePopupWindow extends PopupWindow {
    Context context;
    View shareView;
    private TextView takePhotoBtn, pickPhotoBtn, cancelBtn;

    public SharePopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the view takes its size from the width and height set on
        // the window below.
        shareView = mInflater.inflate(R.layout.share_pop, null);
        takePhotoBtn = (TextView) shareView.findViewById(R.id.take_photo);
        pickPhotoBtn = (TextView) shareView.findViewById(R.id.go_to_photo);
        cancelBtn = (TextView) shareView.findViewById(R.id.cancel);
// 设置按钮监听
        takePhotoBtn.setOnClickListener(itemsOnClick);
        pickPhotoBtn.setOnClickListener(itemsOnClick);
        cancelBtn.setOnClickListener(itemsOnClick);
        setContentView(shareView);
// 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
// 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
// 设置弹出窗体可点击
        this.setFocusable(true);
// 设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
// 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x88000000);
// 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Showing happens during construction, so creating an instance puts it on screen with no
        // separate show call.
        showAtLocation(shareView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
// shareView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        shareView.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop of the inner panel is its y inside the root, in the same coordinates as
                // event.getY. With a panel top of 400, lifting a finger at y 250 dismisses the
                // window, while lifting it at 500 leaves it open.
                int height = shareView.findViewById(R.id.share_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root, not only the ones that dismiss.
                return true;
            }
        });
    }
}
