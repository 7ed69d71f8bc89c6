/*
 * Spins an ImageView with a RotateAnimation around its centre, one linear turn every 10000 ms,
 * repeating forever. progress maps onto that turn at 0.036 degrees per unit, which is 360/10000.
 * pause freezes the view at the angle for progress, and restart turns on from there.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class NewWheelViewPlayer extends ImageView {
	/**
	 * stop() calls cancel on this without a null check, so start, pause or restart must have run
	 * first.
	 */
	private RotateAnimation operatingAnim;
	private int progress = 0;
	private int duration = 0;

	public NewWheelViewPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewWheelViewPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewWheelViewPlayer(Context context) {
		super(context);
	}

	private void newOperatingAnim(float fromDegrees, float toDegrees) {
		operatingAnim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		operatingAnim.setInterpolator(new LinearInterpolator());
		operatingAnim.setDuration(10000);
		// Fill-after keeps the last applied angle once the animation is cancelled.
		operatingAnim.setFillAfter(true);
		operatingAnim.setFillEnabled(true);
		operatingAnim.setRepeatCount(Animation.INFINITE);
	}

	public void stop() {
		this.duration = 0;
		this.progress = 0;
		operatingAnim.cancel();
	}

	public void pause(int duration, int progress) {
		this.duration = duration;
		this.progress = progress;
		// A zero-span animation: progress 2500 gives 90 to 90 degrees. Starting and then
		// cancelling it leaves the view held at that angle.
		newOperatingAnim(progress * 0.036f, progress * 0.036f);
		this.clearAnimation();
		this.setAnimation(operatingAnim);
		operatingAnim.start();
		operatingAnim.cancel();
	}

	public void start() {
		newOperatingAnim(0, 360);
		this.setAnimation(operatingAnim);
		operatingAnim.startNow();
	}

	public void restart(int duration, int progress) {
		// Turns one full circle from the paused angle, e.g. 90 to 450.
		newOperatingAnim(progress * 0.036f, progress * 0.036f + 360);
		this.setAnimation(operatingAnim);
		operatingAnim.startNow();
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
