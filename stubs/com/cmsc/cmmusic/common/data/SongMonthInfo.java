// Stand-in for the carrier music SDK (com.cmsc.cmmusic): a monthly song package in an order policy.
package com.cmsc.cmmusic.common.data;

public class SongMonthInfo {
	private String type;
	private String typeDesc;

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
}
