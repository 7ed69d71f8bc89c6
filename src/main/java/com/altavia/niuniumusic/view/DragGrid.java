/*
 * A plain GridView subclass that adds no behaviour of its own; both constructors only pass their
 * arguments on to GridView.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 用户栏目网格 (调用处只用作字段类型)
 */
public class DragGrid extends GridView {

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
