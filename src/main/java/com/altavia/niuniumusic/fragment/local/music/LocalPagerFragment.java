/*
 * Hosts the local-music screen: a three-page pager (songs, artists, albums) with a tab indicator,
 * a "more" popup, and a batch mode for selecting songs. update() reads the saved sort mode and
 * loads songs from DatabaseManage on a background task. Every load, whether from update() or a
 * sort choice, feeds the same song list to all three child fragments, so the artist and album tabs
 * are grouped from the song tab's data. Batch mode has no flag of its own: it is on when the
 * navigation bar is hidden and the batch bar is shown. Each switch in or out of batch mode
 * broadcasts BOTTOM_NAVIGATION_STATE so the host can hide or restore its bottom navigation.
 * EventBus events from other components change the batch count, the check-all toggle and the list
 * contents.
 */
package com.altavia.niuniumusic.fragment.local.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.activity.ScanMusicActivity;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.fragment.SearchLocalFragment;
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.popup.RemoveListPopupWindow;
import com.altavia.niuniumusic.record.BaseEvent;
import com.altavia.niuniumusic.record.StateChangeEvent;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.SwipeBackLayout;
import com.altavia.niuniumusic.view.SwipeChildViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LocalPagerFragment extends SwipeBackFragment implements
			ViewPager.OnPageChangeListener, View.OnClickListener{

	/**
	 * Used as the page name for the analytics calls in onPause and onDestroyView, and passed twice
	 * to each call.
	 */
	public static final String PAGE_NAME = "本地音乐";
	
	private Context mContext;
	private MusicApplication app;
	private ImageView local_page_navigation_music, local_page_navigation_artist,
				local_page_navigation_album, local_page_navigation_music_current, 
				local_page_navigation_artist_current, local_page_navigation_album_current;
	private RelativeLayout local_page_navigation_music_layout, local_page_navigation_artist_layout,
						local_page_navigation_album_layout;
	private SwipeChildViewPager viewPager;
	private MyFragmentPagerAdapter adapter;
	private LocalMusicListFragment localMusicListFragment;
	private LocalArtistListFragment localArtistListFragment;
	private LocalAlbumListFragment localAlbumListFragment;
	private RelativeLayout local_batch_check_all_layout_unchecked,
	local_batch_check_all_layout_selected,
		local_batch_delete_layout, local_batch_add_to_layout;
	private ImageView searchBtn, moreBtn;
	private TextView localMusic, localArtist, localAlbum, btn_local_fragment_select,
					modeText, local_main_page_fragment_title, local_batch_title_select_muisic_size_tv;
	private View localMusicView,localArtistView,localAlbumView, mRootView;
	private PopupWindow popupWindow;
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	private ArrayList<Music> batchMusics;
	private ImageView modePic;
	/**
	 * Set once per view creation in onCreateView; onDestroyView reports the elapsed time since
	 * then as the page's total open time.
	 */
	private long startTime;
	/**
	 * Reset on every onResume; onPause reports the time since then as one visible stretch.
	 */
	private long resumeTime;
	private PopViewHander popViewHander;
	private LinearLayout local_main_page_fragment_navigation, local_main_page_fragment_batch;
	private RelativeLayout local_main_page_fragment_title_layout;
	/**
	 * Fixed id passed with both analytics calls alongside PAGE_NAME.
	 */
	private String albumId = "wozailocalmusics";
	private SwipeBackLayout swipeBackLayout;
	
	/**
	 * The order of steps matters. setupView must bind the views before initTitle colours the
	 * indicators and before addListener attaches click handlers, or those calls would find null
	 * fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.local_pager_activity_v3, container, false);
		mContext = getActivity();
		app = (MusicApplication) getActivity().getApplication();
		startTime = System.currentTimeMillis();
		setupView();
		initTitle();
		addListener();
		/* 注册事件总线 */
		EventBus.getDefault().registerSticky(this); 
		update();
		return mRootView;
	}
	
	/**
	 * Dismisses any open "more" popup so it does not outlive the pause, then reports how long the
	 * page was visible since the last onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (!StringUtils.isEmpty(PAGE_NAME)) {
			getApp().pageSeeTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - resumeTime));
		} else {
			DebugLog.systemOutPring(PAGE_NAME);
		}
	}
	
	/**
	 * Reports the total open time and restores the host's bottom navigation with navigationState
	 * true. This covers the case where the view is torn down while batch mode had hidden it.
	 * Unregistering here stops events from reaching views that no longer exist.
	 */
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		getApp().pageCloseTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送"+ getClass().getName()  +"|"+ PAGE_NAME +"|"+albumId+"time|"+(int) (System.currentTimeMillis() - resumeTime));
		Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		broast.putExtra("navigationState", true);
		mContext.sendBroadcast(broast);
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Binds every view. Only the song indicator starts visible, matching page 0. The pager is then
	 * built from the three fragments that addFragment adds in order, so pager index 0, 1 and 2
	 * mean songs, artists and albums everywhere else in this class.
	 */
	@Override
	public void setupView(){
		viewPager = (SwipeChildViewPager) mRootView.findViewById(R.id.vp_local_fragment_viewpager);
		searchBtn = (ImageView) mRootView.findViewById(R.id.title_menu_seek_ib);
		moreBtn = (ImageView) mRootView.findViewById(R.id.title_menu_more_ib);
		local_main_page_fragment_navigation = (LinearLayout) mRootView.findViewById(R.id.local_main_page_fragment_navigation);
		local_main_page_fragment_batch = (LinearLayout) mRootView.findViewById(R.id.local_main_page_fragment_batch);
		btn_local_fragment_select = (TextView) mRootView.findViewById(R.id.btn_local_fragment_select);
		local_page_navigation_music_layout = (RelativeLayout) mRootView.findViewById(R.id.local_page_navigation_music_layout);
		local_page_navigation_artist_layout = (RelativeLayout) mRootView.findViewById(R.id.local_page_navigation_artist_layout);
		local_page_navigation_album_layout = (RelativeLayout) mRootView.findViewById(R.id.local_page_navigation_album_layout);
		local_page_navigation_music = (ImageView) mRootView.findViewById(R.id.local_page_navigation_music);
		local_page_navigation_artist = (ImageView) mRootView.findViewById(R.id.local_page_navigation_artist);
		local_page_navigation_album = (ImageView) mRootView.findViewById(R.id.local_page_navigation_album);
		local_page_navigation_music_current = (ImageView) mRootView.findViewById(R.id.local_page_navigation_music_current);
		local_page_navigation_artist_current = (ImageView) mRootView.findViewById(R.id.local_page_navigation_artist_current);
		local_page_navigation_album_current = (ImageView) mRootView.findViewById(R.id.local_page_navigation_album_current);
		local_batch_check_all_layout_unchecked = (RelativeLayout) mRootView.findViewById(R.id.local_batch_check_all_layout_unchecked);
		local_batch_check_all_layout_selected = (RelativeLayout) mRootView.findViewById(R.id.local_batch_check_all_layout_selected);
		local_batch_delete_layout = (RelativeLayout) mRootView.findViewById(R.id.local_batch_delete_layout);
		local_batch_add_to_layout = (RelativeLayout) mRootView.findViewById(R.id.local_batch_add_to_layout);
		local_main_page_fragment_title_layout = (RelativeLayout) mRootView.findViewById(R.id.title_menu_name_rl);
		local_main_page_fragment_title = (TextView) mRootView.findViewById(R.id.title_menu_name_tv);
		local_main_page_fragment_title.setText("本地音乐");
		local_batch_title_select_muisic_size_tv = (TextView) mRootView.findViewById(R.id.title_menu_muisic_size_tv);
		localMusicView = mRootView.findViewById(R.id.local_music_view);
		localArtistView = mRootView.findViewById(R.id.local_artist_view);
		localAlbumView = mRootView.findViewById(R.id.local_album_view);
		localMusic = (TextView) mRootView.findViewById(R.id.local_music_text);
		localArtist = (TextView) mRootView.findViewById(R.id.local_artist_text);
		localAlbum = (TextView) mRootView.findViewById(R.id.local_album_text);
		localMusicView.setVisibility(View.VISIBLE);
		localArtistView.setVisibility(View.GONE);
		localAlbumView.setVisibility(View.GONE);
		swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
		addFragment();
		adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list);
		viewPager.setAdapter(adapter);
		// A limit of 2 around any page covers all three pages, so none of the list fragments is
		// destroyed while the user swipes between them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(this);
		updateButton(0);
	}
	
	/**
	 * Switches the title between batch form (true: "select songs" text plus a visible count) and
	 * normal form (false: page title, count reset to "0" and hidden). The layout rule on the title
	 * container is changed to match.
	 */
	private void initTitleBatch(Boolean state){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) local_main_page_fragment_title_layout.getLayoutParams();
		if (state) {
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_menu_back_ib);
			local_main_page_fragment_title.setText("选择歌曲");
			local_batch_title_select_muisic_size_tv.setVisibility(View.VISIBLE);
		} else {
			local_main_page_fragment_title.setText("本地音乐");
			layoutParams.addRule(RelativeLayout.RIGHT_OF);
			local_batch_title_select_muisic_size_tv.setText("0");
			local_batch_title_select_muisic_size_tv.setVisibility(View.GONE);
		}
	}

	protected void updataResource(String text, int pic){
		modePic.setBackgroundResource(pic);
		modeText.setText(text);
	}
	
	/**
	 * Only the song fragment gets the selection label and a reference back to this fragment,
	 * because batch selection exists only on page 0.
	 */
	private void addFragment(){
		localMusicListFragment = new LocalMusicListFragment();
		localArtistListFragment = new LocalArtistListFragment();
		localAlbumListFragment = new LocalAlbumListFragment();
		if (btn_local_fragment_select != null) {
			localMusicListFragment.setBatchMusicSizeTv(btn_local_fragment_select, this);
		}
		list.add(localMusicListFragment);
		list.add(localArtistListFragment);
		list.add(localAlbumListFragment);
	}
	
	/**
	 * Hides every navigation icon first, then shows only the indicator strip for the chosen index.
	 * An index outside 0 to 2 leaves all indicators as they were.
	 */
	private void updateButton(int index){
		local_page_navigation_music_current.setVisibility(View.GONE);
		local_page_navigation_artist_current.setVisibility(View.GONE);
		local_page_navigation_album_current.setVisibility(View.GONE);
		local_page_navigation_music.setVisibility(View.GONE);
		local_page_navigation_artist.setVisibility(View.GONE);
		local_page_navigation_album.setVisibility(View.GONE);
		
		switch (index) {
		case 0:
			local_page_navigation_music_current.setVisibility(View.GONE);
			local_page_navigation_music.setVisibility(View.GONE);
			localMusicView.setVisibility(View.VISIBLE);
			localArtistView.setVisibility(View.GONE);
			localAlbumView.setVisibility(View.GONE);
			break;
		case 1:
			local_page_navigation_artist_current.setVisibility(View.GONE);
			local_page_navigation_artist.setVisibility(View.GONE);
			localMusicView.setVisibility(View.GONE);
			localArtistView.setVisibility(View.VISIBLE);
			localAlbumView.setVisibility(View.GONE);
			break;
		case 2:
			local_page_navigation_album_current.setVisibility(View.GONE);
			local_page_navigation_album.setVisibility(View.GONE);
			localMusicView.setVisibility(View.GONE);
			localArtistView.setVisibility(View.GONE);
			localAlbumView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void addListener() {
		local_page_navigation_music_layout.setOnClickListener(this);
		local_page_navigation_artist_layout.setOnClickListener(this);
		local_page_navigation_album_layout.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		local_batch_check_all_layout_unchecked.setOnClickListener(this);
		local_batch_check_all_layout_selected.setOnClickListener(this);
		local_batch_delete_layout.setOnClickListener(this);
		local_batch_add_to_layout.setOnClickListener(this);
		mRootView.findViewById(R.id.title_menu_back_ib).setOnClickListener(this);
	}

	/**
	 * A single handler serves the title bar, the tab layouts, the batch bar and the views inside
	 * the popups. Popup views are wired in showPopupWindow, so their cases can only fire after a
	 * popup has been shown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_batch_check_all_layout_unchecked:
			// Select all: every song is marked and pushed back to the list. The count shown is the
			// full list size, and the check-all control flips to its selected form.
			batchMusics = localMusicListFragment.getAllMusics();
			localMusicListFragment.musicsChangData(batchState(true, batchMusics));
			local_batch_title_select_muisic_size_tv.setText(""+batchMusics.size());
			local_batch_check_all_layout_unchecked.setVisibility(View.GONE);
			local_batch_check_all_layout_selected.setVisibility(View.VISIBLE);
			break;
		case R.id.local_batch_check_all_layout_selected:
			// Deselect all clears every mark in the same way and resets the count to "0".
			batchMusics = localMusicListFragment.getAllMusics();
			localMusicListFragment.musicsChangData(batchState(false, batchMusics));
			local_batch_title_select_muisic_size_tv.setText("0");
			local_batch_check_all_layout_selected.setVisibility(View.GONE);
			
			local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
			break;
		case R.id.local_batch_add_to_layout:
			// 添加到
			batchMusics = localMusicListFragment.getBatchMusics();
			if (batchMusics.size() != 0) {
				Music music = new Music();
				ArrayList<Music> temp = new ArrayList<Music>(batchMusics);
				AddListPopupWindow addListPopupWindow = new AddListPopupWindow(app, mContext, music, temp, new AddListPopupWindow.OndeleteListener() {
					@Override
					public void ondeleteMuisc() {
						batchMusic();
					}
				});
				addListPopupWindow.creatPopwindow();
				// Broadcasts navigationState false once more after the add popup opens, keeping
				// the bottom navigation hidden.
				cancelShowPopWindw();;
			} else {
				CustomToast.showToast(mContext, "请先选择要添加的歌曲", 3000);
			}
			break;
		case R.id.local_batch_delete_layout:
			// 删除
			batchMusics = localMusicListFragment.getBatchMusics();
			// Works like the add branch, but opens the removal popup. With an empty selection only
			// a toast is shown and batch mode stays on.
			if (batchMusics.size() != 0) {
				Music music = new Music();
				ArrayList<Music> temp = new ArrayList<Music>(batchMusics);
				RemoveListPopupWindow removeListPopupWindow = new RemoveListPopupWindow(getApp(), mContext, music, temp, 
				new RemoveListPopupWindow.OndeleteListener() {
					@Override
					public void ondeleteMuisc() {
						batchMusic();
					}
				});
				removeListPopupWindow.creatPopwindow();
			} else {
				CustomToast.showToast(mContext, "请先选择删除的歌曲", 3000);
			}
			break;
		case R.id.title_pop_scanMusic:
			// 扫描本地歌曲
			getApp().clickJump("本地歌曲", "扫描歌曲页面", "更多操作的按钮", "扫描歌曲");
			// popupWindow is the "more" popup, which must have been shown for this view to be
			// clickable, so it is not null-checked here.
			popupWindow.dismiss();
			scanMusic();
			break;
		case R.id.title_pop_batchSet:
			// 批量管理
			getApp().clickJump("本地歌曲", "批量操作歌曲页面", "更多操作的按钮","批量操作歌曲");
			popupWindow.dismiss();
			batchMusic();
			break;
		case R.id.title_pop_matching_lrc:
			popupWindow.dismiss();
			matchingMusicPL();
			break;
		case R.id.popwindow_order_RadioMusicName:
			getApp().clickEvent("本地歌曲更多操作里的面的歌曲排序", "歌曲排序");
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// Sort modes follow the saved-order encoding (1 by name, 2 by artist, 4 by time
			// added). The database query and save run on a plain thread, and the result is handed
			// straight to the child fragments from that thread.
			new Thread(){
				@Override
				public void run(){
					super.run();
					scanLocalMusic(1);
				}
			}.start();
			break;
		case R.id.popwindow_order_RadioArtist:
			getApp().clickEvent("本地歌曲更多操作里的面的歌手排序", "歌手排序");
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			new Thread(){
				@Override
				public void run(){
					super.run();
					scanLocalMusic(2);
				}
			}.start();
			break;
		case R.id.popwindow_order_RadioAddTime:
			getApp().clickEvent("本地歌曲更多操作里的面的添加时间排序", "添加时间排序");
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			new Thread(){
				@Override
				public void run(){
					super.run();
					scanLocalMusic(4);
				}
			}.start();
			break;
		// Tab taps update the indicator at once instead of waiting for onPageSelected, which sets
		// the same indicator again when the page changes.
		case R.id.local_page_navigation_music_layout:
			updateButton(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.local_page_navigation_artist_layout:
			updateButton(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.local_page_navigation_album_layout:
			updateButton(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.title_menu_back_ib:
			app.clickEvent("本地歌曲返回", "返回上一层");
			// Routed through the overridden finish below, so in batch mode the back button leaves
			// batch mode instead of closing the page.
			finish(getActivity(), true);
			break;
		case R.id.title_menu_more_ib:
			getApp().clickEvent("本地歌曲更多操作，右上角的", "点击出现更多操作");
			showPopupWindow(moreBtn);
			break;
		case R.id.title_menu_seek_ib:
			getApp().clickJump("网络歌单标签页", "本地歌曲搜索", "本地歌曲搜索按钮", "跳转到本地歌曲搜索");
			getApp().showFragment(getActivity(), new SearchLocalFragment(),
					R.id.internet_main_framelayout);
			break;
		}
	}
	
	/**
	 * 传入全部数据
	 */
	public void update() {
		// Loads the list using the sort mode and order saved by the last scanLocalMusic call. Both
		// values go to the task as strings because the AsyncTask's parameter type is String;
		// doInBackground parses the mode back to an int.
		SharePreferenceUtil preferenceUtil = SharePreferenceUtil.getAppConfig(app);
		int beforeMode = preferenceUtil.readMusicOrderModle();
		String order = preferenceUtil.readMusicOrder();
		new GetListDateThread().execute(""+beforeMode, order);
	}

	/**
	 * 获取歌曲数据
	 */
	private void scanLocalMusic(int selectMode) {
		// Saving the mode returns the order string that goes with it. Because the mode is saved
		// first, later update() calls and the popup's radio preselection use the same mode.
		// Artists and albums are grouped from the same song list, so all three tabs reflect one
		// query.
		DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
		SharePreferenceUtil preferenceUtil = SharePreferenceUtil.getAppConfig(app);
		String order = preferenceUtil.saveLocalMusicOrderMode(selectMode);
		ArrayList<Music> musics =musicManage.getAllMusic(selectMode, order);
		localMusicListFragment.scanLocalMusic(musics, selectMode, order);
		localArtistListFragment.scanLocalMusic(musicManage.getAllMusicAndGroupByArtist(musics));
		localAlbumListFragment.scanLocalMusic(musicManage.getAllMusicAndGroupByAlbum(musics));
	}
	
	
	/**
	 * Mutates the isBatch flag of each Music in place and returns the same list, so the caller
	 * hands the very objects it read back to the fragment. The label shows the list size when
	 * selecting, for example "已选" + 25 + "首" for 25 songs, and 0 when clearing.
	 */
	private ArrayList<Music> batchState(Boolean state, ArrayList<Music> musics){
		if (state) {
			for (Music music : musics) {
				music.isBatch = true;
			}
			btn_local_fragment_select.setText("已选"+musics.size()+"首");
		}else {
			for (Music music : musics) {
				music.isBatch = false;
			}
			btn_local_fragment_select.setText("已选"+0+"首");
		}
		return musics;
	}
	
	/**
	 * Leaves batch mode without checking whether it is on. It restores the normal adapter, bars
	 * and title, clears every song's mark, and broadcasts navigationState true. onPageSelected and
	 * finish rely on it.
	 */
	public void closeBatch() {
		localMusicListFragment.switchoverAdapterBatch(false);
		local_main_page_fragment_navigation.setVisibility(View.VISIBLE);
		local_main_page_fragment_batch.setVisibility(View.GONE);
		initTitleBatch(false);
		batchMusics = localMusicListFragment.getAllMusics();
		localMusicListFragment.musicsChangData(batchState(false, batchMusics));
		local_batch_check_all_layout_selected.setVisibility(View.GONE);
		local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
		Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		broast.putExtra("navigationState", true);
		mContext.sendBroadcast(broast);
	}
	
	/**
	 * Batch state is read from the view: any visibility other than VISIBLE on the navigation bar
	 * counts as batch mode.
	 */
	public boolean isBatch() {
		return local_main_page_fragment_navigation.getVisibility() != View.VISIBLE;
	}
	
	/**
	 * Toggles batch mode based on the navigation bar's visibility. Entering hides the bottom
	 * navigation (false) and switches the song adapter to batch rows. Leaving does the reverse and
	 * also clears all marks and the check-all control, so the next entry starts with nothing
	 * selected.
	 */
	private void batchMusic() {
		Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		if (local_main_page_fragment_navigation.getVisibility() == View.VISIBLE) {
			broast.putExtra("navigationState", false);
			initTitleBatch(true);
			localMusicListFragment.switchoverAdapterBatch(true);
			local_main_page_fragment_batch.setVisibility(View.VISIBLE);
			local_main_page_fragment_navigation.setVisibility(View.GONE);
		} else {
			broast.putExtra("navigationState", true);
			initTitleBatch(false);
			localMusicListFragment.switchoverAdapterBatch(false);
			local_main_page_fragment_navigation.setVisibility(View.VISIBLE);
			local_main_page_fragment_batch.setVisibility(View.GONE);
			batchMusics = localMusicListFragment.getAllMusics();
			localMusicListFragment.musicsChangData(batchState(false, batchMusics));
			local_batch_check_all_layout_selected.setVisibility(View.GONE);
			local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
		}
		mContext.sendBroadcast(broast);
	}
	
	private void cancelShowPopWindw(){
		Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		broast.putExtra("navigationState", false);
		mContext.sendBroadcast(broast);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}
	
	/**
	 * The converse test from isBatch: true only when the batch bar itself is VISIBLE.
	 */
	public Boolean getBatchVisibility() {
		return local_main_page_fragment_batch.getVisibility() == View.VISIBLE ? true : false;
	}
	
	/**
	 * Each call inflates a fresh popup and replaces popupWindow, and its views are re-wired to
	 * this fragment. The x offset puts the popup's right edge near the button. For example, a
	 * popup 300 px wide under a 48 px button gives -300 + 24 + 99 = -177. measure(0, 0) is needed
	 * so the width is known before the popup is laid out.
	 */
	private void showPopupWindow(View btView){
		View view = View.inflate(mContext, R.layout.local_more_popwindow, null);
		view.measure(0, 0);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int popWidth = view.getMeasuredWidth();
		popupWindow.showAsDropDown(btView, -popWidth + btView.getWidth() / 2+99, 0);
		setlistening4PopWindow(view);
		moreBtnSetupView(view);
		moreBtnAddListener();
	}
	
	/**
	 * clearCheck followed by check preselects the radio button for the saved sort mode. A saved
	 * mode other than 1, 2 or 4 leaves none checked. Clicks, not check changes, trigger
	 * re-sorting, so tapping the already-selected mode still reloads.
	 */
	private void setlistening4PopWindow(View view){
		RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.popwindow_order_RadioGroup);
		radioGroup.clearCheck();
		SharePreferenceUtil preferenceUtil = SharePreferenceUtil.getAppConfig(app);
		int beforeMode = preferenceUtil.readMusicOrderModle();
		// 1: 按歌名, 2: 按歌手, 4: 按添加时间
		switch (beforeMode) {
		case 1:
			radioGroup.check(R.id.popwindow_order_RadioMusicName);
			break;
		case 2:
			radioGroup.check(R.id.popwindow_order_RadioArtist);
			break;
		case 4:
			radioGroup.check(R.id.popwindow_order_RadioAddTime);
			break;
		}
		view.findViewById(R.id.popwindow_order_RadioMusicName).setOnClickListener(this);
		view.findViewById(R.id.popwindow_order_RadioArtist).setOnClickListener(this);
		view.findViewById(R.id.popwindow_order_RadioAddTime).setOnClickListener(this);
	}
	
	private void moreBtnSetupView(View popView) {
		popViewHander = new PopViewHander();
		popViewHander.btnScanSong = (LinearLayout) popView.findViewById(R.id.title_pop_scanMusic);
		popViewHander.btnBatchSet = (LinearLayout) popView.findViewById(R.id.title_pop_batchSet);
		popViewHander.btnMachingAllmusicPL = (LinearLayout) popView.findViewById(R.id.title_pop_matching_lrc);
		// Batch management is offered only on the song page, matching onPageSelected, which closes
		// batch mode on the other pages.
		if (viewPager.getCurrentItem() != 0) {
			popViewHander.btnBatchSet.setVisibility(View.GONE);
		}
	}

	private void moreBtnAddListener() {
		popViewHander.btnScanSong.setOnClickListener(this);
		popViewHander.btnBatchSet.setOnClickListener(this);
		popViewHander.btnMachingAllmusicPL.setOnClickListener(this);
	}
	
	// 打开扫描歌曲界面
	protected void scanMusic() {
		Intent intent = new Intent(getActivity(), ScanMusicActivity.class);
		getActivity().startActivity(intent);
	}
	
	private void matchingMusicPL() {
	}
	
	/**
	 * Delivered on the main thread by EventBus. Action 13 toggles batch mode only while the batch
	 * bar is shown, so it can only exit. Action 23 carries the selected count as a result whose
	 * string form must parse as an int, or parseInt throws. Actions 31 and 32 flip the check-all
	 * control to its unchecked and selected forms. Action 55 opens the scan screen.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event instanceof StateChangeEvent) {
			int action = ((StateChangeEvent) event).getAction();
			switch (action) {
			case 13:
				// 切换批量状态
				if (getBatchVisibility()) {
					batchMusic();
				}
				break;
			case 23:
				// 批量选中的歌曲数量
				Object batchMusicSp = ((StateChangeEvent)event).getResult();
				int batchMusicSize = Integer.parseInt(String.valueOf(batchMusicSp));
				local_batch_title_select_muisic_size_tv.setText(""+batchMusicSize);
				break;
			case 31:
				local_batch_check_all_layout_selected.setVisibility(View.GONE);
				local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
				break;
			case 32:
				local_batch_check_all_layout_unchecked.setVisibility(View.GONE);
				local_batch_check_all_layout_selected.setVisibility(View.VISIBLE);
				break;
			case 55:
				scanMusic();
				break;
			default:
				break;
			}
		}
	
	}
	
	/**
	 * A Message whose what is 1001 reloads all three lists through update(). Every other value is
	 * ignored.
	 */
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			switch (event.what) {
			case 1001:
				// 刷新全部歌曲列表
				refreshAllmusic();
				break;
			default:
				break;
			}
		}
		
	}

	private void refreshAllmusic() {
		update();
	}
	
	/**
	 * Holds the three "more" popup rows. It is rebuilt on every popup show so the listeners attach
	 * to the current popup's views.
	 */
	private class PopViewHander {
		private LinearLayout btnScanSong;
		private LinearLayout btnBatchSet;
		private LinearLayout btnMachingAllmusicPL;
	}
	
	
	
	/**
	 * Keeps the indicator in step with swipes. Leaving the song page always runs closeBatch, so
	 * batch mode cannot persist on the artist or album pages.
	 */
	@Override
	public void onPageSelected(int index) {
		updateButton(index);
		if (index != 0) {
			closeBatch();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	/**
	 * position is the page at the left of the drag and positionOffsetPixels is how far it has
	 * moved. That page's indicator is shifted by the same pixel amount. An offset of 0 means the
	 * pager has settled, and setFlip(true) is called then. Any nonzero offset calls
	 * setFlip(false).
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		DebugLog.systemOutPring("arg1"+positionOffset);
		Animation animation = new TranslateAnimation(positionOffsetPixels, positionOffsetPixels, 0, 0);
		
		if (positionOffset == 0) {
			DebugLog.systemOutPring("归位了");
			viewPager.setFlip(true);
		} else {
			DebugLog.systemOutPring("在滑动中");
			switch (position) {
			case 0:
				localMusicView.setAnimation(animation);
				localMusicView.startAnimation(animation);
				break;
			case 1:
				localArtistView.setAnimation(animation);
				localArtistView.startAnimation(animation);
				break;
			case 2:
				localAlbumView.setAnimation(animation);
				localAlbumView.startAnimation(animation);
				break;
			default:
				break;
			}
			viewPager.setFlip(false);
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
	
	/**
	 * Back navigation first exits batch mode when the batch bar is shown. Only a second back
	 * closes the page through the superclass.
	 */
	@Override
	public void finish(FragmentActivity mFragmentActivity, boolean isAnim) {
		if (getBatchVisibility()) {
			closeBatch();
		} else {
			super.finish(mFragmentActivity, isAnim);
		}
	}
	
	@Override
	public int selecteType() {
		return 0;
	}
	
	/**
	 * The task is created in update() just before execute, so st marks the moment the load was
	 * requested. sortModle and sortOrder keep the request so onPostExecute can pass them on with
	 * the result.
	 */
	class GetListDateThread extends AsyncTask<String, String, ArrayList<Music>> {
		long st = System.currentTimeMillis();
		int sortModle = 1;
		String sortOrder = "asc";
		
	    // 保证任务至少耗时 500 毫秒
	    private void delayTask(){
	        long curt = System.currentTimeMillis();
	        long taskTime = curt - st;
	        long lost = 500 - taskTime;
	        if(lost > 0){
	            try {
	                Thread.sleep(lost);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
		@Override
		protected ArrayList<Music> doInBackground(String... params) {
			sortModle = Integer.parseInt(params[0]);
			sortOrder = params[1];
			DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
			ArrayList<Music> temp = musicManage.getAllMusic(Integer.parseInt(params[0]), params[1]);
			delayTask();
			return temp;
		}

		/**
		 * Runs on the main thread. A null result leaves all three lists unchanged. Otherwise the
		 * artist and album groupings are built from the same result on this thread before each
		 * fragment is updated.
		 */
		@Override
		protected void onPostExecute(ArrayList<Music> result) {
			if (result != null) {
				DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
				localMusicListFragment.scanLocalMusic(result, sortModle, sortOrder);
				localArtistListFragment.scanLocalMusic(musicManage.getAllMusicAndGroupByArtist(result));
				localAlbumListFragment.scanLocalMusic(musicManage.getAllMusicAndGroupByAlbum(result));
			}
		}
	}
	
	
	@Override
	public void setButtonColor() {
		
	}
	
	/**
	 * Applies the skin colour at index 1 of the application's skin colour array to the title bar
	 * and to all three tab indicator strips, so they follow the current skin.
	 */
	@Override
	public void initTitle() {
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		SkinUtil.initTitleSkin(this,mRootView,getApp().getSkinColor()[1]);
		localMusicView.setBackgroundColor(getApp().getSkinColor()[1]);
		localArtistView.setBackgroundColor(getApp().getSkinColor()[1]);
		localAlbumView.setBackgroundColor(getApp().getSkinColor()[1]);
	}
	

}
