/*
 * Turns a server response into a list of Skin objects. The base class parses the raw stream or
 * string. The "obj" array in its result is then mapped element by element into skins, and the new
 * list replaces the skins field. The two parse overloads run the same mapping and differ only in
 * input type, so any change to a field mapping must be made in both.
 */
package com.altavia.niuniumusic.bean;

import android.graphics.Color;

import com.altavia.niuniumusic.common.StringUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinRes extends BaseRes implements Serializable {
	/**
	 * Starts empty and is only ever replaced, never appended to, so a response without an "obj"
	 * array leaves the previous list in place.
	 */
	private ArrayList<Skin> skins = new ArrayList<Skin>();
	

	public ArrayList<Skin> getSkins() {
		return skins;
	}

	public void setSkins(ArrayList<Skin> skins) {
		this.skins = skins;
	}

	@Override
	public SkinRes parse(InputStream is) {
		BaseRes specialRes = super.parse(is);

		JSONArray array = specialRes.getResult().optJSONArray("obj");
		if (array != null) {
			ArrayList<Skin> skins = new ArrayList<Skin>();

			for (int i = 0;i<array.length();i++) {
				JSONObject json = array.optJSONObject(i);
				Skin skin = new Skin();

				// Missing colour keys fall back to an eight-digit default. Each string, default or
				// not, becomes a colour only if StringUtils.isColor accepts it, and "#" is
				// prepended because Color.parseColor needs that prefix.
				String colorString1 = json.optString("oneColor","00000000");
				String colorString2 = json.optString("twoColor","00000000");
				String colorString3 = json.optString("threeColor","00000000");
				
				if(StringUtils.isColor(colorString1)) {
					skin.setOneColor(Color.parseColor("#"+colorString1));
				}
				
				if(StringUtils.isColor(colorString2)) {
					skin.setTwoColor(Color.parseColor("#"+colorString2));
				}
				
				if(StringUtils.isColor(colorString3)) {
					skin.setThreeColor(Color.parseColor("#"+colorString3));
				}
				
				skin.setPath(json.optString("picPath",""));
				
				skin.setStyle(json.optInt("style",1));
				
				skin.setThumbPath(json.optString("picPathSmall",""));
				
				skin.setName(json.optString("name",""));
				
				skin.setDescribe(json.optString("context",""));
				
				// A non-numeric imageSize such as "12kb" makes parseLong throw. The exception is
				// dropped, so the skin keeps its default image size and is still added to the
				// list.
				try {
					skin.setImageSize(Long.parseLong(json.optString("imageSize","0")));
				} catch(Exception e) {
					
				}
				// Every skin built here gets type 2, whatever the server sends.
				skin.setType(2);
				skins.add(skin);
			}
			setSkins(skins);
		}
		return this;
	}
	
	@Override
	public SkinRes parse(String content) {
		BaseRes specialRes = super.parse(content);

		JSONArray array = specialRes.getResult().optJSONArray("obj");
		if (array != null) {
			ArrayList<Skin> skins = new ArrayList<Skin>();

			for (int i = 0;i<array.length();i++) {
				JSONObject json = array.optJSONObject(i);
				Skin skin = new Skin();

				String colorString1 = json.optString("oneColor","00000000");
				String colorString2 = json.optString("twoColor","00000000");
				String colorString3 = json.optString("threeColor","00000000");
				
				if(StringUtils.isColor(colorString1)) {
					skin.setOneColor(Color.parseColor("#"+colorString1));
				}
				
				if(StringUtils.isColor(colorString2)) {
					skin.setTwoColor(Color.parseColor("#"+colorString2));
				}
				
				if(StringUtils.isColor(colorString3)) {
					skin.setThreeColor(Color.parseColor("#"+colorString3));
				}
				
				skin.setPath(json.optString("picPath",""));
				
				skin.setStyle(json.optInt("style",1));
				
				skin.setThumbPath(json.optString("picPathSmall",""));
				
				skin.setName(json.optString("name",""));
				
				skin.setDescribe(json.optString("context",""));
				
				try {
					skin.setImageSize(Long.parseLong(json.optString("imageSize","0")));
				} catch(Exception e) {
					
				}
				skin.setType(2);
				skins.add(skin);
			}
			setSkins(skins);
		}
		return this;
	}
}
