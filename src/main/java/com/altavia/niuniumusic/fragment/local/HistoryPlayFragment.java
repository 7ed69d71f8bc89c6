/*
 * Shows the recently played list, read through MusicUtil into a HistoryAdapter on a swipe-back
 * screen, with a footer row that clears the stored history. A click on an entry depends on the
 * "playlistId" argument: if it is set, a song entry is added to that playlist and the screen
 * closes; otherwise song entries are queued and played, and sort-index "1" and "2" entries open a
 * song-list screen. onCreateView runs setupView first, because initTitle, initData and addListener
 * all use the views it finds. A sticky EventBus subscription, held from onCreateView to
 * onDestroyView, reloads or repaints the list when certain message codes arrive.
 */
package com.altavia.niuniumusic.fragment.local;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.HistoryAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HistoryPlayFragment extends SwipeBackFragment{
	
	private Context mContext;
	/**
	 * Current history rows. The click listener indexes into this list by ListView position, so it
	 * must hold the same rows the adapter shows; each reload replaces it and passes it to the
	 * adapter.
	 */
	private ArrayList<Music> musics;
	private View mRootView;
	private HistoryAdapter adapter;
	private View footerView;
	/**
	 * Holder for the views found in setupView; it is null until setupView has run.
	 */
	ViewHandler handler;
	private AddMusicToSonglist addMusicToSonglist;
	public AddMusicToSonglist getAddMusicToSonglist() {
		return addMusicToSonglist;
	}

	public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
		this.addMusicToSonglist = addMusicToSonglist;
	}
	/**
	 * Read from the fragment arguments in initData. A non-empty playlistId switches item clicks
	 * from playing to adding the song to that playlist.
	 */
	String playlistId,playlistName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mRootView = inflater.inflate(R.layout.history_play, container, false);
		setupView();
		initTitle();
		initData();
		addListener();
		// Sticky registration delivers the last sticky Message posted before this point, so
		// onEventMainThread may run right after the view is built.
		EventBus.getDefault().registerSticky(this);
		return mRootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	class ViewHandler{
		   ListView history_list;
		   TextView clear_play_text,history;
		   RelativeLayout clear_play;
	}
	@Override
	public void setButtonColor() {
		
	}
	@Override
	public int selecteType() {
		return 0;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Rereads the stored history so the list matches it. The title count is not recomputed
		// here.
		musics = MusicUtil.getAllHistoryPlay(mContext);
		adapter.setData(musics);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void setupView() {
		mContext = getActivity();
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
	    swipeBackLayout.setActivity(getActivity(), HistoryPlayFragment.this);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		handler = new ViewHandler();
		handler.history = (TextView) mRootView.findViewById(R.id.history_title);
		handler.history_list = (ListView) mRootView.findViewById(R.id.history_list);
		// The footer is added in setupView, which runs before initData calls setAdapter. Older
		// Android versions require addFooterView to be called before setAdapter.
		footerView = inflater.inflate(R.layout.clear_history_foot,null);
		handler.history_list.addFooterView(footerView);
		handler.clear_play = (RelativeLayout) footerView.findViewById(R.id.clear_play);
		handler.clear_play_text = (TextView) footerView.findViewById(R.id.clear_play_text);
		handler.clear_play_text.setText("清空播放记录");
		// Starts with an empty list so musics is not null before initData loads the real rows.
		musics = new ArrayList<Music>();
	}
	private void initData(){
		if (getArguments() != null) {
			playlistId = getArguments().getString("playlistId");
			playlistName = getArguments().getString("playlistName");
		}	
		// In add-to-playlist mode, the search view in the title is hidden.
		if (!TextUtils.isEmpty(playlistId)) {
			mRootView.findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
		}
		musics = MusicUtil.getAllHistoryPlay(mContext);
		adapter = new HistoryAdapter(mContext,  getApp(), musics,getActivity(),"HistoryPlayList",handler.history_list);
		handler.history_list.setAdapter(adapter);
		showHistoryCount();
	}

	/**
	 * Five rows put the count 5 in the title and show the clear footer. A null or empty list shows
	 * the "go listen" title and hides the footer.
	 */
	private void showHistoryCount() {
		if(musics!=null&&musics.size()>0){
			handler.history.setText("播放记录("+musics.size()+"首歌)");
			handler.clear_play.setVisibility(View.VISIBLE);
		}else{
			handler.history.setText("播放记录(快去听歌吧)");
			handler.clear_play.setVisibility(View.GONE);
		}
	}
	@Override
	public void initTitle() {
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, mRootView, "最近播放", getApp().getSkinColor()[1]);
		setButtonColor();
	}
	@Override
	public void addListener() {
		handler.history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Music m = musics.get(position);
				ArrayList<Music> playlist = new ArrayList<Music>();
				// Builds the play queue and maps the clicked row to its index in it. With sort
				// indexes ["0","1","0","0"] and position 3, the queue holds 3 songs and
				// musicPosition is 2. If several rows compare equal to m, the last one's index is
				// kept.
				int musicPosition = 0;
				// Only song entries (sort index "0") go into the play queue
				for(int i=0;i<musics.size();i++){
					Music music = musics.get(i);
					if(music.getSortIndex().equals("0")){
						playlist.add(music);
						if(m.equals(music))
							musicPosition = playlist.size()-1;
					}
				}
				if(!TextUtils.isEmpty(playlistId)){
					if(m.getSortIndex().equals("0")){
						ArrayList<Music> addmusics = new ArrayList<Music>();
						addmusics.add(m);
						if(m!=null){
							// A false result is reported as the song already being in the
							// playlist. On success, this fragment is closed, and so is the
							// AddMusicToSonglist host if one was set.
							if(MusicUtil.addMusic2Musiclist(mContext, addmusics, playlistId)){
								CustomToast.showToast(mContext,"已添加到 "+playlistName,3000);
								if(addMusicToSonglist!=null){
									addMusicToSonglist.finish(getActivity());
								}
								finish(getActivity());
							}else{
								CustomToast.showToast(mContext,"已存在"+playlistName,3000);
							}
						}else{
							CustomToast.showToast(getActivity(),"歌曲无法添加",3000);
						}
					}else{
						CustomToast.showToast(getActivity(),"所选类型不是歌曲类型暂时不能添加到歌单",3000);
					}
				}else{
					if(m.getSortIndex().equals("0")){
						// After playback starts, the history is reloaded so the list shows the
						// stored rows as they are after the call.
						getApp().playMusic("HistoryPlayList", playlist, musicPosition, null, null);
						musics = MusicUtil.getAllHistoryPlay(mContext);
						adapter.setData(musics);
						adapter.notifyDataSetChanged();
					}else if(m.getSortIndex().equals("1")){
						Bundle bundle = new Bundle();
						// For sort index "1", musicPath carries the numeric playlist id.
						// Long.valueOf throws NumberFormatException if that text is not a number.
						bundle.putLong("PlayList_id", Long.valueOf(m.getMusicPath()));
						bundle.putString("PlayList_name", m.getSongName());
						showFragment(bundle);
					}else if(m.getSortIndex().equals("2")){
						Bundle bundle = new Bundle();
						Musiclist musiclist = new Musiclist(m.getSongName(), m.getSingerName(), m.getAlbumPicDir(), m.getMusicPath(),m.getSingerPicDir(), "1");
						bundle.putSerializable("musiclist", musiclist);
						// The key includes the clicked position; position 2 gives
						// "host_recommended2".
						bundle.putString("local", "host_recommended"+position);
						MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
						musicListModleFragment.setArguments(bundle);
						getApp().showFragment(getActivity(), musicListModleFragment, R.id.internet_main_framelayout);
					}
				}
			}
		});
		
		handler.clear_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// delAllHistoryPlay returns a row count, and zero is treated as failure, which
				// includes an already empty history. The footer is hidden here, but musics and the
				// adapter are left unchanged until a 1008 event or onPause reloads them.
				int row = MusicUtil.delAllHistoryPlay(mContext);
				if(row>0){
					CustomToast.showToast(mContext, "清理完毕,亲", 2000);
					handler.clear_play.setVisibility(View.GONE);
				}else{
					CustomToast.showToast(mContext, "出故障了,请稍候使用", 2000);
				}
			}
		});
		
	}
	/**
	 * Code 1008 reloads the rows and updates the title count. Codes 2001 and 2002 only repaint the
	 * rows already held, and other codes are ignored.
	 */
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			switch (event.what) {
			case 1008:
				musics = MusicUtil.getAllHistoryPlay(mContext);
				adapter.setData(musics);
				adapter.notifyDataSetChanged();
				showHistoryCount();
				break;
			case 2001:
				adapter.notifyDataSetChanged();
				break;
			case 2002:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}	
		}
	}
	private void showFragment(Bundle bundle) {
		EditMusicListFragment mEditMusicListFragment = new EditMusicListFragment();
		mEditMusicListFragment.setArguments(bundle);
		getApp().showFragment(getActivity(), mEditMusicListFragment, R.id.internet_main_framelayout);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears both fields so add-to-playlist mode does not carry over on this instance.
		playlistId=playlistName="";
	}
	@Override
	public void finish(FragmentActivity mFragmentActivity) {
		super.finish(mFragmentActivity);
	}
}
