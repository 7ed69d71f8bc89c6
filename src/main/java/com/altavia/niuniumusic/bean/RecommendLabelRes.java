/*
 * Turns a server reply into a list of RecommendLabel entries, each of which may carry a LabelGroup
 * with a parsed display color. Both parse overloads first let BaseRes decode the reply, then read
 * the "obj" array from its result and build the list with identical steps, so a change to one must
 * be copied to the other. Each call replaces recommendLabels with a new list, which stays empty
 * when "obj" is absent.
 */
package com.altavia.niuniumusic.bean;

import android.graphics.Color;

import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendLabelRes extends BaseRes implements Serializable {
	
	/**
	 * Null until a parse call runs; after one, it is never null.
	 */
	ArrayList<RecommendLabel> recommendLabels;
	
	public ArrayList<RecommendLabel> getRecommendLabels() {
		return recommendLabels;
	}

	public void setRecommendLabels(ArrayList<RecommendLabel> recommendLabels) {
		this.recommendLabels = recommendLabels;
	}

	@Override
	public RecommendLabelRes parse(InputStream jsonStream){
		BaseRes baseHttpResponse =  super.parse(jsonStream);
		JSONArray jsonArray = baseHttpResponse.getResult().optJSONArray("obj");
		// Created before the null check, so callers get an empty list rather than null when the
		// reply has no "obj" array.
		recommendLabels = new ArrayList<RecommendLabel>();
		if (jsonArray == null) {
			DebugLog.pringLog("我的最爱推荐接口为空", "jsonArray == null");
		}else{
			for(int i = 0; i < jsonArray.length(); i++){
				RecommendLabel recommendLabel = new RecommendLabel();
				LabelGroup labelGroup = new LabelGroup();
				JSONObject massageJsonObject = jsonArray.optJSONObject(i);
				// optJSONObject yields null for elements that are not JSON objects; those are
				// skipped rather than added as blank labels.
				if (massageJsonObject != null) {
					recommendLabel.setId(massageJsonObject.optString("id"));
					recommendLabel.setName(massageJsonObject.optString("name"));
					recommendLabel.setPicPath(massageJsonObject.optString("picPath"));
					recommendLabel.setRecommend(massageJsonObject.optString("recommend"));
					JSONObject labelGroupObject = massageJsonObject.optJSONObject("labelGroup");
					if (labelGroupObject != null) {
						// The fallback "545251" is used only when the key is missing. A value that
						// fails StringUtils.isColor is never passed to Color.parseColor, so the
						// group keeps whatever color LabelGroup starts with. A value that passes
						// gets a "#" prefix first.
						String color = labelGroupObject.optString("color", "545251");
						if (StringUtils.isColor(color)){
							labelGroup.setColor(Color.parseColor("#" + color));
						}
						labelGroup.setId(labelGroupObject.optString("id"));
						labelGroup.setIndex_(labelGroupObject.optString("index_"));
						labelGroup.setName(labelGroupObject.optString("name"));
						labelGroup.setImagePath(labelGroupObject.optString("picPath"));
						// The group is attached only when "labelGroup" is a JSON object; otherwise
						// this reply sets no group on the label.
						recommendLabel.setLabelGroup(labelGroup);
					}
					recommendLabels.add(recommendLabel);
				}
			}
		}
		return this;
	}
	
	@Override
	public RecommendLabelRes parse(String jsonStream){
		BaseRes baseHttpResponse =  super.parse(jsonStream);
		JSONArray jsonArray = baseHttpResponse.getResult().optJSONArray("obj");
		recommendLabels = new ArrayList<RecommendLabel>();
		if (jsonArray == null) {
			DebugLog.pringLog("我的最爱推荐接口为空", "jsonArray == null");
		}else{
			for(int i = 0; i < jsonArray.length(); i++){
				RecommendLabel recommendLabel = new RecommendLabel();
				LabelGroup labelGroup = new LabelGroup();
				JSONObject massageJsonObject = jsonArray.optJSONObject(i);
				if (massageJsonObject != null) {
					recommendLabel.setId(massageJsonObject.optString("id"));
					recommendLabel.setName(massageJsonObject.optString("name"));
					recommendLabel.setPicPath(massageJsonObject.optString("picPath"));
					recommendLabel.setRecommend(massageJsonObject.optString("recommend"));
					JSONObject labelGroupObject = massageJsonObject.optJSONObject("labelGroup");
					if (labelGroupObject != null) {
						String color = labelGroupObject.optString("color", "545251");
						if (StringUtils.isColor(color)){
							labelGroup.setColor(Color.parseColor("#" + color));
						}
						labelGroup.setId(labelGroupObject.optString("id"));
						labelGroup.setIndex_(labelGroupObject.optString("index_"));
						labelGroup.setName(labelGroupObject.optString("name"));
						labelGroup.setImagePath(labelGroupObject.optString("picPath"));
						recommendLabel.setLabelGroup(labelGroup);
					}
					recommendLabels.add(recommendLabel);
				}
			}
		}
		return this;
	}
}
