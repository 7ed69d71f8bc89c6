/*
 * Shows the chapters of an audiobook as a grid of labels, one Music name per cell. changeData
 * replaces the list and redraws.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;

import java.util.ArrayList;

/**
 * 听书的章节网格，每格显示一个章节（Music）的名字
 */
public class ListenerBookItemAdapter extends BaseAdapter {
	private ArrayList<Music> musics;
	private LayoutInflater inflater;

	/**
	 * The application argument is accepted but not stored.
	 */
	public ListenerBookItemAdapter(MusicApplication app, Context context, ArrayList<Music> musics) {
		this.musics = musics;
		this.inflater = LayoutInflater.from(context);
	}

	public void changeData(ArrayList<Music> musics) {
		this.musics = musics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Music getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_label_item, null);
		}
		// There is no ViewHolder, so the text view is looked up again on every bind, including for
		// recycled cells.
		TextView tv = (TextView) convertView.findViewById(R.id.item_label_item_text);
		tv.setText(getItem(position).getName());
		return convertView;
	}
}
