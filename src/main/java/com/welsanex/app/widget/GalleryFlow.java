/*
 * Turns on static transformations, so the Gallery asks getChildStaticTransformation for a matrix
 * for each child it draws.
 */
package com.welsanex.app.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover-flow Gallery: the item in the middle faces the viewer, the ones beside it turn away
 * and shrink the farther they are from the middle.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	private static final int MAX_ROTATION = 50;
	private static final int ZOOM_OUT = 120;

	private final Camera mCamera = new Camera();

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// offset is the child's distance from the centre, measured in child widths and clamped to
		// -1..1; a zero-width child gets 0. For example, a 200-pixel child centred 100 pixels
		// right of centre gives 0.5: it is pushed back 60 units and rotated -25 degrees about Y.
		float offset = child.getWidth() == 0 ? 0 : Math.max(-1f, Math.min(1f, (float) (childCenter - center) / child.getWidth()));

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		mCamera.save();
		mCamera.translate(0, 0, ZOOM_OUT * Math.abs(offset));
		mCamera.rotateY(-MAX_ROTATION * offset);
		Matrix matrix = t.getMatrix();
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The pre- and post-translation move the pivot from the child's top-left corner to its
		// centre, so the child turns and recedes around its middle.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
