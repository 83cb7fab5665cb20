/*
 * Pooled event carrying two colliding actors, handed to a ListenerCollision in the order given to
 * set; reset nulls both so an idle instance keeps no actor references.
 */
package com.lanlaLin.hoardLord.gameEvents;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.gameEvents.GameEvent;
import com.lanlaLin.hoardLord.actors.WorldActor;

public class CollisionEvent implements GameEvent<ListenerCollision>, Pool.Poolable {
	WorldActor actorA = null,
			   actorB = null;
	
	public void set(WorldActor worldActorA, WorldActor worldActorB) {
		actorA = worldActorA;
		actorB = worldActorB;
	}

	@Override
	public void reset() {
		actorA = null;
		actorB = null;
	}

	@Override
	public void notify(ListenerCollision listener) {
		listener.collided(actorA, actorB);
	}
}
