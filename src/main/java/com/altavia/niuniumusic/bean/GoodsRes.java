/*
 * Parses a goods list response: each JSON object in the result's "obj" array maps flat onto one
 * Goods, and the built list replaces goods through setGoods.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsRes extends BaseRes implements Serializable {
	
	private ArrayList<Goods> goods=new ArrayList<Goods>();

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}
	
	@Override
	public GoodsRes parse(InputStream is) {
		BaseRes baseRes=super.parse(is);
		JSONObject result=baseRes.getResult();
		JSONArray temp=result.optJSONArray("obj");
		ArrayList<Goods> goodslist=null;
		if(temp!=null)
		{
			goodslist=new ArrayList<Goods>();
			for(int i=0; i<temp.length();i++)
			{
				Goods goods=new Goods();
				JSONObject json=temp.optJSONObject(i);
				// Non-object entries are skipped, so the list can be shorter than the array;
				// missing keys become empty strings.
				if(json!=null){
					goods.setName(json.optString("name", ""));
					goods.setDescript(json.optString("context", ""));
					// Time comes from "displayTime" here, where the detail response uses
					// "addTime".
					goods.setTime(json.optString("displayTime", ""));
					goods.setId(json.optString("id", ""));
					goods.setPrice(json.optString("integral", ""));
					goods.setSumNum(json.optString("num", ""));
					goods.setImageUrl(json.optString("picPathSmall", ""));
					goods.setBigImageUrl(json.optString("picPath", ""));
					// The "state" value is kept unchanged as the purchased flag.
					goods.setIsPurchased(json.optString("state",""));
					goodslist.add(goods);
				}
			}

			setGoods(goodslist);

		}
		return this;
	}
	
}
