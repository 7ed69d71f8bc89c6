/*
 * Draws the current drawable as a center-cropped circle within the padding, with an optional
 * border ring. The drawable is turned into a BitmapShader once and cached by drawable and
 * diameter. invalidateDrawable drops the cache so changed content is rebuilt on the next draw.
 * onDraw does not call the ImageView drawing code, so scaleType has no effect.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: 把当前图片 (任何 Drawable) 居中裁成圆形, 外圈可画一道边
 */
public class CircleImg extends ImageView {

	/**
	 * Fills the circle with the image through its shader.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Draws the border as a stroke.
	 */
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	private int borderColor = Color.TRANSPARENT;
	private int borderWidth = 0;

	/** 生成着色器时用的图片和直径, 变了才重新生成 */
	private Drawable shaderDrawable;
	private int shaderSize;
	private Bitmap shaderBitmap;

	public CircleImg(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public CircleImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	public void invalidateDrawable(Drawable dr) {
		if (dr == shaderDrawable) {
			shaderDrawable = null;
		}
		super.invalidateDrawable(dr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// The diameter is the shorter content side. For a 200×120 content area with no padding,
		// the size is 120, the radius 60 and the center (100, 60).
		int size = Math.min(contentWidth, contentHeight);
		// Nothing is drawn before layout or when the padding leaves no room.
		if (size <= 0) {
			return;
		}
		float radius = size / 2f;
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;

		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (drawable != shaderDrawable || size != shaderSize) {
				shaderDrawable = drawable;
				shaderSize = size;
				shaderBitmap = toBitmap(drawable, size);
				bitmapPaint.setShader(new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			}
			// 居中裁剪: 短边缩放到直径
			float scale = size / (float) Math.min(shaderBitmap.getWidth(), shaderBitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(cx - shaderBitmap.getWidth() * scale / 2f, cy - shaderBitmap.getHeight() * scale / 2f);
			bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
			canvas.drawCircle(cx, cy, radius, bitmapPaint);
		}
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// The stroke straddles its path, so insetting by half the width keeps the ring inside
			// the circle.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/** BitmapDrawable 直接取位图, 其它 Drawable 画到一张位图上 (没有固有大小的按直径画) */
	private Bitmap toBitmap(Drawable drawable, int size) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			// The drawable's own bitmap is used without drawing it again.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a ColorDrawable, are drawn at the diameter.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The bounds are saved and restored so drawing into the bitmap does not change how the
		// drawable is laid out elsewhere.
		Rect oldBounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(oldBounds);
		return bitmap;
	}
}
