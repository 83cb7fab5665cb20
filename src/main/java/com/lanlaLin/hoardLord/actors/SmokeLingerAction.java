/*
 * Holds a smoke-explosion particle effect and a lingering smoke effect until a timed action fires,
 * then returns both to the renderer's pools. setup creates and starts the explosion at the given
 * point, takes ownership of the supplied smoke effect, and arms the timer through setupTime. run
 * frees whichever effects are still held and nulls them, so a second run frees nothing. reset
 * calls run while smoke is still held, so pooled effects go back before the action itself is
 * reused.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.GameSession;

public class SmokeLingerAction extends TimeableAction {
	/**
	 * Owned from setup until run; stays null outside that window, which is how run and reset
	 * detect what still needs freeing.
	 */
	ParticleEffectPool.PooledEffect smoke = null;
	ParticleEffectPool.PooledEffect smokeExplode = null;

	public void setup(float posX, float posY, ParticleEffectPool.PooledEffect smoke,
			float waitTime, boolean repeats){
		this.smokeExplode =  GameSession.getRenderer().obtainEffect(ParticleSource.ParticleType.SMOKE_EXPLODE, posX, posY);
		smokeExplode.start();
		this.smoke = smoke;
		// Moves the supplied smoke to -999, -999, far from its visible position, while it is still
		// held.
		smoke.setPosition(-999, -999);
		setupTime(waitTime, repeats);
	}


	/**
	 * Each effect is freed under the particle type it was obtained with, because the renderer
	 * keeps a pool per type.
	 */
	@Override
	public void run() {
		if (this.smoke != null){
			GameSession.getRenderer().freeEffect(smoke, ParticleSource.ParticleType.SMOKE);
		}
		if (this.smokeExplode != null){
			GameSession.getRenderer().freeEffect(smokeExplode, ParticleSource.ParticleType.SMOKE_EXPLODE);
		}
		this.smoke = null;
		smokeExplode = null;
	}
	
	@Override
	public void reset(){
		// Only smoke is tested, so an action holding just the explosion effect skips run here.
		if (this.smoke != null){
			this.run();
		}
		super.reset();
	}
}
