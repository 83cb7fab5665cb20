/*
 * Builds a state-to-animation map from settings by resolving state names and animation names; a
 * state name that matches no state becomes a null key.
 */
package com.lanlaLin.graphics;

import com.lanlaLin.settings.AnimatorSettings;

import java.util.HashMap;
import java.util.Map;

public class AnimatorTemplate {
	
	public HashMap<AnimationState, Animation> animations = new HashMap<AnimationState, Animation>();
	
	public AnimatorTemplate(AnimatorSettings settings, GraphicsWarehouse graphics) {
		for (Map.Entry<String, String> e : settings.animationsByState.entrySet()) {
			animations.put(AnimationState.getStateByName(e.getKey()), graphics.animationMap.get(e.getValue()));
		}
	}
	
}
