/*
 * Shows one image from a URL with pinch-zoom through PhotoViewAttacher. newInstance stores the URL
 * under "url", onCreate reads it back, and onCreateView builds the image view, attacher and
 * progress bar that the load listener in onActivityCreated later drives. While the image loads,
 * zoom is off and the spinner shows; a finished bitmap turns zoom on and refreshes the attacher. A
 * failure shows a toast chosen by failure type. A tap on the photo closes the host activity.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.ninegrid.ImageLoaderUtil;
import com.altavia.niuniumusic.utils.CustomToast;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar mProgressBar;
	private Context context;

	/**
	 * The URL goes into the arguments bundle rather than a field, so onCreate can read it again
	 * when the fragment is recreated.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Without arguments mImageUrl stays null and that null is passed on to the image loader.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		// The attacher wraps mImageView; its zoom state is switched on and off by the load
		// callbacks below.
		mAttacher = new PhotoViewAttacher(mImageView);
		
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				getActivity().finish();
			}
		});
		mProgressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mImageView, mAttacher and mProgressBar are already set when
		// the callbacks use them.
		ImageLoaderUtil.displayImage(getActivity(), mImageView, mImageUrl, ImageLoaderUtil.getPhotoImageOption(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressBar.setVisibility(View.VISIBLE);
				mAttacher.setZoomable(false);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				mProgressBar.setVisibility(View.GONE);
				mAttacher.setZoomable(true);
				// Each failure type maps to its own Chinese message, shown for 2000 ms.
				switch (failReason.getType()) {
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case IO_ERROR:
						message = "下载错误";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误";
						break;
				}
				CustomToast.showToast(context, message, 2000);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// Zoom and the spinner change only when a bitmap arrived; a null bitmap leaves the
				// spinner visible.
				if (bitmap != null) {
					mAttacher.setZoomable(true);
					mProgressBar.setVisibility(View.GONE);
					// update() makes the attacher recompute its matrix for the newly drawn image.
					mAttacher.update();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				mProgressBar.setVisibility(View.GONE);
				mAttacher.setZoomable(false);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
