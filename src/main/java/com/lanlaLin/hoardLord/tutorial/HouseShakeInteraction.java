/*
 * Scripted house-shake tutorial step driven by world time. start enables the background shake and
 * shows a first speech bubble. Repeated checkProgress calls then add rubble and the front junk
 * shake, show a closing bubble, and finally report completion. initialize must run before start,
 * since both read the world and the shake configs it takes from the screen.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.lanlaLin.graphics.CameraShakeConfig;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class HouseShakeInteraction implements Interaction {

    CameraShakeConfig bgShake, junkShake;
    TutorialScreen screen;
    float startTime;
    HoardWorld world;
    boolean started=false, complete=false;
    final float timeToJunkShake=3, afterRubbleDelay=5, totalTime=7;
    boolean rubbleFell = false, finalSpeechBubble = false;
    
    /**
     * The else-if chain fires at most one stage per call, so stages run in order even when calls
     * are sparse: if the first call comes at 8 s, it drops rubble, the next call shows the bubble,
     * and only a third call can set complete.
     */
    public boolean checkProgress(){
        float time = world.getWorldTime()-startTime;
        if(!rubbleFell && time>timeToJunkShake && !junkShake.enabled){ //brief delay then start junk shaking
            float x=world.boundaries.x,y=world.boundaries.y,w=world.boundaries.width,h=world.boundaries.height;
            // Rubble is centred in the world boundaries with a radius of half their width.
            GameSession.getRenderer().makeRubbleEffects(x+w/2, y+h/2, w/2, Color.WHITE, 40, true, true, -1.93f);
            junkShake.enabled=true;
            rubbleFell=true;
        } else if(!finalSpeechBubble && rubbleFell && time>afterRubbleDelay){ //final/leaving speech bubble
            GameSession.getRenderer().getHUD().getSpeechBubblesController().setFollowSpeechBubble(
                    "I gotta save all my stuff!", 0.9f, world.player, 2);
            finalSpeechBubble=true;
        } else if(time>totalTime){
            complete=true;
        }
        return complete;
    }

    public void initialize(TutorialScreen screen){
        this.screen=screen;
        world=screen.world;
        bgShake=screen.backJunkShake;
        junkShake=screen.frontJunkShake;
        
        float secs=0.033f, amp=60;
        int mag=60, dur=30;
        bgShake.setup(amp, mag, dur, secs, CameraShakeConfig.DecayType.DECREASE);
        bgShake.enabled=false;
        secs=0.044f;
        // Both shakes share amplitude, magnitude and duration; only the period differs, and both
        // stay off until start or checkProgress enables them.
        junkShake.setup(amp, mag, dur, secs, CameraShakeConfig.DecayType.DECREASE);
        junkShake.enabled=false;
    }

    public boolean isComplete(){
        return complete;
    }
    
    public boolean isStarted(){
        return started;
    }

    public void start(){
        started=true;
        startTime = world.getWorldTime();
        bgShake.enabled=true;
        GameSession.getRenderer().getHUD().getSpeechBubblesController().setFollowSpeechBubble(
                "Dang house is shaking again!", 0.9f, world.player, 1);
    }

    public void stop(){
        screen=null;
        world=null;
        started=false;
        bgShake.enabled=false;
        junkShake.enabled=false;
        bgShake=null;
        junkShake = null;
        rubbleFell=false;
        finalSpeechBubble=false;
        // Re-enables the touch input that StoryBeginInteraction.start disables.
        GameSession.getTutorialScreen().touchController.setDisabled(false);
    }
    
}
