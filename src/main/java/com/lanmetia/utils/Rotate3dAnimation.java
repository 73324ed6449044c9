package com.lanmetia.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A 3D flip: turns a view about its vertical axis from one angle to another, moving it along Z.
 */
public class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private float mPivotX;
	private float mPivotY;
	private Camera mCamera;

	/**
	 * @param centerX
	 *            pivot as a fraction of the view's width (0.5f = middle)
	 * @param centerY
	 *            pivot as a fraction of the view's height
	 * @param depthZ
	 *            distance along Z at the start (or at the end when reverse)
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera and pivot are set here, so applyTransformation depends on initialize having
		// run first.
		mCamera = new Camera();
		// Fractions become pixels: centerX 0.5 on a 200 px wide view gives a pivot at 100.
		mPivotX = mCenterX * width;
		mPivotY = mCenterY * height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle is linear in interpolated time: going from 0 to 90, it is 45 at 0.5.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore give every frame an untouched camera, so the changes do not add up
		// across frames.
		mCamera.save();
		// Without reverse, Z goes from depthZ to 0 and the view comes forward; with reverse, it
		// goes from 0 to depthZ.
		mCamera.translate(0.0f, 0.0f, mReverse ? mDepthZ * interpolatedTime
				: mDepthZ * (1.0f - interpolatedTime));
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The pivot is moved to the origin, turned, and moved back, so the turn happens about the
		// pivot and not the corner.
		matrix.preTranslate(-mPivotX, -mPivotY);
		matrix.postTranslate(mPivotX, mPivotY);
	}
}
