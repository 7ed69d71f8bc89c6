/*
 * Decodes a singer list reply into Singer items with an id, an initial id, a name and a head
 * picture. The two parse overloads run the same steps after BaseRes decodes the input and differ
 * only in input type. The list is replaced only when an "obj" array is present, so a reply without
 * one leaves the earlier list in place.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	singer列表
 */
public class SingerListRes extends BaseRes implements Serializable
{
	private ArrayList<Singer> singers;
	
	public SingerListRes()
	{
		super();
		// Starts empty, so getSingers never returns null before the first parse.
		singers = new ArrayList<Singer>();
	}
	
	public ArrayList<Singer> getSingers()
	{
		return singers;
	}

	public void setSingers(ArrayList<Singer> singers)
	{
		this.singers = singers;
	}

	@Override
	public SingerListRes parse(InputStream result)
	{
		BaseRes superRes = super.parse(result);
		JSONArray jsonArray = superRes.getResult().optJSONArray("obj");
		if (jsonArray != null)
		{
			ArrayList<Singer> singers = new ArrayList<Singer>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject json =  jsonArray.optJSONObject(i);
				// Elements that are not objects come back as null and are skipped.
				if (json != null)
				{
					Singer singer = new Singer();
					singer.setId(json.optString("id", ""));
					singer.setInitialid(json.optString("initialid", ""));
					singer.setName(json.optString("name", ""));
					// The head picture is read from the "pic" key.
					singer.setHeadpic(json.optString("pic", ""));
					singers.add(singer);
				}
			}
			setSingers(singers);
		}
		return this;
	}
	
	@Override
	public SingerListRes parse(String result)
	{
		BaseRes superRes = super.parse(result);
		JSONArray jsonArray = superRes.getResult().optJSONArray("obj");
		if (jsonArray != null)
		{
			ArrayList<Singer> singers = new ArrayList<Singer>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject json =  jsonArray.optJSONObject(i);
				if (json != null)
				{
					Singer singer = new Singer();
					singer.setId(json.optString("id", ""));
					singer.setInitialid(json.optString("initialid", ""));
					singer.setName(json.optString("name", ""));
					singer.setHeadpic(json.optString("pic", ""));
					singers.add(singer);
				}
			}
			setSingers(singers);
		}
		return this;
	}

	
}
