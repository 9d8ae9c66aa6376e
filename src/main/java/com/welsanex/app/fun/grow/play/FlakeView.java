package com.welsanex.app.fun.grow.play;

import java.util.ArrayList;
import java.util.Random;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * The snow over the slideshow: white flakes that drift down and start again at the top. It
 * begins with a few flakes; addFlakes adds more. pause() holds them still, resume() lets them
 * fall again.
 */
public class FlakeView extends View {

	private static final int START_FLAKES = 8;

	/** Position as a fraction of the view's size, fall speed in view heights per second. */
	private static class Flake {
		float x, y, speed, drift, radius;
	}

	private final ArrayList<Flake> mFlakes = new ArrayList<Flake>();
	private final Random mRandom = new Random();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mPaused = false;
	private long mLastTime = 0;

	public FlakeView(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(220);
		addFlakes(START_FLAKES);
	}

	public int getNumFlakes() {
		return mFlakes.size();
	}

	public void addFlakes(int quantity) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < quantity; i++) {
			Flake flake = new Flake();
			flake.x = mRandom.nextFloat();
			flake.y = mRandom.nextFloat();
			flake.speed = 0.08f + mRandom.nextFloat() * 0.12f;
			flake.drift = (mRandom.nextFloat() - 0.5f) * 0.04f;
			flake.radius = (2 + mRandom.nextFloat() * 4) * density;
			mFlakes.add(flake);
		}
		invalidate();
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
		mLastTime = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		float seconds = mLastTime == 0 || mPaused ? 0 : (now - mLastTime) / 1000f;
		mLastTime = now;
		int width = getWidth();
		int height = getHeight();
		for (Flake flake : mFlakes) {
			flake.y += flake.speed * seconds;
			flake.x += flake.drift * seconds;
			if (flake.y > 1) {
				flake.y = -flake.radius / Math.max(1, height);
				flake.x = mRandom.nextFloat();
			}
			canvas.drawCircle(flake.x * width, flake.y * height, flake.radius, mPaint);
		}
		if (!mPaused) {
			postInvalidateOnAnimation();
		}
	}
}
