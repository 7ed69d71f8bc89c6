/*
 * Shows two grids of skins the user can pick from: local skins taken from the app, and network
 * skins fetched with an HTTP GET for page 1 with 20 rows. If the request fails, the network list
 * falls back to a copy the app cached under "getNetSkins". Any non-empty result is saved back to
 * that cache and pushed into the network grid's adapter. Tapping a skin opens a detail screen with
 * the Skin passed under the key "skin", except local position 1, which opens the colour theme
 * screen. While the activity lives it is registered on EventBus, and a Message whose what is 1
 * reapplies the title and redraws both grids.
 */
package com.altavia.niuniumusic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.LocalDisplaySkinAdapter;
import com.altavia.niuniumusic.adapter.gridview.NetDisplaySkinAdapter;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.bean.SkinRes;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelectSkinActivity extends SwipeBackActivity {

	private GridView localGridView;
	private GridView netGridView;
	private LocalDisplaySkinAdapter localDisplaySkinAdapter;
	private NetDisplaySkinAdapter netDisplaySkinAdapter;
	/**
	 * Callbacks replace this reference rather than filling the list, so each new list has to be
	 * handed to the adapter through changeData.
	 */
	private ArrayList<Skin> netBakcgroundList;
	private GetNetSkin netSkin;
	private TextView skin_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_skin_activity);

		setupView();
		addListener();
		// Registering after setupView means both adapters exist before onEventMainThread can
		// dereference them.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground rereads the local skins from the app and resets the
		// network grid to the current list.
		if (localDisplaySkinAdapter != null) {
			localDisplaySkinAdapter.changeData(getApp().getBackgroundImages());
		}
		if (netDisplaySkinAdapter != null) {
			netDisplaySkinAdapter.changeData(netBakcgroundList);
		}
	}

	private void setupView() {

		netSkin = new GetNetSkin();

		skin_text = (TextView) findViewById(R.id.skin_text);
		localGridView = (GridView) findViewById(R.id.local_skin);
		netGridView = (GridView) findViewById(R.id.net_skin);
		netBakcgroundList = new ArrayList<Skin>();
		// The request only starts here. The adapter below begins on the empty list created just
		// above, and the callbacks later swap in the real data.
		getNetSkin(1, 20);

		localDisplaySkinAdapter = new LocalDisplaySkinAdapter(this, getApp(),
				getApp().getBackgroundImages());
		netDisplaySkinAdapter = new NetDisplaySkinAdapter(this, getApp(),
				netBakcgroundList);

		localGridView.setAdapter(localDisplaySkinAdapter);
		netGridView.setAdapter(netDisplaySkinAdapter);
		DebugLog.systemOutPring("本地的数量:" + localDisplaySkinAdapter.getCount());
	}

	private void addListener() {

		localGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Skin background = (Skin) parent.getItemAtPosition(position);
				// Local position 1 is the colour theme entry and opens the colour picker. Every
				// other local position passes its Skin on to the detail screen.
				if (position == 1) {
					// 彩色的theme
					Intent intent = new Intent(SelectSkinActivity.this,
							ThemeColorActivity.class);
					SelectSkinActivity.this.startActivity(intent);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("skin", background);
					Intent intent = new Intent(SelectSkinActivity.this,
							ThemeDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		netGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Skin background = (Skin) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("skin", background);
				Intent intent = new Intent(SelectSkinActivity.this,
						ThemeDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setButtonColor() {

	}

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "换肤", getApp().getSkinColor()[1], false);
	}

	/**
	 * 获取网络上的皮肤
	 */
	private void getNetSkin(int page, int row) {
		// The app id, page and row are sent as query parameters, so getNetSkin(1, 20) asks for the
		// first 20 skins.
		RequestParams params = new RequestParams("http://www.skinhost.example:/awake/inter/imageColorAction");
		params.addParameter("appid", getApp().getAppId());
		params.addParameter("page", page);
		params.addParameter("row", row);
		x.http().get(params, new CommonCallback<String>() {

			@SuppressWarnings({ "unchecked", "unused" })
			@Override
			public void onCancelled(CancelledException arg0) {
				// When there is no cached copy, readObject yields null. An empty list replaces it
				// so that onFinished can test the size.
				netBakcgroundList = (ArrayList<Skin>) getApp().readObject(
						"getNetSkins");
				if (netBakcgroundList == null) {
					netBakcgroundList = new ArrayList<Skin>();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// This is the same fallback as cancellation: the copy cached by onFinished, or an
				// empty list.
				netBakcgroundList = (ArrayList<Skin>) getApp().readObject(
						"getNetSkins");
				if (netBakcgroundList == null) {
					netBakcgroundList = new ArrayList<Skin>();
				}
			}

			@Override
			public void onFinished() {
				// onFinished runs after success or error. Only a non-empty list is saved, so an
				// empty response never overwrites the cache.
				if (netBakcgroundList != null && netBakcgroundList.size() > 0) {
					getApp().saveObject(netBakcgroundList, "getNetSkins");
					netDisplaySkinAdapter.changeData(netBakcgroundList);
				}
			}

			@Override
			public void onSuccess(String arg0) {
				SkinRes sr = new SkinRes();
				// The parsed list is only stored here; onFinished caches it and shows it.
				netBakcgroundList = sr.parse(arg0).getSkins();
			}
		});
	}

	public void onEventMainThread(Message e) {
		if (e instanceof Message) {
			// Only what == 1 is handled. It reapplies the title with the current skin colour and
			// redraws both grids.
			switch (e.what) {
			case 1:
				initTitle();
				netDisplaySkinAdapter.notifyDataSetChanged();
				localDisplaySkinAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// A task that has already finished is not cancelled.
		if (netSkin != null && netSkin.getStatus() != AsyncTask.Status.FINISHED) {
			netSkin.cancel(true);
		}
	}

	/**
	 * Loads skins from getApp().getSkin(page, row) on a background thread and makes sure at least
	 * 500 ms have passed since the task was created. A non-null result then replaces the network
	 * list and adapter data on the UI thread.
	 */
	class GetNetSkin extends AsyncTask<Integer, Integer, ArrayList<Skin>> {

		long st = System.currentTimeMillis();

		private void delayTask(int unit) {
			// 如果从创建到现在的时间不足unit毫秒，则等待补足
			long nt = System.currentTimeMillis();
			// st is set when the task is constructed, not when it runs. Example: with 200 ms
			// elapsed, w = 500 - 200 = 300 and the thread sleeps 300 ms. With 700 ms elapsed, w is
			// -200 and there is no wait.
			long w = unit - (nt - st);

			if (w > 0) {
				try {
					Thread.sleep(w);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected ArrayList<Skin> doInBackground(Integer... params) {
			ArrayList<Skin> skins = getApp().getSkin(params[0], params[1]);
			delayTask(500);
			return skins;
		}

		@Override
		protected void onPostExecute(ArrayList<Skin> result) {
			super.onPostExecute(result);
			if (result != null) {
				netBakcgroundList = result;
				netDisplaySkinAdapter.changeData(netBakcgroundList);
			}
		}
	}
}
