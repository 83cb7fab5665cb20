/*
 * An event that knows how to deliver itself to a listener.
 */
package com.lanlaLin.gameEvents;

public interface GameEvent<L> {
    void notify(L listener);   
}
