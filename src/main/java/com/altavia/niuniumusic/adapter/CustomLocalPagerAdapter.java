/*
 * Turns a map from group name to songs into list rows. setGroups copies the map's key set into a
 * list, and getItem and getView look groups up by that list's index. A row shows the key, the
 * number of songs and the first song's album picture, loaded through xUtils only when the address
 * changes. The map should be replaced through changeData, so the key list and the map always
 * change together.
 */
package com.altavia.niuniumusic.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 本地歌曲按歌手或专辑分组的列表。每行是一组：组名（Map 的键）、歌曲数和第一首歌的专辑图片；
 * getItem 返回组名，行的顺序就是 Map 的遍历顺序。
 */
public class CustomLocalPagerAdapter extends BaseAdapter {
	private Map<String, ArrayList<Music>> groups;
	private ArrayList<String> keys;
	private LayoutInflater inflater;
	private ImageOptions options;

	public CustomLocalPagerAdapter(FragmentActivity activity, Map<String, ArrayList<Music>> groups, MusicApplication app) {
		this.inflater = LayoutInflater.from(activity);
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setConfig(Bitmap.Config.RGB_565)
				.setLoadingDrawableId(R.drawable.custom_pic_default_music)
				.setFailureDrawableId(R.drawable.custom_pic_default_music)
				.build();
		setGroups(groups);
	}

	/**
	 * The key list is a snapshot; if the map is later changed in place, keys and groups no longer
	 * match.
	 */
	private void setGroups(Map<String, ArrayList<Music>> groups) {
		this.groups = groups;
		this.keys = new ArrayList<String>(groups.keySet());
	}

	public void changeData(Map<String, ArrayList<Music>> groups) {
		setGroups(groups);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public String getItem(int position) {
		return keys.get(position);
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
			// 分组行没有更多操作，点击整行进入该组的歌曲列表
			convertView.findViewById(R.id.item_playlist_remove_iv).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String key = getItem(position);
		// The key came from the same map at setGroups time, so this finds a list as long as the
		// map was not changed since.
		ArrayList<Music> musics = groups.get(key);
		holder.name.setText(key);
		// For example, a group of 12 songs shows "12首歌曲".
		holder.count.setText(musics.size() + "首歌曲");
		String uri = "";
		// An empty group, or a first song without a picture, leaves the address empty and the
		// default music picture shows.
		if (musics.size() > 0 && musics.get(0).getAlbumPicDir() != null) {
			uri = musics.get(0).getAlbumPicDir();
		}
		// 地址未变化时不重复加载，没有图片时显示默认图片
		if (holder.cover.getTag() == null || !holder.cover.getTag().equals(uri)) {
			// Setting the tag before binding lets the next bind of this recycled view skip an
			// unchanged address.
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
