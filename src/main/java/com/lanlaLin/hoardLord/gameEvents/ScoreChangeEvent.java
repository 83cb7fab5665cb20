/*
 * Stateless pooled event: notify reads the score from GameSession's tracker and formats it with
 * StringTool, so each listener sees the score current at delivery, not when the event was posted.
 */
package com.lanlaLin.hoardLord.gameEvents;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.gameEvents.GameEvent;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.utils.StringTool;

/**
 * A GameEvent signaling that the tracked Score has changed
 */
public class ScoreChangeEvent implements GameEvent<ScoreChange>, Pool.Poolable {

	public ScoreChangeEvent() {
	}
	
	@Override
	public void reset() {
		
	}
	
	@Override
	public void notify(ScoreChange listener) {
		listener.scoreChanged(StringTool.formatNumber(GameSession.getTracker().score, false));
	}

}
