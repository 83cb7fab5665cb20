package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.lanlaLin.hoardLord.GameplayScreen;

/**
 * Provides a common interface for shader routines to update
 * whatever unique properties they need. 
 *
 */
public abstract class ShaderUpdater
{
	 
	/**
	 * Called every frame with the routine's program after u_transition is set.
	 */
	public abstract void updateShader(GameplayScreen screen, ShaderProgram shader, float delta);
	
	public abstract void startShader();
	
	public abstract void endShader();
}
