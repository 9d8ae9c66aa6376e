/*
 * Clips the picture that ImageView draws in onDraw to a circle centred inside the padding; the
 * background is drawn outside onDraw, so it is not clipped.
 */
package com.core.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to the largest circle that fits.
 */
public class CircularImageView extends ImageView {

	private final Path mPath = new Path();

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The path is reused on every draw, so it is reset first or old circles would pile up.
		mPath.reset();
		// For example, a 100x60 content area with left and top padding 10 gives centre (60, 40)
		// and radius 30.
		mPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Restoring afterwards keeps later drawing on this canvas from being cut to the circle.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
