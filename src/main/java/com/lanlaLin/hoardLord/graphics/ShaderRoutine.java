/*
 * Wraps one compiled shader program with a per-type updater and a transition value that ramps
 * between 0 and 1 over totalTransition seconds. The constructor loads and compiles the type's
 * vertex and fragment files, asks the application to exit if compilation fails, and chooses the
 * updater and whether the type transitions. startShader puts the program on the batch and begins a
 * fade-in; stopShader begins a fade-out. updateShader advances the fade each frame, sends it as
 * u_transition, then lets the updater set its own uniforms.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class ShaderRoutine
{
	public static enum ShaderType
	{
		// Plain shader without transitions.
		DEFAULT("shaders/default.vert","shaders/default.frag"),

		POINTLIGHT("shaders/pointlight.vert","shaders/pointlight.frag"),
		
		DIRECTIONAL("shaders/directional.vert","shaders/directional.frag"),
		;
		protected String vertexShaderFile, fragmentShaderFile;

		ShaderType(String vertexShaderPath, String fragmentShaderPath)
		{
			this.vertexShaderFile = vertexShaderPath;
			this.fragmentShaderFile = fragmentShaderPath;
		}
	}
	
	boolean active = false;
	float activeTime = 0f;
	boolean transitions = false;
	/**
	 * Transition length in seconds; currentTransition counts up during a fade-in and down during a
	 * fade-out, and transition_factor is their ratio.
	 */
	float totalTransition = 1f;
	float currentTransition = 0f;
	float transition_factor = 1f;
	boolean fadingIn = false;
	boolean fadingOut = false;
	private ShaderProgram program = null;
	private boolean running = false;
	
	protected ShaderUpdater updater;
	protected ShaderType type;

	public ShaderRoutine(ShaderType type){
		this.type = type;
		String vertexShader = Gdx.files.internal(type.vertexShaderFile).readString();
		String fragmentShader = Gdx.files.internal(type.fragmentShaderFile).readString();

		// The flag is static and applies to every ShaderProgram; with it off, setting a uniform
		// the shader lacks, such as u_transition, is ignored instead of throwing.
		ShaderProgram.pedantic = false;
		program = new ShaderProgram(vertexShader, fragmentShader);

		if (program.getLog().length() != 0)
		{
			Gdx.app.log(type.name()+" shader", "Shader log: " + program.getLog());
		}
		
		// Gdx.app.exit only schedules the exit, so construction still finishes and the switch
		// below still runs.
		if (!program.isCompiled()) 
		{
			Gdx.app.log(type.name() + " shader", "Shader compilation failed! Aborting.");
			Gdx.app.exit();
		}
		
		switch (type)
		{
			case DEFAULT:
				// Never does anything, no need to transition.
				transitions = false;
				updater = new ShaderUpdater()
				{
					@Override
					public void updateShader(GameplayScreen screen, ShaderProgram program, float delta)
					{
						// no op
					}

					@Override
					public void startShader()
					{
						//no op
					}

					@Override
					public void endShader()
					{
						//no op
					}
					
					
				};
				break;
			case POINTLIGHT:
				// Pointlight mode transitions in by default. 
				transitions = true;
				fadingIn = true;
				updater = new ShaderUpdater()
				{
					Vector3 tempVector = new Vector3();
					
					@Override
					public void updateShader(GameplayScreen screen, ShaderProgram program, float delta)
					{
						HoardWorld world = screen.world;
						tempVector.set(world.player.getPositionX(), world.player.getPositionY(), 1f);
						
						// project turns the player's world position into screen pixel coordinates
						// in place, and u_lightpos receives these.
						GameSession.getRenderer().getWorldCamera().project(tempVector);
						
						// The radius is the smaller screen side: a 1280 by 720 window gives 720
						// pixels.
						float minLightPixelRadius = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
						program.setUniformf("u_lightradius", minLightPixelRadius);
						program.setUniformf("u_resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
						program.setUniformf("u_lightpos", tempVector.x, tempVector.y, 1f, 1f);
						
						/*
						 * When the Player gets trapped the shaders should gradually go out except
						 * the light source on the player. This scales based on the trapped time. 
						 */
						float dangerScale = 0f;
						// linear.apply does not clamp, so dangerScale is the plain ratio: half of
						// TRAPPED_DEAD_LIMIT gives 0.5, and past the limit it exceeds 1.
						if (world.tracker.playerIsTrapped && world.tracker.trappedTime > Constants.TRAPPED_MIN_TIME)
						{
							// From 0 -> 1 as the trapped time grows to 35 seconds.
							dangerScale = Interpolation.linear.apply(0f, 1f, world.tracker.trappedTime / Constants.TRAPPED_DEAD_LIMIT); 
						}
						program.setUniformf("u_dangerScale", dangerScale);
						
					}

					@Override
					public void startShader(){
						//no op
					}
					@Override
					public void endShader(){
						//no op
					}
				};
				
				break;
			case DIRECTIONAL:
				// Directional mode transitions in by default. 

				transitions = true;
				fadingIn = true;
				updater = new ConeShaderUpdater();
				break;
			default:
				break;
		}

	}

	// Accessors

	public boolean isActive() 
	{
		return active;
	}

	public ShaderType getType()
	{
		return type;
	}

	public boolean isFadingOut() 
	{
		return fadingOut;
	}

	public boolean isFadingIn()
	{
		return fadingIn;
	}

	public ShaderProgram getProgram()
	{
		return program;
	}

	public boolean isRunning()
	{
		return running;
	}

	// Modifiers

	public void updateShader(GameplayScreen screen, float delta)
	{
		activeTime += delta;

		// Update shader transitions.
		if (transitions) 
		{

			// Trace with totalTransition 1 and delta 0.25: a fade-in sends 0.25, 0.5, 0.75, then
			// 1.0 before the flags clear; a fade-out from 1 sends 0.75, 0.5, 0.25, then 0. Between
			// fades the factor keeps its last value.
			if (fadingIn) 
			{
				currentTransition += delta;
				transition_factor = currentTransition / totalTransition;

			} 
			else if (fadingOut)
			{
				currentTransition -= delta;
				transition_factor = currentTransition / totalTransition;
			}
			
			// Either fade ends here and currentTransition drops to 0; stopShader later sets it
			// back to totalTransition, and startShader sets it to 0.
			if (currentTransition >= totalTransition || currentTransition <= 0) 
			{
				fadingIn = false;
				fadingOut = false;
				currentTransition = 0;
			}

			program.setUniformf("u_transition", transition_factor);
		}
		
		// update specific shader.
		updater.updateShader(screen, program, delta);
	}

	public void stopShader()
	{
		if(!fadingOut)
		{
			// fadingOut becomes true only for types with transitions; calling again during a
			// fade-out leaves that fade's progress alone.
			fadingOut = transitions;
			currentTransition = totalTransition;
		}
		
		updater.endShader();
		
	}

	public void startShader(SpriteBatch batch)
	{
		if(!fadingIn)
		{
			// A fade-in already running keeps its progress. The program is bound to the batch
			// either way, so it takes effect at once while its factor starts from 0.
			fadingIn = transitions;
			currentTransition = 0;
		}
		batch.setShader(this.program);
		
		updater.startShader();
	}

}
