// Stand-in for the Migu payment SDK (com.migu.sdk.api): one item of a payment.
package com.migu.sdk.api;

public class CommonPayInfo {
	private String price;
	private String contentId;
	private String cpId;
	private String orderId;
	private String channelId;

	public String getPrice() {
		return price;
	}

	public String getContentId() {
		return contentId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
