package com.lanlaLin.input;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lanlaLin.utils.ColorPicker;

/**
 * A text button that automatically handles selection by changing its label
 * color. normalColor and selectColor can be set. This is designed to work
 * with the MenuButtonClickListener.
 */
public class TextMenuButton extends TextButton implements
		SelectableMenuButton {

	protected Color normalColor = ColorPicker.BUTTON_NORMAL;
	protected Color selectColor = ColorPicker.BUTTON_SELECT;
	protected boolean selected = false;
	/**
	 * -1 until MenuScreen.initMenu assigns the button's position.
	 */
	protected int selectIdx = -1;
	protected MenuScreen screen;

	public TextMenuButton(String text, Skin skin, MenuScreen screen) {
		super(text, skin);
		this.screen = screen;
		// Hover, click and touch all go through this listener to select and activate.
		addListener(new MenuButtonClickListener());
	}

	@Override
	public void setIndex(int i) {
		selectIdx = i;

	}

	@Override
	public int getIndex() {
		return selectIdx;
	}

	@Override
	public void select() {
		selected = true;
		// Selection is shown only by label color, leaving the button's checked state alone.
		getLabel().setColor(selectColor);
	}

	@Override
	public void deselect() {
		selected = false;
		getLabel().setColor(normalColor);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public MenuScreen getScreen() {
		return screen;
	}

	/**
	 * Does nothing by default; subclasses put the menu action here.
	 */
	@Override
	public void activate() {
		// Override this
	}

}
