/*
 * Adapter for rows built from the nns_special_item layout, each with an image and three text
 * views. The views are cached in a ViewHolder stored as the row's tag, so a recycled row skips the
 * findViewById lookups. The constructor prepares an inflater from the context and xUtils image
 * options that center-crop, keep GIFs, decode as ARGB_8888 and show the same loading drawable
 * while loading and on failure.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;

import org.xutils.image.ImageOptions;

public class NNSSpecialAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context mContext;
	MusicApplication app;
	private ImageOptions options = null;

	public NNSSpecialAdapter(MusicApplication app, Context context) {
		super();
		this.app = app;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		options = new ImageOptions.Builder().setIgnoreGif(false)// 不忽略gif格式图片
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)// 设置imageView的scaleType
				.setConfig(Bitmap.Config.ARGB_8888)// 设置图片的颜色属性
				.setLoadingDrawableId(R.drawable.niuniu_loading)// 设置加载过程中的图片
				.setFailureDrawableId(R.drawable.niuniu_loading)// 设置加载失败后的图片
				.build();
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A null convertView means the list has no recycled row to offer, so a new row is inflated
		// and its holder is built; otherwise the holder attached on an earlier call is read back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout root's params are not resolved against
			// the list view.
			convertView = inflater.inflate(R.layout.nns_special_item, null);
			viewHolder.specialImg = (ImageView) convertView.findViewById(R.id.special_img);
			viewHolder.specialName = (TextView) convertView.findViewById(R.id.special_name);
			viewHolder.specialDec = (TextView) convertView.findViewById(R.id.special_dec);
			viewHolder.specialTime = (TextView) convertView.findViewById(R.id.special_time);
			// The holder must be set as the tag here, because the else branch casts getTag() back
			// to ViewHolder.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Holds one inflated row's child views; one instance is attached to each row created in
	 * getView.
	 */
	class ViewHolder {
		ImageView specialImg;
		TextView specialName;
		TextView specialDec;
		TextView specialTime;
	}

}
