/*
 * Animator for the player that filters requested state changes and steps through one-shot
 * animations. changeState applies rules that depend on the current state. addStateTime ends a
 * finished non-looping state by moving to a queued follow-up state, or back to the previous state
 * if none is queued.
 */
package com.lanlaLin.graphics;

public class AnimatorPlayer extends Animator {

	private boolean transitioning;
	private AnimationState nextState;

	private float minTimeBeforeNext;

	@Override
	public void addStateTime(float dt) {
		stateTime += dt;

		// auto switch if is transitional animation
		Animation anim = animationMap.get(currState);
		boolean isDifferentThanDefault = currState != defaultState;
		boolean isNotLooping = !anim.looping;
		if (isDifferentThanDefault & isNotLooping) {
			// Requesting WALK from JUMP_DOWN plays LANDING with WALK queued; once LANDING's total
			// duration has passed, WALK starts at time 0.
			if (stateTime > anim.totalDuration) {
				AnimationState last = lastState;
				lastState = currState;
				if (nextState != null) {
					currState = nextState;
					nextState = null;
				} else {
					currState = last;
				}
				stateTime = 0;
			}
		}
	}

	@Override
	public boolean changeState(AnimationState nextState, boolean force) {
		AnimationState newState = currState;

		if (!force) {
			switch (currState) {
			case PUSH:
				// A push holds for at least 0.33 seconds before any other state is taken.
				if (stateTime > 0.33f) {
					newState = nextState;
				}
				break;
			case JUMP_UP:
				// From JUMP_UP only a WALK request changes the state, to IDLE; any other request
				// keeps the jump.
				if (nextState == AnimationState.WALK) {
					newState = AnimationState.IDLE;
				}
				break;
			case JUMP_DOWN:
				if (nextState == AnimationState.WALK || nextState == AnimationState.IDLE) {
					newState = AnimationState.LANDING;
					this.nextState = nextState;
				}
				break;
			default:
				newState = nextState;
				break;
			}
		} else if (force) {
			newState = nextState;
		}

		boolean changed;
		if (newState != currState) {
			setNewState(newState);
			changed = true;
		} else {
			changed = false;
		}

		return changed;
	}

	@Override
	protected void setNewState(AnimationState newState) {
		lastState = currState;
		stateTime = 0f;
		currState = newState;
	}

}
