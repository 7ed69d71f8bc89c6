/*
 * Lets the user pick songs from the local library and add them to the playlist named by the
 * "playlistId" and "playlistName" intent extras. onCreate binds the views and starts
 * GetListDateThread, which loads every song from DatabaseManage in the saved sort order. Its
 * onPostExecute then replaces musics, rebuilds batchMusics from each song's isBatch flag, and
 * refreshes the footer, the selected count and the select-all toggles. Row taps and the select-all
 * layouts flip isBatch flags and keep batchMusics in step. The add layout hands batchMusics to
 * MusicUtil.addMusic2Musiclist and closes the screen. Sort choices in the popup reload on a worker
 * thread and post the list through handler, so the adapter is only updated on the main thread.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EditMusicListSelectMusicActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private MusicApplication app;
	private Context mContext;
	private RelativeLayout local_music_Null_tv,
			local_batch_check_all_layout_unchecked,
			local_batch_check_all_layout_selected,
			local_batch_add_to_layout;
	/**
	 * 扫描按钮
	 */
	private View scanMusic;
	/**
	 * 加载等待布局
	 */
	private RelativeLayout local_music_Loading_tv;
	private ImageView searchBtn, moreBtn;
	private TextView footerTV;
	private ListView lvMusics;
	private View footerView;
	private TextView titleTv;
	/**
	 * 已选歌曲数量
	 */
	private TextView local_batch_title_select_muisic_size_tv;
	private SelectMusicAdapter selectMusicAdapter;
	private ArrayList<Music> musics;
	/*
	 * PopuoWindow
	 */
	private PopupWindow popupWindow;
	// 已选中的歌曲
	private ArrayList<Music> batchMusics;
	/**
	 * Built in a field initializer, so it binds to the looper of the thread that creates the
	 * activity, the main thread. It expects msg.obj to be an ArrayList<Music> and is fed only by
	 * scanLocalMusic(ArrayList).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			musicsChangData((ArrayList<Music>) msg.obj);
			refreshBatchViews();
		};

	};

	private String playlistId, playlistName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MusicApplication) getApplication();
		mContext = this;
		app.addActivity(this);
		setContentView(R.layout.edit_music_list_select_music_activity);
		// The starting Intent must carry extras, because getExtras() is dereferenced directly.
		playlistId = getIntent().getExtras().getString("playlistId");
		playlistName = getIntent().getExtras().getString("playlistName");
		local_music_Null_tv = (RelativeLayout) findViewById(R.id.local_music_Null_tv);
		local_music_Loading_tv = (RelativeLayout) findViewById(R.id.local_music_Loading_tv);
		scanMusic = findViewById(R.id.local_music_list_fragment_scan);
		local_batch_check_all_layout_unchecked = (RelativeLayout) findViewById(R.id.local_batch_check_all_layout_unchecked);
		local_batch_check_all_layout_selected = (RelativeLayout) findViewById(R.id.local_batch_check_all_layout_selected);
		local_batch_add_to_layout = (RelativeLayout) findViewById(R.id.local_batch_add_to_layout);
		searchBtn = (ImageView) findViewById(R.id.title_menu_seek_ib);
		moreBtn = (ImageView) findViewById(R.id.title_menu_more_ib);
		// The order matters: initMusicList creates lvMusics and musics, initFotter reads both, and
		// addListener attaches to lvMusics.
		initMusicList();
		initFotter();
		addListener();
		// Registered only after all views exist, because incoming events call indexMusic and
		// getData, which touch the list and adapter.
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
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitleSkin(EditMusicListSelectMusicActivity.this,
					getApp().getSkinColor()[1]);
		local_batch_title_select_muisic_size_tv = (TextView) findViewById(R.id.title_menu_muisic_size_tv);
		titleTv = (TextView) findViewById(R.id.title_menu_name_tv);
		// The title is replaced only when a playlist name was passed; otherwise the layout's own
		// text stays.
		if(titleTv!=null&&!StringUtils.isEmpty(playlistName))
		titleTv.setText("添加到歌单" + playlistName);
		findViewById(R.id.title_menu_back_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				batchMusic(position);
			}
		});
		scanMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditMusicListSelectMusicActivity.this,
						ScanMusicActivity.class);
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
	 * Toggles one song's selection and keeps batchMusics equal to the set of songs whose isBatch
	 * is true. It then sets the select-all toggle by comparing the two sizes.
	 */
	private void batchMusic(int position) {
		// 点击列表底部的统计栏时不做处理
		if (position >= musics.size()) {
			return;
		}
		Music music = musics.get(position);
		if (music.isBatch) {
			batchMusics.remove(music);
		} else {
			batchMusics.add(music);
		}
		music.isBatch = !music.isBatch;
		selectMusicAdapter.changeData(musics);
		DebugLog.systemOutPring("当前被选中的歌曲数量---------> " + batchMusics.size());
		int batchMusicsSize = batchMusics.size();
		if (musics.size() != batchMusicsSize) {
			DebugLog.systemOutPring("非全选-------------------->");
			local_batch_check_all_layout_selected.setVisibility(View.GONE);
			local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
		} else {
			DebugLog.systemOutPring("确认已经全选-------------------->");
			local_batch_check_all_layout_unchecked.setVisibility(View.GONE);
			local_batch_check_all_layout_selected.setVisibility(View.VISIBLE);
		}
		local_batch_title_select_muisic_size_tv.setText(batchMusics.size() + "");
	}

	/**
	 * 初始化适配器
	 */
	private void initMusicList() {
		lvMusics = (ListView) findViewById(R.id.edit_music_list_selec_music_list);
		batchMusics = new ArrayList<>();
		// getData returns an empty list at once. The real list arrives later in onPostExecute,
		// which replaces musics.
		musics = getData();
		selectMusicAdapter = new SelectMusicAdapter(mContext, musics, lvMusics);
		lvMusics.setAdapter(selectMusicAdapter);
	}

	/**
	 * 获取数据
	 */
	private ArrayList<Music> getData() {
		SharePreferenceUtil preferenceUtil = SharePreferenceUtil
				.getAppConfig(app);
		int orderMode = preferenceUtil.readMusicOrderModle();
		String order = preferenceUtil.readMusicOrder();
		GetListDateThread getListDateThread = new GetListDateThread();
		// Arguments travel as strings and are parsed back in doInBackground: sort mode, order, and
		// a minimum run time of 1000 ms.
		getListDateThread.execute(orderMode + "", order, 1000 + "");
		return new ArrayList<>();// 数据异步加载
	}

	private void initFotter() {
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.playlist_modle_fotter, null);
		footerTV = (TextView) footerView
				.findViewById(R.id.playlist_modle_fotter_tv);
		// At creation musics is still empty, so this first shows a count of 0; onPostExecute
		// rewrites the text once loading ends.
		footerTV.setText("共有" + musics.size() + "首歌曲");
		lvMusics.addFooterView(footerView);
	}

	/**
	 * 
	 * song数据改变
	 */
	private void musicsChangData(ArrayList<Music> tempMusics) {
		// 同步批量数据
		if (batchMusics != null) {
			batchMusics.clear();
		}
		for (Music music : tempMusics) {
			if (music.isBatch()) {
				batchMusics.add(music);
			}
		}
		musics = tempMusics;
		selectMusicAdapter.changeData(musics);
	}

	private void refreshBatchViews() {
		local_batch_title_select_muisic_size_tv.setText(batchMusics.size() + "");
		// Requires at least one song, so an empty library shows the unchecked layout rather than
		// the all-selected one.
		boolean all = batchMusics.size() > 0 && musics.size() == batchMusics.size();
		local_batch_check_all_layout_selected.setVisibility(all ? View.VISIBLE : View.GONE);
		local_batch_check_all_layout_unchecked.setVisibility(all ? View.GONE : View.VISIBLE);
	}

	/**
	 * 
	 * 改变视图的现实情况--扫描无数据或者加载状态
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
	 * 
	 * 批量操作改变
	 */
	private ArrayList<Music> batchState(Boolean state, ArrayList<Music> musics) {
		if (state) {
			for (Music music : musics) {
				music.isBatch = true;
			}
			return musics;
		} else {
			for (Music music : musics) {
				music.isBatch = false;
			}
			return musics;
		}
	}

	/**
	 * 
	 * 
	 * @param btView
	 *            popWindow 的锚点 View
	 */
	private void showPopupWindow(View btView) {
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(mContext,
				R.layout.select_music_more_popwindow, null);
		// Measuring with unspecified sizes gives the content's natural width before the popup is
		// shown, and the offset below needs that width.
		contentView.measure(0, 0);
		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中显示的布局
		// 第二个参数是PopupWindow的宽度
		// 第三个参数是PopupWindow的高度
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// 点击空白处popupwindow消失
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int popWidth = contentView.getMeasuredWidth();
		// The x offset is -popWidth + anchorWidth/2 + 99. For example, a 300 px popup under a 96
		// px button gives -300 + 48 + 99 = -153, shifting the popup left of the button's left
		// edge.
		popupWindow.showAsDropDown(btView, -popWidth + btView.getWidth() / 2
				+ 99, 0);
		setlistening4PopWindow(contentView);// popWindow
	}

	/**
	 * 更新音乐数据
	 * 
	 * @param tempMusics
	 */
	private void scanLocalMusic(ArrayList<Music> tempMusics) {
		if (selectMusicAdapter != null) {
			handler.obtainMessage(0, tempMusics).sendToTarget();// 自动刷新
		}
	}

	/**
	 * Runs on the sort worker threads started in onClick. The value returned by
	 * saveLocalMusicOrderMode for the chosen mode is passed as the order argument of getAllMusic.
	 */
	private void scanLocalMusic(int orderMode) {
		DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
		SharePreferenceUtil preferenceUtil = SharePreferenceUtil
				.getAppConfig(app);
		ArrayList<Music> musics = musicManage.getAllMusic(orderMode,
				preferenceUtil.saveLocalMusicOrderMode(orderMode));
		scanLocalMusic(musics);
	}

	/*
	 * PopuowWindow 监听
	 * 
	 * @param contentView
	 */
	private void setlistening4PopWindow(View contentView) {
		RadioGroup rg = (RadioGroup) contentView
				.findViewById(R.id.popwindow_order_RadioGroup);
		// The group is cleared first, then the button matching the saved mode 1, 2 or 4 is
		// checked; any other mode leaves nothing checked.
		rg.clearCheck();
		SharePreferenceUtil preferenceUtil = SharePreferenceUtil
				.getAppConfig(app);
		int orderMode = preferenceUtil.readMusicOrderModle();
		switch (orderMode) {
		case 1:
			rg.check(R.id.popwindow_order_RadioMusicName);
			break;
		case 2:
			rg.check(R.id.popwindow_order_RadioArtist);
			break;
		case 4:
			rg.check(R.id.popwindow_order_RadioAddTime);
			break;
		}
		// The three sort buttons route to this activity's onClick, which closes the popup and
		// reloads in the matching mode.
		contentView
				.findViewById(R.id.popwindow_order_RadioMusicName)
				.setOnClickListener(this);
		contentView.findViewById(R.id.popwindow_order_RadioArtist)
				.setOnClickListener(this);
		contentView.findViewById(R.id.popwindow_order_RadioAddTime)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_batch_check_all_layout_unchecked:// 全部选择
			// batchState marks every song, and musicsChangData then rebuilds batchMusics, so the
			// count shown equals the number of songs.
			musicsChangData(batchState(true, musics));
			local_batch_title_select_muisic_size_tv.setText(""
					+ batchMusics.size());
			local_batch_check_all_layout_unchecked.setVisibility(View.GONE);
			local_batch_check_all_layout_selected.setVisibility(View.VISIBLE);
			break;
		case R.id.local_batch_check_all_layout_selected:// 全部取消
			musicsChangData(batchState(false, musics));
			local_batch_title_select_muisic_size_tv.setText("0");
			local_batch_check_all_layout_selected.setVisibility(View.GONE);
			local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
			break;
		case R.id.local_batch_add_to_layout:// 添加到歌单
			// With no songs selected, only a prompt toast appears and the screen stays open.
			if (batchMusics.size() != 0) {
				boolean isAddhere=false;
				isAddhere=MusicUtil.addMusic2Musiclist(mContext, batchMusics, playlistId);
				// A true result shows the success toast and false shows the already-exists toast.
				// Either way the activity finishes.
				if (isAddhere) {
					CustomToast.showToast(mContext,
							"批量添加成功 " + playlistName, 3000);
				} else {
					CustomToast.showToast(mContext,
							"已存在" + playlistName, 3000);
				}
				finish();
			} else {
				CustomToast.showToast(mContext, "请先选择要添加的歌曲", 3000);
			}
			break;
		case R.id.popwindow_order_RadioMusicName:

			if (popupWindow != null) {
				popupWindow.dismiss();

			}
			// The database read is kept off the main thread; the mode numbers 1, 2 and 4 match the
			// cases checked in setlistening4PopWindow.
			new Thread() {
				@Override
				public void run() {
					super.run();
					scanLocalMusic(1);// 歌曲名字排序
				};
			}.start();

			break;
		case R.id.popwindow_order_RadioArtist:

			if (popupWindow != null) {
				popupWindow.dismiss();

			}
			new Thread() {
				@Override
				public void run() {
					super.run();
					scanLocalMusic(2);// 歌曲演唱者排序
				};
			}.start();

			break;
		case R.id.popwindow_order_RadioAddTime:

			if (popupWindow != null) {
				popupWindow.dismiss();

			}
			new Thread() {
				@Override
				public void run() {
					super.run();
					scanLocalMusic(4);// 歌曲添加日期排序
				};
			}.start();

			break;
		case R.id.title_menu_more_ib:
			showPopupWindow(moreBtn);// 显示Popwindow
			break;
		case R.id.title_menu_seek_ib:
			Intent intent = new Intent(this, SearchLocalActivity.class);
			// SEARCH_TYPE 0 is passed to SearchLocalActivity unchanged.
			intent.putExtra("SEARCH_TYPE", 0);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Scrolls the list to the song with the given path. An unknown path yields 0, so the list
	 * jumps to the top.
	 */
	private void indexMusic(String musicPath) {
		int position;
		position = getPositionByMusicPath(musicPath);
		selectMusicAdapter.changeData(musics);
		selectMusicAdapter.notifyDataSetChanged();
		lvMusics.setSelection(position);
	}

	private int getPositionByMusicPath(String musicPath) {
		int size = musics.size();
		for (int i = 0; i < size; i++) {
			if (musics.get(i).getMusicPath().equals(musicPath))
				return i;
		}
		return 0;
	}

	@Override
	public void setButtonColor() {
	}

	/*
	 * 事件中心
	 */
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			switch (event.what) {
			case 1000:
				if (event.getData() != null
						&& event.getData().getString("MusicPath") != null) {
				}
				// Message 1000 carries the target song's path under the key "MusicPath".
				indexMusic(event.getData().getString("MusicPath"));
				break;
			case 1001:
				// Message 1001 starts a fresh load. The empty list returned here is discarded, and
				// onPostExecute supplies the new data.
				getData();
				break;
			}

		}

	}

	class GetListDateThread extends


	AsyncTask<String, String, ArrayList<Music>> {
		/**
		 * Set when the task is constructed, so the minimum run time is counted from the getData
		 * call.
		 */
		long startTime = System.currentTimeMillis();

		/**
		 * 从任务创建时开始计算耗时，未达到预计时间则延迟
		 * 
		 * @param delayTime
		 *            程序预计完成时间参数
		 */
		private void delayTask(int delayTime) {
			// With delayTime 1000 and a query taking 300 ms, the task sleeps 700 ms; a query
			// taking 1200 ms gives no sleep. The loading layout thus stays for about a second at
			// least.
			long sleepTime = delayTime
					- (System.currentTimeMillis() - startTime);// 程序耗时
			if (sleepTime > 0) {// 未达到所需时间的时候延迟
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
			ArrayList<Music> temp = musicManage.getAllMusic(
					Integer.parseInt(params[0]), params[1]);
			delayTask(Integer.parseInt(params[2]));// 延迟任务
			return temp;
			
		}

		@Override
		protected void onPostExecute(ArrayList<Music> result) {
			// musics is replaced even when the adapter is missing. changViewVisibility always
			// runs, so the loading layout is hidden after every load.
			musics = result;
			if (selectMusicAdapter != null) {
				musicsChangData(musics);
				refreshBatchViews();
				footerTV.setText("共有" + musics.size() + "首歌曲");
			}
			changViewVisibility();// 直接显示
		}

	}
}
