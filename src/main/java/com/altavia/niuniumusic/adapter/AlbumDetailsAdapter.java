/*
 * Feeds a ListView with the songs of one list, one name-and-artist row per Music, reusing rows
 * through a ViewHolder. On every bind the row is compared with the application's playback state. A
 * row is highlighted only when this adapter's tag equals the current play tag and the music IDs
 * match, so the same song shown under a different list stays in normal colours. changeDate swaps
 * list and tag together and redraws.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
 * 专辑、专栏页面的歌曲列表。tag 是点击播放时所用的播放列表标签，正在播放的那首歌用皮肤颜色高亮。
 */
public class AlbumDetailsAdapter extends BaseAdapter {
	private MusicApplication app;
	private Context mContext;
	private ArrayList<Music> musics;
	/** May be null until changeDate gives the list's tag. */
	private String tag;
	private LayoutInflater inflater;
	/**
	 * Default selector colours, put back on rows that are not playing because a recycled row may
	 * still carry the highlight.
	 */
	private ColorStateList nameColor, artistColor;

	public AlbumDetailsAdapter(MusicApplication app, Context context, ArrayList<Music> musics, String tag) {
		this.app = app;
		this.mContext = context;
		this.musics = musics;
		this.tag = tag;
		this.inflater = LayoutInflater.from(context);
		nameColor = mContext.getResources().getColorStateList(R.drawable.music_list_item_name_selector);
		artistColor = mContext.getResources().getColorStateList(R.drawable.music_list_item_artist_selector);
	}

	/**
	 * 更换歌曲列表和它的播放标签
	 */
	public void changeDate(ArrayList<Music> musics, String tag) {
		this.musics = musics;
		this.tag = tag;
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
			convertView = inflater.inflate(R.layout.item_select_music, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.local_music_list_music_name);
			holder.tvArtist = (TextView) convertView.findViewById(R.id.local_music_list_music_artist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Music m = getItem(position);
		holder.tvName.setText(m.getName());
		holder.tvArtist.setText(m.getArtist());
		// 本列表正在播放的歌曲（按歌曲ID比较）用皮肤颜色显示，其余行恢复默认颜色
		Music current = app.getCurrentMusic();
		// All four checks must pass. Example: a matching ID under tag "A" while "B" is playing
		// gives default colours.
		if (tag != null && tag.equals(app.getCurrentTag()) && current != null
				&& m.getMusicId() != null && m.getMusicId().equals(current.getMusicId())) {
			// The third entry of the skin colour array is used for both the name and the artist
			// line.
			holder.tvName.setTextColor(app.getSkinColor()[2]);
			holder.tvArtist.setTextColor(app.getSkinColor()[2]);
		} else {
			holder.tvName.setTextColor(nameColor);
			holder.tvArtist.setTextColor(artistColor);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvName;
		private TextView tvArtist;
	}
}
