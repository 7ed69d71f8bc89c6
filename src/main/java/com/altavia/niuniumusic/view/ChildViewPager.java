/*
 * Keeps a nested ViewPager's gestures from being taken by scrolling ancestors.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在可滑动父控件里的 ViewPager: 触摸期间不让父控件拦截, 由自己翻页
 */
public class ChildViewPager extends ViewPager {

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// ViewGroup clears this request on each new ACTION_DOWN, so it is repeated for every
			// event. The request is passed up through all ancestors.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
