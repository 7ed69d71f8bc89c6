/*
 * Shows small confirm and input dialogs built on MaterialDialog, for creating a playlist, saving a
 * song set as a playlist, and removing a local song, a downloaded video or a playlist. Each public
 * method builds a dialog, wires its two buttons and shows it at once, so all real work happens
 * later in the click handlers. Those handlers call MusicUtil or DatabaseManage and then dismiss.
 * Removals report back through CompleteListener. Every dialog also closes on an outside touch.
 */
package com.altavia.niuniumusic.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.utils.CustomToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CustomDialogMD {

	/**
	 * Set by deleteMusicList only while deleteMustic runs, which reads it, and cleared after. The
	 * other delete dialogs use their own parameter instead.
	 */
	private static CompleteListener completeListener;

	/**
	 * 显示建立歌单
	 * 
	 * @param context
	 * @param musics
	 */
	public static void getCreatePlaylistDialog(final Context context,
			final ArrayList<Music> musics) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(context);
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		View view = LayoutInflater.from(context).inflate(
				R.layout.edit_view_item, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit);
		// Pre-fills today's date in year-month-day form, so saving without typing gives a playlist
		// named after the date.
		editText.setText(df.format(new Date()));
		mMaterialDialog.setContentView(view).setTitle("提示")
				.setPositiveButton("保存", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String playlistName = editText.getText()
								.toString();
						// Both checks use the trimmed length, but the untrimmed text is what gets
						// saved, so a name with spaces around it keeps them. A blank name or one
						// over 28 trimmed characters shows a toast and leaves the dialog open.
						if (playlistName.trim().length() == 0) {
							CustomToast.showToast(context,
									"请输入歌单名称", 3000);
							return;
						}
						if (playlistName.trim().length() > 28) {
							CustomToast.showToast(context,
									"歌单名称长度小于28",
									3000);
							return;
						}
						long listId = MusicUtil.createPlaylist(context,
								playlistName);
						// createPlaylist returning -1 is read as a duplicate name, and the dialog
						// stays open so the user can edit it. A null musics list creates an empty
						// playlist, and the new id is passed on as a string.
						if (listId != -1) {
							if (musics != null) {
								MusicUtil.addMusic2Musiclist(context,
										musics, listId + "");
							}
							mMaterialDialog.dismiss();
							CustomToast.showToast(context, "添加歌单成功",
									2000);
                        } else {
                            CustomToast.showToast(context, "歌单：" + playlistName
                                    + "已经存在", 2000);
						}
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(true).show();
	}

	/**
	 * Asks whether to save the given songs as a playlist named after title.
	 */
	public static void createAlertDialog(final Context context, final String title,
			final ArrayList<Music> musics) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(context);
		mMaterialDialog.setTitle("提示")
				.setMessage("是否将" + title + "收藏到我的歌单?")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With an empty title or no songs nothing is created, yet the dialog still
						// closes with no message.
						if (!StringUtils.isEmpty(title)
								&& musics != null && musics.size() > 0) {
							long playlistId = MusicUtil.createPlaylist(context,
									title);
							// Here any id that is not positive counts as already saved, while
							// getCreatePlaylistDialog only tests for -1.
							if (playlistId > 0) {
								MusicUtil.addMusic2Musiclist(context, musics,playlistId+"");
								// The toast joins the title and the song count, for example title
								// "A" with 3 songs gives the message with "A3".
								CustomToast.showToast(context, "收藏了\""+title+musics.size()+"首",3000);
							} else {
								CustomToast.showToast(context, "已经收藏了",3000);
							}
						}
						mMaterialDialog.dismiss();
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(true).show();
	}

	// 删除本地列表item
	public static void deleteMusicList(final Context mContext, final Music music,
			final CompleteListener completeListener1) {
		// The checkbox is the whole content and starts unchecked, so by default only the library
		// entry is removed and the file stays on disk.
		final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
		final CheckBox box = new CheckBox(mContext);
		box.setText("同时删除本地文件");
		box.setTextSize(14);
		box.setTextColor(Color.parseColor("#c9c9c9"));
		box.setPadding(00, 0, 0, 0);
		mMaterialDialog
				.setContentView(box)
				.setTitle("确定将" + music.getName() + "从本地列表中移除吗?")
				.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						music.setDownloadState("3");
						// The database removal and the listener run before the file is touched.
						// The listener fires whether or not the file is deleted, and the result of
						// delete() is ignored.
						// Stored in the static field only while deleteMustic runs, so it can call
						// it after the database removal.
						completeListener = completeListener1;
						deleteMustic(mContext, music);
						completeListener = null;
						File sdfile = new File(music.getMusicPath());
						if (box.isChecked()) {
							sdfile.delete();
						}
						mMaterialDialog.dismiss();
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(true).show();
	}

	/**
	 * Wraps the single song in a list because MusicUtil.deleteMusics takes a list. The callback
	 * comes from the static field, so calling this outside deleteMusicList fires no listener.
	 */
	private static void deleteMustic(Context mContext, Music music) {
		ArrayList<Music> musics = new ArrayList<Music>();
		musics.add(music);
		MusicUtil.deleteMusics(mContext, musics);
		if (completeListener != null)
			completeListener.onCompleteListener();
	}

	// 删除本地下载完成列表item
	public static void deleteVideoList(final Context mContext, final Video video,
			final CompleteListener completeListener1) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
		final CheckBox box = new CheckBox(mContext);
		box.setText("同时删除本地文件");
		box.setTextSize(14);
		box.setTextColor(Color.parseColor("#c9c9c9"));
		box.setPadding(50, 0, 0, 0);
		mMaterialDialog
				.setContentView(box)
				.setTitle("确定将" + video.getVideoName() + "从本地列表中移除吗?")
				.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The record is looked up by video URL. Only when the database removal
						// returns true is the file deleted (if checked), the listener run and the
						// dialog closed. On false nothing changes and the dialog stays open.
						if (DatabaseManage.getInstance(mContext)
								.deleteDownloadVideo(video.getVideoUrl())) {
							File sdfile = new File(video.getVideoPath());
							if (box.isChecked()) {
								sdfile.delete();
							}
							if (completeListener1 != null) {
								completeListener1.onCompleteListener();
							}
							mMaterialDialog.dismiss();
						}
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(true).show();
	}

	// 删除本地歌单列表item
	public static void deleteMusicListlist(Context context, long id,
			String playListName, final CompleteListener completeListener1) {
		// The positive button only runs the listener and closes the dialog, so the caller's
		// listener must do the removal itself. The dialog has no title, just the padded text view.
		final MaterialDialog mMaterialDialog = new MaterialDialog(context);
		TextView textView = new TextView(context);
		textView.setText("确定移除此歌单吗?");
		textView.setTextSize(16);
		textView.setTextColor(Color.parseColor("#c9c9c9"));
		textView.setPadding(50, 50, 00, 0);
		mMaterialDialog.setView(textView)
				.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (completeListener1 != null) {
							completeListener1.onCompleteListener();
						}
						mMaterialDialog.dismiss();
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(true).show();
	}

	/**
	 * Callback run from a confirm button's click handler after a removal is accepted. It has no
	 * arguments, so callers must capture whatever they need to refresh.
	 */
	public interface CompleteListener {
		void onCompleteListener();
	}
}
