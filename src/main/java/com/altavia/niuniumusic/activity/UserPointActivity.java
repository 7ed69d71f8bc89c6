/*
 * Shows the user's point balance and a grid of goods, and lets the user claim points. onCreate
 * builds the views through setupView. setupView fills the grid with three new Goods, shows the
 * stored balance, then starts GoodsAsyncTask to fetch page 1 with three items. The claim button
 * calls getAccumulatePoints on a worker thread and posts the outcome to handler as code 0, 1 or 2;
 * handler shows a toast and closes the progress dialog. A sticky EventBus registration, undone in
 * onDestroy, lets a Message with what 1004 refresh the balance.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.UserInfo;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.GoodsAdapter;
import com.altavia.niuniumusic.bean.AccumulatePointsRes;
import com.altavia.niuniumusic.bean.Goods;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.MyScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserPointActivity extends SwipeBackActivity {

	private Context mContext;
	private ViewHandle viewHandle;

	private MyScrollView myScrollView;

	private TextView pointTv; // 积分
	private RelativeLayout pointDetailRl; // 积分明细
	private RelativeLayout storeRl; // 商城
	private GoodsAdapter goodsAdapter;
	private GridView goodslistGridView;
	private RelativeLayout getPointRl; // 每天登陆，赠送积分
	private Button getPointBt; // 领取积分

	private ArrayList<Goods> goodslist;
	/**
	 * Guards seeMe so only one GoodsAsyncTask runs at a time; seeMe sets it before execute and
	 * onPostExecute clears it whatever the result.
	 */
	private boolean isLoading;
	private UserInfo userInfo;
	/**
	 * Each showDialog call replaces this field, so handler cancels whichever dialog was shown
	 * last.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面构建
		setupView();
		// 响应事件
		setListner();
		// A sticky registration also delivers the most recent sticky event of a matching type at
		// once, so a 1004 Message posted before this screen opened still refreshes the balance.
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
	}

	private void showDialog(String text) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(text);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void onEventMainThread(android.os.Message event) {
		if(event instanceof Message){
			// Only code 1004 has an effect; any other what value is ignored.
			switch (event.what) {
				// 积分变化，刷新显示
				case 1004:
					updateUser();
					break;
				default:
					break;
			}
		}
	}
	
	private void setListner() {
		storeRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StoreActivity.class);
				startActivity(intent);
			}
		});
		
		pointDetailRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserGoodsDetailActivity.class);
				startActivity(intent);
			}
		});
		
		goodslistGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext, StoreActivity.class);
				startActivity(intent);
			}
		});
		
		getPointRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		getPointBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not cancelable, so it stays until handler cancels it; each of the
				// three outcomes below sends a code that does so.
				showDialog("请稍后...");
				new Thread(){
					@Override
					public void run() {
						// Runs off the UI thread, so no views are touched here; results reach the
						// screen only through handler messages.
						AccumulatePointsRes accumulatePointsRes = getApp().getAccumulatePoints(getApp().getUser_2().getLoginId());
						// A result code of "0" is the success path. Message 0 carries the added
						// points for the toast, then the new total is stored on the user and
						// saved.
						if (accumulatePointsRes != null && accumulatePointsRes.getResCode().equals("0")) {
							
							DebugLog.systemOutPring(accumulatePointsRes.toString());
							
							Message message = new Message();
							message.what = 0;
							message.obj = accumulatePointsRes.getAddPoints();
							handler.sendMessage(message);
							
							getApp().getUser_2().setPoint(accumulatePointsRes.getPoints());
							getApp().saveUser(getApp().getUser_2());
						} else if (accumulatePointsRes != null){
							
							// Any non-"0" code sends message 1 carrying the response's message
							// text for the toast.
							DebugLog.systemOutPring(accumulatePointsRes.toString());
							Message message = new Message();
							message.what = 1;
							message.obj = accumulatePointsRes.getResMsg();
							handler.sendMessage(message);
							
						} else {
							// A null response becomes code 2, shown as a connection failure.
							handler.sendEmptyMessage(2);
						}
					}
				}.start();
			}
		});
	}
	
	/**
	 * The Handler is created at field initialisation on the main thread, so handleMessage runs
	 * there and may show toasts and close the dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				CustomToast.showToast(mContext, "签到成功+" + msg.obj.toString() + "积分", 3000);
				progressDialog.cancel();
				break;
			case 1:
				CustomToast.showToast(mContext, msg.obj.toString(), 3000);
				progressDialog.cancel();
				break;
			case 2:
				CustomToast.showToast(mContext, "连接失败..", 3000);
				progressDialog.cancel();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 界面构建
	 **/
	private void setupView() {
		// Must be set first: the adapter, listeners, dialogs and handler all use mContext.
		mContext = this;
		
		viewHandle = new ViewHandle();
		setContentView(R.layout.activity_user_point);
		myScrollView = (MyScrollView) findViewById(R.id.sv_hide_title);
		pointTv = (TextView) findViewById(R.id.activity_user_point_detail_num_tv);
		pointDetailRl = (RelativeLayout) findViewById(R.id.activity_user_point_detail_num_rl);
		storeRl = (RelativeLayout) findViewById(R.id.activity_user_point_store_rl);
		getPointRl = (RelativeLayout) findViewById(R.id.activity_user_point_get_point_rl);
		goodslistGridView = (GridView) findViewById(R.id.activity_user_point_gridview);
		
		getPointBt = (Button) findViewById(R.id.activity_user_point_get_point_bt);
		
		// These three new Goods give the grid three cells until onPostExecute swaps in a non-empty
		// fetched list.
		goodslist = getGoodsData();
		
		goodsAdapter = new GoodsAdapter(mContext, goodslist, goodslistGridView);
		goodslistGridView.setAdapter(goodsAdapter);
		
		// Shows the stored balance before the fetch starts; the fetch does not touch the balance.
		updateUser();
		
		seeMe();
	}
	
	public void seeMe() {
		DebugLog.systemOutPring("StoreActivity seeMe");
		if (!isLoading) {
			DebugLog.systemOutPring("StoreActivity seeMe Loading");
			isLoading = true;
			new GoodsAsyncTask().execute(1);
		}
	}
	
	private ArrayList<Goods> getGoodsData() {
		ArrayList<Goods> list = new ArrayList<Goods>();
		list.add(new Goods());
		list.add(new Goods());
		list.add(new Goods());
		return list;
	}
	
	private void updateUser() {
		// Shows the stored point string. With no user, or an empty point value, the text falls
		// back to "1000".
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

	private class ViewHandle {

	}
	
	
	class GoodsAsyncTask extends AsyncTask<Integer, ImageView, ArrayList<Goods>> {

		private int pageIndex = 1;
		/**
		 * Captured when the task is constructed; delayTask measures elapsed time from this moment.
		 */
		long st = System.currentTimeMillis();

		/**
		 * Pads the background work to at least delayTime ms. For example, a fetch that took 200 ms
		 * with delayTime 500 sleeps 300 ms more; at 600 ms it returns at once.
		 */
		private void delayTask(int delayTime) {
			// 统一加载动画
			long et = System.currentTimeMillis();
			long time = et - st;
			if (time < delayTime) {
				long sl = delayTime - time;
				try {
					Thread.sleep(sl);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected ArrayList<Goods> doInBackground(Integer... items) {
			pageIndex = items[0];
			ArrayList<Goods> result;
			if (getApp() == null) {
				DebugLog.systemOutPring("app==null");
				return null;
			} else {
				// Asks for page pageIndex with three items, the same count as the grid's initial
				// Goods.
				result = getApp().getGoods(getApp().getUser_2().getLoginId(), pageIndex, 3);
				delayTask(500);
				if (result == null) {
					DebugLog.systemOutPring("result==null");
					return null;
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Goods> result) {
			super.onPostExecute(result);
			// A null or empty result keeps the current list, so the grid still shows its earlier
			// cells.
			if (result != null && result.size() > 0) {
				goodslist = result;
				goodsAdapter.changData(goodslist);
			}
			isLoading = false;
		}
	}
	
	
	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		// Sets the title bar text from R.string.point, using the second entry of the app's skin
		// colours.
		SkinUtil.initTitle(this , getResources().getString(R.string.point), getApp().getSkinColor()[1], false);
	}
	
	 @Override
		public void setButtonColor(){
			
		}
}
