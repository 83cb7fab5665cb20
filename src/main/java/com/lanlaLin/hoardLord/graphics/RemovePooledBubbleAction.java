/*
 * An action that hands its target to the HUD speech bubble controller to be freed once, then
 * reports itself finished on every call.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.lanlaLin.hoardLord.GameSession;

public class RemovePooledBubbleAction extends Action {

	private boolean removed = false;
	
	@Override
	public boolean act(float delta)
	{
		if(!removed){
			removed = true;
			GameSession.getRenderer().getHUD().getSpeechBubblesController().freeSpeechBubble(target);
		}
		return true;
	}
	
	@Override
	public void restart()
	{
		removed = false; // in case we reuse this action.
	}

}
