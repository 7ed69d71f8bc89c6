/*
 * Settings screen that shows stored app preferences as six SwitchButtons, a minimum-duration seek
 * bar, a download path and a version label. setupView fills the ViewHandle holder and loads each
 * value from the application, and only then does addListener attach this activity as the switch
 * and click listener. Switch changes come into onChange, which saves each one through the matching
 * save method. Tapping a row either flips its switch or opens another screen. The download-path
 * screen is started for a result so the shown path can be refreshed when it returns.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.thread.UpdateApp;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.Formatter;
import com.altavia.niuniumusic.view.SwipeBackLayout;
import com.altavia.niuniumusic.view.SwitchButton;

public class SetingPageActivity extends SwipeBackActivity implements
		SwitchButton.OnChangeListener, View.OnClickListener {

	/**
	 * Holds every view looked up in setupView. It must be filled before addListener or initTitle
	 * touch its fields.
	 */
	private ViewHandle viewHandle;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_seting);

		viewHandle = new ViewHandle();
		// setupView has to run before addListener because addListener dereferences the ViewHandle
		// fields.
		setupView();

		addListener();

	}

	private class ViewHandle {
		/**
		 * 是否仅wifi状态下的侦听缓存
		 */
		SwitchButton justWifiSwitch;
		/**
		 * 开启侦听缓存
		 */
		SwitchButton liteningCacheSwitch;

		/**
		 * 按文件时长筛选
		 */
		SwitchButton fliterMusicSizeSwitch;
		/**
		 * 筛选的最小时长
		 */
		SeekBar musicFliterSeekBar;
		/**
		 * 点击按时长筛选开关时,控制SeekBar的显示情况
		 */
		LinearLayout music_flite_control;
		/**
		 * Label for the low end of the seek bar range, set to 10 seconds in setupView.
		 */
		TextView musicFliteMineTime;
		/**
		 * Label for the high end of the range, set to 10 minutes.
		 */
		TextView musicFliteMaxTime;
		// 音乐下载目录
		TextView downloadPath;
		// 插入耳机
		SwitchButton pulg_earphone_Switch;

		// 锁屏控制
		SwitchButton lockScreen_Switch;
		// 自动检测更新
		SwitchButton audoUpdate_Switch;
		/**
		 * Shows the installed package's versionName.
		 */
		TextView versionCode;

		RelativeLayout justwifi_layout;
		RelativeLayout listening_cache_layout;
		RelativeLayout music_size_flite_layout;
		RelativeLayout download_path_layout;
		RelativeLayout clear_cache_layout;
		RelativeLayout music_path_flite_layout;
		RelativeLayout pulg_earphone_layout;
		RelativeLayout exit_time_layout;
		RelativeLayout set_background_layout;
		RelativeLayout about_layout;
		RelativeLayout update_app_layout;
		RelativeLayout send_message_layout;

	}

	private void addListener() {
		viewHandle.justWifiSwitch.setOnChangeListener(this);
		viewHandle.liteningCacheSwitch.setOnChangeListener(this);
		viewHandle.fliterMusicSizeSwitch.setOnChangeListener(this);
		viewHandle.pulg_earphone_Switch.setOnChangeListener(this);
		viewHandle.lockScreen_Switch.setOnChangeListener(this);
		viewHandle.audoUpdate_Switch.setOnChangeListener(this);

		viewHandle.update_app_layout.setOnClickListener(this);
		viewHandle.send_message_layout.setOnClickListener(this);

		viewHandle.music_size_flite_layout.setOnClickListener(this);
		viewHandle.justwifi_layout.setOnClickListener(this);
		viewHandle.listening_cache_layout.setOnClickListener(this);
		viewHandle.download_path_layout.setOnClickListener(this);
		viewHandle.clear_cache_layout.setOnClickListener(this);
		viewHandle.music_path_flite_layout.setOnClickListener(this);
		viewHandle.pulg_earphone_layout.setOnClickListener(this);
		viewHandle.exit_time_layout.setOnClickListener(this);
		viewHandle.set_background_layout.setOnClickListener(this);
		viewHandle.about_layout.setOnClickListener(this);
		// The lock-screen row is looked up directly rather than kept in the holder; its click
		// flips lockScreen_Switch. The auto-update switch has no row of its own to toggle it,
		// because the update row starts an update check instead.
		findViewById(R.id.local_music_seting_fragment_music_lock_screen).setOnClickListener(this);

		viewHandle.musicFliterSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Progress is stored with a 10000 ms offset: progress 50000 saves 60000,
						// which is one minute. The value is saved only when the drag ends, while
						// the text below updates on every change.
						getApp().saveScanMinSize(
								seekBar.getProgress() + 10000); // 拖动起始点是10s
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The label is looked up on every progress change, not held in ViewHandle.
						TextView tv = (TextView) findViewById(R.id.local_music_seting_fragment_music_size_flite_text);
						tv.setText("最小时长:"
								+ Formatter.format(progress
										+ 10000));
					}
				});
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipebacklayout);
		swipeBackLayout.setViewPaperModel(false);

	}

	/**
	 * Builds a three-layer progress drawable with rounded corners. The bottom layer is a grey
	 * vertical gradient. Both the secondary and primary layers are solid skinColor[1], wrapped in
	 * ClipDrawables that reveal from the left in proportion to progress. The layer ids let the
	 * SeekBar find each layer.
	 */
	private void setProgress(SeekBar seekbar, MusicApplication app) {
		int[] skinColor = app.getSkinColor();
		GradientDrawable progressGDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { skinColor[1], skinColor[1] });
		progressGDrawable.setCornerRadius(30); // 设置圆角半径
		progressGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		GradientDrawable secondaryGDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { skinColor[1], skinColor[1] });
		secondaryGDrawable.setCornerRadius(30); // 设置圆角半径
		secondaryGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		GradientDrawable bakcgroundGDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#b3b3b3"),
						Color.parseColor("#dcdcdc") });
		bakcgroundGDrawable.setCornerRadius(30); // 设置圆角半径
		bakcgroundGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		ClipDrawable progress = new ClipDrawable(progressGDrawable,
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		ClipDrawable secondaryProgress = new ClipDrawable(secondaryGDrawable,
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		Drawable[] progressDrawables = { bakcgroundGDrawable,
				secondaryProgress, progress };
		LayerDrawable progressLayerDrawable = new LayerDrawable(
				progressDrawables);
		// Indices follow the array order above: 0 is the background, 1 the secondary progress and
		// 2 the progress drawn on top.
		progressLayerDrawable.setId(0, android.R.id.background);
		progressLayerDrawable.setId(1, android.R.id.secondaryProgress);
		progressLayerDrawable.setId(2, android.R.id.progress);
		seekbar.setProgressDrawable(progressLayerDrawable);
	}

	private void setupView() {
		viewHandle.liteningCacheSwitch = (SwitchButton) findViewById(R.id.local_music_seting_fragment_litening_cache_wiperswitch);
		viewHandle.justWifiSwitch = (SwitchButton) findViewById(R.id.local_music_seting_fragment_just_wifi_wiperswitch);
		viewHandle.fliterMusicSizeSwitch = (SwitchButton) findViewById(R.id.local_music_seting_fragment_music_size_flite_wiperswitch);
		viewHandle.pulg_earphone_Switch = (SwitchButton) findViewById(R.id.local_music_seting_fragment_music_pulg_earphone_wiperswitch);
		viewHandle.lockScreen_Switch = (SwitchButton) findViewById(R.id.local_music_seting_fragment_music_lock_screen_wiperswitch);
		viewHandle.audoUpdate_Switch = (SwitchButton) findViewById(R.id.local_music_seting_fragment_btnUpdateApp_more);
		viewHandle.musicFliterSeekBar = (SeekBar) findViewById(R.id.local_music_seting_fragment_music_size_flite_sbProgress);
		setProgress(viewHandle.musicFliterSeekBar, getApp());
		viewHandle.musicFliteMineTime = (TextView) findViewById(R.id.local_music_seting_fragment_music_size_flite_mine_time);
		viewHandle.musicFliteMaxTime = (TextView) findViewById(R.id.local_music_seting_fragment_music_size_flite_max_time);
		viewHandle.downloadPath = (TextView) findViewById(R.id.local_music_seting_fragment_download_path_text2);
		viewHandle.versionCode = (TextView) findViewById(R.id.local_music_seting_fragment_btnUpdateApp_text2);
		viewHandle.justwifi_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_just_wifi);
		viewHandle.listening_cache_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_listening_cache);
		viewHandle.music_size_flite_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_music_size_flite);
		viewHandle.download_path_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_download_path);
		viewHandle.clear_cache_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_clear_cache);
		viewHandle.music_path_flite_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_music_path_flite);
		viewHandle.pulg_earphone_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_music_pulg_earphone);
		viewHandle.exit_time_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_music_exit_time);
		viewHandle.set_background_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_music_background);
		viewHandle.about_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_music_about);
		viewHandle.update_app_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_btnUpdateApp);
		viewHandle.send_message_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_massege);
		viewHandle.music_flite_control = (LinearLayout) findViewById(R.id.local_music_seting_fragment_music_size_flite_control);
		// Initial switch states come from the values the application has stored.
		viewHandle.justWifiSwitch.setmSwitchOn(getApp().isJustWiFi());
		viewHandle.liteningCacheSwitch.setmSwitchOn(getApp()
				.isLiteningCache());
		viewHandle.fliterMusicSizeSwitch
				.setmSwitchOn(getApp().isScanBySize());
		viewHandle.pulg_earphone_Switch.setmSwitchOn(getApp().isPlugEarphone());
		viewHandle.lockScreen_Switch.setmSwitchOn(getApp().isLockScreen());
		viewHandle.audoUpdate_Switch.setmSwitchOn(getApp().isAutoUpdate());
		// The seek bar block is visible only while filtering by duration is on; onChange keeps
		// this in step later.
		if (viewHandle.fliterMusicSizeSwitch.ismSwitchOn())
			viewHandle.music_flite_control.setVisibility(View.VISIBLE);
		else
			viewHandle.music_flite_control.setVisibility(View.GONE);

		// 590000 plus the 10000 ms offset gives a top value of 600000 ms, which is 10 minutes.
		viewHandle.musicFliterSeekBar
				.setMax(590000); // 10分钟减去开始的10s
		// The stored minimum is converted back to progress: a stored 30000 gives progress 20000.
		// The stored value is a long and is cast to int.
		viewHandle.musicFliterSeekBar.setProgress((int) getApp()
				.getScanMinSize() - 10000); // 减去开始的10s
		TextView tv = ((TextView) findViewById(R.id.local_music_seting_fragment_music_size_flite_text));
		tv.setText("最小时长:"
				+ Formatter.format(getApp().getScanMinSize()));
		viewHandle.musicFliteMineTime.setText(Formatter
				.format(10000L));
		viewHandle.musicFliteMaxTime.setText(Formatter
				.format(600000L));

		PackageManager manager = getPackageManager();
		try {
			// versionName comes from the package manager. If the package lookup fails, the label
			// keeps its layout text.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			final String version = info.versionName;
			viewHandle.versionCode.setText("当前版本:" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		updateMusicDownloadPath();

	}

	private void updateMusicDownloadPath() {
		viewHandle.downloadPath.setText(getApp().getMusicDownloadPath());
	}

	@Override
	public void onChange(SwitchButton sb, boolean state) {
		// Dispatches on the switch's view id. Each case saves the new state; the duration filter
		// also shows or hides the seek bar block.
		switch (sb.getId()) {
		case R.id.local_music_seting_fragment_music_size_flite_wiperswitch:
			getApp().saveIsScanBySize(state);
			if (state) {
				viewHandle.music_flite_control.setVisibility(View.VISIBLE);
			} else {
				viewHandle.music_flite_control.setVisibility(View.GONE);
			}
			break;
		case R.id.local_music_seting_fragment_just_wifi_wiperswitch:
			getApp().saveIsJustWiFi(state);
			break;
		case R.id.local_music_seting_fragment_litening_cache_wiperswitch:
			getApp().saveIsLiteningCache(state);
			break;
		case R.id.local_music_seting_fragment_music_pulg_earphone_wiperswitch:
			getApp().saveIsPlugEarphone(state);
			break;
		case R.id.local_music_seting_fragment_music_lock_screen_wiperswitch:
			getApp().saveIsLockScreen(state);
			break;
		case R.id.local_music_seting_fragment_btnUpdateApp_more:
			getApp().saveIsAutoUpdate(state);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is created up front, and only the cases that open another screen fill in its
		// target class.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.local_music_seting_fragment_music_size_flite:
			viewHandle.fliterMusicSizeSwitch.changeSwitchOn();
			break;
		case R.id.local_music_seting_fragment_just_wifi:
			viewHandle.justWifiSwitch.changeSwitchOn();
			break;
		case R.id.local_music_seting_fragment_listening_cache:
			viewHandle.liteningCacheSwitch.changeSwitchOn();
			break;
		case R.id.local_music_seting_fragment_clear_cache:
			intent.setClass(mContext, ClearCacheActivity.class);
			startActivity(intent);
			break;
		case R.id.local_music_seting_fragment_download_path:
			intent.setClass(mContext, SelectFilePath.class);
			// Request code 0 is what onActivityResult checks before refreshing the path.
			startActivityForResult(intent, 0);
			break;
		case R.id.local_music_seting_fragment_music_pulg_earphone:
			viewHandle.pulg_earphone_Switch.changeSwitchOn();
			break;
		case R.id.local_music_seting_fragment_music_exit_time:
			intent.setClass(mContext, TimingActivity.class);
			startActivity(intent);
			break;
		case R.id.local_music_seting_fragment_music_background:
			intent.setClass(mContext, SelectSkinActivity.class);
			startActivity(intent);
			break;
		case R.id.local_music_seting_fragment_music_lock_screen:
			// 锁屏控制
			viewHandle.lockScreen_Switch.changeSwitchOn();
			break;
		case R.id.local_music_seting_fragment_btnUpdateApp:
			// While the app reports an update already in progress, only a toast is shown.
			// Otherwise a new UpdateApp task is run with this activity as its argument.
			if(getApp().getIsUpdataIng()){
				CustomToast.showToast(mContext, "(<ゝω·)~☆ 正在后台下载更新包呢不要着急~", 3000);
			}else{
				UpdateApp updateApp = new UpdateApp(getApp());
				updateApp.setTost(true);
				updateApp.execute(this);
			}
			
			break;
		case R.id.local_music_seting_fragment_music_about:
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.local_music_seting_fragment_massege:
			// Opens the feedback library's own screen for the user's message.
			FeedbackAgent agent = new FeedbackAgent(SetingPageActivity.this);
			agent.startFeedbackActivity();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is the value of Activity.RESULT_OK, so the path is reread only after the path screen
		// from request 0 succeeds.
		if (requestCode == 0 && resultCode == -1) {
			updateMusicDownloadPath();
		}
	}

	@Override
	public void setButtonColor() {

	}

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		// The title uses skinColor[1], the same index setProgress uses for the seek bar fill, so
		// both follow the current skin.
		SkinUtil.initTitle(this, "设置", getApp().getSkinColor()[1], false);
		// Each of the six switches is given this activity and the application. This dereferences
		// the ViewHandle fields, so it relies on setupView having already run.
		viewHandle.liteningCacheSwitch.init(this, getApp());
		viewHandle.justWifiSwitch.init(this, getApp());
		viewHandle.fliterMusicSizeSwitch.init(this, getApp());
		viewHandle.pulg_earphone_Switch.init(this, getApp());
		viewHandle.lockScreen_Switch.init(this, getApp());
		viewHandle.audoUpdate_Switch.init(this, getApp());
	}
}
