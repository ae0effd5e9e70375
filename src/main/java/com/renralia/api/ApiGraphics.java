package com.renralia.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.renralia.g.sp.en.MainView;

import java.math.BigDecimal;

/**
 * Drawing on MainView's surface. Each frame is lock() ... unlock(); every drawing call draws
 * nothing while no canvas is held (lockCanvas can return null, e.g. before the surface exists).
 * Coordinates are screen pixels relative to the draw area set by setDrawArea; dSizeX/dSizeY scale
 * the base layout (540x960 or 960x540) to the screen.
 */
public class ApiGraphics {

	public float dSizeX = 1.0f;
	public float dSizeY = 1.0f;
	/** touch offset of the draw area on the display */
	public int dispbscx;
	public int dispbscy;

	private SurfaceHolder holder;
	private Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int areaX, areaY;

	public ApiGraphics(SurfaceHolder aHolder) {
		holder = aHolder;
	}

	/** Locks the surface for a frame; true when a canvas was obtained. */
	public boolean lock() {
		if (holder == null) {
			return false;
		}
		canvas = holder.lockCanvas();
		if (canvas == null) {
			return false;
		}
		canvas.save();
		canvas.translate(areaX, areaY);
		return true;
	}

	public void unlock() {
		if (canvas != null) {
			canvas.restore();
			holder.unlockCanvasAndPost(canvas);
			canvas = null;
		}
	}

	/** Origin of the centred game area (w x h); drawing is offset by (x, y). */
	public void setDrawArea(int x, int y, int w, int h) {
		areaX = x;
		areaY = y;
	}

	public void setFont(int size) {
		paint.setTextSize(size);
	}

	public void setColor(int argb) {
		paint.setColor(argb);
	}

	/** Fills the whole surface with the current colour. */
	public void clear() {
		if (canvas != null) {
			canvas.drawColor(paint.getColor());
		}
	}

	/** Fills a rectangle (w/h in base units) with the current colour at the given alpha. */
	public void fillRop(int x, int y, int w, int h, int alpha) {
		if (canvas != null) {
			int oldAlpha = paint.getAlpha();
			paint.setAlpha(alpha);
			canvas.drawRect(x, y, x + w * dSizeX, y + h * dSizeY, paint);
			paint.setAlpha(oldAlpha);
		}
	}

	/** Draws the bitmap scaled by (dSizeX, dSizeY) with its top left at (x, y). */
	public void drawImage(Bitmap b, int x, int y) {
		drawScaled(b, x, y, dSizeX, dSizeY);
	}

	public void drawImage(Bitmap b, int x, int y, float scale) {
		drawScaled(b, x, y, scale, scale);
	}

	public void drawImage(Bitmap b, int x, int y, BigDecimal scale) {
		drawScaled(b, x, y, scale.floatValue(), scale.floatValue());
	}

	/** Draws the source rectangle (sx, sy, sw, sh) of the bitmap, scaled, at (dx, dy). */
	public void drawImage(Bitmap b, int dx, int dy, int sx, int sy, int sw, int sh) {
		if (canvas != null && b != null) {
			canvas.drawBitmap(b, new Rect(sx, sy, sx + sw, sy + sh),
					new RectF(dx, dy, dx + sw * dSizeX, dy + sh * dSizeY), bitmapPaint);
		}
	}

	private void drawScaled(Bitmap b, int x, int y, float sx, float sy) {
		if (canvas != null && b != null) {
			Matrix m = new Matrix();
			m.setScale(sx, sy);
			m.postTranslate(x, y);
			canvas.drawBitmap(b, m, bitmapPaint);
		}
	}

	/** Draws a string with its baseline at y. */
	public void drawString(String s, int x, int y) {
		if (canvas != null && s != null) {
			canvas.drawText(s, x, y, paint);
		}
	}

	public int fontstringWidth(String s) {
		return (int) paint.measureText(s);
	}

	/** Distance from the top of a line to the baseline (positive). */
	public int fontAscent() {
		return (int) -paint.ascent();
	}

	public int fontHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	/** Releases the surface: posts a canvas still held (the loop's error exit skips unlock). */
	public void kill() {
		unlock();
		holder = null;
	}

	/** Stops the render loop that draws through this object. */
	public void killThread() {
		MainView.thread = false;
	}
}
