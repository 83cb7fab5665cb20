package com.lanlaLin.hoardLord.actors;

/**
 * Marks an object that has an associated AnimationActor to help load it;
 */
public interface AnimatedActor {
    /**
     * The returned name keys the animation template used to load this actor's graphics.
     */
    public String getGraphicsName();
}
