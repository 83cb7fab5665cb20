package com.lanlaLin.settings;

import com.badlogic.gdx.graphics.Color;

/**
 * One frame as read from settings/graphics/frames/*.json: the atlas region, its pixel offsets, the
 * player's arm anchor and the debris colour (sampled from the image when absent).
 */
public class FrameSettings {

	public String name;
	public String imageFileName;
	public int leftOffset;
	public int rightOffset;
	public int bottomOffset;
	public int topOffset;
	public int arm_x;
	public int arm_y;
	/**
	 * Left null when the file omits it; the colour is then sampled from the image.
	 */
	public Color debrisColor;

	public FrameSettings() {
	}
}
