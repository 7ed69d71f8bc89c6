/*
 * Shows charts in a grid as cells with the chart name and cover. The list from the constructor or
 * changData backs every adapter method. getView reuses cells through a holder kept in the view
 * tag, sets the text colour through setSkin from the application's background style, and reloads
 * the cover with xUtils only when its address has changed.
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
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 描述： 排行适配器
 */
public class ChoiceChartAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Must not be null, because getCount calls size() on it directly.
	 */
	ArrayList<Chart> charts;
	private MusicApplication app;
	private ImageOptions options ;

	public ChoiceChartAdapter(MusicApplication app,Context context, ArrayList<Chart> data) {
		this.app = app;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.charts = data;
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
	 * Keeps the caller's list reference and asks the grid to redraw.
	 */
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
		
		// Runs on every call so that reused cells follow the current background style.
		setSkin(viewHandler);
		viewHandler.chartText.setText(charts.get(position).getChartName());
		
		final String url = charts.get(position).getChartImage();
		if (!StringUtils.isEmpty(url)) {
			// 只在地址变化时重新加载图片
			if (viewHandler.chartImg.getTag() == null || !url.equals(viewHandler.chartImg.getTag())) {
				viewHandler.chartImg.setTag(url);
				x.image().bind(viewHandler.chartImg, url, options);
			}
		} else {
			// An empty tag makes the next non-empty address differ from it, so that address is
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
		// Style 0 gives grey text; any other value gives light grey text.
		int bgi = app.getBackgroundImageStyle();
		if (bgi == 0) {
			holder.chartText.setTextColor(Color.parseColor("#6a6a6a"));
		} else {
			holder.chartText.setTextColor(Color.parseColor("#dfdfdf"));
		}
	}
}
