/*
 * Turns the "obj" array of a server response into Tag objects, each built from the element's id
 * and name, and replaces the tags list with the result. The stream and string overloads share the
 * same mapping after the base-class parse.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListRes extends BaseRes implements Serializable {
	/**
	 * Keeps its previous contents when a response has no "obj" array.
	 */
	private ArrayList<Tag> tags = new ArrayList<Tag>();

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}
	
	@Override
	public TagListRes parse(InputStream is) {
		BaseRes specialRes = super.parse(is);

		JSONArray array = specialRes.getResult().optJSONArray("obj");
		if (array != null) {
			ArrayList<Tag> tags = new ArrayList<Tag>();

			for (int i=0;i<array.length();i++) {
				JSONObject json = array.optJSONObject(i);
				// Array entries that are not JSON objects come back null from optJSONObject and
				// are skipped, so the tag list can be shorter than the array.
				if(json == null || json.optString("name")==null || json.optString("id")==null) {
					continue;
				}
				Tag tag = new Tag(json.optString("id"),json.optString("name"));
				tags.add(tag);
			}
			setTags(tags);
		}
		return this;
	}
	
	@Override
	public TagListRes parse(String content) {
		BaseRes specialRes = super.parse(content);

		JSONArray array = specialRes.getResult().optJSONArray("obj");
		if (array != null) {
			ArrayList<Tag> tags = new ArrayList<Tag>();

			for (int i=0;i<array.length();i++) {
				JSONObject json = array.optJSONObject(i);
				if(json == null || json.optString("name")==null || json.optString("id")==null) {
					continue;
				}
				Tag tag = new Tag(json.optString("id"),json.optString("name"));
				tags.add(tag);
			}
			setTags(tags);
		}
		return this;
	}
}
