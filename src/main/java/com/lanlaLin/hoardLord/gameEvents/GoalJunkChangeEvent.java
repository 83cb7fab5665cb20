/*
 * Pooled event carrying the name of the new goal item to GoalObjectChange listeners; construction
 * and reset give the field an empty string, not null.
 */
package com.lanlaLin.hoardLord.gameEvents;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.gameEvents.GameEvent;

public class GoalJunkChangeEvent implements GameEvent<GoalObjectChange>, Pool.Poolable {
	String goalObject;

	public GoalJunkChangeEvent() {
		goalObject = "";
	}
	
	public void set(String goalObject) {
		this.goalObject = goalObject;
	}

	@Override
	public void notify(GoalObjectChange listener) {
		listener.goalObjectChanged(goalObject);
	}

	@Override
	public void reset() {
		goalObject = "";
	}
}
