package com.lanlaLin.input;

/**
 * Contract between MenuScreen and its buttons: the screen assigns indices and drives selection.
 */
public interface SelectableMenuButton {

	public void setIndex(int i);
	public int getIndex();
	/**
	 * When implementing this, don't just setChecked it (like in gdx buttons),
	 * because that will only mess things up, as the ClickListener expects to
	 * be handling stuff.
	 */
	public void select();
	/**
	 * When implementing this, don't just setChecked it (like in most of the 
	 * other gdx buttons), because that will only mess things up, as the
	 * ClickListener expects to be handling stuff.
	 */
	public void deselect();
	public boolean isSelected();
	
	/**
	 * The screen whose selectButton is called when this button is clicked, touched or hovered.
	 */
	public MenuScreen getScreen();
	/**
	 * Called on click, touch, or gamepad or keyboard activation.
	 */
	public void activate();
}
