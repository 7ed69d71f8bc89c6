/*
 * Shows a feedback form with a message field, an optional email field and a send button. A tap
 * disables the button, then checks the network connection, a per-day submission limit read from
 * SharePreferenceUtil, and the message length. Outcomes reported as codes 0–3 go through handler,
 * which dismisses the progress dialog, shows a toast and re-enables the button. Other outcomes
 * re-enable the button directly in onClick.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageActivity extends SwipeBackActivity implements View.OnClickListener {

	private ViewHandle viewHandle;
	private Context mContext;
	/**
	 * Made non-cancelable in setupView, and closed by handler for codes 0–3.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupView();
		addListener();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}
	
	public void addListener(){
		viewHandle.but_help_feedback.setOnClickListener(this);
	}

	/**
	 * setContentView must run before the findViewById calls, and this must run before addListener.
	 */
	public void setupView() {
		setContentView(R.layout.message_activity_layout);
		mContext = this;
		viewHandle = new ViewHandle();
		viewHandle.but_help_feedback = (Button) findViewById(R.id.but_help_feedback);
		viewHandle.help_feedback = (EditText) findViewById(R.id.help_feedback);
		viewHandle.email_edit = (EditText) findViewById(R.id.user_email);

		pd = new ProgressDialog(this);
		pd.setMessage("正在发送,请稍后...");
		pd.setCancelable(false);
	}
	
	/**
	 * Code 0 clears both fields and restores their hints, 1 reports a send failure, 2 reports no
	 * network and 3 reports too many submissions. Every message, known or not, re-enables the
	 * button at the end.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pd.cancel();
				CustomToast.showToast(mContext, "发送成功!",2000);
				viewHandle.help_feedback.setText("");
				viewHandle.help_feedback.setHint("请输入您的反馈意见(字数500以内)！");
				viewHandle.email_edit.setText("");
				viewHandle.email_edit.setHint("您的邮箱:选填，便于我们给您反馈！");
				break;
			case 1:
				pd.cancel();
				CustomToast.showToast(mContext, "发送失败!",2000);
				break;
			case 2:
				pd.cancel();
				CustomToast.showToast(mContext, "没有网络请检查网络!",2000);
				break;
			case 3:
				pd.cancel();
				CustomToast.showToast(mContext, "请不要频繁提交!",2000);
			default:
				break;
			}
			viewHandle.but_help_feedback.setClickable(true);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_help_feedback:
			// Disabled to block repeat taps. Each path below re-enables it, either directly or
			// through handler.
			viewHandle.but_help_feedback.setClickable(false);
			String mailContext = viewHandle.email_edit.getText().toString();
			String mainContext = viewHandle.help_feedback.getText().toString();
			if (getApp().isNetworkConnected(true)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				try {

					/**
					 * 日期格式化
					 */
					long cTime = sdf.parse(sdf.format(new Date())).getTime();
					SharePreferenceUtil config = SharePreferenceUtil
							.getAppConfig(getApp());
					int messageTimes = config.readSendMessageTimes();
					long saveTIme = config.readSendMessageTime();
					// A stored time at or after today's midnight means the last send was today.
					// For example, a stored time from today with a count of 4 is blocked, while
					// one from yesterday is allowed whatever the count.
					if (saveTIme >= cTime && messageTimes >= 4) {
						handler.sendEmptyMessage(3);
						break;
					}
				} catch (ParseException e2) {
					e2.printStackTrace();
				}

				// A message of 0 or 1 characters gets the empty-message toast; 500 or more
				// characters gets the too-long toast.
				if (mainContext==null||mainContext.length() <= 1 || mainContext.length() >= 500) {
					if (mainContext.length() < 500) {
						CustomToast.showToast(mContext, "反馈意见不能为空", 2000);
					}else{
						CustomToast.showToast(mContext, "反馈意见不要超过500字", 2000);
					}
					viewHandle.but_help_feedback.setClickable(true);
					break;
				}
			} else {
				handler.sendEmptyMessage(2);
				break;
			}
			// Input that passes every check only re-enables the button here.
			viewHandle.but_help_feedback.setClickable(true);
			break;
			
		}
	}

	@Override
	public void setButtonColor() {
		

	}
	
	@Override
	public void initTitle() {
		// The title bar uses the second entry of the app's skin colors.
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(MessageActivity.this, "用户反馈", getApp().getSkinColor()[1], false);
	}

	private class ViewHandle {
		EditText help_feedback;
		EditText email_edit;
		Button but_help_feedback;
	}

}
