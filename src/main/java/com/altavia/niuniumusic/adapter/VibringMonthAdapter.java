/*
 * Lists Music items in a ListView: each row shows the song name, a "- "-prefixed artist and a play
 * icon that opens a ListentingCrbtDialog preview of that item. Rows are recycled through a
 * ViewHolder kept in the view's tag. setData swaps the backing list and triggers a redraw.
 */
package com.altavia.niuniumusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;

import java.util.ArrayList;

public class VibringMonthAdapter extends BaseAdapter {
	MusicApplication app;
	Activity act;
	Context mContext;
	ArrayList<Music> mDatas;
	LayoutInflater mInflater;
	public VibringMonthAdapter(MusicApplication app,Activity act,Context context,ArrayList<Music> Datas){
		this.app=app;
		this.act=act;
		this.mContext=context;
		this.mDatas=Datas;
		this.mInflater=LayoutInflater.from(mContext);

	}
	/**
	 * 更新列表数据
	 * @param Datas
	 */
	public void setData(ArrayList<Music> Datas){
		// The list is stored as given, not copied, and must not be null because getCount calls
		// size on it.
		this.mDatas=Datas;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means inflating a new row and caching its three child views in the
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.now_month_vibring_item, null);
			viewHolder = new ViewHolder();
			viewHolder.musicName = (TextView) convertView
					.findViewById(R.id.now_inform_vibring_music_name);
			viewHolder.singerName = (TextView) convertView
					.findViewById(R.id.now_inform_vibring_singer_name);
			viewHolder.play_vibring_pic = (ImageView) convertView
					.findViewById(R.id.play_vibring_pic);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.musicName.setText(mDatas.get(position).getName());
		// Both texts are set on every bind so a recycled row never keeps the previous item's
		// values.
		viewHolder.singerName.setText("- "+mDatas.get(position).getArtist());
		//设置监听事件
		viewHolder.play_vibring_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//试听
				ListentingCrbtDialog listentingCrbtDialog=new ListentingCrbtDialog(act, mContext, app);
				// The item is read from the current list at click time. This call uses the
				// overload taking an extra int (5) and a null in place of the text view that the
				// library adapter passes.
				listentingCrbtDialog.showListentingCrbtDialog(mDatas.get(position),app.getSkinColor()[1],5,null);

			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView musicName;
		TextView singerName;
		ImageView play_vibring_pic;
	}
}
