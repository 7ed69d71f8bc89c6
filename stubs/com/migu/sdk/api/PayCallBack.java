// Stand-in for the Migu payment SDK (com.migu.sdk.api): the payment callback.
package com.migu.sdk.api;

public class PayCallBack {

	public interface IPayCallback {
		/** statusCode "0" or "00000" means paid. */
		void onResult(int resultCode, String statusCode, String message);
	}
}
