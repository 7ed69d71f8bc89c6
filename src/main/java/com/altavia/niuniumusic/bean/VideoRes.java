/*
 * Holds video data decoded from a JSON response. Each parse method first runs the inherited
 * BaseRes parse on the raw stream or string, then reads the "obj" member of the returned result
 * object. The list variants expect "obj" to be an array and fill videoList; the detail variants
 * expect a single object and fill video. Each method writes into this instance and returns it so
 * calls can be chained. When the result or "obj" is absent, the fields keep their earlier values.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRes extends BaseRes implements Serializable {
	private static final long serialVersionUID = -2924749218554845894L;

	private Video video;
	/**
	 * Starts as an empty list so callers get a non-null list when no parse has replaced it. A
	 * successful list parse swaps in a new list rather than appending to this one.
	 */
	private ArrayList<Video> videoList = new ArrayList<Video>();

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public ArrayList<Video> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<Video> videoList) {
		this.videoList = videoList;
	}

	/**
	 * Decodes a video list. For an "obj" array of two elements it builds two Video objects in
	 * array order and replaces videoList with a new two-element list. Missing keys give empty
	 * strings and a type of 0, because org.json optString and optInt fall back to those defaults.
	 */
	public VideoRes parse(InputStream is) {
		BaseRes baseR = super.parse(is);
		JSONObject result = baseR.getResult();
		if (result != null) {
			JSONArray arr = result.optJSONArray("obj");
			if (arr != null) {
				ArrayList<Video> videoList = new ArrayList<Video>();
				for (int i = 0; i < arr.length(); i++) {
					Video video = new Video();
					JSONObject json = arr.optJSONObject(i);
					video.setAddTime(json.optString("displayAddtime"));
					video.setVideoId(json.optString("id"));
					video.setVideoImageUrl(json.optString("picpath"));
					video.setVideoName(json.optString("title"));
					video.setVideoType(json.optInt("type"));
					video.setVideoUrl(json.optString("filepath"));

					videoList.add(video);
				}
				// Assigned only after the loop finishes, so the field never holds a partly filled
				// list from this call.
				this.setVideoList(videoList);
			}
		}
		return this;
	}

	/**
	 * Same mapping as the stream overload, but the response arrives as text already held in
	 * memory.
	 */
	public VideoRes parse(String xml) {
		BaseRes baseR = super.parse(xml);
		JSONObject result = baseR.getResult();
		if (result != null) {
			JSONArray arr = result.optJSONArray("obj");
			if (arr != null) {
				ArrayList<Video> videoList = new ArrayList<Video>();
				for (int i = 0; i < arr.length(); i++) {
					Video video = new Video();
					JSONObject json = arr.optJSONObject(i);
					video.setAddTime(json.optString("displayAddtime"));
					video.setVideoId(json.optString("id"));
					video.setVideoImageUrl(json.optString("picpath"));
					video.setVideoName(json.optString("title"));
					video.setVideoType(json.optInt("type"));
					video.setVideoUrl(json.optString("filepath"));

					videoList.add(video);
				}
				this.setVideoList(videoList);
			}
		}
		return this;
	}

	/**
	 * Decodes one video's details, where "obj" must be a JSON object rather than an array. If
	 * "obj" is an array, optJSONObject yields null and the video field stays unchanged. Unlike the
	 * list parsers, it does not read displayAddtime but does read "context" into the description.
	 */
	public VideoRes parse2(InputStream is) {
		BaseRes baseR = super.parse(is);
		JSONObject result = baseR.getResult();
		if (result != null) {
			JSONObject json = result.optJSONObject("obj");
			if (json != null) {
				Video video = new Video();
				video.setVideoId(json.optString("id"));
				video.setVideoImageUrl(json.optString("picpath"));
				video.setVideoName(json.optString("title"));
				video.setVideoType(json.optInt("type"));
				video.setVideoUrl(json.optString("filepath"));
				video.setVideoDescraption(json.optString("context"));
				this.setVideo(video);
			}
		}
		return this;
	}

	/**
	 * String counterpart of the stream detail parser, with the same field mapping.
	 */
	public VideoRes parse2(String xml) {
		BaseRes baseR = super.parse(xml);
		JSONObject result = baseR.getResult();
		if (result != null) {
			JSONObject json = result.optJSONObject("obj");
			if (json != null) {
				Video video = new Video();
				video.setVideoId(json.optString("id"));
				video.setVideoImageUrl(json.optString("picpath"));
				video.setVideoName(json.optString("title"));
				video.setVideoType(json.optInt("type"));
				video.setVideoUrl(json.optString("filepath"));
				video.setVideoDescraption(json.optString("context"));
				this.setVideo(video);
			}
		}
		return this;
	}

	/**
	 * Maps the response exactly as parse(InputStream) does, so both give equal lists for the same
	 * input.
	 */
	public VideoRes parseMVBySingerId(InputStream is) {
		BaseRes baseR = super.parse(is);
		JSONObject result = baseR.getResult();
		if (result != null) {
			JSONArray arr = result.optJSONArray("obj");
			if (arr != null) {
				ArrayList<Video> videoList = new ArrayList<Video>();
				for (int i = 0; i < arr.length(); i++) {
					Video video = new Video();
					JSONObject json = arr.optJSONObject(i);
					video.setAddTime(json.optString("displayAddtime"));
					video.setVideoId(json.optString("id"));
					video.setVideoImageUrl(json.optString("picpath"));
					video.setVideoName(json.optString("title"));
					video.setVideoType(json.optInt("type"));
					video.setVideoUrl(json.optString("filepath"));

					videoList.add(video);
				}
				this.setVideoList(videoList);
			}
		}
		return this;
	}

	/**
	 * Maps the response exactly as parse(String) does, field for field.
	 */
	public VideoRes parseMVBySingerId(String xml) {
		BaseRes baseR = super.parse(xml);
		JSONObject result = baseR.getResult();
		if (result != null) {
			JSONArray arr = result.optJSONArray("obj");
			if (arr != null) {
				ArrayList<Video> videoList = new ArrayList<Video>();
				for (int i = 0; i < arr.length(); i++) {
					Video video = new Video();
					JSONObject json = arr.optJSONObject(i);
					video.setAddTime(json.optString("displayAddtime"));
					video.setVideoId(json.optString("id"));
					video.setVideoImageUrl(json.optString("picpath"));
					video.setVideoName(json.optString("title"));
					video.setVideoType(json.optInt("type"));
					video.setVideoUrl(json.optString("filepath"));

					videoList.add(video);
				}
				this.setVideoList(videoList);
			}
		}
		return this;
	}

}
