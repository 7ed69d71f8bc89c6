/*
 * Parses a response stream into a list of PointDetail beans, one for each element of the "obj"
 * array in the inherited result, reading each entry's fields from its nested "goods" object.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointDetailRes extends BaseRes implements Serializable {
	/**
	 * Stays null until a parse finds an obj array or the setter assigns it.
	 */
	ArrayList<PointDetail> pointDetails;

	public ArrayList<PointDetail> getPointDetails() {
		return pointDetails;
	}

	public void setPointDetails(ArrayList<PointDetail> pointDetails) {
		this.pointDetails = pointDetails;
	}
	
	@Override
	public PointDetailRes parse(InputStream jsonString)
	{
		BaseRes baseRes = super.parse(jsonString);
		JSONArray resultJsonlist = baseRes.getResult().optJSONArray("obj");
		if (resultJsonlist != null) {
			ArrayList<PointDetail> pointDetails = new ArrayList<PointDetail>();
			for (int i = 0; i < resultJsonlist.length(); i++) {
				PointDetail pointDetail = new PointDetail();
				JSONObject resultJson = resultJsonlist.optJSONObject(i);
				// Fields come from the nested goods object. When goods is absent, an unfilled
				// PointDetail is still added, so positions in the list line up with the array.
				resultJson = resultJson.optJSONObject("goods");
				if(resultJson != null) {
					pointDetail.setName(resultJson.optString("name", ""));
					pointDetail.setPoints(resultJson.optString("integral", ""));
					pointDetail.setImageUrl(resultJson.optString("picPathSmall", ""));					
					pointDetail.setId(resultJson.optString("id", ""));
					// addTime falls back to a fixed timestamp string when it is absent.
					pointDetail.setTime(resultJson.optString("addTime", "2015-07-16 16:50:47"));
				}
				pointDetails.add(pointDetail);			
			}			
			// Replaces any earlier list rather than adding to it.
			setPointDetails(pointDetails);
		}		
		return this;		
	}
}
