/*
 * Builds a User from the "obj" object of the base-class parse result, with identical stream and
 * string overloads. The whole result is written through DebugLog before the "obj" object is
 * extracted.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.utils.DebugLog;

import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class UserRes extends BaseRes implements Serializable {
	/**
	 * Null until a response with an "obj" object is parsed. A later response without one keeps the
	 * earlier user.
	 */
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	@Override
	public UserRes parse(InputStream is) {
		BaseRes userRes = super.parse(is);
		JSONObject json = userRes.getResult();
		DebugLog.systemOutPring(json.toString());
		json = json.optJSONObject("obj");
		if(json != null) {
			// A fresh User is created on each parse, so no field carries over from an earlier one.
			user = new User();
			// Most missing string keys default to the key name itself, so a missing nickName reads
			// as "nickName". The exceptions are integral, which defaults to "0", rank, which
			// defaults to 1, and sex, which defaults to an empty string.
			user.setLoginId(json.optString("loginId","loginId"));
			user.setLoginPassword(json.optString("loginPassword","loginPassword"));
			user.setNickname(json.optString("nickName","nickName"));
			user.setOtherId(json.optString("otherId", "otherId"));
			user.setOtherType(json.optString("otherIdType", "otherIdType"));
			user.setPhoneNum(json.optString("phone", "phone"));
			user.setPoint(json.optString("integral", "0"));
			user.setLevel(json.optInt("rank", 1));
			user.setSex(json.optString("sex"));
		}
		return this;
	}
	
	@Override
	public UserRes parse(String content) {
		BaseRes userRes = super.parse(content);
		JSONObject json = userRes.getResult();
		DebugLog.systemOutPring(json.toString());
		json = json.optJSONObject("obj");
		if(json != null) {
			user = new User();
			user.setLoginId(json.optString("loginId","loginId"));
			user.setLoginPassword(json.optString("loginPassword","loginPassword"));
			user.setNickname(json.optString("nickName","nickName"));
			user.setOtherId(json.optString("otherId", "otherId"));
			user.setOtherType(json.optString("otherIdType", "otherIdType"));
			user.setPhoneNum(json.optString("phone", "phone"));
			user.setPoint(json.optString("integral", "0"));
			user.setLevel(json.optInt("rank", 1));
			user.setSex(json.optString("sex"));
		}
		return this;
	}
	
	@Override
	public String toString() {
		return "UserRes [user=" + user + "]";
	}

}
