package com.altavia.niuniumusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在可滑动返回的页面里的 GridView，SwipeBackLayout 在它上面不处理滑动返回
 */
public class NoSwipeChildGridView extends GridView {

	public NoSwipeChildGridView(Context context) {
		super(context);
	}

	public NoSwipeChildGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSwipeChildGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
