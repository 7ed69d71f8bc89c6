/*
 * Decodes a singer group reply into SingerGroup items that hold an id, an index and a name. Both
 * parse overloads let BaseRes decode the reply, then walk the "obj" array from its result with
 * identical steps, so an edit must be made in both. Every call replaces singerGroups with a fresh
 * list, which stays empty when "obj" is missing.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.utils.DebugLog;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingerGroupRes extends BaseRes implements Serializable {
	private static final long serialVersionUID = -3448767426868284686L;
	/**
	 * Null until the first parse call.
	 */
	ArrayList<SingerGroup> singerGroups;
	
	public ArrayList<SingerGroup> getSingerGroups() {
		return singerGroups;
	}

	public void setSingerGroups(ArrayList<SingerGroup> singerGroups) {
		this.singerGroups = singerGroups;
	}

	@Override
	public SingerGroupRes parse(InputStream jsonStream){
		BaseRes baseHttpResponse =  super.parse(jsonStream);
		JSONArray jsonArray = baseHttpResponse.getResult().optJSONArray("obj");
		singerGroups = new ArrayList<SingerGroup>();
		if (jsonArray == null) {
			DebugLog.pringLog("歌手分组接口", "jsonArray == null");
		}else{
			for(int i = 0; i < jsonArray.length(); i++){
				SingerGroup singerGroup = new SingerGroup();
				JSONObject massageJsonObject = jsonArray.optJSONObject(i);
				// Missing keys become empty strings rather than null.
				singerGroup.setId(massageJsonObject.optString("id", ""));
				singerGroup.setIndex_(massageJsonObject.optString("index_", ""));
				// The display name comes from the "dicValue" key, not from "name".
				singerGroup.setName(massageJsonObject.optString("dicValue", ""));
				singerGroups.add(singerGroup);
			}
		}
		return this;
	}
	
	@Override
	public SingerGroupRes parse(String jsonStream){
		BaseRes baseHttpResponse =  super.parse(jsonStream);
		JSONArray jsonArray = baseHttpResponse.getResult().optJSONArray("obj");
		singerGroups = new ArrayList<SingerGroup>();
		if (jsonArray == null) {
			DebugLog.pringLog("歌手分组接口", "jsonArray == null");
		}else{
			for(int i = 0; i < jsonArray.length(); i++){
				SingerGroup singerGroup = new SingerGroup();
				JSONObject massageJsonObject = jsonArray.optJSONObject(i);
				singerGroup.setId(massageJsonObject.optString("id", ""));
				singerGroup.setIndex_(massageJsonObject.optString("index_", ""));
				singerGroup.setName(massageJsonObject.optString("dicValue", ""));
				singerGroups.add(singerGroup);
			}
		}
		return this;
	}
}
