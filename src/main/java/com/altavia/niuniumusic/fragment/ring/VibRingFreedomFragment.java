/*
 * Shows the device's current ringtone, notification and alarm sounds, and switches the screen
 * between a member view and a non-member view based on a monthly package query. onCreateView
 * inflates the layout, setupView binds the views, attaches the adapter and starts QueryResultTask,
 * addListener wires the clicks, and initData fills the three sound rows. QueryResultTask checks
 * membership in the background. On success it reveals the member layouts and chains
 * getMusicListReleaseTask, which loads the package music into the adapter. Opening the package
 * reports back through handler, which shows a toast and re-runs the membership query. onResume
 * re-reads the three sounds.
 */
package com.altavia.niuniumusic.fragment.ring;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.VibringMonthAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.dialog.CustomDialog;
import com.altavia.niuniumusic.mobliering.MobileRing;
import com.altavia.niuniumusic.mobliering.impl.MobileRingImpl;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.RingManage;
import com.altavia.niuniumusic.view.LoadingImage;
import com.altavia.niuniumusic.view.NoScrollListview;

import java.util.ArrayList;

public class VibRingFreedomFragment extends Fragment{
	private Context mContext;
	private View mRootView;
	private MusicApplication app;
	/** 设置当前铃声的layout **/
	private TextView my_vibring_package, now_month_vibring_package,
	now_call_vibring, now_call_vibring_music_name, now_call_vibring_singer_name,now_inform_vibring,
	now_inform_vibring_music_name, now_inform_vibring_singer_name,now_colck_vibring,
	now_colck_vibring_music_name, now_colck_vibring_singer_name;
	private ImageView now_call_vibring_pic,now_inform_vibring_pic,now_colck_vibring_pic;
	/** 振铃包月套餐的layout **/
	private NoScrollListview now_month_vibring_package_list;
	private VibringMonthAdapter adapter;
	/**
	 * Starts as the empty list handed to the adapter; getMusicListReleaseTask reassigns it on a
	 * background thread, and the adapter receives new data through setData rather than through
	 * this field.
	 */
	private ArrayList<Music> vibringMusics;
	private LinearLayout no_vibring_meber_layout;
	/**振铃未开通layout**/
	private LinearLayout top_layout,bottom_layout;
	/**
	 * This overlay and its animation are shown while either background task runs and hidden when
	 * each task finishes.
	 */
	private View loadingLa;
	private LoadingImage loadingImage;
		
	private Button open_vibring_btn;

