/*
 * Animation states, each with the key used to look it up by name in settings and the kinds of
 * action it counts as.
 */
package com.lanlaLin.graphics;

import com.badlogic.gdx.utils.Array;

/**
 * used to populate a map of animations with keys for each state
 *
 */
public enum AnimationState {

	IDLE("idle", AnimActionType.STANDING),
	WALK("walk", AnimActionType.WALKING),
	JUMP_UP("jump_up", AnimActionType.JUMPING),
	JUMP_DOWN("jump_down", AnimActionType.FALLING),
	LANDING("characterlanding", AnimActionType.TRANSITION),
	STUN("stun", AnimActionType.STANDING),
	BOMB_ACTIVE("bomb_active"),
	BOMB_EXPLODE("bomb_explode"),
	SAFE_OPEN("safe_open"),
	BOUNCE("bounce"),
	PUSH("push", AnimActionType.WALKING),
	SWAT("swat"), 
	/**
	 * A state can have several action types; GRAB_WALK counts as both walking and grabbing.
	 */
	GRAB_WALK("grab_walk", AnimActionType.WALKING, AnimActionType.GRABBING), 
	GRAB_STAND("grab_stand", AnimActionType.STANDING, AnimActionType.GRABBING),
	GRAB_FALL("grab_fall", AnimActionType.FALLING, AnimActionType.GRABBING), 
	SUPERJUMP("superjump", AnimActionType.JUMPING),
	DEAD("dead", AnimActionType.DEAD);

	public String name;
	public Array<AnimActionType> actionTypes;

	/**
	 * States built with this constructor have no action types, and actionTypes stays null.
	 */
	private AnimationState(String name) {
		this.name = name;
	}
	
	AnimationState(String name, AnimActionType... animActionTypes) {
		this.name = name;
		actionTypes = new Array<AnimActionType>(animActionTypes);
	}

	public String getName() {
		return name;
	}

	/**
	 * Matches names one by one and returns null when no state has the given name.
	 */
	public static AnimationState getStateByName(String name) {
		for (AnimationState s : AnimationState.values()) {
			if (s.getName().equals(name)) {
				return s;
			}
		}
		return null;
	}

}
