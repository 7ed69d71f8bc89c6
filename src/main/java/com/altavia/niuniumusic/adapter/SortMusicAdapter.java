/*
 * Binds a list of Music entries to list rows that show name, artist, an index letter and a singer
 * picture, and colors the row of the track the application is playing when this adapter's tag is
 * the app's current tag. The constructor adds a footer with the song count, and changeData swaps
 * in a new list while keeping that footer and the app's playing queue in step. A row's more button
 * stores its position in musicPosition and opens an AdMorePopupWindow whose buttons go to
 * itemsOnClick, which reads musicPosition to act on that song. showPopwindow builds a second menu,
 * a MorePopwindow, with its own listeners wired through PopViewHander.
 */
package com.altavia.niuniumusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.anim.MyAnimationListener;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialogMD;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.popup.AdMorePopupWindow;
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.popup.DeputyPopupWindow;
import com.altavia.niuniumusic.popup.MorePopwindow;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.view.CircleImg;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SortMusicAdapter extends BaseAdapter {

	/**
	 * Compared with app.getCurrentTag() to decide whether this list is the one being played, which
	 * drives both row highlighting and queue syncing in changeData.
	 */
	private String tag;
	private ColorStateList csl1;
	private ColorStateList csl2;
	private ColorStateList csl3;
	/**
	 * Heart images set on the favorite button by state and handed to MyAnimationListener as the
	 * image to show for the new state.
	 */
	private Drawable red;
	private Drawable dark;
	/**
	 * One Animation instance per direction is shared by every row; each favorite click replaces
	 * its listener before starting it.
	 */
	private Animation zoommin;
	private Animation zoomout;

	private ImageOptions options = null;

	private ArrayList<Music> musics;

	private LayoutInflater inflater;
	private Context mContext;
	private Activity activity;
	private ListView listView;
	private MusicApplication app;
	private TextView footerTV;

	/**
	 * When true, getView makes the more button invisible in every row.
	 */
	private boolean isBatch;

	private MorePopwindow morePopwindow;
	private PopupWindow deputyPopupWindow;
	AdMorePopupWindow adMorePopupWindow;
	private AddListPopupWindow addListPopupWindow;
	private PopViewHander popViewHander;
	/**
	 * Position of the row whose more button was tapped last; itemsOnClick and isFavoriate index
	 * musics with it, so it refers to whatever list musics holds when the menu button is pressed.
	 */
	private int musicPosition;

	public SortMusicAdapter(Activity activity, Context mContext,
			ArrayList<Music> musics, ListView listView,
			ArrayList<Music> tempList, String tag) {
		this.activity = activity;
		this.tag = tag;
		this.musics = musics;
		inflater = LayoutInflater.from(mContext);

		this.mContext = mContext;

		this.listView = listView;

		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.niuniu_loading)
				.setFailureDrawableId(R.drawable.niuniu_loading)
				.setConfig(Bitmap.Config.ARGB_8888).build();

		// mContext must be an Activity, or this cast throws ClassCastException.
		this.app = (MusicApplication) ((Activity) mContext).getApplication();

		View footerView = LayoutInflater.from(mContext).inflate(
				R.layout.playlist_modle_no_fotter, null);
		// The footer is added once per adapter; later count changes only rewrite footerTV.
		this.listView.addFooterView(footerView);
		footerTV = (TextView) footerView
				.findViewById(R.id.playlist_modle_fotter_tv);
		// Shows the song count, e.g. 12 songs gives "共有12首歌曲"; changeData rewrites it with each
		// new list.
		footerTV.setText("共有" + musics.size() + "首歌曲");

		csl1 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_name_selector_2);
		csl2 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_name_selector);
		csl3 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_artist_selector);
		// 设置收藏图片
		red = mContext.getResources().getDrawable(R.drawable.pop_heart_red);
		dark = mContext.getResources().getDrawable(R.drawable.pop_heart_dark);
		// 出现动画
		zoommin = AnimationUtils.loadAnimation(mContext, R.anim.zoomin);
		// 消失动画
		zoomout = AnimationUtils.loadAnimation(mContext, R.anim.zoomout);
	}

	public ArrayList<Music> getMusics() {
		return musics;
	}

	public void setMusics(ArrayList<Music> musics) {
		this.musics = musics;
	}

	/**
	 * Every branch stores the new list, rewrites the footer and redraws; the branches differ in
	 * how the app's queue and the scroll position follow.
	 */
	public void changeData(ArrayList<Music> musics, boolean isIndex) {
		// Only when this list is the one being played does the new content affect playback; other
		// lists just redraw.
		if (tag.equals(app.getCurrentTag())) {
			// An empty list resets the app's player for this tag after the view is cleared.
			if (musics.size() == 0) {
				setMusics(musics);
				footerTV.setText("共有" + musics.size() + "首歌曲");
				notifyDataSetChanged();
				app.initPlayMusic(tag);
			} else if (app.getMusicConut() < 1) {
				setMusics(musics);
				footerTV.setText("共有" + musics.size() + "首歌曲");
				notifyDataSetChanged();
				listView.setSelection(0);
			} else {
				// Finds the playing track in the new list by path, e.g. playing index 3 and index
				// 1 removed gives position 2.
				int position = app.getPositionByMusicPath(
						app.getCurrentMusic().getMusicPath(), musics);
				// The playing track is no longer in the list, so playback restarts from the first
				// song of the new list.
				if (position == -1) {
					// 正在播放的内容被修改移除播放歌单
					app.playMusic(tag, musics, 0, null, null);
					setMusics(musics);
					footerTV.setText("共有" + musics.size() + "首歌曲");
					notifyDataSetChanged();
					listView.setSelection(0);
				} else {
					// The playing track survives; the app's queue is reordered to the new list
					// with the track's new index, and isIndex decides whether to scroll to it.
					app.changePlayingMusicOrder(musics, position);
					setMusics(musics);
					footerTV.setText("共有" + musics.size() + "首歌曲");
					notifyDataSetChanged();
					if (isIndex) {
						listView.setSelection(position);
					}
				}
			}
		} else {
			setMusics(musics);
			footerTV.setText("共有" + musics.size() + "首歌曲");
			notifyDataSetChanged();
		}
	}

	public boolean isBatch() {
		return isBatch;
	}

	/**
	 * Redraws so every row switches its buttons for the new mode.
	 */
	public void setBatch(boolean isBatch) {
		this.isBatch = isBatch;
		notifyDataSetChanged();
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
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a new view is inflated and its children cached in a ViewHolder stored
		// as the view's tag; a reused view gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_local_music_list, null);
			holder = new ViewHolder();

			holder.tvName = (TextView) convertView
					.findViewById(R.id.local_music_list_music_name);
			holder.tvArtist = (TextView) convertView
					.findViewById(R.id.local_music_list_music_artist);
			holder.tvIndex = (TextView) convertView
					.findViewById(R.id.item_local_music_index);
			holder.moreBtn = (ImageButton) convertView
					.findViewById(R.id.local_music_list_music_more_btn);

			holder.addFavoriateBtn = (ImageButton) convertView
					.findViewById(R.id.local_music_list_music_favoriate);

			holder.listItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.local_music_list_item_layout);

			holder.singer_pic = (CircleImg) convertView
					.findViewById(R.id.singer_pic);
			
			holder.addFavoriateBtn.setVisibility(View.GONE);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Music m = getItem(position);
		holder.tvName.setText(m.getName());
		holder.tvArtist.setText(m.getArtist());
		// 拼音索引
		if (StringUtils.isEmpty(m.getSortIndex())) {
			holder.tvIndex.setVisibility(View.GONE);
		} else {
			holder.tvIndex.setText(m.getSortIndex());
			holder.tvIndex.setVisibility(View.VISIBLE);
		}

		// The picture path is kept in the image view's tag so a recycled row showing the same path
		// is not bound again; binding only happens when the tag is null or holds a different path.
		if (!StringUtils.isEmpty(m.getSingerPicDir())) {
			if (holder.singer_pic.getTag() == null) {
				holder.singer_pic.setTag(m.getSingerPicDir());
				x.image().bind(holder.singer_pic, m.getSingerPicDir(), options);
			} else if (holder.singer_pic.getTag() != null
					&& !holder.singer_pic.getTag().equals(
							m.getSingerPicDir())) {
				holder.singer_pic.setTag(m.getSingerPicDir());
				x.image().bind(holder.singer_pic, m.getSingerPicDir(), options);
			}

		} else {
			// No path binds an empty URL, so the loading or failure drawable is shown, and the tag
			// becomes "" so the next real path differs and gets bound.
			holder.singer_pic.setTag("");
			x.image().bind(holder.singer_pic, "", options);
		}

		// Highlight needs all three: this tag is current, a track is playing, and paths match; the
		// color is entry 2 of the app's skin colors.
		if (tag.equals(app.getCurrentTag()) && app.getCurrentMusic() != null
				&& m.getMusicPath().equals(app.getCurrentMusic().getMusicPath())) {
			holder.tvName.setTextColor(app.getSkinColor()[2]);
			holder.tvArtist.setTextColor(app.getSkinColor()[2]);
		} else {
			holder.tvName.setTextColor(csl2);
			holder.tvArtist.setTextColor(csl3);
		}

		// Per-song selection flag chooses the background, separate from the adapter-wide batch
		// mode.
		if (m.isBatch) {
			holder.listItemLayout.setBackgroundResource(R.drawable.test_batch_background);
		} else {
			holder.listItemLayout.setBackgroundResource(R.drawable.form_4_05);
		}
		// 更多
		holder.moreBtn.setTag(position);
		// 批量模式
		if (isBatch) {
			holder.addFavoriateBtn.setVisibility(View.INVISIBLE);
			holder.moreBtn.setVisibility(View.INVISIBLE);
		} else {
			holder.moreBtn.setVisibility(View.VISIBLE);
			holder.addFavoriateBtn.setVisibility(View.VISIBLE);
		}
		// Both branches end with GONE, so the favorite button stays hidden whatever the batch
		// branch set; only its drawable follows the favorite state.
		if (m.isFavoriate()) {
			holder.addFavoriateBtn.setVisibility(View.GONE);
			holder.addFavoriateBtn.setImageDrawable(red);
		} else {
			holder.addFavoriateBtn.setVisibility(View.GONE);
			holder.addFavoriateBtn.setImageDrawable(dark);
		}

		// Listeners are recreated on each bind so they capture this row's position and song.
		holder.moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				musicPosition = position;
				app.clickEvent("单击更多" + musics.get(position).getName(), "弹出弹窗");
				adMorePopupWindow = new AdMorePopupWindow(mContext,
						itemsOnClick, 0, app);
				// The popup's favorite and download buttons reflect this song's state.
				adMorePopupWindow.isMyFavoriate(m);
				adMorePopupWindow.isDownLoad(m);
			}
		});
		// The animation starts before the database write; the stored flag then follows the write's
		// result, so a failed write keeps the old state, and notifyDataSetChanged redraws the row.
		holder.addFavoriateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (musics.get(position).isFavoriate()) {
					v.clearAnimation();
					MyAnimationListener animationListener = new MyAnimationListener(
							(ImageButton) v, dark);
					zoomout.setAnimationListener(animationListener);
					v.startAnimation(zoomout);
					if (MusicUtil.setFavorite(mContext, musics.get(position),
							false)) {
						musics.get(position).setFavoriate(false);
					} else {
						musics.get(position).setFavoriate(true);
					}
				} else {
					v.clearAnimation();
					MyAnimationListener animationListener = new MyAnimationListener(
							(ImageButton) v, red);
					zoommin.setAnimationListener(animationListener);
					v.startAnimation(zoommin);
					if (MusicUtil.setFavorite(mContext, musics.get(position),
							true)) {
						musics.get(position).setFavoriate(true);
					} else {
						musics.get(position).setFavoriate(false);
					}
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	/**
	 * The view must be set up before listeners are attached, because moreBtnAddListener reads the
	 * buttons that moreBtnSetupView stores in popViewHander.
	 */
	protected void showPopwindow(View btView, int musicPosition) {
		View popView = View.inflate(mContext, R.layout.pop_local_group_list_more, null);
		morePopwindow = new MorePopwindow(mContext, listView, popView);
		morePopwindow.creatPopwindow(btView);
		moreBtnSetupView(popView, musicPosition);
		moreBtnAddListener(musicPosition);
	}
	
	private void moreBtnSetupView(View popView,int musicPosition){
		// Replaced on every call, so the listeners always belong to the menu just opened.
		popViewHander = new PopViewHander();
		popViewHander.btnAddToSong = (LinearLayout) popView
				.findViewById(R.id.btn_group_list_addToSong_layout);
		popViewHander.btnSetPhoneMusic = (LinearLayout) popView
				.findViewById(R.id.btn_group_list_setPhoneMusic_layout);
		popViewHander.btnRemove = (LinearLayout) popView
				.findViewById(R.id.btn_group_list_remove_layout);
	}

	/**
	 * Each button dismisses the menu and then acts on the song at musicPosition.
	 */
	private void moreBtnAddListener(final int musicPosition){
			popViewHander.btnAddToSong.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					morePopwindow.dismiss();
					
					final Music music = musics.get(musicPosition);
					addListPopupWindow = new AddListPopupWindow(app, mContext,music,null,new AddListPopupWindow.OndeleteListener() {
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
			    	final Music music = musics.get(musicPosition);
			    	morePopwindow.dismiss();
			    	ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(activity,mContext,app);
					listentingCrbtDialog.showListentingCrbtDialog(music, app.getSkinColor()[1], 0,null);
			    }
			   });
		    popViewHander.btnRemove.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	morePopwindow.dismiss();
					final Music music = musics.get(musicPosition);
					// On a reported delete, the song is removed from a copy of the list and
					// changeData swaps it in without scrolling; the copy leaves the current list
					// untouched until then.
					DeputyPopupWindow deputyPopupWindow = new DeputyPopupWindow(app, mContext, music,new DeputyPopupWindow.OndeleteListener() {
						public void ondelete(boolean isdeleteLoacl) {
						}
						public void ondelete() {
							ArrayList<Music> temp = new ArrayList<Music>(musics);
							temp.remove(music);
							changeData(temp, false);
						}
					});
					deputyPopupWindow.creatPopwindow();
			    }
			   });	
	}
	
	/**
	 * Popups are only created on clicks, so each is checked for null before dismissing.
	 */
	public void popWindowDismiss(){
		if (morePopwindow != null && morePopwindow.isShowing()) {
			morePopwindow.dismiss();
		}
		if (deputyPopupWindow != null && deputyPopupWindow.isShowing()) {
			deputyPopupWindow.dismiss();
		}
		if(addListPopupWindow != null){
			addListPopupWindow.dismissPopwindow();
		}
	}
	
	/**
	 * Caches a row's child views so getView avoids repeated findViewById on recycled rows.
	 */
	class ViewHolder {

		private TextView tvName;
		private TextView tvArtist;
		private TextView tvIndex;

		private CircleImg singer_pic;

		private ImageButton addFavoriateBtn;

		private ImageButton moreBtn;

		private RelativeLayout listItemLayout;

		public CheckBox batchCheckBox;
	}
	
	/**
	 * Holds the three action rows of the MorePopwindow menu.
	 */
	private class PopViewHander {
		private LinearLayout btnAddToSong;
		private LinearLayout btnSetPhoneMusic;
		private LinearLayout btnRemove;
	}
	/**更多按钮点击事件**/
	public View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// adMorePopupWindow is created by the more button before this listener can fire, and it is
		// dismissed before the chosen action runs.
		public void onClick(final View v) {
			adMorePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.add_to_song_pic:
				final Music music = musics.get(musicPosition);
				app.clickEvent("本地添加到歌单", "本地添加到歌单"+music.getName());
				AddListPopupWindow addListPopupWindow = new AddListPopupWindow(app, mContext,music,null,new AddListPopupWindow.OndeleteListener() {
					public void ondeleteMuisc() {
					}
				});
				addListPopupWindow.creatPopwindow();
				break;

			// Queues a download of the selected song through the application.
			case R.id.ad_download:
				final Music m = musics.get(musicPosition);
				app.addDownloadTask(mContext, m);
				break;
			case R.id.ad_del:
				app.clickEvent("本地删除歌曲", "本地删除歌曲"+musics.get(musicPosition).getName());
				adMorePopupWindow.dismiss();
				final Music m1 = musics.get(musicPosition);
				// The song leaves the list only after the dialog reports completion, through the
				// same copy, remove and changeData path as the other menu.
				CustomDialogMD.deleteMusicList(mContext,m1,new CustomDialogMD.CompleteListener() {
					public void onCompleteListener() {
						ArrayList<Music> temp = new ArrayList<Music>(musics);
						temp.remove(m1);
						changeData(temp, false);
					}
				});
				break;
			case R.id.ad_share:
				Music m2 = musics.get(musicPosition);
				app.clickEvent("本地分享", "本地分享"+m2.getName());
				CustomShare.showShare(activity, mContext, m2.getName(), m2);
				break;
			// Toggles the favorite and updates the popup's own icon, unlike the row button, which
			// redraws the list.
			case R.id.ad_favoriate:
				app.clickEvent("本地我的最爱", "本地添加我的最爱/取消我的最爱"+musics.get(musicPosition).getName());
				isFavoriate(musicPosition);
				break;
			// Each ring case opens the same dialog for the selected song with skin color entry 1
			// and a different mode argument.
			case R.id.ad_buy_ring:
				app.clickEvent("本地购买彩铃", "本地购买彩铃"+musics.get(musicPosition).getName());
				ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(activity,mContext,app);
				listentingCrbtDialog.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 1,null);
				break;
			case R.id.ad_setting_ring:
				app.clickEvent("本地设置铃声", "本地设置铃声"+musics.get(musicPosition).getName());
				ListentingCrbtDialog listentingCrbtDialog2 = new ListentingCrbtDialog(activity,mContext,app);
				listentingCrbtDialog2.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 3,null);
				break;
			case R.id.ad_share_ring:
				app.clickEvent("本地分享铃声", "本地分享铃声"+musics.get(musicPosition).getName());
				ListentingCrbtDialog listentingCrbtDialog3 = new ListentingCrbtDialog(activity,mContext,app);
				listentingCrbtDialog3.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 4,null);
				break;
			case R.id.ad_give_ring:
				app.clickEvent("本地赠送彩铃", "本地赠送彩铃"+musics.get(musicPosition).getName());
				ListentingCrbtDialog listentingCrbtDialog4 = new ListentingCrbtDialog(activity,mContext,app);
				listentingCrbtDialog4.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 2,null);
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

	/** 切换收藏状态 **/
	private void isFavoriate(int index) {
		// The stored flag and the popup icon follow the database result: on success they take the
		// new state, on failure they are set back to the old one, e.g. a favorite whose removal
		// fails stays favorite, shows ad_my_favoriate and toasts "取消收藏失败".
		if (musics.get(index).isFavoriate()) {
			// 收藏过 点击事件是取消收藏
			if (MusicUtil.setFavorite(mContext, musics.get(index), false)) {
				musics.get(index).setFavoriate(false);
				adMorePopupWindow.getAd_favoriate().setImageResource(
						R.drawable.ad_favoriate);
				CustomToast.showToast(mContext, "取消收藏", 3000);
			} else {
				musics.get(index).setFavoriate(true);
				adMorePopupWindow.getAd_favoriate().setImageResource(
						R.drawable.ad_my_favoriate);
				CustomToast.showToast(mContext, "取消收藏失败", 3000);
			}
		} else {
			// 没有收藏过 点击事件是收藏
			if (MusicUtil.setFavorite(mContext, musics.get(index), true)) {
				musics.get(index).setFavoriate(true);
				adMorePopupWindow.getAd_favoriate().setImageResource(
						R.drawable.ad_my_favoriate);
				CustomToast.showToast(mContext, "收藏成功", 3000);
			} else {
				musics.get(index).setFavoriate(false);
				adMorePopupWindow.getAd_favoriate().setImageResource(
						R.drawable.ad_favoriate);
				CustomToast.showToast(mContext, "收藏失败", 3000);
			}
		}
	}
}
