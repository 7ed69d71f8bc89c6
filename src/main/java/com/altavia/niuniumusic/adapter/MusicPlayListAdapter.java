/*
 * Shows the play queue and keeps it in step with the app's player. The adapter works on its own
 * copy of the list and highlights the track that is playing with the album picture and a skin
 * colour; other rows show their 1-based index instead. changeData decides what the player does
 * with a new list: an empty list re-initialises it, a list missing the current track restarts
 * playback at the first entry, and otherwise the app gets the new order along with the current
 * track's position. A row's remove button deletes that entry and passes the shortened list through
 * the same changeData logic.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.utils.DataTools;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;

/**
 * Adapter类，用来绑定音乐列表.
 */
public class MusicPlayListAdapter extends BaseAdapter {
	/**
	 * A private copy, so changes to the list handed in only show after setMusics or changeData.
	 */
	private ArrayList<Music> musics;
	private LayoutInflater inflater;
	DatabaseManage musicManage;
	private MusicApplication app;
	private String tag;
	private Context mContext;
	// 最外层listView
	private ListView listView;
	private Drawable defaultDrawable;

	/**
	 * 设置播放列表
	 */
	public void setMusics(ArrayList<Music> musics) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(musics != null){
			this.musics = new ArrayList<Music>(musics);
		}else{
			this.musics = new ArrayList<Music>();
		}
	}

	/**
	 * 改变播放音乐列表
	 */
	public void changeData(ArrayList<Music> musics) {
		// Copies the list before branching; the later setMusics calls copy the same list again.
		setMusics(musics);
		// 当前音乐组标识
		tag = app.getCurrentTag();
		// 初始化播放列表
		if (musics.size() == 0) {
			setMusics(musics);
			this.notifyDataSetChanged();
			// With no tracks left, the list is redrawn empty first and then the player is
			// re-initialised for the current group tag.
			app.initPlayMusic(tag);
			// 更新播放列表
		} else if (app.getCurrentMusic() == null) {
			// 没有当前播放的音乐，只更新列表，不开始播放
			this.notifyDataSetChanged();
		} else {
			// 定位当前播放音乐在列表中的位置
			int position = app.getPositionByMusicPath(app.getCurrentMusic()
					.getMusicPath(), musics);
			// 新列表中不包含当前播放的音乐
			if (position == -1) {
				// The current track is not in the new list (position -1), so playback restarts at
				// index 0 of the new list and the view scrolls to the top.
				app.playMusic(tag, musics, 0, null, null);
				setMusics(musics);
				this.notifyDataSetChanged();
				listView.setSelection(0);
			} else {
				// 同步到全局
				app.changePlayingMusicOrder(musics, position);
				// 更新列表
				setMusics(musics);
				// The current track was found at some position. The app has been given the new
				// order and that position, so playback continues, and only the view is refreshed
				// here.
				this.notifyDataSetChanged();
			}
			DebugLog.systemOutPring("musics.count=" + musics.size());
		}
	}

	/**
	 * 初始化
	 */
	public MusicPlayListAdapter(Context context, ArrayList<Music> musics,
			ListView listView, MusicApplication app) {
		// Copied like in setMusics, but a null list is not replaced here, so the caller must pass
		// a non-null list.
		this.musics = new ArrayList<Music>(musics);
		this.app = app;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		mContext = context;
		musicManage = DatabaseManage.getInstance(mContext);
		tag = app.getCurrentTag();
		// Shown in the playing row when the app has no album picture.
		defaultDrawable = mContext.getResources().getDrawable(R.drawable.niuniu_loading);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_playlist_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.ad_list_music_name);
			holder.tvArtist = (TextView) convertView
					.findViewById(R.id.ad_list_music_artist);
			holder.tvIndex = (TextView) convertView
					.findViewById(R.id.ad_list_music_index);
			holder.itemLayout = convertView
					.findViewById(R.id.ad_music_item_layout);
			holder.removeBut = (ImageButton) convertView
					.findViewById(R.id.ad_list_music_remove_ib);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.ad_list_music_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Music m = getItem(position);
		// 皮肤变换
		if (app.getCurrentMusic() != null && app.getCurrentMusic().equals(m)) {
			// Takes the third entry of the app's skin colour array for the playing row's text.
			holder.tvName.setTextColor(app.getSkinColor()[2]);
			holder.tvArtist.setTextColor(app.getSkinColor()[2]);
			holder.itemLayout.setBackgroundColor(Color.parseColor("#22000000"));
			holder.imageView.setVisibility(View.VISIBLE);
			holder.tvIndex.setVisibility(View.INVISIBLE);

			if (app.getAlbumPic() != null) {
				holder.imageView.setImageBitmap(app.getAlbumPic());
			} else {
				holder.imageView.setImageDrawable(defaultDrawable);
			}
		} else {
			holder.imageView.setVisibility(View.INVISIBLE);
			holder.tvIndex.setVisibility(View.VISIBLE);

			holder.tvName.setTextColor(Color.rgb(250, 250, 250));
			holder.tvArtist.setTextColor(Color.rgb(170, 167, 167));
			holder.itemLayout
					.setBackgroundColor(Color.parseColor("#00000000"));
		}

		// Numbering starts at 1; the total count is also passed to DataTools.fomat along with the
		// index.
		holder.tvIndex.setText(DataTools.fomat(position + 1, getCount()));
		holder.tvName.setText(m.getName());
		holder.tvArtist.setText(m.getArtist());

		holder.removeBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the captured position from this adapter's copy, then re-syncs through
				// changeData. If the removed track was playing, it is no longer found, so playback
				// restarts at the first remaining entry.
				musics.remove(position);
				changeData(musics);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tvName;
		private TextView tvArtist;
		private TextView tvIndex;
		private View itemLayout;
		private ImageButton removeBut;
		private ImageView imageView;
	}
}
