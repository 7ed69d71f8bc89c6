/*
 * Reports each vertical scroll offset to one optional listener, called from onScrollChanged after
 * ScrollView has handled the change.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时回调纵向滚动位置的 ScrollView
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		/** scrollY: 当前纵向滚动距离 */
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Only t, the new vertical offset, is passed on; horizontal and old values are
			// dropped, and with no listener set scrolling simply proceeds.
			onScrollListener.onScroll(t);
		}
	}
}
