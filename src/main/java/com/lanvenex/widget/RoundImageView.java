/*
 * Draws the view's drawable as a centered circle, scaled to cover it, with up to two concentric
 * border rings set by the roundedimageview attributes. The attribute-taking constructors read
 * thickness and colors once. On each draw, onDraw turns the drawable into a bitmap, shrinks the
 * circle's radius to make room for each enabled ring, paints the picture through a BitmapShader,
 * and then strokes the rings outward from the picture's edge.
 */
package com.lanvenex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelbetor.lanvenex.R;

/**
 * 圆形图片：图片居中裁成圆形，可带内、外两圈边框（roundedimageview属性）
 */
public class RoundImageView extends ImageView {
	/**
	 * Stroke width in pixels shared by both rings; 0, the default, turns both rings off.
	 */
	private int mBorderThickness = 0;
	/**
	 * A color of 0, fully transparent, counts as no ring for either color field.
	 */
	private int mBorderInsideColor = 0;
	private int mBorderOutsideColor = 0;
	private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw to scale the bitmap and move it onto the circle.
	 */
	private Matrix mMatrix = new Matrix();

	/**
	 * Without attributes the thickness stays 0, so no ring is drawn.
	 */
	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttributes(attrs);
	}

	private void setCustomAttributes(AttributeSet attrs) {
		// The TypedArray is recycled after reading; the default of 0 leaves a ring off when its
		// attribute is absent.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Nothing can be drawn without a drawable, or before layout has given the view a size.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable, width, height);
		float cx = width / 2f;
		float cy = height / 2f;
		int half = Math.min(width, height) / 2;
		int radius = half;
		boolean inside = mBorderThickness > 0 && mBorderInsideColor != 0;
		boolean outside = mBorderThickness > 0 && mBorderOutsideColor != 0;
		// Example: a 100x80 view gives half 40; with thickness 4 and both colors set, radius is 40
		// - 8 = 32, and with one color it is 36.
		if (inside && outside) {
			radius = half - 2 * mBorderThickness;
		} else if (inside || outside) {
			radius = half - mBorderThickness;
		}

		// 图片按较短边缩放后居中，画在圆里
		float scale = Math.max(2f * radius / bitmap.getWidth(), 2f * radius / bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Moves the scaled bitmap's center onto the view's center; for the 100x80 example that is
		// a shift of (50 - 64, 40 - 32) = (-14, 8).
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// Because the scaled bitmap covers the circle, CLAMP edges never show inside it.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);

		if (inside) {
			// A stroke is centered on its radius, so radius + thickness / 2 fills exactly the band
			// from radius to radius + thickness.
			drawCircleBorder(canvas, cx, cy, radius + mBorderThickness / 2f, mBorderInsideColor);
		}
		if (outside) {
			// With an inner ring, the outer ring moves one more thickness out and fills radius +
			// thickness to radius + 2 * thickness, which ends at half.
			float r = inside ? radius + mBorderThickness + mBorderThickness / 2f : radius + mBorderThickness / 2f;
			drawCircleBorder(canvas, cx, cy, r, mBorderOutsideColor);
		}
	}

	/** 画一圈边框 **/
	private void drawCircleBorder(Canvas canvas, float cx, float cy, float radius, int color) {
		// Style, color and width are set on every call because one paint serves both rings.
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(color);
		mBorderPaint.setStrokeWidth(mBorderThickness);
		canvas.drawCircle(cx, cy, radius, mBorderPaint);
	}

	/** 取drawable的图片；不是位图时按其大小（没有大小时按控件大小）画成位图 **/
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		// A BitmapDrawable's own bitmap is used as is; any other drawable is rendered into a new
		// ARGB_8888 bitmap on every draw.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds are saved and restored so that drawing at 0,0,w,h does not move the drawable
		// where it is shown elsewhere.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
