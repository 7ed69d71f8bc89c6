/*
 * Shows a grid of store goods fetched from the app 20 at a time in a background task, and opens
 * GoodsDetailActivity for a tapped item. setupView builds the adapter over an initially empty list
 * and calls seeMe, which shows the loading view and requests page 1. The adapter's pull-down
 * callback requests page listSize + 1, and the refresh button repeats seeMe when the network is
 * up. The getlock, isLoading and isEnd flags are shared between these triggers and
 * GoodsAsyncTask.onPostExecute, which merges the result, updates which view is visible and clears
 * the first two flags.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.GoodsAdapter;
import com.altavia.niuniumusic.bean.Goods;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;

public class StoreActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ViewHandle viewHandle;
	private GoodsAdapter goodsAdapter;
	private ArrayList<Goods> goodslist;
	/**
	 * Set when a pull-down page request starts and cleared in onPostExecute, so only one paging
	 * request runs at a time.
	 */
	private boolean getlock;
	/**
	 * Guards seeMe so repeated refresh taps do not start a second first-page load while one is
	 * running.
	 */
	private boolean isLoading;
	/**
	 * Set once a later page returns fewer than 20 items; after that, pull-down no longer requests
	 * pages.
	 */
	private boolean isEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		addListener();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.systemOutPring("StoreActivity onSaveInstanceState");
	}

	public void setupView() {
		setContentView(R.layout.activity_goodslist_layout);
		this.mContext = this;
		viewHandle = new ViewHandle();
		viewHandle.goodslistGridView = (GridView) findViewById(R.id.internet_musiclist_paper_gridview);
		viewHandle.local_music_Null_tv = findViewById(R.id.local_music_Null_tv);
		viewHandle.local_music_Loading_tv = findViewById(R.id.local_music_Loading_tv);
		viewHandle.frashBt = findViewById(R.id.internet_frash_bt);
		// The list starts empty; goods only arrive through GoodsAsyncTask.
		goodslist = getGoodsData();

		goodsAdapter = new GoodsAdapter(mContext, goodslist, viewHandle.goodslistGridView);
		goodsAdapter.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onPullDonw(int listSize) {

				// Ignored when the last page has been reached or a page request is still in
				// flight.
				if (!isEnd && !getlock) {
					getlock = true;
					DebugLog.systemOutPring("------------------->fuck,不是下拉触发的吗？");
					new GoodsAsyncTask().execute(listSize + 1);
				}
			}
		});
		viewHandle.goodslistGridView.setAdapter(goodsAdapter);
		// Starts the first-page load at once, so the screen fills when opened.
		seeMe();

	}

	public void seeMe() {
		DebugLog.systemOutPring("StoreActivity seeMe");
		if (!isLoading) {
			DebugLog.systemOutPring("StoreActivity seeMe Loading");
			isLoading = true;
			loading();
			new GoodsAsyncTask().execute(1);
		}
	}

	private ArrayList<Goods> getGoodsData() {
		ArrayList<Goods> goodsList = new ArrayList<Goods>();
		return goodsList;
	}

	@Override
	public void onResume() {
		super.onResume();
		initTitle();
		DebugLog.systemOutPring("StoreActivity onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.systemOutPring("StoreActivity onPause");
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.systemOutPring("StoreActivity onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.systemOutPring("StoreActivity onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.systemOutPring("StoreActivity onDestroy");
	}

	public void addListener() {
		viewHandle.goodslistGridView.setOnItemClickListener(this);
		viewHandle.frashBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getApp().isNetworkConnected(true)) {
					seeMe();
				}
			}
		});
	}

	@Override
	public void setButtonColor() {

	}

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "积分商城", getApp().getSkinColor()[1], false);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		Intent intent = new Intent(mContext, GoodsDetailActivity.class);
		// Position indexes goodslist directly, so the list must stay in step with what the adapter
		// shows.
		intent.putExtra("goodsinfo", goodslist.get(position));
		startActivity(intent);
	}

	/**
	 * Shows the grid when there are goods, otherwise the empty view; the loading view is hidden in
	 * both cases.
	 */
	public void changViewVisibility() {
		if (goodslist.size() > 0) {
			viewHandle.local_music_Null_tv.setVisibility(View.GONE);
			viewHandle.local_music_Loading_tv.setVisibility(View.GONE);
			viewHandle.goodslistGridView.setVisibility(View.VISIBLE);
		} else {
			viewHandle.local_music_Null_tv.setVisibility(View.VISIBLE);
			viewHandle.goodslistGridView.setVisibility(View.GONE);
			viewHandle.local_music_Loading_tv.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows only the loading indicator while a request runs.
	 */
	private void loading() {
		viewHandle.local_music_Null_tv.setVisibility(View.GONE);
		viewHandle.goodslistGridView.setVisibility(View.GONE);
		viewHandle.local_music_Loading_tv.setVisibility(View.VISIBLE);
	}

	/**
	 * The parameter is the page index; the result is that page of up to 20 goods for the logged-in
	 * user, or null when the app or the fetch gives nothing.
	 */
	class GoodsAsyncTask extends AsyncTask<Integer, ImageView, ArrayList<Goods>> {
		/**
		 * Kept so onPostExecute can tell the first page from later ones.
		 */
		private int pageIndex = 1;
		/**
		 * Captured when the task object is built, before execute, so the delay below counts from
		 * the request start.
		 */
		long st = System.currentTimeMillis();

		// Sleeps so that the task takes at least delayTime ms since it was created
		private void delayTask(int delayTime) {
			// Example: with delayTime 500, a fetch taking 120 ms sleeps 380 ms, and one taking 700
			// ms does not sleep.
			long dv = delayTime - (System.currentTimeMillis() - st);
			if (dv > 0) {
				try {
					Thread.sleep(dv);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		protected ArrayList<Goods> doInBackground(Integer... params) {
			pageIndex = params[0];
			if (getApp() == null) {
				DebugLog.systemOutPring("app==null");
				return null;
			}
			ArrayList<Goods> result = getApp().getGoods(getApp().getUser_2().getLoginId(), pageIndex, 20);
			// Keeps the loading view up for at least 500 ms.
			delayTask(500);
			if (result == null) {
				DebugLog.systemOutPring("result==null");
				return null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Goods> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A later page is appended; a short page marks the end, e.g. page 3 returning 12
				// items sets isEnd.
				if (pageIndex > 1) {
					if (result.size() < 20) {
						isEnd = true;
					}
					goodslist.addAll(result);
					goodsAdapter.addData(goodslist);
				} else if (result.size() > 0) {
					goodslist = result;
					goodsAdapter.changData(goodslist);
				}
			}
			// Runs even for a null result, so the loading view is always hidden and both flags are
			// cleared.
			changViewVisibility();
			getlock = false;
			isLoading = false;
		}
	}

	private class ViewHandle {
		private GridView goodslistGridView;
		private View local_music_Null_tv;
		private View local_music_Loading_tv;
		private View frashBt;
	}
}
