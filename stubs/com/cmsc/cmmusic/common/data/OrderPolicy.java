// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the order policy (prices and ways to buy) of a song.
package com.cmsc.cmmusic.common.data;

import java.util.ArrayList;

public class OrderPolicy extends Result {
	private String mobile;
	private String monLevel;
	private String openrbDescription;
	private String openrbPrice;
	private String downUrl;
	private String downUrlL;
	private String invalidDate;
	private String restTimes;
	private String monthType;
	private String cpName;
	private ArrayList<BizInfo> bizInfos;
	private ArrayList<ClubUserInfo> clubUserInfos;
	private ArrayList<SongMonthInfo> songMonthInfos;
	private MusicInfo musicInfo;
	private MVInfo mvInfo;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMonLevel(String monLevel) {
		this.monLevel = monLevel;
	}

	public void setOpenrbDescription(String openrbDescription) {
		this.openrbDescription = openrbDescription;
	}

	public void setOpenrbPrice(String openrbPrice) {
		this.openrbPrice = openrbPrice;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setDownUrlL(String downUrlL) {
		this.downUrlL = downUrlL;
	}

	public void setInvalidDate(String invalidDate) {
		this.invalidDate = invalidDate;
	}

	public void setRestTimes(String restTimes) {
		this.restTimes = restTimes;
	}

	public void setMonthType(String monthType) {
		this.monthType = monthType;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	/**
	 * This is the only getter here: the rest of the policy can be set but never read back from
	 * this stub.
	 */
	public ArrayList<BizInfo> getBizInfos() {
		return bizInfos;
	}

	public void setBizInfos(ArrayList<BizInfo> bizInfos) {
		this.bizInfos = bizInfos;
	}

	public void setClubUserInfos(ArrayList<ClubUserInfo> clubUserInfos) {
		this.clubUserInfos = clubUserInfos;
	}

	public void setSongMonthInfos(ArrayList<SongMonthInfo> songMonthInfos) {
		this.songMonthInfos = songMonthInfos;
	}

	public void setMusicInfo(MusicInfo musicInfo) {
		this.musicInfo = musicInfo;
	}

	public void setMvInfo(MVInfo mvInfo) {
		this.mvInfo = mvInfo;
	}
}
