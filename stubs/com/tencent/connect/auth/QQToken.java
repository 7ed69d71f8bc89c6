// Stand-in for the QQ open SDK (com.tencent.connect.auth): the open id and access token of a sign-in.
package com.tencent.connect.auth;

public class QQToken {
	private String openId;
	private String accessToken;
	private String expiresIn;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}
}
