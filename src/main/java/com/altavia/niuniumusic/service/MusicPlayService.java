/*
 * Runs music playback as a foreground Android service: it owns a MusicPlay player and drives it
 * from broadcast actions, many of which come from the buttons on its own custom notification (id
 * 7). Download progress and completion arrive through a DownloadManager callback and are relayed
 * both to a Handler, which redraws a separate download notification (id 6), and to EventBus. A
 * CountDownTimer sleep timer reports formatted remaining time to a listener and shuts the app down
 * when it ends. onCreate registers three receivers and EventBus, and onDestroy unregisters them.
 * onStartCommand builds the foreground notification before the base implementation calls onStart,
 * which installs the download callback.
 */
package com.altavia.niuniumusic.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.TestLockActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.download.DownLoadCallback;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.player.MusicPlay;
import com.altavia.niuniumusic.receiver.ExamineHeadsetBroadcastReceiver;
import com.altavia.niuniumusic.thread.UploadStory;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.RingManage;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 这个服务里面是播放的逻辑处理
 * 
 */
public class MusicPlayService extends Service {
	private InnerReceiver innerReceiver; // 内部资源变量定义
	private MyBroadcastReceiver myBroadcastReceiver;
	private ExamineHeadsetBroadcastReceiver headsetReceiver;
	private HashMap<Music, Music> musics;
	private MusicApplication app;
	private Notification notification;// 创建一个notification
	private NotificationManager manager;
	private Notification downloadNoti;
	private DownloadManager downloadManager; 
	private RemoteViews notifyViews;
	private UploadStory uploadStory;
	private MusicPlay play;
	/**
	 * PAUSE only acts on its first arrival after a RESATRT; statebyPaused keeps the result of
	 * pausePlayer so RESATRT resumes only when that pause really stopped playback.
	 */
	private boolean isFirstRecivePause = true, statebyPaused = true;
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;//一些权限的东西
	/**
	 * Launched on screen events to show the lock screen; FLAG_ACTIVITY_NEW_TASK is needed because
	 * a service has no task to start an activity into.
	 */
	private Intent zdLockIntent = null;
	private boolean isMatching;
	
