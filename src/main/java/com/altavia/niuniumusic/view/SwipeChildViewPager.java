/*
 * A ViewPager that runs its own gesture detector over the events it inspects for interception.
 * When a drag is more horizontal than vertical, with a 5-pixel allowance, it asks its parent not
 * to intercept, so an enclosing swiping parent leaves horizontal drags to the pager.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 子Viewpager
 * 
 */
public class SwipeChildViewPager extends ViewPager {

	private GestureDetector gestureDetector;

	/** 是否翻动结束 */
	private boolean isFlip;

	public void setFlip(boolean isFlip) {
		this.isFlip = isFlip;
	}

	public boolean isFlip() {
		return isFlip;
	}

	public SwipeChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		gestureDetector = new GestureDetector(context, new MyGestureDetector());
	}

	public SwipeChildViewPager(Context context) {
		super(context);
		init();
		gestureDetector = new GestureDetector(context, new MyGestureDetector());
	}

	/**
	 * 手势监听
	 * 
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			boolean result;
			// Absolute horizontal step of the latest scroll event.
			accelerated = Math.abs(distanceX);
			/** 水平滑动时不让父控件拦截 */
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				result = super.onScroll(e1, e2, distanceX, distanceY);
			} else if (Math.abs(distanceX) > Math.abs(distanceY) - 5) {

				// Near-diagonal drags qualify too: distanceX 4 with distanceY 8 fails the first
				// test, but 4 > 3 passes here. A zero horizontal step claims nothing.
				if (distanceX < 0) {
					getParent().requestDisallowInterceptTouchEvent(true);
					result = super.onScroll(e1, e2, distanceX, distanceY);
				} else if (distanceX > 0) {
					getParent().requestDisallowInterceptTouchEvent(true);
					result = super.onScroll(e1, e2, distanceX, distanceY);
				} else {
					result = true;
				}
			} else {
				result = true;
			}
			return result;
		}
	}

	/** 最近一次滑动的水平距离 */
	private float accelerated;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees events only here, while the pager is still deciding whether to
		// intercept; the pager's own decision is left unchanged.
		gestureDetector.onTouchEvent(ev);

		return super.onInterceptTouchEvent(ev);
	}

	private void init() {
		// Installs a listener whose callbacks do nothing.
		this.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
	}

}
