/*
 * Shows toasts through one shared Toast that is replaced on each call. Every show is posted to the
 * main thread, so callers on any thread can use it.
 */
package com.altavia.niuniumusic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局共用一个 Toast：新的提示替换正在显示的提示，可在任意线程调用
 */
public class CustomToast {

	private static Toast mToast;

	/**
	 * duration 为毫秒，3000 及以上显示长提示
	 */
	public static void showToast(final Context context, final String text,
			final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int length = duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				if (mToast != null) {
					// Cancelling first keeps toasts from piling up when messages arrive quickly.
					mToast.cancel();
				}
				// The application context keeps the toast from holding a reference to an Activity.
				mToast = Toast.makeText(context.getApplicationContext(), text, length);
				mToast.show();
			}
		});
	}
}
