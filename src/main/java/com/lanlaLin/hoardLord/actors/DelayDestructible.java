package com.lanlaLin.hoardLord.actors;

public interface DelayDestructible {

    /**
     * Decrements the delay for destruction.
     * @param updateTime Time elapsed since last update.
     */
    public void removeDelay(float updateTime);

    /**
     * Returns the time remaining before automatic destruction.
     * @return The delay in seconds.
     */
    public float getDelayLeft();
}
