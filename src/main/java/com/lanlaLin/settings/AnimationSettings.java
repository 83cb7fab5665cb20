package com.lanlaLin.settings;

/**
 * One animation as read from settings/graphics/animations/*.json: seconds per frame, whether it
 * loops, and the names of its frames in order.
 */
public class AnimationSettings {

	public String name;
	public float frameLength;
	public boolean loops;
	public String[] frameNames;

	/**
	 * libGDX Json needs this constructor before it fills the public fields.
	 */
	public AnimationSettings() {
	}

	public AnimationSettings(String name, float frameLength, boolean loops, String[] frameNames) {
		this.name = name;
		this.frameLength = frameLength;
		this.loops = loops;
		this.frameNames = frameNames;
	}
}
