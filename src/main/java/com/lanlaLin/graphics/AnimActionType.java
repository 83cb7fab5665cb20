/*
 * Categories of movement that an animation state can count as.
 */
package com.lanlaLin.graphics;

public enum AnimActionType {

	STANDING,
	WALKING,
	FALLING,
	JUMPING,
	TRANSITION,
	DEAD,
	GRABBING;
	
}
