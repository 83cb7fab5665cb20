/*
 * Loads eight particle effect templates from internal files and keeps a pool of copies for each,
 * so callers obtain an effect by ParticleType instead of building one per use. loadResources must
 * run, through the constructor or directly, before obtain or unloadResources, since both reach the
 * pool fields that it creates. unloadResources empties every pool before disposing its template.
 */
package com.lanlaLin.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;

public class ParticleSource {
	final static int min = 10;
	final static int maxSplat = 50;
	final static int maxExplode = 100;
	final static int maxGold = 50;
	final static int maxSilver = 100;
	final static int maxSmoke = 30;
	
	/**
	 * Each pool hands out copies of its matching template; its capacity cap limits how many freed
	 * effects it keeps for reuse.
	 */
	ParticleEffectPool particlesExplode;
	ParticleEffectPool particlesSplat;
	ParticleEffectPool particlesGold;
	ParticleEffectPool particlesSilver;
	ParticleEffectPool particlesSmoke;
	ParticleEffectPool particlesSmokeExplode;
	ParticleEffectPool particlesSmokeExplode2;
	ParticleEffectPool particlesPinkHeart;
	
	/**
	 * Set by loadResources and cleared by unloadResources.
	 */
	private boolean isLoaded = false;
	
	/**
	 * These effects serve as templates: they are loaded once, copied by their pools, and disposed
	 * of only after their pools are cleared.
	 */
	private ParticleEffect effectExplode = new ParticleEffect();
	private ParticleEffect effectSplat = new ParticleEffect();
	private ParticleEffect effectGoldHeart = new ParticleEffect();
	private ParticleEffect effectSilverHeart = new ParticleEffect();
	private ParticleEffect effectPinkHeart = new ParticleEffect();
	private ParticleEffect effectSmoke = new ParticleEffect();
	private ParticleEffect effectSmokeExplode = new ParticleEffect();
	private ParticleEffect effectSmokeExplode2 = new ParticleEffect();
	
	/**
	 * Passing false lets the caller delay file loading and call loadResources later.
	 */
	public ParticleSource(boolean loadResources) {
		if (loadResources)
			loadResources();
	}
	
	public boolean isLoaded(){
		return isLoaded;
	}
	
	public void loadResources(){
		// The second argument is the folder that the effect's image files are looked up in.
		effectExplode.load(Gdx.files.internal("particles/explode1.p"), Gdx.files.internal("particles"));
		// Starts with room for 10 effects and keeps at most 100 freed ones.
		particlesExplode = new ParticleEffectPool(effectExplode, min, maxExplode);
	
		effectSplat.load(Gdx.files.internal("particles/splat1.p"), Gdx.files.internal("particles"));
		particlesSplat = new ParticleEffectPool(effectSplat, min, maxSplat);
	
		effectGoldHeart.load(Gdx.files.internal("particles/gold1.p"), Gdx.files.internal("particles"));
		particlesGold = new ParticleEffectPool(effectGoldHeart, min, maxGold);
		
		effectPinkHeart.load(Gdx.files.internal("particles/pink_hearts.p"), Gdx.files.internal("particles"));
		// The pink heart pool shares the explode limit of 100.
		particlesPinkHeart = new ParticleEffectPool(effectPinkHeart, min, maxExplode);
		
		effectSilverHeart.load(Gdx.files.internal("particles/collectible_hearts.p"), Gdx.files.internal("particles"));
		particlesSilver = new ParticleEffectPool(effectSilverHeart, min, maxSilver);
		
		effectSmoke.load(Gdx.files.internal("particles/smoke.p"), Gdx.files.internal("particles"));
		particlesSmoke = new ParticleEffectPool(effectSmoke, min, maxSmoke);
		
		effectSmokeExplode.load(Gdx.files.internal("particles/smokeexplode.p"), Gdx.files.internal("particles"));
		particlesSmokeExplode = new ParticleEffectPool(effectSmokeExplode, min, maxSmoke);
		
		effectSmokeExplode2.load(Gdx.files.internal("particles/smokeexplode2.p"), Gdx.files.internal("particles"));
		particlesSmokeExplode2 = new ParticleEffectPool(effectSmokeExplode2, min, maxSmoke);
		
		// The result is worked out only from these six pools, not from the pink heart and second
		// smoke explode pools.
		isLoaded = particlesExplode != null && particlesSplat != null  && particlesGold != null 
				&& particlesSilver != null && particlesSmoke != null && particlesSmokeExplode != null;
	}
	
	/**
	 * Each pool is cleared before its template is disposed.
	 */
	public void unloadResources(){
		particlesExplode.clear();
		effectExplode.dispose();
		
		particlesSplat.clear();
		effectSplat.dispose();
		
		particlesGold.clear();
		effectGoldHeart.dispose();
		
		particlesPinkHeart.clear();
		effectPinkHeart.dispose();
		
		particlesSilver.clear();
		effectSilverHeart.dispose();
		
		particlesSmoke.clear();
		effectSmoke.dispose();
		
		particlesSmokeExplode.clear();
		effectSmokeExplode.dispose();
		
		particlesSmokeExplode2.clear();
		effectSmokeExplode2.dispose();
		
		isLoaded = false;
	}
	
	public enum ParticleType {SPLAT, EXPLODE, GOLD_HEART, COLLECTIBLE, PINK_HEART, SMOKE, SMOKE_EXPLODE, SMOKE_EXPLODE_2}
	
	/**
	 * Maps the type to its pool and takes an effect from it; a pool makes a new copy of its
	 * template when it has no free one. COLLECTIBLE is served from the silver pool, loaded from
	 * collectible_hearts.p.
	 */
	public PooledEffect obtain(ParticleType type){
		PooledEffect e = null;
		
		switch (type){
		case EXPLODE:
			e =  particlesExplode.obtain();
			break;
		case SPLAT:
			e =  particlesSplat.obtain();
			break;
		case GOLD_HEART:
			e =  particlesGold.obtain();
			break;
		case COLLECTIBLE:
			e =  particlesSilver.obtain();
			break;
		case SMOKE:
			e =  particlesSmoke.obtain();
			break;
		case SMOKE_EXPLODE:
			e =  particlesSmokeExplode.obtain();
			break;
		case PINK_HEART:
			e =  particlesPinkHeart.obtain();
			break;
		case SMOKE_EXPLODE_2:
			e = particlesSmokeExplode2.obtain();
		}
		
		return e;
	}
}
