/*
 * Shows the song lists of one tag in a swipe-back GridView and loads them page by page over HTTP,
 * 20 per request. setupView reads the tag, wires an initially empty adapter and calls seeMe for
 * page 1, while the adapter's pull-down callback asks for later pages. Each request leaves its
 * result in musiclists, and onFinished posts a message whose what is the page number, so
 * handleMessage applies the list on the handler's thread and switches among the loading, grid,
 * no-content and no-network views. The flags isLoading, getlock and isEnd keep at most one
 * first-page load and one paging load running, and stop paging after a short page.
 */
package com.altavia.niuniumusic.fragment.internet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 歌单界面——GridView列表
 * 
 */

public class SonglistFragment extends SwipeBackFragment implements AdapterView.OnItemClickListener {

	/**
	 * Page name sent with every timing and click report made here.
	 */
	public static final String PAGE_NAME = "歌单集";
	/**
	 * 视图root
	 */
	private View mRootView;

	private Context mContext;

	/**
	 * 控件类
	 */
	private ViewHandle viewHandle;

	/**
	 * 歌单集合
	 */
	private ArrayList<Musiclist> musiclists;

	private MusiclistAdapter musiclistAdapter;
	/**
	 * 开始加载的时间，用于计算延时
	 */

	private long st;
	// 标签信息
	private String tagId;
	private String tagName;
	// 列数
	private int numColumns = 3;
	//开始和重新回到界面的时间
	private long startTime, resumeTime;
	/**
	 * Set by seeMe and cleared by handleMessage or onDestroyView, so a first-page load is not
	 * started twice.
	 */
	private boolean isLoading;
	/**
	 * Guards the pull-down paging request the same way isLoading guards the first page.
	 */
	private boolean getlock;
	/**
	 * Set when a later page returns fewer than 20 items; no code here clears it, so paging then
	 * stays stopped.
	 */
	private boolean isEnd;
	// 已显示的全部歌单
	private ArrayList<Musiclist> shownMusiclists = new ArrayList<>();
	/**
	 * Handle of the latest request, cancelled in onDestroyView; each new request overwrites it.
	 */
	private Callback.Cancelable mCancelable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		DebugLog.systemOutPring("MusiclistFragment onCreateView");
		mRootView = inflater.inflate(R.layout.internet_musiclist_paper_layout, container, false);
		mContext = getActivity();
		startTime = System.currentTimeMillis();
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
		// Reports the time since onCreateView as the open duration, while the log line below
		// measures from resumeTime instead.
		getApp().pageCloseTime(PAGE_NAME, tagName, tagId, (int) (System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送" + this.getClass().getName() + "|" + tagName + "|" + tagId + "time|"
				+ (int) (System.currentTimeMillis() - resumeTime));
		if (musiclistAdapter != null) {
			musiclistAdapter.onDestroy();
		}
		if (mCancelable != null) {
			mCancelable.cancel();
		}
		// Drops pending page messages so handleMessage cannot touch views of the destroyed layout;
		// the flags are reset so seeMe can load again if the view is recreated.
		handler.removeCallbacksAndMessages(null);
		getlock = false;
		isLoading = false;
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
		// The "Label" argument must be a Tag when present; without it tagId and tagName stay null
		// and are used as such in requests and titles.
		if (getArguments() != null) {
			Serializable object = getArguments().getSerializable("Label");
			if (object != null) {
				Tag tag = (Tag) object;
				tagId = tag.getId();
				tagName = tag.getName();
				DebugLog.systemOutPring("tagId" + tagId);
				DebugLog.systemOutPring("tagName" + tagName);
			}
		}
		viewHandle = new ViewHandle();
		// 滑动返回功能
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
		viewHandle.misiclistGridView = (GridView) mRootView.findViewById(R.id.internet_musiclist_paper_gridview);

		viewHandle.noNetworkLa = mRootView.findViewById(R.id.internet_musiclist_paper_no_network);
		viewHandle.loadingLa = mRootView.findViewById(R.id.internet_musiclist_paper_loading);
		viewHandle.loadingImage = (LoadingImage) mRootView.findViewById(R.id.custom_loading_image);
		viewHandle.noContextLa = mRootView.findViewById(R.id.internet_musiclist_paper_no_context);

		musiclists = getMusiclistData();
		shownMusiclists.clear();
		// The adapter starts empty; rows arrive only through changData and addData in
		// handleMessage.
		musiclistAdapter = new MusiclistAdapter(mContext, musiclists, viewHandle.misiclistGridView, getApp());
		musiclistAdapter.setNumColumns(numColumns);
		musiclistAdapter.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onPullDonw(int position) {
				// Asks for a page only when no paging request is pending and the last page was
				// full; the page sent is position + 1, so position 1 requests page 2.
				if (!isEnd && !getlock) {
					getlock = true;
					getAllMusicListList(tagId, 20, position + 1);
				}
			}
		});
		viewHandle.misiclistGridView.setAdapter(musiclistAdapter);
		//加载第一页
		seeMe();

	}

	/**
	 * 当可见回调此方法，下载数据并显示出来。
	 */
	public void seeMe() {
		// Shows the loading view, records st for the minimum-delay calculation and requests page
		// 1; a call while a load is running does nothing.
		DebugLog.systemOutPring("MusiclistFragment seeMe");
		if (!isLoading) {
			isLoading = true;
			startLoading();
			st = System.currentTimeMillis();
			getAllMusicListList(tagId, 20, 1);
		}
	}

	/**
	 * Returns a new empty list each time.
	 */
	private ArrayList<Musiclist> getMusiclistData() {
		ArrayList<Musiclist> mMusiclists = new ArrayList<>();
		return mMusiclists;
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
		// Visible time is reported only for a non-empty tag name.
		if (StringUtils.isEmpty(tagName)) {
			DebugLog.systemOutPring(tagName);
		} else {
			getApp().pageSeeTime(PAGE_NAME, tagName, tagId, (int) (System.currentTimeMillis() - resumeTime));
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
				// Both error views retry the first page when the network check passes.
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
	 * Posts page as the message what so the handler runs no sooner than delayTime after st.
	 * Example: st at 0 and now at 120 with delayTime 300 gives a 180 ms delay; at 450 the value is
	 * -150 and the message goes out at once. st is set only by seeMe, so later pages usually go
	 * out at once.
	 */
	private void delayTask(int delayTime, int page) {
		long sleepTime = delayTime - (System.currentTimeMillis() - st);
		Message msg = new Message();
		msg.what = page;
		if (sleepTime > 0) {
			handler.sendMessageDelayed(msg, sleepTime);
		} else {
			handler.sendEmptyMessage(msg.what);
		}
	}

	/**
	 * Built with the no-argument constructor, so it is tied to the looper of the thread that
	 * creates this fragment; all list and view updates for loaded pages happen here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Pages above 1 append and mark the end when fewer than 20 came back; page 1 replaces
			// the list only when it is non-empty, so an empty first page keeps what was shown.
			// shownMusiclists mirrors the adapter so onItemClick can look up positions.
			if (musiclists != null) {
				if (msg.what > 1) {
					if (musiclists.size() < 20) {
						isEnd = true;
					}
					musiclistAdapter.addData(musiclists);
					shownMusiclists.addAll(musiclists);
				} else {
					if (musiclists.size() > 0) {
						musiclistAdapter.changData(musiclists);
						shownMusiclists.clear();
						shownMusiclists.addAll(musiclists);
					}
				}
			}
			// Runs whatever the outcome, so the loading view closes and both locks open even after
			// a failed request.
			stopLoading();
			changViewVisibility();
			getlock = false;
			isLoading = false;
		}
	};

	/**
	 * 根据标签Id获取歌单集合
	 */
	private void getAllMusicListList(String tagId, int row, int pageSize) {
		// Cache key from tag, page number and row count; pageSize holds the page number sent as
		// "page", row the page length. Example: tag 7, page 2, 20 rows gives
		// getAllSongListList_7_2_20.
		final String key = "getAllSongListList_" + tagId + "_" + pageSize + "_" + row;

		RequestParams params = new RequestParams("http://music.example:/awake/inter/getRecommendByGroupId");
		params.addParameter("appid", getApp().getAppId());
		params.addParameter("groupid", tagId);
		params.addParameter("page", pageSize);
		params.addParameter("row", row);
		DebugLog.systemOutPring("根据标签Id获取歌单集=========》" + params.getUri() + params.getQueryStringParams().toString());
		mCancelable = x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				// On cancel or error the list falls back to the object stored under key, or to an
				// empty list, so these paths never leave musiclists null.
				musiclists = (ArrayList<Musiclist>) getApp().readObject(key);
				if (musiclists == null) {
					musiclists = new ArrayList<>();
				}

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				musiclists = (ArrayList<Musiclist>) getApp().readObject(key);
				if (musiclists == null) {
					musiclists = new ArrayList<>();
				}
			}

			@Override
			public void onFinished() {
				// Skips the UI update when the view is already gone.
				if (getView() != null) {
					delayTask(300, pageSize);
				}
			}

			@Override
			public void onSuccess(String arg0) {
				MusiclistListRes musiclistListRes = new MusiclistListRes();
				// Replaces musiclists with the parsed page; onFinished then hands it to the
				// handler.
				musiclists = musiclistListRes.parse2(arg0).getMusiclists();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

		// Positions index shownMusiclists, which must stay in step with the adapter for the click
		// to open the tapped list.
		getApp().clickJump(PAGE_NAME, "网络歌单", shownMusiclists.get(position).getMusiclistName(), "跳转到网络歌单");

		MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("musiclist", shownMusiclists.get(position));
		// "local" joins the tag name and list name with a colon, e.g. "Rock:Road Trip".
		bundle.putString("local", tagName + ":" + shownMusiclists.get(position).getMusiclistName());
		musicListModleFragment.setArguments(bundle);
		if (getApp() != null) {
			getApp().showFragment(getActivity(), musicListModleFragment, R.id.internet_main_framelayout);
		}

	}

	/**
	 * Holds the grid and the three state views that the show and hide helpers toggle.
	 */
	private class ViewHandle {
		private GridView misiclistGridView;
		private View noNetworkLa;
		private View loadingLa;
		private LoadingImage loadingImage;
		private View noContextLa;
	}

	/**
	 * 根据歌单数量和网络状态切换显示的视图。
	 */
	public void changViewVisibility() {
		// Any shown list means the grid; otherwise the network check picks between the no-content
		// and no-network views.
		if (shownMusiclists.size() > 0) {
			showContext();
		} else {
			if (getApp().isNetworkConnected(false)) {
				noContext();
			} else {
				noNetWork();
			}
		}
	}

	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void setButtonColor() {
	}

	@Override
	public void initTitle() {
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		// The title text is the tag name, colored with element 1 of the skin color array.
		SkinUtil.initTitle(this, mRootView, tagName, getApp().getSkinColor()[1]);
	}
}
