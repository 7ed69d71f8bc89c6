/*
 * Runs the app's main screen: a two-page ViewPager with tab labels, a sliding side menu, a bottom
 * mini-player, and a full-screen container into which other screens are pushed through
 * app.showFragment. onCreate builds the screen in a fixed order. setupView fills viewHandle and
 * creates the sliding menu, initView fills viewHandler, and only then do setSkin, initData and
 * selectFragment read both holders. Player updates arrive as broadcasts caught by InnerReceiver
 * between onResume and onPause. Skin, local-music and navigation requests arrive as sticky
 * EventBus Message events. DeepShare link data and an optional "url" extra open web, list, chart,
 * FM or search fragments.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.OrderPolicy;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.melnevan.deepshare.DeepShare;
import com.melnevan.deepshare.listeners.DSInappDataListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.UMShareAPI;
import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.api.IComu;
import com.altavia.niuniumusic.bean.Ad;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.common.DoubleClickExitHelper;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.PlayerMusicListFragment;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.fragment.modle.FMModleFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.WebModleFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.fragment.viewpager.NNSFragment;
import com.altavia.niuniumusic.fragment.viewpager.NNSMyMusicFragment;
import com.altavia.niuniumusic.mobliering.MobileRing;
import com.altavia.niuniumusic.mobliering.ParseMoblieXml;
import com.altavia.niuniumusic.mobliering.impl.MobileRingImpl;
import com.altavia.niuniumusic.service.MusicPlayService;
import com.altavia.niuniumusic.thread.UpdateApp;
import com.altavia.niuniumusic.ui.SlidingMenuView;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.ChildViewPager;
import com.altavia.niuniumusic.view.CircleImg;
import com.altavia.niuniumusic.view.DragGrid;
import com.altavia.niuniumusic.view.MyProgress;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements IComu so hosted fragments can call select, closePalyButtom and openPalyButtom, and
 * DSInappDataListener so DeepShare hands link data to onInappDataReturned.
 */
public class NNSMainShowActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, IComu, DSInappDataListener{

	/**
	 * Pixel width of the revealed side menu, computed in showSlidingMenu as screen width minus the
	 * behind offset; it is the denominator of the fade ratio and stays 0 until then.
	 */
	private int slidingMenuViewBehindWidth = 0;
	MusicApplication app;
	private Context mContext;
	private SlidingMenuView sLidingMenuView;
	private InnerReceiver receiver;
	private ViewHandle viewHandle;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private ImageOptions options;
	/**
	 * Filled from the display metrics by initApp and also handed to app.setScreen.
	 */
	public int screenWidth;
	public int scrrenHeight;
	/**
	 * Local song cache reloaded by refreshAllmusic; showPlayer and GetTopThread fall back to it
	 * when nothing online can be played.
	 */
	private ArrayList<Music> localMusic = new ArrayList<Music>();
	private Drawable defaultDrawable;
	private ProgressDialog progressDialog;

	/**
	 * Passed to the app's fragment-stack calls in onKeyDown to pick which stack the back key pops.
	 */
	private int curr_select_positon;
	private String title;
	private String albumId;
	
	/**
	 * startTime is set once in onCreate and measured in onDestroy; resumeTime is reset on every
	 * onResume and measured in onPause.
	 */
	long startTime;
	long resumeTime;
	/**
	 * Label passed first to every analytics call on this screen, sometimes with a suffix naming
	 * the button.
	 */
	String PAGE_NAME = "新版首页";
	
	
	ViewHandler viewHandler;
	ArrayList<Fragment> list;
	MyFragmentPagerAdapter vpAdapter;
	NNSFragment nnsFragment;

	/**
	 * Index of the shown pager page; it starts at 1 to match setCurrentItem(1), and onPageSelected
	 * updates it so setSkin recolors the right tab.
	 */
	int selectFragment = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the platform throws because the window content
		// already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nns_main_show_act);
		
		app = (MusicApplication) getApplication();
		app.addActivity(this);
		// When launched with a "url" extra, a web fragment for that address is pushed over the
		// main screen before the rest of setup runs.
		String url =(String) getIntent().getSerializableExtra("url");
		if (url!=null) {
			Ad ad = new Ad();
			ad.setAdUrl(url);
			ad.setAdName("妞妞Show");
			Bundle bundle = new Bundle();
			bundle.putSerializable("ad", ad);
			WebModleFragment webModleFragment = new WebModleFragment();
			webModleFragment.setArguments(bundle);
			app.showFragment(this, webModleFragment, R.id.internet_main_framelayout);
		}
		
