/*
 * Represents a sound event placed in the world as a zero-sized WorldEntity, so its position and
 * distance work like an actor's. Instances come from a pool: setup fills volume, duration and
 * position, stamps startTime with the current world time and enables the entity, and reset clears
 * it back to disabled zeros for reuse.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.WorldEntity;

public class LoudSound implements Pool.Poolable, WorldEntity {
	private boolean enabled = false;
	public float volume, startTime, duration;
	private float xPos, yPos;
	private Vector2 v2 = new Vector2();
	
	public void setup(float volume, float duration, float xPos, float yPos) {
		enabled = true;
		this.volume = volume;
		this.duration = duration;
		this.xPos = xPos;
		this.yPos = yPos;		
		// startTime is read from the gameplay screen's world, so setup needs that screen to exist.
		startTime = GameSession.getGameplayScreen().world.getWorldTime();
	}
		
	@Override
	public void reset() {
		enabled = false;
		volume = 0;
		xPos = 0;
		yPos = 0;
		duration = 0;
		startTime = 0;
	}

	@Override public int getTilesHigh() { return 0; }
	@Override public int getTilesWide() { return 0; }
	@Override public int getFacing() { return 1; }
	@Override public float getHalfWidth() { return 0; }
	@Override public float getHalfHeight() { return 0; }
	@Override public float getWidth() { return 0; }
	@Override public float getHeight() { return 0; }	
	@Override public float getPositionX() { return xPos; }
	@Override public float getPositionY() { return yPos; }

	@Override public boolean isEnabled() { return enabled; }
	@Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
	@Override public boolean isDelayedDestruction() { return false; }

	/**
	 * Get the distance from world entity's position to other's
	 * @param other
	 * @return a floating point distance
	 */
	@Override
	public float getDistanceTo(WorldEntity other) {
		// Reuses the v2 field instead of allocating, so each call overwrites it. With the other
		// entity at (3,4) and this sound at (0,0), the result is 5.
		v2.set(other.getPositionX(), other.getPositionY());
		
		return v2.sub( this.getPositionX(), this.getPositionY() ).len();
	}
	
	
}
