package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;

/**
 * Handles UI graphics that show up when using touch input.
 */
public class TouchControlGraphics {


	private Image jumpTouch;
	private Image leftMoveTouch;
	private Image noMoveTouch;
	private Image rightMoveTouch;


	private Vector3 v3 = new Vector3();


	/**
	 * Shows images where the player is touching for movement and jumping.
	 */
	public void calculateTouchVisuals(GameplayScreen screen) {

		// Everything is hidden first so a graphic from the last frame stays off unless its touch
		// is still active.
		hideAllGraphics();
		Camera cam = GameSession.getRenderer().hud.getUIStage().getCamera();

		// Let's make the player images appear when touching and disappear when not:
		if (screen.touchController.isUsingTouchMove()) {
			Image move;
			if (screen.touchController.getMovementDirection() > 0) {
				move = rightMoveTouch;
			} else if (screen.touchController.getMovementDirection() < 0) {
				move = leftMoveTouch;
			}
			// No movement:
			else {
				move = noMoveTouch;
			}
			showMoveTouch(move, screen.touchController, cam);
		}

		if (screen.touchController.isJumpingTouch()) {
			showJumpTouch(screen.touchController, cam);
		}
	}

	public void hideAllGraphics() {
		leftMoveTouch.setVisible(false);
		rightMoveTouch.setVisible(false);
		noMoveTouch.setVisible(false);
		jumpTouch.setVisible(false);
	}

	private void showMoveTouch(Image moveTouch, TouchKBInput controller, Camera cam) {

		moveTouch.setVisible(true);

		// The z of 1 is passed to unproject along with the screen coordinates of the touch.
		v3.set(controller.getMoveStickX(), controller.getMoveStickY(), 1);
		// Turns screen pixels into UI stage coordinates, overwriting v3, which is shared by both
		// show methods.
		cam.unproject(v3);
		// The actor's origin is its bottom left corner, so offset by half its size to place it at the touch.
		moveTouch.setPosition(v3.x - (moveTouch.getWidth() / 2f), v3.y - (moveTouch.getHeight() / 2f));

	}

	private void showJumpTouch(TouchKBInput controller, Camera cam) {

		jumpTouch.setVisible(true);

		v3.set(controller.getJumpTouchX(), controller.getJumpTouchY(), 1);
		cam.unproject(v3);
		jumpTouch.setPosition(v3.x - (jumpTouch.getWidth() / 2f), v3.y - (jumpTouch.getHeight() / 2f));


	}

	/**
	 * Helper for setting up the graphics.
	 */
	private void setupActor(Image image, String drawableName, Stage stage) {
		Skin skin = GameSession.getMenuTool().getSkin();
		Drawable drawable = skin.getDrawable(drawableName);
		image.setDrawable(drawable);
		// Sizes each image from its drawable's minimum size, and the centring offsets use that
		// size.
		image.setSize(drawable.getMinWidth(), drawable.getMinHeight());
		image.layout();
		// Images start hidden and appear only while their touch is active.
		image.setVisible(false);
		stage.addActor(image);
	}

	/**
	 * Must be called before calculateTouchVisuals or hideAllGraphics, because those use these
	 * images and the fields are null until then.
	 */
	public void loadTouchDisplay(Stage stage) {
		leftMoveTouch = new Image();
		setupActor(leftMoveTouch, "left", stage);

		rightMoveTouch = new Image();
		setupActor(rightMoveTouch, "right", stage);

		noMoveTouch = new Image();
		setupActor(noMoveTouch, "still", stage);

		jumpTouch = new Image();
		setupActor(jumpTouch, "jump", stage);
	}
}
