/*
 * Pools started copies of one particle effect template: load stores the template, then fills the
 * pool, and unload clears the copies and disposes the template.
 */
package com.lanlaLin.graphics;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

public class ParticlePool extends Pool<ParticleEffect> {
	
	final static int maxQty = 100;
	
	ParticleEffect effectTemplate;
	
	public void load(ParticleEffect templateEffect){
		effectTemplate = templateEffect;
		// max is the capacity inherited from Pool, 100 here.
		for (int i=0; i<max; i++){
			ParticleEffect e = newObject();
			free(e);
		}
	}
	
	public void unload(){
		clear();
		effectTemplate.dispose();
		effectTemplate = null;
	}

	public ParticlePool() {
		super(0, maxQty);
	}

	@Override
	protected ParticleEffect newObject() {
		ParticleEffect e = new ParticleEffect(effectTemplate);
		e.start();
		return e;
	}
}
