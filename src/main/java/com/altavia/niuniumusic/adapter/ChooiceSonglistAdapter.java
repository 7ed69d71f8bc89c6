/*
 * Lists playlists to pick from, showing name, song count and a cover. On each bind of a non-empty
 * playlist, the cover is found by asking MusicUtil.orderMusic for the playlist's songs in
 * ascending order and taking the first song's album picture. The chosen address is kept in the
 * ImageView's tag, so xUtils is only called when it changes. Empty playlists, and first songs
 * without a picture, use an empty address, which falls to the loading and failure drawable.
 */
package com.altavia.niuniumusic.adapter;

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
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.database.MusicUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 选择歌单的列表：歌单名、歌曲数，封面取歌单第一首歌的专辑图片
 */
public class ChooiceSonglistAdapter extends BaseAdapter {
	private MusicApplication app;
	private List<Playlist> playlists;
	private LayoutInflater inflater;
	private ImageOptions options;

	public ChooiceSonglistAdapter(MusicApplication app, Context context, List<Playlist> playlists) {
		this.app = app;
		this.playlists = playlists;
		this.inflater = LayoutInflater.from(context);
		// The same default cover drawable is used while loading and on failure.
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setConfig(Bitmap.Config.RGB_565)
				.setLoadingDrawableId(R.drawable.custom_default_special)
				.setFailureDrawableId(R.drawable.custom_default_special)
				.build();
	}

	public void setData(List<Playlist> playlists) {
		this.playlists = playlists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playlists.size();
	}

	@Override
	public Object getItem(int position) {
		return playlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_playlist, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.line1);
			holder.count = (TextView) convertView.findViewById(R.id.line2);
			holder.cover = (ImageView) convertView.findViewById(R.id.item_playlist_image);
			// 选择歌单时没有更多操作
			convertView.findViewById(R.id.item_playlist_remove_iv).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Playlist playlist = playlists.get(position);
		holder.name.setText(playlist.getName());
		// The Integer count is concatenated directly, for example 7 gives "7首歌曲".
		holder.count.setText(playlist.getCountAudio() + "首歌曲");
		String uri = "";
		// The null check comes first because getCountAudio is an Integer that is unboxed in the
		// comparison.
		if (playlist.getCountAudio() != null && playlist.getCountAudio() > 0) {
			// Runs on every bind of a non-empty row; only the first song of the result is used.
			ArrayList<Music> musics = MusicUtil.orderMusic(app, 4, playlist.getId() + "", "asc");
			if (musics != null && musics.size() > 0 && musics.get(0).getAlbumPicDir() != null) {
				uri = musics.get(0).getAlbumPicDir();
			}
		}
		// 地址未变化时不重复加载，没有封面时显示默认图片
		if (holder.cover.getTag() == null || !holder.cover.getTag().equals(uri)) {
			// The tag is updated before binding, so the next bind of this recycled view compares
			// against the newest address.
			holder.cover.setTag(uri);
			x.image().bind(holder.cover, uri, options);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView count;
		private ImageView cover;
	}
}
