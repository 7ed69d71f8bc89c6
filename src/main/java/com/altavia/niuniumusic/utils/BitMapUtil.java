package com.altavia.niuniumusic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;

/**
 * 图片缩放与唱片合成
 */
public class BitMapUtil {

	/**
	 * 专辑图在唱片中所占直径的比例
	 */
	private static final float ALBUM_RATE = 0.65f;

	/**
	 * 按宽度等比缩放到 width；width 不大于 0 时原样返回
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float width) {
		if (bitmap == null || width <= 0) {
			return bitmap;
		}
		float scale = width / bitmap.getWidth();
		int w = Math.max(Math.round(bitmap.getWidth() * scale), 1);
		int h = Math.max(Math.round(bitmap.getHeight() * scale), 1);
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 同 scaleBitmap(bitmap, width)；recycle 为 true 时缩放后回收原图
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float width, boolean recycle) {
		Bitmap scaled = scaleBitmap(bitmap, width);
		if (recycle && scaled != bitmap && bitmap != null) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 按宽度等比缩放到 width 后的高度
	 */
	public static float scaleHeight(Bitmap bitmap, int width) {
		return bitmap.getHeight() * (float) width / bitmap.getWidth();
	}

	/**
	 * 把专辑图裁成圆形放在唱片中央，得到新图，大小同唱片；没有唱片图时只有圆形专辑图
	 */
	public static Bitmap creatRecard(Bitmap record, Bitmap album) {
		int size = record != null ? record.getWidth() : Math.min(album.getWidth(), album.getHeight());
		int height = record != null ? record.getHeight() : size;
		Bitmap result = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		float diameter = record != null ? Math.min(size, height) * ALBUM_RATE : size;
		float scale = diameter / Math.min(album.getWidth(), album.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((size - album.getWidth() * scale) / 2,
				(height - album.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(album, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, height / 2f, diameter / 2, paint);
		if (record != null) {
			canvas.drawBitmap(record, 0, 0, null);
		}
		return result;
	}

	/**
	 * 压成 JPEG 字节（质量 100），用于上传
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
