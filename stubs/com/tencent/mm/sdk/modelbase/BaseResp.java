// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase): WeChat's answer to the app's request, with its error code.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
