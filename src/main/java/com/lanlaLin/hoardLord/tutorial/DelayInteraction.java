/*
 * Pauses the tutorial for a set span of world time with touch input disabled, and re-enables input
 * once checkProgress sees the end time reached.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class DelayInteraction implements Interaction {
	
	HoardWorld world;
	float duration = 1.0f;
	/**
	 * -1 marks startTime and endTime as unset; isStarted compares against it.
	 */
	final float INVALID = -1;
	float startTime = INVALID;
	float endTime = INVALID;

	public DelayInteraction(float delayTime,
			TutorialScreen screen) {
		initialize(delayTime, screen);
	}
	
	public void initialize(float delayTime,
			TutorialScreen screen) {
		this.world = screen.world;
		duration = delayTime;
	}

	@Override
	public void start() {
		// stop() drops the world, so a restarted delay takes the screen's world again.
		world = GameSession.getTutorialScreen().world;
		startTime = world.getWorldTime();
		// Starting at world time 4.0 with a duration of 1.0 gives an endTime of 5.0.
		endTime = startTime + duration;
		GameSession.getTutorialScreen().touchController.setDisabled(true);
	}

	@Override
	public boolean isStarted() {
		return startTime != INVALID;
	}

	@Override
	public boolean isComplete() {
		boolean complete = false;
		// world may be null after stop() is called.
		if (world != null) {
			if (world.getWorldTime() >= endTime) {
				complete = true;
			} else {
				complete = false;
			}
		}
		
		return complete;
	}

	@Override
	public boolean checkProgress() {
		boolean checkProgress = false;
		
		if (isComplete()) {
			// Input is re-enabled on every call made after completion, not only the first.
			GameSession.getTutorialScreen().touchController.setDisabled(false);
			checkProgress = true;
		}
		
		return checkProgress;
	}

	@Override
	public void stop() {
		world = null;
		startTime = INVALID;
	}

}
