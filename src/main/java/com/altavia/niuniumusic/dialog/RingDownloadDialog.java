package com.altavia.niuniumusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.FileHelper;
import com.altavia.niuniumusic.utils.RingManage;
import com.altavia.niuniumusic.utils.SelectorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 铃声下载对话框
 * 
 */
public class RingDownloadDialog extends Dialog {
	private Context mContext;
	private MusicApplication app;
	private String ringdownloadUrl;
	/**
	 * Written by the dismiss listener and read by the worker thread and the poller, which is why
	 * it is volatile. It is never reset to false, so a dismissed instance cannot download again.
	 */
	private volatile boolean isDismiss;
	private String dirPahe;
	private int type;

	/**
	 * Used only to queue updateThread on the thread that built the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Lets the worker thread show toasts: what 0 displays the Bundle's "Name" string.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				CustomToast.showToast(mContext, msg.getData().getString("Name"), 3000);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 
	 * @param mContext
	 * @param ringName
	 * @param ringdownloadUrl
	 *            铃声地址
	 * @param type
	 *            0来电,1通知提示,2闹钟,3多媒体库,4短信系统默认
	 */
	public RingDownloadDialog(MusicApplication app, final Context mContext, String ringdownloadUrl,
			final String ringName, final Music music, int type) {
		super(mContext, R.style.MyDialog);
		this.app = app;
		this.mContext = mContext;
		this.ringdownloadUrl = ringdownloadUrl;
		// The target folder is created while the dialog is being built, before any download
		// starts.
		dirPahe = initPath();
		this.type = type;
		// Sets the content view and the progress listener, so it must run before the dialog is
		// shown.
		setUpdataProgress(app);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isDismiss = true;
			}
		});
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (RingDownloadDialog.this.ringdownloadUrl != null
						&& RingDownloadDialog.this.ringdownloadUrl.startsWith("http://")) {
					// If either network check fails, no download starts and the dialog stays until
					// the user cancels.
					if (RingDownloadDialog.this.app.isUserNet(true)
							&& RingDownloadDialog.this.app.isNetworkConnected(true))
						downloadRing(RingDownloadDialog.this.app, RingDownloadDialog.this.ringdownloadUrl, ringName, music);
				} else if (RingDownloadDialog.this.ringdownloadUrl != null) {
					CustomToast.showToast(mContext, "下载地址-2" + RingDownloadDialog.this.ringdownloadUrl,
							2000);
					dismiss();
				}
			}
		});
	}

	private String initPath() {
		// The path is the external storage root, a separator, the app's ring folder and a trailing
		// separator, so file names can be appended directly.
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separatorChar
				+ Config.FilePath.MY_APP_RING_DIR + File.separatorChar;
		createDir(filePath);
		return filePath;
	}

	private void createDir(String musicDir) {
		if (!StringUtils.isEmpty(musicDir)) {
			File musicFileDir = new File(musicDir);
			if (!musicFileDir.exists()) {
				musicFileDir.mkdirs();
			}
		}
	}

	/**
	 * 初始化下载进度条界面
	 */
	private void setUpdataProgress(final Context context) {
		setContentView(R.layout.dialog_ring_download_progress);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.updata_download_progress);
		final TextView progressTv = (TextView) findViewById(R.id.updata_download_tv);
		Button goneBtn = (Button) findViewById(R.id.updata_goneButton);
		goneBtn.setBackgroundDrawable(SelectorUtil.newSelector(app.getSkinColor()[1], app.getSkinColor()[0], 0, 0));
		findViewById(R.id.dialog_ring_download_title).setBackgroundColor(app.getSkinColor()[1]);
		goneBtn.setText("取消");
		goneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setDownloadRingProgressListener(new MusicProgressListener() {
			@Override
			public void onProgress(long max, long size) {
				// A Content-Length of -1 (unknown) or 0 is skipped, so the bar does not move when
				// the server sends no size.
				if (max <= 0) return;
				progressBar.setMax((int) max);
				progressBar.setProgress((int) size);
				// Worked example: size 512 and max 2048 give 0.25 * 100, so the text shows "25%".
				// The int cast drops any fraction.
				progressTv.setText(((int) (size * 1.0d / max * 100)) + "%");
			}
		});
	}

	/**
	 * length holds the entity's Content-Length and progress holds the bytes written so far. Both
	 * are written on the worker thread and read by updateThread.
	 */
	private long length;
	private long progress;

	/**
	 * 开始下载文件
	 * 
	 * @param context
	 * @param url
	 * @param ringName
	 * @param music
	 */
	protected void downloadRing(final Context context, final String url,
			final String ringName, final Music music) {
		final File file = new File(dirPahe, ringName);
		// Names that resolve outside the ring folder, such as "../x.mp3", close the dialog with no
		// message and no download.
		if (!isInRingDir(file)) {
			dismiss();
			return;
		}
		String path = file.getAbsolutePath();
		// The path is stored on the song before the download starts, so the database record made
		// on success points at the target file.
		music.setMusicPath(path);
		music.setSongListenDir(path);
		// An existing file skips the network step: a toast, then the same apply step as a finished
		// download, then dismiss, all on the calling thread.
		if (file.exists()) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("Name", file.getName() + "铃声已存在本地音乐,不用下载!");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			donwloadSuccessSet(context, file, music);
			dismiss();
		} else {
			new Thread() {
				public void run() {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response;
					InputStream is = null;
					FileOutputStream fileOutputStream = null;
					try {
						response = client.execute(get);
						HttpEntity entity = response.getEntity();
						length = entity.getContentLength();
						is = entity.getContent();
						if (is == null) {
							throw new RuntimeException("isStream is null");
						}
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						// Polling starts before the first read, so the bar shows its first state
						// while the stream opens.
						if (handler != null) {
							handler.post(updateThread);
						}
						// The loop ends at end of stream (read returns -1) or as soon as the
						// dialog is dismissed. A read of 0 also ends it.
						while (!isDismiss && (ch = is.read(buf)) > 0) {
							fileOutputStream.write(buf, 0, ch);
							progress += ch;
						}
						handler.removeCallbacks(updateThread);
						is.close();
						fileOutputStream.close();
						// The apply step runs on this worker thread, which is why its toasts go
						// through handler2.
						if (!isDismiss) {
							donwloadSuccessSet(context, file, music);
						} else {
							DebugLog.systemOutPring("取消了删除");
							FileUtils.deleteFile(file);
						}
						dismiss();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// After a protocol or I/O failure the partial file is removed so a later
						// attempt does not take it for a finished ringtone.
						file.delete();
						dismiss();
					} catch (IOException e) {
						e.printStackTrace();
						file.delete();
						dismiss();
					} finally {
						// Runs on every exit path. The second removeCallbacks and the quiet closes
						// cover failures that skip the explicit cleanup above.
						handler.removeCallbacks(updateThread);
						FileHelper.closeQuietly(is);
						FileHelper.closeQuietly(fileOutputStream);
						client.getConnectionManager().shutdown();
					}
				}
			}.start();
		}
	}

	private boolean isInRingDir(File file) {
		try {
			// The trailing separator stops a sibling folder with the same prefix from passing:
			// with a ring folder ".../ring", the path ".../ringtones/a.mp3" does not start with
			// ".../ring/". Canonical paths resolve ".." and symbolic links, and an IOException
			// counts as outside.
			String base = new File(dirPahe).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * First marks the song with download state "2" and writes it through
	 * insertHistoryAndDelDownloadInfo. Types 0, 1, 2 and 4 then try setVoice with that same number
	 * and, when it returns false, fall back to a type-specific setter. A toast follows either way.
	 * Type 3 only adds the file to the media store, with no toast, and any other type stops after
	 * the database write.
	 */
	private void donwloadSuccessSet(Context context, File file, Music music) {
		Message msg = new Message();
		Bundle data = new Bundle();
		music.setDownloadState("2");
		DatabaseManage.getInstance(mContext).insertHistoryAndDelDownloadInfo(
				music, "haha");
		// 0来电,1通知提示,2闹钟,3多媒体库,4短信系统默认
		switch (type) {
		case 0:
			if (!RingManage.setVoice(context, file.getAbsolutePath(), 0)) {
				RingManage.setMyRingtone(context, file.getAbsolutePath());
			}
			data.putString("Name", file.getName() + "已被设为来电铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;
		case 1:
			if (!RingManage.setVoice(context, file.getAbsolutePath(), 1)) {
				RingManage.setMyNotification(context, file.getAbsolutePath());
			}
			data.putString("Name", file.getName() + "已被设为通知提示铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;
		case 2:
			if (!RingManage.setVoice(context, file.getAbsolutePath(), 2)) {
				RingManage.setMyAlarm(context, file.getAbsolutePath());
			}
			data.putString("Name", file.getName() + "已被设为闹钟默认铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;
		case 3:
			RingManage.addMyMediaStore(context, file.getAbsolutePath());
			break;
		case 4:
			if (!RingManage.setVoice(context, file.getAbsolutePath(), 4)) {
				RingManage.setMyMessage(context, file.getAbsolutePath());
			}
			data.putString("Name", file.getName() + "已被设为短信系统默认铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;

		default:
			break;
		}
	}

	/**
	 * The constructor installs the listener that drives the bar, so calling this again replaces it
	 * and the bar stops updating.
	 */
	public void setDownloadRingProgressListener(
			MusicProgressListener musicProgressListener) {
		this.musicProgressListener = musicProgressListener;
	}

	/**
	 * Reposts itself every 100 ms until removeCallbacks is called after the read loop or the dialog
	 * is dismissed.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			if (musicProgressListener != null) {
				musicProgressListener.onProgress(length, progress);
			}
			if (!isDismiss) {
				handler.postDelayed(updateThread, 100);
			}
		}
	};
	private MusicProgressListener musicProgressListener;

	/**
	 * max is the total byte count, which can be -1 when unknown, and size is the number of bytes
	 * written so far.
	 */
	public static interface MusicProgressListener {
		public void onProgress(long max, long size);
	}
}
