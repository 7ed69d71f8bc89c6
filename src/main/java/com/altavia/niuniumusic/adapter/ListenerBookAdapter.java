/*
 * Shows a list of ListenerBook entries, each row holding a cover image, a title and a name. Every
 * row is recoloured on each bind to match the app's background style.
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
import com.altavia.niuniumusic.bean.ListenerBook;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ListenerBookAdapter extends BaseAdapter {
	MusicApplication app;
	Context mContext;
	ArrayList<ListenerBook> books;
	LayoutInflater inflater;
	private ImageOptions options;

	public ListenerBookAdapter(MusicApplication app, Context mContext,
			ArrayList<ListenerBook> books) {
		this.app = app;
		this.mContext = mContext;
		this.books = books;
		this.inflater = LayoutInflater.from(mContext);
		// Covers are center-cropped and fade in, and custom_default_special is shown while loading
		// and on failure.
		options = new ImageOptions.Builder().setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setConfig(Bitmap.Config.RGB_565)
				.setFadeIn(true)
				.setLoadingDrawableId(R.drawable.custom_default_special)
				.setFailureDrawableId(R.drawable.custom_default_special)
				.build();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list appear at
	 * the next redraw.
	 */
	public void changeData(ArrayList<ListenerBook> books) {
		this.books = books;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nns_special_item, null);
			holder = new ViewHolder();
			holder.special_layout = (RelativeLayout) convertView
					.findViewById(R.id.special_layout);
			holder.special_img = (ImageView) convertView
					.findViewById(R.id.special_img);
			holder.special_name = (TextView) convertView
					.findViewById(R.id.special_name);
			holder.special_dec = (TextView) convertView
					.findViewById(R.id.special_dec);
			holder.special_time = (TextView) convertView
					.findViewById(R.id.special_time);
			holder.special_play = (ImageView) convertView
					.findViewById(R.id.special_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Colours are applied on every bind, not just at inflation, so recycled rows follow the
		// current style even if it changed after they were created.
		setSkin(holder);
		// The book's title goes in the name view and its name goes in the description view.
		holder.special_name.setText(books.get(position).getTitle());
		holder.special_dec.setText(books.get(position).getName());
		String url = books.get(position).getPicPath();
		if (!StringUtils.isEmpty(url)) {
			// The last bound URL is kept as the view tag, so the image is rebound only when the
			// row's URL changes.
			if (holder.special_img.getTag() == null
					|| !holder.special_img.getTag().equals(url)) {
				holder.special_img.setTag(url);
				x.image().bind(holder.special_img, url, options);
			}

		} else {
			// Resetting the tag to "" ensures a later non-empty URL for this recycled view is
			// bound again.
			holder.special_img.setTag("");
			x.image().bind(holder.special_img, "", options);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout special_layout;
		ImageView special_img;
		TextView special_name;
		TextView special_dec;
		TextView special_time;
		ImageView special_play;
	}

	/**
	 * Style 0 gives a light #fafafa background with a grey title; any other value gives a
	 * transparent background with a white title. The description and time stay #c3c3c3 in both
	 * cases.
	 */
	private void setSkin(ViewHolder holder) {
		int style = app.getBackgroundImageStyle();
		if (style == 0) {
			holder.special_layout.setBackgroundColor(Color.parseColor("#fafafa"));
			holder.special_name.setTextColor(Color.parseColor("#6a6a6a"));
			holder.special_dec.setTextColor(Color.parseColor("#c3c3c3"));
			holder.special_time.setTextColor(Color.parseColor("#c3c3c3"));
		} else {
			holder.special_layout.setBackgroundColor(Color.parseColor("#00000000"));
			holder.special_name.setTextColor(Color.parseColor("#ffffff"));
			holder.special_dec.setTextColor(Color.parseColor("#c3c3c3"));
			holder.special_time.setTextColor(Color.parseColor("#c3c3c3"));
		}
	}

}
