package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.timeables.Timeable;

/**
 * Used to make a creature do an action after a delay.
 */
public class DelayedCreatureActionTimer implements Timeable, Pool.Poolable {

	/**
	 * Instances are pooled; reset clears every field, including the chained next task.
	 */
	CreatureActor creature = null;
	DelayedCreatureActionTimer nextTask = null;

	boolean repeats = false;

	CreatureActionType actionType = null;

	private float timeInterval = 0;
	private float absoluteTime = 0;
	boolean cancelled = false;

	/**
	 * Used to make a creature do an action after a delay.
	 *
	 * @param creature             The creature to do the action.
	 * @param waitTime             The delay before doing the action, in seconds.
	 * @param repeats              Whether the action repeats.
	 * @param actionToBeTriggered  The action to do.
	 */
	public void setup(CreatureActor creature, float waitTime, boolean repeats, CreatureActionType actionToBeTriggered) {
		this.creature = creature;
		this.timeInterval = waitTime;
		this.repeats = repeats;
		this.actionType = actionToBeTriggered;
	}


	@Override
	public void run() {
		// Only SKELETONIZE exists and it currently does nothing.
		switch (actionType) {
		case SKELETONIZE:
			// TODO: not implemented yet
			break;
		}
	}

	@Override
	public boolean isRepeating() {
		return repeats;
	}

	/**
	 * Absolute time is set by the scheduler that runs this timer.
	 */
	public float getAbsoluteTime() {
		return absoluteTime;
	}

	public void setAbsoluteTime(float absoluteTime) {
		this.absoluteTime = absoluteTime;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean isCancelled) {
		cancelled = isCancelled;
	}

	@Override
	public float getTimeInterval() {
		return timeInterval;
	}

	public enum CreatureActionType {
		SKELETONIZE;
	}


	@Override
	public Timeable getNextTask() {
		return nextTask;
	}


	@Override
	public void reset() {
		creature = null;
		actionType = null;
		repeats = false;
		timeInterval = 0;
		absoluteTime = 0;
		cancelled = false;
		nextTask = null;
	}

}
