// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the outcome of an order.
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {
	private String downUrl;
	private String orderId;
	/** 0 or 1 done, 2 failed, 3 cancelled. */
	private int resultCode;

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public String toString() {
		return "OrderResult [resultCode=" + resultCode + ", resCode=" + getResCode() + ", resMsg=" + getResMsg()
				+ ", orderId=" + orderId + ", downUrl=" + downUrl + "]";
	}
}
