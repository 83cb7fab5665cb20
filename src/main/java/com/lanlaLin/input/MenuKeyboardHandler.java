package com.lanlaLin.input;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

/**
 * Keyboard navigation of a MenuScreen: up and down move the selection, Enter, Space or the d-pad
 * centre activate it, and Escape or Back exit the screen.
 */
public class MenuKeyboardHandler extends InputAdapter {
	private final MenuScreen screen;
	/**
	 * Activation and exit act on release, like the gamepad, and only for a key pressed while this
	 * handler was active: a release left over from the previous screen, or a press the next screen
	 * could still see as just pressed, would otherwise act twice.
	 */
	private int pressedKey = Keys.UNKNOWN;

	public MenuKeyboardHandler(MenuScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Up and down act at once on press, while the keys below only record the press and act on
		// release.
		switch(keycode){
		case Keys.UP:
			screen.moveSelection(-1);
			return true;
		case Keys.DOWN:
			screen.moveSelection(1);
			return true;
		case Keys.ENTER:
		case Keys.SPACE:
		case Keys.DPAD_CENTER:
		case Keys.ESCAPE:
		case Keys.BACK:
			// Only the latest listed key pressed is kept, so its release alone triggers keyUp.
			pressedKey = keycode;
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean keyUp(int keycode) {
		// Returning false leaves unmatched releases to other processors, including releases left
		// over from the previous screen.
		if(keycode != pressedKey){
			return false;
		}
		// Cleared before acting, so a repeated release cannot act twice.
		pressedKey = Keys.UNKNOWN;
		if(keycode == Keys.ESCAPE || keycode == Keys.BACK){
			screen.exit();
		} else {
			screen.activateSelection();
		}
		return true;
	}
}
