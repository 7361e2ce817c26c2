/*
 * Animates a view by rotating it about the Y axis through a 3D camera while moving it along Z,
 * pivoting on a fixed point. The constructor fixes angles, pivot, depth and direction; initialize
 * creates the Camera, which applyTransformation then uses on every frame.
 */
package com.zenroro.club.sv.newlike.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	private final float centerX;

	private final float centerY;

	private Camera camera;

	private final float depthZ;

	private final float fromDegrees;

	private final boolean reverse;

	private final float toDegrees;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float cX, float cY, float depth, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = cX;
		this.centerY = cY;
		this.depthZ = depth;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation of the angle, e.g. from 0 to 90 at interpolatedTime 0.5 gives 45
		// degrees.
		float degrees = this.fromDegrees + ((this.toDegrees - this.fromDegrees) * interpolatedTime);
		float f = this.centerX;
		float f2 = this.centerY;
		Camera camera = this.camera;
		Matrix matrix = t.getMatrix();
		camera.save();
		// With reverse the view recedes from Z 0 to depthZ; otherwise it approaches from depthZ to
		// 0.
		if (this.reverse) {
			camera.translate(0.0f, 0.0f, this.depthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, this.depthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting the pivot to the origin before and back after makes the rotation turn about
		// (centerX, centerY) rather than the view's top-left corner.
		matrix.preTranslate(-f, -f2);
		matrix.postTranslate(f, f2);
	}
}
