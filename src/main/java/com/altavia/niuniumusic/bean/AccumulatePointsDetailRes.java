/*
 * Response bean that lets BaseRes.parse read the code, message and JSON body, then sets its string
 * list to a new empty list on each parse and returns itself.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class AccumulatePointsDetailRes extends BaseRes implements Serializable {
	private ArrayList<String> pointss;

	public ArrayList<String> getPointss() {
		return pointss;
	}

	public void setPointss(ArrayList<String> pointss) {
		this.pointss = pointss;
	}

	@Override
	public AccumulatePointsDetailRes parse(InputStream inputStream) {
		
		BaseRes baseRes = super.parse(inputStream);
		baseRes.getResult().optJSONArray("obj");
		pointss = new ArrayList<String>();
		return this;
	}
}
