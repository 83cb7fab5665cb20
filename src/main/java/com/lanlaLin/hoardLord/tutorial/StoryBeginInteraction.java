/*
 * Opening tutorial step: start blocks touch input, builds the starting scene and shows a timed
 * bubble over the player, and checkProgress reports completion once more than five seconds of
 * world time have passed.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.graphics.RemovePooledBubbleAction;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class StoryBeginInteraction implements Interaction {

    HoardWorld world;
    boolean started=false, complete=false;
    float beginTime = 0f;
    final float maxTime=5f;
    public boolean checkProgress(){
        complete=world.getWorldTime()-beginTime>maxTime;
        return complete;
    }

    public boolean isComplete(){
        return complete;
    }

    public boolean isStarted(){
        return started;
    }

    public void start(){
        TutorialScreen screen = GameSession.getTutorialScreen();
        screen.touchController.setDisabled(true);
        world = screen.world;
        beginTime=world.getWorldTime();
        world.addStartingScene();
        // The bubble stays hidden for 1 s, fades to 0.9 alpha in 0.25 s, holds 3.5 s and is then
        // removed by a pooled action, about 4.75 s in all, inside the 5 s window.
        GameSession.getRenderer().getHUD().getSpeechBubblesController().setFollowSpeechBubble(
                "Limited Time Only!?!", 0.9f, world.player, -1).addAction(
                        Actions.sequence(Actions.alpha(0f),Actions.delay(1f),Actions.alpha(0.9f,0.25f),Actions.delay(3.5f),
                        Pools.obtain(RemovePooledBubbleAction.class)));
        started=true;
        complete=false;
    }

    /**
     * Touch input stays disabled here; HouseShakeInteraction.stop is the step in this set that
     * re-enables it.
     */
    public void stop(){}
    
}
