/*
 * Builds a bottom action sheet for one music or video item and shows it as soon as it is
 * constructed. The constructor inflates the layout, hides sections by the type code and routes
 * every icon and the cancel text to one caller-supplied click listener. It then shows the window
 * and dismisses it when a touch is released above the menu area. Afterwards the caller can run
 * isMyFavoriate, isDownLoad or isDowloadOrDelete to swap icons or toggle rows. These use the
 * song's favourite flag, files on disk and the download database, and the two getters expose the
 * download and favourite icons.
 */
package com.altavia.niuniumusic.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.download.DownloadManager;

import java.io.File;

public class AdMorePopupWindow extends PopupWindow {
	/**
	 * Type codes read only by setupView; a value outside 0 to 4 falls to the default branch and
	 * leaves every section as the layout defines it.
	 */
	public static final int LOCAL_MUSIC = 0;
	public static final int OTHER = 1;
	public static final int MY_COLLECT = 2;
	public static final int DOWNLOAD_OR_DEL = 3;
	public static final int VIDEO = 4;

	private View adMoreView;
	/**
	 * 添加到歌单 下载 分享 收藏
	 */
	private ImageView add_to_song, ad_download, ad_share, ad_favoriate;
	/**
	 * 购买铃声，设置铃声，赠送铃声，分享铃声
	 */
	private ImageView ad_buy_ring, ad_setting_ring, ad_share_ring,
			ad_give_ring;
	/**
	 * 删除
	 */
	private ImageView ad_del;
	/**
	 * 取消
	 */
	private TextView cancel;
	
	private RelativeLayout ad_buy_ring_layout, ad_setting_ring_layout,
			ad_share_ring_layou, ad_give_ring_layout, ad_del_layout,
			ad_favoriate_layout, add_to_song_layout, ad_share_text_layout,
			ad_download_layout;
	private View ad_ring_layout;
	private MusicApplication app;
	Context context;

	public ImageView getAd_download() {
		return ad_download;
	}

	public ImageView getAd_favoriate() {
		return ad_favoriate;
	}

