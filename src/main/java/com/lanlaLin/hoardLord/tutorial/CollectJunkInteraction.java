/*
 * Tutorial step that finishes once the world's actor count drops to the allowed limit after start
 * is called; initialize must run first so the world is taken from the screen.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class CollectJunkInteraction implements Interaction {

    int allowedItems;
    HoardWorld world;
    boolean started=false;
    
    public boolean checkProgress(){
        return isComplete();
    }

    public void initialize(int allowedItems, TutorialScreen screen){
        world = screen.world;
        this.allowedItems = allowedItems;
    }

    /**
     * Short-circuits on started, so after stop nulls world this returns false without reading it.
     */
    public boolean isComplete(){
        return started && world.actors.size<=allowedItems;
    }
    
    public boolean isStarted(){
        return started;
    }

    public void start(){
        GameSession.getRenderer().getHUD().getSpeechBubblesController().stopDismissableBubbles();
        started = true;
    }

    public void stop(){
        world = null;
        started = false;
    }
    
}