	/**
	 * Used only to start opening the monthly package from open_vibring_btn.
	 */
	MobileRing mobileRing = new MobileRingImpl();
	private View layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupView must run before addListener and initData, because both use the views it looks
		// up; app and mContext must be set first, because setupView passes them to the adapter and
		// the query task.
		super.onCreateView(inflater, container, savedInstanceState);
		   mRootView = inflater.inflate(R.layout.vibring_freedom_fragment, container, false);
		   layout = inflater.inflate(R.layout.vibring_open_dialog, null);
		   app = (MusicApplication) getActivity().getApplication();
		   mContext=getActivity();
		   setupView();
	       addListener();
	       initData();
		  return mRootView;
		
	}
	/**
	 * For each of the three sounds the row shows the name plus "- artist". A null Music or a null
	 * name shows the 暂无铃声 placeholder and hides the artist view. It is also called from onResume,
	 * so changes made in system settings appear when the user returns.
	 */
	private void initData(){
		Music alarm=RingManage.getMyAlarm(mContext);
		Music notification=RingManage.getMyNotification(mContext);
		Music ringtone=RingManage.getRingTone(mContext);
		if(ringtone!=null&&ringtone.getName()!=null){
			now_call_vibring_music_name.setText(ringtone.getName());
			now_call_vibring_singer_name.setText("- "+ringtone.getArtist());
			now_call_vibring_singer_name.setVisibility(View.VISIBLE);
		}else{
			now_call_vibring_music_name.setText("暂无铃声");
			now_call_vibring_singer_name.setVisibility(View.GONE);
		}
		if(alarm!=null&&alarm.getName()!=null){
			now_colck_vibring_music_name.setText(alarm.getName());
			now_colck_vibring_singer_name.setText("- "+alarm.getArtist());
			now_colck_vibring_singer_name.setVisibility(View.VISIBLE);
		}else{
			now_colck_vibring_music_name.setText("暂无铃声");
			now_colck_vibring_singer_name.setVisibility(View.GONE);
		}
		if(notification!=null&&notification.getName()!=null){
			now_inform_vibring_music_name.setText(notification.getName());
			now_inform_vibring_singer_name.setText("- "+notification.getArtist());
			now_inform_vibring_singer_name.setVisibility(View.VISIBLE);
		}else{
			now_inform_vibring_music_name.setText("暂无铃声");
			now_inform_vibring_singer_name.setVisibility(View.GONE);
		}
		
	}
	private void addListener() {
		// None of the three icons changes a sound here; each opens the system sound settings, and
		// onResume re-reads the result.
		now_colck_vibring_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 调用系统设置铃声
				Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);  
				startActivity(intent); 
				
			}
		});
		now_call_vibring_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);  
				startActivity(intent); 
			}
		});
		now_inform_vibring_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);  
				startActivity(intent); 
			}
		});
		
		open_vibring_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The outcome is not returned here; it arrives later as a message on handler.
				mobileRing.openCPMonth(mContext, "YOUR_CP_SERVICE_ID", "", handler);
				
			}
		});
	}
	 /**
	  * The no-argument Handler constructor binds to the looper of the thread that constructs the
	  * fragment, so handleMessage runs on that thread and can touch views and show toasts.
	  */
	 Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what values 1, 2 and 3 map to success, failure and cancelled toasts. Any other
				// value shows no toast but still falls through to the re-query below.
				switch (msg.what) {
				case 1:
					CustomToast.showToast(mContext, "开通成功", 3000);
					break;
				case 2:
					CustomToast.showToast(mContext, "开通失败", 3000);
					break;
				case 3:
					CustomToast.showToast(mContext, "订单已取消", 3000);
					break;
				}
				// Membership is re-queried after every message, whatever the outcome, so the
				// member or non-member layout matches the server state; a new task is needed each
				// time because an AsyncTask instance can execute only once.
				QueryResultTask task=new QueryResultTask();
				task.execute(false);
			}

		};
	
	private void setupView() {
		no_vibring_meber_layout=(LinearLayout) mRootView.findViewById(R.id.no_meber);
		top_layout=(LinearLayout) mRootView.findViewById(R.id.top_tool);
		bottom_layout=(LinearLayout) mRootView.findViewById(R.id.bottom_tool);
		my_vibring_package = (TextView) mRootView.findViewById(R.id.my_vibring_package);
		now_month_vibring_package = (TextView) mRootView.findViewById(R.id.now_month_vibring_package);
		now_call_vibring = (TextView) mRootView.findViewById(R.id.now_call_vibring);
		now_call_vibring_music_name = (TextView) mRootView.findViewById(R.id.now_call_vibring_music_name);
		now_call_vibring_singer_name = (TextView) mRootView.findViewById(R.id.now_call_vibring_singer_name);
		now_inform_vibring=(TextView) mRootView.findViewById(R.id.now_inform_vibring);
		now_inform_vibring_music_name = (TextView) mRootView.findViewById(R.id.now_inform_vibring_music_name);
		now_inform_vibring_singer_name = (TextView) mRootView.findViewById(R.id.now_inform_vibring_singer_name);
		now_colck_vibring=(TextView) mRootView.findViewById(R.id.now_colck_vibring);
		now_colck_vibring_music_name = (TextView) mRootView.findViewById(R.id.now_colck_vibring_music_name);
		now_colck_vibring_singer_name = (TextView) mRootView.findViewById(R.id.now_colck_vibring_singer_name);
		now_call_vibring_pic = (ImageView) mRootView.findViewById(R.id.now_call_vibring_pic);
		now_inform_vibring_pic=(ImageView) mRootView.findViewById(R.id.now_inform_vibring_pic);
		now_colck_vibring_pic=(ImageView) mRootView.findViewById(R.id.now_colck_vibring_pic);
		now_month_vibring_package_list = (NoScrollListview) mRootView
				.findViewById(R.id.now_month_vibring_package_list);		
		
		open_vibring_btn = (Button) mRootView.findViewById(R.id.open_vibring_btn);
		
		loadingLa = mRootView.findViewById(R.id.internet_chart_paper_loading);
		loadingImage = (LoadingImage) mRootView
				.findViewById(R.id.custom_loading_image);
		vibringMusics = new ArrayList<Music>();
		// The adapter starts on the empty list and is filled later by getMusicListReleaseTask
		// through setData.
		adapter = new VibringMonthAdapter(app,
				getActivity(), mContext, vibringMusics);
		now_month_vibring_package_list.setAdapter(adapter);
		
		// The query starts only after loadingLa and loadingImage are found above, because its
		// onPreExecute uses them right away.
		QueryResultTask task=new QueryResultTask();
		task.execute(false);
	}
	@Override
	public void onResume() {
	
		super.onResume();
		initData();
		// Redraws the package list in case its rows depend on the sounds that initData just
		// re-read.
		adapter.notifyDataSetChanged();
	}
	/**
	 * 弹出开通dialog布局 
	 */
	private void creadMusiclist() {
		// The open dialog is given this fragment's handler, so its result follows the same toast
		// and re-query path as open_vibring_btn; index 1 of the skin colors themes the dialog.
		CustomDialog.Builder builder = CustomDialog.getOpenVibringDialog(mContext, handler);
		CustomDialog dialog = builder.create(app.getSkinColor()[1]);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			
			}
		});
		dialog.show();
	}
	/**
	 * 弹出退订dialog布局 
	 */
	private void creadCancel() {
		// Unlike the open dialog, this one is given null instead of handler.
		CustomDialog.Builder builder = CustomDialog.getCancelVibringDialog(mContext, null);
		CustomDialog dialog = builder.create(app.getSkinColor()[1]);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			
			}
		});
		dialog.show();
	}
	 class QueryResultTask extends AsyncTask<Boolean, Integer, Boolean> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingLa.setVisibility(View.VISIBLE);
				loadingImage.startLoading();
			}

			@Override
			protected Boolean doInBackground(Boolean... params) {
				// Membership counts only when a result comes back with code "000000"; a null
				// result or any other code leaves flag false.
				Boolean flag=false;
				QueryResult res = CPManagerInterface.queryCPMonth(mContext, "YOUR_CP_SERVICE_ID");
				if(res != null){
					if (res.getResCode().equals("000000")) {
						System.out.println("Mobile" + res.getMobile());
						System.out.println("Name" + res.getName());
						System.out.println("ResMsg" + res.getResMsg());
						System.out.println("ResCode" + res.getResCode());
						flag=true;
					}
				}
			
				return flag;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				loadingImage.stopLoading();
				loadingLa.setVisibility(View.GONE);
				// true shows the top and bottom bars and the list, hides the no-member layout, and
				// chains the list download; false does the reverse and loads nothing.
				if (result) {
					top_layout.setVisibility(View.VISIBLE);
					bottom_layout.setVisibility(View.VISIBLE);
					now_month_vibring_package_list.setVisibility(View.VISIBLE);
					no_vibring_meber_layout.setVisibility(View.GONE);
					getMusicListReleaseTask task = new getMusicListReleaseTask();
					task.execute(true);
					
				} else {
					top_layout.setVisibility(View.GONE);
					bottom_layout.setVisibility(View.GONE);
					now_month_vibring_package_list.setVisibility(View.GONE);
					no_vibring_meber_layout.setVisibility(View.VISIBLE);
				}
		}
	 }
	class getMusicListReleaseTask extends AsyncTask<Boolean, Integer, ArrayList<Music>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The overlay is shown again here because QueryResultTask's onPostExecute hid it just
			// before starting this task.
			loadingImage.startLoading();
			loadingLa.setVisibility(View.VISIBLE);
			
		}

		@Override
		protected ArrayList<Music> doInBackground(Boolean... params) {
			ArrayList<Music> list = null;
			try {
				// If AppException is thrown, list stays null and onPostExecute keeps the adapter's
				// existing data.
				vibringMusics = app.getMusicListReleaseBy6Yuan();
				list = vibringMusics;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Music> result) {
			super.onPostExecute(result);
			loadingImage.stopLoading();
			loadingLa.setVisibility(View.GONE);
			// A null or empty result leaves the current rows in place instead of clearing the
			// list.
			if (result != null && result.size() > 0) {
				adapter.setData(result);
			}
		}
	}
}
