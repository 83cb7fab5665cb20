package com.lanlaLin.graphics;

import com.badlogic.gdx.math.MathUtils;
import com.lanlaLin.hoardLord.GameSession;

import java.util.HashMap;

/**
 * Plays the animation mapped to the current state of an object's template. A state the template
 * does not map shows the default state's animation instead.
 */
public class Animator {

	public float stateTime = 0f;

	AnimationState currState = AnimationState.IDLE;
	AnimationState lastState = AnimationState.IDLE;
	AnimationState defaultState = AnimationState.IDLE;

	HashMap<AnimationState, Animation> animationMap = new HashMap<AnimationState, Animation>();

	public Animator() {
	}

	/**
	 * A non-looping state other than the default ends after its animation has played once and
	 * falls back to the default state.
	 */
	public void addStateTime(float dt) {
		stateTime += dt;

		Animation anim = getCurrentAnimation();
		// Tests the animation actually shown. An unmapped state therefore ends after the default's
		// duration, and only if that animation does not loop. The strict > means a full pass has
		// played before the fallback.
		if(anim != null && currState != defaultState && !anim.looping && stateTime > anim.totalDuration){
			// Calls setNewState directly, since the state is known to differ. The default then
			// starts from time 0.
			setNewState(defaultState);
		}
	}

	public boolean changeState(AnimationState nextState) {
		return changeState(nextState, false);
	}

	/**
	 * @return true only if the state changed. Asking for the current state again keeps its time
	 *         running; force has no rules to bypass here.
	 */
	public boolean changeState(AnimationState nextState, boolean force) {
		if(nextState == currState){
			return false;
		}
		setNewState(nextState);
		return true;
	}

	void setNewState(AnimationState newState) {
		lastState = currState;
		stateTime = 0f;
		currState = newState;
	}

	/** Makes the state the default one, so it holds instead of ending, and switches to it. */
	public void setStateWithDefault(AnimationState state) {
		defaultState = state;
		// If the state is already current, its time is not reset, because changeState returns
		// early.
		changeState(state, true);
	}

	public AnimationState getState() {
		return currState;
	}

	/**
	 * @param facing unused: callers mirror the frame themselves
	 * @return the frame to show now, or null if neither the state nor the default is mapped
	 */
	public Frame getCurrentFrame(int facing) {
		Animation anim = getCurrentAnimation();
		return (anim == null) ? null : anim.getKeyFrame(stateTime);
	}

	private Animation getCurrentAnimation() {
		Animation anim = animationMap.get(currState);
		return (anim != null) ? anim : animationMap.get(defaultState);
	}

	/** Uses the template registered under this graphics name in the graphics warehouse. */
	public void setGraphics(String templateName) {
		setGraphics(GameSession.getGraphicsWarehouse().animActorTemplateMap.get(templateName));
	}

	/** Takes the template's animations; the current state and its time are kept. */
	public void setGraphics(AnimatorTemplate template) {
		// The template's own map is kept, not a copy, so every animator using this template shares
		// it.
		animationMap = template.animations;
		// A default set earlier by setStateWithDefault is lost here. Call that after setGraphics.
		defaultState = AnimationState.IDLE;
	}

	/** Starts the current animation at a random point of its length. */
	public void randomizeFrame() {
		// Needs the state or the default to be mapped. With a 0.8 s animation, stateTime lands
		// anywhere in 0 to 0.8.
		stateTime = MathUtils.random(getCurrentAnimation().totalDuration);
	}

	/**
	 * The animation map is kept, so the animator goes on showing the same template.
	 */
	public void reset() {
		stateTime = 0f;
		currState = AnimationState.IDLE;
		lastState = AnimationState.IDLE;
		defaultState = AnimationState.IDLE;
	}
}
