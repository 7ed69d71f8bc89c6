/*
 * Passes bounds straight to GradientDrawable; both overrides only call the superclass.
 */
package com.altavia.niuniumusic.view;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class SelfGradientDrawable extends GradientDrawable {

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
	}
}
