/*
 * Shows the songs of one playlist and lets the user play, drag-reorder, multi-select, delete, add
 * to other lists, rename or remove the playlist. GetListDateThread loads the songs off the main
 * thread into musics and posts message 1 to myHandler, which pushes them into the adapter and
 * picks the list or empty layout. Batch mode has no flag of its own: it is on whenever
 * local_main_page_fragment_batch is not GONE, and each Music's isBatch flag is mirrored in
 * batchMusics. onCreateView must build views before adding listeners; EventBus is registered there
 * and unregistered in onDestroyView, while the receiver is released in onDestroy.
 */
package com.altavia.niuniumusic.fragment.local;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.SongInPlayListAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialog;
import com.altavia.niuniumusic.fragment.search.SearchNetPaperFragment;
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.receiver.AdapterInnerReceiver;
import com.altavia.niuniumusic.record.BaseEvent;
import com.altavia.niuniumusic.record.StateChangeEvent;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.SwipeBackLayout;
import com.altavia.niuniumusic.view.TouchInterceptor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 编辑歌单页(点击进入后的首页)
 */
public class EditMusicListFragment extends SwipeBackFragment implements View.OnClickListener{

	private MusicApplication app;
	private LinearLayout edit_music_tv_layout; //歌单列表布局
	private RelativeLayout edit_music_null_tv_layout, edit_music_loading_tv_layout;
	private LinearLayout local_main_page_fragment_batch;
	private RelativeLayout local_main_page_fragment_title_layout;

	private View addButton; //底部的添加按钮
	private ImageView moreBtn, seekBtn; //顶部的更多按钮和搜索按钮
	private TouchInterceptor lvMusics;
	private SongInPlayListAdapter adapter;
	private RelativeLayout local_batch_check_all_layout_unchecked, local_batch_check_all_layout_selected, local_batch_delete_layout, local_batch_add_to_layout;
	private PopViewHander popViewHander;
	private PopupWindow popupWindow;
	private Context mContext;
	private TextView local_batch_title_select_muisic_size_tv, titleTV;
	private Dialog removeSongDialog;
	private RelativeLayout removeSongDialogTitle;
	private Button positiveButton, negativeButton;
	/**
	 * Comes from the "PlayList_id" argument and falls back to 2 when that key is absent; the
	 * fragment must be created with an arguments Bundle.
	 */
	private long playListId;
	private String listName;
	private View mRootView;
	/**
	 * Backing list of the adapter; replaced wholesale by the loader thread and by musicsChangData,
	 * so the adapter is always refreshed through changeData.
	 */
	private ArrayList<Music> musics;
	/**
	 * Selected subset in batch mode, kept in step with each song's isBatch flag.
	 */
	private ArrayList<Music> batchMusics;
	/**
	 * Bound to the looper of the thread that builds the fragment; what 1 means a reload finished,
	 * so the new list reaches the adapter before visibility is chosen, while any other what only
	 * updates visibility.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what==1){
				adapter.changeData(musics, true);
				changeViewVisibility();
			}else{
				changeViewVisibility();
			}
		};
	};

	private AdapterInnerReceiver innerReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		mRootView = inflater.inflate(R.layout.edit_music_list_activity, container,false);
		mContext = getActivity();

		// getArguments() must be non-null here or this line throws.
		playListId = getArguments().getLong("PlayList_id", 2);
		listName = getArguments().getString("PlayList_name");
		this.app = (MusicApplication) getActivity().getApplication();
		// setupView must run first: it creates the adapter and finds the views that
		// setButtonColor, addListener and the receiver below all use.
		setupView();setButtonColor();
		// Starts loading before listeners are attached; results arrive later through myHandler on
		// the main thread.
		new GetListDateThread(getActivity(), playListId).start();
		addListener();
		
		innerReceiver = new AdapterInnerReceiver(adapter);
		innerReceiver.registerReceiver(mContext);
		
		EventBus.getDefault().register(this);
		return mRootView;
	};
	
	public void setupView() {
		//设置title状态栏的高度
		initTitle();
		
		// Created here so the adapter built below wraps this same instance until the first reload
		// replaces it.
		musics = new ArrayList<Music>();
		batchMusics = new ArrayList<Music>();
		addButton = mRootView.findViewById(R.id.add_music);
		lvMusics = (TouchInterceptor)  mRootView.findViewById(R.id.lvMusics);
		local_main_page_fragment_title_layout = (RelativeLayout)  mRootView.findViewById(R.id.title_menu_name_rl);
		local_batch_title_select_muisic_size_tv = (TextView)  mRootView.findViewById(R.id.title_menu_muisic_size_tv);
		titleTV = (TextView) mRootView.findViewById(R.id.title_menu_name_tv);
		// Must follow the titleTV lookup just above, since setTitle writes into that view.
		setTitle(listName);
		//顶部按钮布局
		moreBtn = (ImageView)  mRootView.findViewById(R.id.title_menu_more_ib);
		seekBtn = (ImageView)  mRootView.findViewById(R.id.title_menu_seek_ib);
		seekBtn.setVisibility(View.INVISIBLE);

		adapter = new SongInPlayListAdapter(getActivity(), getActivity(), musics, lvMusics, String.valueOf(playListId));
		lvMusics.setAdapter(adapter);

		SwipeBackLayout swipeBackLayout = (SwipeBackLayout)mRootView.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
		swipeBackLayout.setActivity(getActivity(),this);

		edit_music_null_tv_layout = (RelativeLayout)  mRootView.findViewById(R.id.edit_music_null_tv_layout);
		edit_music_tv_layout = (LinearLayout)  mRootView.findViewById(R.id.edit_music_tv_layout);
		edit_music_loading_tv_layout = (RelativeLayout)  mRootView.findViewById(R.id.edit_music_loading_tv_layout);
		local_main_page_fragment_batch = (LinearLayout)  mRootView.findViewById(R.id.local_main_page_fragment_batch);
		local_batch_check_all_layout_unchecked = (RelativeLayout)  mRootView.findViewById(R.id.local_batch_check_all_layout_unchecked);
		local_batch_check_all_layout_selected = (RelativeLayout)  mRootView.findViewById(R.id.local_batch_check_all_layout_selected);
		local_batch_delete_layout = (RelativeLayout)  mRootView.findViewById(R.id.local_batch_delete_layout);
		local_batch_add_to_layout = (RelativeLayout)  mRootView.findViewById(R.id.local_batch_add_to_layout);

	};



	/**
	 * The loading layout is hidden in both branches, so it is visible only until the first load
	 * result is handled.
	 */
	public void changeViewVisibility(){
		if(musics.size()>0){
			edit_music_tv_layout.setVisibility(View.VISIBLE);
			edit_music_null_tv_layout.setVisibility(View.GONE);
			edit_music_loading_tv_layout.setVisibility(View.GONE);
		}else{
			edit_music_null_tv_layout.setVisibility(View.VISIBLE);
			edit_music_tv_layout.setVisibility(View.GONE);
			edit_music_loading_tv_layout.setVisibility(View.GONE);
		}
	}

