// Stand-in for the crop view com.example.cuter.CuterBitmap (the library can't be had): only the
// members the app calls. It shows the picture at setSource scaled to cover a centred border of
// setBorderWH pixels, lets the picture be dragged under the border when setMovePic(true), and
// getBitmap() returns the part inside the border as a bitmap of the border's size.
package com.example.cuter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CuterBitmap extends View {

	private static final int MAX_SOURCE_SIDE = 2048;

	private Bitmap mSource;
	private int mBgColor = Color.BLACK;
	private final Paint mBorderPaint = new Paint();
	private final Paint mPicPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int mBorderW, mBorderH;
	private boolean mMovePic;
	// The picture's scale and its top-left corner relative to the border's top-left corner.
	private float mScale = 1f, mPicX, mPicY;
	private float mLastX, mLastY;

	public CuterBitmap(Context context) {
		super(context);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
	}

	/** A file:// or content:// uri; large pictures are sampled down on loading. */
	public void setSource(String uri) {
		try {
			Uri u = Uri.parse(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decode(u, opts);
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SOURCE_SIDE)
				sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			mSource = decode(u, opts);
		} catch (Exception e) {
			mSource = null;
		}
		fitPicture();
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws Exception {
		InputStream in = getContext().getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	public void setBgColor(int color) {
		mBgColor = color;
		invalidate();
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	public void setBorderSize(int size) {
		mBorderPaint.setStrokeWidth(size);
		invalidate();
	}

	public void setBorderWH(int width, int height) {
		mBorderW = width;
		mBorderH = height;
		fitPicture();
	}

	public void setMovePic(boolean move) {
		mMovePic = move;
	}

	/** Scales the picture so it just covers the border and centres it there. */
	private void fitPicture() {
		if (mSource == null || mBorderW <= 0 || mBorderH <= 0)
			return;
		mScale = Math.max((float) mBorderW / mSource.getWidth(), (float) mBorderH / mSource.getHeight());
		mPicX = (mBorderW - mSource.getWidth() * mScale) / 2;
		mPicY = (mBorderH - mSource.getHeight() * mScale) / 2;
		invalidate();
	}

	private float borderLeft() {
		return (getWidth() - mBorderW) / 2f;
	}

	private float borderTop() {
		return (getHeight() - mBorderH) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mBgColor);
		float left = borderLeft(), top = borderTop();
		if (mSource != null)
			drawPicture(canvas, left, top);
		canvas.drawRect(new RectF(left, top, left + mBorderW, top + mBorderH), mBorderPaint);
	}

	private void drawPicture(Canvas canvas, float borderLeft, float borderTop) {
		canvas.save();
		canvas.translate(borderLeft + mPicX, borderTop + mPicY);
		canvas.scale(mScale, mScale);
		canvas.drawBitmap(mSource, 0, 0, mPicPaint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mMovePic || mSource == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// The picture stays under the whole border.
			float w = mSource.getWidth() * mScale, h = mSource.getHeight() * mScale;
			mPicX = Math.min(0, Math.max(mBorderW - w, mPicX + event.getX() - mLastX));
			mPicY = Math.min(0, Math.max(mBorderH - h, mPicY + event.getY() - mLastY));
			invalidate();
			break;
		default:
			break;
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	/** The part of the picture inside the border, of the border's size; null without a picture. */
	public Bitmap getBitmap() {
		if (mSource == null || mBorderW <= 0 || mBorderH <= 0)
			return null;
		Bitmap out = Bitmap.createBitmap(mBorderW, mBorderH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(mBgColor);
		drawPicture(canvas, 0, 0);
		return out;
	}
}
