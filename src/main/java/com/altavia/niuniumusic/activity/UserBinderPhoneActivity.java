/*
 * Lets the signed-in user bind a phone number to the account in two steps: request a verification
 * code, then submit the number with that code. Each button's click handler checks the inputs,
 * shows the shared non-cancelable progress dialog and starts a worker thread that calls the app's
 * blocking request method. The worker packs ResCode and ResMsg into a Bundle and posts it to the
 * handler, with what 0 for a bind result and 1 for a code result. The handler runs on the main
 * thread, closes the dialog and shows the outcome. A successful bind stores and persists the
 * number, posts an EventBus message and closes the screen.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.BaseRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.TimingButton;

import de.greenrobot.event.EventBus;

public class UserBinderPhoneActivity extends SwipeBackActivity{

	private Button binderBt;
	private TimingButton verifyBt;
	private EditText phoneEdit;
	private EditText vertifyEdit;
	private ProgressDialog progressDialog;
	private Context mContext;
	private Drawable pressed;
	private Drawable normal;
	private ColorStateList colorStateList;
	
	
	/**
	 * Created on the main thread, so handleMessage can touch views and the dialog; the workers
	 * only deliver results here. A ResCode of "0" means success, and any other code shows the
	 * server's ResMsg.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Never null: both workers put either a non-empty server code or the fallback "110"
			// into every message.
			String resCode = msg.getData().getString("ResCode");
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				if(resCode.equals("0")){
					// Stores the number now in the input field on the in-memory user, then
					// persists that user through the app.
					getApp().getUser_2().setPhoneNum(phoneEdit.getText().toString());
					getApp().saveUser(getApp().getUser_2());
					CustomToast.showToast(mContext,"绑定成功", 2000);
					Message message = new Message();
					// Posts a Message with what 1004 on the default EventBus so subscribers can
					// react to the new binding before this screen finishes.
					message.what = 1004;
			    	EventBus.getDefault().post(message);
					finish();
				}else {
					CustomToast.showToast(mContext, msg.getData().getString("ResMsg"), 2000);
				}
				break;
			case 1:
				progressDialog.cancel();
				if(resCode.equals("0")){
					CustomToast.showToast(mContext,"验证码已下发", 2000);
				}else {
					CustomToast.showToast(mContext, msg.getData().getString("ResMsg"), 2000);
					// Calls setBreak(true) on the button whose timing event was started before
					// this request.
					verifyBt.setBreak(true);
				}
				break;

			default:
				break;
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// These two drawables and the color list are handed to startTimingEvent when a code is
		// requested.
		pressed = mContext.getResources().getDrawable(R.drawable.btn_user_register_get_verify_number_pressed);
		normal = mContext.getResources().getDrawable(R.drawable.btn_user_register_get_verify_number);
		colorStateList = mContext.getResources().getColorStateList(R.drawable.selector_user_register_get_verify_number_color);
		setContentView(R.layout.activity_user_binder_phone);
		binderBt = (Button) findViewById(R.id.btn_user_binder_phone_button);
		verifyBt = (TimingButton) findViewById(R.id.btn_user_register_get_verify_number);
		phoneEdit =  (EditText) findViewById(R.id.et_user_register_input_phone_number);
		vertifyEdit =  (EditText) findViewById(R.id.et_user_register_input_verify_number);
		progressDialog = new ProgressDialog(mContext);
		// Must run after the findViewById calls, because both listeners dereference the view
		// fields.
		addListner();
	}

	@Override
	public void setButtonColor() {
		// Builds the bind button's background selector from skin colors 1 and 0.
		int[] colors = getApp().getSkinColor();
		findViewById(R.id.btn_user_binder_phone_button).setBackgroundDrawable(SelectorUtil.newSelector(colors[1],colors[0], 0, 0));
	}
	
	private void addListner(){
		verifyBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum = phoneEdit.getText().toString();
				if(StringUtils.isEmpty(phoneNum)){
					CustomToast.showToast(mContext,"请输入要绑定的手机号", 2000);
					return;
				}
				if(!StringUtils.isValidMobileNo(phoneNum)){
					CustomToast.showToast(mContext,"请检查是否为11位手机号码", 2000);
					return;
				}
				// The timing event starts before the request is sent. If the request fails, the
				// handler's case 1 breaks it.
				verifyBt.startTimingEvent(mContext,pressed,normal,colorStateList);
				getVertifyNum(phoneNum);
			}
		});
		binderBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum = phoneEdit.getText().toString();
				String vertifyNum = vertifyEdit.getText().toString();
				// An empty login id stops the bind and tells the user to log in again.
				String LoginId = getApp().getUser_2().getLoginId();
				if(StringUtils.isEmpty(phoneNum)){
					CustomToast.showToast(mContext,"请输入要绑定的手机号", 2000);
					return;
				}
				if(!StringUtils.isValidMobileNo(phoneNum)){
					CustomToast.showToast(mContext,"请检查是否为11位手机号码", 2000);
					return;
				}
				if(StringUtils.isEmpty(vertifyNum)){
					CustomToast.showToast(mContext,"请获取并输入验证码", 2000);
					return;
				}
				if(StringUtils.isEmpty(LoginId)){
					CustomToast.showToast(mContext,"用户验证出错,重新登录", 2000);
					return;
				}
				binderPhoneNum(phoneNum,vertifyNum,LoginId);
			}
		});
	}
	/**
	 * Shows the dialog, then runs the blocking bind call off the main thread. The result reaches
	 * the handler as what 0.
	 */
	private void binderPhoneNum(final String phoneNum,final String vertifyNum,final String LoginId){
		showDialog("正在绑定...");
		new Thread(){
			public void run(){
				BaseRes userRes = getApp().binderPhoneNum(LoginId,phoneNum,vertifyNum);
				Message mes = new Message();
				Bundle data = new Bundle();
				// A null response or an empty code is reported as code "110" with a
				// can't-reach-server message. The handler therefore always gets a non-null code
				// that is not "0".
				if(userRes != null && !StringUtils.isEmpty(userRes.getResCode())){
					data.putString("ResCode", userRes.getResCode());
					data.putString("ResMsg", userRes.getResMsg());
				}else {
					data.putString("ResCode", "110");
					data.putString("ResMsg", "无法连接到服务器");
				}
				mes.what = 0;
				mes.setData(data);
				handler.sendMessage(mes);
			}
			
		}.start();
	}
	
	/**
	 * Follows the same worker pattern as binderPhoneNum, but passes the purpose "bindPhone" and
	 * reports as what 1.
	 */
	private void getVertifyNum(final String phoneNum){
		showDialog("正在请求验证码...");
		new Thread(){
			public void run(){
				BaseRes userRes = getApp().getVertifyRes(phoneNum,"bindPhone");
				Message mes = new Message();
				Bundle data = new Bundle();
				if(userRes != null && !StringUtils.isEmpty(userRes.getResCode())){
					data.putString("ResCode", userRes.getResCode());
					data.putString("ResMsg", userRes.getResMsg());
				}else {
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
		// Breaks the button's timing event when the activity is destroyed.
		verifyBt.setBreak(true);
	}
	private void showDialog(String message) {
		progressDialog.setMessage(message);
		// The dialog cannot be dismissed by the user. It stays up, blocking another tap, until the
		// handler cancels it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "绑定手机号", getApp().getSkinColor()[1],false);
	}
}
