/*
 * Shows a list of songs received through the launching Intent and lets the user pick several of
 * them, then send that selection to an add-to-playlist popup, a delete popup, or a download task.
 * Each Music object carries its own isBatch flag, and batchMusics holds the same objects whose
 * flag is set; every selection path must keep the two in step. onCreate must build the list before
 * the footer, because the footer text reads musics.size(). EventBus messages arriving on the main
 * thread can scroll the list to a given song path or re-read the Intent.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.popup.RemoveListPopupWindow;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BatchMusicActivity extends SwipeBackActivity implements View.OnClickListener {
	private MusicApplication app;

	private Context mContext;

	private ListView lvMusics;// 歌曲列表
	/**
	 * Filled from the "musics" Intent extra; each entry's isBatch flag records whether it is
	 * selected.
	 */
	private ArrayList<Music> musics;// 正在显示的歌曲
	/**
	 * Holds the same Music instances as musics, not copies, so its size is the selected count
	 * shown in the title.
	 */
	private ArrayList<Music> batchMusics;// 存储选中的歌曲

	private View footerView; // listview底部

	// 歌曲数量
	private TextView footerTV, local_batch_title_select_muisic_size_tv;

	private SelectMusicAdapter selectMusicAdapter;

	private RelativeLayout local_music_Null_tv, local_music_Loading_tv, local_batch_check_all_layout_unchecked,
			local_batch_check_all_layout_selected, local_batch_add_to_layout, local_batch_delete_layout;
	private TextView titleTv;// 标题

	private ImageView searchBtn, moreBtn;// 搜索 和 更多

	private View scanMusic;// 扫描音乐

	/**
	 * Read from the "type" extra, defaulting to true; it decides whether the bottom-right button
	 * deletes songs or downloads them.
	 */
	private boolean isLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MusicApplication) getApplication();
		mContext = this;
		app.addActivity(this);
		setContentView(R.layout.activity_batch_select_music);

		local_music_Null_tv = (RelativeLayout) findViewById(R.id.local_music_Null_tv);
		local_music_Loading_tv = (RelativeLayout) findViewById(R.id.local_music_Loading_tv);
		scanMusic = findViewById(R.id.local_music_list_fragment_scan);
		local_batch_check_all_layout_unchecked = (RelativeLayout) findViewById(R.id.local_batch_check_all_layout_unchecked);
		local_batch_check_all_layout_selected = (RelativeLayout) findViewById(R.id.local_batch_check_all_layout_selected);
		local_batch_add_to_layout = (RelativeLayout) findViewById(R.id.local_batch_add_to_layout);
		local_batch_delete_layout = (RelativeLayout) findViewById(R.id.local_batch_delete_layout);

		//隐藏三个点 和搜索
		searchBtn = (ImageView) findViewById(R.id.title_menu_seek_ib);
		moreBtn = (ImageView) findViewById(R.id.title_menu_more_ib);
		moreBtn.setVisibility(View.INVISIBLE);
		searchBtn.setVisibility(View.INVISIBLE);

		// initMusicList must run before initFotter, since the footer text uses musics.size() and
		// is added to lvMusics.
		initMusicList();
		initFotter();
		addListener();
		// Registration makes onEventMainThread receive posted Message events; onDestroy
		// unregisters so the finished activity no longer gets them.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		app.removeActivity(this);
	}

	@Override
	public void setButtonColor() {
	}

	/**
	 * 初始化标题栏皮肤
	 */
	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitleSkin(this,getApp().getSkinColor()[1]);

		// The selected-count label is bound here, and batchMusic and onClick write to it.
		local_batch_title_select_muisic_size_tv = (TextView) findViewById(R.id.title_menu_muisic_size_tv);
		titleTv = (TextView) findViewById(R.id.title_menu_name_tv);
		titleTv.setText("歌曲批量");
		findViewById(R.id.title_menu_back_ib).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initMusicList() {
		lvMusics = (ListView) findViewById(R.id.edit_music_list_selec_music_list);
		batchMusics = new ArrayList<Music>();
		// getData also sets isLocal and swaps the delete button's icon, so it has effects beyond
		// returning the list.
		this.musics = getData();
		selectMusicAdapter = new SelectMusicAdapter(mContext, musics, lvMusics);
		lvMusics.setAdapter(selectMusicAdapter);
	}

	private ArrayList<Music> getData() {
		Intent intent = getIntent();
		ArrayList<Music> musics = (ArrayList<Music>) intent.getSerializableExtra("musics");
		isLocal = intent.getBooleanExtra("type", true);
		if (isLocal) {
			// For local songs the button shows a delete icon; otherwise it shows a download icon,
			// matching the branch taken in onClick.
			findViewById(R.id.local_batch_delete_layout_image).setBackgroundResource(R.drawable.selector_batch_delete);
		} else {
			findViewById(R.id.local_batch_delete_layout_image)
					.setBackgroundResource(R.drawable.local_page_batch_download);
		}

		return musics;
	}

	// 初始化Fotter
	private void initFotter() {
		// The footer is appended after all song rows, so its adapter position equals
		// musics.size().
		footerView = LayoutInflater.from(mContext).inflate(R.layout.playlist_modle_fotter, null);
		footerTV = (TextView) footerView.findViewById(R.id.playlist_modle_fotter_tv);
		footerTV.setText("共有" + musics.size() + "首歌曲");
		lvMusics.addFooterView(footerView);
	}

	/****
	 * set接口
	 */
	private void addListener() {
		// 歌曲列表点击事件
		lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 底部的footer不是歌曲
				if (position < musics.size()) {
					batchMusic(position);
				}
			}

		});

		scanMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BatchMusicActivity.this, ScanMusicActivity.class);
				startActivity(intent);
			}
		});

		searchBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		local_batch_check_all_layout_unchecked.setOnClickListener(this);
		local_batch_check_all_layout_selected.setOnClickListener(this);
		local_batch_add_to_layout.setOnClickListener(this);
		local_batch_delete_layout.setOnClickListener(this);
	}

	/**
	 * 批量操作点在哪个item
	 * 
	 * @param position
	 */
	private void batchMusic(int position) {
		// Toggles one song: it leaves batchMusics if already selected, joins it otherwise, and the
		// flag is flipped afterwards so both stay consistent.
		Music m = musics.get(position);
		// 如果本歌被选中
		if (m.isBatch) {
			batchMusics.remove(m);
		} else {
			batchMusics.add(m);
		}
		m.isBatch = !m.isBatch;
		selectMusicAdapter.changeData(musics);

		//调试工具打印
		DebugLog.systemOutPring("当前被选中的歌曲数量---------> " + batchMusics.size());

		// 选中的歌曲个数
		int batchMusicsSize = batchMusics.size();
		// 总歌曲个数与被选中的歌曲个数不相等,就说明不是全选状态
		if (musics.size() != batchMusicsSize) {
			DebugLog.systemOutPring("非全选-------------------->");
			local_batch_check_all_layout_selected.setVisibility(View.GONE);
			local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);

		} else {
			DebugLog.systemOutPring("确认已经全选-------------------->");
			local_batch_check_all_layout_unchecked.setVisibility(View.GONE);
			local_batch_check_all_layout_selected.setVisibility(View.VISIBLE);
		}
		// 显示被选中的歌曲个数
		local_batch_title_select_muisic_size_tv.setText(batchMusics.size() + "");
	}

	/**
	 * 批量数据变更更新adapter
	 * 
	 * @param tempMusics
	 */
	private void musicsChangData(ArrayList<Music> tempMusics) {
		// 请空之前操作残留内容
		if (batchMusics != null) {
			// Rebuilds the selection from scratch out of each song's isBatch flag, so after
			// batchState(true, ...) every song is in batchMusics and after batchState(false, ...)
			// none is.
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

	/**
	 * 根据歌曲个数切换列表和空提示的显示
	 */
	public void changViewVisibility() {
		// Hides the loading view in both branches, so only the list or the empty hint stays
		// visible.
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
	 * @param Boolean
	 *            true 设置为全选,false 设置为非全选
	 * @param musics
	 * @return
	 */
	private ArrayList<Music> batchState(Boolean Boolean, ArrayList<Music> musics) {

		// Sets the flag on every song in place and returns the same list, which musicsChangData
		// then uses to rebuild batchMusics.
		if (Boolean) {
			// 设置全选
			for (Music music : musics) {
				music.isBatch = true;
			}
		} else {
			// 设置为非选中
			for (Music music : musics) {
				music.isBatch = false;
			}
		}

		return musics;
	}

	private PopupWindow popupWindow;// 点击显示更多弹出的popupWindow

	// 更多弹出PopupWindow
	private void showPopupWindow(View btView) {

		View view = View.inflate(mContext, R.layout.select_music_more_popwindow, null);
		// Measuring with 0 specs (unspecified) yields the content's natural width before the popup
		// is shown, which the offset below needs.
		view.measure(0, 0);
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets touches outside the popup dismiss it together with
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int popWidth = view.getMeasuredWidth();
		// The x offset moves the popup left by its own width, then right by half the button plus
		// 99; with a 300 px popup and a 100 px button that is -300 + 50 + 99 = -151.
		popupWindow.showAsDropDown(btView, -popWidth + (btView.getWidth() / 2) + 99, 0);
		setlistening4PopWindow(view);
	}

	// 重新加载本地音乐
	private void scanLocalMusic(ArrayList<Music> result) {
		// Does nothing until the adapter exists; otherwise it replaces musics and leaves the
		// adapter refresh to the handler.
		if (selectMusicAdapter != null) {
			musics = result;
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created during activity construction, this handler is bound to the main thread, so
	 * changeData runs there whatever thread sent the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			selectMusicAdapter.changeData(musics);
		}
	};

	// 重新扫描内容到我的音乐
	private void scanLocalMusic(int beforeMode) {
		DatabaseManage musicManage = DatabaseManage.getInstance(this.mContext);
		SharePreferenceUtil spUtil = SharePreferenceUtil.getAppConfig(app);
		// Loads every song from the database using beforeMode and the value
		// saveLocalMusicOrderMode returns for it, then passes the list on to be shown.
		ArrayList<Music> musics = musicManage.getAllMusic(beforeMode, spUtil.saveLocalMusicOrderMode(beforeMode));
		scanLocalMusic(musics);
	}

	// 弹出对话框相关点击监听
	private void setlistening4PopWindow(View view) {

		RadioGroup rg = (RadioGroup)view.findViewById(R.id.popwindow_order_RadioGroup);
		// Clearing first means a stored mode other than 1, 2 or 4 leaves no radio button checked.
		rg.clearCheck();
		
		SharePreferenceUtil spUtil = SharePreferenceUtil.getAppConfig(app);
		// 需要设置第一次进来应用PopupWindow的排序初始值
		int beforeMode = spUtil.readMusicOrderModle();
		switch (beforeMode) {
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

		// The three radio buttons report to this activity's onClick, whose cases only dismiss the
		// popup.
		view.findViewById(R.id.popwindow_order_RadioMusicName).setOnClickListener(this);
		view.findViewById(R.id.popwindow_order_RadioArtist).setOnClickListener(this);
		view.findViewById(R.id.popwindow_order_RadioAddTime).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全选按钮被点击 加入列表 批量删除
		case R.id.local_batch_check_all_layout_unchecked:
			// 全选状态
			musicsChangData(batchState(true, musics));
			// 显示被选中的音乐个数
			local_batch_title_select_muisic_size_tv.setText(batchMusics.size() + "");
			local_batch_check_all_layout_unchecked.setVisibility(View.GONE);
			local_batch_check_all_layout_selected.setVisibility(View.VISIBLE);
			break;

		// 取消全选按钮被点击
		case R.id.local_batch_check_all_layout_selected:
			// 非全选状态
			musicsChangData(batchState(false, musics));
			// 显示被选中的音乐个数
			local_batch_title_select_muisic_size_tv.setText("0");
			local_batch_check_all_layout_selected.setVisibility(View.GONE);
			local_batch_check_all_layout_unchecked.setVisibility(View.VISIBLE);
			break;

		// 批量添加到播放列表
		case R.id.local_batch_add_to_layout:
			// 点击添加,弹出对话框输入名字,然后加入被选中到列表
			if (batchMusics.size() != 0) {
				Music m = new Music();
				// The popup receives a copy of the selection, so later changes to batchMusics do
				// not change the list it works on; its callback closes this screen.
				ArrayList<Music> temp = new ArrayList<Music>(batchMusics);

				AddListPopupWindow addListPopupWindow = new AddListPopupWindow(app, this.mContext, m, temp,
						new AddListPopupWindow.OndeleteListener() {

							@Override
							public void ondeleteMuisc() {
								finish();
							}
						});
				addListPopupWindow.creatPopwindow();
			} else {
				CustomToast.showToast(this.mContext, "请先选择要添加的歌曲", 3000);
			}

			break;

		// 从本地列表删除
		case R.id.local_batch_delete_layout:
			// For local songs the button opens the delete popup; otherwise it hands the selected
			// songs to the download task instead.
			if (isLocal) {

				if (batchMusics.size() != 0) {
					Music m = new Music();
					// As with adding, the delete popup gets its own copy of the selection and
					// finishes this activity through its callback.
					ArrayList<Music> temp = new ArrayList<Music>(batchMusics);

					RemoveListPopupWindow removeListPopupWindow = new RemoveListPopupWindow(getApp(), this.mContext, m,
							temp, new RemoveListPopupWindow.OndeleteListener() {

								@Override
								public void ondeleteMuisc() {
									finish();
								}
							});
					removeListPopupWindow.creatPopwindow();
				} else {
					CustomToast.showToast(this.mContext, "请先选择删除的歌曲", 3000);
				}

			} else {
				app.addDownloadTask(this, mContext,batchMusics);
			}
			break;

		case R.id.popwindow_order_RadioMusicName:// 当点击该按钮的时候
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.popwindow_order_RadioArtist:// 当点击该按钮的时候
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.popwindow_order_RadioAddTime:// 当点击该按钮的时候
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.title_menu_more_ib:
			// The popup is anchored to the more button, which onCreate makes invisible.
			showPopupWindow(moreBtn);// 弹出分类及更多扫描列表
			break;
		// 搜索
		case R.id.title_menu_seek_ib:
			Intent intent = new Intent(this, SearchLocalActivity.class);
			intent.putExtra("SEARCH_TYPE", 0);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 定位到指定路径的歌曲
	 * 
	 * @param musicPath
	 */
	private void indexMusic(String musicPath) {
		// If no song has the path, the lookup returns 0 and the list jumps to the first row.
		int position = getPositionByMusicPath(musicPath);
		selectMusicAdapter.changeData(musics);
		selectMusicAdapter.notifyDataSetChanged();
		lvMusics.setSelection(position);

	}

	/**
	 * 通过歌曲路径获得position
	 * 
	 * @param musicPath
	 * @return
	 */
	private int getPositionByMusicPath(String musicPath) {
		// Linear scan that returns the first index whose path equals musicPath, or 0 when none
		// matches.
		int length = musics.size();
		for (int i = 0; i < length; i++) {
			if (musics.get(i).getMusicPath().equals(musicPath)) {
				return i;
			}
		}
		return 0;
	}

	

	/**
	 * 回放界面处理事件 监听播放事件
	 * 
	 * @param event
	 *            处理事件
	 */
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			// Code 1000 scrolls to the song named by the "MusicPath" extra, and 1001 runs getData
			// again.
			switch (event.what) {
			// 切换歌曲
			case 1000:
				if (event.getData() != null && event.getData().getString("MusicPath") != null) {
				}
				indexMusic(event.getData().getString("MusicPath"));
				break;

			// 刷新歌曲列表
			case 1001:

				getData();
				break;

			}
		}

	}


}
