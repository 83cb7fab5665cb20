/*
 * On a click, calls tap on every GhostMoveAction running on the actor that holds this listener,
 * logging each tap.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class GhostMoveClickListener extends ClickListener {
	
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		//tap every ghost move action on the clicked actor
		Array<Action> actions = event.getListenerActor().getActions();
		for (Action a : actions) {
			if (a instanceof GhostMoveAction) {
				((GhostMoveAction)a).tap();
				Gdx.app.log("click","click ghost");
					
			}						
		}
		
	}
	
	
}
