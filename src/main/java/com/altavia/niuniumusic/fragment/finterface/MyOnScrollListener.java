/*
 * Hides the app's navigation while a list is dragged one way and shows it again when dragged back
 * or when scrolling stops, through MusicApplication.controlNavigation.
 */
package com.altavia.niuniumusic.fragment.finterface;

import android.widget.AbsListView;

import com.altavia.niuniumusic.MusicApplication;

public class MyOnScrollListener implements AbsListView.OnScrollListener {

	private MusicApplication app;
	private boolean isScroll;
	private int index;
	/**
	 * True while navigation counts as shown, so during a drag controlNavigation is called only
	 * when the direction changes.
	 */
	private boolean isShow = true;

	public MyOnScrollListener(MusicApplication app) {
		this.app = app;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			this.isScroll = true;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			this.isScroll = false;
			app.controlNavigation(true);
			this.isShow = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (this.isScroll) {
			if (this.isShow) {
				// index holds the previous first visible item; for example 5 then 4 gives 1 > 0
				// and hides navigation.
				if (this.index - firstVisibleItem > 0) {
					isShow = false;
					app.controlNavigation(false);
				}
				this.index = firstVisibleItem;
			} else {
				if (this.index - firstVisibleItem < 0) {
					isShow = true;
					app.controlNavigation(true);
				}
				this.index = firstVisibleItem;
			}
		} else {
			// Before the first drag or after scrolling went idle, only the position is tracked so
			// the next drag compares against a current value.
			this.index = firstVisibleItem;
		}
	}

}
