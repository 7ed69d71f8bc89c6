/*
 * Shows the about screen. onCreate fills the version label from the installed package's
 * versionName and wires click listeners, one of which starts an UploadStory thread with this
 * context and the application object. initTitle applies the immersive title bar and the skin's
 * title color, and setSwipe passes straight through to the base class.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.thread.UploadStory;
import com.altavia.niuniumusic.ui.SwipeBackActivity;

public class AboutActivity extends SwipeBackActivity{
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.about);
		PackageManager packageManager = getPackageManager();
		// If the package lookup fails, the stack trace is printed and the version label keeps
		// whatever text the layout gives it.
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String version = packInfo.versionName;
			((TextView) findViewById(R.id.about_version_text)).setText("当前版本:"
					+ version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		findViewById(R.id.about_company_copyright).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		findViewById(R.id.custon_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new thread object is built on every tap, so repeated taps start separate
				// UploadStory threads.
				new UploadStory(mContext, getApp()).start();

			}
		});
		findViewById(R.id.custom_mail_value).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

	}

	@Override
	public void setButtonColor() {
	}

	@Override
	public void initTitle() {
		this.setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "关于我们", getApp().getSkinColor()[1], false);

	}
	/**
	 * 设置是否可滑动返回
	 * @param isSwipe
	 */
	@Override
	public void setSwipe(boolean isSwipe){
		super.setSwipe(isSwipe);
	}	

}
