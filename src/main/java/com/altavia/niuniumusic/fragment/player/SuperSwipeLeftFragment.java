/*
 * Supplies a plain View filled with black at a chosen alpha. setAlpha stores the value so a view
 * created later picks it up, and it repaints the current view if one exists.
 */
package com.altavia.niuniumusic.fragment.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑动关闭页面时主页面旁边的空白页，滑动过程中按 setAlpha 逐渐变透明
 */
public class SuperSwipeLeftFragment extends Fragment {

	private View mView;
	private int alpha = 255;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = new View(getActivity());
		mView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		return mView;
	}

	/**
	 * 背景的透明度 0-255
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		// Before onCreateView the view is null, so only the field changes.
		if (mView != null) {
			mView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		}
	}
}
