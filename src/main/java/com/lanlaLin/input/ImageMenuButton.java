/*
 * Image button for a MenuScreen that keeps its own selected flag and menu index. select and
 * deselect tint it with the ColorPicker colors. Clicks go through a MenuButtonClickListener, and
 * activate does nothing.
 */
package com.lanlaLin.input;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.lanlaLin.utils.ColorPicker;

public class ImageMenuButton extends ImageButton implements SelectableMenuButton {

    protected Color normalColor = ColorPicker.BUTTON_NORMAL;
    protected Color selectColor = ColorPicker.BUTTON_SELECT;
    protected boolean selected = false;
    /**
     * Stays -1 until setIndex assigns a position.
     */
    protected int selectIdx = -1;
    protected MenuScreen screen;

    public ImageMenuButton(Skin skin, String buttonStyle, MenuScreen s) {

        super(skin, buttonStyle);
        screen = s;

        addListener(new MenuButtonClickListener());
    }

    public void setIndex(int i) {
        selectIdx = i;
    }

    public int getIndex() {
        return selectIdx;
    }

    public void select() {
        selected = true;
        setColor(selectColor);
    }

    public void deselect() {
        selected = false;
        setColor(normalColor);
    }

    public boolean isSelected() {
        return selected;
    }

    public MenuScreen getScreen() {
        return screen;
    }

    public void activate() {

    }
}
