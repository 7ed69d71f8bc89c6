/*
 * Lets the user pick songs from the local music database and hand them to the application as its
 * play list. onCreate shows an empty list and starts GetListDateThread, whose result flows through
 * keepSelection into the adapter. Re-sorting from the popup reloads on a plain thread and reaches
 * keepSelection through the handler. Selection lives in two places kept in step: each Music's
 * isBatch flag and the batchMusics list, which musicsChangData rebuilds from the flags. EventBus
 * messages either scroll to the playing song or reload the list.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.adapter.SelectMusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AddMusicToPlaylistActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private MusicApplication app;
	private Context mContext;

	private TextView local_batch_title_select_muisic_size_tv;
	private RelativeLayout local_batch_check_all_layout_unchecked;
	private RelativeLayout local_batch_check_all_layout_selected;
	private RelativeLayout local_batch_add_to_layout;

	private ImageView searchBtn, moreBtn;

	private View scanMusic;

	/**
	 * musics is what the adapter shows; batchMusics holds the subset whose isBatch is true, in tap
	 * order after single taps but in list order after musicsChangData rebuilds it.
	 */
	private ArrayList<Music> musics, batchMusics;

	private TextView titleTv;

	private SelectMusicAdapter selectMusicAdapter;
	private TextView footerTV;
	private View footerView;
	private PopupWindow popupWindow;	
	private RelativeLayout local_music_Null_tv;
	private RelativeLayout local_music_Loading_tv;	
	
	private ListView lvMusics;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MusicApplication) getApplication();
		mContext = this;
		app.addActivity(this);
		setContentView(R.layout.edit_music_list_select_music_activity);
		local_music_Null_tv = (RelativeLayout) findViewById(R.id.local_music_Null_tv);
		local_music_Loading_tv = (RelativeLayout)findViewById(R.id.local_music_Loading_tv);
		scanMusic = findViewById(R.id.local_music_list_fragment_scan);
		local_batch_check_all_layout_unchecked = (RelativeLayout) findViewById(R.id.local_batch_check_all_layout_unchecked);
		local_batch_check_all_layout_selected = (RelativeLayout) findViewById(R.id.local_batch_check_all_layout_selected);
		local_batch_add_to_layout = (RelativeLayout) findViewById(R.id.local_batch_add_to_layout);
		searchBtn = (ImageView) findViewById(R.id.title_menu_seek_ib);
		moreBtn = (ImageView) findViewById(R.id.title_menu_more_ib);
		// initMusicList must run first, because initFotter reads musics.size() and adds the footer
		// to lvMusics.
		initMusicList();
		initFotter();
		addListener();
		// Registering lets onEventMainThread receive song-change and count-change messages until
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		app.removeActivity(this);
	}

	@Override
	public void initTitle() {
		this.setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitleSkin(this, getApp().getSkinColor()[1]);

		local_batch_title_select_muisic_size_tv = (TextView) findViewById(R.id.title_menu_muisic_size_tv);

		titleTv = (TextView) findViewById(R.id.title_menu_name_tv);
		if (titleTv != null)
			titleTv.setText("添加到播放列表");	
		findViewById(R.id.title_menu_back_ib).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	// 设置音乐数据显示界面
	private void initMusicList() {
		lvMusics = (ListView) findViewById(R.id.edit_music_list_selec_music_list);
		batchMusics = new ArrayList<Music>();
		musics = getData();
		selectMusicAdapter = new SelectMusicAdapter(mContext, musics, lvMusics);
		lvMusics.setAdapter(selectMusicAdapter);
	}

	// 异步加载歌曲，先返回空列表
	private ArrayList<Music> getData() {
		// 排序方法ID
		SharePreferenceUtil preferenceUtil = SharePreferenceUtil
				.getAppConfig(app);
		int orderMode = preferenceUtil.readMusicOrderModle();
		String order = preferenceUtil.readMusicOrder();// 读取排列方式
		GetListDateThread getListDateThread = new GetListDateThread();
		// The third argument is the minimum time in milliseconds before the task delivers,
		// enforced by delayTask; doInBackground parses the first two back as sort mode and order.
		getListDateThread.execute(orderMode + "", order, "1000");
	
		return new ArrayList<Music>();
	}
	
	private void initFotter() {
		footerView = LayoutInflater.from(mContext).inflate(R.layout.playlist_modle_fotter, null);
		footerTV = (TextView) footerView.findViewById(R.id.playlist_modle_fotter_tv);
		 // This runs while musics is still the empty placeholder, so the footer first shows a
		 // count of 0 until onPostExecute rewrites it.
		 footerTV.setText("共有"+musics.size()+"首歌曲");
		 lvMusics.addFooterView(footerView);	
	} 	

	private void addListener() {
		// The footer is the row at index musics.size(), so with 10 songs a tap on position 10
		// fails the check and toggles nothing.
		lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {

				// 底部统计栏不可选
				if (position < musics.size()) {
					batchMusic(position);// 可以多选
				}

			}

		});
		
		scanMusic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddMusicToPlaylistActivity.this,ScanMusicActivity.class);
				startActivity(intent);			
			}
		});
		
		searchBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		local_batch_check_all_layout_unchecked.setOnClickListener(this);
		local_batch_check_all_layout_selected.setOnClickListener(this);
		local_batch_add_to_layout.setOnClickListener(this);
	}

	/**
	 * Toggles one song: whether it is added to or removed from batchMusics follows the old isBatch
	 * value, then the flag flips. The check-all layouts switch by comparing counts: with 5 songs
	 * and 5 selected the selected layout shows; deselecting one gives 5 against 4 and the
	 * unchecked layout returns.
	 */
	private void batchMusic(int position) {
		Music m = musics.get(position);
		if (m.isBatch) {
			batchMusics.remove(m);
		} else {
			batchMusics.add(m);
		}
		m.isBatch = m.isBatch ? false : true;
		selectMusicAdapter.changeData(musics);
		DebugLog.systemOutPring("当前被选中的歌曲数量---------> " + batchMusics.size());
		int batchMusicsSize = batchMusics.size();
		if (musics.size() != (batchMusicsSize)) {
			DebugLog.systemOutPring("非全选-------------------->");
			local_batch_check_all_layout_selected
					.setVisibility(View.GONE);
			local_batch_check_all_layout_unchecked
					.setVisibility(View.VISIBLE);
		} else {
			DebugLog.systemOutPring("确认已经全选-------------------->");
			local_batch_check_all_layout_unchecked.setVisibility(View.GONE);
			local_batch_check_all_layout_selected
					.setVisibility(View.VISIBLE);
		}
		local_batch_title_select_muisic_size_tv.setText(batchMusics.size()
				+ "");
	}

	/**
	 * Clears batchMusics and refills it from the isBatch flags of the given list, so list and
	 * flags cannot drift; the given list then becomes musics and the adapter data.
	 */
	private void musicsChangData(ArrayList<Music> tempMusics) {
		if (batchMusics != null)
			batchMusics.clear();
		for (Music music : tempMusics) {
			if (music.isBatch()) {
				batchMusics.add(music);
			}
		}
		musics = tempMusics;
		selectMusicAdapter.changeData(musics);
	}
	
	/**
	 * The loading view is hidden in both branches; an empty list swaps the list view for the
	 * empty-state view.
	 */
	public void changViewVisibility() {
		if (musics.size() > 0) {
			local_music_Null_tv.setVisibility(View.GONE);
			local_music_Loading_tv.setVisibility(View.GONE);
			lvMusics.setVisibility(View.VISIBLE);
		} else {
			local_music_Null_tv.setVisibility(View.VISIBLE);
			lvMusics.setVisibility(View.GONE);
			local_music_Loading_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets every flag in place and returns the same list, so callers keep working on the same
	 * Music objects.
	 */
	private ArrayList<Music> batchState(Boolean state, ArrayList<Music> musics) {
		if (state) {
			for (Music music : musics) {
				music.isBatch = true;
			}
			return musics;
		}
		for (Music music : musics) {
			music.isBatch = false;
		}
		return musics;
	}

	private void showPopupWindow(View btView) {
		View view = View.inflate(mContext, R.layout.select_music_more_popwindow, null);
		// Measuring with zero (unspecified) specs yields a width before the window is shown, which
		// the x offset below needs.
		view.measure(0, 0);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		int popWidth = view.getMeasuredWidth();
		// With a 300-pixel popup and a 100-pixel button the x offset is -300 + 50 + 99 = -151.
		popupWindow.showAsDropDown(btView, -popWidth
				+ (btView.getWidth() / 2) + 99, 0);
		setlistening4PopWindow(view);
	}

	private void scanLocalMusic(ArrayList<Music> result) {
		if (selectMusicAdapter != null) {
			// This runs on a worker thread, so the new list and the adapter refresh are sent to
			// the main thread through the handler.
			handler.obtainMessage(0, result).sendToTarget();
		}
	}

	/**
	 * Marks the reloaded rows whose paths were marked before, then shows them as the new rows.
	 */
	private void keepSelection(ArrayList<Music> newMusics) {
		// Must run before musicsChangData, which clears batchMusics. Matching by music path lets a
		// selection survive a reload that returns different Music objects; n new rows against k
		// selected take up to n times k comparisons.
		for (Music music : newMusics) {
			for (Music old : batchMusics) {
				if (old.getMusicPath().equals(music.getMusicPath())) {
					music.isBatch = true;
					break;
				}
			}
		}
		musicsChangData(newMusics);
		local_batch_title_select_muisic_size_tv.setText(batchMusics.size() + "");
	}

	/**
	 * Runs on a worker thread started from onClick. The local musics shadows the field, so shown
	 * data only changes through the handler path. The value returned by saveLocalMusicOrderMode is
	 * passed as getAllMusic's order argument.
	 */
	private void scanLocalMusic(int orderMode) {
		DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
		SharePreferenceUtil preferenceUtil = SharePreferenceUtil.getAppConfig(app);		
		ArrayList<Music> musics = musicManage.getAllMusic(orderMode, preferenceUtil
				.saveLocalMusicOrderMode(orderMode));
		scanLocalMusic(musics);
	}

	private void setlistening4PopWindow(View view) {
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.popwindow_order_RadioGroup);
		// After clearing, the saved mode is checked: 1 name, 2 artist, 4 add time; any other value
		// leaves no button checked.
		radioGroup.clearCheck();

		SharePreferenceUtil preferenceUtil = SharePreferenceUtil
				.getAppConfig(app);
		int orderMode = preferenceUtil.readMusicOrderModle();
		
		switch (orderMode) {
			case 1:
				radioGroup.check(R.id.popwindow_order_RadioMusicName);
				break;
			case 2:
				radioGroup.check(R.id.popwindow_order_RadioArtist);
				break;
			case 4:
				radioGroup.check(R.id.popwindow_order_RadioAddTime);
				break;
			default:
				break;
		}
		
		view.findViewById(R.id.popwindow_order_RadioMusicName).setOnClickListener(this);
		view.findViewById(R.id.popwindow_order_RadioArtist).setOnClickListener(this);
		view.findViewById(R.id.popwindow_order_RadioAddTime).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_menu_seek_ib:
			Intent intent = new Intent(this, SearchLocalActivity.class);
			intent.putExtra("SEARCH_TYPE", 0);
			startActivity(intent);
			break;
		case R.id.title_menu_more_ib:
			showPopupWindow(moreBtn);
			break;
		case R.id.popwindow_order_RadioMusicName:
			if (popupWindow != null)
				popupWindow.dismiss();
			// The database read runs off the main thread; the dismissed popup is built anew on the
			// next tap of the more button.
			new Thread() {
				public void run() {
					super.run();
					scanLocalMusic(1);
				}
			}.start();
			
			break;
		case R.id.popwindow_order_RadioArtist:
			if (popupWindow != null)
				popupWindow.dismiss();
			new Thread() {
				public void run() {
					super.run();
					scanLocalMusic(2);
				}
			}.start();

			
			break;
		case R.id.popwindow_order_RadioAddTime:
			if (popupWindow != null)
				popupWindow.dismiss();
			new Thread() {
				public void run() {
					super.run();
					scanLocalMusic(4);
				}
			}.start();
			
			break;

		case R.id.local_batch_check_all_layout_unchecked:
			// Every row is flagged, then musicsChangData rebuilds batchMusics so its size equals
			// musics.size().
			musicsChangData(batchState(true, musics));
			local_batch_title_select_muisic_size_tv.setText("" + batchMusics.size());
			local_batch_check_all_layout_unchecked.setVisibility(View.GONE);
			local_batch_check_all_layout_selected.setVisibility(View.VISIBLE);
			break;
		case R.id.local_batch_check_all_layout_selected:
			musicsChangData(batchState(false, musics));
			local_batch_title_select_muisic_size_tv.setText("0");
			local_batch_check_all_layout_selected.setVisibility(View.GONE);
			local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
			break;
		case R.id.local_batch_add_to_layout:
			// An empty selection only shows a 3000 ms toast and keeps the screen open; otherwise
			// the selected list goes to setPlayList with 0 and the activity finishes.
			if (batchMusics.size() != 0) {
				app.setPlayList(batchMusics, 0);
				finish();
			}else {
				CustomToast.showToast(mContext, "请先选择要添加的歌曲", 3000);
			}				
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage,
	 * and with it keepSelection and the adapter update, runs there; msg.obj must be the
	 * ArrayList<Music> sent by scanLocalMusic.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			keepSelection((ArrayList<Music>) msg.obj);
		}
	};

	/**
	 * 根据音乐地址定位到那首歌曲
	 * 
	 * @param musicPath
	 */
	private void indexMusic(String musicPath) {
		int position = getPositionByMusicPath(musicPath);
		selectMusicAdapter.changeData(musics);
		selectMusicAdapter.notifyDataSetChanged();
		lvMusics.setSelection(position);
	}

	/**
	 * 根据音乐地址，获取改歌曲所在下表
	 * 
	 * @param musicPath
	 * @return
	 */
	private int getPositionByMusicPath(String musicPath) {
		// Returns 0 when no path matches, so an unknown song scrolls to the top; on duplicate
		// paths the first match wins.
		int length = musics.size();
		for (int i = 0; i < length; i++) {
			if (musics.get(i).getMusicPath().equals(musicPath)) {
				return i;
			}
		}
		return 0;
	}

	// 监听音乐插放信息
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			// What 1000 reads the path from the message bundle and scrolls to it; what 1001 calls
			// getData only to start a fresh load, ignoring the empty list it returns.
			switch (event.what) {
			case 1000: // 切换歌曲
				if (event.getData() != null
						&& event.getData().getString("MusicPath") != null) {

				}
				indexMusic(event.getData().getString("MusicPath"));
				break;
			case 1001: // 歌曲个数变化，重新初始化控件
				getData();
				break;
			}
		}
	}

	@Override
	public void setButtonColor() {

	}
	
	class GetListDateThread extends AsyncTask<String, String, ArrayList<Music>>{

		/**
		 * st is set when the task object is built, so the minimum delay counts from before execute
		 * is called.
		 */
		long st = System.currentTimeMillis();;
		private void delayTask(int delayTime) {
			// Sleeps only what is left of the minimum: a 300 ms query with delayTime 1000 sleeps
			// 700 ms, while a query over 1000 ms does not sleep.
			long sleepTime = delayTime - (System.currentTimeMillis() - st);
			if(sleepTime > 0){
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected ArrayList<Music> doInBackground(String... params) {
			DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
			ArrayList<Music> temp = musicManage.getAllMusic(Integer.parseInt(params[0]), params[1]);
			delayTask(Integer.parseInt(params[2]));
			return temp;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Music> result) {
			// musics is replaced before keepSelection, which sets it again; the footer count is
			// only refreshed when the adapter exists.
			musics = result;
			if (selectMusicAdapter != null) {
				keepSelection(result);
				footerTV.setText("共有"+musics.size()+"首歌曲");
			}
			changViewVisibility(); 
		}
	}

}
