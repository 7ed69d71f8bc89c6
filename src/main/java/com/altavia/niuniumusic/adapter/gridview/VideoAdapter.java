/*
 * Fills a grid of videos, each cell a cover image and a name, from a list that changData can
 * replace. getView reuses cells through the ViewHandler tag and recolours the name on every call
 * from the application's current background style. It then loads the cover through xUtils with
 * options that show the default video drawable while loading and on failure.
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
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VideoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Package-private; changData replaces it whole rather than copying into it.
	 */
	ArrayList<Video> videos;
	private MusicApplication app;

	private ImageOptions options;

	public VideoAdapter(MusicApplication app, Context context,
			ArrayList<Video> videos) {
		super();
		this.app = app;
		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
		this.videos = videos;

		// Built once and shared by every cell, so all covers use the same placeholder, cropping
		// and RGB_565 decoding.
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setUseMemCache(true)
				.setConfig(Bitmap.Config.RGB_565)
				.setFadeIn(true)
				.setLoadingDrawableId(R.drawable.custom_default_video)
				.setFailureDrawableId(R.drawable.custom_default_video).build();
	}

	public void changData(ArrayList<Video> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Video getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler viewHandler = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nns_video_item, null);
			viewHandler = new ViewHandler();

			viewHandler.videoImg = (ImageView) convertView
					.findViewById(R.id.video_img);
			viewHandler.videoName = (TextView) convertView
					.findViewById(R.id.video_name);

			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		// The style is read from the application on every bind, so a skin change takes effect the
		// next time rows are redrawn, with no need to rebuild the adapter.
		setSkin(viewHandler);
		viewHandler.videoName.setText(videos.get(position).getVideoName());

		// A non-empty url is stored as the tag and bound. An empty or missing url sets the tag to
		// "" and binds an empty url, so a recycled cell does not keep the previous cover's url as
		// its tag.
		String url = videos.get(position).getVideoImageUrl();
		if (!StringUtils.isEmpty(url)) {
			boolean isBound = (viewHandler.videoImg.getTag() != null & viewHandler.videoImg
					.equals(url));
			if (!isBound) {
				viewHandler.videoImg.setTag(url);
				x.image().bind(viewHandler.videoImg, url, options);
			}
		} else {
			viewHandler.videoImg.setTag("");
			x.image().bind(viewHandler.videoImg, "", options);
		}

		return convertView;
	}

	/**
	 * Style 0 gets one text colour and any other style a second one; only the name is restyled.
	 */
	private void setSkin(ViewHandler holder) {
		int style = this.app.getBackgroundImageStyle();
		if (style == 0) {
			holder.videoName.setTextColor(Color.parseColor("#6a6a6a"));
		} else {
			holder.videoName.setTextColor(Color.parseColor("#dfdfdf"));
		}
	}

	/**
	 * Holds the two looked-up views for one inflated cell, kept as that cell's tag.
	 */
	class ViewHandler {
		ImageView videoImg;
		TextView videoName;
	}
}
