/*
 * Lets a user set a new password after verifying a phone number with a code. The verify button
 * checks the number, starts the TimingButton countdown and requests a code on a worker thread. The
 * change button checks the phone, code and password, then a worker thread submits the change and,
 * on success, logs in again with the new password. Both workers report back only through the
 * handler, as a Message whose what is 1 (code) or 2 (change) and whose Bundle carries ResCode and
 * ResMsg. The handler, running on the main thread, closes the progress dialog and then shows a
 * toast or finishes. The activity stays registered on EventBus from setupView until onDestroy, and
 * finishes itself when event 2017 arrives.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.BaseRes;
import com.altavia.niuniumusic.bean.UserRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.TimingButton;

import de.greenrobot.event.EventBus;

public class UserChangePasswordbyBinderPhoneNumActivity extends SwipeBackActivity {

	private EditText passwordEdit;
	private EditText phoneEdit;
	private EditText vertifyEdit;
	private Context mContext;
	private TimingButton verifyBt;
	private Button binderBt;
	private ProgressDialog progressDialog;
	/**
	 * Drawables and text colors for the verify button, loaded once in setupView and handed to
	 * startTimingEvent on every accepted verify click.
	 */
	private Drawable pressed;
	private Drawable normal;
	private ColorStateList colorStateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		addListener();
	}

	/**
	 * Must run before addListener, which dereferences the buttons and edits found here. The
	 * ProgressDialog created at the end is shared by showDialog and every handler case.
	 */
	public void setupView() {
		mContext = this;

		// Registered so that onEventMainThread can receive event 2017; paired with the unregister
		// in onDestroy.
		EventBus.getDefault().register(this);
		this.setContentView(R.layout.activity_user_change_password_by_binder_phone);

		pressed = mContext.getResources().getDrawable(
				R.drawable.btn_user_register_get_verify_number_pressed);
		normal = mContext.getResources().getDrawable(
				R.drawable.btn_user_register_get_verify_number);
		colorStateList = mContext
				.getResources()
				.getColorStateList(
						R.drawable.selector_user_register_get_verify_number_color);

		binderBt = (Button) this
				.findViewById(R.id.activity_user_change_password_by_binder_phone_change_bt);
		verifyBt = (TimingButton) this
				.findViewById(R.id.activity_user_change_password_by_binder_phone_get_verify_number);
		phoneEdit = (EditText) this
				.findViewById(R.id.activity_user_change_password_by_binder_phone_input_phone_number);
		vertifyEdit = (EditText) this
				.findViewById(R.id.activity_user_change_password_by_binder_phone_input_verify_number);
		passwordEdit = (EditText) this
				.findViewById(R.id.activity_user_change_password_by_binder_phone_password);

		progressDialog = new ProgressDialog(mContext);
	}

	@Override
	public void setButtonColor() {
		int[] colors = getApp().getSkinColor();
		this.findViewById(
				R.id.activity_user_change_password_by_binder_phone_change_bt)
				.setBackgroundDrawable(
						SelectorUtil.newSelector(colors[1], colors[0], 0, 0));
	}

	private void addListener() {
		// Checks run in order, empty first and format second, and only a number passing both
		// starts the countdown and the code request. The countdown starts before the request, so
		// handler case 1 calls setBreak(true) on the button when the request fails.
		verifyBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phoneNum = phoneEdit.getText().toString();
				if (StringUtils.isEmpty(phoneNum)) {
					CustomToast.showToast(mContext, "请输入要绑定的手机号", 2000);

				} else if (!StringUtils.isValidMobileNo(phoneNum)) {
					CustomToast.showToast(mContext, "请检查是否为11位手机号码", 2000);

				} else {
					verifyBt.startTimingEvent(mContext, pressed, normal,
							colorStateList);
					getVertifyNum(phoneNum);

				}
			}
		});
		// The first failing check shows its toast and stops, so with an empty phone and an empty
		// password only the phone message appears. The request is sent only when all five checks
		// pass.
		binderBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String password = passwordEdit.getText().toString();
				final String phoneNum = phoneEdit.getText().toString();
				final String vertifyNum = vertifyEdit.getText().toString();

				if (StringUtils.isEmpty(phoneNum)) {
					CustomToast.showToast(mContext, "请输入要绑定的手机号", 2000);

				} else if (!StringUtils.isValidMobileNo(phoneNum)) {
					CustomToast.showToast(mContext, "请检查是否为11位手机号码", 2000);
				} else if (StringUtils.isEmpty(vertifyNum)) {
					CustomToast.showToast(mContext, "请获取并输入验证码", 2000);

				} else if (StringUtils.isEmpty(password)) {
					CustomToast.showToast(mContext, "请输入密码", 2000);

				} else if (!StringUtils.isValidPasswordLenth(password)) {
					CustomToast.showToast(mContext,
							"密码不合法,密码要求6-16个数字或字母,不包含特殊字符", 2000);
				} else {
					changePasswordByPhoneNum(phoneNum, vertifyNum, password);

				}

			}
		});

	}

	
	/**
	 * Shows the non-cancelable dialog and reads the location from getApp().getGps() on the calling
	 * thread. It then hands everything to a worker thread whose only output is one handler message
	 * with what 2.
	 */
	private void changePasswordByPhoneNum(final String phoneNum,
			final String vertifyNum, final String password) {
		showDialog("正在请求...");
		Location location = getApp().getGps();
		final String lats;
		final String Longs;
		// With no location both strings are empty; they are used only as the coordinates passed to
		// the follow-up login.
		lats = location == null ? "" : location.getLatitude() + "0";
		Longs = location == null ? "" : location.getLongitude() + "0";
		// Network calls run off the main thread; views are touched only after the handler brings
		// the result back.
		new Thread() {
			public void run() {
				UserRes userRes = getApp().changPasswordByPhoneNum(password,
						phoneNum, vertifyNum);
				Message mes = new Message();
				Bundle data = new Bundle();

				// A null response or an empty result code is reported as code 110 with the
				// cannot-connect message, the same fallback getVertifyNum uses.
				if (userRes != null && !StringUtils.isEmpty(userRes.getResCode())) {
					if(userRes.getResCode().equals("0")){
						// On success, log in again with the new password and save the returned
						// user, so the stored user matches the new credentials. When a login is
						// made, its result, not the change result, decides the message shown.
						if (userRes.getUser() != null) {
							// Trace: the change returns 0 with a user, but this login returns
							// null. userRes becomes null, nothing is saved, and the handler gets
							// code 110, so the cannot-connect toast shows and the screen stays
							// open. If the change response has no user, no login is made and its
							// own code 0 is forwarded.
							userRes = getApp().longinUser(userRes.getUser().getLoginId(), password, Longs, lats);
						}
						if (userRes != null && userRes.getUser() != null) {

							getApp().saveUser(userRes.getUser());

						}
						if (userRes != null && !StringUtils.isEmpty(userRes.getResCode())) {

							data.putString("ResCode", userRes.getResCode());
							data.putString("ResMsg", userRes.getResMsg());
						} else {
							data.putString("ResCode", "110");

							data.putString("ResMsg", "无法连接到服务器");
						}
						mes.what = 2;
						mes.setData(data);
						handler.sendMessage(mes);
						
					}else{
						// A non-zero server code and its message are forwarded unchanged for the
						// handler to toast.
						data.putString("ResMsg", userRes.getResMsg());
						data.putString("ResCode", userRes.getResCode());

						mes.what = 2;
						mes.setData(data);
						handler.sendMessage(mes);
					}
				
	
				} else {
					data.putString("ResMsg", "无法连接到服务器");
					data.putString("ResCode", "110");

					mes.what = 2;
					mes.setData(data);
					handler.sendMessage(mes);
				}

			}
		}.start();

		
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and its cases may touch views. Every case first cancels the dialog opened by
	 * showDialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both senders in this class put a ResCode in the bundle, so resCode is set for
			// messages 1 and 2.
			String resCode = msg.getData().getString("ResCode");
			switch (msg.what) {
			case 0:// 绑定手机号
				progressDialog.cancel();
				if (resCode.equals("0")) {
					getApp().getUser_2()
							.setPhoneNum(
									UserChangePasswordbyBinderPhoneNumActivity.this.phoneEdit
											.getText().toString());
					getApp().saveUser(getApp().getUser_2());
					CustomToast.showToast(mContext, "绑定成功", 2000);
					Message message = new Message();
					message.what = 1004;
					EventBus.getDefault().post(message);
					finish();
				} else {
					CustomToast.showToast(mContext, msg.getData().getString("ResMsg"), 2000);
				}

				break;
			case 1:// 获取验证码
				progressDialog.cancel();
				if (resCode.equals("0")) {

					CustomToast.showToast(mContext, "验证码已下发", 2000);

				} else {
					// On a failed code request the timing button gets setBreak(true), the same
					// call onDestroy makes.
					verifyBt.setBreak(true);
					CustomToast.showToast(mContext, msg.getData().getString("ResMsg"), 2000);

				}

				break;
			case 2:// 修改密码
				progressDialog.cancel();
				// On success one Message object is posted three times, with what set to 1004, 1005
				// and then 2017. This activity receives 2017 itself through onEventMainThread.
				if (resCode.equals("0")) {
					Message message = new Message();
					CustomToast.showToast(UserChangePasswordbyBinderPhoneNumActivity.this , "修改成功", 2000);
					message.what = 1004;
					EventBus.getDefault().post(message);
					message.what = 1005;
					EventBus.getDefault().post(message);
					message.what = 2017;
					EventBus.getDefault().post(message);
					finish();
				} else {
					CustomToast.showToast(mContext, msg.getData().getString("ResMsg"), 2000);
				}

				break;
			}
		}

	};

	/**
	 * Requests a code for the number with the "findPwd" tag on a worker thread. The reply goes to
	 * handler case 1, or the code 110 fallback when the reply is null or has no code.
	 */
	private void getVertifyNum(final String phoneNum) {
		showDialog("正在请求验证码...");
		new Thread() {
			public void run() {
				BaseRes userRes = getApp().getVertifyRes(phoneNum, "findPwd");
				Message mes = new Message();
				Bundle data = new Bundle();

				if (userRes != null && !StringUtils.isEmpty(userRes.getResCode())) {

					data.putString("ResCode", userRes.getResCode());
					data.putString("ResMsg", userRes.getResMsg());
				} else {
					data.putString("ResCode", "110");

					data.putString("ResMsg", "无法连接到服务器");
				}
				mes.what = 1;
				mes.setData(data);
				handler.sendMessage(mes);

			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		verifyBt.setBreak(true);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Not cancelable, so the back key cannot dismiss it; it closes only when a handler case calls
	 * cancel.
	 */
	private void showDialog(String message) {
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "找回密码", getApp().getSkinColor()[1], false);
	}

	/**
	 * EventBus calls this on the main thread for each posted Message; only what 2017 has an
	 * effect, finishing the activity.
	 */
	public void onEventMainThread(Message event) {

		if (event instanceof Message) {
			switch (event.what) {

			case 2017:
				finish();
				break;

			default:
				break;

			}
		}
	}
}
