/*
 * Holds a pooled description of an actor to be created in a HoardWorld. setupCreature or setupJunk
 * fills in the world, position, tile size and type, and reset clears the fields when the job goes
 * back to the pool.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.graphics.FancyColor;
import com.lanlaLin.hoardLord.actors.CreatureType;
import com.lanlaLin.hoardLord.actors.JunkType;

public class AddActorJob implements Pool.Poolable {
	public HoardWorld world;
	public CreatureType creatureType;
	public JunkType junkType;
	public float x, y;
	public int tilesWide, tilesHigh;
	public boolean rotates = false;
	public boolean done = false;
	public FancyColor color;

	@Override
	public void reset() {
		world = null;
		creatureType = null;
		junkType = null;
		x = 0;
		y = 0;
		tilesWide = 0;
		tilesHigh = 0;
		done = false;
		color = null;
	}

	/**
	 * Sets only creatureType and leaves junkType as it is; the job relies on reset having nulled
	 * the other type field.
	 */
	public void setupCreature(HoardWorld world, float x, float y, int tilesWide, int tilesHigh, CreatureType type) {
		this.creatureType = type;
		this.world = world;
		this.x = x;
		this.y = y;
		this.tilesWide = tilesWide;
		this.tilesHigh = tilesHigh;
		done = false;
	}

	/**
	 * Sets only junkType and rotates; creatureType keeps its value from before.
	 */
	public void setupJunk(HoardWorld world, float x, float y, int tilesWide, int tilesHigh, boolean rotates, JunkType type) {
		this.junkType = type;
		this.world = world;
		this.x = x;
		this.y = y;
		this.tilesWide = tilesWide;
		this.tilesHigh = tilesHigh;
		this.rotates = rotates;
		done = false;
	}
}
