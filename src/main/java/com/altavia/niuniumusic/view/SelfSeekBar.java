/*
 * A SeekBar whose overrides only call the superclass, so it behaves like a plain SeekBar.
 * Declaring onDraw synchronized adds a lock on the instance for each draw.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SelfSeekBar extends SeekBar{

	public SelfSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public SelfSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SelfSeekBar(Context context) {
		super(context);
	}
	
	public void setProgressDrawable(Drawable d) {
		super.setProgressDrawable(d);
	}
	
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
