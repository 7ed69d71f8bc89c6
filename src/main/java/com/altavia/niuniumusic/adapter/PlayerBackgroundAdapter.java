/*
 * Binds a grid of background skins: each cell shows a thumbnail loaded through xUtils, a marker on
 * the skin whose path matches the app's current background, and a button whose role depends on the
 * skin's type. The button removes type 1 skins, removes type 2 skins already saved on the device,
 * or downloads a type 2 skin's full image, saves it as a JPEG named by the MD5 of its path, and
 * makes it the background. Each change is announced by posting a Message with what 1 and the row
 * in arg1 on the default EventBus. getSavePath links the download and the local-file check, so
 * both sides must name files the same way.
 */
package com.altavia.niuniumusic.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.BitMapUtil;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.MD5;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PlayerBackgroundAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	 /**
	  * Supplies the screen size and the current background path, and is the store that
	  * saveBackgroundImage, saveSkinColor and removeBackground update.
	  */
	 private MusicApplication app;

	private Context mContext;
	/**
	 * Replaced wholesale by changeData; positions given to getItem index straight into it.
	 */
	private ArrayList<Skin> lstDate = new ArrayList<Skin>();

	/**
	 * Starts true and is cleared by the first onScroll call that reports visible items.
	 */
	private boolean isFirstEnter = true;

	GridView mGv;

	/**
	 * Last visible range reported by the grid, recorded in onScroll.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;

	private org.xutils.image.ImageOptions options = null;
	private ProgressDialog progressDialog;
	private ImageView imageView;

	public PlayerBackgroundAdapter(MusicApplication app, Context _context,
								   GridView gv, ArrayList<Skin> _lstDate) {

		this.app = app;
		this.mContext = _context;

		mGv = gv;
		lstDate = _lstDate;
		mGv.setOnScrollListener(this);
		// Shows a placeholder while loading and a fallback background on failure; the same options
		// serve grid thumbnails and full-size downloads.
		options = new org.xutils.image.ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

				.setLoadingDrawableId(R.drawable.player_background_thumbnail_defu)
				.setFailureDrawableId(R.drawable.player_background_2)
				.setConfig(Bitmap.Config.ARGB_8888)
				.build();
		// One dialog shared by every download; showDialog makes it non-cancelable and the load
		// callbacks close it.
		progressDialog = new ProgressDialog(mContext);
		// Off-screen bind target for full-size downloads, given layout params for the whole screen
		// rather than for a grid cell.
		imageView = new ImageView(mContext);
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(app.getScreenWidth(), app.getScrrenHeight());
		imageView.setLayoutParams(mParams);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder = null;
		// Inflates the cell and caches its three child views once; later binds of a recycled cell
		// reuse them through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.player_set_background_item, null);
			holder = new ViewHolder();
			holder.musicpic = (ImageView) convertView
					.findViewById(R.id.player_set_background_pic);
			holder.background_show_view_pic = (ImageView) convertView
					.findViewById(R.id.player_background_use_pic);
			holder.delete = (TextView) convertView
					.findViewById(R.id.player_background_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Skin backgroundImage = getItem(position);
		// Types 0, 1 and 2 all use the thumbnail path; any other type leaves url null and falls to
		// the empty bind below.
		String url = null;
		if (backgroundImage.getType() == 0) {
			url = backgroundImage.getThumbPath();
		} else if (backgroundImage.getType() == 1) {
			url = backgroundImage.getThumbPath();
		} else if (backgroundImage.getType() == 2) {
			url = backgroundImage.getThumbPath();
		}
		if (!StringUtils.isEmpty(url)) {
			// The tag remembers the last url bound to this ImageView, so binding the same row
			// again skips a new load, while a recycled cell now showing another url is rebound.
			if (holder.musicpic.getTag() == null || !url.equals(holder.musicpic.getTag())) {
				x.image().bind(holder.musicpic, url, options);
				holder.musicpic.setTag(url);
			}
		} else {
			// Resetting the tag to empty means the next non-empty url on this recycled cell always
			// differs and loads.
			x.image().bind(holder.musicpic, "", options);
			holder.musicpic.setTag("");
		}

		// Only the skin whose full path equals the app's stored background path shows the in-use
		// marker.
		if (app.getBackgroundImagePath().equals(backgroundImage.getPath())) {
			holder.background_show_view_pic.setVisibility(View.VISIBLE);
		} else {
			holder.background_show_view_pic.setVisibility(View.GONE);
		}
		// Type 0 has no action, type 1 always offers delete, and any other type offers delete if
		// its file exists at getSavePath and download otherwise, the same test the click handler
		// repeats.
		if (backgroundImage.getType() == 0) {
			holder.delete.setVisibility(View.INVISIBLE);
		} else if (backgroundImage.getType() == 1) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setText("删除");
		} else {
			String path = getSavePath(backgroundImage.getPath());
			File file = new File(path);
			if (file.exists()) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setText("删除");
			} else {
				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setText("下载");
			}
		}
		// A new listener is set on each bind so the captured position and skin follow the row this
		// recycled cell now shows.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String url = backgroundImage.getPath();
				final String url2 = backgroundImage.getThumbPath();
				String path = getSavePath(url);
				File file = new File(path);

				// The file check here uses the same path as the label chosen above, so a type 2
				// row labelled delete takes the second branch and one labelled download takes the
				// third.
				if (getItem(position).getType() == 1) {
					app.removeBackground(getItem(position));

					Message message = new Message();
					message.what = 1;
					message.arg1 = position;
					EventBus.getDefault().post(message);
				} else if (getItem(position).getType() == 2 && file.exists()) {
					// Rebuilds the skin as type 1 pointing at the local file, so removeBackground
					// gets the saved copy rather than the remote entry.
					Skin skin = (new Skin(path, getItem(position).getThumbPath(),
							getItem(position).getColor(),
							getItem(position).getStyle(), 1,
							getItem(position).getName(),
							getItem(position).getDescribe()));

					app.removeBackground(skin);
					Message message = new Message();
					message.what = 1;
					message.arg1 = position;
					EventBus.getDefault().post(message);
				} else if (getItem(position).getType() == 2
						&& !StringUtils.isEmpty(url)) {

					showDialog("下载中...");
					// Loads the full image into the off-screen view while the progress dialog is
					// showing; the result arrives in onSuccess.
					x.image().bind(imageView, url, options, new Callback.CommonCallback<Drawable>() {
						@Override
						public void onSuccess(Drawable drawable) {
							// Only when both the full and the thumbnail paths are http or https
							// URLs is the bitmap written to disk, stored as the background and its
							// skin colour applied; otherwise only a failure toast is shown.
							if((url.startsWith("http://") || url.startsWith("https://"))
									&& (url2.startsWith("http://") || url2.startsWith("https://"))) {
								saveImage(ImageUtils.drawableToBitmap(drawable), url);
								getSavePath(url2);
								String path1 = getSavePath(url);
								app.saveBackgroundImage(path1, 1, 1);
								app.saveSkinColor(backgroundImage.getColor());
								Message message = new Message();
								message.what = 1;
								message.arg1 = position;
								EventBus.getDefault().post(message);
								CustomToast.showToast(mContext,"更换背景成功",2000);
							}else {
								CustomToast.showToast(mContext,"更换背景失败", 2000);
							}
							// Closing the dialog on both success and error releases the
							// non-cancelable progress dialog.
							if(progressDialog != null)progressDialog.cancel();
						}

						@Override
						public void onError(Throwable throwable, boolean isOnCallback) {
							if(progressDialog != null)progressDialog.cancel();
						}

						@Override
						public void onCancelled(Callback.CancelledException e) {

						}

						@Override
						public void onFinished() {

						}
					});
				}
			}

		});

		return convertView;
	}

	/**
	 * Writes at quality 100 to the path getSavePath derives for the url, so the delete/download
	 * check finds the file afterwards.
	 */
	public void saveImage(Bitmap bitmap,String url){
		String path = getSavePath(url);
		BitMapUtil.saveBmpToSd(bitmap, path, 100);
	}
	/**
	 * Creates the skin directory if needed and names the file after the MD5 of the url plus .jpg,
	 * so one url always maps to one file; two rows with the same full path share one saved image.
	 */
	public String getSavePath(String url){
		String out_file_path = FileUtils.getSkinStorageDirectory();

		File dir = new File(out_file_path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		String subUrl = MD5.getMD5(url, null);
		DebugLog.systemOutPring("保存到"+dir+File.separator+subUrl);
		return dir+File.separator+subUrl+".jpg";
	}

	public void changeData(ArrayList<Skin> _lstDate) {
		// A null list is ignored and the current data kept.
		if (_lstDate != null) {
			lstDate = _lstDate;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return lstDate.size();
	}

	@Override
	public Skin getItem(int position) {
		return lstDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	// 通过position获得背景图片资源id
	public int getImageResourceId(int position) {
		int resId = getItem(position).getBackground();
		return resId;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.mFirstVisibleItem = firstVisibleItem;
		this.mVisibleItemCount = visibleItemCount;

		if (isFirstEnter && visibleItemCount > 0) {
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 加载图片-默认
	 */
	private void showImage(int firstVisibleItem, int visibleItemCount) {
		// Walks the visible range and finds each cell's ImageView by a tag equal to the Skin
		// object; type 0 decodes a bundled resource and type 1 decodes the thumbnail file without
		// subsampling, both scaled to a third of the screen width, e.g. 360 px on a 1080 px
		// screen.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			ImageView mImageView = (ImageView) mGv.findViewWithTag(lstDate
					.get(i));
			if (lstDate.get(i).getType() == 0) {
				mImageView.setImageBitmap(BitMapUtil.scaleBitmap(BitMapUtil.ReadBitmapById(mContext, getItem(i)
						.getThumbnailImages()), app.getScreenWidth()/3));
			} else if (lstDate.get(i).getType() == 1) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;

				mImageView.setImageBitmap(BitMapUtil.scaleBitmap(ImageUtils.getBitmapByPath(getItem(i).getThumbPath(),opts), app.getScreenWidth()/3));
			}
		}
	}

	/**
	 * Holds one cell's views: the thumbnail, the in-use marker and the delete/download button.
	 */
	class ViewHolder {
		private ImageView musicpic;
		private ImageView background_show_view_pic;
		private TextView delete;
	}
	/**
	 * Non-cancelable, so the user cannot dismiss it while a download runs; the load callbacks
	 * close it.
	 */
	private void showDialog(String tip) {
		progressDialog.setMessage(tip);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
