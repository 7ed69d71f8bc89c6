/*
 * Spins its image endlessly about its centre; startLoading builds a fresh rotation on each call
 * and stopLoading clears whatever animation is attached.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载中的转圈图片: startLoading 开始绕中心旋转, stopLoading 停止
 */
public class LoadingImage extends ImageView {

	public LoadingImage(Context context) {
		super(context);
	}

	public LoadingImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startLoading() {
		// A pivot at 0.5 of the view's own width and height is its centre; one turn takes 1000 ms,
		// repeats forever and runs at constant speed because of the linear interpolator.
		RotateAnimation rotate = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}

	public void stopLoading() {
		clearAnimation();
	}
}
