/*
 * Runs the full-screen now-playing screen: a two-page pager (cover art and lyrics) above transport
 * controls, a seek bar and action buttons. Playback itself lives elsewhere; this activity sends
 * action broadcasts such as play/pause, next, seek and mode change, and gets state back through
 * InnerReceiver. That receiver is registered only between onResume and onPause, so onResume
 * re-reads favourite, title, cover and mode from the application object to catch up. Views are
 * looked up once in setupView and kept in ViewHandle, and popup buttons are kept in PopViewHander.
 * The activity also opens the lyric-offset and picture popups, the lyric and picture report
 * dialogs, and the ReportError task that sends those reports.
 */
package com.altavia.niuniumusic.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialog;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.fragment.PlayerMusicListFragment;
import com.altavia.niuniumusic.fragment.finterface.OnselectFragment;
import com.altavia.niuniumusic.fragment.player.PlayerDetailFragment;
import com.altavia.niuniumusic.fragment.player.PlayerLrcFragment;
import com.altavia.niuniumusic.popup.ListPopupWindow;
import com.altavia.niuniumusic.popup.MorePicPopwindow;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.BitMapUtil;
import com.altavia.niuniumusic.utils.Blur;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.Formatter;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.CircleImg;
import com.altavia.niuniumusic.view.LyricView;
import com.altavia.niuniumusic.view.MarqueeTextView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements the pager callbacks, the shared click handler and the lyric view's current-line
 * callback; every button registered in addListener goes through onClick below.
 */
