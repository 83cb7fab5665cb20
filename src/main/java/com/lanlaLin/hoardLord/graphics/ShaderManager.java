package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.graphics.ShaderRoutine.ShaderType;

import java.util.HashMap;

/**
 * Switches the batch shader, letting a transitioning shader fade out before the next one starts.
 */
public class ShaderManager {

	private ShaderRoutine activeShader = null;
	private ShaderRoutine nextShader = null;
	private boolean stopShaderWhenDone = false;
	private HashMap<ShaderType, ShaderRoutine> shaders = new HashMap<ShaderType, ShaderRoutine>();
	
	public ShaderManager(ShaderType defaultType)
	{
		add(defaultType);
		// activeShader starts non-null here, which enableShader relies on when it calls getType.
		activeShader = shaders.get(defaultType);
	}

	public void add(ShaderType shader)
	{
		ShaderRoutine routine = new ShaderRoutine(shader);
		shaders.put(shader, routine);
	}
	
	public ShaderRoutine getActiveShader()
	{
		return activeShader;
	}

	// Modifiers

	public void enableShader(ShaderType shader, SpriteBatch batch)
	{
		if(activeShader.getType() == shader)
		{
			// A switch away that waits for the fade-in to end is called off.
			if(stopShaderWhenDone)
				nextShader = null;
			stopShaderWhenDone = false;
			return;
		}
		
		ShaderRoutine routine = shaders.get(shader);
		
		if(routine == null)
			return;

		if(activeShader != null && activeShader.transitions)
		{
			// The new shader is queued; update swaps it in once the active one has faded out.
			nextShader = routine;

			// A shader still fading in is not cut off; its stop is deferred until the fade-in
			// ends.
			if(!activeShader.isFadingIn())
				activeShader.stopShader();
			else
				stopShaderWhenDone = true;
		}
		else
		{
			activeShader = routine;
			nextShader = null;
			activeShader.startShader(batch);
			stopShaderWhenDone = false;
		}
	}

	public void update(SpriteBatch batch, GameplayScreen screen, float delta)
	{
		// don't bother if no shader is active. 
		if(activeShader != null)
		{
			activeShader.updateShader(screen, delta);

			// If shader is scheduled to be stopped and it is done running
			if(stopShaderWhenDone && !activeShader.isFadingIn())
			{
				activeShader.stopShader();
				stopShaderWhenDone = false;
			}
			
			// if nextShader has been scheduled for activation and active shader is done running. 
			if(nextShader != null && !activeShader.isFadingIn()  && !activeShader.isFadingOut())
			{
				// The swap waits until the active shader has finished both its fade-in and its
				// fade-out.
				activeShader = nextShader;
				nextShader = null;
				
				activeShader.startShader(batch);
			}
		}
	}

}
