/*
 * Static bitmap helpers for proportional scaling, centre cropping, and compositing a circular
 * album cover into a record image. They also encode JPEG to bytes or files and decode resources at
 * RGB_565. The file-saving overloads all end in saveBmpToSd with a path and a quality.
 */
package com.altavia.niuniumusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;

import com.altavia.niuniumusic.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
		// Example: a 400 x 300 bitmap scaled to width 200 gives scale 0.5 and 200 x 150. Each side
		// is kept at least 1 pixel.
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
		// The identity check skips recycling when scaling handed back the source object itself, as
		// createScaledBitmap does when the size is unchanged.
		if (recycle && scaled != bitmap && bitmap != null) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 按宽度等比缩放到 width 后的高度
	 */
	public static float scaleHeight(Bitmap bitmap, int width) {
		// Example: 400 x 300 scaled to width 200 gives 150.0.
		return bitmap.getHeight() * (float) width / bitmap.getWidth();
	}

	/**
	 * 把专辑图裁成圆形放在唱片中央，得到新图，大小同唱片；没有唱片图时只有圆形专辑图
	 */
	public static Bitmap creatRecard(Bitmap record, Bitmap album) {
		// Without a record image, the output is a square the size of the album's shorter side.
		int size = record != null ? record.getWidth() : Math.min(album.getWidth(), album.getHeight());
		int height = record != null ? record.getHeight() : size;
		Bitmap result = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The album is scaled so its shorter side equals the circle diameter, then centred.
		// Example: a 500 x 500 record and a 300 x 200 album give diameter 325 and scale 1.625. The
		// scaled album is 487.5 x 325, offset by (6.25, 87.5), under a circle of radius 162.5 at
		// (250, 250).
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
		// The shader paints the album only inside the circle. CLAMP repeats the edge pixels if the
		// circle reaches past the album.
		canvas.drawCircle(size / 2f, height / 2f, diameter / 2, paint);
		if (record != null) {
			// Drawn after the circle, so the record image lies on top of the album.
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

	/**
	 * 拍照和临时图片的目录
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separatorChar + Config.FilePath.MY_APP_PIC_TEMP_DIR;

	/**
	 * 存成 SDPATH/fileName.jpg
	 */
	public static void saveBitmap(Bitmap bm, String fileName) {
		saveBmpToSd(bm, SDPATH + File.separatorChar + fileName + ".jpg", 90);
	}

	/**
	 * 按 JPEG 存到 path，目录不存在时创建
	 */
	public static boolean saveBmpToSd(Bitmap bm, String path, int quality) {
		if (bm == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		// Missing parent directories are created. If mkdirs fails, opening the stream throws
		// IOException and the method returns false.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Returns the compress result, so false can mean either an encoding failure or an
				// I/O failure.
				return bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 存到 dir/fileName
	 */
	public static boolean saveBmpToSd(Context context, Bitmap bm, String dir, String fileName, int quality) {
		return saveBmpToSd(bm, dir + File.separatorChar + fileName, quality);
	}

	/**
	 * 等比放大到盖满 width x height，再裁出中间部分
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// The larger factor makes the scaled image cover both target sides. Example: 400 x 300 to
		// 200 x 200 gives scale 2/3 and a centred 300 x 300 source region at x 50, y 0, which is
		// scaled to 200 x 200.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int srcWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
		int srcHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
		int x = (bitmap.getWidth() - srcWidth) / 2;
		int y = (bitmap.getHeight() - srcHeight) / 2;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		return Bitmap.createBitmap(bitmap, x, y, srcWidth, srcHeight, matrix, true);
	}

	/**
	 * 读取资源图片（RGB_565，省内存）
	 */
	public static Bitmap ReadBitmapById(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}
}
