// Stand-in for xUtils 3 org.xutils.image.ImageOptions: placeholder images, scale type and bitmap config of a load.
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageOptions {
	private int loadingDrawableId;
	private int failureDrawableId;
	private Drawable loadingDrawable;
	private Drawable failureDrawable;
	private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
	private Bitmap.Config config = Bitmap.Config.RGB_565;

	public int getLoadingDrawableId() {
		return loadingDrawableId;
	}

	public int getFailureDrawableId() {
		return failureDrawableId;
	}

	/** Set by setLoadingDrawable; when not null it is shown instead of loadingDrawableId. */
	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	/** Set by setFailureDrawable; when not null it is shown instead of failureDrawableId. */
	public Drawable getFailureDrawable() {
		return failureDrawable;
	}

	public ImageView.ScaleType getImageScaleType() {
		return imageScaleType;
	}

	public Bitmap.Config getConfig() {
		return config;
	}

	/** Gif handling, the memory cache and fading in are not done; their settings are accepted and unused. */
	public static class Builder {
		private final ImageOptions options = new ImageOptions();

		public Builder setIgnoreGif(boolean ignoreGif) {
			return this;
		}

		public Builder setUseMemCache(boolean useMemCache) {
			return this;
		}

		public Builder setFadeIn(boolean fadeIn) {
			return this;
		}

		public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
			options.imageScaleType = imageScaleType;
			return this;
		}

		public Builder setLoadingDrawableId(int loadingDrawableId) {
			options.loadingDrawableId = loadingDrawableId;
			return this;
		}

		public Builder setFailureDrawableId(int failureDrawableId) {
			options.failureDrawableId = failureDrawableId;
			return this;
		}

		public Builder setLoadingDrawable(Drawable loadingDrawable) {
			options.loadingDrawable = loadingDrawable;
			return this;
		}

		public Builder setFailureDrawable(Drawable failureDrawable) {
			options.failureDrawable = failureDrawable;
			return this;
		}

		public Builder setConfig(Bitmap.Config config) {
			options.config = config;
			return this;
		}

		public ImageOptions build() {
			return options;
		}
	}
}
