/*
 * Shows the welcome layout, then moves to NNSMainShowActivity after DELAY_TIME or when the start
 * button is tapped, whichever comes first. Both paths go through redirectToMainShowActivity, which
 * clears the welcome reference in MusicApplication, starts the main screen and finishes this one.
 * The delayed runnable is removed on tap and again on destroy, so the timer cannot start the main
 * screen a second time.
 */
package com.altavia.niuniumusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;

/**
 * 第一次启动时的欢迎页：停留一会儿或点“开始”后进入主页面
 */
public class WelcomActivity extends Activity {

	/**
	 * Milliseconds before the automatic redirect, so 3000 means three seconds.
	 */
	private static final long DELAY_TIME = 3000;
	private MusicApplication app;
	private Handler handler = new Handler();
	private Runnable toMain = new Runnable() {
		@Override
		public void run() {
			redirectToMainShowActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		app = (MusicApplication) getApplication();
		// 再次从桌面启动时 AppStart 通过它关闭欢迎页
		app.setWelcome(this);
		handler.postDelayed(toMain, DELAY_TIME);
		findViewById(R.id.welcome_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(toMain);
				redirectToMainShowActivity();
			}
		});
	}

	private void redirectToMainShowActivity() {
		// Cleared first, so the application no longer holds an activity that is about to finish.
		app.setWelcome(null);
		startActivity(new Intent(this, NNSMainShowActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 被 AppStart 关闭时不再进入主页面
		handler.removeCallbacks(toMain);
	}
}
