/*
 * Decides in onMeasure whether the list takes the height its parent offers or grows to fit every
 * row, switched by setMeasure, which also requests a new layout.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView: setMeasure(true) 时按全部条目的高度测量 (不自己滚动),
 * setMeasure(false) 时按布局给的高度测量, 自己滚动
 */
public class IsCanScrollListView extends ListView {

	private boolean isMeasure = true;

	public IsCanScrollListView(Context context) {
		super(context);
	}

	public IsCanScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMeasure(boolean isMeasure) {
		this.isMeasure = isMeasure;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isMeasure) {
			// AT_MOST with Integer.MAX_VALUE >> 2 lets ListView measure all rows; the shift keeps
			// the size within the bits a MeasureSpec can hold.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
