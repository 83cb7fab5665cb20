package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.scenes.scene2d.Action;

public class HideStateAction extends Action {
	
	TrinketHighlighter.HideState hideState;
	boolean done = false;
	
	/**
	 * Returns this so the call can be chained where the action is built.
	 */
	public HideStateAction setHideState(TrinketHighlighter.HideState hideState)
	{
		this.hideState = hideState;
		return this;
	}
	
	@Override
	public boolean act(float delta) {
		
		// The state is applied once; later calls return true right away, and a target that is not
		// a TrinketHighlighter just completes.
		if (!done) {
			if (this.getActor() instanceof TrinketHighlighter) {
				TrinketHighlighter highlighter = (TrinketHighlighter)this.getActor();
				highlighter.setHideState(this.hideState);
			}
			done = true;
		}
		return done;
	}
	
	@Override
	public void reset() {
		super.reset();		
		done = false;
		this.hideState = null;
		
	}
	
}
