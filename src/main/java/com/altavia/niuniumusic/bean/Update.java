/*
 * Holds an app update description and builds it from a JSON array response, reading only the first
 * element. The static parse takes ownership of the stream and closes it. It returns null when the
 * data is not a JSON array or the array is empty.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.common.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用程序更新
 * 
 */
public class Update implements Serializable {

	private static final long serialVersionUID = 7921821694198684548L;
	public static final String NODE_ROOT = "oschina";
	public final static String UTF8 = "UTF-8";
	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String[] updateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String[] getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String[] updateLog) {
		this.updateLog = updateLog;
	}

	public static Update parse(InputStream inputStream) throws IOException,
			AppException {
		Update update = null;
		try {
			byte[] data = StreamUtil.readStream(inputStream);
			// The bytes are decoded with the platform default charset.
			String jsonString = new String(data);
			JSONArray array = new JSONArray(jsonString);
			if (array.length() > 0) {
				JSONObject json = array.getJSONObject(0);
				update = new Update();
				// Fields are set in order inside one try, so a failure stops at that field. For
				// example, a verCode of "1.2" makes parseInt throw, which returns an Update with
				// version code 0 and no name, URL or log.
				try {
					update.setVersionCode(Integer.parseInt(json.optString(
							"verCode", "0")));
					update.setVersionName(json.optString("verName", "变形金刚"));
					update.setDownloadUrl(json.optString("apkname",""));
					JSONArray ja = json.optJSONArray("updataContent");
					if (ja != null) {
						String[] updataContent = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							// A non-string entry throws on the cast, and the update log stays null
							// while the earlier fields are kept.
							updataContent[i] = (String) ja.get(i);
						}
						update.setUpdateLog(updataContent);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			
		} finally {
			// Runs on every path, and an IOException thrown by close propagates to the caller.
			inputStream.close();
		}
		return update;
	}

}
