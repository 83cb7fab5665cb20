package com.lanlaLin.gameEvents;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

/**
 * Dispatches events to listeners registered for the event's exact runtime class. Subclasses do not
 * reach listeners of a parent class.
 */
public final class EventService {
    
    /**
     * Listener lists keyed by the runtime class of the GameEvent they are
     * interested in.
     */
    private final HashMap<Class,Array> map = new HashMap<Class,Array>(20);
    
    public <L> void listen(  final Class<? extends GameEvent<L>> evtClass
                            ,final L                          listener) {
        final Array<L> listeners = listenersOf(evtClass);
        // Listeners are compared by identity, so the same object is only added once per event
        // class.
        synchronized (listeners) {
            if (!listeners.contains(listener, true)) {
                listeners.add(listener);
            }
        }
    }
    
    public <L> void mute(  final Class<? extends GameEvent<L>> evtClass
                          ,final L                          listener) {
        final Array<L> listeners = listenersOf(evtClass);
        synchronized (listeners) {
            listeners.removeValue(listener, true);
        }
    }
    
    /**
     * Creates and keeps an empty list the first time a class is seen, so looking up an unknown
     * class never returns null.
     */
    private <L> Array<L> listenersOf(final Class<? extends GameEvent<L>> evtClass) {
        synchronized (map) {
            Array<L> existing = map.get(evtClass);
            if (existing == null) {
                Array<L> emptyList = new Array<L>(5);
                map.put(evtClass, emptyList);
                existing = emptyList;
            }
            return existing;
        }
    }
    
    @SuppressWarnings("unchecked")
    public <L> void notify(final GameEvent<L> evt) {
        final Class<? extends GameEvent<L>> evtClass = (Class<? extends GameEvent<L>>) evt.getClass();
        // Walks a copy taken under the list lock, so listening or muting from inside a notify
        // call, or from another thread, takes effect from the next notify.
        final Array<L> listeners = listenersOf(evtClass);
        final Array<L> snapshot;
        synchronized (listeners) {
            snapshot = new Array<L>(listeners);
        }
        for (L listener : snapshot) {
            evt.notify(listener);
        }
    }
}
