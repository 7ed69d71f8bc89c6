/*
 * Shows each skin, an int array of three colours, as one row of three colour swatches. The row
 * whose array equals MusicApplication's current skin colour gets a check mark. Arrays.equals
 * compares element by element, so a skin matches even when it is a different array instance.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 主题颜色列表：每行显示一套皮肤的三个颜色，与当前皮肤颜色相同的一行打勾
 */
public class ColorAdapter extends BaseAdapter {
	private ArrayList<int[]> skins;
	private MusicApplication app;
	private LayoutInflater inflater;

	public ColorAdapter(Context context, ArrayList<int[]> skins, ListView listView, MusicApplication app) {
		this.skins = skins;
		this.app = app;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return skins.size();
	}

	@Override
	public int[] getItem(int position) {
		return skins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_color, null);
			holder = new ViewHolder();
			holder.dark = convertView.findViewById(R.id.color_item_dark);
			holder.main = convertView.findViewById(R.id.color_item_main);
			holder.light = convertView.findViewById(R.id.color_item_light);
			holder.selected = (ImageView) convertView.findViewById(R.id.color_item_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int[] skin = getItem(position);
		// Entries 0, 1 and 2 are drawn as dark, main and light, so every skin needs at least three
		// colours.
		holder.dark.setBackgroundColor(skin[0]);
		holder.main.setBackgroundColor(skin[1]);
		holder.light.setBackgroundColor(skin[2]);
		// 拖动色相、明暗条改过的颜色不在列表中，这时没有一行打勾
		if (Arrays.equals(skin, app.getSkinColor())) {
			holder.selected.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space, so the swatches line up across
			// all rows.
			holder.selected.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		View dark;
		View main;
		View light;
		ImageView selected;
	}
}
