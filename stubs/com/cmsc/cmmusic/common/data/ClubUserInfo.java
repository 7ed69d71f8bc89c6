// Stand-in for the carrier music SDK (com.cmsc.cmmusic): a membership level in an order policy.
package com.cmsc.cmmusic.common.data;

public class ClubUserInfo {
	private String memLevel;
	private String memDesc;

	public void setMemLevel(String memLevel) {
		this.memLevel = memLevel;
	}

	public void setMemDesc(String memDesc) {
		this.memDesc = memDesc;
	}
}
