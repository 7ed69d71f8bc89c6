/*
 * Shows a list of songs as name-and-artist rows, reusing rows through a ViewHolder. getItem
 * returns the Music, so a click handler can take the song at the tapped position. setData replaces
 * the list and redraws.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;

import java.util.ArrayList;

/**
 * 从另一个歌单中挑选歌曲的列表，每行显示歌名和歌手，点击一行即添加该歌曲
 */
public class SelectSonglistAdapter extends BaseAdapter {
	private ArrayList<Music> musics;
	private LayoutInflater inflater;

	public SelectSonglistAdapter(Context context, ArrayList<Music> musics) {
		this.musics = musics;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Music> musics) {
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
		ViewHolder holder;
		if (convertView == null) {
			// Uses the same row layout as AlbumDetailsAdapter but never changes the text colours,
			// so rows keep the layout's defaults.
			convertView = inflater.inflate(R.layout.item_select_music, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.local_music_list_music_name);
			holder.tvArtist = (TextView) convertView.findViewById(R.id.local_music_list_music_artist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position indexes the current list, which after setData is the new one.
		Music m = getItem(position);
		holder.tvName.setText(m.getName());
		holder.tvArtist.setText(m.getArtist());
		return convertView;
	}

	class ViewHolder {
		private TextView tvName;
		private TextView tvArtist;
	}
}
