// Stand-in for xUtils 3's image manager (x.image()): loads http(s), file://, assets://, content:// and plain-path images with BitmapFactory.
package org.xutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ImageManager {
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, Task.daemonThreads("xutils-image"));
	private static final ImageOptions DEFAULT_OPTIONS = new ImageOptions.Builder().build();

	/** The last load bound to each view (kept here, not in the view's tag, which the app uses); main thread only. */
	private final Map<ImageView, Load> binds = new WeakHashMap<ImageView, Load>();

	ImageManager() {
	}

	public void bind(ImageView view, String url, ImageOptions options) {
		bind(view, url, options, null);
	}

	/**
	 * Shows the loading image, then the loaded one with the options' scale type, or the failure
	 * image. A later bind on the same view cancels this one.
	 */
	public void bind(final ImageView view, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
		final ImageOptions imageOptions = options != null ? options : DEFAULT_OPTIONS;
		Load previous = binds.get(view);
		if (previous != null) {
			previous.cancel();
		}
		showPlaceholder(view, imageOptions.getLoadingDrawable(), imageOptions.getLoadingDrawableId());
		// Every bind fetches and decodes the image again, even for a URL already shown: this stub
		// keeps no memory or disk cache, unlike xUtils, which serves repeated URLs from its
		// caches.
		Load load = new Load(view.getContext(), url, imageOptions, callback) {
			@Override
			void onLoaded(Drawable result) {
				if (binds.get(view) == this) {
					binds.remove(view);
					view.setScaleType(imageOptions.getImageScaleType());
					view.setImageDrawable(result);
				}
			}

			@Override
			void onFailed(Throwable ex) {
				if (binds.get(view) == this) {
					binds.remove(view);
					if (imageOptions.getFailureDrawable() != null || imageOptions.getFailureDrawableId() != 0) {
						showPlaceholder(view, imageOptions.getFailureDrawable(), imageOptions.getFailureDrawableId());
					}
				}
			}
		};
		binds.put(view, load);
		EXECUTOR.execute(load);
	}

	/** onSuccess gets a BitmapDrawable. */
	public Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
		Load load = new Load(x.app(), url, options != null ? options : DEFAULT_OPTIONS, callback);
		EXECUTOR.execute(load);
		return load;
	}

	/** drawable, when given, is shown in place of drawableId. */
	private static void showPlaceholder(ImageView view, Drawable drawable, int drawableId) {
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if (drawable == null && drawableId != 0) {
			drawable = view.getContext().getResources().getDrawable(drawableId);
		}
		view.setImageDrawable(drawable);
	}

	private static class Load extends Task<Drawable> {
		private final Context context;
		private final String url;
		private final ImageOptions options;

		Load(Context context, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
			super(callback);
			this.context = context;
			this.url = url;
			this.options = options;
		}

		@Override
		Drawable load() throws Throwable {
			if (TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("empty image url");
			}
			byte[] data = read();
			// Sampled down only as far as the image still covers the screen.
			Resources resources = context.getResources();
			DisplayMetrics screen = resources.getDisplayMetrics();
			BitmapFactory.Options decode = new BitmapFactory.Options();
			decode.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, decode);
			decode.inSampleSize = 1;
			while (decode.outWidth / (decode.inSampleSize * 2) >= screen.widthPixels
					&& decode.outHeight / (decode.inSampleSize * 2) >= screen.heightPixels) {
				decode.inSampleSize *= 2;
			}
			decode.inJustDecodeBounds = false;
			decode.inPreferredConfig = options.getConfig();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
			if (bitmap == null) {
				throw new IOException("not an image: " + url);
			}
			return new BitmapDrawable(resources, bitmap);
		}

		private byte[] read() throws IOException {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				HttpURLConnection connection = HttpManager.open(url);
				try {
					return Task.readAll(connection.getInputStream());
				} finally {
					connection.disconnect();
				}
			}
			InputStream in;
			if (url.startsWith("assets://")) {
				in = context.getAssets().open(url.substring("assets://".length()));
			} else if (url.startsWith("content://")) {
				in = context.getContentResolver().openInputStream(Uri.parse(url));
			} else if (url.startsWith("file://")) {
				in = new FileInputStream(url.substring("file://".length()));
			} else {
				in = new FileInputStream(url);
			}
			return Task.readAll(in);
		}
	}
}
