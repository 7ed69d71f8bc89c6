/*
 * Receives the SDK's callback intent and turns a response into a Message whose what is
 * WX_LOGIN_CALLBACK on ERR_OK and WX_LOGIN_CALLBACK_FAIL otherwise, posts it on the default
 * EventBus and finishes; incoming requests just finish.
 */
package com.altavia.niuniumusic.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.altavia.niuniumusic.config.GlobalConsts;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信登录的回调页面：把微信的结果通知登录/注册页面（2013 已返回，2016 失败或取消），然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI iwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// handleIntent returns false when the intent holds nothing for the SDK, so the activity
		// closes at once.
		if (!iwxapi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when this activity instance is reused.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Message message = new Message();
		message.what = resp.errCode == BaseResp.ErrCode.ERR_OK ? GlobalConsts.WX_LOGIN_CALLBACK
				: GlobalConsts.WX_LOGIN_CALLBACK_FAIL;
		EventBus.getDefault().post(message);
		finish();
	}
}
