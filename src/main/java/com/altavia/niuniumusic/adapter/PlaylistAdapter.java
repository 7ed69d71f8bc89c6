/*
 * Lists playlists with their name, song count and a cover taken from the album picture of the
 * first song MusicUtil.orderMusic returns for that playlist, loaded through Universal Image
 * Loader. Tapping the cover plays the playlist from its first song, or opens EditMusicListFragment
 * with the playlist's id and name when it has no songs. The remove button opens a menu dialog
 * offering rename or delete; delete asks for confirmation in a SurePopupWindow, then removes the
 * playlist through MusicUtil and reloads the whole list. Item ids are the playlists' database ids,
 * passed to MusicUtil as strings.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialog;
import com.altavia.niuniumusic.fragment.local.EditMusicListFragment;
import com.altavia.niuniumusic.popup.SurePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

	private FragmentActivity activity;
	private Context mContext;
	private List<Playlist> play_list;
	/**
	 * Menu dialog last shown by showItemLongClickDialog, kept so its list handler can dismiss it
	 * after a choice.
	 */
	private CustomDialog dialog;
	private MusicApplication app;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
    public PlaylistAdapter(MusicApplication app,FragmentActivity activity,Context paramContext,List<Playlist> play_list){
		this.activity = activity;
		this.mContext = paramContext;
		this.play_list = play_list;
            this.app = app;
		imageLoader = ImageLoader.getInstance();
		// Caches images in memory and on disk, and uses the loading drawable while loading, for an
		// empty uri and on failure, so an empty uri always shows it.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.resetViewBeforeLoading(true).showImageOnLoading(R.drawable.niuniu_loading)
				.showImageForEmptyUri(R.drawable.niuniu_loading)
				.showImageOnFail(R.drawable.niuniu_loading)
				.displayer(new FadeInBitmapDisplayer(200))
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
    }
	@Override
	public int getCount() {
		return play_list.size();
	}

	@Override
	public Object getItem(int position) {
		return play_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the playlist's own id rather than the position; the click handlers and the
		// queries rely on this to address the playlist in the database.
		return play_list.get(position).getId();
	}

	public void changData(List<Playlist> result){
		// Replaces the backing list and redraws every row.
		play_list = result;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_playlist, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) convertView.findViewById(R.id.line1);
			holder.text2 = (TextView) convertView.findViewById(R.id.line2);
			holder.remove = (ImageButton) convertView.findViewById(R.id.item_playlist_remove_iv);
			holder.playMusiclist = convertView.findViewById(R.id.item_playlist_image_layout);
			holder.playMusiclistImage = (ImageView) convertView
					.findViewById(R.id.item_playlist_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text1.setText(play_list.get(position).getName());
		holder.text2.setText(play_list.get(position).getCountAudio() + "首歌曲");
		// Only a playlist with songs queries its first track for a cover; a track without an album
		// picture falls to the placeholder.
		if(play_list.get(position).getCountAudio() > 0){
			ArrayList<Music> musics = MusicUtil.orderMusic(app,4,getItemId(position)+"","asc");
			String uri = musics.get(0).getAlbumPicDir();
			if(!StringUtils.isEmpty(uri)){
				// Skips reloading when the ImageView already shows this uri, as on
				// notifyDataSetChanged; the tag is set before the load so a later bind sees it.
				if(!(holder.playMusiclistImage.getTag() != null && holder.playMusiclistImage.getTag().equals(uri))){

					holder.playMusiclistImage.setTag(uri);
					imageLoader.displayImage(uri,holder.playMusiclistImage,options);
				}
			}else {
				// An empty tag and empty uri show the placeholder and make the next real uri on
				// this recycled view load.
				holder.playMusiclistImage.setTag("");
				imageLoader.displayImage("",holder.playMusiclistImage,options);
			}
		}else {
			holder.playMusiclistImage.setTag("");
			imageLoader.displayImage("",holder.playMusiclistImage,options);
		}
		// Listeners are replaced on every bind so their captured position matches the row this
		// recycled view now shows.
		holder.remove.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Playlist vo = (Playlist) getItem(position);
				long id = getItemId(position);
				showItemLongClickDialog(id, vo, position);
			}
		});
		holder.playMusiclist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long playListId = getItemId(position);
				Playlist vo = (Playlist) getItem(position);
				ArrayList<Music> mMusicInfos = MusicUtil.orderMusic(app, 4,getItemId(position)+"", "asc");// 按播放列表中的顺序排序
				// A non-empty result starts playback at index 0 with the playlist id as first
				// argument, an empty one opens the editor, and a null result does nothing.
				if (mMusicInfos != null && mMusicInfos.size() > 0) {
					app.playMusic(playListId+"",mMusicInfos,0,null,null);
				} else if(mMusicInfos != null && mMusicInfos.size() == 0) {
					Bundle bundle = new Bundle();
					bundle.putLong("PlayList_id", vo.getId());
					bundle.putString("PlayList_name", vo.getName());
					showFragment(bundle);
				}
			}
		});
		return convertView;
	}

	private void showFragment(Bundle bundle){
		EditMusicListFragment editMusicListFragment = new EditMusicListFragment();
		editMusicListFragment.setArguments(bundle);
		// Shows the editor in the main frame layout of the given activity.
		app.showFragment(activity, editMusicListFragment, R.id.internet_main_framelayout);
	}

	protected void showItemLongClickDialog(final long id, final Playlist itemvo, final int position) {
		LinearLayout listview = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_list, null);

		ListView lv = (ListView) listview.findViewById(R.id.dialog_lv);
		// Each menu row is a label plus an icon resource id stored as text, the form DialogAdapter
		// takes here.
		int icon = R.drawable.icon;
		int icon2 = R.drawable.icon;

		ArrayList<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"歌单改名",icon+""});
		list.add(new String[]{"删除这个歌单",icon2+""});
		DialogAdapter testAdapter = new DialogAdapter(mContext, list,app.getSkinColor()[1]);
		lv.setAdapter(testAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long itemId) {
				// Index 0 is rename and index 1 is delete, matching the order the rows were added
				// above.
				switch (index) {

					case 0:
						CustomDialog dialog = CustomDialog.getUpatePlaylistDialog(
								mContext, id, itemvo.getName())
								.create(app.getSkinColor()[1]);
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

							}
						});
						dialog.show();
						// PlaylistAdapter.this is needed because the local rename dialog shadows
						// the field; the menu is dismissed after the rename dialog is shown.
						PlaylistAdapter.this.dialog.dismiss();
						break;
					case 1:
						PlaylistAdapter.this.dialog.dismiss();
						SurePopupWindow clearCacheSurePopupWindow = new SurePopupWindow(app,mContext, new SurePopupWindow.OnPopupClickListener() {
							@Override
							public void onPositiveClick() {
								// Deletes by database id, then reloads every playlist rather than
								// dropping one row, so positions are renumbered from the fresh
								// list.
								MusicUtil.removePlaylist(mContext, getItemId(position) + "");
								play_list = MusicUtil.getAllPlayList(mContext);
								notifyDataSetChanged();
							}

							@Override
							public void onNegative() {

							}
						});
						// The name in the prompt is read when the popup is built, before any
						// deletion.
						clearCacheSurePopupWindow.creatPopwindow("确认", "您确定要删除歌单'"+play_list.get(position).getName()+"'");
						break;
				}
			}
		});

		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				mContext);
		customBuilder.setTitle(itemvo.getName()).setContentView(listview);
		// Stored in the field before showing so the handlers above can dismiss it; tapping outside
		// also closes it.
		dialog = customBuilder.create(app.getSkinColor()[1]);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Caches one row's views; remove opens the menu and playMusiclist is the clickable cover area.
	 */
	static class ViewHolder {
		private TextView text1;
		private TextView text2;
		private ImageButton remove;
		private View playMusiclist;
		private ImageView playMusiclistImage;
	}
}
