/*
 * Reads the first entry of the "obj" array in a parsed response into a single image record holding
 * a download link, a resource link and a display time. An empty downloadUrl marks that no usable
 * image came back.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.common.StringUtils;

import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class WellcomeImage extends BaseRes implements Serializable {

	/**
	 * 显示时间
	 */
	private String displayTime;
	/**
	 * 资源链接地址
	 */
	private String url;

	/**
	 * 下载地址
	 */
	private String downloadUrl;

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Only element 0 is read; any later entries are ignored. When the array is missing or empty,
	 * or StringUtils.isEmpty reports picPath as empty, downloadUrl becomes an empty string while
	 * url and displayTime keep their prior values.
	 */
	public WellcomeImage parse(InputStream is) {
		BaseRes baseR = super.parse(is);
		JSONObject result = baseR.getResult();

		JSONArray arr = result.optJSONArray("obj");
		if (arr != null && arr.length() > 0) {
			JSONObject json = arr.optJSONObject(0);
			if (!StringUtils.isEmpty(json.optString("picPath"))) {
				this.setDownloadUrl(json.optString("picPath"));
				// The explicit "" default matches optString's own default, so a missing url or
				// displayTime becomes an empty string.
				this.setUrl(json.optString("url", ""));
				this.setDisplayTime(json.optString("displayTime", ""));
			} else {
				this.setDownloadUrl("");
			}

		} else {
			this.setDownloadUrl("");
		}
		return this;
	}

	/**
	 * Prints only downloadUrl and leaves out url and displayTime.
	 */
	@Override
	public String toString() {
		return "WellcomeImage [downloadUrl=" + downloadUrl + "]";
	}

}
