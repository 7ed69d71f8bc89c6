/*
 * Feeds a ListView with album rows: each Special becomes one row showing its title, subtitle,
 * formatted add time and a cover picture loaded asynchronously by the xUtils image loader. getView
 * reuses row views through a ViewHolder kept in the view's tag and reapplies the skin colours on
 * every bind. It skips rebinding a cover when the ImageView's tag already holds the same URL.
 * changeData swaps the backing list and asks the list to redraw.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.Formatter;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * @Description: 铃音专辑的适配器
 */ 
public class SpecialAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<Special> specials;
	MusicApplication app;
	LayoutInflater inflater;
	/**
	 * Built once in the constructor and shared by every row; RGB_565 uses 2 bytes per pixel
	 * instead of 4 for ARGB_8888, and the same placeholder drawable is shown while loading and
	 * after a failure.
	 */
	private ImageOptions options; // 配置图片加载及显示选项
	public SpecialAdapter(MusicApplication app,Context mContext,ArrayList<Special> specials){
		this.app=app;
		this.mContext=mContext;
		this.specials=specials;
		this.inflater = LayoutInflater.from(mContext);
		// 初始化图片加载选项
		options = new ImageOptions.Builder().setIgnoreGif(false)// 是否忽略GIF格式的图片
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 缩放
				.setConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.setFadeIn(true)// 设置淡入效果
				.setLoadingDrawableId(R.drawable.custom_default_musiclist)// 设置加载过程中的图片
				.setFailureDrawableId(R.drawable.custom_default_musiclist)// 设置加载失败后的图片
				.build();

	}
	/**
	 * 更新专辑列表
	 * @param specials
	 */
	public void changeData(ArrayList<Special> specials){
		// The list reference is stored as given, not copied, and must not be null because getCount
		// calls size on it.
		this.specials=specials;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return specials.size();
	}

	@Override
	public Object getItem(int position) {
		return specials.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable across changeData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row: inflate it, look up its children once and keep
		// them in the tag; a recycled row reuses that holder instead.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.nns_special_item, null);
			holder=new ViewHolder();
			holder.special_layout=(RelativeLayout) convertView.findViewById(R.id.special_layout);
			holder.special_img=(ImageView) convertView.findViewById(R.id.special_img);
			holder.special_name=(TextView) convertView.findViewById(R.id.special_name);
			holder.special_dec=(TextView) convertView.findViewById(R.id.special_dec);
			holder.special_time=(TextView) convertView.findViewById(R.id.special_time);
			holder.special_play=(ImageView) convertView.findViewById(R.id.special_play);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Runs on every bind, so a recycled row picks up the current background style even if it
		// changed after the row was inflated.
		setSkin(holder);
		holder.special_name.setText(specials.get(position).getSpecialTitle());
		holder.special_dec.setText(specials.get(position).getSpecialSecondTitle());
		holder.special_time.setText(Formatter.dateConvertString(specials.get(position).getAddTime()));
		String url = specials.get(position).getPicPath();
		// The ImageView's tag records which URL it was last bound to; when a recycled view already
		// shows this row's URL, as when scrolling back to the same row, the load is skipped.
		if (!StringUtils.isEmpty(url)) {
			// 已绑定同一地址时不再重复加载
			if (holder.special_img.getTag() != null
					&& holder.special_img.getTag().equals(url)) {
			} else {

				holder.special_img.setTag(url);

				x.image().bind(holder.special_img, url,
						options);
			}
		} else {
			// With no picture path the tag is reset to an empty string and the view rebound, so it
			// does not keep the previous row's cover and a later non-empty URL is never taken as
			// already bound.
			holder.special_img.setTag("");
			x.image().bind(holder.special_img, "",
					options);
		}
		return convertView;
	}
	/**
	 * Style 0 gives an opaque light background and dark grey title; any other value gives a
	 * transparent background and white title. Subtitle and time stay the same grey in both cases.
	 */
	private void setSkin(ViewHolder holder){
		int style =app.getBackgroundImageStyle();		
		if(style==0){
			holder.special_layout.setBackgroundColor(Color.parseColor("#fafafa"));
			holder.special_name.setTextColor(Color.parseColor("#6a6a6a"));
			holder.special_dec.setTextColor(Color.parseColor("#c3c3c3"));
			holder.special_time.setTextColor(Color.parseColor("#c3c3c3"));
		}else{

			holder.special_layout.setBackgroundColor(Color.parseColor("#00000000"));
			holder.special_name.setTextColor(Color.parseColor("#ffffff"));
			holder.special_dec.setTextColor(Color.parseColor("#c3c3c3"));
			holder.special_time.setTextColor(Color.parseColor("#c3c3c3"));
		}
	}
	class ViewHolder{
		RelativeLayout special_layout;
		ImageView special_img;
		TextView special_name;
		TextView special_dec;
		TextView special_time;
		ImageView special_play;
	}
}
