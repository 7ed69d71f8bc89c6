/*
 * Shows a paged grid of network radio stations inside a swipe-back fragment. Page 1 loads when the
 * view is created, and further pages of 20 load when the adapter reports a pull-down, each through
 * RadioAsyncTask. The flags isLoading, getlock and isEnd are shared between the UI callbacks and
 * the task: they stop a second initial load or a second page fetch from starting while one runs,
 * and stop paging after a short page. After each load one panel is shown: the grid, an
 * empty-content panel or a no-network panel, and both of the last two retry when tapped. Tapping a
 * station opens a detail fragment, and lifecycle callbacks report visible time and total time for
 * the page.
 */
package com.altavia.niuniumusic.fragment.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.gridview.RadioAdapter;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;
import com.altavia.niuniumusic.fragment.modle.FMModleFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.LoadingImage;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;

/**
 * 网络收音机
 * 
 */
public class FMFragment extends SwipeBackFragment implements
		AdapterView.OnItemClickListener {

	public static final String PAGE_NAME = "FM广播";
	private View mRootView;
	private Context mContext;
	/** 布局页面控件 */
	private ViewHandle viewHandle;
	/** 网络收音机的数据 */
	private ArrayList<Radio> radios;
	/** GridView每行列数 */
	private int numColumns = 3;
	/** 网络收音机Adapter */
	private RadioAdapter radioAdapter;
	/**
	 * Set once a later page returns fewer than 20 stations, which blocks further pull-down
	 * fetches; nothing here resets it.
	 */
	private boolean isEnd;
	/**
	 * True while a pull-down page fetch runs; onPostExecute clears it.
	 */
	private boolean getlock;
	/**
	 * Guards seeMe so a repeated tap cannot start a second page-1 load until onPostExecute clears
	 * it.
	 */
	private boolean isLoading;
	/**
	 * Taken at view creation; onDestroyView reports the total time since then.
	 */
	private long startTime;
	/**
	 * Reset on every onResume, so onPause reports only the latest visible span.
	 */
	private long resumeTime;
	/**
	 * Middle part of the position code sent to the detail page, for example 3 and position 4 give
	 * "1_3_4".
	 */
	private int local = 3;
	private String albumId = "wozaifmradio" ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.internet_radio_paper_layout,
				container, false);
		mContext = getActivity();
		startTime = System.currentTimeMillis();
		setupView();
		addListener();
		initTitle();
		seeMe();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!StringUtils.isEmpty(PAGE_NAME)) {
			// Milliseconds since the last onResume, cast to int.
			getApp().pageSeeTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - resumeTime));
		} else {
			DebugLog.systemOutPring(PAGE_NAME);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getApp().pageCloseTime(PAGE_NAME, PAGE_NAME, albumId, (int) (System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送" + this.getClass().getName() + "|" + PAGE_NAME + "|" + albumId +"time|" + (int) (System.currentTimeMillis() - resumeTime));
	}

	@Override
	public void setupView() {

		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView
				.findViewById(R.id.swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);

		viewHandle = new ViewHandle();
		viewHandle.radioGridView = (GridView) mRootView
				.findViewById(R.id.internet_radio_paper_gridview);
		viewHandle.noNetworkLa = mRootView
				.findViewById(R.id.internet_radio_paper_no_network);
		viewHandle.loadingLa = mRootView
				.findViewById(R.id.internet_radio_paper_loading);
		viewHandle.loadingImage = (LoadingImage) mRootView
				.findViewById(R.id.custom_loading_image);
		viewHandle.noContextLa = mRootView
				.findViewById(R.id.internet_radio_paper_no_context);

		// Starts empty; only RadioAsyncTask fills or replaces it.
		radios = getRadiosData();
		radioAdapter = new RadioAdapter(mContext, radios,
				viewHandle.radioGridView, getApp());
		radioAdapter.setNumColumns(numColumns);
		radioAdapter.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onPullDonw(int position) {
				// The requested page is the adapter-supplied position plus one, for example
				// position 1 fetches page 2.
				if (!isEnd && !getlock) {
					getlock = true;
					new RadioAsyncTask().execute(position + 1);
				}
			}
		});
		viewHandle.radioGridView.setAdapter(radioAdapter);
	}

	/** 网络收音机数据初始化 */
	public void seeMe() {
		// Shows the loading panel and fetches page 1.
		if (!isLoading) {
			isLoading = true;
			startLoading();
			new RadioAsyncTask().execute(1);
		}
	}

	private ArrayList<Radio> getRadiosData() {
		ArrayList<Radio> Radios = new ArrayList<Radio>();
		return Radios;
	}

	public int getLocal() {
		return local;
	}

	public void setLocal(int local) {
		this.local = local;
	}

	@Override
	public void addListener() {
		viewHandle.radioGridView.setOnItemClickListener(this);
		viewHandle.noContextLa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries only when the app reports a network connection; otherwise the panel
				// stays.
				if(getApp().isNetworkConnected(true)){
					seeMe();					
				}
			}
		});
		viewHandle.noNetworkLa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(getApp().isNetworkConnected(true)){
					seeMe();					
				}
			}
		});
	}

	/**
	 * Grid if any stations are held, else the empty-content panel when connected, else the
	 * no-network panel.
	 */
	private void changeViewVisibility() {
		if (radios.size() > 0) {
			showContext();
		} else {
			if (getApp().isNetworkConnected(false)) {
				noContext();
			} else {
				noNetWork();
			}
		}
	}

	/**
	 * Hides every other panel so that only the spinner is visible during the fetch.
	 */
	private void startLoading() {
		viewHandle.loadingLa.setVisibility(View.VISIBLE);
		viewHandle.loadingImage.startLoading();
		viewHandle.noContextLa.setVisibility(View.GONE);
		viewHandle.radioGridView.setVisibility(View.GONE);
		viewHandle.noNetworkLa.setVisibility(View.GONE);
	}

	private void stopLoading() {
		viewHandle.loadingLa.setVisibility(View.GONE);
		viewHandle.loadingImage.stopLoading();
	}

	private void noNetWork() {
		viewHandle.noContextLa.setVisibility(View.GONE);
		viewHandle.radioGridView.setVisibility(View.GONE);
		viewHandle.loadingLa.setVisibility(View.GONE);
		viewHandle.noNetworkLa.setVisibility(View.VISIBLE);
	}

	private void showContext() {
		viewHandle.noContextLa.setVisibility(View.GONE);
		viewHandle.loadingLa.setVisibility(View.GONE);
		viewHandle.noNetworkLa.setVisibility(View.GONE);
		viewHandle.radioGridView.setVisibility(View.VISIBLE);
	}

	private void noContext() {
		viewHandle.noContextLa.setVisibility(View.VISIBLE);
		viewHandle.radioGridView.setVisibility(View.GONE);
		viewHandle.loadingLa.setVisibility(View.GONE);
		viewHandle.noNetworkLa.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Records the jump before building the detail fragment.
		getApp().clickJump(PAGE_NAME, "主播电台", radios.get(position).getRadioName(), "FM广播跳转到主播电台");
		FMModleFragment fmModleFragment = new FMModleFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("musiclist", radios.get(position));
		// Position code built from getLocal() and the tapped index.
		bundle.putString("local", "1_"+getLocal()+"_"+position);
		fmModleFragment.setArguments(bundle);
		if (getApp() != null) {
			getApp().showFragment(getActivity(), fmModleFragment,
					R.id.internet_main_framelayout);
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
		SkinUtil.initTitle(this, mRootView, getResources().getString(R.string.radio),getApp().getSkinColor()[1]);

	}

	/**
	 * Takes a page index and returns that page's stations; pageIndex is kept so onPostExecute
	 * knows whether to append or replace.
	 */
	class RadioAsyncTask extends AsyncTask<Integer, ImageView, ArrayList<Radio>> {
		private int pageIndex = 1;
		/**
		 * Captured when the task is constructed, so the delay is measured from creation, not from
		 * the start of doInBackground.
		 */
		long st = System.currentTimeMillis();

		/**
		 * Pads the run to at least delayTime ms since st, for example a 200 ms request sleeps 300
		 * ms more for 500.
		 */
		private void delayTask(int delayTime) {
			long realDelay = delayTime - (System.currentTimeMillis() - st);
			if (realDelay > 0) {
				try {
					Thread.sleep(realDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected ArrayList<Radio> doInBackground(Integer... params) {

			ArrayList<Radio> result = null;
			try {
				pageIndex = params[0];
				if (getApp() == null) {
					return null;
				}
				// Requests 20 per page; onPostExecute compares against the same 20 to detect the
				// last page.
				result = getApp().getRadioList(null, pageIndex, 20, true);// 获取电台列表
				delayTask(500);
				if (result == null) {
					DebugLog.systemOutPring("result==null");
					return null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			// If getRadioList throws, result was never assigned and null is returned.
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Radio> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Later pages are appended; an empty or null page 1 leaves the current list
				// untouched.
				if (pageIndex > 1) {
					if (result.size() < 20) {
						isEnd = true;
					}
					radios.addAll(result);
					// Passes the whole accumulated list, not just the new page.
					radioAdapter.addData(radios);
				} else if (result.size() > 0) {
					radios = result;
					radioAdapter.changData(radios);
				}
			} else {
				DebugLog.systemOutPring("result==null");
			}
			// Runs whatever the result, so the loading panel goes away and both locks are
			// released, letting the user retry.
			stopLoading();
			changeViewVisibility();
			getlock = false;
			isLoading = false;
		}

	}

	/**
	 * Holds the views found in setupView so the panel switches don't repeat findViewById.
	 */
	private class ViewHandle {
		/** 网络广播电台Grid */
		private GridView radioGridView;
		/** NoNetWork */
		private View noNetworkLa;
		private LoadingImage loadingImage;
		/** Loading */
		private View loadingLa;
		/** 没有内容界面 */
		private View noContextLa;
    }
}
