/*
 * Backs a ListView of play-history entries, where each Music row is one of three kinds chosen by
 * its sort index: a single song ("0"), a list stored on the device ("1", loaded by the entry's
 * music path), or a list described by the entry's own fields ("2"). getView inflates or reuses a
 * row through ViewHolder, fills it for that kind, and wires the row's more button to a popup or
 * dialog for that kind. The more button stores the tapped row in musicPosition, which itemsOnClick
 * and isFavoriate later read, so popup actions apply to the last tapped row. Every delete path
 * removes the entry through MusicUtil and reloads the whole history before refreshing. When this
 * adapter's tag is the app's current play source, setData also keeps playback in step with the new
 * data.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialog;
import com.altavia.niuniumusic.dialog.CustomDialogMD;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.dialog.MaterialDialog;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.popup.AdMorePopupWindow;
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.popup.SurePopupWindow;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.CircleImg;

import java.io.File;
import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HistoryAdapter extends BaseAdapter {

	/**
	 * The list reference is replaced, not edited, by setData and by every delete path, so a caller
	 * holding the old list no longer sees what is shown.
	 */
	ArrayList<Music> musics = new ArrayList<Music>();
	private LayoutInflater inflater;
	Context mContext;
	private ColorStateList csl1;
	/**
	 * Default text colors for song rows: csl2 for the name and csl3 for the artist, restored
	 * whenever a row is not the playing song.
	 */
	private ColorStateList csl2;
	private ColorStateList csl3;
	ListView listview;
	/**
	 * Holds the dialog last shown by showLocalMusicListDialog or showMusicListDialog. Their option
	 * listeners dismiss it through this field, so opening a second dialog replaces the reference.
	 */
	private CustomDialog dialog;
	private ImageOptions options = null;
	FragmentActivity activity;
	MusicApplication app;
	/**
	 * Identifies this list as a play source. It is compared with app.getCurrentTag() to decide
	 * whether the current song belongs to it.
	 */
	String tag;

	public HistoryAdapter(Context mContext, MusicApplication app,
						  ArrayList<Music> musics, FragmentActivity act, String tag,
						  ListView listview) {
		super();
		this.mContext = mContext;
		this.app = app;
		this.activity = act;
		inflater = LayoutInflater.from(mContext);
		this.musics = musics;
		this.listview = listview;
		this.tag = tag;
		csl1 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_name_selector_2);
		csl2 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_name_selector);
		csl3 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_artist_selector);
		// These options are shared by every image bind. The loading drawable is also the failure
		// drawable, so a missing picture looks the same as one still loading.
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setConfig(Bitmap.Config.ARGB_8888)
				.setLoadingDrawableId(R.drawable.niuniu_loading)
				.setFailureDrawableId(R.drawable.niuniu_loading).build();

	}

	/**
	 * Gathers only the single-song entries (sort index "0") into playlist, since list entries
	 * cannot be played. Any current-song lookup below searches playlist, not the full data.
	 */
	public void setData(ArrayList<Music> musics) {
		ArrayList<Music> playlist = new ArrayList<Music>();
		for (int i = 0; i < musics.size(); i++) {
			Music music = musics.get(i);
			if (music.getSortIndex().equals("0")) {
				playlist.add(music);
			}
		}
		// When another source is playing, only the data is swapped. Example of the last branch:
		// the new data has songs A and B plus one list entry, and the current song C is absent, so
		// the lookup returns -1, playback restarts at A (index 0) and the list scrolls to the top.
		if (tag.equals(app.getCurrentTag())) {
			// If no songs remain, playback for this tag is re-initialised instead of played.
			if (playlist.size() == 0) {
				this.musics = musics;
				notifyDataSetChanged();
				app.initPlayMusic(tag);
			} else if (app.getMusicConut() < 1) {
				this.musics = musics;
				notifyDataSetChanged();
				listview.setSelection(0);
			} else if (app.getPositionByMusicPath(app
					.getCurrentMusic().getMusicPath(), playlist) != -1) {
				DebugLog.systemOutPring("改变了但是还是可以找到这首歌的");
				this.musics = musics;
				notifyDataSetChanged();
			} else {
				DebugLog.systemOutPring("现在播放的歌曲被移除了");
				app.playMusic(tag, playlist, 0, null, null);
				this.musics = musics;
				notifyDataSetChanged();
				listview.setSelection(0);
			}
		} else {
			this.musics = musics;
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
		// The id is just the position, so ids change whenever the data changes.
		return position;
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		CircleImg singer_pic;
		ImageView item_playlist_image;
		ImageButton more_btn;
		TextView music_name;
		TextView music_artist;
		RelativeLayout item_playlist_image_layout;
		ImageView ad_music_img;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row may be recycled from a different kind of entry. Each branch below therefore sets
		// the visibility of singer_pic, ad_music_img and the list-image layout itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_music_item, null);
			holder = new ViewHolder();
			holder.singer_pic = (CircleImg) convertView
					.findViewById(R.id.singer_pic);
			holder.item_playlist_image = (ImageView) convertView
					.findViewById(R.id.item_playlist_image);
			holder.more_btn = (ImageButton) convertView
					.findViewById(R.id.ad_list_music_more_btn);
			holder.music_name = (TextView) convertView
					.findViewById(R.id.ad_list_music_name);
			holder.music_artist = (TextView) convertView
					.findViewById(R.id.ad_list_music_artist);
			holder.item_playlist_image_layout = (RelativeLayout) convertView
					.findViewById(R.id.item_playlist_image_layout);
			holder.ad_music_img = (ImageView) convertView
					.findViewById(R.id.ad_music_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Music m = this.getItem(position);

		if (m.getSortIndex().equals("0")) {
			holder.singer_pic.setVisibility(View.VISIBLE);
			x.image().bind(holder.singer_pic, m.getSingerPicDir(), options);
			holder.music_name.setText(m.getName());
			holder.item_playlist_image_layout.setVisibility(View.GONE);
			holder.ad_music_img.setVisibility(View.VISIBLE);
			holder.music_artist.setText(m.getArtist());
			// Sets the status icon to match where the song can be found. The returned flag is not
			// used here.
			isDownLoad(m, holder.ad_music_img);
			// The current song is null-checked before its path is read. A row is highlighted only
			// when this list is the play source and its path matches, using skin color index 2 for
			// both texts.
			if (tag.equals(app.getCurrentTag())
					&& app.getCurrentMusic() != null
					&& m.getMusicPath().equals(
							app.getCurrentMusic().getMusicPath())) {
				holder.music_name.setTextColor(app.getSkinColor()[2]);
				holder.music_artist.setTextColor(app.getSkinColor()[2]);
			} else {
				holder.music_name.setTextColor(csl2);
				holder.music_artist.setTextColor(csl3);
			}
		} else if (m.getSortIndex().equals("1")) {
			holder.item_playlist_image_layout.setVisibility(View.VISIBLE);
			holder.ad_music_img.setVisibility(View.GONE);
			holder.music_name.setText(m.getSongName());
			// Loads the stored list keyed by this entry's music path. Concatenating "" turns a
			// null path into the text "null" instead of throwing.
			ArrayList<Music> musics = MusicUtil.getMusiclistFromLocal(app,
					m.getMusicPath() + "");
			if (musics != null && musics.size() > 0) {
				String uri = musics.get(0).getAlbumPicDir();
				if (!StringUtils.isEmpty(uri)) {
					// The image view's tag remembers the last bound URI, so a recycled row already
					// showing this cover is not reloaded.
					if (holder.item_playlist_image.getTag() == null
							|| !holder.item_playlist_image.getTag().equals(uri)) {
						holder.item_playlist_image.setTag(uri);
						x.image().bind(holder.item_playlist_image, uri, options);
					}
				} else {
					// Resetting the tag and binding an empty URI replaces a cover left by a
					// recycled row. It also guarantees that the next real URI will not match the
					// tag.
					holder.item_playlist_image.setTag("");
					x.image().bind(holder.item_playlist_image, "", options);
				}
				holder.singer_pic.setVisibility(View.INVISIBLE);
				holder.music_artist.setText("本地歌单");
				holder.music_artist.setTextColor(app.getSkinColor()[1]);

			} else {
				holder.item_playlist_image.setTag("");
				x.image().bind(holder.item_playlist_image, "", options);
				holder.singer_pic.setVisibility(View.INVISIBLE);
				holder.music_artist.setText("本地歌单已丢失");
				holder.music_artist.setTextColor(app.getSkinColor()[1]);
			}
		} else if (m.getSortIndex().equals("2")) {
			holder.music_name.setText(m.getSongName());
			holder.ad_music_img.setVisibility(View.GONE);
			holder.item_playlist_image_layout.setVisibility(View.VISIBLE);
			// Clearing the tag here means a later "1" row reusing this view always rebinds its
			// cover.
			holder.item_playlist_image.setTag(null);
			x.image().bind(holder.item_playlist_image, m.getSingerPicDir(),
					options);
			holder.singer_pic.setVisibility(View.INVISIBLE);
			holder.music_artist.setText("网络歌单");
			holder.music_artist.setTextColor(app.getSkinColor()[1]);
		}
		// A new listener is set on every getView so it captures this row's position. It reads the
		// entry again from musics when clicked.
		holder.more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before any popup opens, because itemsOnClick has no other way to learn
				// which row was tapped.
				musicPosition = position;
				Music m = getItem(musicPosition);
				if (m.getSortIndex().equals("0")) {
					adMorePopupWindow = new AdMorePopupWindow(
							mContext, itemsOnClick, 3, app);
					// Lets the popup set its favourite and download icons from this song's current
					// state.
					adMorePopupWindow.isMyFavoriate(m);
					adMorePopupWindow.isDownLoad(m);
				} else if (m.getSortIndex().equals("1")) {
					opreationLocalMusiclist(m, musicPosition);
				} else if (m.getSortIndex().equals("2")) {
					opreationMusiclist(m, musicPosition);
				}

			}
		});

		return convertView;
	}

	/**
	 * Assigned only when a single-song row's more button is tapped. itemsOnClick and isFavoriate
	 * rely on it being set.
	 */
	AdMorePopupWindow adMorePopupWindow;
	int musicPosition;
	/**
	 * Handles the popup's actions for the song at musicPosition. The popup is dismissed before the
	 * switch, so each action runs with it closed. The ring-related cases differ only in the mode
	 * number passed to showListentingCrbtDialog.
	 */
	public View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			adMorePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.ad_favoriate:// 我的最爱
				app.clickEvent("我的最爱", "添加我的最爱/取消我的最爱"
						+ musics.get(musicPosition).getName());
				isFavoriate(musicPosition);
				break;
			case R.id.ad_download:// 下载
				final Music m = musics.get(musicPosition);
				app.clickEvent("下载", "下载" + m.getName());
				app.addDownloadTask(mContext, m);
				break;
			case R.id.ad_buy_ring:// 购买彩铃
				app.clickEvent("购买彩铃", "购买彩铃"
						+ musics.get(musicPosition).getName());
				ListentingCrbtDialog listentingCrbtDialog1 = new ListentingCrbtDialog(
						activity, mContext, app);
				listentingCrbtDialog1.showListentingCrbtDialog(
						musics.get(musicPosition),
						app.getSkinColor()[1], 1, null);
				break;
			case R.id.ad_setting_ring:// 设置铃声
				app.clickEvent("设置铃声", "设置铃声"
						+ musics.get(musicPosition).getName());
				ListentingCrbtDialog listentingCrbtDialog2 = new ListentingCrbtDialog(
						activity, mContext, app);
				listentingCrbtDialog2.showListentingCrbtDialog(
						musics.get(musicPosition),
						app.getSkinColor()[1], 3, null);
				break;
			case R.id.ad_share_ring:// 分享铃声
				app.clickEvent("分享铃声", "分享铃声"
						+ musics.get(musicPosition).getName());
				ListentingCrbtDialog listentingCrbtDialog4 = new ListentingCrbtDialog(
						activity, mContext, app);
				listentingCrbtDialog4.showListentingCrbtDialog(
						musics.get(musicPosition),
						app.getSkinColor()[1], 4, null);
				break;
			case R.id.ad_give_ring:// 赠送彩铃
				app.clickEvent("赠送彩铃", "赠送彩铃"
						+ musics.get(musicPosition).getName());
				ListentingCrbtDialog listentingCrbtDialog3 = new ListentingCrbtDialog(
						activity, mContext, app);
				listentingCrbtDialog3.showListentingCrbtDialog(
						musics.get(musicPosition),
						app.getSkinColor()[1], 2, null);
				break;
			case R.id.ad_del:
				final Music m2 = musics.get(musicPosition);
				// Deletes by music path, then reloads the full history from storage instead of
				// removing one item, so the order shown follows storage. This bypasses setData, so
				// playback is not re-checked.
				MusicUtil.delHistoryPlay(mContext, m2.getMusicPath());
				musics = MusicUtil.getAllHistoryPlay(mContext);
				notifyDataSetChanged();
				break;
			case R.id.ad_share:// 分享
				Music m1 = musics.get(musicPosition);
				app.clickEvent("分享", "分享" + m1.getName());
				CustomShare.showShare(activity, mContext, m1.getName(), m1);
				break;
			case R.id.add_to_song_pic:// 添加到歌单
				Music music = musics.get(musicPosition);
				app.clickEvent("添加到歌单", "添加到歌单" + music.getName());
				AddListPopupWindow addListPopupWindow = new AddListPopupWindow(
						app, mContext, music, null,
						new AddListPopupWindow.OndeleteListener() {

							@Override
							public void ondeleteMuisc() {

							}
						});
				addListPopupWindow.creatPopwindow();
				break;
			case R.id.ad_cancel:
				app.clickEvent("取消", "关闭弹窗");
				adMorePopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Writes the opposite of the entry's favourite flag through MusicUtil.setFavorite. On success
	 * it stores the new flag on the Music and switches the popup icon. On failure it writes the
	 * old flag back and resets the icon. Example: for a favourite song, setFavorite(..., false)
	 * returning false leaves the flag true, keeps the ad_my_favoriate icon and shows the failure
	 * toast for 3000 ms.
	 */
	private void isFavoriate(int p) {
		if (musics.get(p).isFavoriate()) {
			if (MusicUtil.setFavorite(mContext, musics.get(p),
					false)) {
				musics.get(p).setFavoriate(false);
				adMorePopupWindow.getAd_favoriate()
						.setImageResource(
								R.drawable.ad_favoriate);
				CustomToast.showToast(mContext, "取消收藏", 3000);
			} else {
				musics.get(p).setFavoriate(true);
				adMorePopupWindow.getAd_favoriate()
						.setImageResource(
								R.drawable.ad_my_favoriate);
				CustomToast.showToast(mContext, "取消收藏失败", 3000);
			}
		} else {
			if (MusicUtil.setFavorite(mContext, musics.get(p),
					true)) {
				musics.get(p).setFavoriate(true);
				adMorePopupWindow.getAd_favoriate()
						.setImageResource(
								R.drawable.ad_my_favoriate);
				CustomToast.showToast(mContext, "收藏成功", 3000);
			} else {
				musics.get(p).setFavoriate(false);
				adMorePopupWindow.getAd_favoriate()
						.setImageResource(
								R.drawable.ad_favoriate);
				CustomToast.showToast(mContext, "收藏失败", 3000);
			}
		}
	}

	/**
	 * Shows a one-option dialog for a local list entry. Choosing the option closes the dialog and
	 * asks for confirmation before removing the entry from history and reloading the list.
	 */
	protected void showLocalMusicListDialog(long id, final Music m,
			int position) {
		LinearLayout listview = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_list, null);
		ListView lv = (ListView) listview.findViewById(R.id.dialog_lv);
		final int addIcon = R.drawable.icon;
		// Each option is a label paired with an icon resource id written as text, the form
		// DialogAdapter is given here.
		ArrayList<String[]> opts = new ArrayList<String[]>();
		opts.add(new String[] { "移除这个歌单", addIcon + "" });
		DialogAdapter testAdapter = new DialogAdapter(mContext, opts,
				app.getSkinColor()[1]);
		lv.setAdapter(testAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id2) {
				switch (position) {
				case 0:
					// The dialog field is assigned at the end of this method, before the dialog is
					// shown, so it is set by the time any option can be clicked.
					dialog.dismiss();
					SurePopupWindow clearCacheSurePopupWindow = new SurePopupWindow(
							app, mContext, new SurePopupWindow.OnPopupClickListener() {

								@Override
								public void onPositiveClick() {
									MusicUtil.delHistoryPlay(
											mContext, m.getMusicPath());
									musics = MusicUtil
											.getAllHistoryPlay(mContext);
									notifyDataSetChanged();
								}

								@Override
								public void onNegative() {
								}
							});
					clearCacheSurePopupWindow.creatPopwindow("确认", "您确定要删除歌单'"
							+ m.getSongName() + "'");

					break;

				default:
					break;
				}
			}
		});
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
		customBuilder.setTitle(m.getSongName()).setContentView(listview);
		dialog = customBuilder.create(app.getSkinColor()[1]);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Like showLocalMusicListDialog, but it offers share (position 0) and remove (position 1).
	 * Sharing uses a Musiclist built from the entry.
	 */
	protected void showMusicListDialog(final Music m, int position) {
		LinearLayout listview = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_list, null);
		ListView lv = (ListView) listview.findViewById(R.id.dialog_lv);
		// A history row stores list data in song fields. The music path becomes the release id,
		// the song name the list name, the singer name the description, and the album and singer
		// pictures the small and big images.
		final Musiclist musiclist = new Musiclist();
		musiclist.setReleaseId(m.getMusicPath());
		musiclist.setMusiclistName(m.getSongName());
		musiclist.setMusiclistDes(m.getSingerName());
		musiclist.setMusiclistImage(m.getAlbumPicDir());
		musiclist.setMusiclistBigImage(m.getSingerPicDir());
		final int removeIcon = R.drawable.icon;
		final int addIcon = R.drawable.icon;
		ArrayList<String[]> opts = new ArrayList<String[]>();
		opts.add(new String[] { "分享", removeIcon + "" });
		opts.add(new String[] { "移除这个歌单", addIcon + "" });
		DialogAdapter testAdapter = new DialogAdapter(mContext, opts,
				app.getSkinColor()[1]);
		lv.setAdapter(testAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					dialog.dismiss();
					CustomShare.showShareMusiclist(activity, mContext, musiclist);
					break;
				case 1:
					dialog.dismiss();
					SurePopupWindow clearCacheSurePopupWindow = new SurePopupWindow(
							app, mContext, new SurePopupWindow.OnPopupClickListener() {

								@Override
								public void onPositiveClick() {
									MusicUtil.delHistoryPlay(
											mContext, m.getMusicPath());
									musics = MusicUtil
											.getAllHistoryPlay(mContext);
									notifyDataSetChanged();
								}

								@Override
								public void onNegative() {
								}
							});
					clearCacheSurePopupWindow.creatPopwindow("确认", "您确定要删除歌单'"
							+ m.getSongName() + "'");

					break;

				default:
					break;
				}
			}
		});
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
		customBuilder.setTitle(m.getSongName()).setContentView(listview);
		dialog = customBuilder.create(app.getSkinColor()[1]);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}


	/**
	 * 判斷是否已下載
	 */
	public boolean isDownLoad(Music music, ImageView imageView) {
		// Checks three places in order: a file named by getLocalMusicFileName in the download
		// folder, the music path as a local file, and a download-table record keyed by the song's
		// listen URL. Only when all three fail does it show the net icon and return false. A table
		// record with no file shows the loading icon and still returns true.
		boolean isDown = true;
		DownloadManager.getDownloadManager(mContext);
		DatabaseManage musicManage2 = DatabaseManage.getInstance(mContext);
		String filePath = DownloadManager.initDownloadPath();
		String musicName = DownloadManager.getLocalMusicFileName(music);
		// The folder and file name are joined by plain concatenation, so the file is found only if
		// initDownloadPath returns a path ending in a separator.
		File file = new File(filePath + musicName);
		if (file.exists()) {
			imageView.setImageResource(R.drawable.local);
		} else {
			File file2 = new File(music.getMusicPath());
			if (file2.exists()) {
				imageView.setImageResource(R.drawable.local);
			} else {
				// 查询已下载的表中记录
				if (musicManage2.queryDownloadInfo(music.getSongListenDir()) == null) {
					// 没有下载
					imageView.setImageResource(R.drawable.net);
					isDown = false;
				} else {
					imageView.setImageResource(R.drawable.loading);
				}

			}
		}
		return isDown;
	}
	/**
	 * Opens a dialog for a local list entry with one delete text and a cancel button. Delete asks
	 * CustomDialogMD to confirm, and only its completion callback removes the entry by path,
	 * reloads the history and refreshes.
	 */
	private void opreationLocalMusiclist(final Music m,int item) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);

		final Musiclist musiclist = new Musiclist();
		musiclist.setReleaseId(m.getMusicPath());
		musiclist.setMusiclistName(m.getSongName());
		musiclist.setMusiclistDes(m.getSingerName());
		musiclist.setMusiclistImage(m.getAlbumPicDir());
		musiclist.setMusiclistBigImage(m.getSingerPicDir());
		TextView tv1 = new TextView(mContext);
		tv1.setText("删除歌单");
		tv1.setTextSize(16.0f);
		tv1.setTextColor(Color.parseColor("#c9c9c9"));
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialogMD.deleteMusicListlist(mContext, 0, musiclist.getMusiclistName(),
						new CustomDialogMD.CompleteListener() {
							@Override
							public void onCompleteListener() {
								MusicUtil.delHistoryPlay(mContext, m.getMusicPath());
								musics = MusicUtil.getAllHistoryPlay(mContext);
								notifyDataSetChanged();
							}
						});
				// The outer dialog closes as soon as confirmation is requested, without waiting
				// for the answer.
				mMaterialDialog.dismiss();
			}
		});
		mMaterialDialog.setContentView(tv1).setTitle(musiclist.getMusiclistName())
				.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				})
				.setCanceledOnTouchOutside(true).show();
	}

	/**
	 * Same flow as opreationLocalMusiclist, but its layout also offers sharing. The Musiclist
	 * copied from the entry is what the share action sends.
	 */
	private void opreationMusiclist(final Music m,int item) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);

		final Musiclist musiclist = new Musiclist();
		musiclist.setReleaseId(m.getMusicPath());
		musiclist.setMusiclistName(m.getSongName());
		musiclist.setMusiclistDes(m.getSingerName());
		musiclist.setMusiclistImage(m.getAlbumPicDir());
		musiclist.setMusiclistBigImage(m.getSingerPicDir());
		View view = LayoutInflater.from(mContext).inflate(R.layout.opreation_musiclist_item, null);
		TextView tv = (TextView) view.findViewById(R.id.musiclist_update_name);
		// Only the first text view's label is set here. The delete view keeps the text from its
		// layout.
		tv.setText("分享");
		TextView tv1 = (TextView) view.findViewById(R.id.del_musiclist);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomShare.showShareMusiclist(activity, mContext, musiclist);
				mMaterialDialog.dismiss();
			}
		});
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialogMD.deleteMusicListlist(mContext, 0, musiclist.getMusiclistName(),
						new CustomDialogMD.CompleteListener() {
							@Override
							public void onCompleteListener() {
								MusicUtil.delHistoryPlay(mContext, m.getMusicPath());
								musics = MusicUtil.getAllHistoryPlay(mContext);
								notifyDataSetChanged();
							}
						});
				mMaterialDialog.dismiss();
			}
		});
		mMaterialDialog.setContentView(view).setTitle(musiclist.getMusiclistName())
				.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				})
				.setCanceledOnTouchOutside(true).show();
	}
}
