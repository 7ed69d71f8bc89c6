/*
 * Shows ring-tone preview dialogs that play a preview address through MusicPlayerP and link a seek
 * bar to the player's progress callbacks. The same dialogs wire action buttons that share a track,
 * order it, set it as a ringtone, notification or alarm, or queue a download through
 * MusicApplication. For a Music that has a music id, the first showListentingCrbtDialog overload
 * runs RingAsyncTask, which fetches ring info behind a progress dialog and then calls
 * showCrbtMDDialog. A Music with no music id goes straight to showCrbtMDDialog. The shared
 * handler2 carries order requests and result messages back to the looper that built this object.
 * The isMobile and isShow fields are shared between calls and are rewritten by every
 * showCrbtMDDialog.
 */
package com.altavia.niuniumusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.UserPageActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MyTone;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.player.MusicPlayerP;
import com.altavia.niuniumusic.popup.SurePopupWindow;
import com.altavia.niuniumusic.service.impl.ServerImpl;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.Formatter;
import com.altavia.niuniumusic.utils.RingManage;

import java.io.File;

/**
 * Holds no dialog of its own; each show method builds a new dialog and player and releases the
 * player when that dialog is dismissed.
 */
public class ListentingCrbtDialog {

	/**
	 * The switches below compare type with literal values, so 0 and any unlisted value reach the
	 * default branch, which wires every action button.
	 */
	public static final int SERVER_TYPE_ALL = 0;
	// 订购彩铃
	public static final int SERVER_TYPE_ODER = 1;

	// 赠送彩铃
	public static final int SERVER_TYPE_SEND = 2;

	// 设为普通彩铃
	public static final int SERVER_TYPE_SETING = 3;

	// 分享彩铃
	public static final int SERVER_TYPE_SHARE = 4;
	// 振铃
	public static final int ZHENLING_TYPE_SHARE = 5;

	/**
	 * Used for playback, ordering, ring-info lookup and download queueing; RingAsyncTask returns
	 * null at once when this is null.
	 */
	private MusicApplication app;
	private Context mContext;
	private Activity activity;
	private ProgressDialog pd;
	/**
	 * Written by showCrbtMDDialog and read by its button listeners at click time rather than when
	 * they are wired, so the value from the latest showCrbtMDDialog call applies to every dialog
	 * it built.
	 */
	private boolean isMobile=true;
	/**
	 * The activity is only passed to CustomShare; mContext inflates views, shows toasts and
	 * creates dialogs.
	 */
	public ListentingCrbtDialog(Activity activity, Context mContext,
			MusicApplication app) {
		this.mContext = mContext;
		this.app = app;
		this.activity=activity;
	}
	/**
	 * Only the MaterialDialog from showCrbtMDDialog changes this flag: true in its show listener
	 * and false in its dismiss listener. The full-screen dialogs leave it alone.
	 */
	private boolean isShow = false;
	
	
	/**
	 * Reports whether a dialog from showCrbtMDDialog is showing right now.
	 */
	public boolean isShow() {
		return isShow;
	}


	/**
	 * An empty music id marks a local track, which can be previewed from its own path. Otherwise
	 * the ring info is fetched off the main thread first. The execute arguments must stay in the
	 * order Music, Integer, listener, because doInBackground casts params[0], params[1] and
	 * params[2] in that order.
	 */
	public void showListentingCrbtDialog(Music music, int color, int type,
			onDialogListener dialogListener) {
		if (StringUtils.isEmpty(music.getMusicId())) {
			showCrbtMDDialog(music, type, dialogListener);
		} else {
			RingAsyncTask ringAsyncTask = new RingAsyncTask();
			ringAsyncTask.execute(music, type, dialogListener);
		}
	}

	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this object. Worker threads can therefore post to it, and the toast and
	 * popup work runs on that looper.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// The toast text arrives under the "Name" key; setRing uses this case to report the
			// result of a ring change.
			case 0:// 铃音设置结果提示
				CustomToast.showToast(mContext,
						msg.getData().getString("Name"), 3000);

				break;

			// Passes handler2 itself to orderRing, so the order result can return as another
			// message to this handler.
			case 1:// 订购彩铃
				app.orderRing(mContext, msg.getData().getString("BizCode"),
						msg.getData().getString("musicId"), msg.getData()
								.getString("price"), msg.getData().getString(
								"mobileNum"), handler2);
				
