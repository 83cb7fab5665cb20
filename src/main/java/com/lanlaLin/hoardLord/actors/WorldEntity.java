/*
 * Minimum position, size, facing and enabled-state queries shared by world objects; AI targets are
 * held as this type so any such object can be sought or fled.
 */
package com.lanlaLin.hoardLord.actors;

public interface WorldEntity {
	public boolean isEnabled();

	public void setEnabled(boolean enabled);

	public int getFacing();
	
	public float getPositionX();
	
	public float getPositionY();

	public float getDistanceTo(WorldEntity object);

	public float getHalfWidth();

	public float getHalfHeight();

	public float getWidth();

	public float getHeight();
	
	public int getTilesWide();
	
	public int getTilesHigh();

	public boolean isDelayedDestruction();
}
