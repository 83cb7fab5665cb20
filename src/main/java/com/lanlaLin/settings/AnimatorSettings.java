package com.lanlaLin.settings;

import java.util.HashMap;

/**
 * One animated object as read from settings/graphics/actors/*.json: its graphics name and, for each
 * animation state name, the name of the animation to play.
 */
public class AnimatorSettings {

	public String objectName;
	// A concrete HashMap, since libGDX Json cannot create an interface type.
	public HashMap<String, String> animationsByState = new HashMap<String, String>();

	/**
	 * libGDX Json creates the object with this constructor, then fills its fields.
	 */
	public AnimatorSettings() {
	}
}
