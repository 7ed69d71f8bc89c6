/*
 * Reads a points balance and a points increment out of the "obj" object of a JSON reply whose
 * envelope BaseRes.parse handles. parse and parse4purchase share that flow but read different
 * keys, so a caller picks the one that matches the reply. Both pass toString to
 * DebugLog.systemOutPring and return this.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class AccumulatePointsRes extends BaseRes implements Serializable {

	private String points;
	private String addPoints;
	
	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getAddPoints() {
		return addPoints;
	}

	public void setAddPoints(String addPoints) {
		this.addPoints = addPoints;
	}

	/**
	 * 用积分购买用户的接口类
	 */
	public AccumulatePointsRes parse4purchase(InputStream inputStream)
			throws IOException, AppException {
		// Only integral is read, so addPoints keeps its prior value, which is null on a new
		// instance.
		BaseRes baseRes = super.parse(inputStream);
		JSONObject obj = baseRes.getResult().optJSONObject("obj");
		if (obj != null) {
			setPoints(obj.optString("integral", ""));
		}
		DebugLog.systemOutPring(toString());
		return this;
	}

	@Override
	public AccumulatePointsRes parse(InputStream inputStream) {
		BaseRes baseRes = super.parse(inputStream);
		JSONObject obj = baseRes.getResult().optJSONObject("obj");
		// Without obj both fields keep their values; a missing key gives an empty string.
		if (obj != null) {
			setPoints(obj.optString("afterIntegral", ""));
			setAddPoints(obj.optString("addintegral", ""));
		}
		DebugLog.systemOutPring(toString());
		return this;
	}

	@Override
	public String toString() {
		return "AccumulatePointsRes [points=" + points + ", addPoints="
				+ addPoints + ", toString()=" + super.toString() + "]";
	}

}
