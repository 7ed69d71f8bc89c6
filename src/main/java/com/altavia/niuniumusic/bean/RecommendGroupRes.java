/*
 * Parses the grouping-configuration response for displayed data into RecommendGroup beans. Both
 * parse overloads run the matching inherited BaseRes parse, then map each element of the result's
 * "obj" array to a RecommendGroup carrying id, index_, name and labelId. The list is recreated
 * empty at the start of each call. A response without an obj array therefore yields an empty list
 * plus a debug log line, never the previous call's groups. Both methods return this.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.utils.DebugLog;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description : 接口“广告_展示数据的分组配置” 返回封装bean
 */
public class RecommendGroupRes extends BaseRes implements Serializable {

	/**
	 * Null until a parse call or the setter assigns it.
	 */
	ArrayList<RecommendGroup> recommendGroups;

	public ArrayList<RecommendGroup> getRecommendGroups() {
		return recommendGroups;
	}

	public void setRecommendGroups(ArrayList<RecommendGroup> recommendGroups) {
		this.recommendGroups = recommendGroups;
	}
	
	/**
	 * 封装分组列表json数据
	 * @param is
	 */
	@Override
	public RecommendGroupRes parse(InputStream is) {
		BaseRes baseRes = super.parse(is);
		JSONArray jsonArray = baseRes.getResult().optJSONArray("obj");
		recommendGroups = new ArrayList<RecommendGroup>();
		if (jsonArray == null) {
			DebugLog.pringLog("广告分组接口", "jsonArray == null");
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {
				RecommendGroup recommendGroup = new RecommendGroup();
				// Assumes every entry of obj is a JSON object; the element is used without a null
				// check.
				JSONObject recommendGroupJson = jsonArray.optJSONObject(i);
				// org.json optString with no default returns an empty string for a missing key.
				// index_ is kept as a string, not parsed as a number.
				recommendGroup.setId(recommendGroupJson.optString("id"));
				recommendGroup.setIndex_(recommendGroupJson.optString("index_"));
				recommendGroup.setName(recommendGroupJson.optString("name"));
				recommendGroup.setLabelId(recommendGroupJson.optString("labelId"));
				recommendGroups.add(recommendGroup);
			}
		}
		return this;
	}
	
	/**
	 * 封装分组列表json数据
	 * @param jsonString
	 */
	@Override
	public RecommendGroupRes parse(String jsonString) {
		// Same mapping as the stream overload, starting from BaseRes.parse(String) instead.
		BaseRes baseRes = super.parse(jsonString);
		JSONArray jsonArray = baseRes.getResult().optJSONArray("obj");
		recommendGroups = new ArrayList<RecommendGroup>();
		if (jsonArray == null) {
			DebugLog.pringLog("广告分组接口", "jsonArray == null");
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {
				RecommendGroup recommendGroup = new RecommendGroup();
				JSONObject recommendGroupJson = jsonArray.optJSONObject(i);
				recommendGroup.setId(recommendGroupJson.optString("id"));
				recommendGroup.setIndex_(recommendGroupJson.optString("index_"));
				recommendGroup.setName(recommendGroupJson.optString("name"));
				recommendGroup.setLabelId(recommendGroupJson.optString("labelId"));
				recommendGroups.add(recommendGroup);
			}
		}
		return this;
	}
}