	public void addListener() {
		//返回键
		mRootView.findViewById(R.id.title_menu_back_ib).setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		seekBtn.setOnClickListener(this);

		//列表元素点击事件
		lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A GONE batch bar means normal mode, so a tap plays the list; otherwise the tap
				// toggles that row's selection.
				if(local_main_page_fragment_batch.getVisibility()==View.GONE){
					if (musics.size() > position) {
						// Records this playlist in history before handing the whole list and the
						// tapped index to the player.
						MusicUtil.insertHistoryLocalMusicList(mContext, Long.toString(playListId), listName);
						app.playMusic(String.valueOf(playListId), musics, position, null, null);
					}
				}else{
					if(musics.size()>position){
						batchMusic(position);
					}
				}
			}
		});
		lvMusics.setDropListener(new TouchInterceptor.DropListener() {
			public void drop(int srcPosition, int dstPosition) {

				Music item = adapter.getItem(srcPosition);//获取被拖item
				// ArrayList.equals compares elements in order, so this branch runs when the shown
				// list matches the playing queue song for song.
				if(musics.equals(app.getPlayList())){
					/*
					 *当前显示的列表就是播放列表时，拖动后还要更新正在播放歌曲的位置
					 */
					DebugLog.systemOutPring("拖动了");
					// The moved item is removed and reinserted; a drop at or past the end is
					// decremented because removal shrank the list, e.g. size 5, drop at 5 → insert
					// at 4, the new last slot.
					if(dstPosition<musics.size()&&musics.size()>0){
						musics.remove(item);musics.add(dstPosition, item);
					}else{
						musics.remove(item);dstPosition--;musics.add(dstPosition, item);//拖到列表末尾
					}
					MusicUtil.orderMusic(mContext, musics, String.valueOf(playListId));//当前显示的列表和播放列表一致时，改变顺序
					// Keeps the playing index on the same song: dragging the playing song moves it
					// to dst; e.g. current 3, drag 1→5 shifts songs up so it lands at 2, drag 5→1
					// shifts them down so it lands at 4; otherwise it stays put.
					if (srcPosition == app.getCurrentIndex()) {
						app.changePlayingMusicOrder(musics, dstPosition);
					}else if(dstPosition==app.getCurrentIndex() && srcPosition<app.getCurrentIndex()){
						app.changePlayingMusicOrder(musics, (app.getCurrentIndex()-1));
					}else if(dstPosition==app.getCurrentIndex() && srcPosition>app.getCurrentIndex()){
						app.changePlayingMusicOrder(musics, (app.getCurrentIndex()+1));
					}else if(srcPosition<app.getCurrentIndex() && app.getCurrentIndex()<dstPosition){
						app.changePlayingMusicOrder(musics, (app.getCurrentIndex()-1));
					}else if(srcPosition>app.getCurrentIndex() && app.getCurrentIndex()>dstPosition){
						app.changePlayingMusicOrder(musics, (app.getCurrentIndex()+1));
					}else{
						app.changePlayingMusicOrder(musics, app.getCurrentIndex());
					}
				}else{
					DebugLog.systemOutPring("拖动了");
					if(dstPosition<musics.size()&&musics.size()>0){
						musics.remove(item);musics.add(dstPosition, item);
					}else{
						// Same end-of-list clamp as above, but the player is not told because this
						// list is not the queue.
						musics.remove(item);musics.add(dstPosition-1, item);//拖到列表末尾
					}
					MusicUtil.orderMusic(mContext, musics, String.valueOf(playListId));
				}
				adapter.changeData(musics, false);
			}
		});
		//添加歌曲
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAllListView();
			}
		});
		//全选
		local_batch_check_all_layout_unchecked.setOnClickListener(this);
		local_batch_check_all_layout_selected.setOnClickListener(this);
		//批量删除
		local_batch_delete_layout.setOnClickListener(this);
		//批量添加到
		local_batch_add_to_layout.setOnClickListener(this); 

	}

	/**
	 * Sets isBatch on every song in place and returns the same list, so callers see the change on
	 * musics itself.
	 */
	private ArrayList<Music> batchState(Boolean state,ArrayList<Music> musics){
		if(state){
			for (Music music : musics) {
				music.isBatch = true;
			}
			return musics;
		}else{
			for (Music music : musics) {
				music.isBatch = false;
			}
			return musics;
		}
	}

	/**
	 * Rebuilds batchMusics from the flags, so after select-all it holds every song and after
	 * clearing it is empty.
	 */
	private void musicsChangData(ArrayList<Music> tempMusics){
		if(batchMusics!=null){
			batchMusics.clear();
		}
		for (Music music : tempMusics) {
			if(music.isBatch()){
				batchMusics.add(music);
			}
		}
		musics = tempMusics;
		adapter.changeData(musics, false);
	}

	/**
	 * Toggles one row and shows the "all selected" button only when every song is selected, e.g. 3
	 * songs with 3 selected → selected layout, 2 of 3 → unchecked layout.
	 */
	private void batchMusic(int position){
		Music m = musics.get(position);
		if(m.isBatch){
			batchMusics.remove(m);
		}else{
			batchMusics.add(m);
		}
		m.isBatch = !m.isBatch;
		adapter.changeData(musics, false);
		int batchMusicsSize = batchMusics.size();
		if(musics.size()!=batchMusicsSize){
			local_batch_check_all_layout_selected.setVisibility(View.GONE);
			local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
		}else{
			local_batch_check_all_layout_unchecked.setVisibility(View.GONE);
			local_batch_check_all_layout_selected.setVisibility(View.VISIBLE);
		}
		local_batch_title_select_muisic_size_tv.setText(batchMusics.size()+"");
	}


	/**
	 * Broadcasts navigationState false so the bottom play bar hides.
	 */
	private void cancelShowPopWindw(){
		//取消播放页面播放条的显示
		Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		broast.putExtra("navigationState", false);
		mContext.sendBroadcast(broast);
	}
	

	public void onDestroyView() {
		super.onDestroyView();
		// Restores the navigation bar and undoes the EventBus registration made in onCreateView.
		this.app.controlNavigation(true);
		EventBus.getDefault().unregister(this);
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreateView.
		innerReceiver.unregisterReceiver(mContext);
	}
	
	/**
	 * Single dispatcher for the title bar, batch bar, popup rows and remove-dialog buttons, told
	 * apart by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.local_batch_check_all_layout_unchecked:
				musicsChangData(batchState(true, musics));
				local_batch_title_select_muisic_size_tv.setText(""+batchMusics.size()); 
				local_batch_check_all_layout_unchecked.setVisibility(View.GONE); 
				local_batch_check_all_layout_selected.setVisibility(View.VISIBLE);
				break;
	
			case R.id.local_batch_check_all_layout_selected:
				musicsChangData(batchState(false, musics));
				local_batch_title_select_muisic_size_tv.setText("0");
				local_batch_check_all_layout_selected.setVisibility(View.GONE);
				local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
				break;
				
			case R.id.local_batch_add_to_layout:
				if(batchMusics.size()!=0){
					Music music = new Music();
					// Copied because closeBatch below clears batchMusics through musicsChangData,
					// which would otherwise empty the popup's list.
					ArrayList<Music> temp = new ArrayList<Music>(batchMusics);
					AddListPopupWindow addListPopupWindow = new AddListPopupWindow(app, mContext, music, temp, new AddListPopupWindow.OndeleteListener() {
						public void ondeleteMuisc() {}
					});
					addListPopupWindow.creatPopwindow();
					cancelShowPopWindw();
					closeBatch();
				}else{
					CustomToast.showToast( mContext,"请先选择要添加的歌曲",3000);
				}
				break;
			case R.id.local_batch_delete_layout:
				if(batchMusics.size()!=0){
					DatabaseManage musicManage = DatabaseManage.getInstance(getActivity());
					// Deletes the selected rows from this playlist's table, then reloads from the
					// database; closeBatch runs at once, before the reload lands.
					musicManage.deleteAudioFromTable(String.valueOf(playListId), batchMusics);
					new GetListDateThread(getActivity(), playListId).start();
					closeBatch();
				}else{
					CustomToast.showToast( mContext,"请先选择移除歌单的歌曲",3000);
				}
				break;
			case R.id.title_pop_batchSet:
				popupWindow.dismiss();
					batchMusic();
				break;
			case R.id.title_pop_addSongMusic:
				popupWindow.dismiss();
				showAllListView();
				break;
			case R.id.title_pop_songSetName:
				// The rename dialog is tinted with skin color index 1, like the rest of this
				// screen.
				CustomDialog customDialog = CustomDialog.getUpatePlaylistDialog(getActivity(), playListId, listName, this).create(getApp().getSkinColor()[1]);
				popupWindow.dismiss();
				customDialog.show();
				break;
			case R.id.title_pop_removeSong:				
				removeDialogShow();				
				break;

			case R.id.remove_song_dialog_negativeButton:
				removeSongDialog.dismiss();
				break;
			case R.id.remove_song_dialog_positiveButton:				
				removePlayList();
				break;
			case R.id.title_menu_back_ib://点击了返回按钮
				// Goes through the overridden finish, so the first back press only leaves batch
				// mode.
				this.finish(getActivity(),true);
				break;
			case R.id.title_menu_more_ib://点击了更多
				showPopupWindow(moreBtn);
				break;
			case R.id.title_menu_seek_ib://点击了搜索
				// Search opens in the internet_main_framelayout container.
				getApp().showFragment(getActivity(), new SearchNetPaperFragment(), R.id.internet_main_framelayout);
				break;
			default:
				break;
		}
	}
	/**
	 * Fully leaves batch mode: hides the bar, restores the title, clears every selection flag and
	 * batchMusics, resets the check-all button and shows the bottom play bar again.
	 */
	private void closeBatch(){
		local_main_page_fragment_batch.setVisibility(View.GONE);
		initTitleBatch(false);
		musicsChangData(batchState(false, musics));;
		local_batch_check_all_layout_selected.setVisibility(View.GONE);
		local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
		//设置显示播放列表
		Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		broast.putExtra("navigationState", true);
		mContext.sendBroadcast(broast);
	}
	/**
	 * 啧啧  布局样式很严格
	 * @param state 是否进入批量选择模式
	 */
	private void initTitleBatch(Boolean state){
		// The title layout is anchored right of the back button only in batch mode, where it shows
		// "选择歌曲" and the selected count.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) local_main_page_fragment_title_layout.getLayoutParams();
		if(state){
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_menu_back_ib);
			titleTV.setText("选择歌曲");
			local_batch_title_select_muisic_size_tv.setVisibility(View.VISIBLE);
		}else{
			titleTV.setText(listName);
			((TextView)mRootView.findViewById(R.id.title_menu_name_tv)).setText(listName);
			layoutParams.addRule(RelativeLayout.RIGHT_OF);
			local_batch_title_select_muisic_size_tv.setText("0");
			local_batch_title_select_muisic_size_tv.setVisibility(View.GONE);
		}
	}
	/**
	 * 切换批量操作模式
	 */
	private void batchMusic() {
		//发送消息切换底部播放条显示
		Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		// Entering batch mode hides the bottom bar; leaving also runs closeBatch, which clears all
		// selections and broadcasts again.
		if (local_main_page_fragment_batch.getVisibility() ==View.GONE) {
			broast.putExtra("navigationState", false);
			initTitleBatch(true);
			local_main_page_fragment_batch.setVisibility(View.VISIBLE);
		} else {
			broast.putExtra("navigationState", true);
			initTitleBatch(false);
			local_main_page_fragment_batch.setVisibility(View.GONE);
			closeBatch();
		}
		mContext.sendBroadcast(broast);
	}

	//跳转到列表中
	private void showAllListView() {
		AddMusicToSonglist addMusicToSonglist = new AddMusicToSonglist();
		Bundle bundle = new Bundle();
		// The playlist id is passed as a string, not a long.
		bundle.putString("playlistId", playListId + "");
		bundle.putString("playlistName", listName);
		addMusicToSonglist.setArguments(bundle);
		getApp().showFragment(getActivity(), addMusicToSonglist, R.id.internet_main_framelayout);
	}

	/**
	 * Deletes the playlist, then removes this fragment with a slide-out animation;
	 * commitAllowingStateLoss lets the commit go ahead even after the activity saved its state.
	 */
	private void removePlayList() {
		removeSongDialog.dismiss();
		MusicUtil.removePlaylist(mContext, String.valueOf(playListId));
		getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.base_slide_remain, R.anim.base_slide_right_out).remove(this).commitAllowingStateLoss();
	}

	/**
	 * Builds a fresh dialog on each call, tinted with skin color index 1; both buttons route back
	 * into onClick.
	 */
	private void removeDialogShow() {
		popupWindow.dismiss();
		removeSongDialog = new Dialog(mContext, R.style.MyDialog);
		removeSongDialog.setContentView(R.layout.remove_song_dialog_layout);
		removeSongDialogTitle = (RelativeLayout) removeSongDialog.findViewById(R.id.dialog_title);
		positiveButton = (Button) removeSongDialog
				.findViewById(R.id.remove_song_dialog_positiveButton);
		negativeButton = (Button) removeSongDialog
				.findViewById(R.id.remove_song_dialog_negativeButton);
		removeSongDialogTitle.setBackgroundColor(getApp().getSkinColor()[1]);
		positiveButton.setBackgroundColor(getApp().getSkinColor()[1]);
		negativeButton.setTextColor(getApp().getSkinColor()[1]);

		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		removeSongDialog.setCanceledOnTouchOutside(true);
		removeSongDialog.show();
	}

	private void showPopupWindow(View btView) {
		// 一个自定义的布局，作为显示的内容  
		View view = View.inflate(mContext, R.layout.playlist_more_popwindow_1, null);
		// measure(0, 0) measures unconstrained, so the popup's width is known before it is shown;
		// -2 below is WRAP_CONTENT.
		view.measure(0, 0);
		popupWindow = new PopupWindow(view, -2, -2);
		popupWindow.setFocusable(true); //设置PopupWindow可获得焦点  
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);  
		popupWindow.setOutsideTouchable(true); //设置PopupWindow可触摸补充  
		popupWindow.setBackgroundDrawable(new ColorDrawable(0)); //要为popWindow设置一个背景才有效  

		//设置popupWindow显示的位置，参照对象，x轴的偏移量，y轴的偏移量  
		int popWidth = view.getMeasuredWidth();
		// x offset traced: popup 300 px wide, button 100 px → -300 + 50 + 99 = -151, shifting the
		// popup left of the button.
		popupWindow.showAsDropDown(btView, -popWidth+btView.getWidth()/2+99, 0);

		setlistening4PopWindow(view);
		// A new PopViewHander is made for each popup, so listeners bind to the rows of the popup
		// just shown.
		moreBtnSetupView(view);
		moreBtnAddListener();
	}

	private void setlistening4PopWindow(View view) {


	}

	/**
	 * Holds the four rows of the "more" popup so moreBtnAddListener can attach this fragment as
	 * their click listener.
	 */
	private class PopViewHander {
		private LinearLayout btnBatchSet;
		private LinearLayout btnAddSongMusic;
		private LinearLayout btnSongSetName;
		private LinearLayout btnRemoveSong;
	}
	private void moreBtnSetupView(View popView) {
		popViewHander = new PopViewHander();
		popViewHander.btnBatchSet = (LinearLayout) popView.findViewById(R.id.title_pop_batchSet);
		popViewHander.btnSongSetName = (LinearLayout) popView.findViewById(R.id.title_pop_songSetName);
		popViewHander.btnAddSongMusic = (LinearLayout) popView.findViewById(R.id.title_pop_addSongMusic);

		popViewHander.btnRemoveSong = (LinearLayout) popView.findViewById(R.id.title_pop_removeSong);
	}

	private void moreBtnAddListener() {
		popViewHander.btnBatchSet.setOnClickListener(this);
		popViewHander.btnSongSetName.setOnClickListener(this);
		popViewHander.btnRemoveSong.setOnClickListener(this);
		popViewHander.btnAddSongMusic.setOnClickListener(this);
	}


	/**
	 * Stores the title even when null; with titleTV found, a null name shows the "默认歌单" fallback
	 * text.
	 */
	public void setTitle(String title) {
		listName = title;
		if (listName != null && titleTV != null) {
			titleTV.setText(listName);
		}else{
			titleTV.setText("默认歌单");
		}
	}
	/**
	 * EventBus calls onEventMainThread methods on the main thread; 2001 and 2002 redraw the
	 * current rows, while 1003 reloads the list from the database.
	 */
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			switch (event.what) {
				case 2001:
					adapter.notifyDataSetChanged();
					break;
				case 2002:
					adapter.notifyDataSetChanged();
					break;
				case 1003:
					new GetListDateThread(getActivity(), playListId).start();
					break;
			}
		}
		
	}
	
	/**
	 * A StateChangeEvent with action 0x000d closes batch mode if it is open; every other action is
	 * ignored.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event instanceof StateChangeEvent) {
			int action = ((StateChangeEvent) event).getAction();
			switch (action) {
				case 0x000d:
					if (getBatchVisibility()) {
						batchMusic();
					}
					break;
			}
		}
	}
	/**
	 * 获取本地管理页面的Batch容器是否显示
	 * @return Batch容器是否显示
	 */
	public boolean getBatchVisibility(){
		return local_main_page_fragment_batch.getVisibility()!=View.GONE;
	}

	/**
	 * Queries the playlist off the main thread, assigns the outer musics field, then signals
	 * myHandler with what 1 so the adapter is updated on the handler's thread.
	 */
	class GetListDateThread extends Thread {

		private long playListId;

		public GetListDateThread(Context th_context, long playListId) {
			this.playListId = playListId;
		}

		public void run() {
			super.run();
			musics = MusicUtil.orderMusic(app, 4, String.valueOf(playListId), "asc");
			musics = musics;
			myHandler.sendEmptyMessage(1);
		}
	}

	
	@Override
	public void finish(FragmentActivity mFragmentActivity, boolean isAnim) {
		// Back while in batch mode only leaves batch mode; the fragment finishes on the next back
		// press.
		if (getBatchVisibility()) {
			closeBatch();
			
		}else{
			super.finish(mFragmentActivity,isAnim);
		}
	}
	
	@Override
	public int selecteType() {
		return 0;
	}
	@Override
	public void setButtonColor() {
		// Index 1 of the skin colors is the main tint used across the screen; the add button's
		// selector is built from indexes 1 and 0.
		int[] colors = getApp().getSkinColor();
		mRootView.findViewById(R.id.add_music).setBackgroundDrawable(
        		SelectorUtil.newSelector(colors[1], colors[0], 0, 0));
	}

	@Override
	public void initTitle() {
		// Called first in setupView, so the title bar gets its immersive padding and skin tint
		// before the other views are wired.
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		SkinUtil.initTitleSkin(this, mRootView,getApp().getSkinColor()[1]);
	}


}
