package com.lanlaLin.hoardLord.timeables;

import com.badlogic.gdx.utils.Array;

/**
 * Runs Timeables on the world's time. A task first runs one interval after it is added; a
 * repeating task is then rescheduled with its current interval, and a one-shot task is dropped
 * and its next task, if any, added. Tasks are never reset or freed here: their owners do that.
 */
public class WorldClock {
	/** Slack for the due check, as time and due times grow in float steps of the same size. */
	private static final float EPSILON = 0.0001f;
	private float time;
	private final Array<Timeable> tasks = new Array<Timeable>();
	/** Copy of tasks iterated by update, so run() may add or remove tasks safely. */
	private final Array<Timeable> running = new Array<Timeable>();

	public WorldClock(float startTime) {
		time = startTime;
	}

	/**
	 * Schedules the task one interval from now; a task already scheduled is only rescheduled.
	 */
	public void addTimeable(Timeable t) {
		// Adding a task that is already scheduled moves its due time to one interval from now.
		t.setAbsoluteTime(time + Math.max(0f, t.getTimeInterval()));
		if(!tasks.contains(t, true)){
			tasks.add(t);
		}
	}

	public void removeTimeable(Timeable t) {
		tasks.removeValue(t, true);
	}

	/**
	 * Advances the clock and runs every due task once. Tasks added during this update wait for the
	 * next one.
	 */
	public void update(float delta) {
		time += delta;
		running.clear();
		// The loop walks this copy, so run() may add or remove tasks without upsetting it.
		running.addAll(tasks);
		for(int i = 0; i < running.size; i++){
			Timeable t = running.get(i);
			// Removed by an earlier task in this update.
			if(!tasks.contains(t, true)){
				continue;
			}
			// A cancelled task is removed whether it is due or not, and never runs.
			if(t.isCancelled()){
				tasks.removeValue(t, true);
				continue;
			}
			// Example: at time 1.00003 a task due at 1.0001 still runs, as the gap is within
			// EPSILON.
			if(t.getAbsoluteTime() > time + EPSILON){
				continue;
			}
			t.run();
			if(t.isRepeating()){
				// Counted from the current time, not the due time, so lateness is not made up.
				// Example: interval 0.5, due 1.0, reached at 1.2, next due 1.7.
				t.setAbsoluteTime(time + Math.max(0f, t.getTimeInterval()));
			} else {
				tasks.removeValue(t, true);
				if(t.getNextTask() != null){
					// The next task counts its interval from now and first runs on a later update.
					addTimeable(t.getNextTask());
				}
			}
		}
		running.clear();
	}

	/**
	 * Drops every task without resetting or freeing it.
	 */
	public void clear() {
		// The clock's time is kept.
		tasks.clear();
	}
}
