/*
 * Scene2d action for a BGJunk actor: each act, if the actor's top edge is below y = 0, it calls
 * resetToTop on that actor.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FallToBottomResetAction extends Action {

	private BGJunk junkActor;
	
	@Override
	public void setActor(Actor actor)
	{
		super.setActor(actor);
		// The cast means this action may only be attached to a BGJunk.
		junkActor = (BGJunk)actor;
	}
	
	@Override
	public boolean act(float delta)
	{
		if (actor.getTop() < 0)
		{
			junkActor.resetToTop();
		}
		
		// Never completes, so the action keeps running
		return false;
	}

	@Override
	public void reset()
	{
		junkActor = null;
		super.reset();
	}
	
	
}
