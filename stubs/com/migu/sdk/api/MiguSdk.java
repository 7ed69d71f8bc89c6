// Stand-in for the Migu payment SDK (com.migu.sdk.api): pay charges nothing and answers unpaid on the main thread.
package com.migu.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MiguSdk {

	public static void pay(Context context, CommonInfo commonInfo, CommonPayInfo[] commonPayInfos, String policyParam,
			String extra, final PayCallBack.IPayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(2, "999002", "未支付");
			}
		});
	}
}
