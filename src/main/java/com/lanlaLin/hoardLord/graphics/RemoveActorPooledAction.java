/*
 * A remove-actor action that frees itself to the libGDX pool as soon as the removal reports
 * completion, so pooled instances are reused.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.utils.Pools;

public class RemoveActorPooledAction extends RemoveActorAction {

	public RemoveActorPooledAction()
	{
	}
	
	@Override
	public boolean act(float delta) 
	{
	    if (super.act(delta)){
	    	Pools.free(this);
	    	return true;
	    }
	    return false;
	}
}
