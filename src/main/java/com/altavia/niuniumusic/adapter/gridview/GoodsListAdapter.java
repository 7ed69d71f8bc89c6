/*
 * Lists exchange records, each row showing the goods picture, name, time and the points spent as a
 * negative number. Data comes from the constructor, changData, addData or setPointDetails. getView
 * reuses rows through a holder kept in the view tag and loads pictures through xUtils with
 * placeholders set up in the constructor.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Goods;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 描述： 兑换记录适配器
 */
public class GoodsListAdapter extends BaseAdapter{

	private ImageOptions options = null;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Must not be null, because getCount calls size() on it directly.
	 */
	private ArrayList<Goods> goodsList;
	private ListView listView;

	public GoodsListAdapter(Context context, ArrayList<Goods> goodsList, ListView listView) {
		mContext = context;
		this.goodsList = goodsList;
		inflater = LayoutInflater.from(mContext);
		this.listView = listView;
		// Zero for both specs is MeasureSpec.UNSPECIFIED with size 0, so the list measures itself
		// without a size limit.
		this.listView.measure(0, 0);
		options = new ImageOptions.Builder()
		.setIgnoreGif(false)
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		.setConfig(Bitmap.Config.RGB_565)
		.setUseMemCache(true)
		.setLoadingDrawableId(R.drawable.custom_pic_default_goods)
		.setFailureDrawableId(R.drawable.custom_pic_default_goods)
		.build();
	}
	
	/**
	 * Returns the adapter's own list reference, not a copy.
	 */
	public ArrayList<Goods> getPointDetails() {
		return goodsList;
	}

	/**
	 * Unlike changData, this does not notify, so the list keeps showing the old rows until
	 * notifyDataSetChanged is called.
	 */
	public void setPointDetails(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public void changData(ArrayList<Goods> data) {
		this.goodsList = data;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list instead of appending to it, exactly like changData.
	 */
	public void addData(ArrayList<Goods> data) {
		this.goodsList = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return goodsList.size();
	}

	/**
	 * Returns Goods rather than Object, so callers need no cast.
	 */
	@Override
	public Goods getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Scratch holder shared across calls; only meaningful inside one getView call.
	 */
	ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_goods, null);
			holder.goodImageIv = (ImageView) convertView.findViewById(R.id.item_list_goods_image);
			holder.nameTV = (TextView) convertView.findViewById(R.id.item_list_goods_name);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_list_goods_time);
			holder.pointTv = (TextView) convertView.findViewById(R.id.item_list_goods_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final String url = goodsList.get(position).getImageUrl();
		
		if (!StringUtils.isEmpty(url)) {
			holder.goodImageIv.setTag(url);
			x.image().bind(holder.goodImageIv, url, options);
		} else {
			// The default picture is set directly here, and the tag keeps whatever address was
			// bound to this row before.
			holder.goodImageIv.setImageResource(R.drawable.custom_pic_default_goods);
		}
		holder.nameTV.setText(goodsList.get(position).getName());
		holder.timeTv.setText(goodsList.get(position).getTime());
		// Shows points as spent, so a price of 500 appears as "-500".
		holder.pointTv.setText("-" + goodsList.get(position).getPrice());
		
		return convertView;
	}

	class ViewHolder {
		private ImageView goodImageIv;
		private TextView nameTV,timeTv,pointTv;
	}

}
