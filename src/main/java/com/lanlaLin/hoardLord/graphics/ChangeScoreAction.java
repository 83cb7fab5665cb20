/*
 * Scene2d action that, on its first act, sends a pooled ScoreChangeEvent through the game's event
 * service, frees it, and finishes at once.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.gameEvents.ScoreChangeEvent;

public class ChangeScoreAction extends Action {

	@Override
	public boolean act(float delta)
	{
		ScoreChangeEvent sce = Pools.obtain(ScoreChangeEvent.class);
		
		GameSession.eventService.notify(sce);
		Pools.free(sce);
		
		return true;
	}

}
