package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.timeables.Timeable;

/**
 * Base of pooled actions run by the world clock: subclasses put the action in run() and call
 * setupTime when they are set up.
 */
public abstract class TimeableAction implements Timeable, Pool.Poolable {
	private float timeInterval = 0;
	private float absoluteTime = 0;
	private boolean repeats = false;
	private boolean cancelled = false;

	/**
	 * @param waitTime  The delay before run, and between runs if it repeats, in seconds.
	 * @param repeats   Whether the action repeats.
	 */
	public void setupTime(float waitTime, boolean repeats) {
		// WorldClock treats a negative wait as 0, which means the action is due on the next
		// update.
		this.timeInterval = waitTime;
		this.repeats = repeats;
	}

	@Override
	public abstract void run();

	@Override
	public boolean isRepeating() {
		return repeats;
	}

	/**
	 * Absolute time is set by the scheduler that runs this action.
	 */
	@Override
	public float getAbsoluteTime() {
		return absoluteTime;
	}

	@Override
	public void setAbsoluteTime(float absoluteTime) {
		this.absoluteTime = absoluteTime;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean isCancelled) {
		// Takes effect at the next WorldClock update, which drops the action without running it,
		// due or not.
		cancelled = isCancelled;
	}

	@Override
	public Timeable getNextTask() {
		// Never chains: WorldClock just drops a finished one-shot action.
		return null;
	}

	@Override
	public float getTimeInterval() {
		return timeInterval;
	}

	@Override
	public void reset() {
		// Clearing cancelled matters: a pooled action reused while still cancelled would be
		// dropped unrun. After this, setupTime must be called again.
		timeInterval = 0;
		absoluteTime = 0;
		repeats = false;
		cancelled = false;
	}
}
