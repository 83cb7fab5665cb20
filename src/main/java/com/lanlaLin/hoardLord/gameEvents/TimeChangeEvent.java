/*
 * Pooled event carrying an elapsed time; notify floors it before delivery, so 12.9 seconds reaches
 * listeners as 12.0.
 */
package com.lanlaLin.hoardLord.gameEvents;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.gameEvents.GameEvent;

public class TimeChangeEvent implements GameEvent<TimeChange>, Pool.Poolable {
	float seconds;
	
	public void set(float seconds) {
		this.seconds = seconds;
	}
	
	@Override
	public void notify(TimeChange listener) {
		listener.timeChanged((float) Math.floor(seconds));
	}

	@Override
	public void reset() {
		seconds = 0;
	}

}
