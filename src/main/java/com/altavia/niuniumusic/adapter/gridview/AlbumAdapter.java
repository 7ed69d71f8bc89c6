/*
 * Shows albums in a grid, one cell per Album with its name and small cover. The list given to the
 * constructor or to changData backs getCount, getItem and getView. getView reuses cells through a
 * holder kept in the view tag, and loads covers with xUtils using one option set built in the
 * constructor.
 */
package com.altavia.niuniumusic.adapter.gridview;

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
import com.altavia.niuniumusic.bean.Album;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 描述： 专辑适配器
 */
public class AlbumAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Must not be null, because getCount calls size() on it directly.
	 */
	ArrayList<Album> albums;
	private MusicApplication app;
	private ImageOptions options ;

	public AlbumAdapter(MusicApplication app,Context context, ArrayList<Album> alb) {
		this.app = app;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.albums = alb;
		// Covers are center-cropped, decoded as RGB_565, faded in, kept in the memory cache, and
		// show the same placeholder while loading and on failure.
		options = new ImageOptions.Builder()
		.setIgnoreGif(false)
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		.setConfig(Bitmap.Config.RGB_565)
		.setFadeIn(true)
		.setUseMemCache(true)
		.setLoadingDrawableId(R.drawable.custom_default_special)
		.setFailureDrawableId(R.drawable.custom_default_special)
		.build();
	}
	
	/**
	 * Keeps the caller's list reference instead of copying it, then asks the grid to redraw.
	 */
	public void changData(ArrayList<Album> alb) {
		this.albums = alb;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id stays with a slot, not with an album, when the
		// list changes.
		return position;
	}
	
	/**
	 * Scratch holder shared across calls; it is only meaningful inside one getView call.
	 */
	ViewHandler viewHandler;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nns_album_item, null);
			viewHandler = new ViewHandler();
			viewHandler.chartImg = (ImageView) convertView.findViewById(R.id.chart_img);
			viewHandler.chartText = (TextView) convertView.findViewById(R.id.chart_text);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		viewHandler.chartText.setText(albums.get(position).getAlbumName());
		
		final String url = albums.get(position).getPicPathSamll();
		if (!StringUtils.isEmpty(url)) {
			// 只在地址变化时重新加载图片
			if (viewHandler.chartImg.getTag() == null || !url.equals(viewHandler.chartImg.getTag())) {
				viewHandler.chartImg.setTag(url);
				x.image().bind(viewHandler.chartImg, url, options);
			}
		} else {
			// Setting the tag to "" makes any later non-empty address differ from it, so that
			// address is loaded.
			viewHandler.chartImg.setTag("");
			x.image().bind(viewHandler.chartImg, "", options);
		}
		return convertView;
	}
	
	class ViewHandler {
		ImageView chartImg;
		TextView chartText;  
	}
}