		startTime = System.currentTimeMillis();
		initUmeng();
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// 初始化移动SDK,onCreate中
		InitCmmInterface.initSDK(this);
		// Order matters: setupView creates sLidingMenuView and viewHandle, and initView creates
		// viewHandler and nnsFragment; setSkin, initData and selectFragment dereference all of
		// them, so they must come after both.
		setupView();
		initView();
		setSkin(app);
		initData();
		selectFragment(selectFragment);
		addListener();
	}

	
	/**
	 * Recolors the two tab labels: the selected one is red #ff4c4f on the plain style (0) or white
	 * on a skin, and the other is near-black or light grey. Example: position 1 with style 0 gives
	 * nnsText red and nnsMyMuiscText #090909. Any other position leaves the colors unchanged.
	 */
	private void selectFragment(int position) {
		int style = app.getBackgroundImageStyle();
		switch (position) {
		case 0:
			if (style == 0) {
				viewHandler.nnsMyMuiscText.setTextColor(Color.parseColor("#ff4c4f"));
				viewHandler.nnsText.setTextColor(Color.parseColor("#090909"));
			}else {
				viewHandler.nnsMyMuiscText.setTextColor(Color.parseColor("#ffffff"));
				viewHandler.nnsText.setTextColor(Color.parseColor("#dfdfdf"));
			}
			break;

		case 1:
			if (style == 0) {
				viewHandler.nnsMyMuiscText.setTextColor(Color.parseColor("#090909"));
				viewHandler.nnsText.setTextColor(Color.parseColor("#ff4c4f"));
			}else {
				viewHandler.nnsMyMuiscText.setTextColor(Color.parseColor("#dfdfdf"));
				viewHandler.nnsText.setTextColor(Color.parseColor("#ffffff"));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Page 0 is a new NNSMyMusicFragment; page 1 is the nnsFragment built in initView, the same
	 * instance that select() forwards to.
	 */
	private void initData() {
		list = new ArrayList<Fragment>();
		list.add(new NNSMyMusicFragment());
		list.add(nnsFragment);

		vpAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
		viewHandler.nnsMainViewPager.setAdapter(vpAdapter);
		viewHandler.nnsMainViewPager.addOnPageChangeListener(this);
		// With only two pages, a limit of 1 keeps both fragments alive while either is shown.
		viewHandler.nnsMainViewPager.setOffscreenPageLimit(1);
		viewHandler.nnsMainViewPager.setCurrentItem(1);
		viewHandler.nnsMyMusicLayout.setOnClickListener(this);
		viewHandler.nnsLayout.setOnClickListener(this);
	}


	private void initView() {
		viewHandler = new ViewHandler();
		nnsFragment = new NNSFragment();
		viewHandler.nnsMainViewPager = (ViewPager) findViewById(R.id.nns_main_viewpager);

		viewHandler.titleMenu = (ImageView) findViewById(R.id.title_menu);
		viewHandler.titleSearch = (ImageButton) findViewById(R.id.title_module_search);
		viewHandler.nnsMyMusicLayout = (RelativeLayout) findViewById(R.id.my_muisc_layout);
		viewHandler.nnsLayout = (RelativeLayout) findViewById(R.id.my_nns_layout);
		viewHandler.nnsMyMuiscText = (TextView) findViewById(R.id.my_muisc_text);
		viewHandler.nnsText = (TextView) findViewById(R.id.my_nns_text);
		

	}

	/**
	 * One handler for the mini-player buttons, the search button and both tabs; the shared Intent
	 * is only used when a case broadcasts.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 打开播放列表
		case R.id.main_show_activity_layout_list:
			app.clickEvent(PAGE_NAME, "打开播放列表");
			PlayerMusicListFragment playerMusicListFragment = new PlayerMusicListFragment();
			showFragment(playerMusicListFragment, 0, 0);
			break;
		// 下一首
		case R.id.main_show_activity_layout_next:
			// With an empty play list there is nothing to skip to, so the button slides in the
			// play list instead of broadcasting NEXT.
			if (app.getMusicConut() == 0) {
				app.clickEvent(PAGE_NAME, "下一首/打开播放列表");
				PlayerMusicListFragment playerMusicListFragment1 = new PlayerMusicListFragment();
				showFragment(playerMusicListFragment1, R.anim.menu_in, 0);
			} else {
				app.clickEvent(PAGE_NAME, "下一首/换歌");
				// Playback is driven by broadcast actions rather than direct calls; the play/pause
				// case below works the same way.
				intent.setAction("com.altavia.action.NEXT");
				sendBroadcast(intent);
			}

			break;
		case R.id.main_show_activity_layout_player_image:
			if (sLidingMenuView.isMenuShowing()) {
				app.clickEvent(PAGE_NAME+"顶部左边按钮", "关闭侧滑菜单");
				sLidingMenuView.showContent();
			} else {
				app.clickEvent(PAGE_NAME+"顶部左边按钮", "打开侧滑菜单");
				sLidingMenuView.showMenu();
			}
			break;
		// 播放或暂停
		case R.id.main_show_activity_layout_play_state:
			if (app.getMusicConut() == 0) {
				app.clickEvent(PAGE_NAME, "播放/打开播放列表");
				PlayerMusicListFragment playerMusicListFragment1 = new PlayerMusicListFragment();
				showFragment(playerMusicListFragment1, R.anim.menu_in, 0);
			} else {
				app.clickEvent(PAGE_NAME, "播放/暂停");
				intent.setAction("com.altavia.action.CHANGE_PALY_STATE");
				sendBroadcast(intent);

			}
			break;
		case R.id.title_module_search:
			app.showFragment(NNSMainShowActivity.this, new SearchNetFragment(), R.id.internet_main_framelayout);
			break;
			
		// A tab tap moves the pager and recolors immediately; onPageSelected recolors again once
		// the page actually changes.
		case R.id.my_muisc_layout://我的音乐
			viewHandler.nnsMainViewPager.setCurrentItem(0);
			selectFragment(0);
			break;
		case R.id.my_nns_layout://妞妞show
			viewHandler.nnsMainViewPager.setCurrentItem(1);
			selectFragment(1);
			break;
			
		default:
			break;

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int i) {
		// Stored so the next setSkin, which runs on every resume, keeps this tab highlighted.
		selectFragment = i;
		selectFragment(i);
	}

	@Override
	public void select(int i) {
		// IComu callback relayed to the NNS page so a fragment can switch that page's inner
		// selection.
		nnsFragment.selectFragment(i);
	}


	/**
	 * 初始化友盟
	 */
	private void initUmeng() {
		// Reads the launch extras but does nothing with the values.
		printKeyValue(getIntent());
		FeedbackAgent agent = new FeedbackAgent(this);
		// Also creates a FeedbackAgent bound to this activity and turns on push for feedback.
		agent.openFeedbackPush();
	}

	/**
	 * 侧滑
	 */
	private void showSlidingMenu() {
		// Builds the side menu. initApp must already have run, because the width below reads
		// app.getScreenWidth().
		sLidingMenuView = new SlidingMenuView(this,app);
		sLidingMenuView.setBehindOff((int) getResources().getDimension(R.dimen.dp65));
		sLidingMenuView.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
			}
		});
		sLidingMenuView.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
			}
		});
		// Example: a 1080 px screen with a 195 px behind offset leaves 885 px of menu.
		slidingMenuViewBehindWidth = app.getScreenWidth()-sLidingMenuView.getBehindOff();
		sLidingMenuView.setOnScrollListener(new SlidingMenu.OnScrollListener() {
			@Override
			public void onSelected(int position) {

			}

			@Override
			public void onScrollAboveListener(int position, float positionOffset,
					int positionOffsetPixels) {
				// The offset is negative while the menu is uncovered, so negating it gives a 0..1
				// fraction. Example: -442 px / 885 ≈ -0.5, which sets the header and icon alpha to
				// 127. A zero width yields infinity or NaN, and the range check rejects both.
				float offset = (1f * positionOffsetPixels)/slidingMenuViewBehindWidth;
				if (offset * -1f >= 0 && offset * -1f <= 1.0f) {
					findViewById(R.id.slidingmenu_display).getBackground().mutate().setAlpha(((int) (offset * -1f * 255)));
					((ImageView) findViewById(R.id.slidingmenu_title_menu)).setAlpha((int) (offset * -1f * 255));
				}
			}
		});
	}
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Applies the current skin: style 0 is a plain white theme, any other style uses skin color
	 * index 1 plus a background image. It runs from onCreate, on every onResume and on event 1.
	 */
	private void setSkin(MusicApplication mApp) {
		int style = app.getBackgroundImageStyle();
		selectFragment(selectFragment);
		if (style==0) {
			sLidingMenuView.setSkinColor(mApp);
			viewHandle.tVSongName.setTextColor(Color.parseColor("#252933"));

			// 播放器
			findViewById(R.id.main_show_activity_layout_player_start_button).setBackgroundColor(Color.parseColor("#ffffff"));
			findViewById(R.id.durian_head_layout).setBackgroundColor(Color.parseColor("#ffffff"));
			viewHandle.background.setImageResource(R.color.right_view_color);
			viewHandler.titleMenu.setColorFilter(Color.parseColor("#090909"));
			viewHandler.titleSearch.setColorFilter(Color.parseColor("#090909"));
		}else {
			// 头部
			findViewById(R.id.durian_head_layout).setBackgroundColor(app.getSkinColor()[1]);
			// 侧滑
			sLidingMenuView.setSkinColor(mApp);
			// 图标
			viewHandler.titleMenu.setColorFilter(Color.parseColor("#ffffff"));
			viewHandler.titleSearch.setColorFilter(Color.parseColor("#ffffff"));
			// 歌曲名
			viewHandle.tVSongName.setTextColor(Color.parseColor("#ffffff"));
			int type = app.getBackgroundImageType();
			if (type == 0) {// asset
				if(app.getBackgroundImagePath().startsWith("assets://")){
					// 从assets加载
					x.image().bind(viewHandle.background, app.getBackgroundImagePath(), options);
				}
			} else if (type == 1) {// file
				x.image().bind(viewHandle.background, app.getBackgroundImagePath(), options);
				// File backgrounds get a translucent dark header so the title stays readable over
				// the image.
				findViewById(R.id.durian_head_layout).setBackgroundColor(Color.parseColor("#5c000000"));
				findViewById(R.id.main_show_activity_layout_player_start_button).setBackgroundColor(Color.parseColor("#5c000000"));
			}
			// Replaces whatever bar background was set above, so for every non-zero style the
			// mini-player bar ends up white at alpha 50 of 255.
			ColorDrawable colorDrawableBottom = new ColorDrawable(
					Color.parseColor("#ffffff"));
			colorDrawableBottom.setAlpha(50);
			findViewById(R.id.main_show_activity_layout_player_start_button)
					.setBackgroundDrawable(colorDrawableBottom);
		}
		
		// Runs for both styles, so the player icons always take skin color index 1.
		viewHandle.iBChangeState.setColorFilter(app.getSkinColor()[1]);
		viewHandle.iBNextSong.setColorFilter(app.getSkinColor()[1]);
		viewHandle.iBSongList.setColorFilter(app.getSkinColor()[1]);
		// 底部播放器进度条
		setProgress(viewHandle.progressBar, mApp);
		
		// Pads both headers by the status bar height so they sit below the translucent status bar.
		setImmerseLayout(findViewById(R.id.durian_head_layout));
		setImmerseLayout(findViewById(R.id.slidingmenu_display));
		
	}

	/**
	 * Dereferences viewHandle and viewHandler, so it runs last in onCreate. The title menu toggles
	 * the side menu, and a tap anywhere on the bottom bar opens the player.
	 */
	public void addListener() {
		findViewById(R.id.title_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 如果在侧滑栏，则关闭
						if(sLidingMenuView.isMenuShowing()){
							app.clickEvent(PAGE_NAME+"顶部左边按钮", "关闭侧滑菜单");
							sLidingMenuView.showContent();
						} else {
							app.clickEvent(PAGE_NAME+"顶部左边按钮", "打开侧滑菜单");
							sLidingMenuView.showMenu();
						}
					}
				});
		final View skinimageview = findViewById(R.id.main_show_activity_layout_player_start_button);
		skinimageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.clickJump(PAGE_NAME,"歌曲播放页面",PAGE_NAME+"底部播放器", "跳转到歌曲播放页面");
				showPlayer();
			}
		});
		// These buttons are routed through this activity's onClick switch.
		viewHandle.iBChangeState.setOnClickListener(this);
		viewHandle.iBNextSong.setOnClickListener(this);
		viewHandle.iBSongList.setOnClickListener(this);
		viewHandler.titleSearch.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so a share flow started from this screen can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Opens a screen by class name. Type 1 starts it as an Activity; type 2 builds it with its
	 * no-argument constructor and pushes it as a SwipeBackFragment. Lookup or construction errors
	 * are printed and nothing opens; other types do nothing.
	 */
	private void showFragment(String className,int type){
		switch (type) {
		case 1:
			try {
				Intent intent = new Intent(this, Class.forName(className));
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try{
				SwipeBackFragment baseFragment =(SwipeBackFragment)Class.forName(className).newInstance();
				app.showFragment(this, baseFragment, R.id.internet_main_framelayout);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same push as above, with enter and exit animation resource ids passed through to the app.
	 */
	private void showFragment(SwipeBackFragment baseFragment,int enterAnim,int exitAnim){
		app.showFragment(this, baseFragment, R.id.internet_main_framelayout,enterAnim, exitAnim);
	}
	

	private void initApp() {
		// 拿到屏宽高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		scrrenHeight = metric.heightPixels;
		app.setScreen(screenWidth, scrrenHeight);
		app.addActivity(this);
	}

	private void startMusicService() {
		Intent intent = new Intent(this, MusicPlayService.class);
		startService(intent);
	}

	/**
	 * Order matters here as well: initApp precedes showSlidingMenu, which reads the screen width;
	 * viewHandle is created before setPlayer fills it; the fade targets are set fully transparent
	 * so the menu fade starts from 0.
	 */
	public void setupView() {
		mContext = this;

		// Image options used when binding skin backgrounds. RGB_565 stores 2 bytes per pixel
		// instead of 4, and the default picture is shown while loading and on failure.
		options = new ImageOptions.Builder()
        .setIgnoreGif(false)
        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        .setConfig(Bitmap.Config.RGB_565)
        .setLoadingDrawableId(R.drawable.custom_pic_default_musiclist)
        .setFailureDrawableId(R.drawable.custom_pic_default_musiclist)
        .build();
		// 按两次返回键退出程序辅助类
		mDoubleClickExitHelper = new DoubleClickExitHelper(this,app);
		defaultDrawable = getResources().getDrawable(R.drawable.niuniu_loading);

		initApp();
		showSlidingMenu();
		// updateApp may call finish(); the remaining setup still runs in that case.
		updateApp();
		startMusicService();
		showMenu();
		
		viewHandle = new ViewHandle();
		viewHandle.background = (ImageView) findViewById(R.id.main_show_activity_background_img);
		setPlayer();
		// 取消渐变
		findViewById(R.id.slidingmenu_display).getBackground().mutate().setAlpha(0);
		((ImageView) findViewById(R.id.slidingmenu_title_menu)).setAlpha(0);
		readSharedPreferencesGetBackground();
		refreshAllmusic();
		checkBackGround();
	}


	private void updateApp() {
		// If an update download is already running, a toast is shown and this activity finishes;
		// otherwise an UpdateApp task runs with setTost(false).
		if (app.getIsUpdataIng()) {
			CustomToast.showToast(this, "(<ゝω·)~☆ 正在后台下载更新包呢不要着急~",
					3000);
			finish();
		} else {// 检查新版本
			UpdateApp updateApp = new UpdateApp(app);
			updateApp.setTost(false);
			updateApp.execute(this);
		}
	}

	/**
	 * 播放控件
	 */
	private void setPlayer() {
		// Binds the mini-player views, then fills them from the app's current song and album
		// picture.
		viewHandle.iBChangeState = (ImageButton) findViewById(R.id.main_show_activity_layout_play_state);
		viewHandle.iBNextSong = (ImageButton) findViewById(R.id.main_show_activity_layout_next);
		viewHandle.iBSongList = (ImageButton) findViewById(R.id.main_show_activity_layout_list);
		viewHandle.iVsongerImage = (CircleImg) findViewById(R.id.main_show_activity_layout_player_image);
		viewHandle.tVSingerName = (TextView) findViewById(R.id.main_show_activity_layout_singerName);
		viewHandle.tVSongName = (TextView) findViewById(R.id.main_show_activity_layout_songName);
		viewHandle.progressBar = (MyProgress) findViewById(R.id.main_show_activity_layout_player_progress);

		changeSongerImage();
		changeSonger();
	}

	private void changeSonger() {

		// With no current song, fixed placeholder title and subtitle texts are shown.
		Music music = app.getCurrentMusic();
		if(music != null){
			viewHandle.tVSongName.setText(music.getName());
			viewHandle.tVSingerName.setText(music.getArtist());
		} else {
			viewHandle.tVSongName.setText("妞妞Show");
			viewHandle.tVSingerName.setText("只做好音乐");
		}
	}

	/**
	 * State 1 shows the play icon and state 2 the pause icon, each re-tinted with skin color index
	 * 1; any other value leaves the icon as it was.
	 */
	private void changeState(int state) {
		switch (state) {
		case 1:
			viewHandle.iBChangeState.setImageResource(R.drawable.play);
			viewHandle.iBChangeState.setColorFilter(app.getSkinColor()[1]);
			break;
		case 2:
			viewHandle.iBChangeState.setImageResource(R.drawable.pause);
			viewHandle.iBChangeState.setColorFilter(app.getSkinColor()[1]);
			break;
		default:
			break;
		}
	}

	private void changeSongerImage() {
		// Falls back to the loading drawable loaded in setupView when the app has no album
		// picture.
		Bitmap dfbitmap = app.getAlbumPic();
		if(dfbitmap!=null){
			viewHandle.iVsongerImage.setImageBitmap(dfbitmap);
		} else {
			viewHandle.iVsongerImage.setImageDrawable(defaultDrawable);
		}
	}

	private void setProgress(MyProgress progressBar, MusicApplication app) {
			progressBar.setProgressColor(app.getSkinColor()[1],
					Color.parseColor("#9fffffff"));
	}

	private void updateProgress(Intent intent) {
		// Missing extras read as position 0 over duration 1.
		int progress = intent.getIntExtra("currentPosition", 0);
		int duration = intent.getIntExtra("currentDuration", 1);
		viewHandle.progressBar.setPressed(progress, duration);
	}

	/**
	 * 广播接收器，状态改变，因换歌，
	 * 
	 */
	private class InnerReceiver extends BroadcastReceiver {

		/**
		 * Registered only between onResume and onPause, so updates sent while the screen is hidden
		 * are missed; onResume re-reads the song and picture to catch up.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {// 换歌更改歌曲信息界面
				changeSonger();
			} else if ("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED".equals(action)) {// 更新图片
				changeSongerImage();
			} else if ("com.altavia.action.PEGRESS_UPDATE".equals(action)) {
				updateProgress(intent);
			} else if ("com.altavia.action.RESPONSE_STATE".equals(action)) {
				// A missing playState reads as 3, which changeState ignores, so only the progress
				// bar moves.
				int state = intent.getIntExtra("playState",3);
				updateProgress(intent);
				changeState(state);
			}
		}
	}
	/**
	 * Holds the mini-player views; setupView and setPlayer fill the ones this screen uses.
	 */
	private class ViewHandle {
		public View moduelManager;
		public ChildViewPager mRecommendViewPager;
		private ImageButton iBChangeState;
		private ImageButton iBNextSong;
		private ImageButton iBBeforeSong;
		private ImageButton iBSongList;
		private CircleImg iVsongerImage;
		private TextView tVSingerName;
		private TextView tVSongName;
		private ImageView background;
		private MyProgress progressBar;
		private TextView addModuel;
		private DragGrid userGridView;
		private TextView tVlocalMusicSize;

	}

	/**
	 * 监听扫面完成，更新本地音乐
	 */
	private void refreshAllmusic() {
		// Reloads the local song list; it runs at setup and again on EventBus code 1001.
		localMusic = MusicUtil.getAllmusicByOrder(app, mContext);
		localMusic.size();
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key priority: first pop a pushed fragment, then close an open side menu, and only
		// then let the double-press helper decide whether to exit. Other keys get default
		// handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (app.getFragmentsSize(curr_select_positon) > 0) {
				app.subductionFragment(curr_select_positon,
						NNSMainShowActivity.this);
			} else if (sLidingMenuView.isMenuShowing()) {
				sLidingMenuView.showContent();
			} else {
				ret = mDoubleClickExitHelper.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// DeepShare is set up on every start with this activity as its data listener; onStop
		// releases it.
		DeepShare.init(this, "YOUR_DEEPSHARE_APP_ID", this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DeepShare.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the skin because another screen may have changed it while this one was
		// hidden.
		setSkin(app);
		resumeTime = System.currentTimeMillis();
		
		// A new receiver is made on each resume and unregistered in onPause, so register and
		// unregister stay paired.
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
		filter.addAction("com.altavia.action.PEGRESS_UPDATE");
		filter.addAction("com.altavia.action.RESPONSE_STATE");
		filter.addAction("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED");
		
		registerReceiver(receiver, filter);
		
		// Announces that the screen is visible; onPause sends the matching ACTIVITY_STOPED action.
		Intent intent = new Intent();
		intent.setAction("com.altavia.action.ACTIVITY_STARTED");
		sendBroadcast(intent);
		
		changeSongerImage();
		changeSonger();
		printKeyValue(getIntent());
	}
	@Override
	protected void onPause() {
		super.onPause();
		Intent intent = new Intent();
		intent.setAction("com.altavia.action.ACTIVITY_STOPED");
		sendBroadcast(intent);
		unregisterReceiver(receiver);
		// Viewing time is reported only when title is non-empty, measured from the last resume and
		// cast to int milliseconds.
		if(!StringUtils.isEmpty(title)){
			app.pageSeeTime(PAGE_NAME	,PAGE_NAME, "wozaifaxianyinyue", (int)(System.currentTimeMillis()-resumeTime));
		}
	}

	/**
	 * 显示播放页面
	 */
	private void showPlayer() {
		// Decision chain: a non-empty play list opens the player; otherwise, when online, a
		// recommended list is fetched; otherwise local songs play if any exist; otherwise a toast
		// asks the user to scan for songs.
		if (app.getPlayList() != null&&app.getMusicConut() > 0) {

			Intent mainIntent = new Intent(this, PlayerDetailActivity.class);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.activity_open,
					R.anim.activity_stand);
		} else {
			if (app.isNetworkConnected(true)) {
				getCommandMusic();
			}else {
				if (localMusic!=null&&localMusic.size()>0) {
					playLocalMusic();
				}else{
					CustomToast.showToast(mContext, "在本地歌曲里扫描并添加歌曲收听吧",
							2000);
				}
			}

		}
	}
	private void showDialog(String mess) {
		// progressDialog must already exist; getCommandMusic creates it just before calling this.
		progressDialog.setMessage(mess);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	public void getCommandMusic() {
		// A new dialog is made per fetch, and GetTopThread cancels it when the fetch finishes.
		progressDialog = new ProgressDialog(mContext);
		GetTopThread task = new GetTopThread();
		showDialog("为你推荐,请稍后...");
		task.execute(true);
	}
	private class GetTopThread extends AsyncTask<Boolean, Void, ArrayList<Music>>{
		/**
		 * Play list id and tag; it keeps this default unless a chart is found, in which case it
		 * becomes that chart's release id.
		 */
		private String tag = "listId";
		@Override
		protected ArrayList<Music> doInBackground(Boolean... params) {
			
			ArrayList<Music> list = null;
			try {
				// Needs at least two charts, because the songs come from the second one (index 1).
				ArrayList<Chart> charts = app.getRecommendChartsList(1, 2, null, params[0]);
				if (charts!=null&&charts.size()>1) {
					String releaseId = charts.get(1).getReleaseId();
					tag = releaseId;
					MusicListRes musicListRes = app.getMusics(releaseId,"RecommendedChart2Mini", app.getUser_2().getLoginId(), true);
					
					if (musicListRes!=null) {
						list = musicListRes.getMusics();
					}
				}
				
			} catch (AppException e) {
				
			}
			// Null when fewer than two charts came back, when the song response is null, or when
			// an AppException was thrown, which is swallowed here; onPostExecute then falls back
			// to local songs.
			return list;
		}
		@Override
		protected void onPostExecute(ArrayList<Music> result) {
			// Runs on the main thread: it plays the fetched list from index 0 and opens the
			// player. If the list did not start, or nothing was fetched, it falls back to local
			// songs, and the dialog is cancelled in every branch.
			super.onPostExecute(result);
			if (result!=null) {
				app.playMusic(tag, result, 0,tag, null);
				if (app.getPlayList() != null&&app.getMusicConut() > 0) {
					Intent mainIntent = new Intent(NNSMainShowActivity.this, PlayerDetailActivity.class);
					startActivity(mainIntent);
					overridePendingTransition(R.anim.activity_open, R.anim.activity_stand);
				}else {
					if (localMusic!=null&&localMusic.size()>0) {
						playLocalMusic();
					}else {
						CustomToast.showToast(mContext, "在本地歌曲里扫描并添加歌曲收听吧", 2000);
					}
				}
			} else {
				CustomToast.showToast(mContext, "强烈要求扣音乐编辑工资", 2000);
				if (localMusic!=null&&localMusic.size()>0) {
					playLocalMusic();
				}else {
					CustomToast.showToast(mContext, "在本地歌曲里扫描并添加歌曲收听吧", 2000);
				}
			}
			progressDialog.cancel();
			
			
		}
		
		
	}
	/**
	 * 播放本地音乐
	 */
	private void playLocalMusic(){
		// Plays the cached local list from its first song under the id "LocalMusicList".
		app.playMusic("LocalMusicList", localMusic, 0, null, null);
		if (app.getPlayList() != null&&app.getMusicConut() > 0) {
			Intent mainIntent = new Intent(this, PlayerDetailActivity.class);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.activity_open,
					R.anim.activity_stand);
		}else {
			CustomToast.showToast(mContext, "打开网络看看妞妞推荐", 2000);
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The menu key toggles the side menu; returning false keeps the system options menu from
		// showing.
		if (sLidingMenuView.isMenuShowing()) {
			sLidingMenuView.showContent();
		} else {
			sLidingMenuView.showMenu();
		}
		return false;
	}

	/**
	 * 创建Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without at least one item the options menu would not open, and onMenuOpened would never
		// be reached.
		menu.add("menu");// 必须创建一项
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the sticky registration made in setupView.
		EventBus.getDefault().unregister(this);
		app.pageCloseTime(PAGE_NAME,PAGE_NAME, "wozaifaxianyinyue", (int)(System.currentTimeMillis()-startTime));
		DebugLog.systemOutPring("成功发送"+getClass().getName()+"|"+title+"|"+albumId+"time|"+(int)(System.currentTimeMillis()-resumeTime));
	}
	/**
	 * 设置Menu可见
	 */
	private void showMenu() {
		// The flag is looked up by name through reflection instead of being referenced directly;
		// if the field is missing or not readable, the error is printed and the window is left
		// unchanged.
		try {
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

	/**
	 * 注册EventBus粘性事件
	 */
	private void readSharedPreferencesGetBackground() {
		// A sticky registration delivers the last posted sticky Message right away, so
		// onEventMainThread can already run during setupView.
		EventBus.getDefault().registerSticky(this);
	}

	/**
	 * 事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			// Codes: 1 re-skins, 1001 reloads local songs, 1004 refreshes the user in the side
			// menu, 1005 opens a screen chosen by obj, and 2011 and 2012 both push the recommend
			// fragment.
			switch (event.what) {
			case 1:// 更换背景
				setSkin(app);
				break;
			case 1001:// 监听本地歌曲
				refreshAllmusic();
				break;
				
			case 1004:
				sLidingMenuView.updateUser();

				break;

			case 1005:
				// obj must be a non-null Integer, since it is cast and unboxed; only key 0 opens a
				// screen.
				int key = (Integer) event.obj;
				switch (key) {
				case 0:// 骚歌
					startActivity(new Intent(this, ShareSingeActivity.class));
					break;

				default:
					break;
				}
				break;
			case 2011:
				// Loaded by class name through showFragment type 2, so renaming that class breaks
				// this path without a compile error.
				showFragment("com.altavia.niuniumusic.fragment.internet.RecommendFragment",2);
				break;
			case 2012:
				showFragment("com.altavia.niuniumusic.fragment.internet.RecommendFragment",2);
				break;
			default:
				break;
			}
		}
	}

	MobileRing mobileRing;

	/**
	 * Fetches a policy XML off the main thread and parses it on the main thread; any result code
	 * other than "000000" is shown as a toast with the returned message, and parse errors are only
	 * printed.
	 */
	class GetRingType extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			mobileRing = new MobileRingImpl();
			String xml = mobileRing.getFullSongPolicy(mContext, params[0]);
			DebugLog.systemOutPring("xml====>" + xml);

			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DebugLog.systemOutPring("result====>" + result);
			try {
				OrderPolicy orderPolicy = ParseMoblieXml.getOrderPolicy(result);
				if (!orderPolicy.getResCode().equals("000000")) {
					CustomToast.showToast(mContext, orderPolicy.getResMsg(),
							3000);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 取得本机状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {

		int result = 0;
		// Looks up the platform's own dimension by name; a result of 0 means it was not found, and
		// the height then stays 0.
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	protected void setImmerseLayout(View view) {
		// Only on API 19 and later: the status bar is made translucent and the view is padded down
		// by its height so its content is not drawn beneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight(mContext);
			view.setPadding(0, statusBarHeight, 0, 0);
		}
	}

	/**
	 * 截屏
	 * 
	 * @param view
	 * @return
	 */
	private ImageView getView(View view) {

		// Clearing the old cache first makes the snapshot reflect the current drawing;
		// createBitmap copies it, so turning the cache off afterwards keeps the image.
		view.destroyDrawingCache();

		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);

		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);

		return iv;
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.systemOutPring("activity=========================>onSaveInstanceState");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent() calls, such as the one in onResume, then see the newest launch extras.
		setIntent(intent);
	}

	private void checkBackGround() {
		// The background check runs on a plain new thread and only when a network is reported
		// connected.
		if (app.isNetworkConnected(true)) {
			new Thread(){
				public void run() {
					app.checkBackGround();
				}
			}.start();
		}
	}

	@Override
	public void onFailed(String s) {

	}

	ArrayList<Musiclist> musiclists;

	// DeepShare返回的应用内跳转数据
	@Override
	public void onInappDataReturned(JSONObject params) {
		DebugLog.systemOutPring("aaaa");
		// Link data handling. pageType 0 opens content chosen by type: 4 a web page, 1 a music
		// list, 2 a chart, 3 FM; pageType 1 opens a singer search. Null params, any other page
		// type or any other content type open nothing.
		musiclists = new ArrayList<Musiclist>();
		Musiclist musicList = new Musiclist();
		if (params != null) {
			int pageType = params.optInt("pageType",0);
			DebugLog.systemOutPring("pageType"+pageType);
			if (pageType==0) {
				String title = params.optString("title","");
				String id = params.optString("id","");
				String context = params.optString("context","");
				String imgPath = params.optString("imgPath","");
				String picPathSmall = params.optString("picPathSmall", "");
				int type = params.optInt("type");
				musicList.setReleaseId(id);
				musicList.setMusiclistBigImage(imgPath);
				musicList.setMusiclistDes(context);
				musicList.setMusiclistName(title);
				musiclists.add(musicList);

				DebugLog.systemOutPring("title:"+title+",id:"+id+",context:"+context+",imgPath:"+imgPath+",type"+type+",picPath:"+picPathSmall);

				// Any empty title, id, context or imgPath stops here, so incomplete links open
				// nothing; a missing "type" reads as 0 and matches no branch below.
				if (StringUtils.isEmpty(title)||StringUtils.isEmpty(id)||StringUtils.isEmpty(context)||StringUtils.isEmpty(imgPath)||musiclists==null||musiclists.size()<=0) {
					return;
				}
				if (type==4) {// 网页
					Bundle bundle = new Bundle();
					ArrayList<Ad> ads = new ArrayList<Ad>();
					Ad ad = new Ad();
					ad.setAdBigImage(imgPath);
					ad.setAdDes(context);
					ad.setAdName(title);
					ad.setId(id);
					ads.add(ad);
					// The web fragment reads its single Ad from the "ad" key, the same key
					// onCreate uses for the "url" extra.
					bundle.putSerializable("ad", ads.get(0));
					WebModleFragment webModleFragment = new WebModleFragment();
					webModleFragment.setArguments(bundle);
					app.showFragment(this, webModleFragment, R.id.internet_main_framelayout);
				}else if (type==1) {// 歌单
					MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("musiclist", musiclists.get(0));
					bundle.putString("local", musiclists.get(0).getMusiclistName());

					DebugLog.systemOutPring("name"+musiclists.get(0).getMusiclistName());
					musicListModleFragment.setArguments(bundle);
					if (app!=null) {
						app.showFragment(this, musicListModleFragment, R.id.internet_main_framelayout);
					}
				}else if (type==2) {// 排行榜
					Bundle bundle = new Bundle();
					Chart chart = new Chart(title, context, picPathSmall, imgPath);
					chart.setReleaseId(id);
					// The chart carries no songs, only its release id.
					chart.setMusics(null);
					bundle.putSerializable("Chart", chart);
					bundle.putString("local", title);
					ChartListModleFragment chartListModleFragment = new ChartListModleFragment();
					chartListModleFragment.setArguments(bundle);
					app.showFragment(this, chartListModleFragment, R.id.internet_main_framelayout);
				}else if (type==3) {// FM
					FMModleFragment fmModleFragment = new FMModleFragment();
					Bundle bundle = new Bundle();
					Radio radio = new Radio(title, context, picPathSmall, imgPath);
					radio.setReleaseId(id);
					bundle.putSerializable("musiclist", radio);
					bundle.putString("local", title);
					fmModleFragment.setArguments(bundle);

					app.showFragment(this, fmModleFragment, R.id.internet_main_framelayout);
				}
			}else if (pageType==1) {
				// Missing fields become empty strings and are passed to the search fragment
				// unchecked.
				String singerName = params.optString("name","");
				String singerId = params.optString("id","");
				SearchNetFragment searchNetFragment = new SearchNetFragment();
				DebugLog.systemOutPring("name:"+singerName+",id:"+singerId);
				Bundle bundle = new Bundle();
				bundle.putString("singerName", singerName);
				bundle.putString("singerId", singerId);
				searchNetFragment.setArguments(bundle);
				app.showFragment(this, searchNetFragment, R.id.internet_main_framelayout);
			}
		}
	}

	private void printKeyValue(Intent intent) {
		// Each extra is read with getString and the value is discarded.
		Bundle bun = intent.getExtras();
		if (bun != null) {
			Set<String> keySet = bun.keySet();
			for (String key : keySet) {
				String value = bun.getString(key);

			}
		}
	}
	@Override
	public void closePalyButtom() {
		// GONE rather than INVISIBLE, so the layout reclaims the bar's space until openPalyButtom
		// restores it.
		findViewById(R.id.main_show_activity_layout_player_start_button).setVisibility(View.GONE);
	}


	@Override
	public void openPalyButtom() {
		findViewById(R.id.main_show_activity_layout_player_start_button).setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the title bar and tab views, filled by initView.
	 */
	class ViewHandler{
		/**标题*/
		ImageView titleMenu;
		ImageButton titleSearch;
		
		ViewPager nnsMainViewPager;
		
		RelativeLayout nnsMyMusicLayout;
		RelativeLayout nnsFindLayout;
		RelativeLayout nnsLayout;
		
		TextView nnsMyMuiscText;
		TextView nnsText;
		TextView nnsFindText;
	}
	

	/**
	 * Created when the activity object is constructed on the main thread, so it posts to the main
	 * looper.
	 */
	public Handler handler = new Handler();
	
}
