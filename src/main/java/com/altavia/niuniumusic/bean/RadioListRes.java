/*
 * Parses a response stream into Radio beans, one for each element of the "obj" array in the
 * inherited result. It maps context, picPathSmall, picPath, title and id to description, small
 * image, large image, name and release id.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioListRes extends BaseRes implements Serializable {

	private static final long serialVersionUID = -1013070939129116269L;
	ArrayList<Radio> radios = new ArrayList<Radio>();

	public ArrayList<Radio> getRadios() {
		return radios;
	}


	public void setRadios(ArrayList<Radio> radios) {
		this.radios = radios;
	}

	@Override
	public String toString() {
		return "RadioListRes [radios=" + radios + ", toString()="
				+ super.toString() + "]";
	}

	/**
	 * Each element is read without a null check, so this assumes every entry of obj is a JSON
	 * object.
	 */
	@Override
	public RadioListRes parse(InputStream is) {
		BaseRes baseRes = super.parse(is);
		JSONArray resultJsonlist = baseRes.getResult().optJSONArray("obj");
		if (resultJsonlist != null) {
			ArrayList<Radio> radios = new ArrayList<Radio>();

			for (int i = 0; i <  resultJsonlist.length(); i++) {
				Radio radio = new Radio();
				JSONObject resultJson = resultJsonlist.optJSONObject(i);
				radio.setRadioDes(resultJson.optString("context", ""));
				radio.setRadioImage(resultJson.optString("picPathSmall", ""));
				radio.setRadioBigImage(resultJson.optString("picPath", ""));
				radio.setRadioName(resultJson.optString("title", ""));
				radio.setReleaseId(resultJson.optString("id", ""));
				radios.add(radio);
			
			}
	
			// Replaces the list only when obj is an array; otherwise the earlier list, empty by
			// default, stays in place.
			setRadios(radios);
		}
		return this;
	}
	
	

}
