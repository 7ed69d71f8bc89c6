/*
 * Shows the photos of an album as a grid; each cell is an image with a ToggleButton over it and a
 * selection mark. On each bind the image is loaded only if its path changed. The toggle and the
 * mark are set from whether selectedDataList contains the item. A tap on a toggle is forwarded to
 * the registered OnItemClickListener with the button, position, new state and mark, and nothing
 * happens here when no listener is set.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.ImageItem;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 相册中所有图片的网格。每格上覆盖一个 ToggleButton，点击时把按钮、位置、选中状态和选中标记
 * 交给 OnItemClickListener，由它决定是否选中；已选中的图片（selectedDataList 中的同一对象）显示选中标记。
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private ArrayList<ImageItem> dataList;
	/**
	 * Selection is read from this list on every bind; the adapter itself never adds to it or
	 * removes from it.
	 */
	private ArrayList<ImageItem> selectedDataList;
	private LayoutInflater inflater;
	private ImageOptions options;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.inflater = LayoutInflater.from(context);
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setConfig(Bitmap.Config.RGB_565)
				.setLoadingDrawableId(R.drawable.plugin_camera_no_pictures)
				.setFailureDrawableId(R.drawable.plugin_camera_no_pictures)
				.build();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_album_grid, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.album_grid_image);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.album_grid_toggle);
			holder.choosedBt = (ImageView) convertView.findViewById(R.id.album_grid_choosed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = getItem(position);
		// A null path becomes empty, so its tag is non-null and later binds of the same pathless
		// item skip reloading.
		String path = item.getImagePath() != null ? item.getImagePath() : "";
		// 地址未变化时不重复加载
		if (holder.imageView.getTag() == null || !holder.imageView.getTag().equals(path)) {
			holder.imageView.setTag(path);
			x.image().bind(holder.imageView, path, options);
		}
		boolean selected = selectedDataList.contains(item);
		// A recycled cell may still show another image's state, so both the toggle and the mark
		// are reset from the list on every bind.
		holder.toggleButton.setChecked(selected);
		holder.choosedBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		// The listener is set on every bind so that it carries this cell's position and mark.
		final int index = position;
		final ImageView choosedBt = holder.choosedBt;
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton toggleButton = (ToggleButton) v;
				if (mOnItemClickListener != null) {
					// The adapter does not change selectedDataList or the mark itself; any change
					// after the tap is up to the listener.
					mOnItemClickListener.onItemClick(toggleButton, index, toggleButton.isChecked(), choosedBt);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		ImageView choosedBt;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * 图片被点击时回调：isChecked 是点击后按钮的状态，chooseBt 是该格的选中标记
	 */
	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, ImageView chooseBt);
	}
}