				break;
			// The positive choice opens the user page; the negative choice only closes the popup.
			case 2:// 订购成功提示
				new SurePopupWindow(app,mContext,new SurePopupWindow.OnPopupClickListener() {
						
						@Override
						public void onPositiveClick() {
							Intent intent = new Intent(mContext,UserPageActivity.class);
							mContext.startActivity(intent);
						}
						
						@Override
						public void onNegative() {
							
						}
					}).creatPopwindow("彩铃订购成功", "可以在\"个人中心\"-\"我的彩铃\"中查看和更换默认彩铃", "去看看", "我知道了");
				break;
			case 3:// 提示信息
				CustomToast.showToast(mContext,
						msg.getData().getString("Name"), 3000);

				break;
			}

		}
	};



	/**
	 * Sets a local file as a system sound chosen by ringtonneType: 0 incoming ringtone, 1
	 * notification, 2 alarm, 3 media store only, 4 message. Each type first tries
	 * RingManage.setVoice and calls the specific setter only when setVoice returns false. The
	 * result toast is sent through handler2 with what 0, so callers on any thread get it on the
	 * handler's looper.
	 */
	private void setRing(Context context, File file, int ringtonneType) {
		Message msg;
		Bundle data;
		String ringPath;

		// A missing file returns silently, with no toast and no change to any setting.
		if (!file.exists()) {
			return;
		}
		msg = new Message();
		data = new Bundle();
		ringPath = file.getAbsolutePath();

		switch (ringtonneType) {
		case 0:
			if (!RingManage.setVoice(context, ringPath, 0)) {
				RingManage.setMyRingtone(context, ringPath);
			}
			// The toast is the file name plus a fixed suffix; for example, a.mp3 with type 0 gives
			// "a.mp3已被设为来电铃音".
			data.putString("Name", file.getName() + "" + "已被设为来电铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;
		case 1:
			if (!RingManage.setVoice(context, ringPath, 1)) {
				RingManage.setMyNotification(context, ringPath);
			}
			data.putString("Name", file.getName() + "" + "已被设为通知提示铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;
		case 2:
			if (!RingManage.setVoice(context, ringPath, 2)) {
				RingManage.setMyAlarm(context, ringPath);
			}
			data.putString("Name", file.getName() + "" + "已被设为闹钟默认铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;
		case 3:
			// Type 3 only registers the file with the media store and sends no toast, so the
			// prepared message is discarded.
			RingManage.addMyMediaStore(context, ringPath);
			break;
		case 4:
			if (!RingManage.setVoice(context, ringPath, 4)) {
				RingManage.setMyMessage(context, ringPath);
			}
			data.putString("Name", file.getName() + "" + "已被设为短信系统默认铃音");
			msg.setData(data);
			msg.what = 0;
			handler2.sendMessage(msg);
			break;
		// Other values do nothing; the callers in this class pass only 0, 1 and 2.
		default:
			break;
		}
	}

	
	/**
	 * type 3: 设置默认彩铃 1：订购彩铃 2，彩铃赠送 4：彩铃分享 MD
	 * 
	 * @param music
	 * @param dialogListener
	 */
	public void showCrbtMDDialog(final Music music, final int type,
			final onDialogListener dialogListener) {

		long t = System.currentTimeMillis();
		// A MaterialDialog that the builder chain below fills with the inflated player view and
		// its listeners.
		final MaterialDialog dialog = new MaterialDialog(mContext);
		final View mDialogView = View.inflate(mContext,
				R.layout.set_crgb_listening_mddialog, null);
		SeekBar sbProgress = (SeekBar) mDialogView
				.findViewById(R.id.dialog_player_sbProgress);
		TextView passTimeTV = (TextView) mDialogView
				.findViewById(R.id.dialog_player_pass_time);
		TextView totalTiemTV = (TextView) mDialogView
				.findViewById(R.id.dialog_player_total_time);
		String tongName = music.getName();
		final String musicId = music.getMusicId();
		// Prefers the CRBT listen address and falls back to the music path when that is empty. For
		// a local track, the result is also the file path that setRing opens.
		final String listeningUrl = StringUtils.isEmpty(music
				.getCrbtListenDir()) ? music.getMusicPath() : music
				.getCrbtListenDir();
		// Without a music id the track counts as local, so buttons 1, 2, 6 and 7 are hidden, and
		// the ring buttons set the file directly instead of queueing a download.
		if (StringUtils.isEmpty(music.getMusicId())) {
			isMobile=false;
			mDialogView.findViewById(R.id.dialog_player_positiveButton_1).setVisibility(
					View.GONE);
			mDialogView.findViewById(R.id.dialog_player_positiveButton_2).setVisibility(
					View.GONE);
			mDialogView.findViewById(R.id.dialog_player_positiveButton_6).setVisibility(
					View.GONE);
			mDialogView.findViewById(R.id.dialog_player_positiveButton_7).setVisibility(
					View.GONE);
		}else {
			isMobile=true;
		}
		// Only null is checked here. When the address is null, the dialog is never shown, but the
		// switch below still runs against the unshown view.
		if (listeningUrl != null) {
			final MusicPlayerP musicPlayerP = new MusicPlayerP(app, listeningUrl);
			// Placeholder scale until the first onProgress call replaces the maximum with the
			// player's total.
			sbProgress.setMax(100);
			sbProgress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						// Seeks to the released thumb position in the same units onProgress uses,
						// then turns progress updates back on.
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							musicPlayerP.seekTo(seekBar.getProgress());
							musicPlayerP.setUpdate(true);

						}

						// Stops player updates while dragging so onProgress does not move the
						// thumb under the user's finger.
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							musicPlayerP.setUpdate(false);

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Only drags update the elapsed-time text here, because onProgress
							// already sets it for updates made by code.
							if (fromUser) {
								passTimeTV.setText(Formatter.format(progress));
							}
						}
					});
			// Each tick resets the maximum to total and the progress to now, so the bar, the time
			// labels and seekTo all share the player's units.
			musicPlayerP.setMusicProgressListener(new MusicPlayerP.MusicProgressListener() {

				@Override
				public void onProgress(int total, int now) {

					sbProgress.setMax(total);
					sbProgress.setProgress(now);
					passTimeTV.setText(Formatter.format(now));
					totalTiemTV.setText(Formatter.format(total));

				}

				@Override
				public void onSubProgress(float percent) {
					sbProgress.setEnabled(true);
					sbProgress.setSecondaryProgress((int) (sbProgress.getMax() * percent));

				}

				@Override
				public void onPrepareComplete() {

				}

				@Override
				public void onPlayStateChange(boolean isPlaying) {

				}

				@Override
				public void onCompletion(MusicPlayerP mp) {
					dialog.dismiss();

				}
			});
			// Playback starts only in onShow, and the player is released in onDismiss. Every way
			// of closing the dialog (button, outside touch, completion) therefore stops playback
			// and notifies the caller's listener.
			dialog.setContentView(mDialogView)
					.setTitle(music.getName())
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							isShow=false;
							musicPlayerP.exit();
							if (dialogListener != null) {
								dialogListener.onDismiss();
							}
							DebugLog.systemOutPring("onDismiss==========>");
						}
					})
					.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {
							isShow=true;
							sbProgress.setEnabled(false);
							if (dialogListener != null) {
								dialogListener.onShow();
							}
							musicPlayerP.playRing();
						}
					})
					.setPositiveButton("取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					})
					.setCanceledOnTouchOutside(true).show();

		} else {
			CustomToast.showToast(mContext, "暂无试听链接", 2000);
		}

		// Runs after the dialog is shown. Types 1, 2 and 4 act and then dismiss it at once; 3 and
		// the default keep it open with wired buttons.
		switch (type) {
		case 1:// 彩铃订购
			// The thread only builds the order message; handler2 then runs the order on its own
			// looper.
			new Thread() {
				public void run() {
					// 交给 handler2 订购彩铃
					Message mes = new Message();

					mes.what = 1;
					Bundle bundle = new Bundle();
					// Fixed values under the keys that handler2 case 1 reads.
					bundle.putString("BizCode", "11");
					bundle.putString("musicId", musicId);
					bundle.putString("price", "200");
					bundle.putString("mobileNum", "111");
					mes.setData(bundle);
					handler2.sendMessage(mes);

				}
			}.start();
			dialog.dismiss();
			break;
		case 2:// 彩铃赠送
			dialog.dismiss();
			break;
		// Hides share, order and button 7, then deliberately falls through so the remaining
		// buttons still get their listeners.
		case 3:// 设为普通彩铃
			mDialogView.findViewById(R.id.dialog_player_positiveButton_1).setVisibility(
					View.GONE);
			mDialogView.findViewById(R.id.dialog_player_positiveButton_2).setVisibility(
					View.GONE);
			mDialogView.findViewById(R.id.dialog_player_positiveButton_7).setVisibility(
					View.GONE);
			// 继续执行 default 分支
		default:
			// Shares a text built from the track name, with the singer picture, and then closes
			// the preview.
			mDialogView.findViewById(R.id.dialog_player_positiveButton_1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String str = "我免费试听了《" + music.getName() + "》。"
							+ "免费试听;设置振铃;更改彩铃，你也来试试吧！下载客户端点这里 >>>"
							+ "http://a.app.qq.com/o/simple.jsp?pkgname=com.altavia.niuniumusic"
							+ " （分享自@妞妞Show音乐客户端）#我们只做好音乐#";
					CustomShare.showContextShare(activity, mContext, str,
							music.getSingerPicDir(), music);
					dialog.dismiss();

				}
			});
			// Sends the same order message as type 1, but directly from the click thread instead
			// of a new thread.
			mDialogView.findViewById(R.id.dialog_player_positiveButton_2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message mes = new Message();

					mes.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("BizCode", "11");
					bundle.putString("musicId", musicId);
					bundle.putString("price", "200");
					bundle.putString("mobileNum", "111");
					mes.setData(bundle);
					handler2.sendMessage(mes);
					dialog.dismiss();
				}
			});

			final String s = listeningUrl;
			// Decides at click time using isMobile. For an online track with type 5, it opens a
			// RingMdDownloadDialog for the preview address, titled with the track name plus "-铃声".
			// For other online types, it queues a download with index 0. For a local track, it
			// sets the file at the preview path as the incoming ringtone.
			mDialogView.findViewById(R.id.dialog_player_positiveButton_3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isMobile) {
						if (type==5) {
							RingMdDownloadDialog ringDownloadDialog = new RingMdDownloadDialog(app,mContext,s,music.getName()+"-铃声",music,0);
							ringDownloadDialog.show();
						}else {
							app.addRingDownloadTask(mContext,music, 0);
						}
					} else {
						File file = new File(s);
						setRing(mContext, file, 0);
					}

				}
			});
			// Same decision as button 3, with index 1, which setRing treats as the notification
			// sound.
			mDialogView.findViewById(R.id.dialog_player_positiveButton_4).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isMobile) {
						if (type==5) {
							RingMdDownloadDialog ringDownloadDialog = new RingMdDownloadDialog(app,mContext,s,music.getName()+"-铃声",music,0);
							ringDownloadDialog.show();
						}else {
							app.addRingDownloadTask(mContext,music, 1);
						}
					} else {
						File file = new File(s);
						setRing(mContext, file, 1);
					}

				}
			});
			// Same decision as button 3, with index 2, which setRing treats as the alarm sound.
			mDialogView.findViewById(R.id.dialog_player_positiveButton_5).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isMobile) {
						if (type==5) {
							RingMdDownloadDialog ringDownloadDialog = new RingMdDownloadDialog(app,mContext,s,music.getName()+"-铃声",music,0);
							ringDownloadDialog.show();
						}else {
							app.addRingDownloadTask(mContext,music, 2);
						}
					} else {
						File file = new File(s);
						setRing(mContext, file, 2);
					}

				}
			});
			// Passes the dialog's type straight through to addRingDownloadTadk.
			mDialogView.findViewById(R.id.dialog_player_positiveButton_6).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					app.addRingDownloadTadk(mContext, music, type);

				}
			});
			mDialogView.findViewById(R.id.dialog_player_positiveButton_7).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			break;
		// Shares without any further choice and closes the dialog that was just shown.
		case 4: {// 彩铃分享
			String str = "我免费试听了《" + music.getName() + "》。"
					+ "免费试听;设置振铃;更改彩铃，你也来试试吧！下载客户端点这里 >>>"
					+ "http://a.app.qq.com/o/simple.jsp?pkgname=com.altavia.niuniumusic"
					+ " （分享自@妞妞Show音乐客户端）#我们只做好音乐#";
			CustomShare.showContextShare(activity, mContext, str,
					music.getSingerPicDir(), music);
			dialog.dismiss();
			break;
		}
		}

	}

	
	
	/**
	 * Full-screen variant for a MyTone, which is always an online tone, so its ring buttons always
	 * queue a download.
	 */
	public void showListentingCrbtDialog(final MyTone tone, int color,
			final TextView currentRingValueTextView) {

		long t = System.currentTimeMillis();
		// Uses the MyDialog style, and its window is widened to full screen just before it is
		// shown.
		final Dialog dialog = new Dialog(mContext, R.style.MyDialog);

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (pd != null) {
						pd.cancel();
					}
					dialog.dismiss();
					CustomToast.showToast(mContext, msg.getData().getString(
							"in_result"), 2000);

					if (msg.getData().getString("result") != null) {

						currentRingValueTextView.setText("当前来电彩铃："
								+ msg.getData().getString("result"));
						currentRingValueTextView.requestFocus();
					}

					break;

				case 1:
					if (pd != null) {
						pd.cancel();

					}

					CustomToast.showToast(mContext, msg.getData().getString(
							"in_result"), 2000);
					break;
				case 2:
					CustomToast.showToast(mContext, "设置失败", 2000);
					if (pd != null) {
						pd.cancel();

					}
					break;

				}

			}
		};

		final View mDialogView = View.inflate(mContext,
				R.layout.set_crgb_listening_dialog, null);
		dialog.setContentView(mDialogView);
		// The caller's color tints the title bar.
		mDialogView.findViewById(R.id.set_crgb_listening_title)
				.setBackgroundColor(color);

		SeekBar sbProgress = (SeekBar) mDialogView
				.findViewById(R.id.dialog_player_sbProgress);
		final TextView songNameTv = (TextView) mDialogView
				.findViewById(R.id.set_default_crgb_sure_dialog_crgbname);
		final TextView passTimeTV = (TextView) mDialogView
				.findViewById(R.id.dialog_player_pass_time);
		final TextView totalTiemTV = (TextView) mDialogView
				.findViewById(R.id.dialog_player_total_time);
		final String tongName = tone.getToneName();
		final String musicId = tone.getToneID();
		// Same address rule as for Music: the preview address first, and the music path when that
		// is empty.
		final String listeningUrl = StringUtils.isEmpty(tone
				.getTonePreListenAddress()) ? tone.getMusicPath() : tone
				.getTonePreListenAddress();
		// Buttons 2, 6 and 7 are hidden, so this dialog offers share and the three ring buttons.
		mDialogView.findViewById(R.id.dialog_player_positiveButton_2).setVisibility(
				View.GONE);
		mDialogView.findViewById(R.id.dialog_player_positiveButton_6).setVisibility(
				View.GONE);
		mDialogView.findViewById(R.id.dialog_player_positiveButton_7).setVisibility(
				View.GONE);
		TextView tv = (TextView) mDialogView
				.findViewById(R.id.dialog_player_positiveButton_2_text);
		tv.setText("设为来电彩铃");

		mDialogView.findViewById(R.id.dialog_player_negativeButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Shares with the tone's own name and singer picture, then closes the dialog.
		mDialogView.findViewById(R.id.dialog_player_positiveButton_1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String str = "我免费试听了《" + tongName + "》。"
						+ "免费试听;设置振铃;更改彩铃，你也来试试吧！下载客户端点这里 >>>"
						+ "http://a.app.qq.com/o/simple.jsp?pkgname=com.altavia.niuniumusic"
						+ " （分享自@妞妞Show音乐客户端）#我们只做好音乐#";
				CustomShare.showContextShare(activity, mContext, str,
						tone.getSingerPicDir(), tone);
				dialog.dismiss();

			}
		});
		mDialogView.findViewById(R.id.dialog_player_positiveButton_2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Queues a download with the same indices 0, 1 and 2 as the Music dialogs use; a MyTone
		// has no local-file branch.
		mDialogView.findViewById(R.id.dialog_player_positiveButton_3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.addRingDownloadTask(mContext,tone, 0);

			}
		});
		mDialogView.findViewById(R.id.dialog_player_positiveButton_4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.addRingDownloadTask(mContext,tone, 1);
			}
		});
		mDialogView.findViewById(R.id.dialog_player_positiveButton_5).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.addRingDownloadTask(mContext,tone, 2);
			}
		});
		// Copies the tone's own name and id into the name and music id fields before queueing, so
		// the task sees them through those fields.
		mDialogView.findViewById(R.id.dialog_player_positiveButton_6).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tone.setName(tone.getToneName());
				tone.setMusicId(tone.getToneID());
				app.addRingDownloadTadk(mContext, tone, 4);

			}
		});
		mDialogView.findViewById(R.id.dialog_player_positiveButton_7).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// The dialog is built but shown only when a preview address exists; otherwise a toast is
		// shown instead.
		if (listeningUrl != null) {
			songNameTv.setText(tongName);
			final MusicPlayerP musicPlayerP = new MusicPlayerP(app, listeningUrl);
			sbProgress.setMax(100);
			sbProgress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							musicPlayerP.seekTo(seekBar.getProgress());
							musicPlayerP.setUpdate(true);

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							musicPlayerP.setUpdate(false);

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							if (fromUser) {
								passTimeTV.setText(Formatter.format(progress));
							}
						}
					});
			musicPlayerP.setMusicProgressListener(new MusicPlayerP.MusicProgressListener() {

				@Override
				public void onProgress(int total, int now) {

					sbProgress.setMax(total);
					sbProgress.setProgress(now);
					passTimeTV.setText(Formatter.format(now));
					totalTiemTV.setText(Formatter.format(total));

				}

				@Override
				public void onSubProgress(float percent) {
					sbProgress.setEnabled(true);
					sbProgress.setSecondaryProgress((int) (sbProgress.getMax() * percent));

				}

				@Override
				public void onPrepareComplete() {

				}

				@Override
				public void onPlayStateChange(boolean isPlaying) {

				}

				@Override
				public void onCompletion(MusicPlayerP mp) {
					dialog.dismiss();

				}
			});
			// This dialog only releases the player on dismiss; it touches neither isShow nor any
			// listener.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					musicPlayerP.exit();
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					sbProgress.setEnabled(false);
					musicPlayerP.playRing();
				}
			});

			// Setting both window dimensions to MATCH_PARENT before show makes the styled dialog
			// fill the screen.
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			// 设置布局参数
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(params);
			dialog.show();

		} else {
			CustomToast.showToast(mContext, "暂无试听链接", 2000);
		}

	}
	
	
	public interface onDialogListener {
		void onShow();

		void onDismiss();

	}

	/**
	 * type 3: 设置默认彩铃 1：订购彩铃 2，彩铃赠送 4：彩铃分享
	 * 
	 * @param music
	 * @param color
	 * @param type
	 */
	public void showCrbtDialog(final Music music, int color,
			final int type) {

		long t = System.currentTimeMillis();

		final Dialog dialog = new Dialog(mContext, R.style.MyDialog);

		final View mDialogView = View.inflate(mContext,
				R.layout.set_crgb_listening_dialog, null);

		dialog.setContentView(mDialogView);

		mDialogView.findViewById(R.id.set_crgb_listening_title).setBackgroundColor(
				color);

		final SeekBar sbProgress = (SeekBar) mDialogView
				.findViewById(R.id.dialog_player_sbProgress);
		final TextView songNameTv = (TextView) mDialogView
				.findViewById(R.id.set_default_crgb_sure_dialog_crgbname);
		final TextView passTimeTV = (TextView) mDialogView
				.findViewById(R.id.dialog_player_pass_time);
		final TextView totalTiemTV = (TextView) mDialogView
				.findViewById(R.id.dialog_player_total_time);

		final String tongName = music.getName();
		final String musicId = music.getMusicId();
		// True when the music id is non-empty: ring buttons then queue downloads, while an empty
		// id makes them set the local file directly.
		final boolean mobile = !StringUtils.isEmpty(musicId);
		final String listeningUrl = StringUtils.isEmpty(music
				.getCrbtListenDir()) ? music.getMusicPath() : music
				.getCrbtListenDir();

		// Buttons 1, 2, 6 and 7 are hidden for every type before the switch, so in this dialog
		// only the ring buttons and the negative button stay visible.
		mDialogView.findViewById(R.id.dialog_player_positiveButton_1).setVisibility(
				View.GONE);
		mDialogView.findViewById(R.id.dialog_player_positiveButton_2).setVisibility(
				View.GONE);
		mDialogView.findViewById(R.id.dialog_player_positiveButton_6).setVisibility(
				View.GONE);
		mDialogView.findViewById(R.id.dialog_player_positiveButton_7).setVisibility(
				View.GONE);

		// Only the default path, which type 3 falls into, creates a player and shows the dialog.
		// Types 1, 2 and 4 act and dismiss a dialog that was never shown.
		switch (type) {
		case 1:// 彩铃订购
			new Thread() {
				public void run() {
					// 交给 handler2 订购彩铃
					Message mes = new Message();

					mes.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("BizCode", "11");
					bundle.putString("musicId", musicId);
					bundle.putString("price", "200");
					bundle.putString("mobileNum", "111");
					mes.setData(bundle);
					handler2.sendMessage(mes);

				}
			}.start();
			dialog.dismiss();
			break;
		case 2:// 彩铃赠送
			new ServerImpl();
			dialog.dismiss();
			break;
		case 3:// 设为普通彩铃

			mDialogView.findViewById(R.id.dialog_player_positiveButton_1).setVisibility(
					View.GONE);
			mDialogView.findViewById(R.id.dialog_player_positiveButton_2).setVisibility(
					View.GONE);
			mDialogView.findViewById(R.id.dialog_player_positiveButton_7).setVisibility(
					View.GONE);
			// 继续执行 default 分支
		default:
			mDialogView.findViewById(R.id.dialog_player_negativeButton).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			mDialogView.findViewById(R.id.dialog_player_positiveButton_1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String str = "我免费试听了《" + music.getName() + "》。"
							+ "免费试听;设置振铃;更改彩铃，你也来试试吧！下载客户端点这里 >>>"
							+ "http://a.app.qq.com/o/simple.jsp?pkgname=com.altavia.niuniumusic"
							+ " （分享自@妞妞Show音乐客户端）#我们只做好音乐#";
					CustomShare.showContextShare(activity, mContext, str,
							music.getSingerPicDir(), music);
					dialog.dismiss();

				}
			});
			mDialogView.findViewById(R.id.dialog_player_positiveButton_2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message mes = new Message();

					mes.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("BizCode", "11");
					bundle.putString("musicId", musicId);
					bundle.putString("price", "200");
					bundle.putString("mobileNum", "111");
					mes.setData(bundle);
					handler2.sendMessage(mes);
					dialog.dismiss();
				}
			});
			// A final alias of the address, which the local branches use as the file path.
			final String s = listeningUrl;
			mDialogView.findViewById(R.id.dialog_player_positiveButton_3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For an online track, queues a download with index 0. For a local track, sets
					// the file as the incoming ringtone.
					if (mobile) {
						app.addRingDownloadTask(mContext,music, 0);
					} else {
						File file = new File(s);
						setRing(mContext, file, 0);
					}

				}
			});
			mDialogView.findViewById(R.id.dialog_player_positiveButton_4).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mobile) {
						app.addRingDownloadTask(mContext,music, 1);
					} else {
						File file = new File(s);
						setRing(mContext, file, 1);
					}

				}
			});
			mDialogView.findViewById(R.id.dialog_player_positiveButton_5).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mobile) {
						app.addRingDownloadTask(mContext,music, 2);
					} else {
						File file = new File(s);
						setRing(mContext, file, 2);
					}

				}
			});
			mDialogView.findViewById(R.id.dialog_player_positiveButton_6).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					app.addRingDownloadTadk(mContext, music, type);

				}
			});
			mDialogView.findViewById(R.id.dialog_player_positiveButton_7).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// The player exists only inside this branch, so its listeners are set up here and
			// nowhere else in this method.
			if (listeningUrl != null) {
				songNameTv.setText(tongName);
				final MusicPlayerP musicPlayerP = new MusicPlayerP(app, listeningUrl);
				sbProgress.setMax(100);
				sbProgress
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								musicPlayerP.seekTo(seekBar.getProgress());
								musicPlayerP.setUpdate(true);

							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
								musicPlayerP.setUpdate(false);

							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								if (fromUser) {
									passTimeTV.setText(Formatter.format(progress));
								}
							}
						});
				musicPlayerP.setMusicProgressListener(new MusicPlayerP.MusicProgressListener() {

					@Override
					public void onProgress(int total, int now) {

						sbProgress.setMax(total);
						sbProgress.setProgress(now);
						passTimeTV.setText(Formatter.format(now));
						totalTiemTV.setText(Formatter.format(total));

					}

					@Override
					public void onSubProgress(float percent) {
						sbProgress.setEnabled(true);
						sbProgress.setSecondaryProgress((int) (sbProgress.getMax() * percent));

					}

					@Override
					public void onPrepareComplete() {

					}

					@Override
					public void onPlayStateChange(boolean isPlaying) {

					}

					@Override
					public void onCompletion(MusicPlayerP mp) {
						dialog.dismiss();

					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						musicPlayerP.exit();
					}
				});
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						sbProgress.setEnabled(false);
						musicPlayerP.playRing();
					}
				});

				// The window fills the screen just as in the MyTone variant.
				WindowManager.LayoutParams params = dialog.getWindow()
						.getAttributes();
				// 设置布局参数
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				dialog.getWindow().setAttributes(params);
				dialog.show();

			} else {
				CustomToast.showToast(mContext, "暂无试听链接", 2000);
			}
			break;
		case 4: {// 彩铃分享
			String str = "我免费试听了《" + music.getName() + "》。"
					+ "免费试听;设置振铃;更改彩铃，你也来试试吧！下载客户端点这里 >>>"
					+ "http://a.app.qq.com/o/simple.jsp?pkgname=com.altavia.niuniumusic"
					+ " （分享自@妞妞Show音乐客户端）#我们只做好音乐#";
			CustomShare.showContextShare(activity, mContext, str,
					music.getSingerPicDir(), music);
			dialog.dismiss();
			break;
		}
		}

	}

	/**
	 * Fetches full ring info for a Music on a worker thread while a progress dialog is shown, then
	 * opens showCrbtMDDialog with the fetched record.
	 */
	class RingAsyncTask extends AsyncTask<Object, Integer, Music> {
		ProgressDialog progressDialog;
		int type;
		onDialogListener dialogListener;
		/**
		 * Set when the task object is constructed, just before execute, so delayTask measures from
		 * then rather than from the start of doInBackground.
		 */
		long st=System.currentTimeMillis();
		// 保证从任务开始起至少经过 delayTime 毫秒
		private void delayTask(int delayTime){
			// Sleeps only for the rest of delayTime: if 200 ms have passed, delayTask(500) sleeps
			// 300 ms; after 700 ms it does not sleep at all.
			long sleepTime=delayTime-(System.currentTimeMillis()-st);
			if(sleepTime>0){
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		protected Music doInBackground(Object... params) {
			// Without an app the task publishes no progress, so no progress dialog appears, and
			// onPostExecute reports that no ring is available.
			if (app==null) {
				return null;
			}
			publishProgress(0);
			dialogListener=(onDialogListener) params[2];
			Music m =app.getMusicRingInfo(((Music) params[0]));
			type=(Integer) params[1];
			if (m!=null) {
				// Only a successful lookup waits, so the progress dialog stays up at least about
				// half a second before the preview replaces it.
				delayTask(500);
				publishProgress(1);
				return m;
			}else {
				publishProgress(1);
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Created on the first update so that the same dialog can be shown for value 0 and
			// cancelled for any other value.
			if (progressDialog==null) {
				progressDialog=new ProgressDialog(mContext);
			}
			if (values[0]==0) {
				progressDialog.setMessage("正在获取铃声...");
				// Not cancelable, so the user cannot close it while the lookup is still running.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}else {
				progressDialog.cancel();
			}
			
		}
		@Override
		protected void onPostExecute(Music result) {
			super.onPostExecute(result);

			// A missing record or an empty listen address counts as no ring; the caller's
			// onDismiss is still called, so it sees the flow end as if a dialog had closed.
			if (result == null || StringUtils.isEmpty(result.getCrbtListenDir())) {
				if (dialogListener!=null) {
					dialogListener.onDismiss();
				}
				CustomToast.showToast(mContext, "暂无铃声", 3000);
			}else {
				showCrbtMDDialog(result, type, dialogListener);	
			}
		}
	}
}
