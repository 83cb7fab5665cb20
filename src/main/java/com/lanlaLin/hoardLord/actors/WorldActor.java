/*
 * Contract for a pooled physics-backed actor in the hoard world. It joins WorldEntity's position
 * and size queries with a Box2D Body and collision Filter. It also requires Pool.Poolable's reset
 * for reuse and a Comparable ordering between actors. On top of these it adds per-side contact
 * counters, a delayed-destruction timer, grab and touch state, and draw data consumed by draw.
 * Implementations are expected to keep the contact counts, the destruction timer and the grab
 * state consistent across the physics and render steps declared here.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.graphics.Frame;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.HoardWorld;

public interface WorldActor extends Pool.Poolable, Comparable<WorldActor>, WorldEntity {
	
	public Body getBody();
	
	public HoardWorld getWorld();

	public void setFilterData(Filter filter);

	public Filter getFilterData();
	
	public ActorType getActorType();

	public int getFacing();
	
	public float getDistanceTo(WorldEntity object);

	public float getHalfWidth();

	public float getHalfHeight();

	public float getWidth();

	public float getHeight();
	
	public int getTilesWide();
	public int getTilesHigh();

	public float getCornerPointX();
	public float getCornerPointY();

	public Rectangle getBoundaries();



	public boolean isPassable();

	public void setPassable(boolean passable);

	public float getSpeedX();
	
	public float getSpeedY();



	public void setSupporter(WorldActor supporter);

	public WorldActor getSupporter();

	public boolean isDelayedDestruction();
	

	/**
	 * add to the count of the current contact type
	 */
	public void addContact(ContactSide whichSide);

	/**
	 * decrement based on what contacts are being lost at the moment.
	 */
	public void removeContact(ContactSide whichSide);

	/**
	 * Direct access to the same per-side counters that addContact and removeContact step by one;
	 * setContacts overwrites the count outright.
	 */
	public int getContacts(ContactSide whichSide);
	public void setContacts(ContactSide whichSide, int amount);

	public Color getColor();
	public Frame getAnimationFrame();


	/**
	 * Receives the Box2D Contact together with the Box2DID of the other party, so an
	 * implementation can react by identity without inspecting fixtures itself.
	 */
	public void handleActorContact(Contact contact, Box2DID contactID);
	
	/**
	 * Two hooks with separate roles: prePhysicsStep runs before the Box2D step and preRenderStep
	 * before drawing, each given the frame's delta time.
	 */
	public void prePhysicsStep(float deltaTime);

	public void preRenderStep(float deltaTime);

	public void destroyWithAnnounce(float timeBeforeDestruction);

	/**
	 * Delayed-destruction timer: setToDelayDestruct stores a time, subtractDelayDestructTime
	 * reduces it, and getDelayDestructTime reads what remains; isDelayedDestruction reports the
	 * mode.
	 */
	public float getDelayDestructTime();

	public void subtractDelayDestructTime(float time);

	public void setToDelayDestruct(float time);

	public void setGrabbed(boolean grabbed);

	public boolean isGrabbed();



	public boolean canCollect();

	public boolean getDrawn();

	public void setDrawn(boolean alive);

	public float getGrabPriority();

	public float getDrawAngle();

	public boolean canBeGrabbed();

	/**
	 * Grab lifecycle: canBeGrabbed gates it, doGrabStart and doGrabComplete bracket it, and the
	 * attempted-grab time is stored and read through the setter and getter.
	 */
	public void doGrabStart();
	public void doGrabComplete();
	public void setAttemptedGrabTime(float time);
	public float getAttemptedGrabTime();

	public int getDrawLayer();

	public void free();

	public boolean hasPush();

	public boolean hasJump();

	/**
	 * Touch flags are kept separately for any toucher and for the player, alongside getEverTouched
	 * and getTouchedTime.
	 */
	public boolean getTouched();
	public boolean getPlayerTouched();
	public void setTouched(boolean touched);
	public void setPlayerTouched(boolean touched);

	public float getTouchedTime();
	/**
	 * graphicsScale is passed in per call rather than stored, so the same actor can be drawn at
	 * different scales.
	 */
	public void draw(SpriteBatch batch, float deltaTime, float graphicsScale);

	public void reset();

	public boolean getFrozen();

	public boolean getEverTouched();
}
