/*
 * Searches network songs by keyword and lists them page by page, 20 per page; tapping a row plays
 * the list from that song. A keyword passed in the "key" extra is searched as soon as the screen
 * opens. Otherwise a search starts when the user presses the search button or the keyboard action.
 * A first search resets to page 1 and replaces the list, and scrolling to the bottom fetches the
 * next page and appends it. Two flags coordinate this: getlock blocks overlapping requests and
 * isEnd stops further paging.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.AdMusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FindSameSongActivity extends SwipeBackActivity{
	private ViewHandle viewHandle;
	private ProgressDialog pd;
	private Context mContext;
	private ArrayList<Music> musics;
	private AdMusicAdapter musicAdapter;
	/**
	 * Last page requested, counting from 1; raised before a load-more request and lowered again if
	 * that request fails, so the same page is retried.
	 */
	private int pageIndex = 1;
	private String key;
	/**
	 * True while a search request is in flight; set just before the task runs and cleared at the
	 * end of its onPostExecute.
	 */
	private boolean getlock;
	/**
	 * Set once a page comes back empty or a first search fails, which stops scroll paging; a new
	 * first search clears it.
	 */
	private boolean isEnd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupView must run before autoGet, because it reads the "key" extra and creates the
		// adapter and dialog that the search uses.
		setupView();
		addListener();
		autoGet();
	}
	private void autoGet(){
		if(!StringUtils.isEmpty(key)){
			viewHandle.inputTextView.setText(key);
			getMusicByKey(key,true);
		}
	}
	private void getData(){
		Intent intent = getIntent();
		intent.getExtras();
		key = intent.getStringExtra("key");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the visible rows each time the screen returns to the foreground.
		musicAdapter.notifyDataSetChanged();
	}
	public void addListener(){
		viewHandle.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen; totalItemCount includes the header, e.g.
				// first 12 + visible 9 == 21 for a header plus 20 songs.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (key != null) {
						if (!getlock) {
							if (!isEnd)
								getMusicByKey(key, false);
						} else {
							DebugLog.systemOutPring("有请求还没回来呢");
						}
					}
				}
			}
		});

		// listView的itemClick
		viewHandle.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view, so list positions are shifted by one: tapping
				// position 3 plays musics index 2.
				if (position < 1) {
					return;
				}
				position--;
				if (musics.size() > position) {
					getApp().playMusic("SearchNetActivity", musics, position,null,null);
					musicAdapter.notifyDataSetChanged();
				}

			}
		});
		viewHandle.inputTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		viewHandle.inputTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the editor keep its default handling of the action.
				key = viewHandle.inputTextView.getText().toString();
				if (!StringUtils.isEmpty(key)) {
					getMusicByKey(key, true);
				} else {
					CustomToast.showToast(mContext, "请输入搜索关键字", 2000);
				}
				return false;
			}
		});
		viewHandle.imgBtSerach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				key = viewHandle.inputTextView.getText().toString();
				if (!StringUtils.isEmpty(key)) {
					getMusicByKey(key, true);
				} else {
					CustomToast.showToast(mContext, "请输入搜索关键字", 2000);
				}
			}
		});
	}
	private void getMusicByKey(String key, boolean isFirst) {
		// A first search restarts at page 1; any other call advances pageIndex before the request
		// reads it.
		if (isFirst) {
			firstSearchByKey(key);
		} else {
			pageIndex++;
			DebugLog.systemOutPring("请求第" + pageIndex + "页");
			searchMoreMusicByKey(key);
		}
	}
	/**
	 * 搜索更多
	 * @param key
	 */
	private void searchMoreMusicByKey(String key){
		CustomToast.showToast(mContext, "加载更多", 2000);
		getlock = true;
		pd.show();
		new MobileMusicAsyncTask().execute(key, pageIndex + "");
	}
	/**
	 * 第一次搜索
	 * @param key
	 */
	private void firstSearchByKey(String key){
		CustomToast.showToast(mContext, key + "", 2000);
		getlock = true;
		isEnd = false;
		pd.show();
		// With page 1 the task replaces the list instead of appending to it.
		pageIndex = 1;
		new MobileMusicAsyncTask().execute(key, pageIndex + "");
	}

	public void setupView(){
		mContext = this;
		setContentView(R.layout.activity_find_same_song_layout);
		viewHandle = new ViewHandle();
		getData();
		viewHandle.heardBoot = LayoutInflater.from(this).inflate(R.layout.reseach_listview_head, null);
		viewHandle.resultView = (TextView) viewHandle.heardBoot.findViewById(R.id.reseach_listview_heard_text);
		viewHandle.inputTextView = (EditText) findViewById(R.id.reseach_layout_research_edittext);
		viewHandle.imgBtSerach = (ImageButton) findViewById(R.id.reseach_layout_search_image);
		viewHandle.listView = (ListView) findViewById(R.id.reseach_layout_lv);

		musics = new ArrayList<Music>();
		musicAdapter = new AdMusicAdapter(this,mContext, musics, viewHandle.listView,"SearchNetActivity");
		// The header is added before setAdapter, which older ListView versions require.
		viewHandle.listView.addHeaderView(viewHandle.heardBoot);
		viewHandle.listView.setAdapter(musicAdapter);
		pd = new ProgressDialog(mContext);
		pd.setMessage("正在搜索,请稍后...");
		// The dialog cannot be dismissed by the user; only the task's onPostExecute closes it.
		pd.setCancelable(false);
}

	private class ViewHandle {
		private TextView resultView;
		private EditText inputTextView;
		private ImageButton imgBtSerach;
		private View heardBoot;
		private ListView listView;
	}
	/**
	 * Fetches only page 1 with 20 items, whatever is passed after the key, and replaces the whole
	 * list with the result.
	 */
	private class MusicAsyncTask extends AsyncTask<String, ImageView, ArrayList<Music>> {

		@Override
		protected void onPostExecute(ArrayList<Music> result) {
			super.onPostExecute(result);
			if (result != null) {
				FindSameSongActivity.this.musics = result;
				musicAdapter.changeData(musics, null);
			} else {
				DebugLog.systemOutPring("result==null");
			}
			pd.cancel();
		}

		@Override
		protected ArrayList<Music> doInBackground(String... params) {

			ArrayList<Music> musics = null;
			try {
				MusicListRes musicListRes = getApp()
						.getMusicsByKey(params[0], 1, 20, true);
				if (musicListRes != null) {
					if (musicListRes.getMusics() != null) {
						musics = musicListRes.getMusics();
					}
				}
			} catch (AppException e) {
			}

			return musics;
		}

	}

	private void getSingerInfo(List<MusicInfo> musics) {
	}

	/**
	 * Takes the keyword and the page number as a string, and returns one page of results or null.
	 */
	private class MobileMusicAsyncTask extends
			AsyncTask<String, ImageView, MusicListRes> {
		/**
		 * Shadows the activity's pageIndex; it is set from params[1] in the background and read in
		 * onPostExecute to choose between appending and replacing.
		 */
		private int pageIndex = 1;
		private boolean failed;

		@Override
		protected void onPostExecute(MusicListRes result) {
			super.onPostExecute(result);
			if (result != null) {
				ArrayList<Music> arrayList = result.getMusics();
				if (pageIndex > 1) {
					// Later pages are appended to the current list; page 1 replaces it.
					musics.addAll(arrayList);
					musicAdapter.changeData(musics, null);
				} else {
					musics = arrayList;
					musicAdapter.changeData(musics, null);
				}
			} else if (failed) {
				CustomToast.showToast(mContext, "搜索失败,请稍后重试", 2000);
				if (pageIndex > 1) {
					FindSameSongActivity.this.pageIndex--;
				} else {
					isEnd = true;
				}
			} else {
				DebugLog.systemOutPring("result==null");
				isEnd = true;
			}

			// Runs on every branch so the next scroll or search is not blocked.
			getlock = false;
			pd.cancel();
		}

		@Override
		protected MusicListRes doInBackground(String... params) {
			MusicListRes musicListRes = null;
			try {
				pageIndex = Integer.parseInt(params[1]);

				MusicListRsp musicListRsp = getApp()
						.getMusicsByKeyMobile(params[0], pageIndex, 20,true);
				// A result is built only when both the response and its song list are non-null;
				// otherwise null is returned and treated as the end.
				if (musicListRsp != null) {
					List<MusicInfo> musicInfos = musicListRsp.getMusics();
					if (musicInfos != null) {
						musicListRes = MusicListRes
								.TranslateMusicInfo2Muics(musicListRsp);
					}
				}
			} catch (AppException e) {
				failed = true;
			}

			return musicListRes;
		}

	}
	@Override
	public void setButtonColor() {
	}
	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "网络歌曲搜索", getApp().getSkinColor()[1],
				false);
		findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
	}

}
