/*
 * Parses a goods-detail response into Goods items. Each entry of the result's "obj" array wraps
 * the item in a nested "goods" object and carries "addTime" beside it, and the built list replaces
 * goods. Only the stream overload is overridden here.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailRes extends BaseRes implements Serializable {

    /**
     * Empty by default; replaced only when a parsed response has an "obj" array.
     */
    private ArrayList<Goods> goods=new ArrayList<Goods>();

    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }

    @Override
    public GoodsDetailRes parse(InputStream is) {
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
                if(json!=null){
                    JSONObject goodsJson=json.optJSONObject("goods");
                    // Without a nested "goods" object the item is still added, with only its time
                    // set.
                    if(goodsJson!=null){
                        goods.setName(goodsJson.optString("name", ""));
                        goods.setDescript(goodsJson.optString("context", ""));
                        goods.setId(goodsJson.optString("id", ""));
                        // The "integral" value is stored as the price and "num" as the total
                        // count, both kept as strings.
                        goods.setPrice(goodsJson.optString("integral", ""));
                        goods.setSumNum(goodsJson.optString("num", ""));
                        goods.setImageUrl(goodsJson.optString("picPathSmall", ""));
                        goods.setBigImageUrl(goodsJson.optString("picPath", ""));
                        goods.setIsPurchased(goodsJson.optString("state",""));
                    }
                    goods.setTime(json.optString("addTime", ""));
                    goodslist.add(goods);
                }
            }

            setGoods(goodslist);

        }
        return this;
    }
}
