/*
 * Both parse overloads run the base parse first, then fill the keyword list from the parsed
 * result, and return this so a call can be chained. readKeywords reads whatever getResult holds
 * once the base parse is done.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 搜索热词："obj" 为关键字字符串数组；没有 "obj" 数组时 keywords 保持 null
 */
public class KeywordRes extends BaseRes implements Serializable {

	private static final long serialVersionUID = -6962290165270417745L;

	private ArrayList<String> keywords;

	public ArrayList<String> getKeywords() {
		return keywords;
	}

	public void setKeywords(ArrayList<String> keywords) {
		this.keywords = keywords;
	}

	@Override
	public KeywordRes parse(InputStream is) {
		super.parse(is);
		readKeywords();
		return this;
	}

	@Override
	public KeywordRes parse(String content) {
		super.parse(content);
		readKeywords();
		return this;
	}

	private void readKeywords() {
		// A present but empty array yields an empty list, while a missing one leaves the field
		// untouched.
		JSONArray array = getResult().optJSONArray("obj");
		if (array != null) {
			ArrayList<String> keywords = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				// Entries that read as "" are dropped, so ["a", "", "b"] gives [a, b]; non-string
				// entries come through as their text.
				String keyword = array.optString(i, "");
				if (keyword.length() > 0) {
					keywords.add(keyword);
				}
			}
			setKeywords(keywords);
		}
	}
}