	/**
	 * Created during service construction on the main thread, so messages are handled there. Codes
	 * 2001/2003 carry progress for download types "1"/"2", and 2002/2004 carry their completion.
	 * The null checks matter because downloadNoti is built only inside onLoading, so a completion
	 * with no prior progress is dropped.
	 */
	private Handler handler = new Handler() {
			@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2001:
						if (downloadNoti != null) {
							downloadNoti.contentView.setTextViewText(
									R.id.content_view_text1, msg.getData()
											.getString("name"));
							downloadNoti.contentView.setTextViewText(
									R.id.content_view_text2, "正在下载"+
										getTotalSizeOfFilesInDir(msg.getData().getLong("currentSize")) +  "/"
										+getTotalSizeOfFilesInDir(msg.getData().getLong("totalSize")) 
										+ msg.getData().getString("precent"));
							// Reposting the same mutated Notification under id 6 replaces the
							// shown download entry instead of adding a new one.
							manager.notify(6, downloadNoti);
						}
						break;
					case 2002:
						if (downloadNoti != null) {
							downloadNoti.contentView.setTextViewText(
									R.id.content_view_text2, "下载完成");
							manager.notify(6, downloadNoti);
						}
						break;
						
					case 2003:
						if (downloadNoti != null) {
							downloadNoti.contentView.setTextViewText(
									R.id.content_view_text1, msg.getData()
											.getString("name"));
							downloadNoti.contentView.setTextViewText(
									R.id.content_view_text2, "正在下载"+
										getTotalSizeOfFilesInDir(msg.getData().getLong("currentSize")) +  "/"
										+getTotalSizeOfFilesInDir(msg.getData().getLong("totalSize")) 
										+ msg.getData().getString("precent"));
							manager.notify(6, downloadNoti);
						}
						break;
					case 2004:
						if (downloadNoti != null) {
							downloadNoti.contentView.setTextViewText(
									R.id.content_view_text2, "下载完成");
							manager.notify(6, downloadNoti);
						}
						break;
					}
				}
		};

	/**
	 * Scales a byte count by powers of 1024 and formats it to two decimals, e.g. 500 gives
	 * "500.00字节", 1536 gives "1.50K", 5242880 gives "5.00M".
	 */
	private String getTotalSizeOfFilesInDir(long size) {
		DecimalFormat df = new DecimalFormat("0.00"); // 格式化小数
		String fileSize = null; // 返回的值
		if (size < 1024) {
			fileSize = df.format(size) + "字节";
		} else if (((double) size) / 1024 < 1024) {
			fileSize = df.format(((double) size) / 1024) + "K";
		} else if (((double) size) / 1024 / 1024 < 1024) {
			fileSize = df.format(((double) size) / 1024 / 1024) + "M";
		} else {
			fileSize = df.format(((double) size) / 1024 / 1024 / 1024) + "G";
		}
		return fileSize;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// manager and notification must exist before the base implementation runs, because it
		// calls onStart, and the download callbacks rely on manager; the return value is whatever
		// the base Service gives.
		initNotification();
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * Shows the mode toast first, then tells listeners the new mode through the "playMode" extra.
	 */
	private void changModeBroadcast(int currPlayMode) {
		Intent broast = new Intent("ACTION_PLAY_RESPONSE_MODE_STATE");
		broast.putExtra("playMode", currPlayMode);
		selectPlayMode(this, currPlayMode);
		sendBroadcast(broast);
	}
 
	/**
	 * Modes 1 to 4 each get a toast; any other value shows nothing.
	 */
	private void selectPlayMode(Context mContext,int currPlayMode) {
		switch (currPlayMode) {
		case 1:
			CustomToast.showToast(mContext, "列表循环", 2000);
			break;
		case 2:
			CustomToast.showToast(mContext, "随机播放", 2000);
			break;
		case 3:
			CustomToast.showToast(mContext, "单曲循环", 2000);
			break;
		case 4:
			CustomToast.showToast(mContext, "顺序播放", 2000);
			break;
		}
		
	}
	/**
	 * 发送广播到activity中改变其中的状态
	 */
	private void sendBroadcast2ActivityChangeState() {
		// MyBroadcastReceiver in this service also listens for this action, so the same broadcast
		// refreshes both the activity and the notification play button.
		Intent broast = new Intent("com.altavia.action.RESPONSE_STATE");
		broast.putExtra("music_info", app.getCurrentMusic());
		// playState is 1 while playing and 2 otherwise; updataBtnState reads the same codes.
		int state = 1;
		if (play.isPlaying()) {
			state = 1;
		} else {
			state = 2;
		}
		broast.putExtra("currentPosition", play.getCurrentPosition());
		broast.putExtra("currentPercent",play.getBufferingPercent());
		broast.putExtra("currentDuration",play.getDuration());
		broast.putExtra("playState", state);
		sendBroadcast(broast);
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every one hands back this same service instance so
		// clients can call startTiming and similar methods directly.
		return new ServiceBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MusicApplication) this.getApplication();
		zdLockIntent = new Intent(MusicPlayService.this, TestLockActivity.class);
		zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		play = new MusicPlay(MusicPlayService.this, app);
		// The player starts with the mode stored in the application object.
		play.setPlayMode(app.getPlayMode());
		// 动态注册自定义播放广播接收器
		innerReceiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altavia.action.EXIT");
		filter.addAction("com.altavia.action.NEXT");
		filter.addAction("com.altavia.action.PAUSE");
		filter.addAction("com.altavia.action.NORMAL_PAUSE");
		filter.addAction("com.altavia.action.RESATRT");
		filter.addAction("com.altavia.action.STOP");
		filter.addAction("com.altavia.action.INIT");
		filter.addAction("com.altavia.action.PLAY");
		filter.addAction("com.altavia.action.CHANGE_PALY_STATE");
		filter.addAction("com.altavia.action.PLAY_MODE_CHANGED");
		filter.addAction("com.altavia.action.PREVIOUS");
		filter.addAction("com.altavia.action.SEEK_TO");
		filter.addAction("com.altavia.action.ACTIVITY_STARTED");
		filter.addAction("com.altavia.action.ACTIVITY_STOPED");
		filter.addAction("com.altavia.action.UPDATE_PLAYLIST");
		// Screen on/off broadcasts can only be received by a receiver registered at runtime, which
		// is why they share this dynamic filter.
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(innerReceiver, filter);
		// This is the no-argument private overload defined below, which registers
		// MyBroadcastReceiver.
		registerReceiver();
		registerHeadsetPlugReceiver();
		EventBus.getDefault().register(this);
		uploadStory = new UploadStory(this, app);
		
	}

	@Override
	public void onDestroy() {
		DebugLog.systemOutPring("service onDestroy");
		// mc is null when no sleep timer was ever started.
		if (mc != null) {
			mc.cancel();
			app.setTiming(false);
		}
		// Playback is stopped and looping disabled before exit so nothing keeps playing while
		// receivers and the app are torn down.
		play.pause();
		play.setLoop(false);
		play.exit();
		stopForeground(true);
		unregisterReceiver(innerReceiver);
		// All three receivers were registered in onCreate; unregistering one that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(myBroadcastReceiver);
		unregisterReceiver(headsetReceiver);
		app.finishApp();
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		DebugLog.systemOutPring("service onStart");
		Music music = app.getCurrentMusic();
		if (music != null) {

			showCustomView(music);
		}
		// Runs on every start, fetching the manager again and installing a fresh callback.
		initDownload();
	}

	/**
	 * 初始化下载进度显示
	 */
	private void initDownload() {
		downloadManager = DownloadManager.getDownloadManager(this);
		downloadManager
				.setDownLoadCallback(new com.altavia.niuniumusic.download.DownLoadCallback() {

					@Override
					public void onLoading(String url, String name,
							long totalSize, long currentSize, long speed,
							String type) {
						notificationInit();
						// Computed in long arithmetic before the cast, e.g. 512 of 2048 bytes
						// gives 100*512/2048 = 25; a totalSize of 0 makes this division throw
						// ArithmeticException.
						int downloadPercent = (int) (100 * currentSize / totalSize);
						// Type "1" maps to code 2001 and type "2" to 2003; any other type posts
						// nothing.
						if (type.equals("1")) {
							Message msg = new Message();
							msg.what = 2001;
							Bundle bundle = new Bundle();
							bundle.putString("precent", String
									.valueOf(downloadPercent) + "%");
							bundle.putString("name", name);
							bundle.putString("url", url);
							bundle.putLong("totalSize", totalSize);
							bundle.putLong("currentSize", currentSize);
							msg.setData(bundle);
							handler.sendMessage(msg);
							// The same Message goes to the Handler and to EventBus; this service's
							// onEventMainThread also receives it but acts only on code 2020.
							EventBus.getDefault().post(msg);
						} else if (type.equals("2")) {
							Message msg = new Message();
							msg.what = 2003;
							Bundle bundle = new Bundle();
							bundle.putString("precent", String
									.valueOf(downloadPercent) + "%");
							bundle.putString("name", name);
							bundle.putString("url", url);
							bundle.putLong("totalSize", totalSize);
							bundle.putLong("currentSize", currentSize);
							msg.setData(bundle);
							handler.sendMessage(msg);
							EventBus.getDefault().post(msg);
						}
					}

					@Override
					public void onSuccess(String url, String type) {
						DebugLog.systemOutPring("------onSuccess-------url=");
						// For type "1" the pending download row is marked state "2", given its
						// local path, moved to history and added to the media store; if no row
						// matches the url, no completion message is sent.
						if (type.equals("1")) {
							Music downloadInfo = DatabaseManage.getInstance(app)
									.queryDownloadInfo(url);
							if (downloadInfo != null) {
								downloadInfo.setDownloadState("2");// 下载完成
								// Local path is the download directory plus the derived file name;
								// the same expression is repeated for the media store call.
								downloadInfo.setMusicPath(DownloadManager.initDownloadPath()
										+ DownloadManager.getLocalMusicFileName(downloadInfo));
								DatabaseManage.getInstance(app)
										.insertHistoryAndDelDownloadInfo(
												downloadInfo, url);
								RingManage.addMyMediaStore(app, DownloadManager.initDownloadPath()
									+ DownloadManager.getLocalMusicFileName(downloadInfo)
								);
								
								Message msg = new Message();
								msg.what = 2002;
								handler.sendMessage(msg);
								EventBus.getDefault().post(msg);
							}
						} else    if (type.equals("2")) {
							// Type "2" only marks the record complete by url before signalling
							// 2004.
							DatabaseManage.getInstance(app)
									.completeDownlodVideo(
											url);
							Message msg = new Message();
							msg.what =2004;
							handler.sendMessage(msg);
							EventBus.getDefault().post(msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onAdd(String url, Boolean isInterrupt) {
						super.onAdd(url, isInterrupt);
					}

					@Override
					public void onFailure(String url, String strMsg) {
						super.onFailure(url, strMsg);
					}

					@Override
					public void onFinish(String url) {
						super.onFinish(url);
					}

					@Override
					public void onStop() {
						super.onStop();
					}

				});
	}

	 
	private void initNotification() {
		// manager is first assigned here; the Handler, notificationInit and both notification
		// update methods depend on this having run.
		manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		   Music music = app.getCurrentMusic();
		// The foreground notification uses id 7, which updataNotificationTvText and updataBtnState
		// reuse to replace it in place.
		notification = getNotify(music);
	    //设置前台为通知，可保证服务正在运行，尽可能不被后台销毁
		
		startForeground(7, notification);
	}

	/**
	 * 注册自定义广播接收器，作用，改变activity中的状态
	 */
	private void registerReceiver() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// RESPONSE_STATE is the action this service itself sends in
		// sendBroadcast2ActivityChangeState.
		filter.addAction("com.altavia.action.RESPONSE_STATE");
		filter.addAction("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED");
		registerReceiver(myBroadcastReceiver, filter);
	}

	protected void showCustomView(Music music) {
	}

	/**
	 * 初始化下载通知
	 */
	private void notificationInit() {
		// Built once and reused for every download; later progress only rewrites its text views.
		if (downloadNoti == null) {
			Intent show = new Intent(Intent.ACTION_MAIN);
			show.addCategory(Intent.CATEGORY_LAUNCHER);
			show.setComponent(new ComponentName(getPackageName(),
					"com.altavia.niuniumusic.activity.NNSMainShowActivity"));
			show.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// The "type" extra of 1 is passed to the launched activity.
			show.putExtra("type", 1);
			PendingIntent show_intent = PendingIntent.getActivity(this, 0, show,
					PendingIntent.FLAG_UPDATE_CURRENT);
			downloadNoti = new Notification();
			// Auto-cancel removes the download entry when the user taps it.
			downloadNoti.flags |= Notification.FLAG_AUTO_CANCEL;
			downloadNoti.icon = R.drawable.ic_launcher;
			downloadNoti.tickerText = "开始下载";
			downloadNoti.contentView = new RemoteViews(getPackageName(),
					R.layout.notification_match_music_pl);
			downloadNoti.contentIntent = show_intent;
			manager.notify(6, downloadNoti);
		}
	}

	
	/**
	 * 接受自定义广播发来的信息
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.altavia.action.CHANGE_PALY_STATE".equals(action)) {
				DebugLog.systemOutPring("切换播放状态");
				play.changePlayState();
			} else if ("com.altavia.action.PLAY".equals(action)) {
				play.play(false);
			} else if ("com.altavia.action.PAUSE".equals(action)) {
				// Example: PAUSE, PAUSE, RESATRT pauses once, ignores the second PAUSE, then
				// resets the flag and restarts only if the first pausePlayer returned true.
				if (isFirstRecivePause) {
					isFirstRecivePause = false;
					statebyPaused = play.pausePlayer();
				}

			} else if ("com.altavia.action.RESATRT".equals(action)) {
				isFirstRecivePause = true;
				if (statebyPaused) {
					play.restartPlayer();
				}
			} else if ("com.altavia.action.NORMAL_PAUSE".equals(action)) {
				// Unlike PAUSE this always pauses and records the result, and it leaves
				// isFirstRecivePause unchanged.
				statebyPaused = play.pausePlayer();
			} else if ("com.altavia.action.STOP".equals(action)) {
				play.pause();
			} else if ("com.altavia.action.INIT".equals(action)) {
				play.init();
			} else if ("com.altavia.action.PREVIOUS".equals(action)) {
				play.previous();
			} else if ("com.altavia.action.NEXT".equals(action)) {
				play.next(false);
			} else if ("com.altavia.action.PLAY_MODE_CHANGED".equals(action)) {
				int currPlayMode = play.changePlayMode();
				changModeBroadcast(currPlayMode);
			} else if ("com.altavia.action.EXIT".equals(action)) {
				DebugLog.systemOutPring("收到广播退出");
				// Exit goes ahead only when the download manager exists and reports no active
				// download handlers; otherwise, including before onStart has created the manager,
				// a toast is shown instead.
				if(downloadManager!=null&&downloadManager.getDownloadinghandlerCount()<1){
					play.player.pause();
					app.finishApp();
					MusicPlayService.this.stopSelf();
					MusicPlayService.this.stopSelf();
				}else{
					CustomToast.showToast(app, "有下载", 3000);
				}
				
			} else if ("com.altavia.action.SEEK_TO".equals(action)) {
				int currentPosition = intent.getIntExtra("currentPosition", 0);
				// Position defaults to 0 when the extra is missing.
				play.seekTo(currentPosition);
			} else if ("com.altavia.action.ACTIVITY_STARTED".equals(action)) {
				sendBroadcast2ActivityChangeState();
				// The activity gets the current state immediately, then the player is told to keep
				// pushing updates until ACTIVITY_STOPED.
				play.setNeedUpdate(true);
			} else if ("com.altavia.action.ACTIVITY_STOPED".equals(action)) {
				play.setNeedUpdate(false);
			} else if ("com.altavia.action.UPDATE_PLAYLIST".equals(action)) {
				play.pause();
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)
					&&app.isLockScreen()&&app.getMusicConut()>0){
				// 亮屏时不再启动锁屏界面
			}else if (action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_SCREEN_ON)) {
				 
				// The screen-on case with lock screen enabled and music present is caught by the
				// empty branch above, so this launch happens only on ACTION_SCREEN_OFF.
				if(app.isLockScreen()&&app.getMusicConut()>0){
					
					startActivity(zdLockIntent);
				}
				 
		     }
		 
			 
		}

	}
 
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.systemOutPring("进入广播了!!!!!!!!!!");
			if ("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED".equals(intent.getAction())) {
				DebugLog.systemOutPring("通知栏--------->音乐信息更新");
				Music m = app.getCurrentMusic();
				// The whole notification is rebuilt so the new title, artist and album picture are
				// shown.
				updataNotificationTvText(m);
			} else if ("com.altavia.action.RESPONSE_STATE".equals(intent.getAction())) {
				DebugLog.systemOutPring("通知栏--------->更新播放按钮");
				updataBtnState(intent);
			}
		}
	}

	/**
	 * Draws the text with its baseline at (100, 60) on a 240x80 ARGB_4444 bitmap in the given
	 * colour and size.
	 */
	private Bitmap buildUpdate(String msg, Context context, int color,
			float textSize) {
		Bitmap myBitmap = Bitmap.createBitmap(240, 80, Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(255);
		paint.setSubpixelText(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		paint.setTextSize(textSize);
		myCanvas.drawText(msg, 100, 60, paint);
		return myBitmap;
	}

	private Notification getNotify(Music music) {

		// A new RemoteViews is stored in notifyViews on each call, so updataBtnState always edits
		// the layout of the most recent notification.
		notifyViews = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		String musicName = "";
		String musicArtir = "";
		if (music != null) {
			musicName = music.getName();
			musicArtir = music.getArtist();
		} else {
			// Placeholder title and artist are used when no music is current.
			musicName = "妞妞show";
			musicArtir = "只做好音乐";
		}

		notifyViews.setTextViewText(R.id.notification_music_name,
				musicName);
		notifyViews.setTextViewText(R.id.notification_music_artist,
				musicArtir);
		Bitmap bitmap = app.getAlbumPic();

		if (bitmap != null) {
			notifyViews.setImageViewBitmap(R.id.songer_pic, bitmap);
			// The mini logo is made visible whether or not an album picture exists.
			notifyViews.setViewVisibility(
					R.id.Notification_Music_service_Iv_Album_mini_logo, View.VISIBLE);
		} else {
			notifyViews.setImageViewResource(R.id.songer_pic,
					R.drawable.nocation_default);
			notifyViews.setViewVisibility(
					R.id.Notification_Music_service_Iv_Album_mini_logo, View.VISIBLE);
		}
		// 点击关闭后发出广播通知服务结束整个程序
		notifyViews.setOnClickPendingIntent(R.id.exit_music, PendingIntent
				.getBroadcast(this, 0, new Intent("com.altavia.action.EXIT"),
						PendingIntent.FLAG_UPDATE_CURRENT));

		// 下一首
		notifyViews.setOnClickPendingIntent(R.id.next_music, PendingIntent
				.getBroadcast(this, 0, new Intent("com.altavia.action.NEXT"),
						PendingIntent.FLAG_UPDATE_CURRENT));
		// 上一首
		notifyViews.setOnClickPendingIntent(R.id.previous_music, PendingIntent
				.getBroadcast(this, 0, new Intent("com.altavia.action.PREVIOUS"),
						PendingIntent.FLAG_UPDATE_CURRENT));
		// 播放和暂停
		notifyViews
				.setOnClickPendingIntent(
						R.id.play_pause_music,
						PendingIntent
								.getBroadcast(this, 0, new Intent(
										"com.altavia.action.CHANGE_PALY_STATE"),
										PendingIntent.FLAG_UPDATE_CURRENT));

		// 创建一个启动 Activity 的 Intent
				Intent show = new Intent(Intent.ACTION_MAIN);
				show.addCategory(Intent.CATEGORY_LAUNCHER);
				show.setComponent(new ComponentName(getPackageName(),
						"com.altavia.niuniumusic.activity.NNSMainShowActivity"));
				show.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// All these PendingIntents use request code 0 but differ by action or component, so they
		// stay distinct. Extras do not count when matching, so this one and the download
		// notification's intent resolve to the same PendingIntent, and FLAG_UPDATE_CURRENT applies
		// the extras of whichever call ran last.
		PendingIntent show_intent = PendingIntent.getActivity(this, 0, show,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		// setOngoing keeps the notification from being swiped away while the service is in the
		// foreground; the ticker reads "artist - name".
		builder.setContent(notifyViews).setSmallIcon(R.drawable.ic_launcher)
				.setOngoing(true).setContentIntent(show_intent)
				.setTicker(musicArtir + " - " + musicName);
		Notification notify = builder.build();

		return notify;
	}

	/**
	 * 更新通知栏
	 * 
	 * @param music
	 */
	private void updataNotificationTvText(Music music) {
		// A rebuilt notification starts with whatever play/pause icon the layout defines, until
		// the next RESPONSE_STATE updates it.
		notification = getNotify(music);
		manager.notify(7, notification);
	}

	/**
	 * 更新通知栏的按钮
	 * 
	 * @param intent
	 */
	private void updataBtnState(Intent intent) {
		// Only states 1 and 2 change the icon; a missing extra defaults to 3 and just reposts.
		// Requires notifyViews and manager from initNotification.
		int state = intent.getIntExtra("playState", 3);
		switch (state) {
		case 1:
			notifyViews.setImageViewResource(R.id.play_pause_music,
					R.drawable.notification_music_play_ing);
			break;
		case 2:
			notifyViews.setImageViewResource(R.id.play_pause_music,
					R.drawable.notification_music_play);
			break;
		}
		manager.notify(7, notification);
	}
	/**
	 * Lets bound clients get the running service instance for direct calls.
	 */
	public class ServiceBinder extends Binder {
		public MusicPlayService getService() {
			return MusicPlayService.this;
		}
	}
	/**
	 * Seconds in an hour, used as the hour divisor in onTick despite its name.
	 */
	private static final int MINUTES = 3600;
	private onTimingTvListener onTimingTvListener;
	/**
	 * Read by onTick; the startTiming parameter of the same name shadows it and does not assign
	 * it, so it stays 0 in the code shown.
	 */
	private static int time;
	private boolean isTiming;
	private MyCount mc;
	/**
	 * Scratch values for onTick: total seconds, remainders and hour/minute quotients.
	 */
	private long first = 0;
	private long twice = 0;
	private long third = 0;
	private long mtmp = 0;
	private long mtmp2 = 0;
	
	/**
	 * Receives each formatted countdown string; it must be set before the timer ticks.
	 */
	public interface onTimingTvListener {
		public void onTextView(String text);
	}

	public void setonTimingTvListener(onTimingTvListener onTimingTvListener) {
		this.onTimingTvListener = onTimingTvListener;
	}
	
	// 注册拔出耳机广播接收者
		private void registerHeadsetPlugReceiver() {
			headsetReceiver = new ExamineHeadsetBroadcastReceiver();
			IntentFilter filter = new IntentFilter(
					Intent.ACTION_HEADSET_PLUG);
			registerReceiver(headsetReceiver, filter);
		}
		
		class MyCount extends CountDownTimer { // 定时器
			public MyCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				// When time runs out the timer flags are cleared, the app is finished and the
				// service stops itself.
				CustomToast.showToast(getApplication(), "倒计时结束!再见!",5000);
				isTiming = false;
				app.setTiming(false);
				app.finishApp();
				MusicPlayService.this.stopSelf();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// With time at 0 the first branch never matches. Example: 125 s gives twice 5,
				// mtmp 2, "00:02:05"; 3725 s gives twice 125, mtmp 1, third 5, mtmp2 2,
				// "01:02:05"; 7200 s gives "02:00:00".
				first = millisUntilFinished / 1000;
				if (first < time) {
					settext("00:00:" + (first < 10 ? "0" + first : first));
				} else if (first < MINUTES) {
					twice = first % 60;
					mtmp = first / 60;
					if (twice == 0) {
						settext("00:"
								+ (mtmp < 10 ? "0" + mtmp : mtmp)
								+ "" + ":00");
					} else {
						settext("00:"
								+ (mtmp < 10 ? "0" + mtmp : mtmp)
								+ ":"
								+ (twice < 10 ? "0" + twice : twice));
					}
				} else {
					twice = (first % MINUTES);
					mtmp = first / MINUTES;
					if (twice == 0) {
						settext("0" + (long)(first / MINUTES)
								+ ":00:00");
					} else if (twice < time) {
						settext(""
								+ (mtmp < 10 ? "0" + mtmp : mtmp)
								+ ":00:"
								+ (twice < 10 ? "0" + twice : twice));
					} else {
						third = twice % 60;
						mtmp2 = twice / 60;
						if (third == 0) {
							settext(""
									+ (mtmp < 10 ? "0" + mtmp : mtmp)
									+ ":"
									+ (mtmp2 < 10 ? "0" + mtmp2 : mtmp2)
									+ ":00");
						} else {
							settext(""
									+ (mtmp < 10 ? "0" + mtmp : mtmp)
									+ ":"
									+ (mtmp2 < 10 ? "0" + mtmp2 : mtmp2)
									+ ":" + (third < 10 ? "0" + third : third));
						}
					}

				}

			}

		};
		
		/**
		 * Minutes become milliseconds in int arithmetic, e.g. 30 gives 1800000 ms with one tick
		 * per second; values above about 35791 minutes overflow. Any running timer is cancelled
		 * first so only one counts down.
		 */
		public void startTiming(int time) {
			app.setTiming(true);
			isTiming = true;
			if (mc != null) {
				mc.cancel();
			}
			mc = new MyCount(time * 60 * 1000, 1000);
			mc.start();
		}

		public void cancelTiming() {
			app.setTiming(false);
			isTiming = false;
			// mc is non-null only after startTiming has been called at least once.
			mc.cancel();
		}
		public void settext(String text) {
			// The listener must be set through setonTimingTvListener before any tick.
			onTimingTvListener.onTextView(text);
		}

		public boolean isTiming() {
			return isTiming;
		}
		/**
		 * 处理上传音乐记录事件
		 * @param event
		 */
		public void onEventMainThread(Message event) {
			if (event instanceof Message) {
				switch (event.what) {
				case 2020:
					uploadMusicStory();
					break;				
				}
			}
		}
		
		private void uploadMusicStory(){
			// A new UploadStory replaces the old one only when the old one is not running, so at
			// most one upload runs at a time.
			if(!uploadStory.isRun()){
				uploadStory = new UploadStory(this, app);
				uploadStory.start();
			}
		}
}
