/*
 * Shows the user's point balance and a list of goods fetched from the server for the current login
 * ID. setupView calls getData, which switches to the loading view and starts GoodsDetailAsyncTask,
 * then builds the adapter over an empty list. The task fetches in the background and waits until
 * at least 500 ms have passed; onPostExecute hands any non-empty result to the adapter and
 * switches to the list or empty view. The isLoading flag keeps the refresh button from starting a
 * second task while one runs, and EventBus event 1004 refreshes the point text.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.GoodsListAdapter;
import com.altavia.niuniumusic.bean.Goods;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserGoodsDetailActivity extends SwipeBackActivity {

	private ViewHandle viewHandle;
	private View pointStoreTerms;
	private Context mContext;
	private TextView pointTv;
	private ListView listView;
	private ArrayList<Goods> goodslist;
	private GoodsListAdapter goodsListAdapter;
	private View local_music_Loading_tv;
	private View local_music_Null_tv;
	/**
	 * Set in getData and cleared only in onPostExecute, both on the main thread, so at most one
	 * task runs at a time.
	 */
	private boolean isLoading;
	private View frashBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		setListner();
		// With a sticky registration, an earlier sticky Message, if any, is delivered at once, so
		// a held 1004 refreshes the points.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		getApp().clearImageCache();
	}

	public void onEventMainThread(Message event) {

		if (event instanceof Message) {
			switch (event.what) {

			case 1004:
				updateUser();

				break;

			default:
				break;

			}
		}
	}

	class GoodsDetailAsyncTask extends AsyncTask<Integer, ImageView, ArrayList<Goods>> {
		long st = System.currentTimeMillis();

		/**
		 * Sleeps for whatever is left of delayTime since the task was constructed. With 500, a
		 * fetch that took 180 ms sleeps 320 ms, and one that took 700 ms does not sleep.
		 */
		private void delayTask(int delayTime) {
			long t = System.currentTimeMillis() - st;
			long sleepTime = delayTime - t;

			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected ArrayList<Goods> doInBackground(Integer... params) {
			if (getApp() == null) {
				DebugLog.systemOutPring("app==null");

				return null;
			}
			ArrayList<Goods> url = getApp().getConsumeGoodsDetail(getApp().getUser_2().getLoginId());
			// The minimum duration also applies when the fetch returns null, so the loading view
			// stays up for about half a second either way.
			delayTask(500);
			if (url == null) {
				DebugLog.systemOutPring("result==null");
				return null;
			}
			return url;

		}

		@Override
		protected void onPostExecute(ArrayList<Goods> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the previous list in the adapter, so a failed refresh
			// keeps the goods already shown. The view switch below then goes by the adapter's
			// count.
			if (result != null && result.size() > 0) {
				goodslist = result;
				goodsListAdapter.changData(goodslist);
			}
			changeViewVisibility();
			isLoading = false;

		}

	}

	/**
	 * Returns a new empty list at once rather than the fetched data, which arrives later through
	 * onPostExecute. While a load runs, it only returns that list.
	 */
	private ArrayList<Goods> getData() {
		if (!isLoading) {
			isLoading = true;
			loading();
			new GoodsDetailAsyncTask().execute(1);

		}
		return new ArrayList<Goods>();

	}

	private void changeViewVisibility() {
		// Example: the first load fails and the adapter count is 0, so the empty view shows and
		// the list is hidden.
		if (goodsListAdapter == null || goodsListAdapter.getCount() <= 0) {

			local_music_Null_tv.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			local_music_Loading_tv.setVisibility(View.GONE);
		} else {
			local_music_Null_tv.setVisibility(View.GONE);
			local_music_Loading_tv.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

		}
	}

	private void loading() {
		local_music_Null_tv.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		local_music_Loading_tv.setVisibility(View.VISIBLE);

	}

	private void setListner() {
		frashBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getApp().isNetworkConnected(true)) {
					getData();
				}
			}
		});

		pointStoreTerms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, UserStoreTermsActivity.class);
				startActivity(intent);

			}
		});
	}

	private void setupView() {
		mContext = this;
		viewHandle = new ViewHandle();

		this.setContentView(R.layout.activity_user_point_detail);
		pointTv = (TextView) findViewById(R.id.activity_user_point_detail_num_tv);

		pointStoreTerms = findViewById(R.id.activity_user_point_detail_rule_rl);

		listView = (ListView) findViewById(R.id.activity_user_point_detail_lv);

		local_music_Null_tv = findViewById(R.id.local_music_Null_tv);
		local_music_Loading_tv = findViewById(R.id.local_music_Loading_tv);
		frashBt = findViewById(R.id.internet_frash_bt);

		// The task starts before the adapter exists. This works because onPostExecute runs on the
		// main thread, which stays busy with onCreate until the adapter is set below.
		goodslist = getData();

		frashBt.setBackgroundColor(getApp().getSkinColor()[1]);
		goodsListAdapter = new GoodsListAdapter(mContext, goodslist, listView);
		listView.setAdapter(goodsListAdapter);
		updateUser();

	}

	private class ViewHandle {

	}

	/**
	 * Uses the user's point text when there is a user and the text is not empty; otherwise it
	 * shows the fixed text 1000.
	 */
	private void updateUser() {
		if (getApp().getUser_2() != null && !StringUtils.isEmpty(getApp().getUser_2().getPoint())) {
			pointTv.setText(getApp().getUser_2().getPoint());

		} else {

			pointTv.setText("1000");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void setButtonColor() {

	}

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, this.getResources().getString(R.string.point_detail), getApp().getSkinColor()[1],
				false);

	}
}
