/*
 * Animation listener that swaps an image button's drawable only when the animation ends; start and
 * repeat callbacks do nothing.
 */
package com.altavia.niuniumusic.anim;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.ImageButton;

public class MyAnimationListener implements Animation.AnimationListener{
 
	private ImageButton imagebutton;
	private Drawable drawable;
	 
	public MyAnimationListener(ImageButton imagebutton,Drawable drawable){
		this.imagebutton = imagebutton;
		this.drawable = drawable;
	}
 
	public void onAnimationEnd(Animation animation) {
		// Uses the button and drawable fixed at construction.
		imagebutton.setImageDrawable(drawable);
		 
	}
 
	public void onAnimationRepeat(Animation animation) {
	}
 
	public void onAnimationStart(Animation animation) {
	}

}
