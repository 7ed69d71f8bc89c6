/*
 * Serializable user holder with accessors only. Most text fields start as "", but point starts as
 * "0" and level as 0. loginPassword, otherId and otherType have setters but no getters, so they
 * can be stored and serialized but not read back here.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 登录用户，point 为积分，level 为等级
 */
public class User implements Serializable {

	private static final long serialVersionUID = -3385602817315409756L;

	private String loginId = "";
	private String loginPassword = "";
	private String nickname = "";
	private String otherId = "";
	private String otherType = "";
	private String phoneNum = "";
	/**
	 * Starts as "0" rather than "", so Integer.parseInt on an unset user yields 0 instead of
	 * throwing.
	 */
	private String point = "0";
	private String sex = "";
	private int level;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public void setOtherType(String otherType) {
		this.otherType = otherType;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
