/*
 * Ties one pooled particle effect to an actor. The effect is obtained from the renderer on the
 * first startParticles and then reused while it runs. endParticles makes every emitter
 * non-continuous and returns the effect to the pool. Changing the type while active ends the old
 * effect, so the next start obtains one of the new type.
 */
package com.lanlaLin.graphics;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.lanlaLin.hoardLord.GameSession;

public class ActorParticles {

	private boolean active;
	private ParticleSource.ParticleType particleType;
	private ParticleEffectPool.PooledEffect particles;
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Needs a running effect, so call startParticles first.
	 */
	public void setPosition(float positionX, float positionY) {
		particles.setPosition(positionX, positionY);
	}
	
	public void startParticles(float positionX, float positionY) {
		if (particles == null) {
			loadParticles(particleType, positionX, positionY);
		} else {
			particles.setPosition(positionX, positionY);
		}
		active = true;
	}
	
	private void loadParticles(ParticleSource.ParticleType type, float positionX, float positionY) {
		endParticles();
		particleType = type;
		particles = GameSession.getRenderer().obtainEffect(particleType, positionX, positionY);
		active = true;
	}
	
	public void endParticles() {
		if (particles != null) {
			for (ParticleEmitter e : particles.getEmitters()) {
				e.setContinuous(false);
			} 
			GameSession.getRenderer().freeEffect(particles, particleType);
			particles = null;
		}
		active = false;
	}
	
	public ParticleSource.ParticleType getParticleType() {
		return particleType;
	}
	
	public void setParticleType(ParticleSource.ParticleType particleType) {
		if (active && particleType != this.particleType) {
			endParticles();
		}
		this.particleType = particleType;
	}
	
}
