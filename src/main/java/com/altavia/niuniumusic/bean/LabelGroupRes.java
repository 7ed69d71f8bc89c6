/*
 * Parses a label group response into LabelGroup items with name, id, image path and color; the
 * stream and string overloads apply the same mapping after BaseRes decodes the input.
 */
package com.altavia.niuniumusic.bean;

import android.graphics.Color;

import com.altavia.niuniumusic.common.StringUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelGroupRes extends BaseRes implements Serializable {

	/**
	 * Has no initializer, so it stays null until a response with an "obj" array is parsed.
	 */
	ArrayList<LabelGroup> lableGroups;

	public ArrayList<LabelGroup> getLableGroups() {
		return lableGroups;
	}

	public void setLableGroups(ArrayList<LabelGroup> lableGroups) {
		this.lableGroups = lableGroups;
	}


	@Override
	public LabelGroupRes parse(InputStream is) {
		BaseRes baseRes=super.parse(is);
		JSONObject result=baseRes.getResult();
		// A null result from the base class gives no array, so parsing then leaves the field
		// unchanged and just returns this.
		JSONArray temp=result==null?null:result.optJSONArray("obj");
		ArrayList<LabelGroup> lableGroups=null;
		if(temp!=null)
		{
			lableGroups=new ArrayList<LabelGroup>();
			for(int i=0; i<temp.length();i++)
			{
				LabelGroup labelGroup=new LabelGroup();
				JSONObject json=temp.optJSONObject(i);
				if(json!=null){
					// The color is a hex string without "#"; a missing key falls back to "545251",
					// and a value that isColor rejects leaves the group's color at its default.
					String color=json.optString("color", "545251");
					if (StringUtils.isColor(color)) {
						// parseColor needs the leading "#", which is prepended here.
						labelGroup.setColor(Color.parseColor("#" + color));
					}
					labelGroup.setName(json.optString("name", ""));
					labelGroup.setId(json.optString("id", ""));
					labelGroup.setImagePath(json.optString("picPath", ""));

					lableGroups.add(labelGroup);
				}
			}

			setLableGroups(lableGroups);

		}
		return this;
	}

	@Override
	public LabelGroupRes parse(String json) {
		BaseRes baseRes=super.parse(json);
		JSONObject result=baseRes.getResult();
		JSONArray temp=result==null?null:result.optJSONArray("obj");
		ArrayList<LabelGroup> lableGroups=null;
		if(temp!=null)
		{
			lableGroups=new ArrayList<LabelGroup>();
			for(int i=0; i<temp.length();i++)
			{
				LabelGroup labelGroup=new LabelGroup();
				JSONObject json2=temp.optJSONObject(i);
				if(json2!=null){
					String color=json2.optString("color", "545251");
					if (StringUtils.isColor(color)) {
						labelGroup.setColor(Color.parseColor("#" + color));
					}
					labelGroup.setName(json2.optString("name", ""));
					labelGroup.setId(json2.optString("id", ""));
					labelGroup.setImagePath(json2.optString("picPath", ""));

					lableGroups.add(labelGroup);
				}
			}

			setLableGroups(lableGroups);

		}
		return this;
	}

}
