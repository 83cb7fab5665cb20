/*
 * Tutorial step that shades half the screen, shows a thumb hint and a fixed speech bubble, and
 * completes once the watched creature has held a given command for a total number of seconds. The
 * constructor stores the target, start sets up the overlay and timing, checkProgress is polled to
 * accumulate held time, and stop fades the overlay out.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.graphics.SpeechBubblesController;
import com.lanlaLin.hoardLord.input.Command;

public class MoveInputInteraction implements Interaction {

    float lastCheckTime,commandTime,timeRequired;
    Command watchCommand;
    CreatureActor watchCreature;
    TutorialWorld world;
    CharSequence bubbleText;
    Image shadeActor, thumbActor;
    Stage stage;
    boolean started=false, complete=false;
    int bubbleAlignment;

    private void createShadedOtherSide(){
        // Only a right-aligned bubble shades the left half; any other alignment shades the right
        // half.
        int shadeAlign = bubbleAlignment==Align.right ?  Align.left : Align.right;
        this.shadeActor = GameSession.getRenderer().createHalfScreenShade(shadeAlign,GameSession.getTutorialScreen());
        GameSession.getRenderer().getUIStage().addActor(shadeActor);
    }

    private void createThumbActor(){
        this.thumbActor = GameSession.getRenderer().createMoveThumb(bubbleAlignment, GameSession.getTutorialScreen());
        GameSession.getRenderer().getUIStage().addActor(thumbActor);
    }

    public MoveInputInteraction(CreatureActor actor,Command command,float secondsRequired,CharSequence bubbleText, int bubbleAlignment){
        initialize(actor,command,secondsRequired,bubbleText, bubbleAlignment);
    }

    /**
     * Each call adds the world time elapsed since the previous call, but only while the command is
     * in the creature's repeat set. lastCheckTime advances on every call, so time spent not
     * holding is dropped. With 2 s required and checks every 0.5 s of holding, the fourth check
     * completes.
     */
    public boolean checkProgress(){
        float time = world.getWorldTime();
        if(watchCreature.repeatCommands.contains(watchCommand)){
            commandTime+=time-lastCheckTime;
            if(commandTime>=timeRequired){
                complete=true;
            }
        }
        lastCheckTime=time;
        return complete;
    }

    public void initialize(CreatureActor actor,Command command,float secondsRequired,CharSequence bubbleText, int bubbleAlignment){
        watchCreature=actor;
        watchCommand=command;
        // The creature must live in a TutorialWorld, or this cast throws.
        world=(TutorialWorld)actor.world;
        timeRequired = secondsRequired;
        this.bubbleText=bubbleText;
        this.bubbleAlignment = bubbleAlignment;
    }


    public boolean isComplete(){
        return complete;
    }
    
    public boolean isStarted(){
        return started;
    }

    public void start(){
        // Starting the clock here keeps time before start out of the first interval; commandTime
        // itself is only reset by stop.
        lastCheckTime=world.getWorldTime();
        started=true;
        complete=false;

        SpeechBubblesController sbc = GameSession.getRenderer().getHUD().getSpeechBubblesController();
        sbc.stopDismissableBubbles();
        Stage stage = GameSession.getRenderer().getUIStage();
        createShadedOtherSide();
        createThumbActor();
        float x=stage.getWidth()/2,y=stage.getHeight()/2;
        if(bubbleAlignment==Align.left){
            // From the centre, left moves to a quarter and right to three quarters of the width:
            // on an 800-wide stage, 200 or 600.
            x-=x/2;
        } else if(bubbleAlignment==Align.right){
            x+=x/2;
        }
        sbc.setStationarySpeechBubble(bubbleText, 0.9f, x, y, -1);
    }

    public void stop(){
        lastCheckTime = commandTime = 0f;
        started=false;
        complete=false;
        if(shadeActor!=null){
            // Fades over half a second before removal; clearing the reference makes a repeated
            // stop skip this.
            shadeActor.addAction(Actions.sequence(Actions.fadeOut(.5f),Actions.removeActor()));
            shadeActor=null;
        }
        if(thumbActor!=null){
            thumbActor.addAction(Actions.sequence(Actions.fadeOut(.5f),Actions.removeActor()));
            thumbActor=null;
        }
    }
}
