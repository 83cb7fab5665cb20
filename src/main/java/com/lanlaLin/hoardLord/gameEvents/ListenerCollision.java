package com.lanlaLin.hoardLord.gameEvents;

import com.lanlaLin.hoardLord.actors.WorldActor;

/**
 * ListenerCollision for when two objects collide
 */
public interface ListenerCollision {
	/**
	 * Actors arrive in the order they were given to CollisionEvent.set.
	 */
	void collided(WorldActor worldActorA, WorldActor worldActorB);
}
