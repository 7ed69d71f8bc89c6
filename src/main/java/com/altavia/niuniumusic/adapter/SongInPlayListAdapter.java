/*
 * Backs a ListView of Music entries for one playlist. Each row shows a number, name, artist, an
 * icon for where the file is, and a "more" button. The more button stores the tapped row in
 * musicPosition and opens an AdMorePopupWindow. That popup's clicks come back through
 * itemsOnClick, which reads the same field to choose the song for ringtone dialogs, download,
 * removal, sharing, favouriting or adding to a list. When this adapter's tag equals the
 * application's current tag, changeData also keeps the application's playback in step with each
 * new list. Removal goes through deleteMustic, which deletes through MusicUtil and then passes a
 * copy of the list without the song to changeData.
 */
package com.altavia.niuniumusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.popup.AdMorePopupWindow;
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.popup.MorePopwindow;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DataTools;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.File;
import java.util.ArrayList;

public class SongInPlayListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Music> musics;
	private MusicApplication app;
	private ListView listView;
	private PopViewHander popViewHander;
	private ColorStateList csl1, csl2, csl3;
	private MorePopwindow morePopwindow;
	private AdMorePopupWindow adMorePopupWindow;
	PopupWindow deputyPopupWindow;
	private String tag;
	private int musicPosition;
	private Activity activity;

	/**
	 * context is cast to Activity to reach MusicApplication, so it must be an Activity. csl2 and
	 * csl3 are the name and artist colours for rows that are not the playing song.
	 */
	public SongInPlayListAdapter(Activity activity , Context context, ArrayList<Music> musics, ListView listView,
									String tag) {
		this.activity = activity;
		this.tag = tag;
		this.musics = musics;
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.listView = listView;
		inflater = LayoutInflater.from(mContext);
		this.app = (MusicApplication) ((Activity) context).getApplication();
		csl1 = context.getResources().getColorStateList(
				R.drawable.music_list_item_name_selector_2);
		csl2 = context.getResources().getColorStateList(
				R.drawable.music_list_item_name_selector);
		csl3 = context.getResources().getColorStateList(
				R.drawable.music_list_item_artist_selector);

	}

	public ArrayList<Music> getMusics() {
		return musics;
	}

	/**
	 * Only swaps the reference and does not refresh the view; each caller in changeData follows it
	 * with notifyDataSetChanged.
	 */
	private void setMusics(ArrayList<Music> musics) {
		this.musics = musics;
	}


	/**
	 * Behaviour depends on whether this list is the one playing (tag equals app.getCurrentTag()).
	 * For the playing list: an empty list resets playback through initPlayMusic, a play count
	 * below 1 just shows the list from the top, and otherwise the current song is looked up by
	 * path in the new list.
	 */
	public void changeData(ArrayList<Music> musics, boolean isIndex) {
		if (tag.equals(app.getCurrentTag())) {
			if (musics.size() == 0) {
				this.setMusics(musics);
				notifyDataSetChanged();
				app.initPlayMusic(tag);
			} else {
				if (app.getMusicConut() < 1) {
					this.setMusics(musics);
					notifyDataSetChanged();
					listView.setSelection(0);
				} else {
					// 查找当前播放的歌曲在新列表中的位置
					int position = app.getPositionByMusicPath(app.getCurrentMusic().getMusicPath(), musics);
					// -1 means the playing song is not in the new list, so playback restarts at
					// index 0 of the new list.
					if (position == -1) {
						DebugLog.systemOutPring("现在播放的歌曲被移除了");
						app.playMusic(tag, musics, 0, null, null);
						this.setMusics(musics);
						notifyDataSetChanged();
						listView.setSelection(0);
					} else {
						DebugLog.systemOutPring("改变了但是还是可以找到这首歌的");
						// The playing song is still present, so the application gets its new index
						// and its play order follows the new list. For example, if the song moved
						// from row 5 to row 3, position 3 is passed, and the list scrolls to row 3
						// only when isIndex is true.
						app.changePlayingMusicOrder(musics,position);
						this.setMusics(musics);
						notifyDataSetChanged();
						if (isIndex) {
							listView.setSelection(position);
						}
					}
				}
			}
		} else {
			// Not the playing list, so only the display is refreshed and playback is left alone.
			this.setMusics(musics);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Music getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from Music.getId(), not from the position.
		return getItem(position).getId();
	}

	/**
	 * Uses the holder pattern: a recycled convertView brings back its ViewHolder from its tag, so
	 * findViewById runs only for newly inflated rows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.edit_music_list_item, null);
			holder = new ViewHolder();

			holder.tvName = (TextView) convertView
					.findViewById(R.id.edit_music_list_music_name);
			holder.tvArtist = (TextView) convertView
					.findViewById(R.id.edit_music_list_music_artist);
			holder.moreBtn = (ImageButton) convertView
					.findViewById(R.id.edit_music_list_music_more_btn);
			holder.index = (TextView) convertView
					.findViewById(R.id.edit_music_list_music_index);

            holder.listItemLayout = (RelativeLayout) convertView.findViewById(R.id.edit_music_list_music_layout);
			holder.ad_music_img = (ImageView) convertView.findViewById(R.id.ad_music_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Music  m = getItem(position);
		// Chooses the location icon by checking files and the download database, so every bind of
		// a row touches the disk and the database.
		isDownLoad(m, holder.ad_music_img);
        // The shown number is one-based: row 0 is formatted as 1 together with the total count,
        // then a dot is added.
        holder.index.setText(DataTools.fomat(position+1, getCount())+".");

		holder.tvName.setText(m.getName());

	    holder.tvArtist.setText(m.getArtist());

			// The highlight needs three things: this list is the active tag, a current song
			// exists, and the paths match. The else branch resets the colours because recycled
			// rows would otherwise keep a highlight from an earlier bind.
			if (tag.equals(app.getCurrentTag())
					&& app.getCurrentMusic() != null
					&& m.getMusicPath().equals(
							app.getCurrentMusic().getMusicPath())){
				holder.tvName.setTextColor(app.getSkinColor()[2]);
				holder.tvArtist.setTextColor(app.getSkinColor()[2]);
			}
			else {
				holder.tvName.setTextColor(csl2);
				holder.tvArtist.setTextColor(csl3);
			}

			// Both branches set a background so a recycled row never keeps the batch background of
			// a different song.
			if (m.isBatch) {
				holder.listItemLayout
						.setBackgroundResource(R.drawable.test_batch_background);
			} else {
				holder.listItemLayout.setBackgroundResource(R.drawable.form_4_05);
			}
			// The listener is rebuilt on each bind to capture this row's final position. It copies
			// that position into the shared musicPosition field, which itemsOnClick reads later.
			holder.moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    musicPosition = position;
                    Music music = musics.get(musicPosition);
                    // Mode 3 with itemsOnClick as the click handler. The popup is then told the
                    // song's download and favourite state so it can show matching items.
                    adMorePopupWindow = new AdMorePopupWindow(mContext, itemsOnClick, 3, app);
					adMorePopupWindow.isDowloadOrDelete(music);
					adMorePopupWindow.isMyFavoriate(music);
				}
			});
		return convertView;
	}
	
	/**
	 * Works as a toggle: if the popup is already showing, it is dismissed and cleared; otherwise a
	 * new one is built for the given row.
	 */
	protected void showPopwindow(View btView, final int musicPosition) {
		if (morePopwindow != null && morePopwindow.isShowing()) {
			morePopwindow.dismiss();
			morePopwindow = null;
		} else {
			View popView = View.inflate(mContext,
					R.layout.pop_local_group_list_more, null);

			// Download state "3" turns the third item into "download" instead of "remove".
			// btnRemove's listener runs the same check, so the label and the action agree.
			if (musics.get(musicPosition).getDownloadState().equals("3")){
				ImageView img = ((ImageView) popView.findViewById(R.id.btn_group_list_remove));
				img.setImageResource(R.drawable.more_pop_down);
				TextView tv = (TextView) popView.findViewById(R.id.btn_group_list_remove_text);
				tv.setText("下载");
			}else{
				ImageView img = ((ImageView) popView.findViewById(R.id.btn_group_list_remove));
				img.setImageResource(R.drawable.btn_vip_bell_remove);
				TextView tv = (TextView) popView.findViewById(R.id.btn_group_list_remove_text);
				tv.setText("移除");
			}

			// morePopwindow must be assigned before the listeners are added because each of them
			// dismisses it. moreBtnSetupView must run before moreBtnAddListener because it fills
			// popViewHander.
			morePopwindow = new MorePopwindow(mContext, listView,
					popView);
			morePopwindow.creatPopwindow(btView);
			moreBtnSetupView(popView, musicPosition);// 初始化popwindow布局中的控件
			moreBtnAddListener(musicPosition);
		}
	}
	
	/**
	 * Holds the three action rows of the pop_local_group_list_more popup; a new one is made for
	 * each popup shown.
	 */
	private class PopViewHander{
		private LinearLayout btnAddToSong;//添加到歌单
		private LinearLayout btnSetPhoneMusic;//设为手机铃声
		private LinearLayout btnRemove;//移除
	}

	private void moreBtnSetupView(View popView, final int musicPosition) {
		popViewHander = new PopViewHander();
		
		popViewHander.btnAddToSong = (LinearLayout) popView
				.findViewById(R.id.btn_group_list_addToSong_layout);
		popViewHander.btnSetPhoneMusic = (LinearLayout) popView
				.findViewById(R.id.btn_group_list_setPhoneMusic_layout);
		popViewHander.btnRemove = (LinearLayout) popView
				.findViewById(R.id.btn_group_list_remove_layout);
	}

	private void moreBtnAddListener(final int musicPosition) {
		popViewHander.btnAddToSong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The more popup is closed before the add-to-list popup opens; the delete callback
				// dismisses it again.
				morePopwindow.dismiss();
				Music music = musics.get(musicPosition);
				AddListPopupWindow addListPopupWindow = new AddListPopupWindow(
						app, mContext, music, null, new AddListPopupWindow.OndeleteListener() {

							@Override
							public void ondeleteMuisc() {
								morePopwindow.dismiss();
							}
						});
				addListPopupWindow.creatPopwindow();
			}
		});

		popViewHander.btnSetPhoneMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Music music = musics.get(musicPosition);
				morePopwindow.dismiss();
				// Opens the ringtone dialog in mode 0, tinted with skin colour index 1.
				ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(activity, mContext, app);
				listentingCrbtDialog.showListentingCrbtDialog(music, app.getSkinColor()[1],
						0, null);
			}
		});
		
		popViewHander.btnRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						morePopwindow.dismiss();
						// The download state is read again at click time: "3" starts
						// MusicUtil.downloadMusic, and any other state removes the song from this
						// list.
						if (musics.get(musicPosition).getDownloadState().equals("3")) {
							Music m = musics.get(musicPosition);
							MusicUtil.downloadMusic(mContext, m);
						} else {
							Music music = musics.get(musicPosition);
							deleteMustic(musicPosition, music);
						}
					}
				});
	}

	/**
	 * Deletes from storage under this tag, then removes the Music from a copy of the list so the
	 * current list stays unchanged until changeData replaces it. isIndex is false so the list does
	 * not jump; if the removed song was playing, changeData's -1 branch restarts playback from the
	 * first song.
	 */
	private void deleteMustic(int position, Music music) {
		MusicUtil.deleteMusic4MusicList(mContext, music,
				tag);
		ArrayList<Music> temp = new ArrayList<Music>(musics);
		temp.remove(music);
		changeData(temp, false);
	}

    /**
     * Messages with what 0 show the bundle's "result" string as a two-second toast; any other what
     * is ignored.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mContext != null)
                        CustomToast.showToast(mContext,
                                msg.getData().getString("result"), 2000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Caches each row's child views so that rebinding a recycled row skips the view lookups.
     */
    class ViewHolder {
		private TextView tvName;
		private TextView tvArtist;
		private ImageButton moreBtn;
		private TextView index; // 序号
        private RelativeLayout listItemLayout;
        private ImageView ad_music_img;

	}

    /**
     * Every click dismisses the popup first, and every action uses musicPosition, so it acts on
     * the row whose more button was tapped last. The four ring options differ only in the mode
     * passed to the dialog: buy 1, give 2, setting 3, share 4.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            adMorePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.ad_cancel:
                    // 取消按钮
                    adMorePopupWindow.dismiss();
                    break;
                case R.id.ad_give_ring:
                    ListentingCrbtDialog listentingCrbtDialog1 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog1.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 2, null);
                    break;
                case R.id.ad_share_ring:
                    ListentingCrbtDialog listentingCrbtDialog2 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog2.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 4, null);
                    break;
                case R.id.ad_setting_ring:
                    ListentingCrbtDialog listentingCrbtDialog3 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog3.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 3, null);
                    break;
                case R.id.ad_buy_ring:
                    ListentingCrbtDialog listentingCrbtDialog4 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog4.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 1, null);
                    break;
                case R.id.ad_download:
                    // 下载
                    Music m = musics.get(musicPosition);
                    // Downloads through app.addDownloadTask, unlike the older popup, which uses
                    // MusicUtil.downloadMusic.
                    app.addDownloadTask(mContext, m);
                    break;
                case R.id.ad_del:
                    // 移除
                    Music music = musics.get(musicPosition);
                    deleteMustic(musicPosition, music);
                    break;
                case R.id.ad_share:
                    // 分享
                    Music mm = musics.get(musicPosition);
                    CustomShare.showShare(activity, mContext, mm.getName(), mm);
                    break;
                case R.id.ad_favoriate: // 是否收藏
                    isFavoriate(musicPosition);
                    break;
                case R.id.add_to_song_pic: //添加到
                    Music song = musics.get(musicPosition);
                    // The delete callback does nothing here because the popup was already
                    // dismissed above.
                    AddListPopupWindow addListPopupWindow = new AddListPopupWindow(app, mContext, song, null, new AddListPopupWindow.OndeleteListener() {

                        @Override
                        public void ondeleteMuisc() {

                        }
                    });
                    addListPopupWindow.creatPopwindow();

                    break;
                default:
                    break;

            }


        }
    };
    /**
     * Flips the favourite flag and saves it through MusicUtil.setFavorite. On success the
     * in-memory flag and icon take the new value; on failure both are put back to the old value.
     * For example, a favourite song whose unfavourite call returns false stays true, keeps
     * ad_my_favoriate, and shows the failure toast.
     */
    private void isFavoriate(int musicPosition) {
        if (musics.get(musicPosition).isFavoriate()) { //是否收藏
            if (MusicUtil.setFavorite(mContext,
                    musics.get(musicPosition), false)) {
                musics.get(musicPosition).setFavoriate(false);
                adMorePopupWindow.getAd_favoriate().setImageResource(
                        R.drawable.ad_favoriate);
                CustomToast.showToast(mContext, "取消收藏", 3000);
            } else {
                musics.get(musicPosition).setFavoriate(true);
                adMorePopupWindow.getAd_favoriate().setImageResource(
                        R.drawable.ad_my_favoriate);
                CustomToast.showToast(mContext, "取消收藏失败", 3000);
            }
        } else {
            if (MusicUtil.setFavorite(mContext, musics.get(musicPosition),
                    true)) {
                musics.get(musicPosition).setFavoriate(true);
                adMorePopupWindow.getAd_favoriate().setImageResource(
                        R.drawable.ad_my_favoriate);
                CustomToast.showToast(mContext, "收藏成功", 3000);
            } else {
                musics.get(musicPosition).setFavoriate(false);
                adMorePopupWindow.getAd_favoriate().setImageResource(
                        R.drawable.ad_favoriate);
                CustomToast.showToast(mContext, "收藏失败", 3000);
            }
        }

    }

	/**
	 * Sets the row icon and returns false only when the song has no local copy and no download
	 * record. The checks run in order: a file in the download folder, then the song's own
	 * musicPath, then a download record looked up by getSongListenDir. A match at either file
	 * check shows "local", a download record shows "loading", and nothing at all shows "net".
	 */
	public boolean isDownLoad(Music music ,ImageView imageView) {

		boolean flog = true;
		DownloadManager.getDownloadManager(mContext);
		DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
		String filePath = DownloadManager.initDownloadPath();
		String musicName = DownloadManager.getLocalMusicFileName(music);
		// Folder and name are joined by plain string concatenation, so the folder string must end
		// with its own separator for the file to land inside it.
		File file = new File(filePath + musicName);
		if (file.exists()) {
			imageView.setImageResource(R.drawable.local);
		} else {
			File musicFile = new File(music.getMusicPath());
			if (musicFile.exists()){
				imageView.setImageResource(R.drawable.local);
			}else{
				if (musicManage.queryDownloadInfo(music
						.getSongListenDir()) == null) {
					imageView.setImageResource(R.drawable.net);
					flog = false;
				} else {
					imageView.setImageResource(R.drawable.loading);
				}
			}
		}
		return flog;

	}



}
