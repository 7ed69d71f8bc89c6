// Stand-in for the Migu payment SDK (com.migu.sdk.api): the order data of a payment.
package com.migu.sdk.api;

public class CommonInfo {
	private String cType;
	private String price;
	private String memberType;
	private String orderId;

	public void setcType(String cType) {
		this.cType = cType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
