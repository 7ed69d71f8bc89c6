/*
 * Lists singer groups by name with alternating row backgrounds. The group list is held by
 * reference. changData swaps in a new list, and addData appends to the current one, so the list
 * object the caller passed in grows too. Both refresh the rows afterwards.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.SingerGroup;

import java.util.ArrayList;

public class SingerGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<SingerGroup> groups;
	private Context mContext;

	private MusicApplication app;

	private ListView listView;
	private FragmentActivity activity;

	public ArrayList<SingerGroup> getGroups() {
		return groups;
	}

	/**
	 * Replaces the held list with the caller's object, without copying it.
	 */
	public void changData(ArrayList<SingerGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the held list, so a non-null list must already be in place; the caller's original
	 * list object grows as well.
	 */
	public void addData(ArrayList<SingerGroup> groups) {
		this.groups.addAll(groups);
		notifyDataSetChanged();
	}

	public SingerGroupAdapter(MusicApplication app, FragmentActivity activity, Context context, ArrayList<SingerGroup> groups, ListView listView) {
		this.app = app;
		mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.listView = listView;
		// Measures the list once with both measure specs set to 0, meaning unspecified, before any
		// data is bound.
		this.listView.measure(0, 0);
		this.groups = groups;
		this.activity = activity;
	}

	@Override
	public int getCount() {

		return groups.size();
	}

	@Override
	public Object getItem(int position) {

		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled, and the holder stored as the view's tag saves repeated findViewById
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_singer_group, null);
			holder.viewLL = convertView.findViewById(R.id.item_singer_group_ll);
			holder.textView = (TextView) convertView.findViewById(R.id.item_singer_group_name);
			holder.lineView = (TextView) convertView.findViewById(R.id.item_singer_group_line);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		SingerGroup singerGroup = groups.get(position);
		// Odd positions get background_02 and hide the divider; even positions get background_01
		// and show it. For example, position 3 is odd and position 4 is even. Both branches set
		// both the background and the divider, so a recycled row never keeps the previous row's
		// look.
		if (position % 2 == 1) {
			holder.viewLL.setBackgroundResource(R.drawable.background_02);
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.viewLL.setBackgroundResource(R.drawable.background_01);
			holder.lineView.setVisibility(View.VISIBLE);
		}
		holder.textView.setText(singerGroup.getName());

		return convertView;
	}

	class ViewHolder {
		private TextView textView;
		private View viewLL;
		private TextView lineView;
	}

}
