/*
 * Base Activity that registers itself with the application on create and unregisters on destroy.
 * It wraps its content in a SwipeBackLayout and calls the overridable initTitle and setButtonColor
 * on each resume. finish plays a slide-out transition unless the animation flag has been turned
 * off.
 */
package com.altavia.niuniumusic.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.view.SwipeBackLayout;

/**
 * 
 *         实现滑动返回的Activity
 * 
 */
public class SwipeBackActivity extends FragmentActivity {

	private MusicApplication app;
	/**
	 * Created in onCreate, so setSwipe and setVertical must only be called after super.onCreate
	 * has run.
	 */
	protected SwipeBackLayout layout;
	/**
	 * 关闭时是否播放向右滑出的动画
	 */
	private boolean isAnim = true;

	public MusicApplication getApp() {
		return app;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MusicApplication) getApplication();
		app.addActivity(this);
		layout = new SwipeBackLayout(this, null);
		layout.attachToActivity(this);
	}

	/**
	 * 每次回到页面时按当前皮肤设置标题和按钮颜色
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initTitle();
		setButtonColor();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	/**
	 * 获取状态栏高度，
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Returns 0 when the platform defines no status_bar_height dimension.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 设置高版本沉侵模式布局
	 * @param view
	 */
	protected void setImmerseLayout(View view) {
		// On API 19 and above the status bar becomes translucent. Padding the view's top by the
		// bar height keeps its content below the bar, and the view's left, right and bottom
		// padding are set to 0.
		if (Build.VERSION.SDK_INT >= 19 && view != null) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = getStatusBarHeight(this);
			view.setPadding(0, statusbarHeight, 0, 0);
		}
	}

	/**
	 * 设置标题，子类按需覆盖
	 */
	public void initTitle() {
	}

	/**
	 * 按皮肤设置按钮颜色，子类按需覆盖
	 */
	public void setButtonColor() {
	}

	/**
	 * 设置是否可滑动返回
	 * @param isSwipe
	 */
	public void setSwipe(boolean isSwipe) {
		layout.setSwipe(isSwipe);
	}

	/**
	 * 只响应上下滑动
	 */
	public void setVertical() {
		layout.setVertical();
	}

	public boolean isAnim() {
		return isAnim;
	}

	public void setAnim(boolean isAnim) {
		this.isAnim = isAnim;
	}

	public void finish(boolean isAnim) {
		// The flag stays set after this call, so it also applies to any later finish calls.
		this.isAnim = isAnim;
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		if (isAnim) {
			// overridePendingTransition has to come right after finish to affect the closing
			// transition.
			overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
		}
	}
}
