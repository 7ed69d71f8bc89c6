/*
 * Fills chart rows, each with a cover and up to the chart's first three songs and singers, and
 * plays the whole chart when the cover is tapped. getView reuses rows through a holder kept in the
 * view tag. It recolors each row with setSkin, clears the song lines, and then refills them from
 * the chart's Music list. The shared MusicApplication supplies both the colour style and playback,
 * and covers load through xUtils with the options built in the constructor.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 描述： 排行适配器
 */
public class ChartAdapter extends BaseAdapter {

	private Context myContext;
	private LayoutInflater inflater;
	private ArrayList<Chart> charts;
	private ListView listView;
	private MusicApplication app;
	
	public ChartAdapter(Context context, ArrayList<Chart> data1, ListView listView, MusicApplication app) {
		myContext = context;
		charts = data1;
		inflater = LayoutInflater.from(myContext);
		this.listView = listView;
		this.app = app;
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
	 * Declared after the constructor but still usable there: field initializers run before the
	 * constructor body, so this null is replaced by the built options, not the other way round.
	 */
	private ImageOptions options = null;
	
	public void changData(ArrayList<Chart> data) {
		this.charts = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return charts.size();
	}

	@Override
	public Object getItem(int position) {
		return charts.get(position);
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
			convertView = inflater.inflate(R.layout.item_chart, null);
			holder.textView2 = (TextView) convertView.findViewById(R.id.network_music_bang_ranking_one_tv);
			holder.textView3 = (TextView) convertView.findViewById(R.id.network_music_bang_ranking_two_tv);
			holder.textView4 = (TextView) convertView.findViewById(R.id.network_music_bang_ranking_three_tv);
			
			holder.singer1 = (TextView) convertView.findViewById(R.id.network_singer_bang_ranking_one_tv);
			holder.singer2 = (TextView) convertView.findViewById(R.id.network_singer_bang_ranking_two_tv);
			holder.singer3 = (TextView) convertView.findViewById(R.id.network_singer_bang_ranking_three_tv);
			
			holder.view_top = convertView.findViewById(R.id.view_top);
			holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_chart_imgview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Applied on every call, not only when a row is inflated, so a reused row follows a style
		// change made since it was built.
		setSkin(holder);
		
		TextView[] tv = new TextView[] { holder.textView2, holder.textView3, holder.textView4 };
		TextView[] singers = new TextView[] { holder.singer1, holder.singer2, holder.singer3 };
		// Cleared first because a reused row still shows the previous chart's songs. Any line not
		// refilled below stays blank.
		for (int i = 0; i < tv.length; i++) {
			tv[i].setText("");
			singers[i].setText("");
		}
		final String url = charts.get(position).getChartImage();
		
		if (charts.get(position).getMusics() != null) {
			ArrayList<Music> musics = charts.get(position).getMusics();
			// At most three songs are shown. A chart with 2 songs gives num 2 and leaves the third
			// line empty, and one with 10 songs gives 3.
			int num = 3;
			if (num > musics.size()) {
				num = musics.size();
			}
			for (int i = 0; i < num; i++) {
				// A null song, or one with a null name, leaves its own line blank without moving
				// later songs up. For example, a null second song gives lines "1." and "3." only.
				if (musics.get(i) != null) {
					if (musics.get(i).getName() != null) {
						// The rank shown is i + 1, so i 0 with name "X" shows "1. X" and its
						// singer line shows "- " plus the singer name.
						tv[i].setText((i + 1) + ". " + musics.get(i).getName());
						singers[i].setText("- " + musics.get(i).getSingerName());
					}
				}
			}
		}
		
		if (!StringUtils.isEmpty(url)) {
			holder.imageView.setTag(url);
			x.image().bind(holder.imageView, url, options);
		} else {
			// With no address, the tag is cleared and the default cover is set directly, without
			// going through xUtils.
			holder.imageView.setTag(null);
			holder.imageView.setImageResource(R.drawable.custom_default_special);
		}
		final int index = position;
		// Each call installs a new listener on the image, so a reused row plays the chart it now
		// shows. index is a final copy that the inner class can capture.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A chart without a song list ignores the tap. Otherwise its release id and whole
				// song list are handed to app.playMusic.
				if (charts.get(index).getMusics() != null) {
					app.playMusic(charts.get(index).getReleaseId(),
							charts.get(index).getMusics(), 0, null, null);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		private TextView textView2, textView3, textView4, textView1;
		private TextView singer1, singer2, singer3;
		private View view_top;
		private ImageView imageView;
		private RelativeLayout content_layout;
	}
	
	/**
	 * 描述： 设置皮肤
	 */
	private void setSkin(ViewHolder holder) {
		// Style 0 gives dark text on a white content area with a light top strip. Any other value
		// gives light text, a fully transparent top strip and a translucent black content
		// background.
		int bgi = app.getBackgroundImageStyle();
		if (bgi == 0) {
			holder.textView2.setTextColor(Color.parseColor("#333333"));
			holder.textView3.setTextColor(Color.parseColor("#333333"));
			holder.textView4.setTextColor(Color.parseColor("#333333"));
			
			holder.singer1.setTextColor(Color.parseColor("#999999"));
			holder.singer2.setTextColor(Color.parseColor("#999999"));
			holder.singer3.setTextColor(Color.parseColor("#999999"));
			
			holder.view_top.setBackgroundColor(Color.parseColor("#f6f6f7"));
			
			holder.content_layout.setBackgroundColor((Color.parseColor("#ffffff")));
		} else {
			holder.textView2.setTextColor(Color.parseColor("#ffffff"));
			holder.textView3.setTextColor(Color.parseColor("#ffffff"));
			holder.textView4.setTextColor(Color.parseColor("#ffffff"));
			
			holder.singer1.setTextColor(Color.parseColor("#dfdfdf"));
			holder.singer2.setTextColor(Color.parseColor("#dfdfdf"));
			holder.singer3.setTextColor(Color.parseColor("#dfdfdf"));
			
			holder.view_top.setBackgroundColor(Color.parseColor("#00000000"));
			holder.content_layout.setBackgroundColor((Color.parseColor("#2E000000")));
		}
	}

}
