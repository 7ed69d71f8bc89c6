/*
 * Shows selected playlists in a grid as cells with the playlist name and cover image. The list
 * from the constructor or changData backs every adapter method. getView reuses cells through a
 * holder kept in the view tag, colours the name through setSkin according to the application's
 * background style, and binds the cover through xUtils only when its address differs from the one
 * stored in the image tag.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 描述： 精选歌单适配器
 */
public class ChoiceMusiclistAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Must not be null, because getCount calls size() on it directly.
	 */
	ArrayList<Musiclist> musicList;
	private MusicApplication app;
	private ImageOptions options ;
	public ChoiceMusiclistAdapter(MusicApplication app,Context context, ArrayList<Musiclist> musicList) {
		this.app = app;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.musicList = musicList;
		options = new ImageOptions.Builder()
		.setIgnoreGif(false)
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		.setConfig(Bitmap.Config.RGB_565)
		.setFadeIn(true)
		.setLoadingDrawableId(R.drawable.custom_default_special)
		.setUseMemCache(true)
		.setFailureDrawableId(R.drawable.custom_default_special)
		.build();
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, then asks the grid to redraw.
	 */
	public void changData(ArrayList<Musiclist> data) {
		this.musicList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is the id, so ids do not follow a playlist when the list changes.
		return position;
	}
	
	/**
	 * Scratch holder shared across calls; only meaningful inside one getView call.
	 */
	ViewHandler viewHandler;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nns_choice_rink_item, null);
			viewHandler = new ViewHandler();
			viewHandler.chartImg = (ImageView) convertView.findViewById(R.id.chart_img);
			viewHandler.chartText = (TextView) convertView.findViewById(R.id.chart_text);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		
		// Applied on each call so a reused cell reflects a style changed after it was inflated.
		setSkin(viewHandler);
		viewHandler.chartText.setText(musicList.get(position).getMusiclistName());
		
		final String url = musicList.get(position).getMusiclistImage();
		
		if (!StringUtils.isEmpty(url)) {
			// 只在地址变化时重新加载图片
			if (viewHandler.chartImg.getTag() == null || !url.equals(viewHandler.chartImg.getTag())) {
				viewHandler.chartImg.setTag(url);
				x.image().bind(viewHandler.chartImg, url, options);
			}
		} else {
			// Resetting to "" ensures the next non-empty address never matches the tag, so it is
			// loaded.
			viewHandler.chartImg.setTag("");
			x.image().bind(viewHandler.chartImg, "", options);
		}
		return convertView;
	}
	
	class ViewHandler {
		ImageView chartImg;
		TextView chartText; 
	}
	
	/**
	 * 描述： 设置皮肤
	 */
	private void setSkin(ViewHandler holder) {
		// Style 0 gives grey text; every other value gives light grey text.
		int bgi = app.getBackgroundImageStyle();
		if (bgi == 0) {
			holder.chartText.setTextColor(Color.parseColor("#6a6a6a"));
		} else {
			holder.chartText.setTextColor(Color.parseColor("#dfdfdf"));
		}
	}
}
