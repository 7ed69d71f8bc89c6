// Stand-in for the carrier music SDK (com.cmsc.cmmusic): one way to buy a song in an order policy.
package com.cmsc.cmmusic.common.data;

public class BizInfo {
	private String bizCode;
	private String bizType;
	private String originalPrice;
	private String salePrice;
	private String description;
	private String resource;
	private String hold2;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setHold2(String hold2) {
		this.hold2 = hold2;
	}
}
