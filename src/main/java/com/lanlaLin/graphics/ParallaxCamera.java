package com.lanlaLin.graphics;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * An orthographic camera that also gives projection matrices for layers moving slower than the
 * camera. A layer with parallax p looks at viewportHeight/2 + (position.y - viewportHeight/2) * p
 * (the same for x), so every layer lines up with the camera while its view starts at the origin
 * and falls behind as the camera moves on from there.
 */
public class ParallaxCamera extends OrthographicCamera {

	private final Matrix4 parallaxView = new Matrix4();
	private final Matrix4 parallaxCombined = new Matrix4();
	private final Vector3 layerPosition = new Vector3();
	private final Vector3 layerTarget = new Vector3();

	public ParallaxCamera(float viewportWidth, float viewportHeight) {
		super(viewportWidth, viewportHeight);
	}

	/** @return projection times the view of the layer's point; reused on each call */
	public Matrix4 calculateParallaxMatrix(float parallaxX, float parallaxY) {
		// Brings projection, direction and up up to date before they are copied below.
		update();
		layerPosition.set(position);
		// Example: viewport width 10, camera x 25, parallax 0.5. The offset is (25 - 5) * 0.5 =
		// 10, so the layer looks from x 15. Parallax 1 follows the camera, and 0 stays at x 5.
		layerPosition.x -= (position.x - viewportWidth / 2f) * (1f - parallaxX);
		layerPosition.y -= getParallaxOffsetY(parallaxY);
		// Keeps the camera's direction and up, so only the layer's position differs.
		parallaxView.setToLookAt(layerPosition, layerTarget.set(layerPosition).add(direction), up);
		parallaxCombined.set(projection);
		// Leaves projection times view in parallaxCombined.
		Matrix4.mul(parallaxCombined.val, parallaxView.val);
		return parallaxCombined;
	}

	/**
	 * @return how far below the camera's y the layer's point is; something placed at world y
	 *         minus this shows where world y would show now
	 */
	public float getParallaxOffsetY(float parallaxY) {
		return (position.y - viewportHeight / 2f) * (1f - parallaxY);
	}
}
