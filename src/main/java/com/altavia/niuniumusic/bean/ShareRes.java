/*
 * Decodes a share-list reply into Share objects, each with a nested Music built from flat fields
 * of the same JSON entry and a list of photo paths. parse fills the shares list through setShares.
 * parseShareContent reads a single share's text from the same kind of reply and leaves that list
 * alone.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareRes extends BaseRes implements Serializable
{
	private static final long serialVersionUID = 4644820062074640315L;
	
	/**
	 * Starts empty in the constructor; parse replaces it only when the reply has a result object.
	 */
	private ArrayList<Share> shares;
	
	public ShareRes(){
		shares = new ArrayList<Share>();
	}

	public ArrayList<Share> getShares() {
		return shares;
	}

	public void setShares(ArrayList<Share> shares) {
		this.shares = shares;
	}

	@Override
	public ShareRes parse(String result) {
		BaseRes superRes = super.parse(result);
		JSONObject jsonObject = superRes.getResult();
		if(jsonObject != null){
			JSONArray jsonArray = jsonObject.optJSONArray("obj");
			// A result object without an "obj" array still leads to setShares with this empty
			// list.
			ArrayList<Share> shares = new ArrayList<Share>();
			for(int i=0; jsonArray != null && i<jsonArray.length(); i++){
				Share share = new Share();
				Music m = new Music();
				ArrayList<String> photo = new ArrayList<String>();
				JSONObject json =  jsonArray.optJSONObject(i);
				share.setShareId(json.optString("id"));
				share.setShareContent(json.optString("shareContent"));
				m.setName(json.optString("musicName"));
				m.setArtist(json.optString("singerName"));
				// The same "musicPicpath" value feeds both the album and singer pictures, and
				// "musicPath" below feeds both the path and the listen dir. "initialId" maps to
				// musicId, while "musicId" maps to sid.
				m.setAlbumPicDir(json.optString("musicPicpath"));
				m.setSingerPicDir(json.optString("musicPicpath"));
				m.setMusicId(json.optString("initialId"));
				m.setSid(json.optString("musicId"));
				m.setMusicPath(json.optString("musicPath"));
				m.setSongListenDir(json.optString("musicPath"));
				share.setAddTime(json.optString("addTime"));
				share.setMusic(m);
				JSONArray jsonArray2 = json.optJSONArray("photoPath");
				for(int j = 0;jsonArray2 != null && j < jsonArray2.length(); j++){
					String photoPath = jsonArray2.optString(j);
					photo.add(photoPath);
					// setPhotoPath runs only inside this loop, so an entry whose "photoPath" array
					// is missing or empty never has it called.
					share.setPhotoPath(photo);
				}
				shares.add(share);
			}
			setShares(shares);
		}
		return this;
	}
	
	/**
	 * Returns the share content, "" when there is no share object, or null when there is no result.
	 */
	public String parseShareContent(String result) {
		BaseRes superRes = super.parse(result);
		JSONObject jsonObject = superRes.getResult();
		if(jsonObject != null){
			JSONObject json =  jsonObject.optJSONObject("share");
			if(json != null){
				return json.optString("shareContent");
			}
			return "";
		}
		return null;
	}

}
