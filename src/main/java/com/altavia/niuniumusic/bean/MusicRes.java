/*
 * Reads a response stream through the inherited BaseRes parse and copies a listen path from the
 * "obj" node of its result into a Music supplied by the caller. That same Music is changed in
 * place and returned.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicRes extends BaseRes implements Serializable {
	
	/**
	 * Returns the very Music passed in. If "obj" is missing, or neither array has a usable first
	 * element, music comes back unchanged.
	 */
	public Music parse(InputStream is, Music music) {
		BaseRes baseRes = super.parse(is);
		JSONObject resultNodeJson = baseRes.getResult().optJSONObject("obj");

		if (resultNodeJson != null) {

			// Only element 0 of each array is read, and any later elements are ignored.
			JSONArray setRingCallJsonlist = resultNodeJson.optJSONArray("setRingCall");
			if (null != setRingCallJsonlist && setRingCallJsonlist.length() > 0) {

				JSONObject setRingCallJson = setRingCallJsonlist.optJSONObject(0);
				if (setRingCallJson != null) {

					music.setCrbtListenDir(setRingCallJson.optString("ringCallPath", ""));

					setRingCallJson.optString("cooperation", "");

					setRingCallJson.optString("id", "");

					setRingCallJson.optString("initialid", "");


				}

			}

			// This block runs after the setRingCall block, so when both arrays are present the
			// ringTonePath value overwrites ringCallPath in crbtListenDir. A missing key still
			// writes an empty string rather than keeping the earlier value.
			JSONArray setRingToneJsonlist = resultNodeJson.optJSONArray("setRingTone");
			if (null != setRingToneJsonlist && setRingToneJsonlist.length() > 0) {

				JSONObject setRingToneJson = setRingToneJsonlist.optJSONObject(0);
				if (setRingToneJson != null) {
					music.setCrbtListenDir(setRingToneJson.optString("ringTonePath", ""));

					setRingToneJson.optString("cooperation", "");
					setRingToneJson.optString("id", "");
					setRingToneJson.optString("initialid", "");
				}

			}
		}
		return music;
	}

}
