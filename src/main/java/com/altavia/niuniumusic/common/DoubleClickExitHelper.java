/*
 * The activity forwards its key-down events here. A first back press sets a flag, shows a toast
 * and schedules a reset after 2000 ms, and a second press inside that window cancels the reset and
 * broadcasts the exit action. The handler runs on the main looper, so the reset and key handling
 * share the UI thread and the flag needs no locking.
 */
package com.altavia.niuniumusic.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.altavia.niuniumusic.MusicApplication;

/**
 * 双击返回键退出程序：第一次按提示，两秒内再按一次发退出广播。
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	private final MusicApplication app;
	private boolean isOnKeyBacking;
	private Handler mHandler;
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity, MusicApplication app) {
		mActivity = activity;
		this.app = app;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Activity onKeyDown事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Non-back keys return false so the activity keeps its own handling for them.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			// Cancelling the pending reset keeps it from running later against a fresh first
			// press.
			mHandler.removeCallbacks(onBackTimeRunnable);
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			// 交给播放服务退出：有下载时服务会拒绝
			app.sendBroadcast(new Intent("com.altavia.action.EXIT"));
			return true;
		} else {
			isOnKeyBacking = true;
			// Built once and reused, so repeated presses show and cancel the same toast.
			if (mBackToast == null) {
				mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
			}
			mBackToast.show();
			// Example: presses at 0 ms and 1500 ms exit. A second press at 2500 ms finds the flag
			// already cleared and counts as a new first press.
			mHandler.postDelayed(onBackTimeRunnable, 2000);
			return true;
		}
	}

	private Runnable onBackTimeRunnable = new Runnable() {

		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};
}
