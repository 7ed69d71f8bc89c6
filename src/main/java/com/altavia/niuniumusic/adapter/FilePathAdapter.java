/*
 * Shows a list of File objects as popup-style rows, each with only the file's name. getItem
 * returns the File, so a click handler can take the entry at the tapped position.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择下载目录时的文件夹列表，每行显示一个子目录的名字
 */
public class FilePathAdapter extends BaseAdapter {
	private ArrayList<File> files;
	private LayoutInflater inflater;

	/**
	 * Only the list and an inflater are kept.
	 */
	public FilePathAdapter(Context context, ArrayList<File> files, ListView listView) {
		this.files = files;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public File getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popwindow_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.popwindow_opt_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getName drops the parent path: for example, a directory at /sdcard/Music shows as
		// "Music", and a filesystem root shows an empty name.
		holder.name.setText(getItem(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView name;
	}
}
