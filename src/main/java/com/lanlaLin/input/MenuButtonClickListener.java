package com.lanlaLin.input;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Handles both click and touch input events for menu buttons that implement
 * SelectableMenuButton, then passes those activation events to handle the menu
 * activation in a game specific way.
 */
public class MenuButtonClickListener extends ClickListener {
	@Override
	public void clicked(InputEvent event, float x, float y) {
		// The listener actor must implement SelectableMenuButton, or the cast throws
		// ClassCastException.
		SelectableMenuButton menuButton = (SelectableMenuButton) event
				.getListenerActor();
		// Selecting through the screen first deselects every other button before this one
		// activates.
		menuButton.getScreen().selectButton(menuButton.getIndex());
		menuButton.activate();
	}

	/**
	 * Returning true claims the touch so later events of the gesture come here; activation happens
	 * on press, so clicked may activate a second time on release.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		SelectableMenuButton menuButton = (SelectableMenuButton) event
				.getListenerActor();
		menuButton.getScreen().selectButton(menuButton.getIndex());
		menuButton.activate();
		return true;
	}

	/**
	 * Besides touch/click events, this listener also receives enter/exit
	 * events, which allows selecting menu entries by hovering with the mouse.
	 */
	@Override
	public void enter(InputEvent event, float x, float y, int pointer,
			Actor fromActor) {
		super.enter(event, x, y, pointer, fromActor);
		MenuScreen screen = ((SelectableMenuButton) event.getListenerActor())
				.getScreen();
		screen.selectButton(((SelectableMenuButton) event.getListenerActor())
				.getIndex());
	}

	@Override
	public void exit(InputEvent event, float x, float y, int pointer,
			Actor toActor) {
		SelectableMenuButton menuButton = (SelectableMenuButton) event.getListenerActor();
		// Only deselect when the pointer has really left and the button is not held, so a press
		// that drags off keeps its highlight.
		if ((menuButton.isSelected())
				&& (!((Button) menuButton).isPressed()
						&& (!isOver((Actor) menuButton, x, y)))) {
			super.exit(event, x, y, pointer, toActor);
			menuButton.deselect();
		}

	}

}
