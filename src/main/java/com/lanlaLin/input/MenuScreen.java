package com.lanlaLin.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lanlaLin.hoardLord.AssetLoadInstructions;
import com.lanlaLin.hoardLord.GameScreen;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.ScreenType;

/**
 * A screen holding an ordered list of selectable buttons, driven by keyboard, mouse and first
 * gamepad; selectIdx -1 means nothing selected yet.
 */
public class MenuScreen extends GameScreen {

	protected Stage stage = new Stage();
	protected int selectIdx = -1;
	protected int lastIdx = 0;
	protected SelectableMenuButton[] buttons;
	private ScreenType exitScreen;
	protected MenuControllerListener controllerListener;

	public MenuScreen(ScreenType callingScreen, float fadeTime, ScreenType exitScreen) {
		super(callingScreen, fadeTime);
		this.exitScreen = exitScreen;
	}
	protected void initMenu(SelectableMenuButton... selectableButtons) {
		// An empty call gives lastIdx -1, so no index is ever in range and activateSelection never
		// activates anything.
		lastIdx = selectableButtons.length - 1;
		buttons = new SelectableMenuButton[lastIdx + 1];
		int i = 0;
		for (SelectableMenuButton b : selectableButtons) {
			b.setIndex(i);
			buttons[i] = b;
			i++;
		}
		// Moving by zero deselects every button while selectIdx is still -1, giving a clean start.
		moveSelection(0);
		setupKeyboard();
		setupGamepad();
	}
	
	protected void setupGamepad(){
		// A rebuild of the menu sets up the gamepad again, so the last build's listener goes first.
		removeGamepad();
		// Set up the gamepad listener
		int count = Controllers.getControllers().size;
		if (count > 0) {
			// Only the first connected controller is listened to; controllers plugged in later are
			// not attached.
			Controller controller = Controllers.getControllers().first();
			controllerListener = new MenuControllerListener(this, controller);
			controller.addListener(controllerListener);
		}
	}
	
	protected void setupKeyboard(){
		InputMultiplexer im = new InputMultiplexer();
		im.addProcessor(new MenuKeyboardHandler(this));
		// The keyboard handler comes before the stage, so menu keys are seen before stage actors.
		im.addProcessor(stage);
		Gdx.input.setInputProcessor(im);
	}
	
/**
 * Moves the selection by one entry. Positive values move to the next entry,
 * wrapping around to the first menu entry if it goes past the last.<br>
 * <br>
 * Negative values move to the previous entry, wrapping around to the last
 * menu entry if it goes past the first. Zero keeps the current selection.
 * 
 * @param direction
 */
	public void moveSelection(int direction) {
		if (direction > 0) {
			// From -1 the first step goes to 0 instead of 1.
			selectIdx = Math.max(0, selectIdx + 1);
			if (selectIdx > lastIdx){
				selectIdx = 0;
			}
		} else if (direction < 0) {
			// From -1 min keeps -2, which wraps to the last entry.
			selectIdx = Math.min(lastIdx, selectIdx - 1);
			if (selectIdx < 0) {
				selectIdx = lastIdx;
			}
		}
		selectButton(selectIdx);
	}
	/**
	 * Selects a button using the zero-based index. If the number is not within
	 * the available range of buttons, the index is left unchanged and every
	 * button is deselected.
	 * @param buttonIndex
	 */

	public void selectButton(int buttonIndex){
		if ((buttonIndex >= 0) && (buttonIndex <= lastIdx)) {
			selectIdx = buttonIndex;
		}
		for (SelectableMenuButton b : buttons) {
			// An out of range index matches no button, so all end deselected.
			if (b.getIndex() != buttonIndex) {
				b.deselect();
			} else {
				b.select();
			}
		}
	}
	/**
	 * Activates the selected button just like a click, or selects the first
	 * button if nothing is selected.
	 */
	public void activateSelection() {
		if ((selectIdx >= 0) && (selectIdx <= lastIdx))
			buttons[selectIdx].activate();
		else selectButton(0);
	}

	public void exit() {
		GameSession.getGame().setScreen(exitScreen, false);

	}
	
	@Override
	public boolean loadAssets() {
		return false;
	}

	@Override
	public AssetLoadInstructions getAssetsToLoad() {
		return null;
	}




	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}
	
	public void removeGamepad(){
		if ((controllerListener != null) && (Controllers.getControllers().size > 0)) {
			// Removes from every controller because which one got the listener is not stored.
			for (Controller c : Controllers.getControllers()) {
				c.removeListener(controllerListener);
			}
		}	
	}
	
	@Override
	public void dispose() {
		removeGamepad();
		// An empty multiplexer replaces the menu handlers so no input reaches this disposed
		// screen.
		Gdx.input.setInputProcessor(new InputMultiplexer());

	}

	@Override
	public boolean isPaused() {
		return false;
	}

}
