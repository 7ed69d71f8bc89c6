/*
 * Lets the user add one song, or a batch of songs, to an existing playlist or to a new one. The
 * constructor stores its inputs; when no batch is given it wraps the single song in a one-item
 * list, so the batch field is never null. creatPopwindow builds and shows the sheet, fills it from
 * MusicUtil.getAllPlayList and wires the new-list, cancel and row handlers. Most of those paths
 * broadcast the bottom-navigation state intent and call OndeleteListener if one is set, then
 * dismiss.
 */
package com.altavia.niuniumusic.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.PopWindowAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialog;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AddListPopupWindow {
	
	private PopupWindow popupWindow;
	private Context mContext;
	private Music music;
	private AddListViewHander addListViewHander;
	private MusicApplication app;
	//要添加的歌曲，未传入时只包含当前歌曲
	private ArrayList<Music> batchMusics;
	private OndeleteListener ondeleteListener = null;
	/**
	 * onDelete may be null; every call site checks it before use.
	 */
	public AddListPopupWindow(MusicApplication app,Context context,Music music,ArrayList<Music> batchMusics,OndeleteListener onDelete){
		this.app = app;
		this.mContext = context;
		this.music = music;
		if(batchMusics != null){
			this.batchMusics = batchMusics; 
		}else{
			ArrayList<Music> musics = new ArrayList<Music>();
			musics.add(music);
			this.batchMusics = musics;
		}
		
		this.ondeleteListener = onDelete;
	}
	
	public void dismissPopwindow(){
		if(popupWindow != null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}
	public void creatPopwindow(){
		// music is required even when a batch list was supplied, because the guard rejects a null
		// song before anything is shown.
		if(mContext == null || music == null){
			DebugLog.systemOutPring("AddListPopupWindow.creatPopwindow null error");
			return;
		}
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(mContext,R.layout.popwindow_addsong_list, null);
		// A new window replaces the field on each call, so dismissPopwindow only reaches the most
		// recently created one.
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//用来实现点击屏幕自动关闭
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Focus, outside touch and a non-null background together let a tap outside or the back
		// key close the sheet; older Android releases ignore outside taps without a background.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.showAtLocation(contentView,Gravity.BOTTOM + Gravity.LEFT, 0, 0);
		//设置控件
		add2ListSetupView (contentView);
	}
	
	private void 	add2ListSetupView (View contentView) {
		addListViewHander = new AddListViewHander();
		
		contentView.findViewById(R.id.textView1).setBackgroundColor(app.getSkinColor()[1]);
		addListViewHander.listview = (ListView)contentView.findViewById(R.id.song_music_list_fragment_musicslist);
		addListViewHander.newListbtn = (LinearLayout)contentView.findViewById(R.id.popwindow_newSong_bt);
		addListViewHander.cancelBtn = (Button)contentView.findViewById(R.id.popwindow_dismiss);
		
		// Each row is {playlist name, icon resource id as text, playlist id as text}. The click
		// handler later uses index 0 for the toast and index 2 as the target playlist. With no
		// playlists the list is empty, leaving only new-list and cancel.
		ArrayList<String []> opts = new ArrayList<String []>();
		List<Playlist> playlists = MusicUtil.getAllPlayList(mContext);
		int addIcon = R.drawable.icon_5;
		for(Playlist playlist : playlists){
			opts.add(new String[]{playlist.getName(),addIcon+"",playlist.getId()+""});
		}
		
		PopWindowAdapter popWindowAdapter = new PopWindowAdapter(mContext, opts);
		addListViewHander.listview.setAdapter(popWindowAdapter);

		add2ListAddListener(music,opts,batchMusics);
	}
	
	private void add2ListAddListener(final Music music,final ArrayList<String []> opts,final ArrayList<Music> musics){
		//设置各控件的监听事件
		addListViewHander.newListbtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The batch and the listener go to the create-playlist dialog, so this path does
				// not call ondeleteMuisc itself.
				CustomDialog aad = CustomDialog.getCreatePlaylistDialog(mContext,musics,ondeleteListener)
						.create(app.getSkinColor()[1]);
				aad.show();
				showPopWindw();
				popupWindow.dismiss();
				
			}
		});
		addListViewHander.cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel still broadcasts navigationState true and calls the listener, the same as
				// a completed add.
				popupWindow.dismiss();
				showPopWindw();
				if(ondeleteListener != null)
					ondeleteListener.ondeleteMuisc();
			}
		});
		addListViewHander.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position indexes opts directly, which relies on the adapter showing rows in the
				// same order as opts.
				String itemId = opts.get(position)[2];
				if(musics == null){
					//只是添加一个
					ArrayList<Music> addmusics = new ArrayList<Music>();
					addmusics.add(music);
					boolean addmusics_return = MusicUtil.addMusic2Musiclist(mContext, addmusics, itemId);
					if (addmusics_return) {
						CustomToast.showToast(mContext, "已添加到 "+opts.get(position)[0], 3000);
					} else {
						CustomToast.showToast(mContext, "已存在"+opts.get(position)[0], 3000);
					}
				}else{
					//批量
					boolean addmusics_return;
					// A false result is reported as the song already being in that playlist.
					addmusics_return = MusicUtil.addMusic2Musiclist(mContext, musics, itemId);
					if (addmusics_return) {
						CustomToast.showToast(mContext, "添加成功 "+opts.get(position)[0], 3000);
					} else {
						CustomToast.showToast(mContext, "已存在"+opts.get(position)[0], 3000);
					}
					//弹出底部导航栏广播
					showPopWindw();
				}
				// The listener runs after the add, whichever branch was taken, and before the
				// sheet closes.
				if(ondeleteListener != null)
					ondeleteListener.ondeleteMuisc();
				popupWindow.dismiss();
			}
		});
	
	}
	
	/**
	 * Sends a broadcast with a fixed action and the navigationState extra set to true; nothing
	 * here waits for a receiver.
	 */
	private void showPopWindw() {
		Intent intent = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		intent.putExtra("navigationState", true);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Holds the three views that the listeners need, filled once in add2ListSetupView.
	 */
	private class AddListViewHander{
		private ListView listview;
		private LinearLayout newListbtn;
		private Button cancelBtn;
	}
	
	 public interface OndeleteListener{
			public void ondeleteMuisc();
		}
}
