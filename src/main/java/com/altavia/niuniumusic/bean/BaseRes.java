/*
 * Base of the response beans: it reads a whole JSON reply, keeps its code and msg strings, and
 * holds the parsed object so subclass parse methods can pull their own fields from it. IO and JSON
 * errors are printed and swallowed, and this is returned unchanged.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.common.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRes implements Serializable {

	private String resCode = "";
	private String resMsg = "";
	/**
	 * Transient, so it is null after deserialization and also stays null when a parse fails.
	 */
	private transient JSONObject result;

	public String getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public JSONObject getResult() {
		return result;
	}

	public void setResult(JSONObject result) {
		this.result = result;
	}

	public void setResCode(String resCode) {
		// An empty code becomes 999999, so a reply with no code key never leaves resCode blank.
		if (StringUtils.isEmpty(resCode)) {
			this.resCode = "999999";
		} else {
			this.resCode = resCode;
		}
	}

	@Override
	public String toString() {
		return "BaseRes [resCode=" + resCode + ", resMsg=" + resMsg
				+ ", result=" + result + "]";
	}

	public BaseRes parse(InputStream inputStream) {
		// Without a charset argument the reader decodes with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuffer strBuffer = new StringBuffer();
		String str = null;
		String result = null;
		try {
			// The stream is read to its end and its lines are joined without separators.
			while ((str = reader.readLine()) != null) {
				strBuffer.append(str);
			}
			result = strBuffer.toString();
			JSONObject jobject = new JSONObject(result);
			setResCode(jobject.optString("code", ""));
			setResMsg(jobject.optString("msg", ""));
			setResult(jobject);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;

	}
	
	public BaseRes parse(String jsonStr) {
		JSONObject jobject;
		try {
			jobject = new JSONObject(jsonStr);
			setResCode(jobject.optString("code", ""));
			setResMsg(jobject.optString("msg", ""));
			setResult(jobject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
