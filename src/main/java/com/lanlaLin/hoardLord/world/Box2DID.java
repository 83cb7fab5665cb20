/*
 * Physics-body user data that ties a body to its actor, actor type and last contact side, with
 * unid set from System.nanoTime() on each setup.
 */
package com.lanlaLin.hoardLord.world;

import com.lanlaLin.hoardLord.actors.ActorType;
import com.lanlaLin.hoardLord.actors.ContactSide;
import com.lanlaLin.hoardLord.actors.WorldActor;

public class Box2DID {
  public WorldActor actor;
  public ActorType actorType;
  public long unid;
  public ContactSide side = null;

  public void setup(WorldActor actor, ActorType type) {
    this.actor = actor;
    this.actorType = type;
    side = null;
    unid = System.nanoTime();
  }

  public void reset() {
    actor = null;
    actorType = null;
    side = null;
    unid = 0;
  }

}
