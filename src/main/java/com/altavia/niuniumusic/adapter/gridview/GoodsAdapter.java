/*
 * Shows redeemable goods in a grid, each cell with a picture, a name and a price in points. The
 * adapter also acts as the grid's scroll listener to ask for more pages. The constructor registers
 * it with the grid, and onScroll then passes a page index to the OnPullDownListener set through
 * setOnPullDownListener once the last item is visible.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Goods;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 描述： 商品界面适配器
 */
public class GoodsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private ImageOptions options = null;
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Goods> goodslists;
	private GridView gridView;
	/**
	 * May remain null; onScroll checks it before calling.
	 */
	private OnPullDownListener onPullDownListener;// 分页回调

	public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
		this.onPullDownListener = onPullDownListener;
	}
	
	public GoodsAdapter(Context context, ArrayList<Goods> data1, GridView gridView) {
		mContext = context;
		goodslists = data1;
		inflater = LayoutInflater.from(mContext);
		this.gridView = gridView;
		options = new ImageOptions.Builder()
		.setIgnoreGif(false)
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		.setConfig(Bitmap.Config.RGB_565)
		.setUseMemCache(true)
		.setLoadingDrawableId(R.drawable.custom_pic_default_goods)
		.setFailureDrawableId(R.drawable.custom_pic_default_goods)
		.build();
		// Registering here replaces any scroll listener the grid had before.
		this.gridView.setOnScrollListener(this);
	}

	public void changData(ArrayList<Goods> data) {
		this.goodslists = data;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the whole list, as changData does, so items from earlier pages stay shown only if
	 * they are included in data.
	 */
	public void addData(ArrayList<Goods> data) {
		this.goodslists = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return goodslists.size();
	}

	@Override
	public Object getItem(int position) {
		return goodslists.get(position);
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
			convertView = inflater.inflate(R.layout.item_goods, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_goods_imgview);
			holder.textView1 = (TextView) convertView.findViewById(R.id.item_goods_name_tv);
			holder.textView2 = (TextView) convertView.findViewById(R.id.item_goods_value_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final String url = goodslists.get(position).getImageUrl();
		
		if (!StringUtils.isEmpty(url)) {
			holder.imageView.setTag(url);
			x.image().bind(holder.imageView, url, options);
		} else {
			// With no address, the tag is cleared and the default goods picture is set directly
			// instead of through xUtils.
			holder.imageView.setTag(null);
			holder.imageView.setImageResource(R.drawable.custom_pic_default_goods);
		}
		holder.textView1.setText(goodslists.get(position).getName());
		// A price of 300 is shown as "300积分".
		holder.textView2.setText(goodslists.get(position).getPrice() + "积分");
		return convertView;
	}

	class ViewHolder {
		private ImageView imageView;
		private TextView textView1, textView2;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last visible row is the adapter's last item. For example, 40 items with
		// item 34 first and 6 visible gives 34 + 6 = 40.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// Pages are taken as 20 items: 40 or 45 items give index 2. Fewer than 20 items,
			// including an empty grid, give 0, and no callback is made. The same index is reported
			// on every scroll callback while the end stays visible.
			int page_index= totalItemCount / 20;
			if(page_index > 0){
				if (onPullDownListener != null) {
					onPullDownListener.onPullDonw(page_index);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

}
