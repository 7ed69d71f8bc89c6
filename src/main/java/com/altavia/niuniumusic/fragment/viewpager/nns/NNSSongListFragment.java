/*
 * Shows a swipe-to-refresh list of recommended song groups and fetches it once, the first time the
 * fragment is both created and visible. A GET request fills the shared groups field, falling back
 * to the copy stored under "getRecommendGroups" if the request fails or is cancelled. Each
 * non-empty result is saved back to that cache and pushed to the adapter. The lifecycle callbacks
 * also report how long the page was seen and how long it stayed open. EventBus messages with what
 * == 1 refresh the list.
 */
package com.altavia.niuniumusic.fragment.viewpager.nns;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.RecommendAdapter;
import com.altavia.niuniumusic.bean.RecommendGroup;
import com.altavia.niuniumusic.bean.RecommendGroupRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页歌单
 * */
public class NNSSongListFragment extends Fragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The page name and albumId are sent as the page identity in both time reports.
	 */
	private static final String TAG = "RecommendFragment";
	private MusicApplication app;
	private View mRootView;
	private RecommendAdapter recommendAdapter;
	private Context mContext;
	/**
	 * isInit is set once the view exists, isShow mirrors the user-visible hint, and isData is set
	 * when a load starts, so each view loads at most once unless the user refreshes.
	 */
	private boolean isInit;
	private boolean isShow;
	private boolean isData;
	private String albumId = "wozairecommend";
	private ArrayList<RecommendGroup> groups;
	/**
	 * resumeTime starts the span reported on pause; startTime starts the span reported when the
	 * view is destroyed.
	 */
	private long startTime; // fragment创建的时间
	private
	 long resumeTime;
	private ViewHandle handle;
	public static final String EXT_FILETER_KEY = "ext_filter";
	private boolean isLoading;
	public static final String PAGE_NAME = "热门推荐";
	private final int TOAST_MSG_TIMER = 0;
	private ViewHandle viewHandle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.nns_songlist_fragment, null);
		app = (MusicApplication) getActivity().getApplication();
		mContext = getActivity();
		startTime = System.currentTimeMillis();
		setupView();
		// Sticky registration delivers the last sticky Message posted before this view existed,
		// not only later ones.
		EventBus.getDefault().registerSticky(this);
		isInit = true;
		return mRootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		isShow = isVisibleToUser;
		// setUserVisibleHint can arrive before onCreateView, when handle is still null, so isInit
		// gates the first load; isData stops a second load when the page is shown again.
		if (isInit && !isData && isShow) {
			setRecommendMolde();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A page that is resumed while hidden neither loads nor redraws; its load waits for
		// setUserVisibleHint.
		if (isShow) {
			if (!isData) {
				setRecommendMolde();
			} else {
				recommendAdapter.notifyDataSetChanged();
			}
		}
		resumeTime = System.currentTimeMillis();
	}
	
	public void seeMe(){
		if (!isLoading) {
			isLoading = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (!StringUtils.isEmpty(PAGE_NAME)) {
			// Reports the milliseconds between the latest onResume and this pause, cast to int.
			app.pageSeeTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System
					.currentTimeMillis() - resumeTime));
		}else {
			DebugLog.systemOutPring(PAGE_NAME);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		if (recommendAdapter != null) {
			recommendAdapter.onDestroyView();
		}
		// Reports the milliseconds since onCreateView, so one report covers every resume and pause
		// of this view.
		app.pageCloseTime(PAGE_NAME, PAGE_NAME, albumId,
				(int) (System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送" + this.getClass().getName() + "|"
				+ PAGE_NAME + "|" + albumId + "time|"
				+ (int) (System.currentTimeMillis() - resumeTime));
	}

	public void setupView() {
		handle = new ViewHandle();
		handle.recommendListView = (ListView) mRootView
				.findViewById(R.id.fragment_recommend_layout_lv);
		handle.recommendListView.setFocusable(false);

		handle.swip = (SwipeRefreshLayout) mRootView.findViewById(R.id.swip);
		// Index 1 of the skin colour array tints the refresh spinner.
		handle.swip.setColorSchemeColors(app.getSkinColor()[1]);
		handle.swip.setRefreshing(false);
		handle.swip.setOnRefreshListener(this);

		// The list starts empty, so the first adapter shows nothing until the request finishes and
		// calls changData.
		groups = new ArrayList<RecommendGroup>();
	}

	private void setRecommendMolde() {
		// The request is started before the adapter exists, and its callback calls changData on
		// that adapter. The adapter also receives the current empty list; the callback later
		// replaces the groups field rather than filling this list.
		getRecommendDate();
		recommendAdapter = new RecommendAdapter(app, getActivity(), mContext,
				groups, handle.recommendListView, handle.swip);
		handle.recommendListView.setAdapter(recommendAdapter);
	}

	/** 加载推荐歌单 */
	private void getRecommendDate() {
		if (isShow) {
			// isData is set before the request returns, so a failed request is not retried by
			// onResume or setUserVisibleHint; only a pull-to-refresh loads again.
			isData = true;
			getRecommendGroups();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

	}

	private void getRecommendGroups() {
		String url = "http://api.music.example:/awake/inter/getRecommendGroupOnInter";
		RequestParams params = new RequestParams(url);

		// The app id is the only query parameter.
		params.addParameter("appid", app.getAppId());

		DebugLog.systemOutPring("获取首页歌单========》" + params.getUri()+ params.getQueryStringParams().toString());
		x.http().get(params, new Callback.CommonCallback<String>() {
			// cached marks a list read back from local storage, so onFinished leaves it untrimmed.
			private boolean cached;

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
				cached = true;
				// If nothing was ever saved, the list becomes empty, and onFinished then neither
				// saves nor updates the adapter.
				groups = (ArrayList<RecommendGroup>) app
						.readObject("getRecommendGroups");
				if (groups == null) {
					groups = new ArrayList<RecommendGroup>();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				cached = true;
				groups = (ArrayList<RecommendGroup>) app
						.readObject("getRecommendGroups");
				if (groups == null) {
					groups = new ArrayList<RecommendGroup>();
				}
			}

			@Override
			public void onFinished() {
				// With more than 2 entries, the first two and the last are dropped. For example, 6
				// groups leave the 3 at indexes 2 to 4, and 3 groups leave none. A list read back
				// from the cache on error is not trimmed again.
				if (!cached && groups != null && groups.size() > 2) {
					groups.remove(0);
					groups.remove(0);
					groups.remove(groups.size() - 1);
				}
				// Only a non-empty list replaces the cache, so an empty or unparsable response
				// keeps the last good copy.
				if (groups != null && groups.size() > 0) {
					app.saveObject(groups, "getRecommendGroups");
					
					/*二次刷新*/
					recommendAdapter.changData(groups);
				}
				
				/*刷新*/
				handle.swip.setRefreshing(false);	
			}

			@Override
			public void onSuccess(String s) {
				RecommendGroupRes res = new RecommendGroupRes();
				// The parsed list replaces the groups field; onFinished trims it, saves it and
				// shows it.
				groups = res.parse(s).getRecommendGroups();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onRefresh() {
		// The Handler is bound to the thread calling onRefresh, so the delayed Runnable runs on
		// that thread.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A new request starts only while the page is visible. The changData call that
				// follows passes the list already held, and the new result arrives later through
				// onFinished.
				getRecommendDate();
				recommendAdapter.changData(groups);
			}
		}, 3000);
	}

	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			// Only what == 1 is handled: it redraws the list from the data the adapter already
			// holds.
			switch (event.what) {
			case 1:
				recommendAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	class GroupAsyncTask extends AsyncTask<Boolean, ImageView, ArrayList<RecommendGroup>> {
		/**
		 * st is taken when the task is constructed, so delayTask measures from then, not from
		 * doInBackground.
		 */
		long st = System.currentTimeMillis();

		private void delayTask(int time) {
			long ct = System.currentTimeMillis();
			// Sleeps only for the rest of the requested time. For example, with time 500 and 200
			// ms already spent it sleeps 300 ms, and after 600 ms it does not sleep.
			long cost = time - (ct - st);
			if (cost > 0) {
				try {
					Thread.sleep(cost);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected ArrayList<RecommendGroup> doInBackground(Boolean... params) {
			ArrayList<RecommendGroup> groups = null;
			try {
				// An AppException here skips the trimming and the delay, and the task returns
				// null.
				groups = app.getRecommendGroups(true);
				if (groups == null) {
					return null;
				}
				// Trimmed like the network result: 6 groups keep indexes 2 to 4, and 3 groups
				// become empty.
				if (groups.size() > 2) {
					groups.remove(0);
					groups.remove(0);
					groups.remove(groups.size() - 1);
				}
				delayTask(500);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return groups;
		}

		@Override
		protected void onPostExecute(ArrayList<RecommendGroup> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The result replaces the groups field only when it is not null; otherwise the
				// list on screen stays as it was.
				groups = result;
				recommendAdapter.changData(groups);
			} else {
				DebugLog.systemOutPring("result==null");
			}
            handle.swip.setRefreshing(false);
		}
	}

	/**
	 * Holds the list and refresh views found in setupView, which must run before any load uses
	 * them.
	 */
	private class ViewHandle {
		public ListView recommendListView;
		public SwipeRefreshLayout swip;
	}
}