	/**
	 * The window is shown inside this constructor, so it appears as soon as it is created.
	 * setupView and addListener only look up views inside adMoreView, so they can run before
	 * setContentView.
	 */
	public AdMorePopupWindow(Context mContext, View.OnClickListener itemsOnClick,
			int type, MusicApplication app) {
		super(mContext);
		context = mContext;
		this.app = app;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取popwindow视图
		adMoreView = inflater.inflate(R.layout.ad_more_popwindow, null);

		// 界面设置
		setupView(type);
		// 为按钮绑定事件
		addListener(itemsOnClick);
		// 设置外部视图
		this.setContentView(adMoreView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x88000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// BOTTOM and LEFT are separate bits, so adding them gives the same value as OR-ing them
		// and pins the sheet to the bottom-left corner.
		this.showAtLocation(adMoreView, Gravity.BOTTOM + Gravity.LEFT, 0, 0);
		adMoreView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Coordinates are relative to adMoreView, so any release above the top of
				// ad_more_layout counts as outside. For example, with that top at 300 px a release
				// at y=120 dismisses the window and one at y=400 does not.
				int height = adMoreView.findViewById(R.id.ad_more_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every event, including ACTION_DOWN, is what lets this
				// listener go on to receive the matching ACTION_UP.
				return true;
			}
		});
	}

	private void setupView(int type) {
		ad_del_layout = (RelativeLayout) adMoreView
				.findViewById(R.id.ad_del_layout);
		ad_download_layout = (RelativeLayout) adMoreView
				.findViewById(R.id.ad_download_layout);
		ad_favoriate_layout = (RelativeLayout) adMoreView
				.findViewById(R.id.ad_favoriate_layout);
		ad_share_text_layout = (RelativeLayout) adMoreView
				.findViewById(R.id.ad_share_text_layout);
		add_to_song_layout = (RelativeLayout) adMoreView
				.findViewById(R.id.add_to_song_layout);

		// 铃声
		ad_buy_ring_layout = (RelativeLayout) adMoreView
				.findViewById(R.id.ad_buy_ring_layout);
		ad_setting_ring_layout = (RelativeLayout) adMoreView
				.findViewById(R.id.ad_setting_ring_layout);
		ad_share_ring_layou = (RelativeLayout) adMoreView
				.findViewById(R.id.ad_share_ring_layou);
		ad_give_ring_layout = (RelativeLayout) adMoreView
				.findViewById(R.id.ad_give_ring_layout);
		ad_ring_layout = (View) adMoreView
				.findViewById(R.id.ad_ring_layout);

		// 上部

		add_to_song = (ImageView) adMoreView
				.findViewById(R.id.add_to_song_pic);
		ad_download = (ImageView) adMoreView
				.findViewById(R.id.ad_download);
		ad_share = (ImageView) adMoreView.findViewById(R.id.ad_share);
		ad_favoriate = (ImageView) adMoreView
				.findViewById(R.id.ad_favoriate);

		// 中间
		ad_buy_ring = (ImageView) adMoreView
				.findViewById(R.id.ad_buy_ring);
		ad_setting_ring = (ImageView) adMoreView
				.findViewById(R.id.ad_setting_ring);
		ad_share_ring = (ImageView) adMoreView
				.findViewById(R.id.ad_share_ring);
		ad_give_ring = (ImageView) adMoreView
				.findViewById(R.id.ad_give_ring);
		// 删除
		ad_del = (ImageView) adMoreView.findViewById(R.id.ad_del);

		// 取消 cancel
		cancel = (TextView) adMoreView.findViewById(R.id.ad_cancel);

		// Sections are only hidden here, except DOWNLOAD_OR_DEL, which forces the delete row
		// visible. VIDEO hides download, ringtone, favourite and add-to-playlist, leaving share
		// and delete.
		switch (type) {
		case LOCAL_MUSIC:
			ad_download_layout.setVisibility(View.GONE);
			break;
		case OTHER:
			ad_del_layout.setVisibility(View.GONE);
			break;
		case MY_COLLECT:
			ad_del_layout.setVisibility(View.GONE);
			break;
		case DOWNLOAD_OR_DEL:
			ad_del_layout.setVisibility(View.VISIBLE);
			break;
		case VIDEO:
			ad_download_layout.setVisibility(View.GONE);
			ad_ring_layout.setVisibility(View.GONE);
			ad_favoriate_layout.setVisibility(View.GONE);
			add_to_song_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * All ten views share one listener, so the caller must tell them apart by view id. The
	 * surrounding RelativeLayout rows get no listener, so only taps on the icons themselves
	 * register.
	 */
	private void addListener(View.OnClickListener itemOnClick) {
		add_to_song.setOnClickListener(itemOnClick);
		ad_download.setOnClickListener(itemOnClick);
		ad_share.setOnClickListener(itemOnClick);
		ad_favoriate.setOnClickListener(itemOnClick);

		ad_buy_ring.setOnClickListener(itemOnClick);
		ad_setting_ring.setOnClickListener(itemOnClick);
		ad_share_ring.setOnClickListener(itemOnClick);
		ad_give_ring.setOnClickListener(itemOnClick);

		ad_del.setOnClickListener(itemOnClick);
		cancel.setOnClickListener(itemOnClick);
	}

	/**
	 * Changes only the favourite icon, so it must be called after construction with the song the
	 * sheet is about.
	 */
	public void isMyFavoriate(Music music) {
		if (music.isFavoriate()) {
			// ｛已经收藏了｝
			ad_favoriate.setImageResource(R.drawable.ad_my_favoriate);
		} else {
			// ｛没有收藏｝
			ad_favoriate.setImageResource(R.drawable.ad_favoriate);
		}
	}

	/**
	 * @param music
	 * @return true 表示下载成功 或者正在下载，false表示可以开始下载
	 */
	public boolean isDownLoad(Music music) {
		// Its return value is unused; the call is made before initDownloadPath is read. Three
		// checks run in order: the file in the download directory, the song's own music path, and
		// a download record keyed by getSongListenDir. The first hit shows the finished icon and
		// returns true.
		DownloadManager.getDownloadManager(context);
		DatabaseManage dbm = DatabaseManage.getInstance(context);
		String filePath = DownloadManager.initDownloadPath();
		String musicName = DownloadManager.getLocalMusicFileName(music);
		// Path and name are joined with no separator, so initDownloadPath must return a path
		// ending in one.
		File f = new File(filePath + musicName);
		if (f.exists()) {
			// ｛已经下载了｝
			ad_download.setImageResource(R.drawable.ad_load_finish);
			return true;
		} else {
			f = new File(music.getMusicPath());
			if (f.exists()) {
				// ｛已经下载了, 但不是自己下载的｝
				ad_download.setImageResource(R.drawable.ad_load_finish);
				return true;
			} else {
				if (dbm
						.queryDownloadInfo(music.getSongListenDir()) == null) {
					// ｛没有在下载队列中｝
					ad_download.setImageResource(R.drawable.ad_download);
				} else {
					// 正在下载
					ad_download.setImageResource(R.drawable.ad_load_finish);
					return true;
				}
				// Reached only when neither file exists and no download record was found, so the
				// plain download icon stays and the caller may start a download.
				return false;
			}
		}
	}

	/**
	 * @param music
	 * @return true 显示删除，false显示下载
	 */
	public boolean isDowloadOrDelete(Music music) {
		// Runs the same three checks as isDownLoad but swaps rows instead of icons. A file on disk
		// or a queued download shows delete and hides download, while the false case does the
		// reverse.
		DownloadManager.getDownloadManager(context);
		DatabaseManage dbm = DatabaseManage.getInstance(context);
		String filePath = DownloadManager.initDownloadPath();
		String musicName = DownloadManager.getLocalMusicFileName(music);
		File f = new File(filePath + musicName);
		if (f.exists()) {
			// ｛已经下载了｝
			ad_download_layout.setVisibility(View.GONE);
			ad_del_layout.setVisibility(View.VISIBLE);
			return true;
		} else {
			f = new File(music.getMusicPath());
			if (f.exists()) {
				// ｛已经下载了, 但不是自己下载的｝
				ad_download_layout.setVisibility(View.GONE);
				ad_del_layout.setVisibility(View.VISIBLE);
				return true;
			} else {
				if (dbm
						.queryDownloadInfo(music.getSongListenDir()) == null) {
					// ｛没有在下载队列中｝
					ad_download_layout.setVisibility(View.VISIBLE);
					ad_del_layout.setVisibility(View.GONE);
				} else {
					// ｛已经下载队列中｝
					ad_download_layout.setVisibility(View.GONE);
					ad_del_layout.setVisibility(View.VISIBLE);
					return true;
				}
				return false;
			}
		}
	}
}
