/*
 * Behaves exactly like GridView, adding no fields or overrides; both constructors only delegate to
 * the superclass.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不触发侧滑返回的 GridView: SwipeBackLayout 按类型认出它, 在它上面的横向滑动不关闭页面
 */
public class NoSwipeChildGridView extends GridView {

	public NoSwipeChildGridView(Context context) {
		super(context);
	}

	public NoSwipeChildGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
