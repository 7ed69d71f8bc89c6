// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg): the sign-in request.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

	public static class Req {
		public String scope;
		public String state;
	}
}
