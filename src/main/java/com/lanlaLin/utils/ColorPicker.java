package com.lanlaLin.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Shared named colours and the random palettes for junk tints and cat coats. Callers copy these
 * colours and never change them, so one instance of each is shared.
 */
public class ColorPicker {
	public static final Color BUTTON_NORMAL = new Color(1f, 1f, 1f, 1f);
	public static final Color BUTTON_SELECT = new Color(1f, 0.8f, 0.1f, 1f);
	public static final Color SKY_BLUE = new Color(0.53f, 0.78f, 0.95f, 1f);
	public static final Color CLOUD_WHITE = new Color(1f, 1f, 1f, 0.9f);
	public static final Color DARK_BROWN = new Color(0.35f, 0.22f, 0.12f, 1f);
	public static final Color COLLECTIBLE = new Color(1f, 0.85f, 0.25f, 1f);
	public static final Color LIGHT_GREY = new Color(0.78f, 0.78f, 0.78f, 1f);
	public static final Color TRANSPARENT_BLUE = new Color(0.2f, 0.4f, 1f, 0.3f);
	public static final Color OVERLAY_GRAY = new Color(0.5f, 0.5f, 0.5f, 0.35f);
	public static final Color OVERLAY_GREEN = new Color(0.2f, 0.9f, 0.2f, 0.45f);
	public static final Color BGJUNK_BG_COLOR = new Color(0.22f, 0.2f, 0.27f, 1f);
	public static final Color BGJUNK_COLOR = new Color(1f, 1f, 1f, 1f);

	/**
	 * Both palettes are empty until fill runs, and libGDX Array.random returns null on an empty
	 * array.
	 */
	private static final Array<Color> randomColors = new Array<Color>();
	private static final Array<Color> catColors = new Array<Color>();

	/**
	 * Fills the random palettes; called once from GameSession.setup, before any junk or cat exists.
	 */
	public static void fill() {
		// Cleared first, so a second call does not duplicate entries and skew the odds.
		randomColors.clear();
		randomColors.add(new Color(1f, 0.7f, 0.7f, 1f));
		randomColors.add(new Color(0.7f, 1f, 0.7f, 1f));
		randomColors.add(new Color(0.7f, 0.8f, 1f, 1f));
		randomColors.add(new Color(1f, 1f, 0.7f, 1f));
		randomColors.add(new Color(1f, 0.8f, 0.6f, 1f));
		randomColors.add(new Color(0.85f, 0.7f, 1f, 1f));
		catColors.clear();
		catColors.add(new Color(0.15f, 0.15f, 0.15f, 1f));	// black
		catColors.add(new Color(1f, 1f, 1f, 1f));			// white
		catColors.add(new Color(1f, 0.6f, 0.25f, 1f));		// ginger
		catColors.add(new Color(0.6f, 0.6f, 0.62f, 1f));	// grey
		catColors.add(new Color(0.55f, 0.4f, 0.27f, 1f));	// brown
		catColors.add(new Color(1f, 0.9f, 0.72f, 1f));		// cream
	}

	/**
	 * Each of the six tints is equally likely. The result is the shared palette entry, so callers
	 * copy it and never change it.
	 */
	public static Color getRandomColor() {
		return randomColors.random();
	}

	/**
	 * Sets the given colour in place to a random cat coat.
	 */
	public static void setToRandomCatColor(Color color) {
		// Copies the values into the caller's colour, so the palette entry itself never changes.
		color.set(catColors.random());
	}
}
