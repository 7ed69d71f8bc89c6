/*
 * Acts as the process-wide hub the rest of the app reaches through the Application object.
 * Settings and skin colours are read lazily from SharePreferenceUtil and cached in fields, and the
 * signed-in user is rebuilt from the same preferences. The current play list, its shuffled copy
 * and the playing index live here; playback starts by swapping the list and broadcasting an action
 * for the player. The album cover is fetched asynchronously and announced by another broadcast.
 * Most list queries cache their result as a serialized file keyed by method name and arguments,
 * and read that file back when offline; downloads and ring purchases first obtain a per-use order
 * through the SDK's manager interfaces.
 */
package com.altavia.niuniumusic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.altavia.niuniumusic.api.ApiClient;
import com.altavia.niuniumusic.bean.AccumulatePointsRes;
import com.altavia.niuniumusic.bean.AdListRes;
import com.altavia.niuniumusic.bean.Album;
import com.altavia.niuniumusic.bean.AlbumListRes;
import com.altavia.niuniumusic.bean.Banner;
import com.altavia.niuniumusic.bean.BannerRes;
import com.altavia.niuniumusic.bean.BaseRes;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.ChartListRes;
import com.altavia.niuniumusic.bean.Goods;
import com.altavia.niuniumusic.bean.GoodsDetailRes;
import com.altavia.niuniumusic.bean.GoodsRes;
import com.altavia.niuniumusic.bean.Gps;
import com.altavia.niuniumusic.bean.KeywordRes;
import com.altavia.niuniumusic.bean.LabelGroup;
import com.altavia.niuniumusic.bean.LabelGroupRes;
import com.altavia.niuniumusic.bean.ListenerBook;
import com.altavia.niuniumusic.bean.ListenerBookRes;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.MusiclistListRes;
import com.altavia.niuniumusic.bean.MyTone;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.bean.RadioListRes;
import com.altavia.niuniumusic.bean.RecommendGroup;
import com.altavia.niuniumusic.bean.RecommendGroupRes;
import com.altavia.niuniumusic.bean.SingerGroup;
import com.altavia.niuniumusic.bean.SingerGroupRes;
import com.altavia.niuniumusic.bean.SingerListRes;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.bean.SkinRes;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.bean.SpecialRes;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.bean.TagListRes;
import com.altavia.niuniumusic.bean.User;
import com.altavia.niuniumusic.bean.UserRes;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.bean.VideoRes;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.RingMdDownloadDialog;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.mobliering.ParseMoblieXml;
import com.altavia.niuniumusic.mobliering.impl.MobileRingImpl;
import com.altavia.niuniumusic.player.GetPicThread;
import com.altavia.niuniumusic.service.ApplicationNetInterface;
import com.altavia.niuniumusic.service.impl.ServerImpl;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.Datatranslat;
import com.altavia.niuniumusic.utils.DebugLog;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderPolicy;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 程序的主体：设置、皮肤、登录用户、播放列表、下载、网络请求和页面栈都从这里取。
 * 播放列表改变后通过广播交给 MusicPlayService 播放。
 */
public class MusicApplication extends Application implements ApplicationNetInterface {

	/** 请求服务器时的 appid */
	private static final String APP_ID = "YOUR_APP_ID";
	/** 振铃/全曲按次下载时的 CP 服务号 */
	private static final String CP_SERVICE_ID = "YOUR_CP_SERVICE_ID";

	/**
	 * Created on first use by getConfig; every setting accessor goes through that method rather
	 * than this field, so it is never read while still null.
	 */
	private SharePreferenceUtil preferenceUtil;
	/**
	 * Cached copy of the three skin colours, filled by getSkinColor and refreshed by
	 * saveSkinColor; preference writes that bypass saveSkinColor are not seen until then.
	 */
	private int[] skinColor;
	/**
	 * Built by getUser_2 from preferences and dropped by saveUser, which rebuilds it; anyone
	 * holding an older instance keeps a detached copy after a save.
	 */
	private User user;

	// 播放列表
	private ArrayList<Music> playList = new ArrayList<Music>();
	/**
	 * Shuffled copy used in random mode; set to null whenever playList is replaced so an order
	 * built for another list is never used, and rebuilt only by shuffleMusics.
	 */
	private ArrayList<Music> randomPlayList;
	/**
	 * Position of the playing song in playList, not in randomPlayList; getCurrentMusic returns
	 * null when it is out of range.
	 */
	private int currentIndex;
	/**
	 * Tag of the screen list that supplied playList; initPlayMusic clears the list only when given
	 * this same tag.
	 */
	private String currentTag;
	/**
	 * Cover of the playing song, reset to null on every changeAlbumPic and set by loadAlbumPic
	 * only if the song is still current when the image arrives.
	 */
	private Bitmap albumPic;
	/**
	 * Reused while its isRun reports true: further cover lookups are queued onto it instead of
	 * starting another thread.
	 */
	private GetPicThread getPicThread;

	/**
	 * Open activities in the order added; addActivity skips duplicates and finishApp finishes
	 * every one.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * One stack of overlay fragments per type key; the last element is the top one that
	 * subductionFragment closes.
	 */
	private final Map<Integer, ArrayList<SwipeBackFragment>> fragments = new HashMap<Integer, ArrayList<SwipeBackFragment>>();
	/**
	 * Kept apart from activityList and finished last by finishApp.
	 */
	private Activity welcome;

	/**
	 * Zero means unknown; the getters then fall back to the display metrics and keep that value.
	 */
	private int screenWidth;
	private int scrrenHeight;
	private int currPage;
	/**
	 * These flags live only in memory, so they start false after each process start.
	 */
	private boolean isUpdataIng;
	private boolean isTiming;
	private boolean isMeb;

	/**
	 * Bound to the main looper so SDK callbacks and worker threads can post UI work (dialogs,
	 * toasts, cover loads) back to the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		// Sets up the download manager with this context and its download directory, then the
		// image loader with default settings, before any screen uses them.
		DownloadManager.getDownloadManager(this);
		DownloadManager.initDownloadPath();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Lazy accessor for the settings store; every setting, skin and user read below goes through
	 * it.
	 */
	private SharePreferenceUtil getConfig() {
		if (preferenceUtil == null) {
			preferenceUtil = SharePreferenceUtil.getAppConfig(this);
		}
		return preferenceUtil;
	}

	public String getAppId() {
		return APP_ID;
	}

