/*
 * Shows a grid of online playlists for one tag, passed in as a serialized Tag under "Label", and
 * loads them 20 per page. seeMe fetches page 1 and the adapter's pull-down callback fetches later
 * pages, both through getAllMusicListList. Its xUtils callbacks leave the page in the shared
 * pageList field, and onFinished posts a message to handler carrying the page number. The handler
 * merges the page into musiclists and the adapter, and chooses between grid, empty and no-network
 * views. The lifecycle callbacks also report how long the page was open and how long it was seen.
 */
package com.altavia.niuniumusic.fragment.internet;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.gridview.MusiclistAdapter;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.MusiclistListRes;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.LoadingImage;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MusiclistFragment extends SwipeBackFragment implements
		AdapterView.OnItemClickListener {

	public static final String PAGE_NAME = "标签歌单集";
	private View mRootView;
	private ViewHandle viewHandle;
	private MusiclistAdapter musiclistAdapter;
	/**
	 * Backing list for the grid and for item clicks; page 1 replaces it, and later pages are
	 * appended to it.
	 */
	private ArrayList<Musiclist> musiclists;
	/**
	 * Hand-off slot between the HTTP callbacks and handler, holding the most recently fetched page
	 * or null.
	 */
	private ArrayList<Musiclist> pageList;
	/** 记录页面出现时间点 (当前系统时间) */
	private long startTime;// 进页面
	private int numColumns = 3;
	/** 记录页面停留时间点(当前系统时间) */
	private long resumeTime;
	/**
	 * Set while a later page is being fetched, so repeated pull-down events don't start duplicate
	 * requests; the handler clears it.
	 */
	private boolean getlock;
	/**
	 * Guards seeMe so only one first-page load runs at a time; cleared together with getlock when
	 * a result is handled.
	 */
	private boolean isLoading;
	/**
	 * Set once a later page comes back with fewer than 20 items, which stops further pull-down
	 * requests.
	 */
	private boolean isEnd;
	private Context mContext;
	private String tagId;
	private String tagName;
	/**
	 * Time the last first-page load began; delayTask measures the minimum loading display from
	 * this value.
	 */
	private long st;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		DebugLog.systemOutPring("MusiclistFragment onCreateView");
		mRootView = inflater.inflate(
				R.layout.internet_musiclist_paper_layout, container, false);
		mContext = getActivity();
		startTime=System.currentTimeMillis();
		setupView();
		addListener();
		return mRootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.systemOutPring("MusiclistFragment onSaveInstanceState");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DebugLog.systemOutPring("MusiclistFragment onDestroyView");
		// 记录退出页面占用时间
		getApp().pageCloseTime(PAGE_NAME, tagName, tagId,
				(int) (System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送"+this.getClass().getName()+"|"+tagName+"|"+tagId+"time|"+(int) (System.currentTimeMillis() - resumeTime));
		if(musiclistAdapter!=null){
			musiclistAdapter.onDestroy();
		} 
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity == null) {
			DebugLog.systemOutPring("activity==null");
		} else {
			DebugLog.systemOutPring("activity!=null");
		}
		DebugLog.systemOutPring("MusiclistFragment onAttach");
	}

	@Override
	public void setupView() {

		// 1.初始化传递过来的参数
		if (getArguments() != null) {
			Serializable serializable = getArguments().getSerializable("Label");
			if (serializable != null) {
				Tag tag = (Tag) serializable;
				tagId = tag.getId();
				tagName = tag.getName();
				DebugLog.systemOutPring("tagId" + tagId);
				DebugLog.systemOutPring("tagName" + tagName);
			}
		}

		// 2.视图层的
		viewHandle = new ViewHandle();
		SwipeBackLayout swipebacklayout = (SwipeBackLayout) mRootView
				.findViewById(R.id.swipebacklayout);
		swipebacklayout.setActivity(getActivity(), this);
		viewHandle.misiclistGridView = (GridView) mRootView
				.findViewById(R.id.internet_musiclist_paper_gridview);
		viewHandle.noNetworkLa = mRootView
				.findViewById(R.id.internet_musiclist_paper_no_network);
		viewHandle.loadingLa = mRootView
				.findViewById(R.id.internet_musiclist_paper_loading);
		viewHandle.loadingImage = (LoadingImage) mRootView
				.findViewById(R.id.custom_loading_image);
		viewHandle.noContextLa = mRootView
				.findViewById(R.id.internet_musiclist_paper_no_context);
		musiclists = getMusiclistData();
		musiclistAdapter = new MusiclistAdapter(mContext, musiclists,
				viewHandle.misiclistGridView, getApp());
		musiclistAdapter.setNumColumns(numColumns);

		musiclistAdapter.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onPullDonw(int position) {

				// The adapter reports a position, and the next page is position+1; for example,
				// position 1 requests page 2.
				if (!isEnd && !getlock) {
					getlock = true;
					getAllMusicListList(tagId, 20, position+1);
				}
			}
		});
		viewHandle.misiclistGridView.setAdapter(musiclistAdapter);

		seeMe();
	}

	/** 加载第一页歌单 */
	public void seeMe() {
		DebugLog.systemOutPring("MusiclistFragment seeMe");
		// A tap on the retry views while page 1 is still loading is ignored, because isLoading is
		// already set.
		if (!isLoading) {
			isLoading = true;
			startLoading();
			// Starts the clock that delayTask uses to keep the loading animation on screen for at
			// least 300 ms.
			st=System.currentTimeMillis();
			getAllMusicListList(tagId, 20, 1);
		}
	}

	private ArrayList<Musiclist> getMusiclistData() {
		ArrayList<Musiclist> musiclists = new ArrayList<Musiclist>();
		return musiclists;
	}

	@Override
	public void onResume() {
		super.onResume();
		initTitle();
		resumeTime = System.currentTimeMillis();
		DebugLog.systemOutPring("MusiclistFragment onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.systemOutPring("MusiclistFragment onPause");
		// The dwell time is reported only when a tag name arrived in the arguments.
		if (!StringUtils.isEmpty(tagName)) {
			// 记录停留页面时长
			getApp().pageSeeTime(PAGE_NAME, tagName, tagId,
					(int) (System.currentTimeMillis() - resumeTime));
		} else {
			DebugLog.systemOutPring(tagName);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.systemOutPring("MusiclistFragment onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.systemOutPring("MusiclistFragment onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.systemOutPring("MusiclistFragment onDestroy");
	}

	@Override
	public void addListener() {
		viewHandle.misiclistGridView.setOnItemClickListener(this);
		viewHandle.noNetworkLa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getApp().isNetworkConnected(true)) {
					seeMe();
				}
			}
		});
		viewHandle.noContextLa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getApp().isNetworkConnected(true)) {
					seeMe();
				}
			}
		});

	}

	/**
	 * The grid and both retry views are hidden while loading, so only the animation shows until
	 * the handler calls changViewVisibility.
	 */
	private void startLoading() {
		viewHandle.loadingLa.setVisibility(View.VISIBLE);
		viewHandle.loadingImage.startLoading();
		viewHandle.noContextLa.setVisibility(View.GONE);
		viewHandle.misiclistGridView.setVisibility(View.GONE);
		viewHandle.noNetworkLa.setVisibility(View.GONE);
	}

	private void stopLoading() {
		viewHandle.loadingLa.setVisibility(View.GONE);
		viewHandle.loadingImage.stopLoading();
	}

	private void noNetWork() {
		viewHandle.noContextLa.setVisibility(View.GONE);
		viewHandle.misiclistGridView.setVisibility(View.GONE);
		viewHandle.loadingLa.setVisibility(View.GONE);
		viewHandle.noNetworkLa.setVisibility(View.VISIBLE);
	}

	private void showContext() {
		viewHandle.noContextLa.setVisibility(View.GONE);
		viewHandle.loadingLa.setVisibility(View.GONE);
		viewHandle.noNetworkLa.setVisibility(View.GONE);
		viewHandle.misiclistGridView.setVisibility(View.VISIBLE);
	}

	private void noContext() {
		viewHandle.noContextLa.setVisibility(View.VISIBLE);
		viewHandle.misiclistGridView.setVisibility(View.GONE);
		viewHandle.loadingLa.setVisibility(View.GONE);
		viewHandle.noNetworkLa.setVisibility(View.GONE);
	}

	/**
	 * An alternative loader that fetches through getApp().getMusiclistList and applies the same
	 * merge rules as handler, but holds the loading state for at least 500 ms.
	 */
	class MusiclistAsyncTask extends AsyncTask<Integer, ImageView, ArrayList<Musiclist>> {

		private int pageIndex = 1;
		/**
		 * Set when the task object is built, so the 500 ms minimum in delayTask counts from
		 * construction.
		 */
		long st = System.currentTimeMillis();

		/** 保证加载动画至少显示 delayTime 毫秒 */
		private void delayTask(int delayTime) {
			long sleepTime = delayTime - (System.currentTimeMillis() - st);
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected ArrayList<Musiclist> doInBackground(Integer... params) {
			// The page number comes from the first execute argument; onPostExecute uses it to
			// choose between appending and replacing.
			pageIndex = params[0];
			ArrayList<Musiclist> result;
			try {
				if (getApp() == null) {
					DebugLog.systemOutPring("app==null");
					result = null;
				} else {
					// Any AppException, or a missing application object, becomes a null result,
					// which onPostExecute treats as no new data.
					result = getApp().getMusiclistList(tagId, pageIndex, 20, true);
					delayTask(500);
					if (result == null) {
						DebugLog.systemOutPring("result==null");
						result = null;
					}
				}
			} catch (AppException e) {
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Musiclist> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (pageIndex > 1) {
					// A short later page marks the end of the list; for example, 12 items on page
					// 3 sets isEnd.
					if (result.size() < 20) {
						isEnd = true;
					}
					musiclists.addAll(result);
					musiclistAdapter.addData(musiclists);
				} else {
					// A first page that is empty or null keeps the current list, and the view is
					// then chosen on its size.
					if (result.size() > 0) {
						musiclists = result;
						musiclistAdapter.changData(musiclists);
					}
				}
			}
			stopLoading();
			changViewVisibility();
			getlock = false;
			isLoading = false;
		}
	}

	/**
	 * Runs on the thread that created the fragment, so pageList is merged into the adapter there
	 * rather than on the xUtils callback thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pageList != null) {
				// msg.what carries the page number posted by delayTask; a page above 1 is
				// appended, and page 1 replaces the list.
				if (msg.what > 1) {
					// Fewer than 20 items on a later page means no more pages, so pull-down stops.
					if (pageList.size() < 20) {
						isEnd = true;
					}
					musiclistAdapter.addData(pageList);
					musiclists.addAll(pageList);
				} else {
					// An empty first page leaves the adapter's old data and musiclists in place;
					// changViewVisibility switches the view on the size of musiclists.
					if (pageList.size() > 0) {
						// A new list is built from the page so that musiclists and pageList are
						// separate objects afterwards.
						musiclists = new ArrayList<Musiclist>(pageList);
						musiclistAdapter.changData(pageList);
					}
				}
			}
			stopLoading();
			changViewVisibility();
			getlock = false;
			isLoading = false;
		}
	};

	/**
	 * Holds the result back until delayTime ms have passed since st. For example, with st = 1000
	 * and a call at 1120, sleepTime is 180 and the message is delayed 180 ms; a call at 1400 gives
	 * -100 and sends it at once.
	 */
	private void delayTask(int delayTime, int page) {
		// Only seeMe resets st, so later pages usually see a negative sleepTime and are dispatched
		// immediately.
		long sleepTime = delayTime - (System.currentTimeMillis() - st);
		Message msg = new Message();
		msg.what = page;
		if (sleepTime > 0) {
			handler.sendMessageDelayed(msg, sleepTime);
		}else{
			handler.sendEmptyMessage(msg.what);
		}
		
	}
	
	/**
	 * 根据标签查询歌单集
	 * 
	 * @param tagId
	 *            标签ID
	 * @param row
	 *            每页查询数量
	 * @param page
	 *            页数
	 */
	private void getAllMusicListList(String tagId, int row, final int page) {
		// Cache key built from tag, page and row; for example, tag "7", page 2 and 20 rows give
		// "getAllMusicListList_7_2_20".
		final String key = "getAllMusicListList_" + tagId + "_" + page + "_" + row;
		RequestParams params = new RequestParams(
				"http://www.musicapp.example:/awake/inter/getSongListByLabelId");
		if (!StringUtils.isEmpty(tagId)) {
			params.addParameter("labelid", tagId);
		}
		params.addParameter("page", page);
		params.addParameter("row", row);
		params.addParameter("appid", getApp().getAppId());
		DebugLog.systemOutPring("根据标签Id获取歌单集=========》" + params.getUri()
				+ params.getQueryStringParams().toString());
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

				// On cancel the page is read back from the object stored under key; if page 1 has
				// nothing stored it becomes an empty list so the handler can still decide which
				// view to show.
				pageList = (ArrayList<Musiclist>) getApp().readObject(key);
				if (pageList == null && page == 1) {
					pageList = new ArrayList<Musiclist>();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Same fallback as onCancelled; a later page with nothing stored leaves pageList
				// null, and the handler then only resets the loading state.
				pageList = (ArrayList<Musiclist>) getApp().readObject(key);
				if (pageList == null && page == 1) {
					pageList = new ArrayList<Musiclist>();
				}
			}

			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancel, so the list held in pageList
				// is always handed to the handler here, never straight from the callbacks.
				delayTask(300, page);
			}

			@Override
			public void onSuccess(String response) {
				MusiclistListRes musiclistListRes = new MusiclistListRes();
				// The parsed page is only stored in pageList here; merging waits until onFinished
				// posts to handler.
				pageList = musiclistListRes.parse(response).getMusiclists();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Logs the click with the playlist name before navigating; position indexes musiclists,
		// which matches the adapter's data after each merge.
		getApp().clickJump(PAGE_NAME, "网络歌单", musiclists.get(position).getMusiclistName(),
				"跳转到网络歌单");
		MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("musiclist", musiclists.get(position));
		// "local" combines tag and playlist names, for example "Rock:Top Hits".
		bundle.putString("local", tagName + ":" + musiclists.get(position).getMusiclistName());
		musicListModleFragment.setArguments(bundle);
		if (getApp() != null) {
			getApp().showFragment(getActivity(), musicListModleFragment,
					R.id.internet_main_framelayout);
		}
	}

	public void changViewVisibility() {
		// A non-empty list always shows the grid; an empty one shows the no-content view when
		// online, otherwise the no-network view.
		if (musiclists.size() > 0) {
			showContext();
		} else {
			if (getApp().isNetworkConnected(false)) {
				noContext();
			} else {
				noNetWork();
			}
		}
	}

	private class ViewHandle {
		private LoadingImage loadingImage;
		private View loadingLa;
		private GridView misiclistGridView;
		private View noNetworkLa;
		private View noContextLa;
	}

	@Override
	public void initTitle() {

		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		// Sets the title bar text to the tag name, using the second entry of the app's skin colour
		// array.
		SkinUtil.initTitle(this, mRootView, tagName, getApp().getSkinColor()[1]);
	}

	@Override
	public int selecteType() {

		return 0;
	}

	@Override
	public void setButtonColor() {

	}

}