public class PlayerDetailActivity extends SwipeBackActivity implements
		OnselectFragment, ViewPager.OnPageChangeListener, View.OnClickListener,
		LyricView.LrcListener {
	private ViewPager mViewPager;// 页卡内容
	private ArrayList<Fragment> fragments;
	/**
	 * Base colours for the title (color1) and singer (color2); onPageScrolled keeps their RGB and
	 * only changes the alpha.
	 */
	private int color1, color2;
	private Context mContext;

	private PlayerDetailFragment playerDetailFragment;
	private PlayerLrcFragment playerLrcFragment;
	private MorePicPopwindow morePicPopwindow;// 更多图片的弹窗
	private PopViewHander popViewHander;// 更多图片中的view句柄
	private ProgressDialog progressDialog;// 进度加载框
	private ViewHandle viewHandle;

	/**
	 * One decimal place for the offset toast, e.g. an offset of -500 ms prints as 0.5.
	 */
	private DecimalFormat df = new DecimalFormat("0.0");// 调整歌词显示的时间

	private Dialog getPicSureDialog;
	private Dialog reportLrcErrorDialog;// 报告歌词问题的Dialog
	private Dialog reportPicErrorDialog;// 报告图片问题的Dialog
	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	private CustomDialog customDialog;// 自定义Dialog,用于显示系统菜单栏

	ListentingCrbtDialog listentingCrbtDialog;// 购买彩铃的对话框
	PlayerMusicListFragment playerMusicListFragment;

	ImageOptions options;

	/**
	 * Declared here but never assigned in this class, so it stays null.
	 */
	LyricView.LrcListener lrcListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Turned off before super.onCreate, and the open transition is applied by hand just below.
		setAnim(false);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_open, R.anim.activity_stand);
		setContentView(R.layout.main_player_layout);
		mContext = this;

		color1 = Color.WHITE;
		color2 = Color.parseColor("#a9a8a7");

		// The order matters: setupView must run before addListener, because addListener attaches
		// listeners to the views that setupView looks up.
		showMenu();
		setupView();
		addListener();
		initTitle();
		setVertical();
	}

	private InnerReceiver receiver;

	/**
	 * Listens for the service's state broadcasts. Called from onResume and undone in onPause, so
	 * each resume registers a new InnerReceiver.
	 */
	private void registerReceiver2PlayerDetailActivity() {
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
		filter.addAction("com.altavia.action.RESPONSE_STATE");
		filter.addAction("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED");
		filter.addAction("ACTION_PLAY_RESPONSE_MODE_STATE");// 修改和回复当前播放模式
		filter.addAction("com.altavia.action.PEGRESS_UPDATE");// 播放进度更新
		filter.addAction("com.altavia.action.BUFFER_PROGRESS_UPDATE");// 缓存进度更新
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		long statT = System.currentTimeMillis();
		super.onResume();
		// State that may have changed while the receiver was unregistered is re-read here before
		// the receiver is registered again. updateFavoriate can finish the activity if no song is
		// current.
		viewHandle.controlP.setBackgroundResource(R.color.half_black_3);
		selectPlayMode(0);
		updateFavoriate();
		updateTitleText();
		updateAlbumBitmap();
		registerReceiver2PlayerDetailActivity();
		Intent intent = new Intent();
		// Pairs with ACTIVITY_STOPED in onPause, so the other side of the broadcast knows when
		// this screen is in the foreground.
		intent.setAction("com.altavia.action.ACTIVITY_STARTED");
		sendBroadcast(intent);
		DebugLog.systemOutPring("onResume 完成 用时:"+(System.currentTimeMillis()-statT));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Intent intent = new Intent();
		intent.setAction("com.altavia.action.ACTIVITY_STOPED");
		sendBroadcast(intent);
		// Unregisters the receiver that onResume created. Any popup or dialog this screen opened
		// is closed next.
		unregisterReceiver(receiver);
		if (morePicPopwindow != null) {
			morePicPopwindow.dismiss();
		}
		if (selectImageTypeListPopupWindow != null) {
			selectImageTypeListPopupWindow.dismissPopwindow();
		}
		if (reportPicErrorDialog != null) {
			reportPicErrorDialog.dismiss();
		}
		if (reportLrcErrorDialog != null) {
			reportLrcErrorDialog.dismiss();
		}
		if (getPicSureDialog != null) {
			getPicSureDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the sticky registration in readSharedPreferencesGetBackground.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void finish() {
		super.finish();
		// onBackPressed clears the anim flag before super runs, so this transition is skipped on
		// back presses and onBackPressed applies its own.
		if (isAnim()) {
			overridePendingTransition(R.anim.activity_stand,
					R.anim.activity_close);
		}

	}

	@Override
	public void onBackPressed() {
		setAnim(false);
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_stand, R.anim.activity_close);
	}

	/**
	 * Reuses the single ProgressDialog built in setupView. It can't be dismissed with back;
	 * ReportError.onPostExecute or the no-image branches cancel it.
	 */
	private void showDialog(String message) {
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		progressDialog.show();
	}

	private void setupView() {
		// options must exist before readSharedPreferencesGetBackground runs, because that method
		// binds the background image with it. A failed load falls back to player_background_2.
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setConfig(Bitmap.Config.ARGB_8888)
				.setFailureDrawableId(R.drawable.player_background_2).build();
		readSharedPreferencesGetBackground();
		viewHandle = new ViewHandle();
		progressDialog = new ProgressDialog(mContext);
		mViewPager = (ViewPager) findViewById(R.id.main_player_pager);
		// With only two pages, a limit of 1 keeps both the cover and lyric fragments alive while
		// swiping.
		mViewPager.setOffscreenPageLimit(1);
		fragments = new ArrayList<Fragment>();
		playerDetailFragment = new PlayerDetailFragment();
		playerLrcFragment = new PlayerLrcFragment();
		fragments.add(playerDetailFragment);
		fragments.add(playerLrcFragment);
		viewHandle.controlP = findViewById(R.id.main_player_control_layout);
		viewHandle.btnShare = (ImageButton) findViewById(R.id.main_player_share);
		viewHandle.btnBuy = (ImageButton) findViewById(R.id.main_player_buy);
		viewHandle.btnDownload = (ImageButton) findViewById(R.id.main_player_download);
		viewHandle.btnPlayMusicList = (ImageButton) findViewById(R.id.play_musiclist);
		viewHandle.moreLrc = (ImageButton) findViewById(R.id.main_player_more_lrc);
		viewHandle.paperZuo = (ImageView) findViewById(R.id.page_zuo);
		viewHandle.paperYou = (ImageView) findViewById(R.id.page_you);
		viewHandle.backgroundImage = (ImageView) findViewById(R.id.main_player_interface_background);
		viewHandle.myImageView = (CircleImg) findViewById(R.id.main_player_wheelview);

		viewHandle.progressRL = (RelativeLayout) findViewById(R.id.Layout_MusicProgress);
		viewHandle.serverRL = (LinearLayout) findViewById(R.id.add_value_server);

		viewHandle.main_player_more = (ImageButton) findViewById(R.id.main_player_more);
		// 进度条控制部分
		viewHandle.btnFavoriate = (ImageView) findViewById(R.id.main_player_favoriate);
		viewHandle.btnMode = (ImageView) findViewById(R.id.main_player_btnMode);
		viewHandle.btnPrevous = (ImageView) findViewById(R.id.main_player_btnPrevous);
		viewHandle.btnPlayOrPause = (ImageView) findViewById(R.id.main_player_btnPlayOrPause);
		viewHandle.btnNext = (ImageView) findViewById(R.id.main_player_btnNext);
		// 表头
		viewHandle.btnBack = (ImageButton) findViewById(R.id.title_module_back);
		viewHandle.btnSeek = (ImageButton) findViewById(R.id.title_module_seek);

		viewHandle.titleText = (MarqueeTextView) findViewById(R.id.music_player_fragment_title_text);
		viewHandle.singer = (TextView) findViewById(R.id.singer);
		viewHandle.displayLrc = (TextView) findViewById(R.id.display_lrc);
		viewHandle.titleText.setSelected(true);// 设置滚动条
		viewHandle.sbProgress = (SeekBar) findViewById(R.id.main_player_sbProgress);
		viewHandle.passTime = (TextView) findViewById(R.id.main_player_pass_time);
		viewHandle.totalTime = (TextView) findViewById(R.id.main_player_total_time);
		// Placeholder maximum. updateProgress replaces it with the real duration in milliseconds
		// once the service reports it.
		viewHandle.sbProgress.setMax(10000);
		// pageview
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(myFragmentPagerAdapter);
		// The pager listener isn't attached until addListener, so onPageSelected won't fire for
		// this restore. selectePage is called by hand to set up the matching controls.
		mViewPager.setCurrentItem(getApp().getCurrPage());
		selectePage(getApp().getCurrPage());
	}

	// 更新歌曲信息
	private void updateTitleText() {
		// Writes title, singer and the lyric line only when both name and artist are non-null.
		// Otherwise all three views keep their previous text.
		if (viewHandle.titleText == null
				|| getApp().getCurrentMusic() == null
				|| getApp().getCurrentMusic().getName() == null) {

		} else if (viewHandle.singer == null
				|| getApp().getCurrentMusic() == null
				|| getApp().getCurrentMusic().getArtist() == null) {

		} else {
			viewHandle.titleText.setText(getApp().getCurrentMusic().getName());
			viewHandle.singer.setText(getApp().getCurrentMusic().getArtist());
			viewHandle.displayLrc.setText(getApp().getCurrentMusic().getName());
		}
	}

	/**
	 * Shows the cover in the round view with a 20-pixel border, or clears it and makes the border
	 * transparent. Then it builds the blurred full-screen background from the same bitmap, or
	 * clears it when there is no cover.
	 */
	private void updateAlbumBitmap() {
		Bitmap bitmap = getApp().getAlbumPic();
		if (viewHandle.myImageView != null) {
			if (bitmap != null) {
				viewHandle.myImageView.setImageBitmap(bitmap);
				viewHandle.myImageView.setBorderWidth(20);// 设置边的宽度
				viewHandle.myImageView.setBorderColor(Color
						.parseColor("#8A121212"));// 设置边的颜色
			} else {
				viewHandle.myImageView.setBorderWidth(20);// 设置边的宽度
				viewHandle.myImageView.setImageDrawable(null);
				viewHandle.myImageView.setBorderColor(Color.TRANSPARENT);// 设置边的颜色
			}
		}

		if (bitmap != null) {
			// The blur is skipped only when beforMusic equals the current song. beforMusic is
			// never assigned in this class, so it is null here and every non-null cover gets
			// blurred.
			if (beforMusic == null || getApp().getCurrentMusic() == null
					|| !beforMusic.equals(getApp().getCurrentMusic())) {
				makeBlurBitmap(bitmap);
			}
		} else {
			updateView(null);
		}
	}

	/**
	 * Blurs with radius 25 and crops to the screen size on a worker thread. Only the final
	 * setImageBitmap is posted back to the UI thread, because views can only be touched there.
	 */
	private void makeBlurBitmap(final Bitmap image) {
		setProgressBarIndeterminateVisibility(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				Bitmap newImg = Blur.fastblur(mContext, image, 25);
				final Bitmap cropBitmap = BitMapUtil.cropBitmap(newImg,
						getApp().getScreenWidth(), getApp().getScrrenHeight());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateView(cropBitmap);
						setProgressBarIndeterminateVisibility(false);
					}
				});
			}
		}).start();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so the share flow started from ShareSingeActivity can
		// get its callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void updateView(Bitmap newImg) {
		viewHandle.backgroundImage.setImageBitmap(newImg);
	}

	private void addListener() {
		mViewPager.addOnPageChangeListener(this);
		viewHandle.btnPrevous.setOnClickListener(this);
		viewHandle.btnPlayOrPause.setOnClickListener(this);
		viewHandle.btnNext.setOnClickListener(this);
		viewHandle.btnFavoriate.setOnClickListener(this);
		viewHandle.btnMode.setOnClickListener(this);
		viewHandle.btnBack.setOnClickListener(this);
		viewHandle.btnSeek.setOnClickListener(this);
		viewHandle.btnShare.setOnClickListener(this);
		viewHandle.btnBuy.setOnClickListener(this);
		viewHandle.btnDownload.setOnClickListener(this);
		viewHandle.btnPlayMusicList.setOnClickListener(this);
		viewHandle.moreLrc.setOnClickListener(this);
		// The seek bar only moves the time label while dragging. Releasing it sends a single
		// SEEK_TO broadcast with the position in milliseconds.
		viewHandle.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				viewHandle.passTime.setText(Formatter.format(progress));
				Intent intent = new Intent("com.altavia.action.SEEK_TO");
				intent.putExtra("currentPosition", progress);
				sendBroadcast(intent);
				// Auto-refresh is turned back on 300 ms after release, unless a new drag started
				// in the meantime. Example: release sets the token to 2, a new touch bumps it to 3
				// within 300 ms, and the delayed check sees 2 != 3 and leaves refresh off.
				final int token = ++seekToken;
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (token == seekToken) {
									isAutoFresh = true;
								}
							}
						});
					}
				}.start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekToken++;
				// Stops PEGRESS_UPDATE broadcasts from moving the thumb under the user's finger;
				// see InnerReceiver.
				isAutoFresh = false;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				viewHandle.passTime.setText(Formatter.format(progress));
			}
		});
		// Builds the menu dialog once and calls initMenuDialog on every tap, the same path as
		// onMenuOpened.
		viewHandle.main_player_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog == null) {
					customDialog = new CustomDialog(mContext);
					customDialog.initMenuDialog(mContext);
				} else {
					customDialog.initMenuDialog(mContext);
				}
			}
		});

	}

	/**
	 * Read by InnerReceiver before it applies progress broadcasts; seekToken tells an old delayed
	 * re-enable apart from a newer drag.
	 */
	private boolean isAutoFresh = true;
	private int seekToken;

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int currPosition, float rate,
			int positionOffsetPixels) {
		// While moving from page 0 toward page 1, rate goes from 0 to 1. The cover and title fade
		// out as the lyrics fade in; at rate 0.5 the lyric alpha is 127 and the title alpha is
		// (1-0.5)*255 = 127.
		if (currPosition == 0) {
			setBackgroundColor(1 - rate);
			if (playerLrcFragment != null) {
				playerLrcFragment.setAlpha((int) (rate * 255));
				playerLrcFragment.hideLrcIndex();
			}

			viewHandle.titleText.setTextColor(Color.argb(
					(int) ((1 - rate) * 255), Color.red(color1),
					Color.green(color1), Color.blue(color1)));
			viewHandle.singer.setTextColor(Color.argb(
					(int) ((1 - rate) * 255), Color.red(color2),
					Color.green(color2), Color.blue(color2)));
		}
		if (currPosition == 1) {
			// On page 1 the rate is used as is for the cover alpha.
			setBackgroundColor(rate);
		}
	}

	/**
	 * 指定背景色透明度
	 */
	@SuppressLint("NewApi")
	private void setBackgroundColor(float rate) {
		if (viewHandle.myImageView != null) {
			viewHandle.myImageView.setAlpha(rate);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectePage(position);
		// Stored in the application object so setupView can reopen the same page next time.
		getApp().setCurrPage(position);
	}

	@Override
	public void internetMusicFragmentSelected(int id, boolean isback,
			Bundle data) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single item so the system has a menu to open; onMenuOpened then replaces it with
		// the custom dialog.
		menu.add("SOS");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Page 0 shows the cover controls and page 1 the lyric controls; any other index leaves the
	 * views unchanged.
	 */
	private void selectePage(int id) {
		switch (id) {
		case 0:
			showPic();
			break;
		case 1:
			showLrc();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new popup and holder on each call, so the popup buttons always point at this popup
	 * instance.
	 */
	protected void showLrcPopwindow(View btView) {
		View popView = View.inflate(mContext, R.layout.pop_more_lrc, null);
		morePicPopwindow = new MorePicPopwindow(mContext, popView);
		morePicPopwindow.creatPopwindow(btView);
		moreLrcBtnSetupView(popView);
		moreLrcBtnAddListener();
		playerLrcFragment.hideLrcIndex();
	}

	private void moreLrcBtnSetupView(View popView) {
		popViewHander = new PopViewHander();
		popViewHander.btnSearchLrc = (LinearLayout) popView
				.findViewById(R.id.pop_more_lrc_search_layout);
		popViewHander.btnSubstruct = (LinearLayout) popView
				.findViewById(R.id.pop_more_lrc_subtract_layout);
		popViewHander.btnReturn = (LinearLayout) popView
				.findViewById(R.id.pop_more_lrc_return_layout);
		popViewHander.btnAdd = (LinearLayout) popView
				.findViewById(R.id.pop_more_lrc_add_layout);
	}

	private void moreLrcBtnAddListener() {
		// The song is captured when the popup opens. The offset buttons call music.setSkewing
		// without a null check; onClick only opens this popup when a song is current.
		final Music music = getApp().getCurrentMusic();
		popViewHander.btnSearchLrc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePicPopwindow.dismiss();
				if (music != null) {
					getLrcDialog(music);
				}
			}
		});

		popViewHander.btnSubstruct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button adds 500 ms to the offset, and the toast shows it with the sign
				// flipped in seconds: 0 becomes 500 and prints 0.5 with a minus sign.
				playerLrcFragment.setSkwing(playerLrcFragment.getSking()
						+ 500L);
				music.setSkewing(playerLrcFragment.getSking());
				double sking = (((double) playerLrcFragment.getSking()) / 1000)
						* -1;
				if (sking > 0) {
					CustomToast.showToast(mContext, "+" + df.format(sking)
							+ "秒", 3000);
				} else {
					CustomToast.showToast(mContext, df.format(sking) + "秒",
							3000);
				}

			}
		});

		popViewHander.btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the offset to zero in both the lyric fragment and the song.
				playerLrcFragment.setSkwing(0L);
				music.setSkewing(0L);
				CustomToast.showToast(mContext, "还原了", 3000);
			}
		});

		popViewHander.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes 500 ms off the offset, the opposite of btnSubstruct: 0 becomes -500, which
				// prints as +0.5 seconds.
				playerLrcFragment.setSkwing(playerLrcFragment.getSking()
						- 500L);
				music.setSkewing(playerLrcFragment.getSking());
				double sking = (((double) playerLrcFragment.getSking()) / 1000)
						* -1;
				if (sking < 0) {
					CustomToast.showToast(mContext, df.format(sking) + "秒",
							3000);
				} else {
					CustomToast.showToast(mContext, "+" + df.format(sking)
							+ "秒", 3000);
				}
			}
		});
	}

	/**
	 * Same pattern as showLrcPopwindow, with the picture menu layout.
	 */
	protected void showPicPopwindow(View btView) {
		View popView = View.inflate(mContext, R.layout.pop_more_pic, null);
		morePicPopwindow = new MorePicPopwindow(mContext, popView);
		morePicPopwindow.creatPopwindow(btView);
		morePicBtnSetupView(popView);
		morePicBtnAddListener();
	}

	private void morePicBtnSetupView(View popView) {
		popViewHander = new PopViewHander();
		popViewHander.btnReportError = (LinearLayout) popView
				.findViewById(R.id.pop_more_pic_report_err_layout);
		popViewHander.btnSearch = (LinearLayout) popView
				.findViewById(R.id.pop_more_pic_search_layout);
		popViewHander.btnSave = (LinearLayout) popView
				.findViewById(R.id.pop_more_pic_save_layout);
		popViewHander.btnType = (LinearLayout) popView
				.findViewById(R.id.pop_more_pic_type_layout);

	}

	private void morePicBtnAddListener() {
		final Music music = getApp().getCurrentMusic();
		// Reports against the song captured when the popup opened.
		popViewHander.btnReportError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePicPopwindow.dismiss();
				reportPicErrorDialog(music);
			}
		});

		popViewHander.btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePicPopwindow.dismiss();
			}
		});

		popViewHander.btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePicPopwindow.dismiss();
				if (getApp().getAlbumPic() != null
						&& getApp().getCurrentMusic() != null) {
					// The name depends on the image type: 0 uses the artist, 1 the song name, and
					// any other value keeps err.png.
					String fileName = "err.png";
					switch (getApp().getImageType()) {
					case 0:
						fileName = getApp().getCurrentMusic().getArtist()
								+ ".png";
						break;
					case 1:
						fileName = getApp().getCurrentMusic().getName()
								+ ".png";
						break;
					default:
						break;
					}

					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ File.separatorChar
							+ Config.FilePath.MY_APP_PIC_DIR
							+ File.separatorChar + fileName;
					File file = new File(path);
					// An existing file with the same name is never overwritten; the user only gets
					// a toast. Otherwise the bitmap is saved at quality 100 into the same
					// directory.
					if (file.exists()) {
						CustomToast
								.showToast(mContext, "图片已存在"
										+ Config.FilePath.MY_APP_PIC_DIR, 3000);
					} else {
						if (BitMapUtil.saveBmpToSd(mContext, getApp()
								.getAlbumPic(), Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ File.separatorChar
								+ Config.FilePath.MY_APP_PIC_DIR, fileName, 100)) {
							CustomToast.showToast(mContext,
									"图片保存成功" + Config.FilePath.MY_APP_PIC_DIR,
									3000);
						} else {
							CustomToast.showToast(mContext, "图片保存失败", 3000);
						}
					}
				}
			}
		});
		popViewHander.btnType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePicPopwindow.dismiss();
				// The list position goes straight into saveImageType, so item 0, 1 and 2 become
				// types 0, 1 and 2. This is the same value the save and report code switch on.
				// changeAlbumPic then reloads the picture.
				selectImageTypeListPopupWindow = new ListPopupWindow(getApp(),
						mContext);
				selectImageTypeListPopupWindow.showPopwindow("图片类型",
						new String[] { "歌手写真", "专辑封面", "关闭图片" },
						new ListPopupWindow.OnPopItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								getApp().saveImageType(position);
								getApp().changeAlbumPic(mContext);
							}

							@Override
							public void onCancel(View v) {

							}
						});
			}
		});
	}

	private ListPopupWindow selectImageTypeListPopupWindow;

	/**
	 * Shows the pink or white heart. When there is no current song it finishes the activity,
	 * because the screen has nothing to show.
	 */
	private void updateFavoriate() {
		Music m = getApp().getCurrentMusic();
		if (m != null) {
			if (m.isFavoriate()) {
				viewHandle.btnFavoriate
						.setImageResource(R.drawable.btn_main_player_favoriate_pink);
			} else {
				viewHandle.btnFavoriate
						.setImageResource(R.drawable.btn_main_player_favoriate_white);
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front and given an action or a target class by whichever case
		// runs.
		Intent intent = new Intent();
		Music m = getApp().getCurrentMusic();
		switch (v.getId()) {
		case R.id.title_module_back:
			finish();
			break;
		case R.id.title_module_seek:// 搜索相同歌曲更改专辑封面
			if (getApp().getCurrentMusic() != null) {
				intent.setClass(this, FindSameSongActivity.class);
				String songName = getApp().getCurrentMusic().getName();
				intent.putExtra("key", songName);
				startActivity(intent);
			}
			break;
		// 切换播放状态
		case R.id.main_player_btnPlayOrPause:
			intent.setAction("com.altavia.action.CHANGE_PALY_STATE");
			sendBroadcast(intent);
			break;
		// 上一首
		case R.id.main_player_btnPrevous:
			intent.setAction("com.altavia.action.PREVIOUS");
			sendBroadcast(intent);
			break;
		// 下一首
		case R.id.main_player_btnNext:
			intent.setAction("com.altavia.action.NEXT");
			sendBroadcast(intent);
			break;
		case R.id.main_player_favoriate:
			if (m != null) {
				if (m.isFavoriate()) {
					// The app-level flag and the icon change only when MusicUtil.setFavorite
					// returns true, so a failed write leaves the heart as it was.
					if (MusicUtil.setFavorite(this, m, false)) {
						getApp().setFavoriate(false);
						updateFavoriate();
					}
				} else {
					if (MusicUtil.setFavorite(this, m, true)) {
						getApp().setFavoriate(true);
						updateFavoriate();
					}
				}
			}
			break;
		case R.id.play_musiclist:
			// A new list fragment is created on each tap; onKeyDown uses this field to close it
			// with back.
			playerMusicListFragment = new PlayerMusicListFragment();
			getApp().showFragment(this, playerMusicListFragment,
					R.id.internet_main_framelayout, 0, 0);
			break;
		// 设置彩铃
		case R.id.main_player_buy:
			// Disabled at once so a double tap can't open two dialogs. The dialog listener turns
			// it back on when the dialog closes, and the no-song branch turns it back on right
			// away.
			viewHandle.btnBuy.setEnabled(false);
			if (m != null) {
				listentingCrbtDialog = new ListentingCrbtDialog(this, mContext,
						getApp());
				listentingCrbtDialog.showListentingCrbtDialog(m, getApp()
						.getSkinColor()[1], 0, new ListentingCrbtDialog.onDialogListener() {

					@Override
					public void onShow() {
						viewHandle.btnBuy.setEnabled(false);
					}

					@Override
					public void onDismiss() {
						viewHandle.btnBuy.setEnabled(true);
					}
				});
			} else {
				viewHandle.btnBuy.setEnabled(true);
			}
			break;
		// 切换播放模式
		case R.id.main_player_btnMode:
			intent.setAction("com.altavia.action.PLAY_MODE_CHANGED");
			sendBroadcast(intent);
			break;
		case R.id.main_player_download:
			if (m != null) {
				// A download is queued only when the download state is exactly "3" and the song
				// has a music id; every other case shows the already-exists toast.
				if (m.getDownloadState() != null
						&& m.getDownloadState().equals("3")
						&& m.getMusicId() != null) {
					getApp().addDownloadTask(mContext, m);
				} else {
					CustomToast.showToast(mContext, "歌曲已存在", 3000);
				}
			}
			break;
		case R.id.main_player_more_lrc:
			if (m != null) {
				showLrcPopwindow(v);
			}
			break;
		case R.id.main_player_share:
			// Sharing needs either a sid or a music id on the current song. In both cases a
			// missing login id sends the user to the login screen with type 0 instead.
			String loginId = getApp().getUser_2().getLoginId();
			if (!TextUtils.isEmpty(getApp().getCurrentMusic().getSid())) {
				if (TextUtils.isEmpty(loginId)) {
					CustomToast.showToast(getApplicationContext(), "请先登录!!!",
							1000);
					intent.setClass(this, UserLoginActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else {
					intent.setClass(this, ShareSingeActivity.class);
					startActivity(intent);
				}
			} else if (!TextUtils.isEmpty(getApp().getCurrentMusic()
					.getMusicId())) {
				if (TextUtils.isEmpty(loginId)) {
					CustomToast.showToast(getApplicationContext(), "请先登录!!!",
							1000);
					intent.setClass(this, UserLoginActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else {
					intent.setClass(this, ShareSingeActivity.class);
					startActivity(intent);
				}

			} else {
				CustomToast.showToast(mContext, "只能分享网络歌曲哦！", 3000);
			}
			break;
		default:
			break;
		}
	}

	public void changeVisible() {
	}

	/**
	 * Lyric page: the cover, lyric line and share button are hidden, the offset button is shown,
	 * and the title text is made fully transparent.
	 */
	private void showLrc() {
		viewHandle.btnShare.setVisibility(View.INVISIBLE);
		viewHandle.btnBuy.setVisibility(View.VISIBLE);
		viewHandle.btnDownload.setVisibility(View.VISIBLE);
		viewHandle.myImageView.clearAnimation();
		viewHandle.myImageView.setVisibility(View.INVISIBLE);
		viewHandle.displayLrc.setVisibility(View.INVISIBLE);
		viewHandle.moreLrc.setVisibility(View.VISIBLE);
		playerLrcFragment.hideLrcIndex();
		viewHandle.paperZuo.setBackgroundResource(R.drawable.paper_nosel);
		viewHandle.paperYou.setBackgroundResource(R.drawable.paper_sel);
		setBackgroundColor(0);
		viewHandle.titleText.setTextColor(Color.argb(0, Color.red(color1),
				Color.green(color1), Color.blue(color1)));
		viewHandle.singer.setTextColor(Color.argb(0, Color.red(color2),
				Color.green(color2), Color.blue(color2)));
	}

	/**
	 * Cover page: reverses showLrc and brings the title back to full opacity. It also makes
	 * serverRL visible, which showLrc never hides.
	 */
	private void showPic() {
		playerLrcFragment.hideLrcIndex();
		viewHandle.myImageView.setVisibility(View.VISIBLE);
		viewHandle.moreLrc.setVisibility(View.INVISIBLE);
		viewHandle.serverRL.setVisibility(View.VISIBLE);
		viewHandle.displayLrc.setVisibility(View.VISIBLE);
		viewHandle.btnShare.setVisibility(View.VISIBLE);
		viewHandle.btnBuy.setVisibility(View.VISIBLE);
		viewHandle.btnDownload.setVisibility(View.VISIBLE);
		viewHandle.paperZuo.setBackgroundResource(R.drawable.paper_sel);
		viewHandle.paperYou.setBackgroundResource(R.drawable.paper_nosel);
		setBackgroundColor(255);

		viewHandle.titleText.setTextColor(Color.argb(255, Color.red(color1),
				Color.green(color1), Color.blue(color1)));
		viewHandle.singer.setTextColor(Color.argb(255, Color.red(color2),
				Color.green(color2), Color.blue(color2)));
	}

	/**
	 * Values 1 to 4 are used as they are. 0 means "read the stored mode from the application",
	 * which is how onResume calls it. Anything else leaves the icon unchanged.
	 */
	private void selectPlayMode(int mode) {
		if (mode > 0 && mode < 5) {

		} else if (mode == 0 && getApp() != null) {
			mode = getApp().getPlayMode();
		}
		switch (mode) {
		case 1:
			viewHandle.btnMode
					.setImageResource(R.drawable.btn_main_player_mode_all_loop);
			break;
		case 2:
			viewHandle.btnMode
					.setImageResource(R.drawable.btn_main_player_mode_random);
			break;
		case 3:
			viewHandle.btnMode
					.setImageResource(R.drawable.btn_main_player_mode_single_loop);
			break;
		case 4:
			viewHandle.btnMode
					.setImageResource(R.drawable.btn_main_player_mode_all);
			break;
		default:
			break;
		}
	}

	@Override
	public void localMusicFragmentSelected(int id, boolean isback, Bundle data) {

	}

	private ImageView backgroudImageView;

	/**
	 * Registers for sticky EventBus events, then binds either the bundled default background or
	 * the path the user picked. Called from setupView, so it runs once per creation.
	 */
	public void readSharedPreferencesGetBackground() {
		EventBus.getDefault().registerSticky(this);
		backgroudImageView = (ImageView) findViewById(R.id.main_player_interface_background_image);
		int style = getApp().getBackgroundImageStyle();
		getApp().getBackgroundImageType();// 获取背景图片类型
		if (style == 0) {// 默认背景
			x.image().bind(backgroudImageView,
					"assets://player_background_80.png", options);
		} else {// 非默认背景
			x.image().bind(backgroudImageView, getApp()
					.getBackgroundImagePath(), options);
		}
	}

	/**
	 * Called by EventBus on the main thread. Because registration is sticky, the last sticky
	 * Message is delivered right at registration. Only what == 1 is handled, by rebinding the
	 * background the same way as readSharedPreferencesGetBackground.
	 */
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			switch (event.what) {
			case 1:
				int style = getApp().getBackgroundImageStyle();
				getApp().getBackgroundImageType();// 获取背景图片类型
				if (style == 0) {// 默认背景
					x.image().bind(backgroudImageView,
							"assets://player_background_80.png", options);
					// Right after starting the default-image bind, this replaces the image with a
					// plain colour resource.
					backgroudImageView.setImageResource(R.color.defule_view_color);
				} else {// 非默认背景
					x.image().bind(backgroudImageView, getApp()
							.getBackgroundImagePath(), options);
				}
				break;
			}
		}
	}

	private void showMenu() {
		try {
			// The flag is read by reflection. If the platform has no such field,
			// NoSuchFieldException is caught and logged, and the window flags stay unchanged.
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.class.getField(
									"FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows the app's own menu dialog. Returning false stops the system options menu from
		// opening.
		if (customDialog == null) {
			customDialog = new CustomDialog(this);
			customDialog.initMenuDialog(this);
		} else {
			customDialog.initMenuDialog(this);
		}
		return false;
	}

	private void changePlayState(Intent intent) {
		// A missing extra defaults to 3, which matches no case, so the icon is left alone. On
		// state 2, while the cover page is current, the cover is turned 180 degrees through its
		// image matrix.
		int state = intent.getIntExtra("playState", 3);
		switch (state) {
		case 1:// 开始播放
			viewHandle.btnPlayOrPause
					.setImageResource(R.drawable.btn_main_player_play);
			if (getApp().getCurrPage() == 0) {

			}
			isPlay = true;
			break;
		case 2:// 停止播放
			viewHandle.btnPlayOrPause
					.setImageResource(R.drawable.btn_main_player_pause);
			if (getApp().getCurrPage() == 0) {
				viewHandle.myImageView.clearAnimation();
				Matrix matrix = viewHandle.myImageView.getImageMatrix();
				matrix.postRotate(180);
				viewHandle.myImageView.setImageMatrix(matrix);
			}
			isPlay = false;
			break;
		default:
			break;
		}
	}

	private boolean isPlay;

	@Override
	public void setButtonColor() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the song list fragment if it is showing, then hides the lyric index if
		// it is visible. Only if neither is showing does the normal back handling run and close
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (playerMusicListFragment != null
					&& playerMusicListFragment.isVisible()) {
				playerMusicListFragment.finish(this, true);
				// Returns false after closing the fragment; only the lyric-index branch returns
				// true.
				return false;
			} else if (playerLrcFragment != null
					&& playerLrcFragment.isShowLrcIndex()) {
				playerLrcFragment.hideLrcIndex();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Positions are in milliseconds. The bar's maximum follows the reported duration, so a 200000
	 * ms song sets max 200000, and a missing duration falls back to 10000.
	 */
	private void updateProgress(Intent intent) {
		int progress = intent.getIntExtra("currentPosition", 0);
		int duration = intent.getIntExtra("currentDuration", 10000);
		viewHandle.passTime.setText(Formatter.format(progress));
		viewHandle.totalTime.setText(Formatter.format(duration));
		viewHandle.sbProgress.setMax(duration);
		viewHandle.sbProgress.setProgress(progress);
	}

	private Music beforMusic;

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
	}

	@Override
	public void getCurrentLrc(String currentLrc) {
		// Concatenating with "" means a null line shows as the text "null".
		viewHandle.displayLrc.setText("" + currentLrc);
	}

	/**
	 * Opens the lyric search dialog with the song's name and artist filled in. Tapping the
	 * description line opens the lyric error report instead.
	 */
	private void getLrcDialog(final Music music) {
		String defSongName = music.getName();
		String defSingerName = music.getArtist();
		getPicSureDialog = new Dialog(mContext, R.style.MyDialog);
		getPicSureDialog.setContentView(R.layout.dialog_get_lrc_sure);

		TextView tv = (TextView) getPicSureDialog
				.findViewById(R.id.dialog_get_lrc_sure_descrip_tv);
		final EditText songName = (EditText) getPicSureDialog
				.findViewById(R.id.dialog_get_lrc_sure_name);
		final EditText singerName = (EditText) getPicSureDialog
				.findViewById(R.id.dialog_get_lrc_sure_singer_name);
		songName.setText(defSongName);
		// A null artist becomes empty, and the placeholder artist text is removed so it isn't used
		// as a search term.
		defSingerName = defSingerName == null ? "" : defSingerName.replace("未知艺术家", "");
		singerName.setText(defSingerName);
		final Button negativeBt = (Button) getPicSureDialog
				.findViewById(R.id.dialog_get_lrc_sure_negative);
		final Button positiveBt = (Button) getPicSureDialog
				.findViewById(R.id.dialog_get_lrc_sure_positive);
		getPicSureDialog.findViewById(R.id.custom_dialog_title)
				.setBackgroundDrawable(
						SelectorUtil.newSelector(getApp().getSkinColor()[1],
								getApp().getSkinColor()[0], 0, 0));
		positiveBt.setBackgroundDrawable(SelectorUtil.newSelector(getApp()
				.getSkinColor()[1], getApp().getSkinColor()[0], 0, 0));
		negativeBt.setBackgroundDrawable(SelectorUtil.newSelector(
				Color.WHITE, getApp().getSkinColor()[1], 0, 0));
		negativeBt.setTextColor(SelectorUtil.createColorStateList(
				getApp().getSkinColor()[1], getApp().getSkinColor()[0], 0, 0));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportLrcErrorDialog(music);
			}
		});
		negativeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPicSureDialog.dismiss();
			}
		});
		positiveBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String songNameString = songName.getText().toString();
				String singerNameString = singerName.getText().toString();
				// An empty song name only shows a toast. Otherwise GetLrcActivity gets the song
				// and the edited name and singer.
				if (StringUtils.isEmpty(songNameString)) {
					CustomToast.showToast(mContext, "歌名", 3000);
				} else {
					Intent intent = new Intent(PlayerDetailActivity.this,
							GetLrcActivity.class);
					intent.putExtra("music", music);
					intent.putExtra("songName", songNameString);
					intent.putExtra("singerName", singerNameString);
					if (music != null) {
						startActivity(intent);
					}
				}
			}
		});
		getPicSureDialog.setCanceledOnTouchOutside(true);
		getPicSureDialog.show();
	}

	/**
	 * 歌词相关
	 * 
	 * @param music
	 */
	private void reportLrcErrorDialog(final Music music) {
		reportLrcErrorDialog = new Dialog(mContext, R.style.MyDialog);
		reportLrcErrorDialog.setContentView(R.layout.dialog_report_lrc_err_sure);
		final RadioGroup radioGroup = (RadioGroup) reportLrcErrorDialog
				.findViewById(R.id.dialog_report_err_lrc_radiogroup);
		final Button negativeBt = (Button) reportLrcErrorDialog
				.findViewById(R.id.dialog_report_err_lrc_sure_negative);
		final Button positiveBt = (Button) reportLrcErrorDialog
				.findViewById(R.id.dialog_report_err_lrc_sure_positive);
		// Each new dialog starts with the "doesn't exist" option selected, so the submit button
		// always has a choice to send.
		radioGroup.clearCheck();
		radioGroup.check(R.id.dialog_report_err_lrc_no_exist);
		reportLrcErrorDialog.findViewById(R.id.custom_dialog_title)
				.setBackgroundDrawable(
						SelectorUtil.newSelector(getApp().getSkinColor()[1],
								getApp().getSkinColor()[0], 0, 0));
		positiveBt.setBackgroundDrawable(SelectorUtil.newSelector(getApp()
				.getSkinColor()[1], getApp().getSkinColor()[0], 0, 0));
		negativeBt.setBackgroundDrawable(SelectorUtil.newSelector(
				Color.WHITE, getApp().getSkinColor()[1], 0, 0));
		negativeBt.setTextColor(SelectorUtil.createColorStateList(
				getApp().getSkinColor()[1], getApp().getSkinColor()[0], 0, 0));
		negativeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportLrcErrorDialog.dismiss();
			}
		});
		positiveBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lyric reports use types 11, 12 and 13. In every case the lyric path is sent as
				// the fifth argument and the dialog is closed.
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.dialog_report_err_lrc_no_exist:
					showDialog("正在上报...");
					new ReportError().execute(music.getMusicId(),
							music.getName(), music.getSingerId(),
							music.getArtist(), music.getLrcDir(), "11");
					reportLrcErrorDialog.dismiss();
					break;
				case R.id.dialog_report_err_lrc_no_match:
					showDialog("正在上报...");
					new ReportError().execute(music.getMusicId(),
							music.getName(), music.getSingerId(),
							music.getArtist(), music.getLrcDir(), "12");
					reportLrcErrorDialog.dismiss();
					break;
				case R.id.dialog_report_err_lrc_no_synchro:
					showDialog("正在上报...");
					new ReportError().execute(music.getMusicId(),
							music.getName(), music.getSingerId(),
							music.getArtist(), music.getLrcDir(), "13");
					reportLrcErrorDialog.dismiss();
					break;
				}
			}
		});
		reportLrcErrorDialog.setCanceledOnTouchOutside(true);
		reportLrcErrorDialog.show();
	}

	private void reportPicErrorDialog(final Music music) {
		reportPicErrorDialog = new Dialog(mContext, R.style.MyDialog);
		reportPicErrorDialog.setContentView(R.layout.dialog_report_pic_err_sure);
		final RadioGroup radioGroup = (RadioGroup) reportPicErrorDialog
				.findViewById(R.id.dialog_report_err_pic_radiogroup);
		final Button negativeBt = (Button) reportPicErrorDialog
				.findViewById(R.id.dialog_report_err_pic_sure_negative);
		final Button positiveBt = (Button) reportPicErrorDialog
				.findViewById(R.id.dialog_report_err_pic_sure_positive);
		radioGroup.clearCheck();
		radioGroup.check(R.id.dialog_report_err_pic_no_exist);
		reportPicErrorDialog.findViewById(R.id.custom_dialog_title)
				.setBackgroundDrawable(
						SelectorUtil.newSelector(getApp().getSkinColor()[1],
								getApp().getSkinColor()[0], 0, 0));
		positiveBt.setBackgroundDrawable(SelectorUtil.newSelector(getApp()
				.getSkinColor()[1], getApp().getSkinColor()[0], 0, 0));
		negativeBt.setBackgroundDrawable(SelectorUtil.newSelector(
				Color.WHITE, getApp().getSkinColor()[1], 0, 0));
		negativeBt.setTextColor(SelectorUtil.createColorStateList(
				getApp().getSkinColor()[1], getApp().getSkinColor()[0], 0, 0));
		negativeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportPicErrorDialog.dismiss();
			}
		});
		positiveBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image type picks which path is reported: 1 sends the album picture path and
				// 0 the singer picture path. Any other value cancels the progress dialog that was
				// just shown and asks the user to choose a picture type.
				int imageType = getApp().getImageType();
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.dialog_report_err_pic_no_exist:
					showDialog("正在上报...");
					if (imageType == 1) {
						new ReportError().execute(music.getMusicId(),
								music.getName(), music.getSingerId(),
								music.getArtist(), music.getAlbumPicDir(), "1");
					} else if (imageType == 0) {
						new ReportError().execute(music.getMusicId(),
								music.getName(), music.getSingerId(),
								music.getArtist(), music.getSingerPicDir(), "1");
					} else {
						progressDialog.cancel();
						CustomToast.showToast(mContext,
								"您现在选择的是无图模式,请选择一个图片类型!", 3000);
					}
					reportPicErrorDialog.dismiss();
					break;
				case R.id.dialog_report_err_pic_no_match:
					showDialog("正在上报...");
					if (imageType == 1) {
						new ReportError().execute(music.getMusicId(),
								music.getName(), music.getSingerId(),
								music.getArtist(), music.getAlbumPicDir(), "2");
					} else if (imageType == 0) {
						new ReportError().execute(music.getMusicId(),
								music.getName(), music.getSingerId(),
								music.getArtist(), music.getSingerPicDir(), "2");
					} else {
						progressDialog.cancel();
						CustomToast.showToast(mContext,
								"您现在选择的是无图模式,请选择一个图片类型!", 3000);
					}
					reportPicErrorDialog.dismiss();
					break;
				case R.id.dialog_report_err_pic_no_clear:
					showDialog("正在上报...");
					reportPicErrorDialog.dismiss();
					if (imageType == 1) {
						new ReportError().execute(music.getMusicId(),
								music.getName(), music.getSingerId(),
								music.getArtist(), music.getAlbumPicDir(), "3");
					} else if (imageType == 0) {
						new ReportError().execute(music.getMusicId(),
								music.getName(), music.getSingerId(),
								music.getArtist(), music.getSingerPicDir(), "3");
					} else {
						progressDialog.cancel();
						CustomToast.showToast(mContext,
								"您现在选择的是无图模式,请选择一个图片类型!", 3000);
					}
					break;
				}
			}
		});
		reportPicErrorDialog.setCanceledOnTouchOutside(true);
		reportPicErrorDialog.show();
	}

	/**
	 * 上报图片或歌词错误, type 1：没有图片 2：图片不匹配 3：图片不清晰, 11~13 为歌词问题
	 */
	class ReportError extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Set when the task object is built, so delayTask measures from the moment the report was
		 * created.
		 */
		long st = System.currentTimeMillis();

		/**
		 * Sleeps for whatever is left of the given time: if the report took 120 ms, delayTask(500)
		 * sleeps 380 ms, and after more than 500 ms it returns at once. This keeps the progress
		 * dialog up long enough to be seen.
		 */
		private void delayTask(int time) {
			long t = time - (System.currentTimeMillis() - st);
			if (t > 0) {
				try {
					Thread.sleep(t);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Argument order is music id, name, singer id, singer name, path, type. The call below
		 * passes index 4 before index 3, so reportError gets the path before the singer name.
		 */
		@Override
		protected Boolean doInBackground(String... id) {
			// 0 音乐id 1 歌名 2歌手id 3歌手名 4 图片路径 5上报类型
			boolean isSu = getApp().reportError(id[0], id[1],
					id[2], id[4], id[3], id[5]);
			delayTask(500);
			return isSu;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread; it closes the dialog opened by showDialog and then shows the
			// result toast.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			if (result) {
				CustomToast.showToast(mContext, "上报成功,感谢您的支持!", 3000);
			} else {
				CustomToast.showToast(mContext, "上报失败,感谢您的支持!", 3000);
			}
		}
	}

	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {
				updateFavoriate();
				updateTitleText();
			} else if ("com.altavia.action.RESPONSE_STATE".equals(action)) {
				// A state response carries both play state and position, so the icon and the seek
				// bar are updated together. Secondary progress is duration × percent: 200000 ms at
				// 0.5 gives 100000.
				changePlayState(intent);
				updateProgress(intent);
				float subPercent = intent.getFloatExtra("currentPercent", 1.0f);
				int duration = intent.getIntExtra("currentDuration", 10000);
				viewHandle.sbProgress
						.setSecondaryProgress((int) (duration * subPercent));
			} else if ("ACTION_PLAY_RESPONSE_MODE_STATE".equals(action)) {
				selectPlayMode(intent.getIntExtra("playMode", 0));
			} else if ("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED"
					.equals(action)) {
				updateAlbumBitmap();
			} else if ("com.altavia.action.PEGRESS_UPDATE".equals(action)
					&& isAutoFresh) {
				updateProgress(intent);
			} else if ("com.altavia.action.BUFFER_PROGRESS_UPDATE"
					.equals(action)) {
				// 音乐缓冲进度
				float subPercent = intent.getFloatExtra("currentPercent", 1.0f);
				// Uses the bar's current maximum, so the buffer mark is only as accurate as the
				// last duration updateProgress set.
				viewHandle.sbProgress.setSecondaryProgress((int) (viewHandle.sbProgress
						.getMax() * subPercent));
			}
		}
	}

	/**
	 * Holds every view lookup from setupView; it is filled once and read by all the update
	 * methods.
	 */
	private class ViewHandle {
		private View controlP;
		private ImageButton btnShare, btnBack, btnSeek, btnBuy, btnDownload,
				btnPlayMusicList, morePic, moreLrc;
		private ImageButton main_player_more;
		private LinearLayout serverRL;
		private MarqueeTextView titleText;
		private TextView passTime, totalTime, singer, displayLrc;
		private SeekBar sbProgress;
		private ImageView paperZuo, paperYou, btnFavoriate, btnMode,
				btnPrevous, btnPlayOrPause, btnNext;
		private RelativeLayout progressRL;
		private CircleImg myImageView;
		private ImageView backgroundImage;
	}

	/**
	 * Only the fields for the popup that created it get values; the fields for the other popup
	 * stay null.
	 */
	private class PopViewHander {
		private LinearLayout btnReportError;
		private LinearLayout btnSearch;
		private LinearLayout btnSave;
		private LinearLayout btnType;

		private LinearLayout btnSearchLrc;
		private LinearLayout btnSubstruct;
		private LinearLayout btnReturn;
		private LinearLayout btnAdd;
	}
}
