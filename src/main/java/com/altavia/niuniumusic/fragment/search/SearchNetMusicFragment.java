/*
 * Searches online music by a keyword, shows the results in a paged list, and passes the singers
 * found in those results to a sibling singer fragment. A search starts from onCreateView when a
 * key is already stored, or from show() after setKey(). firstSearchByKey() requests page 1, and
 * scrolling to the bottom requests the next page through searchMoreMusicByKey(). Both run
 * MobileMusicAsyncTask, whose onPostExecute replaces or appends to musics, rebuilds singers via
 * getSinger() and clears getlock. Tapping a row adds the song to netFragment's playlist when one
 * is set, and otherwise plays it.
 */
package com.altavia.niuniumusic.fragment.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.adapter.AdMusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchNetMusicFragment extends Fragment {
	
	private ViewHandle viewHandle;
	/** 上下文 */
	private Context mContext;
	/** 展示的View */
	private View mRootView;
	private AdMusicAdapter musicAdapter;
	private String key;
	/**
	 * True while a page request is running. It is set before each MobileMusicAsyncTask starts and
	 * cleared in its onPostExecute, so scrolling cannot start overlapping requests.
	 */
	private boolean getlock;
	/**
	 * Stops further paging. It is set when a later page comes back empty or any request fails, and
	 * reset only by firstSearchByKey.
	 */
	private boolean isEnd;
	/**
	 * Makes show() search only once for each key given to setKey.
	 */
	private boolean isSearch;
	/**
	 * Song list bound to the adapter. The result of page 1 replaces it, and the results of later
	 * pages are appended to it.
	 */
	private ArrayList<Music> musics;
	private ArrayList<Singer> singers = new ArrayList<Singer>();
	/**
	 * Last page number requested, with 20 songs per page.
	 */
	private int pageIndex = 1;

	private SearchNetSingerFragment searchNetSingerFragment;
	private AddMusicToSonglist addMusicToSonglist;
	private SearchNetFragment netFragment;
	private MusicApplication app;

	/** 加载框 */
	private ProgressDialog pd;

	
	public SearchNetFragment getNetFragment() {
		return netFragment;
	}

	public void setNetFragment(SearchNetFragment netFragment) {
		this.netFragment = netFragment;
	}
	
	public AddMusicToSonglist getAddMusicToSonglist() {
		return addMusicToSonglist;
	}

	public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
		this.addMusicToSonglist = addMusicToSonglist;
	}

	public SearchNetSingerFragment getSearchNetSingerFragment() {
		return searchNetSingerFragment;
	}

	public void setSearchNetSingerFragment(
			SearchNetSingerFragment searchNetSingerFragment) {
		this.searchNetSingerFragment = searchNetSingerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.mContext = getActivity();
		app = (MusicApplication) getActivity().getApplication();
		this.mRootView = inflater.inflate(R.layout.fragment_net_reseach_music_layout, container, false);
		viewHandle = new ViewHandle();
		setupView();
		addListener();
		// A key stored before the view existed is searched here, once mContext and pd are ready.
		if (!StringUtils.isEmpty(key)) {
			firstSearchByKey(key);
		}
		return this.mRootView;
	}

	@Override
	public void onDestroyView() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		musicAdapter.notifyDataSetChanged();
	}

	public void addListener() {
		this.viewHandle.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. For example, 12 first visible + 8 visible ==
				// 20 total means the list is at the bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& key != null) {
					if(!getlock){
						if(!isEnd){
							searchMoreMusicByKey();
						}
					}else{
						DebugLog.systemOutPring("有请求还没回来呢");
					}

				}
			}
		});
		this.viewHandle.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A non-empty playlistId means the screen is picking a song for that playlist
				// instead of playing it. netFragment must have been set before any row is tapped.
				if (!TextUtils.isEmpty(netFragment.playlistId)) {
					ArrayList<Music> addmusics = new ArrayList<Music>();
					addmusics.add(musics.get(position));
					if (musics.get(position) != null) {
						// A false result is reported as the song already being in the playlist.
						if (MusicUtil.addMusic2Musiclist(mContext, addmusics,
								netFragment.playlistId)) {
							CustomToast.showToast(mContext, "已添加到 "
									+ netFragment.playlistName, 3000);
							if(addMusicToSonglist != null){
								addMusicToSonglist.finish(getActivity());
							}
							netFragment.finish(getActivity());
						} else {
							CustomToast.showToast(mContext, "已存在"
									+ netFragment.playlistName, 3000);
						}
					} else {
						CustomToast.showToast(getActivity(), "歌曲无法添加",3000);
					}
				} else {
					// Guards against a position beyond the current list before playing from it.
					if(musics.size() > position){
					app.playMusic("SearchNetActivity", musics, position, null, null);
					musicAdapter.notifyDataSetChanged();
				}
				}

			}
		});
	}
	
	
	private void searchMoreMusicByKey() {
		if (!StringUtils.isEmpty(key)) {
			// The page number is advanced before the request, so page 1 becomes "2" in the task's
			// parameters. pd must already exist, so setupView must have run.
			pageIndex++;
			DebugLog.systemOutPring("请求第"+pageIndex+"页");
			CustomToast.showToast(mContext, "加载更多", 2000);
			getlock = true;
			pd.show();
			new MobileMusicAsyncTask().execute(key, new StringBuilder(String.valueOf(pageIndex)).toString());
		}

	}
	
	public void setKey(String key){
		if (!StringUtils.isEmpty(key)) {
			this.key = key;
			// Clearing isSearch lets the next show() search the new key.
			isSearch = false;
		}
	}
	
	public void show(){
		if (!isSearch) {
			isSearch = true;
			firstSearchByKey(key);
		}
	}

	public void firstSearchByKey(String key) {
		if (!StringUtils.isEmpty(key)) {
			// mContext is null until onCreateView, so a call made earlier does nothing and does
			// not store the key. onCreateView searches only a key stored by setKey or
			// shareMusicByKey.
			if(mContext != null){
				CustomToast.showToast(mContext, new StringBuilder(String.valueOf(key)).toString(), 2000);
				this.key = key;
				getlock = true;
				isEnd = false;
				pd.show();
				// A fresh search always restarts at page 1, which makes the task replace the list
				// instead of appending to it.
				pageIndex = 1;
				new MobileMusicAsyncTask().execute(key, new StringBuilder(String.valueOf(pageIndex)).toString());
			}
		
		}

	}

	/**
	 * Stores the key without searching and without resetting isSearch.
	 */
	public void shareMusicByKey(String key) {
		if (!StringUtils.isEmpty(key)) {
			this.key = key;
		}
	}

	public void setupView() {
		this.viewHandle.listView = (ListView) this.mRootView.findViewById(R.id.reseach_layout_lv);
		// The adapter starts on this list; later results reach it through changeData.
		musics = new ArrayList<Music>();
		musicAdapter = new AdMusicAdapter(getActivity(), mContext, musics,this.viewHandle.listView, "SearchNetActivity");
		this.viewHandle.listView.setAdapter(musicAdapter);
		
		pd = new ProgressDialog(mContext);
		pd.setMessage("正在搜索,请稍后...");
		// The dialog cannot be dismissed by the user and is closed in onPostExecute or onDestroyView.
		pd.setCancelable(false);
	}


	/**
	 * Builds singers from songs that each have a single singer. isFrash true clears the gathered
	 * singers first, for a new search, while false adds to them, for a further page.
	 */
	private void getSinger(List<Music> musics,boolean isFrash) {
		if(isFrash){
			singerIds.clear();
			singers.clear();
		}

		
		for(Music music:musics){
			if(music.getSingerId() != null && music.getSingerName() != null){
				String splitSingerId = music.getSingerId();
				String splitSingerName = music.getArtist();
				String pic = music.getSingerPicDir();
				
				// Only ids and names without a comma are used, and the set drops repeats. For
				// example, two songs with id "12" give one Singer, and id "12,30" gives none.
				if(splitSingerId.indexOf(",") == -1 && splitSingerName.indexOf(",") == -1){
					if(singerIds.add(splitSingerId)){
						Singer singer = new Singer();
						singer.setName(splitSingerName);
						singer.setInitialid(splitSingerId);
						singer.setHeadpic(pic);
						singers.add(singer);
					}
				}

			}
		}
		
	}
	/**
	 * Singer ids already present in singers, used for de-duplication.
	 */
	HashSet<String> singerIds = new HashSet<String>();
	private void getSingerInfo(List<MusicInfo> musics) {

	}

	/**
	 * Loads the first 20 songs for params[0] and replaces the list. A failure returns null and
	 * leaves the list unchanged.
	 */
	private class MusicAsyncTask extends AsyncTask<String, ImageView, ArrayList<Music>> {

		@Override
		protected ArrayList<Music> doInBackground(String... params) {
			ArrayList<Music> list = null;
			try {
				MusicListRes musicListRes = app.getMusicsByKey(params[0], 1, 20, true);
				if (musicListRes != null && musicListRes.getMusics() != null) {
					list = musicListRes.getMusics();
				}
			} catch (AppException e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Music> result) {
			super.onPostExecute(result);
			if (result != null) {
				musics = result;
				musicAdapter.changeData(musics, null);
			} else {
				DebugLog.systemOutPring("result==null");
			}
			pd.cancel();
		}

	}
	/**
	 * Takes the key and the page number as strings, in that order, and loads 20 songs for that
	 * page.
	 */
	private class MobileMusicAsyncTask extends AsyncTask<String, ImageView, MusicListRes> {

		/**
		 * Shadows the fragment's field. It is parsed in the background and read in onPostExecute
		 * to choose between append and replace.
		 */
		private int pageIndex = 1;

		@Override
		protected MusicListRes doInBackground(String... params) {
			MusicListRes res = null;
			try {
				pageIndex = Integer.parseInt(params[1]);
				MusicListRsp musicListRsp = app.getMusicsByKeyMobile(params[0], pageIndex, 20, true);
				if (musicListRsp != null) {
					List<MusicInfo> infos = musicListRsp.getMusics();
					if (infos != null) {
						res = MusicListRes.TranslateMusicInfo2Muics(musicListRsp);
					}
				}
			} catch (AppException e) {
			}
			return res;
		}

		@Override
		protected void onPostExecute(MusicListRes result) {
			super.onPostExecute(result);
			if (result != null) {
				ArrayList<Music> arrayList = app.findSameMusic(result.getMusics());
				if (pageIndex > 1) {
					// An empty later page means there are no more results.
					if (arrayList.isEmpty()) {
						isEnd = true;
					}
					musics.addAll(arrayList);
					musicAdapter.changeData(musics, null);
					
					getSinger(arrayList, false);
					if(searchNetSingerFragment != null){
						searchNetSingerFragment.update(singers);
					}
				} else {
					musics = arrayList;
					musicAdapter.changeData(musics, null);
					
					getSinger(arrayList, true);
					if(searchNetSingerFragment != null){
						searchNetSingerFragment.update(singers);
					}
				}

			} else {
				DebugLog.systemOutPring("result==null");
				// Any failure ends paging. Only a failed first page also clears the songs and the
				// singer fragment.
				isEnd = true;
				if (pageIndex <= 1) {
					CustomToast.showToast(mContext, "搜索失败", 2000);
					musics = new ArrayList<Music>();
					musicAdapter.changeData(musics, null);
					getSinger(musics, true);
					if(searchNetSingerFragment != null){
						searchNetSingerFragment.update(singers);
					}
				}
			}
			// The lock is released on success and failure alike, so a later scroll can request
			// again.
			getlock = false;
			pd.cancel();

		}

	}

	/**
	 * Holds the fragment's list view, which is set in setupView.
	 */
	private class ViewHandle {

		
		private ListView listView;
	}

}
