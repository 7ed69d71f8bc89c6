/*
 * Shows a download progress dialog that fetches one ring file over HTTP into the app's ring folder
 * on external storage, then registers it through RingManage according to the type code. The show
 * listener checks the URL and the network and calls downloadRing. downloadRing streams the file on
 * a background thread in 1024-byte reads. updateThread runs on handler and pushes the shared
 * length and progress fields to the progress listener. Dismissing the dialog sets the volatile
 * isDismiss flag, which ends both the read loop and the progress reposting, and the partial file
 * is then deleted.
 */
package com.altavia.niuniumusic.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class RingMdDownloadDialog extends MaterialDialog {

	private MusicApplication app;
	private Context mContext;
	private String ringdownloadUrl;
	private String dirPahe;
	private int type;
	/**
	 * Its handleMessage does nothing extra; it exists only to schedule updateThread and to remove
	 * it again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	/**
	 * Receives messages sent from the download thread and shows the "Name" text as a toast for
	 * 3000 ms; what 0 is the only handled code.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				CustomToast.showToast(mContext, msg.getData().getString("Name"),
						3000);
				break;
			default:
				break;
			}
		}
	};

	Runnable updateThread = new Runnable() {
		public void run() {
			if (musicProgressListener != null) {
				musicProgressListener.onProgress(length, progress);
			}
			// Reposts itself every 100 ms to refresh the progress view, until removeCallbacks runs
			// after the read loop or the dialog is dismissed.
			if (!isDismiss) {
				handler.postDelayed(updateThread, 100);
			}
		}
	};

	public RingMdDownloadDialog(MusicApplication app, Context mContext,
			String ringdownloadUrl, final String ringName, final Music music,
			int type) {
		super(mContext);
		this.app = app;
		this.mContext = mContext;
		this.ringdownloadUrl = ringdownloadUrl;
		dirPahe = initPath();
		this.type = type;

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialogm_ring_download_progress, null);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.updata_download_progress);
		final TextView progressTv = (TextView) view
				.findViewById(R.id.updata_download_tv);

		setTitle("正在下载");
		setContentView(view);

		setDownloadRingProgressListener(new MusicProgressListener() {

			@Override
			public void onProgress(long length, long progressValue) {
				// getContentLength returns a negative value when the size is unknown, so the bar
				// is left unchanged rather than dividing by it.
				if (length <= 0) {
					return;
				}
				progressBar.setMax((int) length);
				progressBar.setProgress((int) progressValue);
				// For example, length 2048 and progressValue 512 give 512 * 1.0 / 2048 * 100 = 25,
				// shown as "25%".
				progressTv
						.setText(String.valueOf((int) (progressValue * 1.0
								/ length * 100))
								+ "%");
			}
		});

		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The worker loop and updateThread both poll this flag, so closing the dialog
				// stops the transfer.
				isDismiss = true;
			}
		});

		setPositiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setCanceledOnTouchOutside(true);
		setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (RingMdDownloadDialog.this.ringdownloadUrl != null
						&& RingMdDownloadDialog.this.ringdownloadUrl.startsWith("http://")) {
					if (RingMdDownloadDialog.this.app
							.isUserNet(true)) {
						if(RingMdDownloadDialog.this.app.isNetworkConnected(true))
						{
							downloadRing(RingMdDownloadDialog.this.app,
									RingMdDownloadDialog.this.ringdownloadUrl, ringName, music);
						}
					}
				} else if (RingMdDownloadDialog.this.ringdownloadUrl != null) {
					CustomToast.showToast(RingMdDownloadDialog.this.mContext, "下载地址-2"
							+ RingMdDownloadDialog.this.ringdownloadUrl, 2000);
					dismiss();
				}

			}
		});

	}

	/**
	 * Builds a second, separate dialog whose positive button starts the download. The download
	 * uses this instance's fields rather than the app, context or URL parameters passed in here.
	 */
	public void RingDownloadDialog(MusicApplication app, Context mContext,
			String ringdownloadUrl, final String ringName,
			final Music music, int type) {

		final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
		mMaterialDialog.setTitle("铃声下载")
				.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {

					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isDismiss = true;
					}
				}).setPositiveButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (RingMdDownloadDialog.this.ringdownloadUrl != null
								&& RingMdDownloadDialog.this.ringdownloadUrl.startsWith("http://")) {
							if (RingMdDownloadDialog.this.app.isUserNet(true)) {
								if (RingMdDownloadDialog.this.app
										.isNetworkConnected(true)) {
									downloadRing(
											RingMdDownloadDialog.this.app,
											RingMdDownloadDialog.this.ringdownloadUrl, ringName, music);
								}
							}
						} else if (RingMdDownloadDialog.this.ringdownloadUrl != null) {
							CustomToast.showToast(RingMdDownloadDialog.this.mContext, "下载地址-2"
									+ RingMdDownloadDialog.this.ringdownloadUrl, 2000);
							mMaterialDialog.dismiss();
						}

					}
				}).setCanceledOnTouchOutside(true).show();

	}

	private String initPath() {

		// The path ends with a separator; isInsideRingDir depends on the same directory for its
		// prefix check.
		String strDirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separatorChar
				+ Config.FilePath.MY_APP_RING_DIR + File.separatorChar;
		createDir(strDirPath);
		return strDirPath;
	}

	private void createDir(String dirPath) {
		if (!StringUtils.isEmpty(dirPath)) {
			File file = new File(dirPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	protected void downloadRing(final Context context, final String url,
			final String ringName, final Music music) {

		// A ringName such as "../a.mp3" resolves outside the ring folder, so nothing is downloaded
		// and the dialog just closes.
		File file = new File(dirPahe, ringName);
		if (!isInsideRingDir(file)) {
			dismiss();
			return;
		}
		String strFilePath = file.getAbsolutePath();
		// The music bean is pointed at the target path before any transfer, so the reuse branch
		// and the success branch record the same location.
		music.setMusicPath(strFilePath);
		music.setSongListenDir(strFilePath);
		// When the file is already present, the network is skipped: the toast, the success
		// handling and the dismiss all happen at once.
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
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					File file = new File(dirPahe, ringName);
					InputStream isStream = null;
					FileOutputStream fos = null;
					try {
						HttpResponse response = httpClient.execute(httpGet);
						int statusCode = response.getStatusLine().getStatusCode();
						// A non-200 status is turned into an IOException, so the catch below
						// removes the empty or partial file.
						if (statusCode != HttpStatus.SC_OK) {
							throw new IOException("HTTP status " + statusCode);
						}
						HttpEntity entity = response.getEntity();
						length = entity.getContentLength();
						isStream = entity.getContent();
						if (isStream == null) {
							throw new RuntimeException("isStream is null");
						}
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;

						if (handler != null) {
							handler.post(updateThread);
						}

						// Reads until end of stream or until the dialog is dismissed. Each chunk
						// adds to progress, which updateThread reads every 100 ms.
						while (!isDismiss) {
							if ((ch = isStream.read(buf)) > 0) {
								fos.write(buf, 0, ch);
								progress += ch;
							} else {
								break;
							}

						}
						handler.removeCallbacks(updateThread);
						isStream.close();
						fos.close();

						// Reaching here after a dismiss means the file is incomplete, so it is
						// deleted instead of being registered.
						if (!isDismiss) {

							donwloadSuccessSet(context, file, music);

						} else {
							DebugLog.systemOutPring("取消了删除");
							FileUtils.deleteFile(file);
						}

						dismiss();

					} catch (ClientProtocolException e) {
						e.printStackTrace();
						FileHelper.closeQuietly(fos);
						if (file.exists()) {
							FileUtils.deleteFile(file);
						}
						dismiss();
					} catch (IOException e) {
						e.printStackTrace();
						FileHelper.closeQuietly(fos);
						if (file.exists()) {
							FileUtils.deleteFile(file);
						}
						dismiss();
					} finally {
						// This runs again on every path, including a RuntimeException from a null
						// stream, so the poller stops and the streams and connection are always
						// released.
						handler.removeCallbacks(updateThread);
						FileHelper.closeQuietly(isStream);
						FileHelper.closeQuietly(fos);
						httpClient.getConnectionManager().shutdown();
					}

				}
			}.start();
		}

	}

	private boolean isInsideRingDir(File file) {
		try {
			// The trailing separator keeps a sibling folder from matching. For example,
			// "/sd/ring2/x" does not start with "/sd/ring/". If canonical resolution fails, the
			// file counts as outside.
			String base = new File(dirPahe).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void donwloadSuccessSet(Context context, File file, Music music) {
		Message msg = new Message();
		Bundle data = new Bundle();
		// Sets download state "2" and records the song in history through DatabaseManage before
		// the ring is assigned.
		music.setDownloadState("2");
		DatabaseManage.getInstance(mContext)
				.insertHistoryAndDelDownloadInfo(music, "haha");

		// Types 0, 1, 2 and 4 first try RingManage.setVoice with the same code and fall back to a
		// type-specific setter when it returns false. Type 3 only adds the file to the media store
		// and sends no toast. Any other type only gets the database update.
		switch (type) {
		// Toasts go through handler2 because this method can run on the download thread.
		case 0:
			// 1.设置为来电铃声
			if (!RingManage.setVoice(context, file.getAbsolutePath(), 0)) {
				RingManage.setMyRingtone(context, file.getAbsolutePath());
			}
			data.putString("Name", file.getName() + "已被设为来电铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;

		case 1:
			// 2.设置为通知提示音
			if (!RingManage.setVoice(context, file.getAbsolutePath(), 1)) {
				RingManage.setMyNotification(context, file.getAbsolutePath());
			}
			data.putString("Name", file.getName() + "已被设为通知提示铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;

		case 2:
			// 3.设置为闹钟铃声
			if (!RingManage.setVoice(context, file.getAbsolutePath(), 2)) {
				RingManage.setMyAlarm(context, file.getAbsolutePath());

			}
			data.putString("Name", file.getName() + "已被设为闹钟默认铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;

		case 3:
			// 4.设置为我的铃音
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
	 * Written by the download thread and read by updateThread. length may be negative when the
	 * server does not send a size.
	 */
	private long length;
	private long progress;
	private MusicProgressListener musicProgressListener;

	/**
	 * volatile because the dismiss listener sets it on one thread while the download loop reads it
	 * on another.
	 */
	private volatile boolean isDismiss;

	/**
	 * 设置音乐下载监听
	 * 
	 * @param musicProgressListener
	 *            music使用接口
	 */
	public void setDownloadRingProgressListener(
			MusicProgressListener musicProgressListener) {
		this.musicProgressListener = musicProgressListener;
	}

	public interface MusicProgressListener {
		void onProgress(long length, long progress);
	}
}
