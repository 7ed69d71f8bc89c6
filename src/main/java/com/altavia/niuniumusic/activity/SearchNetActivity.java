/*
 * Searches an online song catalogue by keyword one page at a time, and plays a result when it is
 * tapped. The search button requests page 1, and scrolling to the bottom of the list requests the
 * next page. MobileMusicAsyncTask fetches 20 songs per page in the background; its onPostExecute
 * then either replaces the list or appends to it. Three fields are shared between the listeners
 * and the task: getlock blocks a new request while one is in flight, isEnd stops further paging,
 * and pageIndex records the last page requested. A progress dialog that cannot be cancelled stays
 * up for the whole of each request.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class SearchNetActivity extends SwipeBackActivity {
	private Context mContext;
	private String key;
	private AdMusicAdapter musicAdapter;
	private ArrayList<Music> musics;
	private ViewHandle viewHandle;
	/**
	 * Set to true when a request starts and cleared in onPostExecute; while it is true,
	 * scroll-triggered loads are skipped.
	 */
	private boolean getlock;
	private int pageIndex = 1;
	/**
	 * Set to true when a page returns no song list, or when page 1 fails; it is cleared only by a
	 * new search.
	 */
	private boolean isEnd;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.reseach_net_layout);
		viewHandle = new ViewHandle();
    	setupView();
    	setListner();
    	findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		musicAdapter.notifyDataSetChanged();
	}
	
	private void setListner(){
		viewHandle.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible: for example, first item 5 plus 6 visible
				// rows equals a total of 11. The header is counted in totalItemCount. key stays
				// null until the first search, so nothing loads before then.
				if(firstVisibleItem+visibleItemCount==totalItemCount && key != null){
					if(!getlock){
						if(!isEnd){
							getMusicByKey(key,false);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null && getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
					}else{
						DebugLog.systemOutPring("有请求还没回来呢");
					}
				}
			}
			
		});
		viewHandle.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int listPosition = position ;
				// Position 0 is the header, so position 1 maps to index 0; the size check ignores
				// taps whose index falls outside the current list.
				if(position > 0 ){
					listPosition = position -1 ;
					if(musics.size()> listPosition){
						// The whole list and the index are passed, along with a tag that names
						// this screen as the source.
						getApp().playMusic("SearchNetActivity",musics, listPosition, null,null);
						musicAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		viewHandle.imgBtSerach.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // key is set only here, so later pages keep using the last submitted keyword
				  // even if the field has since been edited.
				  key = viewHandle.inputTextView.getText().toString();
					if(!StringUtils.isEmpty(key) ){
						getMusicByKey(key,true);
					}else{
						CustomToast.showToast(mContext, "请输入搜索关键字", 2000);
					}
			}
		});
	}
	
	/**
	 * firstSearch true resets paging to page 1; false advances to the next page of the same
	 * keyword.
	 */
	private void getMusicByKey(String key,boolean firstSearch){
		if(firstSearch){
			/**
			 * 1.网络第一次访问
			 * */
			firstSearchByKey(key);
		}else{
			/**
			 * 2.网络再搜索更多
			 * */
			pageIndex = pageIndex+1;
			// pageIndex is advanced before the request and is stepped back if the request fails. A
			// new search resets it to 1.
			DebugLog.systemOutPring("请求第"+pageIndex+"页");
			searchMoreMusicByKey(key);
		}
	}
	
	private void searchMoreMusicByKey(String key){
		CustomToast.showToast(mContext, "加载更多", 2000);
		//网络搜索加锁
		getlock = true;
		pd.show();
		// The page number travels as a String because the task takes String parameters;
		// doInBackground parses it back.
		new MobileMusicAsyncTask().execute(key,pageIndex+"");
	}
	private void firstSearchByKey(String key){
		CustomToast.showToast(mContext, key+"", 2000);
		//网络搜索加锁
		getlock = true;
		// isEnd is cleared so that paging works again for the new keyword after an earlier search
		// ran out.
		isEnd = false;
		pd.show();
		pageIndex = 1;
		new MobileMusicAsyncTask().execute(key,pageIndex+"");
	}
	private void setupView() {
		viewHandle.heardBoot = LayoutInflater.from(this).inflate(R.layout.reseach_listview_head, null);
		viewHandle.resultView = (TextView) viewHandle.heardBoot.findViewById(R.id.reseach_listview_heard_text);
		viewHandle.inputTextView = (EditText) this.findViewById(R.id.reseach_layout_research_edittext);
		viewHandle.imgBtSerach =(ImageButton) this.findViewById(R.id.reseach_layout_search_image);
		viewHandle.listView = (ListView) this.findViewById(R.id.reseach_layout_lv);
		musics = new ArrayList<Music>();
		musicAdapter = new AdMusicAdapter(this, mContext, musics,viewHandle.listView, "SearchNetActivity");
		viewHandle.listView.addHeaderView(viewHandle.heardBoot);
		viewHandle.listView.setAdapter(musicAdapter);
		pd=new ProgressDialog(mContext);
		pd.setMessage("正在搜索,请稍后...");
		// Without cancel, the dialog cannot be dismissed with the back key; only onPostExecute
		// removes it.
		pd.setCancelable(false);
	}
	
	/**
	 * Fetches the first 20 songs for params[0] and replaces the list; an AppException is
	 * swallowed, so the task returns null and only a log line results.
	 */
	private class MusicAsyncTask extends AsyncTask<String, ImageView, ArrayList<Music>> {
		@Override
		protected ArrayList<Music> doInBackground(String... params) {
			ArrayList<Music> musicsNet = null;
			try {
				MusicListRes res = getApp().getMusicsByKey(params[0],1,20,true);
				if (res != null) {
					if (res.getMusics() != null) {
						musicsNet = res.getMusics();
					}
				}
			} catch (AppException e) {
			}
			return musicsNet;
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

	private class MobileMusicAsyncTask extends AsyncTask<String, ImageView, MusicListRes> {
		/**
		 * Shadows the activity field: it holds the page this task requested, so onPostExecute can
		 * tell the first page from a later one. The outer counter is reached through
		 * SearchNetActivity.this.pageIndex.
		 */
		private int pageIndex =1;
		private boolean failed;
		@Override
		protected MusicListRes doInBackground(String... params) {
			MusicListRes res = null ;
			try {
				pageIndex = Integer.parseInt(params[1]);
				MusicListRsp rsp = getApp().getMusicsByKeyMobile(params[0], pageIndex, 20, true);
				if (rsp != null) {
					List<MusicInfo> info= rsp.getMusics();
					if (info != null) {
						// Converts the catalogue response into the app's own MusicListRes.
						res = MusicListRes.TranslateMusicInfo2Muics(rsp);
					}
				}
			} catch (AppException e) {
				failed = true;
			}
			// A response without a song list gives null, which onPostExecute treats as the end
			// of results. An AppException also gives null but is reported as an error.
			return res;
		}

		@Override
		protected void onPostExecute(MusicListRes result) {
			super.onPostExecute(result);
			if (result != null) {
				ArrayList<Music> tempMusics = result.getMusics();
				// A later page is appended, so page 2 with 20 songs takes the list from 20 to 40.
				// Page 1 replaces the musics reference with the returned list.
				if(pageIndex>1){
					//更多的
					musics.addAll(tempMusics);
					musicAdapter.changeData(musics, null);
				}else{
					//第一次的
					musics = tempMusics;
					musicAdapter.changeData(musics, null);
				}
			} else if (failed) {
				CustomToast.showToast(mContext, "网络异常,请稍后重试", 2000);
				// A failed later page steps the counter back, so the next scroll retries the same
				// page. A failed first page sets isEnd, so scrolling does not retry it.
				if (pageIndex > 1) {
					SearchNetActivity.this.pageIndex = pageIndex - 1;
				} else {
					isEnd = true;
				}
			} else {
				DebugLog.systemOutPring("result==null");
				isEnd = true;
			}
			// The lock is released in every branch, so paging can resume after both success and
			// failure.
			getlock = false;
			pd.cancel();
		}
	}
	private void getSingerInfo(List<MusicInfo>musics){
	}
	private class ViewHandle{
		private EditText inputTextView;
		private ListView listView;
		private TextView resultView;
		private View heardBoot;
		private ImageButton imgBtSerach;
	}
	@Override
	public void setButtonColor() {
		
	}

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "网络歌曲搜索", getApp().getSkinColor()[1], false);
	}
}
