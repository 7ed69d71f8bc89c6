/*
 * Lets the signed-in user change the password by giving the old one. The click handler requires
 * both fields to be non-empty and the new password to pass StringUtils.isValidPasswordLenth.
 * changPasswordByOld then shows a non-cancelable progress dialog and calls the app on a worker
 * thread. The worker posts ResCode and ResMsg as a what-0 message to the handler. On the main
 * thread, the handler closes the dialog and finishes on code "0"; otherwise it shows the server's
 * message.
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
import com.altavia.niuniumusic.bean.BaseRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.SelectorUtil;

/** 
 * @ClassName: UserChangePasswordActivity 
 * @Description: (用户修改密码) 
 */
public class UserChangePasswordActivity extends SwipeBackActivity {
	private Button changeBt;
	private EditText oldPasswordEdit;
	private EditText passwordEdit;
	private Context mContext;
	private ProgressDialog progressDialog;
	
	/**
	 * Handles only what 0 and ignores any other message.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Always set by the worker, either a non-empty server code or "110".
			String resCode = msg.getData().getString("ResCode");
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				if(resCode.equals("0")){
					CustomToast.showToast(mContext, "修改成功", 2000);
					finish();
				}else {
					CustomToast.showToast(mContext, msg.getData().getString("ResMsg"), 2000);
				}
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_change_password);
		changeBt = (Button) findViewById(R.id.btn_user_change);
		oldPasswordEdit = (EditText) findViewById(R.id.et_user_old_password);
		passwordEdit = (EditText) findViewById(R.id.et_user_login_password);
		mContext = this;
		progressDialog = new ProgressDialog(mContext);
		changeBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String inputOldPassWord = oldPasswordEdit.getText().toString(); 
				String inputNewPassWord = passwordEdit.getText().toString();
				if(StringUtils.isEmpty(inputOldPassWord)){
					CustomToast.showToast(mContext, "请输入原始密码", 2000);
					return;
				}
				if(StringUtils.isEmpty(inputNewPassWord)){
					CustomToast.showToast(mContext, "请输入新密码", 2000);
					return;
				}
				// Only the new password goes through the format check. The old one just has to be
				// non-empty, and the server judges it.
				if(!StringUtils.isValidPasswordLenth(inputNewPassWord)){
					CustomToast.showToast(mContext, "新密码不合法,密码要求6-16个数字或字母,不包含特殊字符", 2000);
					return;
				}
				changPasswordByOld(inputOldPassWord,inputNewPassWord);
			}
		});
	}
	@Override
	public void setButtonColor() {
		int[] colors = getApp().getSkinColor();
		findViewById(R.id.btn_user_change).setBackgroundDrawable(SelectorUtil.newSelector(colors[1],colors[0], 0, 0));
	}
	private void changPasswordByOld(final String inputOldPassWord,final String inputNewPassWord){
		showDialog("正在更改...");
		new Thread(){
			public void run(){
				// The arguments are ordered login id, new password, old password. The login id is
				// read from the stored user on the worker thread.
				BaseRes baseRes = getApp().changPasswordByOld(getApp().getUser_2().getLoginId(),inputNewPassWord,inputOldPassWord);
				Message mes = new Message();
				Bundle data = new Bundle();
				// A null response or an empty code becomes code "110" with a can't-reach-server
				// message, so resCode.equals in the handler never sees null.
				if(baseRes != null && !StringUtils.isEmpty(baseRes.getResCode())){
					data.putString("ResCode", baseRes.getResCode());
					data.putString("ResMsg", baseRes.getResMsg());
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
	private void showDialog(String message) {
		progressDialog.setMessage(message);
		// Keeps the dialog up, blocking a second tap on the button, until the handler cancels it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "修改密码", getApp().getSkinColor()[1],false);
	}
}
