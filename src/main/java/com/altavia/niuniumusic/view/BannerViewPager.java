/*
 * ViewPager that, before its own paging logic handles each intercepted touch, searches upward for
 * an enclosing SwipeRefreshLayout. When it finds one, it re-enables interception on that layout
 * and its ancestors and passes the event to the listener set through setSwipListner. Without such
 * an ancestor, touches are intercepted exactly as by a plain ViewPager and the listener is never
 * called.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class BannerViewPager extends ViewPager {
    /**
     * Callback that receives each intercepted touch event, but only while a SwipeRefreshLayout
     * encloses the pager.
     */
    public interface onSwipListner
    {
    	void onKeydown(MotionEvent event);
    }
    private onSwipListner swipListner;
    
    public onSwipListner getSwipListner() {
		return swipListner;
	}
	public void setSwipListner(onSwipListner swipListner) {
		this.swipListner = swipListner;
	}
	public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerViewPager(Context context) {
        super(context);
    }
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
    	// The search is repeated on every touch, so reparenting the pager needs no extra setup.
    	ViewParent parent = findSwipeRefreshLayout(getParent()) ;
    	if (parent != null) {
			// Passing false lets the refresh layout intercept again, even if a child disallowed it
			// earlier in the gesture.
			parent.requestDisallowInterceptTouchEvent(false);
			if (swipListner != null) {
				swipListner.onKeydown(event);
			}
		}
		return super.onInterceptTouchEvent(event);
	}
    // Walks up the parent chain and returns the nearest SwipeRefreshLayout, or null
    private ViewParent findSwipeRefreshLayout(ViewParent view) {
    	ViewParent parent = null;
    	// The recursion ends at a null parent, so a pager without a SwipeRefreshLayout ancestor
    	// gets null.
    	if (view != null && !(view instanceof SwipeRefreshLayout)) {
    		parent = findSwipeRefreshLayout(view.getParent());
		}
    	else if (view != null && (view instanceof SwipeRefreshLayout)) {
    		parent = view;
		}
		return parent;
	}

}