	/**
	 * Never returns null: if the package lookup fails an empty PackageInfo is returned, whose
	 * fields keep their defaults (versionName null, versionCode 0).
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}

	// ---------------------------------------------------------------- 属性与缓存

	private SharedPreferences getPropertyPreferences() {
		// Free-form string properties are kept in the "app_property" preference file, private to
		// this app.
		return getSharedPreferences("app_property", Context.MODE_PRIVATE);
	}

	public boolean containsProperty(String key) {
		return getPropertyPreferences().contains(key);
	}

	public String getProperty(String key) {
		return getPropertyPreferences().getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes to disk synchronously on the calling thread, unlike apply.
		getPropertyPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 把对象序列化保存到缓存目录，readObject 按同一个 key 读回
	 */
	public synchronized void saveObject(Serializable obj, String key) {
		// A null object or key is ignored, which leaves any earlier file under that key untouched;
		// the caching methods below rely on this, so a fetch that yields null keeps the last good
		// copy.
		if (obj == null || key == null) {
			return;
		}
		ObjectOutputStream oos = null;
		try {
			// The key is the file name inside the app cache directory and each save overwrites it;
			// both this method and readObject are synchronized on the application, so a read waits
			// for a write running on another thread.
			oos = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), key)));
			oos.writeObject(obj);
			oos.flush();
		} catch (Exception e) {
			// Write errors are only logged; the caller gets no signal that the cache was not
			// updated.
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 没有缓存或读失败时返回 null
	 */
	public synchronized Object readObject(String key) {
		// Callers cast the result, so a key must always be saved with the same type; a file
		// written by an incompatible class version fails inside readObject and yields null.
		File file = new File(getCacheDir(), key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void clearImageCache() {
		// Only the in-memory cache of the loader is cleared; files on disk are kept.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	// ---------------------------------------------------------------- 网络状态

	/**
	 * 是否有可用网络，isToast 为 true 时没有网络会提示
	 */
	public boolean isNetworkConnected(boolean isToast) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as disconnected. Example:
		// in airplane mode ni is null, so the result is false and, with isToast true, the toast
		// shows for 2000 ms.
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = ni != null && ni.isConnected();
		if (!connected && isToast) {
			CustomToast.showToast(this, "网络连接失败,请检查网络", 2000);
		}
		return connected;
	}

	/**
	 * 设置了只在 WiFi 下联网时，非 WiFi 网络返回 false
	 */
	public boolean isUserNet(boolean isToast) {
		// With the WiFi-only setting off this returns true even when there is no network at all,
		// so callers pair it with isNetworkConnected; with it on, only a connected WiFi network
		// passes.
		if (!isJustWiFi()) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		boolean isWifi = ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
		if (!isWifi && isToast) {
			CustomToast.showToast(this, "您设置了仅在WiFi下联网", 2000);
		}
		return isWifi;
	}

	// ---------------------------------------------------------------- 设置

	public boolean isJustWiFi() {
		return getConfig().isJustWiFi();
	}

	public void saveIsJustWiFi(boolean isJustWiFi) {
		getConfig().saveIsJustWiFi(isJustWiFi);
	}

	public boolean isLiteningCache() {
		return getConfig().readIsListeningCache();
	}

	public void saveIsLiteningCache(boolean isLiteningCache) {
		getConfig().saveIsListeningCache(isLiteningCache);
	}

	public boolean isPlugEarphone() {
		return getConfig().readIsPlugEarphone();
	}

	public void saveIsPlugEarphone(boolean isPlugEarphone) {
		getConfig().saveIsPlugEarphone(isPlugEarphone);
	}

	public boolean isLockScreen() {
		return getConfig().readIsLockScreen();
	}

	public void saveIsLockScreen(boolean isLockScreen) {
		getConfig().saveIsLockScreen(isLockScreen);
	}

	public boolean isAutoUpdate() {
		return getConfig().readIsAutoUpdate();
	}

	public void saveIsAutoUpdate(boolean isAutoUpdate) {
		getConfig().saveIsAutoUpdate(isAutoUpdate);
	}

	public boolean isScanBySize() {
		return getConfig().readIsFliterMusicSize();
	}

	public void saveIsScanBySize(boolean isScanBySize) {
		getConfig().saveIsFliterMusicSize(isScanBySize);
	}

	public long getScanMinSize() {
		return getConfig().readFliterMusicSize();
	}

	public void saveScanMinSize(int scanMinSize) {
		getConfig().saveFliterMusicSize(scanMinSize);
	}

	public boolean isScanByFilePath() {
		return getConfig().readIsFliterMusicPath();
	}

	public String getScanFilePath() {
		return getConfig().readFliterMusicPath();
	}

	public String getMusicDownloadPath() {
		return getConfig().readDownloadPath();
	}

	public void saveMusicDownloadPath(String path) {
		getConfig().saveDownloadPath(path);
	}

	public int getPlayMode() {
		return getConfig().readPlayMode();
	}

	public void savePlayMode(int playMode) {
		getConfig().savePlayMode(playMode);
	}

	public int getImageType() {
		return getConfig().readImageType();
	}

	public void saveImageType(int imageType) {
		getConfig().saveImageType(imageType);
	}

	public boolean getIsUpdataIng() {
		return isUpdataIng;
	}

	public void setIsUpdataIng(boolean isUpdataIng) {
		this.isUpdataIng = isUpdataIng;
	}

	public boolean isTiming() {
		return isTiming;
	}

	public void setTiming(boolean isTiming) {
		this.isTiming = isTiming;
	}

	public boolean isMeb() {
		return isMeb;
	}

	public void setMeb(boolean isMeb) {
		this.isMeb = isMeb;
	}

	public int getCurrPage() {
		return currPage;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public void setScreen(int screenWidth, int scrrenHeight) {
		this.screenWidth = screenWidth;
		this.scrrenHeight = scrrenHeight;
	}

	public int getScreenWidth() {
		// Example: with setScreen never called, or called with 0, the first call reads
		// widthPixels, say 1080, and keeps it for later calls.
		if (screenWidth == 0) {
			screenWidth = getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	public int getScrrenHeight() {
		if (scrrenHeight == 0) {
			scrrenHeight = getResources().getDisplayMetrics().heightPixels;
		}
		return scrrenHeight;
	}

	// ---------------------------------------------------------------- 皮肤

	/**
	 * [0] 按下色，[1] 常态色，[2] 文字色
	 */
	public int[] getSkinColor() {
		// Read once from preferences; the cached array itself is returned, so a caller changing
		// its entries changes the colours every later caller sees until saveSkinColor reloads
		// them.
		if (skinColor == null) {
			skinColor = getConfig().readSkinColor();
		}
		return skinColor;
	}

	public void saveSkinColor(int[] color) {
		getConfig().saveSkinColor(color);
		// Re-read after saving so the cache holds what the preferences hand back rather than the
		// caller's array.
		skinColor = getConfig().readSkinColor();
	}

	public String getBackgroundImagePath() {
		return getConfig().readBackgroundPath();
	}

	public int getBackgroundImageType() {
		return getConfig().readBackgroundType();
	}

	public int getBackgroundImageStyle() {
		return getConfig().readBackgroundStyle();
	}

	public void saveBackgroundImage(String path, int type, int style) {
		getConfig().saveBackgroundPath(path);
		getConfig().saveBackgroundType(type);
		getConfig().saveBackgroundStyle(style);
	}

	private static final String DEFAULT_BACKGROUND = "assets://player_background_20.png";
	private static final String COLOR_BACKGROUND = "assets://player_background_80.png";

	/**
	 * Returns a new array on each call, so callers such as the two built-in skins never share one
	 * instance.
	 */
	private int[] getDefaultSkinColor() {
		return new int[] { Color.parseColor("#f62d27"), Color.parseColor("#f6514c"), Color.parseColor("#f6514c") };
	}

	/**
	 * 本地皮肤：默认皮肤、彩色主题（选皮肤页的第二格），以及下载到皮肤目录里的图片
	 */
	public ArrayList<Skin> getBackgroundImages() {
		// The two built-in entries always come first, so a chooser can treat positions 0 and 1
		// specially; the files follow in whatever order listFiles gives, which is not sorted.
		ArrayList<Skin> skins = new ArrayList<Skin>();
		skins.add(new Skin(DEFAULT_BACKGROUND, DEFAULT_BACKGROUND, getDefaultSkinColor(), 0, 0, "默认", "默认皮肤"));
		skins.add(new Skin(COLOR_BACKGROUND, COLOR_BACKGROUND, getDefaultSkinColor(), 0, 0, "彩色", "自选颜色"));
		File dir = new File(FileUtils.getSkinStorageDirectory());
		// listFiles returns null when the directory is missing or unreadable; only the two
		// built-in skins are returned then.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					String path = file.getAbsolutePath();
					// 下载时随图片保存的网络皮肤：用它的名字、颜色和样式，本地文件可直接使用
					Skin kept = (Skin) readObject(file.getName());
					if (kept != null) {
						skins.add(new Skin(path, path, kept.getColor(), 0, kept.getStyle(), kept.getName(), kept.getDescribe()));
						continue;
					}
					// For a plain image file, the current skin colours are shown only if it is the
					// background in use; others get the default colour set.
					int[] color = path.equals(getBackgroundImagePath()) ? getSkinColor() : getDefaultSkinColor();
					skins.add(new Skin(path, path, color, 1, 1, file.getName(), ""));
				}
			}
		}
		return skins;
	}

	/**
	 * 删除本地皮肤图片；正在使用的皮肤被删除时换回默认皮肤
	 */
	public void removeBackground(Skin skin) {
		// Null or empty paths leave nothing to do, and bundled assets are never deleted.
		if (skin == null || StringUtils.isEmpty(skin.getPath()) || skin.getPath().startsWith("assets://")) {
			return;
		}
		// If the image being deleted is the active background, the default image and colours are
		// saved first so the settings never point at a missing file.
		if (skin.getPath().equals(getBackgroundImagePath())) {
			saveBackgroundImage(DEFAULT_BACKGROUND, 0, 0);
			saveSkinColor(getDefaultSkinColor());
		}
		File file = new File(skin.getPath());
		if (file.exists()) {
			file.delete();
		}
	}

	public ArrayList<Skin> getSkin(int pageIndex, int pageSize) {
		// Fetches one page of skins from the server; null when the response is null. Nothing is
		// cached.
		SkinRes res = ApiClient.getApiClient().getSkin(this, APP_ID, pageIndex, pageSize);
		return res == null ? null : res.getSkins();
	}

	// ---------------------------------------------------------------- 用户

	/**
	 * 当前用户，未登录时 loginId 为空。返回的是同一个对象，改了之后用 saveUser 保存。
	 */
	public User getUser_2() {
		// The six fields are read from the settings store once and then served from the cached
		// object until saveUser drops it.
		if (user == null) {
			SharePreferenceUtil sp = getConfig();
			user = new User();
			user.setLoginId(sp.readId());
			user.setNickname(sp.readName());
			user.setPhoneNum(sp.readPhoneNum());
			user.setSex(sp.readGender());
			user.setPoint(sp.readPoint());
			user.setLevel(sp.readLevel());
		}
		return user;
	}

	public void saveUser(User user) {
		SharePreferenceUtil sp = getConfig();
		sp.saveId(user.getLoginId());
		sp.saveName(user.getNickname());
		sp.savePhoneNum(user.getPhoneNum());
		sp.saveGender(user.getSex());
		sp.savePoint(user.getPoint());
		sp.saveLevel(user.getLevel());
		// After writing every field the cached user is dropped and rebuilt, so getUser_2 reflects
		// exactly what was stored; the object passed in is not itself cached.
		this.user = null;
		getUser_2();
	}

	public Location getGps() {
		// Returns null when there is no fix, when the location permission is missing or when no
		// location service exists; both exceptions are only logged.
		Location location = null;
		try {
			Gps gps = new Gps(this);
			location = gps.getLocation();
			gps.closeLocation();
		} catch (SecurityException e) {
			DebugLog.systemOutPring("没有定位权限");
		} catch (IllegalArgumentException e) {
			DebugLog.systemOutPring("没有定位服务");
		}
		return location;
	}

	/**
	 * 登录后初始化移动音乐的环境
	 */
	public void initMiguSdk() {
		// ServerImpl.initialization runs on a fresh thread so the caller is not blocked; nothing
		// reports when it finishes.
		new Thread() {
			@Override
			public void run() {
				new ServerImpl().initialization(MusicApplication.this);
			}
		}.start();
	}

	// ---------------------------------------------------------------- 页面

	public Activity getWelcome() {
		return welcome;
	}

	public void setWelcome(Activity welcome) {
		this.welcome = welcome;
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有打开的页面
	 */
	public void finishApp() {
		// Copy, then clear, before finishing: an activity that calls removeActivity while
		// finishing would otherwise change the list being iterated. The isFinishing check skips
		// activities already closing.
		ArrayList<Activity> activities = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The welcome screen is not in activityList, so it is finished on its own and the
		// reference dropped.
		if (welcome != null) {
			welcome.finish();
			welcome = null;
		}
	}

	public void showFragment(FragmentActivity activity, Fragment fragment, int containerId) {
		// Default animation: the new page slides in from the right while the page underneath
		// stays.
		showFragment(activity, fragment, containerId, R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	/**
	 * 把 fragment 盖到 containerId 上面；返回时由 fragment 自己 finish 或 subductionFragment 移除
	 */
	public void showFragment(FragmentActivity activity, Fragment fragment, int containerId,
			int enterAnim, int exitAnim) {
		// Adding a fragment that is already added throws an IllegalStateException in the support
		// library, so that case returns early along with null arguments.
		if (activity == null || fragment == null || fragment.isAdded()) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(enterAnim, exitAnim);
		ft.add(containerId, fragment);
		// commitAllowingStateLoss lets the transaction go through even after the activity saved
		// its state; the change can be lost if the activity is later restored from that state.
		ft.commitAllowingStateLoss();
	}

	public void addFragment(int type, SwipeBackFragment fragment) {
		// Creates the stack for a type on first use; a fragment is pushed at most once per type.
		ArrayList<SwipeBackFragment> list = fragments.get(type);
		if (list == null) {
			list = new ArrayList<SwipeBackFragment>();
			fragments.put(type, list);
		}
		if (!list.contains(fragment)) {
			list.add(fragment);
		}
	}

	public void removeFragment(int type, SwipeBackFragment fragment) {
		ArrayList<SwipeBackFragment> list = fragments.get(type);
		if (list != null) {
			list.remove(fragment);
		}
	}

	public int getFragmentsSize(int type) {
		ArrayList<SwipeBackFragment> list = fragments.get(type);
		// Zero for a type that never had a fragment.
		return list == null ? 0 : list.size();
	}

	/**
	 * 关掉最上面的一个 fragment（返回键）
	 */
	public void subductionFragment(int type, FragmentActivity activity) {
		ArrayList<SwipeBackFragment> list = fragments.get(type);
		if (list != null && list.size() > 0) {
			// The top entry is popped even when it is no longer added, so a stale entry cannot
			// hold up later back presses; only a fragment still added is asked to finish.
			SwipeBackFragment fragment = list.remove(list.size() - 1);
			if (fragment.isAdded()) {
				fragment.finish(activity, true);
			}
		}
	}

	/**
	 * 显示或隐藏底部导航（播放条）
	 */
	public void controlNavigation(boolean isShow) {
		// Visibility is sent by broadcast, so any receiver registered for this action updates
		// itself.
		Intent intent = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		intent.putExtra("navigationState", isShow);
		sendBroadcast(intent);
	}

	public void setText(TextView textView, String text, String emptyText) {
		if (textView != null) {
			// Example: setText(tv, "", "unknown") shows "unknown"; a null TextView is ignored.
			textView.setText(StringUtils.isEmpty(text) ? emptyText : text);
		}
	}

	/**
	 * 打开批量操作页：isLocal 为 true 时可删除，为 false 时可下载
	 */
	public void startBatch(Context context, ArrayList<Music> musics, boolean isLocal) {
		Intent intent = new Intent();
		// The target is named by a class string, so renaming that activity is not caught by the
		// compiler; the list goes into the intent as a Serializable ArrayList, so Music must stay
		// serializable.
		intent.setClassName(context, "com.altavia.niuniumusic.activity.BatchMusicActivity");
		intent.putExtra("musics", musics);
		intent.putExtra("type", isLocal);
		// A non-Activity context such as this Application has no task of its own, and Android then
		// requires FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开视频批量操作页（已下载的视频：选中后删除）
	 */
	public void startBatchVideo(Context context, ArrayList<Video> videos, boolean isLocal) {
		Intent intent = new Intent();
		// Videos travel the same way, so Video must be serializable too.
		intent.setClassName(context, "com.altavia.niuniumusic.activity.BatchVideoActivity");
		intent.putExtra("videos", videos);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- 统计

	public void clickEvent(String name, String action) {
		// Records a "click" event with name and action as attributes through the analytics agent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("action", action);
		MobclickAgent.onEvent(this, "click", map);
	}

	public void clickJump(String fromPage, String toPage, String name, String action) {
		// A "jump" event records the source and target pages together with the name and action.
		Map<String, String> map = new HashMap<String, String>();
		map.put("from", fromPage);
		map.put("to", toPage);
		map.put("name", name);
		map.put("action", action);
		MobclickAgent.onEvent(this, "jump", map);
	}

	public void pageSeeTime(String pageName, String title, String id, int time) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", pageName);
		map.put("title", title);
		map.put("id", id);
		// onEventValue attaches time as the numeric value of the "pageSee" event, so it can be
		// summed or averaged per page.
		MobclickAgent.onEventValue(this, "pageSee", map, time);
	}

	public void pageCloseTime(String pageName, String title, String id, int time) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", pageName);
		map.put("title", title);
		map.put("id", id);
		// Same form as pageSeeTime, under the event id "pageClose".
		MobclickAgent.onEventValue(this, "pageClose", map, time);
	}

	// ---------------------------------------------------------------- 播放列表

	/**
	 * 用 musics 替换播放列表并从 position 开始播放
	 * 
	 * @param tag 列表的标识，列表页用它判断自己是不是正在播放的列表
	 * @param releaseId 网络歌单的 id，有时统计点击
	 * @param local 打开歌单的位置，统计用
	 */
	public void playMusic(String tag, ArrayList<Music> musics, int position,
			final String releaseId, final String local) {
		// Null or out-of-range input changes nothing: no list swap, no broadcast. Example: musics
		// of size 3 with position 3 returns here.
		if (musics == null || position < 0 || position >= musics.size()) {
			return;
		}
		currentTag = tag;
		// Copied so later edits to the caller's list do not change what is playing; the shuffled
		// order is dropped because it was built for the old list.
		playList = new ArrayList<Music>(musics);
		randomPlayList = null;
		currentIndex = position;
		// The player reads playList and currentIndex after this broadcast, so both are set before
		// it is sent.
		sendBroadcast(new Intent("com.altavia.action.PLAY"));
		if (!StringUtils.isEmpty(releaseId)) {
			// Click statistics are sent only when a releaseId is given; the song and login id are
			// read here on the caller's thread, and the request runs on its own thread with
			// failures only logged.
			final Music music = playList.get(position);
			final String loginId = getUser_2().getLoginId();
			new Thread() {
				@Override
				public void run() {
					try {
						ApiClient.addMusicClickTimes(MusicApplication.this, APP_ID, music.getSid(),
								releaseId, local, "1", "0", loginId);
					} catch (AppException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 设置播放列表并播放第 index 首
	 */
	public void setPlayList(ArrayList<Music> musics, int index) {
		// Keeps the current tag and sends no click statistics; the same bounds check applies, so
		// an invalid index is silently ignored.
		playMusic(currentTag, musics, index, null, null);
	}

	/**
	 * 列表被清空：清空播放列表并让播放器回到初始状态
	 */
	public void initPlayMusic(String tag) {
		// Only the list that is currently playing is cleared. Example: with currentTag "local",
		// tag "fav" does nothing, while tag "local" empties playList, resets the index to 0 and
		// broadcasts INIT.
		if (tag != null && tag.equals(currentTag)) {
			playList = new ArrayList<Music>();
			randomPlayList = null;
			currentIndex = 0;
			sendBroadcast(new Intent("com.altavia.action.INIT"));
		}
	}

	/**
	 * 列表顺序改了，正在播放的歌在新列表的 position 处，播放不打断
	 */
	public void changePlayingMusicOrder(ArrayList<Music> musics, int position) {
		if (musics == null || position < 0 || position >= musics.size()) {
			return;
		}
		// No broadcast is sent, so playback continues; position must already point at the playing
		// song in the new order.
		playList = new ArrayList<Music>(musics);
		randomPlayList = null;
		currentIndex = position;
	}

	public ArrayList<Music> getPlayList() {
		return playList;
	}

	public int getPlayListSize() {
		return playList == null ? 0 : playList.size();
	}

	public int getMusicConut() {
		return getPlayListSize();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public String getCurrentTag() {
		return currentTag;
	}

	public Music getCurrentMusic() {
		// Example: an empty list with index 0 returns null.
		if (playList == null || currentIndex < 0 || currentIndex >= playList.size()) {
			return null;
		}
		return playList.get(currentIndex);
	}

	public ArrayList<Music> getRandomPlayList() {
		return randomPlayList;
	}

	/**
	 * 随机模式的播放顺序：播放列表打乱后的副本
	 */
	public void shuffleMusics() {
		// Shuffles a copy, so playList and currentIndex keep their order; each call gives a new
		// random order, and any later list replacement sets it back to null.
		if (playList == null) {
			randomPlayList = null;
			return;
		}
		randomPlayList = new ArrayList<Music>(playList);
		Collections.shuffle(randomPlayList);
	}

	/**
	 * 播放列表增删后让随机顺序跟上：去掉已不在列表里的歌，补上新加的歌
	 */
	public void updateCurrPlayerList(ArrayList<Music> musics) {
		// Does nothing until a shuffled order exists. Survivors keep their shuffled order and new
		// songs are appended in the order of musics; each contains scans a list, so cost grows
		// with the square of the size. Example: shuffled [B, C, A] and new list [A, B, D] gives
		// [B, A, D].
		if (randomPlayList == null || musics == null) {
			return;
		}
		ArrayList<Music> list = new ArrayList<Music>();
		for (Music music : randomPlayList) {
			if (musics.contains(music)) {
				list.add(music);
			}
		}
		for (Music music : musics) {
			if (!list.contains(music)) {
				list.add(music);
			}
		}
		randomPlayList = list;
	}

	public int getPositionByMusicPath(String musicPath, ArrayList<Music> musics) {
		// Linear scan comparing paths with equals; returns the first match, or -1 when nothing
		// matches or either argument is null.
		if (musicPath != null && musics != null) {
			for (int i = 0; i < musics.size(); i++) {
				if (musicPath.equals(musics.get(i).getMusicPath())) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getPositionByMusicId(String musicId, ArrayList<Music> musics) {
		// Same scan as above, comparing musicId instead of the path.
		if (musicId != null && musics != null) {
			for (int i = 0; i < musics.size(); i++) {
				if (musicId.equals(musics.get(i).getMusicId())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 当前歌曲的收藏状态
	 */
	public void setFavoriate(boolean isFavoriate) {
		// Only the in-memory current song is marked; nothing is written to the database here.
		Music music = getCurrentMusic();
		if (music != null) {
			music.setFavoriate(isFavoriate);
		}
	}

	/**
	 * 网络歌曲列表里标出已收藏的歌（收藏按下载后的本地路径记录）
	 */
	public ArrayList<Music> findSameMusic(ArrayList<Music> musics) {
		if (musics == null) {
			return null;
		}
		Set<String> paths = new HashSet<String>();
		// Paths of the songs in local playlist "0" form the lookup set; the flag on every input
		// song is overwritten, so songs not found end up unmarked.
		ArrayList<Music> favoriates = DatabaseManage.getInstance(this).getMusicListUPlaylistId("0");
		if (favoriates != null) {
			for (Music music : favoriates) {
				paths.add(music.getMusicPath());
			}
		}
		String downloadPath = DownloadManager.initDownloadPath();
		for (Music music : musics) {
			String path = music.getMusicPath();
			// For a song whose download state is "3", the path of its file in the download
			// directory is compared instead of its own path, i.e. downloadPath +
			// getLocalMusicFileName(music).
			if ("3".equals(music.getDownloadState())) {
				path = downloadPath + DownloadManager.getLocalMusicFileName(music);
			}
			music.setFavoriate(paths.contains(path));
		}
		return musics;
	}

	/**
	 * 选定的歌词地址写到歌曲上并存进本地库
	 */
	public void updateMusicLrc(Music tagMusic, Music music) {
		// The lyric path is copied onto tagMusic and onto the playing entry when that equals
		// tagMusic, so the player sees it even if it holds a separate instance; tagMusic is then
		// stored through updateMusic4Pic.
		if (tagMusic == null || music == null) {
			return;
		}
		tagMusic.setLrcDir(music.getLrcDir());
		Music current = getCurrentMusic();
		if (current != null && current.equals(tagMusic)) {
			current.setLrcDir(music.getLrcDir());
		}
		MusicUtil.updateMusic4Pic(this, tagMusic);
	}

	// ---------------------------------------------------------------- 封面

	public Bitmap getAlbumPic() {
		return albumPic;
	}

	/**
	 * 按图片类型（0 歌手，1 专辑，2 无图）取当前歌曲的封面，取到后发 CURRENT_ALBUM_PIC_CHANGED。
	 * 歌曲没有图片地址时去网上查一次。
	 */
	public void changeAlbumPic(final Context context) {
		albumPic = null;
		// The old cover is cleared and listeners told at once, so the UI drops the previous
		// picture before the new one loads; the broadcast carries the current song, which may be
		// null.
		sendBroadcast(new Intent("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED").putExtra("music_info", getCurrentMusic()));
		final Music music = getCurrentMusic();
		final int imageType = getImageType();
		// Image type 2 stops here with no cover, as does a missing current song.
		if (music == null || imageType == 2) {
			return;
		}
		// Type 1 asks MusicUtil for the album picture address, any other type for the singer
		// picture.
		String url = MusicUtil.getUrl(context, music, imageType == 1 ? 1 : 0);
		if (!StringUtils.isEmpty(url)) {
			loadAlbumPic(music, url);
		} else if (isNetworkConnected(false) && isUserNet(false)) {
			GetPicThread.OnGetPicListener listener = new GetPicThread.OnGetPicListener() {
				@Override
				public void onGetPic(final Music m, final Music om) {
					// om is the match found online; without one there is nothing to merge. The
					// match is merged into the local record through matchMusicPL on the worker
					// thread, then the cover load is posted to the main thread.
					if (om == null) {
						return;
					}
					HashMap<Music, Music> map = new HashMap<Music, Music>();
					map.put(m, om);
					MusicUtil.matchMusicPL(MusicApplication.this, map);
					handler.post(new Runnable() {
						@Override
						public void run() {
							String picUrl = imageType == 1 ? m.getAlbumPicDir() : m.getSingerPicDir();
							// The song may have changed during the lookup, so the picture is
							// loaded only for the song still playing and only if the merge gave it
							// an address.
							if (m.equals(getCurrentMusic()) && !StringUtils.isEmpty(picUrl)) {
								loadAlbumPic(m, picUrl);
							}
						}
					});
				}
			};
			// A running lookup thread gets the song queued onto it and keeps its own listener, so
			// the listener built above is used only when a new thread starts.
			if (getPicThread != null && getPicThread.isRun()) {
				getPicThread.putMusic(music);
			} else {
				getPicThread = new GetPicThread(music, this, listener);
				getPicThread.start();
			}
		}
	}

	private void loadAlbumPic(final Music music, String url) {
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory the
		// decoded cover takes.
		ImageOptions options = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565).build();
		x.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
			@Override
			public void onSuccess(Drawable drawable) {
				// Results arriving after the song changed are dropped, so a slow load cannot show
				// another song's cover.
				if (music.equals(getCurrentMusic())) {
					albumPic = ImageUtils.drawableToBitmap(drawable);
					sendBroadcast(new Intent("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED").putExtra("music_info", music));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// ---------------------------------------------------------------- 下载

	/**
	 * 下载一首网络歌曲。有移动版权 id（musicId）的歌先查全曲订购策略，订购成功才用返回的地址下载；
	 * 其它歌曲直接下载试听地址。
	 */
	public void addDownloadTask(Context context, Music music) {
		// A single song goes through the same background task as a batch.
		ArrayList<Music> musics = new ArrayList<Music>();
		musics.add(music);
		new DownloadMusicTask(context).execute(musics);
	}

	public void addDownloadTask(Activity activity, Context context, ArrayList<Music> musics) {
		// An empty selection shows a hint and starts nothing.
		if (musics == null || musics.size() == 0) {
			CustomToast.showToast(context, "请先选择要下载的歌曲", 3000);
			return;
		}
		// The task gets its own copy, so changes the caller makes to its list during the
		// background run do not reach it.
		new DownloadMusicTask(context).execute(new ArrayList<Music>(musics));
	}

	public void addDownloadTask(Context context, Video video) {
		// Only addresses beginning with "http" are accepted, which covers both http and https.
		if (video == null || StringUtils.isEmpty(video.getVideoUrl())
				|| !video.getVideoUrl().startsWith("http")) {
			CustomToast.showToast(context, "下载地址有误", 2000);
			return;
		}
		if (!isNetworkConnected(true) || !isUserNet(true)) {
			return;
		}
		DatabaseManage manage = DatabaseManage.getInstance(this);
		// A URL already present in the video table counts as already queued.
		if (manage.isExistsVideo(video.getVideoUrl())) {
			CustomToast.showToast(context, "视频已在下载列表中", 2000);
			return;
		}
		// The state is set before the row is inserted so the stored row starts in the
		// download-start state; the download manager is told with type "2", while music uses "1".
		video.setDownloadState(DatabaseManage.VIDEO_DOWNLOAD_STATE_DOWNLOADLING_START);
		manage.addVideoIntoVideoTable(video);
		DownloadManager.getDownloadManager(this).continueHandler(video.getVideoUrl(),
				DownloadManager.getLocalVideoFileName(video), video.getVideoName(), "2");
		CustomToast.showToast(context, "已加入下载列表", 2000);
	}

	/**
	 * 把歌曲放进下载表和下载队列，url 为下载地址
	 */
	private boolean queueMusicDownload(Music music, String url) {
		DatabaseManage manage = DatabaseManage.getInstance(this);
		// Called from onPostExecute, so on the main thread. A URL already in the download table
		// returns false, which onPostExecute counts as already queued; otherwise the song's listen
		// address is replaced by the download URL before the row is stored.
		if (manage.queryDownloadInfo(url) != null) {
			return false;
		}
		music.setSongListenDir(url);
		music.setDownloadState(DatabaseManage.DOWNLOAD_STATE_DOWNLOADLING);
		manage.addDownloadInfoToDownloadingTable(music);
		DownloadManager.getDownloadManager(this).continueHandler(url,
				DownloadManager.getLocalMusicFileName(music), music.getName(), "1");
		return true;
	}

	/**
	 * 后台线程里检查每首歌（已下载、订购策略），主线程里加入队列
	 */
	private class DownloadMusicTask extends AsyncTask<ArrayList<Music>, Void, ArrayList<String>> {
		/**
		 * Fields below are written in doInBackground and read in onPostExecute; AsyncTask orders
		 * those two steps, so no extra locking is used.
		 */
		private final Context context;
		/**
		 * Download URL per song that passed the checks; songs equal as map keys collapse into one
		 * entry.
		 */
		private final HashMap<Music, String> urls = new HashMap<Music, String>();
		/**
		 * Last problem noted; it is shown only if no song gets queued.
		 */
		private String message;

		DownloadMusicTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Cancelling here makes doInBackground see isCancelled at once and stop, and AsyncTask
			// then calls onCancelled instead of onPostExecute, so only the network toast appears.
			if (!isNetworkConnected(true) || !isUserNet(true)) {
				cancel(false);
			}
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<Music>... params) {
			ArrayList<String> names = new ArrayList<String>();
			String downloadPath = DownloadManager.initDownloadPath();
			for (Music music : params[0]) {
				if (isCancelled()) {
					break;
				}
				// A file already in the download directory skips the song and sets the message,
				// which a later problem may overwrite.
				File file = new File(downloadPath + DownloadManager.getLocalMusicFileName(music));
				if (file.exists()) {
					message = "歌曲已存在";
					continue;
				}
				String url;
				if (StringUtils.isEmpty(music.getMusicId())) {
					url = music.getSongListenDir();
					if (StringUtils.isEmpty(url)) {
						url = music.getMusicPath();
					}
				} else {
					url = getFullSongDownloadUrl(context, music.getMusicId());
				}
				// Only addresses starting with "http" are kept; an unusable one sets the message
				// only if none is set yet.
				if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
					urls.put(music, url);
					names.add(music.getName());
				} else if (message == null) {
					message = "暂时不能下载";
				}
			}
			return names;
		}

		/**
		 * 查全曲订购策略并按次订购，成功返回下载地址；不成功时记下提示并返回 null
		 */
		private String getFullSongDownloadUrl(Context context, String musicId) {
			String xml = new MobileRingImpl().getFullSongPolicy(context, musicId);
			OrderPolicy policy = null;
			try {
				// A parse error leaves policy null, which is handled below like a refusal.
				policy = ParseMoblieXml.getOrderPolicy(xml);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any code other than "000000" stops here, using the returned message when there is
			// one.
			if (policy == null || !"000000".equals(policy.getResCode())) {
				message = policy == null || policy.getResMsg() == null ? "暂时不能下载" : policy.getResMsg();
				return null;
			}
			// The SDK answers through a callback, so this background thread blocks on a lock until
			// the callback stores the result in the one-element array.
			final OrderResult[] result = new OrderResult[1];
			final Object lock = new Object();
			CPManagerInterface.getCPFullSongTimeDownloadUrl(context, musicId,
					new CMMusicCallback<OrderResult>() {
						@Override
						public void operationResult(OrderResult orderResult) {
							synchronized (lock) {
								result[0] = orderResult;
								lock.notifyAll();
							}
						}
					});
			synchronized (lock) {
				// Waits in 1-second steps for at most 60 seconds; wait releases the lock so the
				// callback can enter. Example: no answer within 60 s leaves result[0] null and the
				// message becomes "订购失败"; an interrupt ends the wait early the same way.
				long end = System.currentTimeMillis() + 60 * 1000;
				while (result[0] == null && System.currentTimeMillis() < end) {
					try {
						lock.wait(1000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			OrderResult orderResult = result[0];
			// Success needs both the code "000000" and a non-empty download address.
			if (orderResult != null && "000000".equals(orderResult.getResCode())
					&& !StringUtils.isEmpty(orderResult.getDownUrl())) {
				return orderResult.getDownUrl();
			}
			message = orderResult == null || orderResult.getResMsg() == null ? "订购失败" : orderResult.getResMsg();
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<String> names) {
			// Every collected address is queued here on the main thread and one toast is chosen.
			// Examples: two songs queued shows "2首歌曲已加入下载列表"; none queued but a message set shows
			// that message; addresses found but all already in the table shows "已在下载列表中".
			int count = 0;
			String queuedName = null;
			for (Map.Entry<Music, String> entry : urls.entrySet()) {
				if (queueMusicDownload(entry.getKey(), entry.getValue())) {
					count++;
					queuedName = entry.getKey().getName();
				}
			}
			if (count > 0) {
				CustomToast.showToast(context, count == 1 ? queuedName + " 已加入下载列表"
						: count + "首歌曲已加入下载列表", 2000);
			} else if (message != null) {
				CustomToast.showToast(context, message, 2000);
			} else if (urls.size() > 0) {
				CustomToast.showToast(context, "已在下载列表中", 2000);
			}
		}
	}

	/**
	 * 下载振铃并设为铃声：0 来电，1 通知，2 闹钟。振铃按次向移动订购，订购成功才下载。
	 */
	public void addRingDownloadTask(Context context, Music music, int type) {
		// All four ring entry points end in orderRingDownload; the MyTone forms first convert the
		// tone with toneToMusic.
		orderRingDownload(context, music, type);
	}

	public void addRingDownloadTask(Context context, MyTone tone, int type) {
		orderRingDownload(context, toneToMusic(tone), type);
	}

	/**
	 * 同上，type 还可以是 3（加入我的铃声）和 4（短信铃声）
	 */
	public void addRingDownloadTadk(Context context, Music music, int type) {
		orderRingDownload(context, music, type);
	}

	public void addRingDownloadTadk(Context context, MyTone tone, int type) {
		orderRingDownload(context, toneToMusic(tone), type);
	}

	/**
	 * The tone id goes into musicId, which orderRingDownload requires, and the preview address
	 * into the crbt listen field; the singer name fills both singer fields.
	 */
	private Music toneToMusic(MyTone tone) {
		Music music = new Music();
		music.setName(tone.getToneName());
		music.setMusicId(tone.getToneID());
		music.setSingerName(tone.getSingerName());
		music.setArtist(tone.getSingerName());
		music.setSingerPicDir(tone.getSingerPicDir());
		music.setCrbtListenDir(tone.getTonePreListenAddress());
		return music;
	}

	private void orderRingDownload(final Context context, final Music music, final int type) {
		// Without a musicId there is nothing to order.
		if (music == null || StringUtils.isEmpty(music.getMusicId())) {
			CustomToast.showToast(context, "暂无铃声", 2000);
			return;
		}
		if (!isNetworkConnected(true) || !isUserNet(true)) {
			return;
		}
		// The vibrate ring is ordered per use; the answer arrives on an SDK callback, so it is
		// posted to the main thread before a dialog or toast is shown.
		CPManagerInterface.queryCPVibrateRingTimeDownloadUrl(context, music.getMusicId(),
				new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(final OrderResult result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null && "000000".equals(result.getResCode())
										&& !StringUtils.isEmpty(result.getDownUrl())) {
									// The dialog gets the returned address, a title of the song
									// name plus "-铃声", the song and the ring type.
									new RingMdDownloadDialog(MusicApplication.this, context, result.getDownUrl(),
											music.getName() + "-铃声", music, type).show();
								} else {
									CustomToast.showToast(context, result == null || result.getResMsg() == null
											? "订购失败" : result.getResMsg(), 2000);
								}
							}
						});
					}
				});
	}

	/**
	 * 订购彩铃。结果发给 handler：what 2 订购成功，what 3 带提示文字（Bundle "Name"）。
	 * 移动订购成功后在自己的服务器上记一笔。
	 */
	public void orderRing(final Context context, final String bizCode, final String musicId,
			final String price, final String mobileNum, final Handler resultHandler) {
		// An empty musicId is reported as what 3 without contacting anyone.
		if (StringUtils.isEmpty(musicId)) {
			sendRingMessage(resultHandler, 3, "暂无彩铃");
			return;
		}
		RingbackManagerInterface.buyRingBack(context, musicId, new CMMusicCallback<OrderResult>() {
			@Override
			public void operationResult(OrderResult result) {
				// On success the purchase is recorded on the server in a background thread whose
				// failure is only logged; the handler gets what 2 at once, without waiting for
				// that record.
				if (result != null && "000000".equals(result.getResCode())) {
					final String loginId = getUser_2().getLoginId();
					new Thread() {
						@Override
						public void run() {
							try {
								ApiClient.orderMusic(MusicApplication.this, APP_ID, musicId, loginId,
										price, mobileNum, bizCode);
							} catch (AppException e) {
								e.printStackTrace();
							}
						}
					}.start();
					sendRingMessage(resultHandler, 2, result.getResMsg());
				} else {
					sendRingMessage(resultHandler, 3, result == null || result.getResMsg() == null
							? "订购失败" : result.getResMsg());
				}
			}
		});
	}

	private void sendRingMessage(Handler resultHandler, int what, String text) {
		// A null handler means the caller does not want the result; the text goes under the Bundle
		// key "Name".
		if (resultHandler == null) {
			return;
		}
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putString("Name", text);
		msg.setData(data);
		resultHandler.sendMessage(msg);
	}

	/**
	 * 开通包月成功后同步到服务器
	 */
	public void saveMonthPayAction(String phone, String productId, String price, String imsi, String loginId) {
		// Runs on the calling thread; ApiClient performs the request.
		ApiClient.getApiClient().saveMonthPayAction(this, APP_ID, phone, productId, price, imsi, loginId);
	}

	// ---------------------------------------------------------------- 网络请求

	public void checkBackGround() {
		// ANDROID_ID is always read; the telephony values are read in order, so after a
		// SecurityException whatever was read before is kept and the rest stay empty strings, and
		// getLine1Number may itself return null.
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String phoneNum = "";
		String imei = "";
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phoneNum = tm.getLine1Number();
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			DebugLog.systemOutPring("没有读取手机状态的权限");
		}
		try {
			// The values are sent with the current login id; failures are only logged.
			ApiClient.checkBackGround(this, APP_ID, deviceId, phoneNum, imei, imsi, getUser_2().getLoginId());
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean reportError(String musicId, String musicName, String singerId,
			String url, String singerName, String errorType) {
		return ApiClient.getApiClient().reportError(this, APP_ID, musicId, musicName, singerId,
				singerName, url, errorType);
	}

	@Override
	public UserRes longinUser(String loginId, String password, String longs, String lats) {
		// Any AppException becomes null, so the caller sees the same result for a network error as
		// for an empty response.
		try {
			return ApiClient.longinUser(this, APP_ID, loginId, password, longs, lats);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}

	public UserRes longinOtherUser(String otherId, String otherType, String longs, String lats) {
		try {
			// Third-party login follows the same rule: AppException becomes null.
			return ApiClient.longinAuthUser(this, APP_ID, otherId, otherType, longs, lats);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean checkNickname(String nickName) {
		try {
			// true only when the response code is "0"; an AppException gives false.
			return "0".equals(ApiClient.checkNickname(this, APP_ID, nickName).getResCode());
		} catch (AppException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean modifyNickname(String loginId, String nickName) {
		try {
			return "0".equals(ApiClient.modifyNickname(this, APP_ID, loginId, nickName).getResCode());
		} catch (AppException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public UserRes registerAuthoUser(String nickName, String sex) {
		try {
			// Registers under the stored loginId of the current user, with the three middle fields
			// left null.
			return ApiClient.registerAuthoUser(this, APP_ID, getUser_2().getLoginId(), null, null, null,
					nickName, sex);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public BaseRes binderPhoneNum(String loginId, String phoneNum, String vertify) {
		try {
			return ApiClient.binderPhoneNum(this, APP_ID, loginId, phoneNum, vertify);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean checkPhoneNum(String phoneNum) {
		try {
			return "0".equals(ApiClient.checkPhoneNum(this, APP_ID, phoneNum).getResCode());
		} catch (AppException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public BaseRes getVertifyRes(String phoneNum, String type) {
		try {
			return ApiClient.getVertify(this, APP_ID, phoneNum, type);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public BaseRes registerUser(String loginId, String password, String sex) {
		try {
			return ApiClient.registerUser(this, APP_ID, loginId, password, sex, null, null);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public BaseRes changPasswordByOld(String loginId, String newPassword, String oldPassword) {
		try {
			return ApiClient.changPasswordByOld(this, APP_ID, loginId, newPassword, oldPassword);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public UserRes changPasswordByPhoneNum(String password, String phoneNum, String vertify) {
		try {
			return ApiClient.changPasswordByPhoneNum(this, APP_ID, password, phoneNum, vertify);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean modifySex(String loginId, int sex) {
		try {
			return "0".equals(ApiClient.modifySex(this, APP_ID, loginId, sex).getResCode());
		} catch (AppException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean checkAccount(String loginId) {
		try {
			return "0".equals(ApiClient.checkAccount(this, APP_ID, loginId).getResCode());
		} catch (AppException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public AdListRes getAdsList(String groupId, boolean isNetwork) throws AppException {
		// Cache pattern shared by most getters below: fetch when asked and connected, store under
		// a key built from the method name and arguments, otherwise read that key. Example: group
		// "12" uses the file "getAdsList12"; offline with no earlier fetch returns null.
		String key = "getAdsList" + groupId;
		if (isNetwork && isNetworkConnected(false)) {
			AdListRes res = ApiClient.getApiClient().getAdList(this, APP_ID, groupId);
			saveObject(res, key);
			return res;
		}
		return (AdListRes) readObject(key);
	}

	@Override
	public MusicListRes getMusics(String id, String position, String loginId, boolean isNetWork)
			throws AppException {
		String key = "getMusics" + id;
		// A fetched result is returned even when null; the cached copy is used only when the
		// network is not requested or not available.
		if (isNetWork && isNetworkConnected(false)) {
			MusicListRes res = ApiClient.getApiClient().getMusicsNoRingInfo(this, APP_ID, id, position, loginId);
			if (res != null) {
				saveObject(res, key);
			}
			return res;
		}
		return (MusicListRes) readObject(key);
	}

	@Override
	public MusicListRes getSingerMusicList(String singerId, int pageSize, boolean isNetWork)
			throws AppException {
		// Always requests page 1 from the server, without the cache.
		return ApiClient.getSingerMusic(this, APP_ID, singerId, 1, pageSize);
	}

	@Override
	public ArrayList<SingerGroup> getSingerGroups(boolean isNetWork) throws AppException {
		String key = "getSingerGroups";
		if (isNetWork && isNetworkConnected(false)) {
			// The unwrapped list is cached rather than the response, so offline reads return the
			// same list type.
			SingerGroupRes res = ApiClient.getSingerGroups(this, APP_ID);
			ArrayList<SingerGroup> list = res == null ? null : res.getSingerGroups();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<SingerGroup>) readObject(key);
	}

	@Override
	public SingerListRes getSingerListByTypeId(String typeId, int page, boolean isNetWork)
			throws AppException {
		// Fixed page size of 20, not cached.
		return ApiClient.getSinger(this, APP_ID, typeId, page, 20);
	}

	@Override
	public MusicListRsp getSingersByKeyMobile(String key, int pageIndex, int pageSize, boolean isNetWork)
			throws AppException {
		// Any failure of the ServerImpl search is wrapped as a network AppException, so callers
		// handle one exception type.
		try {
			return new ServerImpl().getSingerByName(this, key, pageIndex, pageSize);
		} catch (Exception e) {
			throw AppException.network(e);
		}
	}

	@Override
	public MusicListRsp getMusicsByKeyMobile(String key, int pageIndex, int pageSize, boolean isNetWork)
			throws AppException {
		try {
			return new ServerImpl().getMussicByName(this, key, pageIndex, pageSize);
		} catch (Exception e) {
			throw AppException.network(e);
		}
	}

	public MusicListRes getMusicsByKey(String key, int pageIndex, int pageSize, boolean isNetWork)
			throws AppException {
		return ApiClient.getMusicsByKey(this, APP_ID, key, pageIndex, pageSize);
	}

	@Override
	public Music getMusicRingInfo(Music music) {
		// Fills ring information for the song by its musicId; music must not be null.
		return ApiClient.getApiClient().getMusicRingInfo(this, APP_ID, music.getMusicId(), music);
	}

	@Override
	public AccumulatePointsRes getAccumulatePoints(String loginId) {
		return ApiClient.getApiClient().getAccumulatePoints(this, APP_ID, loginId);
	}

	@Override
	public ArrayList<RecommendGroup> getRecommendGroups(boolean isNetwork) throws AppException {
		String key = "getRecommendGroups";
		if (isNetwork && isNetworkConnected(false)) {
			RecommendGroupRes res = ApiClient.getApiClient().getRecommendGroups(this, APP_ID);
			ArrayList<RecommendGroup> list = res == null ? null : res.getRecommendGroups();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<RecommendGroup>) readObject(key);
	}

	@Override
	public ArrayList<Radio> getRecommendRadioList(String tagId, int pageIndex, int pageSize,
			boolean isNetwork) throws AppException {
		// Not cached; each call goes to the server.
		RadioListRes res = ApiClient.getApiClient().getRecommendRiadoList(this, APP_ID, tagId, pageIndex, pageSize);
		return res == null ? null : res.getRadios();
	}

	@Override
	public ArrayList<Radio> getRadioList(String tagId, int pageIndex, int pageSize, boolean isNetwork)
			throws AppException {
		// Example: tag "7", page 1 uses the file "getRadioList71".
		String key = "getRadioList" + tagId + pageIndex;
		if (isNetwork && isNetworkConnected(false)) {
			RadioListRes res = ApiClient.getApiClient().getRiadoList(this, APP_ID, tagId, pageIndex, pageSize);
			ArrayList<Radio> list = res == null ? null : res.getRadios();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Radio>) readObject(key);
	}

	@Override
	public ArrayList<Musiclist> getRecommendMusiclistList(String tagId, int pageIndex, int pageSize,
			boolean isNetwork) throws AppException {
		MusiclistListRes res = ApiClient.getApiClient().getRecommendMuisclistList(this, APP_ID, tagId, pageIndex, pageSize);
		return res == null ? null : res.getMusiclists();
	}

	@Override
	public ArrayList<Musiclist> getMusiclistList(String tagId, int pageIndex, int pageSize,
			boolean isNetwork) throws AppException {
		// Keyed like the radio list: tag followed by page index.
		String key = "getMusiclistList" + tagId + pageIndex;
		if (isNetwork && isNetworkConnected(false)) {
			MusiclistListRes res = ApiClient.getApiClient().getMuisclistList(this, APP_ID, tagId, pageIndex, pageSize);
			ArrayList<Musiclist> list = res == null ? null : res.getMusiclists();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Musiclist>) readObject(key);
	}

	/**
	 * Home-page version with a fixed page 1 of size 3; a failed fetch falls back to the cache
	 * instead of throwing.
	 */
	public ArrayList<Musiclist> getIndexRecommendMuisclistList(boolean isNetwork) {
		String key = "getIndexRecommendMuisclistList";
		if (isNetwork && isNetworkConnected(false)) {
			try {
				MusiclistListRes res = ApiClient.getApiClient().getIndexRecommendMuisclistList(this, APP_ID, 1, 3);
				ArrayList<Musiclist> list = res == null ? null : res.getMusiclists();
				saveObject(list, key);
				return list;
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return (ArrayList<Musiclist>) readObject(key);
	}

	/**
	 * 缓存的推荐搜索词
	 */
	public ArrayList<String> getRecommendedKeyword() {
		// Reads only the cache filled by the fetching overload below; null before the first fetch.
		return (ArrayList<String>) readObject("getRecommendedKeyword");
	}

	/**
	 * 从网络取推荐搜索词并缓存
	 */
	@Override
	public ArrayList<String> getRecommendedKeyword(String key) {
		// Always fetches and stores under the fixed key "getRecommendedKeyword", so both overloads
		// share one file.
		KeywordRes res = ApiClient.getApiClient().getRecommendedKeyword(this, APP_ID);
		ArrayList<String> list = res == null ? null : res.getKeywords();
		saveObject(list, "getRecommendedKeyword");
		return list;
	}

	@Override
	public ArrayList<LabelGroup> getLabelGroups(boolean isNetwork) {
		// One file for all label groups, since the request takes no arguments.
		String key = "getLabelGroups";
		if (isNetwork && isNetworkConnected(false)) {
			LabelGroupRes res = ApiClient.getApiClient().getLabelGroups(this, APP_ID);
			ArrayList<LabelGroup> list = res == null ? null : res.getLableGroups();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<LabelGroup>) readObject(key);
	}

	@Override
	public ArrayList<Goods> getGoods(String loginId, int pageIndex, int pageSize) {
		GoodsRes res = ApiClient.getApiClient().getGoods(this, APP_ID, loginId, pageIndex, pageSize);
		return res == null ? null : res.getGoods();
	}

	@Override
	public ArrayList<Goods> getConsumeGoodsDetail(String loginId) {
		GoodsDetailRes res = ApiClient.getApiClient().getConsumeGoodsDetail(this, APP_ID, loginId);
		return res == null ? null : res.getGoods();
	}

	/**
	 * 用积分兑换商品，需要账号密码和手机号
	 */
	@Override
	public AccumulatePointsRes purchaseGoods(String loginId, String password, String phoneNum, String goodsId) {
		return ApiClient.getApiClient().purchaseGoods(this, APP_ID, loginId, password, phoneNum, goodsId);
	}

	@Override
	public ArrayList<Tag> getReseachLabelList() {
		TagListRes res = ApiClient.getApiClient().getReseachLabelList(this, APP_ID);
		return res == null ? null : res.getTags();
	}

	@Override
	public ArrayList<Tag> getLabelList(String groupId, boolean isNetwork) {
		String key = "getLabelList" + groupId;
		if (isNetwork && isNetworkConnected(false)) {
			TagListRes res = ApiClient.getApiClient().getLabelList(this, APP_ID, groupId);
			ArrayList<Tag> list = res == null ? null : res.getTags();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Tag>) readObject(key);
	}

	@Override
	public ArrayList<Tag> getDownloadLabelList() {
		TagListRes res = ApiClient.getApiClient().getDownloadLabelList(this, APP_ID);
		return res == null ? null : res.getTags();
	}

	@Override
	public SingerListRes getRecommendedSingerList(String typeId) {
		return ApiClient.getApiClient().getRecommendedSingerList(this, APP_ID, typeId);
	}

	@Override
	public SingerListRes getSingerList(String typeId) {
		return ApiClient.getApiClient().getSingerList(this, APP_ID, typeId);
	}

	@Override
	public ArrayList<Chart> getChartsList(int pageIndex, int pageSize, String labelId, boolean isNetwork)
			throws AppException {
		// Example: label "3", page 2 uses "getChartsList32"; pageSize is not part of this key.
		String key = "getChartsList" + labelId + pageIndex;
		if (isNetwork && isNetworkConnected(false)) {
			ChartListRes res = ApiClient.getApiClient().getChartList(this, APP_ID, pageIndex, pageSize, labelId);
			ArrayList<Chart> list = res == null ? null : res.getCharts();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Chart>) readObject(key);
	}

	@Override
	public ArrayList<Chart> getRecommendChartsList(int pageIndex, int pageSize, String labelId,
			boolean isNetwork) throws AppException {
		// pageSize is part of this key. Example: label "3", page 1, size 10 uses
		// "getRecommendChartsList31_10".
		String key = "getRecommendChartsList" + labelId + pageIndex + "_" + pageSize;
		if (isNetwork && isNetworkConnected(false)) {
			ChartListRes res = ApiClient.getApiClient().getRecommendChartList(this, APP_ID, labelId, pageIndex, pageSize);
			ArrayList<Chart> list = res == null ? null : res.getCharts();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Chart>) readObject(key);
	}

	public ArrayList<Chart> getIndexRecommendChartsList(int pageIndex, int pageSize, String labelId,
			boolean isNetwork) {
		try {
			// On a thrown error the same key is read, so the home page still shows the last cached
			// charts.
			return getRecommendChartsList(pageIndex, pageSize, labelId, isNetwork);
		} catch (AppException e) {
			e.printStackTrace();
			return (ArrayList<Chart>) readObject("getRecommendChartsList" + labelId + pageIndex + "_" + pageSize);
		}
	}

	/**
	 * Shared by the four banner getters: unwraps the list and stores it under the given key.
	 */
	private ArrayList<Banner> getBanners(BannerRes res, String key) {
		ArrayList<Banner> list = res == null ? null : res.getBanners();
		saveObject(list, key);
		return list;
	}

	public ArrayList<Banner> getBannerByIndex(boolean isNetwork) {
		if (isNetwork && isNetworkConnected(false)) {
			return getBanners(ApiClient.getApiClient().getIndexBanner(this, APP_ID), "getBannerByIndex");
		}
		return (ArrayList<Banner>) readObject("getBannerByIndex");
	}

	public ArrayList<Banner> getBannerByAlbum(boolean isNetwork) {
		if (isNetwork && isNetworkConnected(false)) {
			return getBanners(ApiClient.getApiClient().getAlbumBanner(this, APP_ID), "getBannerByAlbum");
		}
		return (ArrayList<Banner>) readObject("getBannerByAlbum");
	}

	public ArrayList<Banner> getBannerByVideo(boolean isNetwork) {
		if (isNetwork && isNetworkConnected(false)) {
			return getBanners(ApiClient.getApiClient().getVideoBanner(this, APP_ID), "getBannerByVideo");
		}
		return (ArrayList<Banner>) readObject("getBannerByVideo");
	}

	public ArrayList<Banner> getBannerBySpecial(boolean isNetwork) {
		if (isNetwork && isNetworkConnected(false)) {
			return getBanners(ApiClient.getApiClient().getSpecialBanner(this, APP_ID), "getBannerBySpecial");
		}
		return (ArrayList<Banner>) readObject("getBannerBySpecial");
	}

	public ArrayList<Album> getAllAlbum(boolean isNetwork, int row, int page) {
		// Keyed by page only, so the row count does not select a different file.
		String key = "getAllAlbum" + page;
		if (isNetwork && isNetworkConnected(false)) {
			AlbumListRes res = ApiClient.getApiClient().getAllAlbum(this, APP_ID, row, page);
			ArrayList<Album> list = res == null ? null : res.getAlbums();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Album>) readObject(key);
	}

	public AlbumListRes getAlbumInfoById(boolean isNetwork, String id) throws AppException {
		String key = "getAlbumInfoById" + id;
		if (isNetwork && isNetworkConnected(false)) {
			AlbumListRes res = ApiClient.getApiClient().getAlbumInfoById(this, APP_ID, id);
			saveObject(res, key);
			return res;
		}
		return (AlbumListRes) readObject(key);
	}

	public ArrayList<Special> getAllSpecials(boolean isNetwork, int row, int page) {
		// A failed fetch is logged and falls back to the cached page instead of throwing.
		String key = "getAllSpecials" + page;
		if (isNetwork && isNetworkConnected(false)) {
			try {
				SpecialRes res = ApiClient.getApiClient().getAllSepcials(this, APP_ID, row, page);
				ArrayList<Special> list = res == null ? null : res.getSpecials();
				saveObject(list, key);
				return list;
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return (ArrayList<Special>) readObject(key);
	}

	public Special getSpecialById(boolean isNetwork, String id) throws AppException {
		String key = "getSpecialById" + id;
		if (isNetwork && isNetworkConnected(false)) {
			SpecialRes res = ApiClient.getApiClient().getSepcialById(this, APP_ID, id);
			// A single Special is cached, not the response or a list.
			Special special = res == null ? null : res.getSpecial();
			saveObject(special, key);
			return special;
		}
		return (Special) readObject(key);
	}

	public ArrayList<ListenerBook> getAllListenerBooks(boolean isNetwork, int row, int page) {
		String key = "getAllListenerBooks" + page;
		if (isNetwork && isNetworkConnected(false)) {
			try {
				ListenerBookRes res = ApiClient.getApiClient().getAllListenerBooks(this, APP_ID, row, page);
				ArrayList<ListenerBook> list = res == null ? null : res.getListenerBooks();
				saveObject(list, key);
				return list;
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return (ArrayList<ListenerBook>) readObject(key);
	}

	public ListenerBookRes getListenerBookById(boolean isNetwork, String id) throws AppException {
		String key = "getListenerBookById" + id;
		if (isNetwork && isNetworkConnected(false)) {
			ListenerBookRes res = ApiClient.getApiClient().getListenerBookById(this, APP_ID, id);
			saveObject(res, key);
			return res;
		}
		return (ListenerBookRes) readObject(key);
	}

	public ArrayList<Special> getRecommendSpecialsAndListenerBooks(boolean isNetwork, int row, int page) {
		String key = "getRecommendSpecialsAndListenerBooks" + page;
		if (isNetwork && isNetworkConnected(false)) {
			try {
				SpecialRes res = ApiClient.getApiClient().getSpecialAndListenerByRecommend(this, APP_ID, row, page);
				ArrayList<Special> list = res == null ? null : res.getSpecials();
				saveObject(list, key);
				return list;
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return (ArrayList<Special>) readObject(key);
	}

	public ArrayList<Video> getAllVideo(boolean isNetwork, int row, int page, int type) {
		// Example: type 2, page 1 uses "getAllVideo2_1".
		String key = "getAllVideo" + type + "_" + page;
		if (isNetwork && isNetworkConnected(false)) {
			VideoRes res = ApiClient.getApiClient().getAllVideo(this, APP_ID, row, page, type);
			ArrayList<Video> list = res == null ? null : res.getVideoList();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Video>) readObject(key);
	}

	public ArrayList<Video> getRecommendVideo(boolean isNetwork, int row, int page, int recommend) {
		// Keyed by page only.
		String key = "getRecommendVideo" + page;
		if (isNetwork && isNetworkConnected(false)) {
			VideoRes res = ApiClient.getApiClient().getRecommendVideo(this, APP_ID, row, page, recommend);
			ArrayList<Video> list = res == null ? null : res.getVideoList();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Video>) readObject(key);
	}

	public ArrayList<Music> getMusicsBySingerId(boolean isNetwork, String id, int row, int page)
			throws AppException {
		// Example: singer "88", page 2 uses "getMusicsBySingerId88_2".
		String key = "getMusicsBySingerId" + id + "_" + page;
		if (isNetwork && isNetworkConnected(false)) {
			MusicListRes res = ApiClient.getApiClient().getMusicBySingerId(this, APP_ID, id, row, page);
			ArrayList<Music> list = res == null ? null : res.getMusics();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Music>) readObject(key);
	}

	public ArrayList<Video> getMVsBySingerId(boolean isNetwork, String id, int row, int page)
			throws AppException {
		String key = "getMVsBySingerId" + id + "_" + page;
		if (isNetwork && isNetworkConnected(false)) {
			VideoRes res = ApiClient.getApiClient().getMVBySingerId(this, APP_ID, id, row, page);
			ArrayList<Video> list = res == null ? null : res.getVideoList();
			saveObject(list, key);
			return list;
		}
		return (ArrayList<Video>) readObject(key);
	}

	public MusicListRes getSingerRecommend(boolean isNetwork) throws AppException {
		String key = "getSingerRecommend";
		if (isNetwork && isNetworkConnected(false)) {
			MusicListRes res = ApiClient.getApiClient().getSingerRecommend(this, APP_ID);
			saveObject(res, key);
			return res;
		}
		return (MusicListRes) readObject(key);
	}

	/**
	 * 6元振铃包里的歌曲
	 */
	public ArrayList<Music> getMusicListReleaseBy6Yuan() throws AppException {
		// Requests with the fixed argument "1"; not cached.
		MusicListRes res = ApiClient.getApiClient().getMusicListReleaseBy6Yuan(this, APP_ID, "1");
		return res == null ? null : res.getMusics();
	}

	// ---------------------------------------------------------------- 歌词和图片（移动音乐搜索）

	private ArrayList<Music> searchMobileMusics(String songName, int pageIndex, int pageSize) {
		// An empty list rather than null is returned for an empty name or an empty answer, so the
		// matching helpers below always get a list.
		if (StringUtils.isEmpty(songName)) {
			return new ArrayList<Music>();
		}
		MusicListRsp rsp = new ServerImpl().getMussicByName(this, songName, pageIndex, pageSize);
		if (rsp == null || rsp.getMusics() == null) {
			return new ArrayList<Music>();
		}
		// Converts the SDK music records into this app's Music objects.
		return Datatranslat.translatMusicInfoList2MusicArrayList(rsp.getMusics());
	}

	@Override
	public ArrayList<Music> getLrcBySongName(String songName, String singerName, int pageIndex, int pageSize) {
		// Searches by song name only; the singer name is passed to Datatranslat to pick matching
		// entries.
		return Datatranslat.matchingLrc(songName, singerName, searchMobileMusics(songName, pageIndex, pageSize));
	}

	@Override
	public Music getPicBySongName(String songName, String singerName, int pageIndex, int pageSize) {
		return Datatranslat.matchingPic(songName, singerName, searchMobileMusics(songName, pageIndex, pageSize));
	}

	@Override
	public ArrayList<Music> getLrcByMusic(Music music, String songName, String singerName, int pageIndex,
			int pageSize) {
		// Same search; the given music is passed to the matching step along with the names.
		return Datatranslat.matchingLrc(music, songName, singerName,
				searchMobileMusics(songName, pageIndex, pageSize));
	}
}
