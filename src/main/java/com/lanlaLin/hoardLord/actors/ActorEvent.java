package com.lanlaLin.hoardLord.actors;

import java.util.Observable;

/**
 * Represents an event that might occur for an actor, which observers can be notified about.
 */
public class ActorEvent extends Observable {

    /**
     * Fires the event.
     * @param actor The actor passed to the observers.
     */
    public void fire(WorldActor actor) {
        // Observable only notifies when marked changed, so without setChanged the notifyObservers
        // call would reach no observer.
        setChanged();
        notifyObservers(actor);
    }
}
