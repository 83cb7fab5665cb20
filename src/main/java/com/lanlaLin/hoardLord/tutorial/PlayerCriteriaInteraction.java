/*
 * Tutorial step that counts how many progress checks find the player meeting a supplied criterion,
 * and completes at a target count while a countdown bubble follows the player. Construction stores
 * the settings. start shades half the screen, adds a jump-thumb hint, places the instruction
 * bubble and creates the countdown bubble. checkProgress is then polled, and stop fades the
 * overlay and resets the count.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.graphics.SpeechBubblesController;
import com.lanlaLin.hoardLord.graphics.TextSpeechBubble;

public class PlayerCriteriaInteraction implements Interaction {

    TextSpeechBubble countBubble;
    PlayerActor player;
    PlayerCriteria criteria;
    boolean started=false, complete=false;
    int successTarget, successCount, alignInstruction;
    CharSequence instructionText, actionName;
    private Image thumbActor, shadeActor;
    StringBuilder countBubbleText = new StringBuilder();
    boolean lastWasJumping=false;
    
    public PlayerCriteriaInteraction(PlayerActor player, int successesRequired, PlayerCriteria criteria, CharSequence instruct, int alignInstr, CharSequence actionName){
        initialize(player,successesRequired,criteria,instruct,alignInstr,actionName);
    }

    private void createShadedOtherSide(){
        // A right-aligned instruction shades the left half; every other alignment shades the
        // right.
        int shadeAlign = alignInstruction ==Align.right ? Align.left : Align.right;
        this.shadeActor = GameSession.getRenderer().createHalfScreenShade(shadeAlign,GameSession.getTutorialScreen());
        GameSession.getRenderer().getUIStage().addActor(shadeActor);
    }

    private void createThumbActor(){
        this.thumbActor = GameSession.getRenderer().createJumpThumb(alignInstruction, GameSession.getTutorialScreen());
        GameSession.getRenderer().getUIStage().addActor(thumbActor);
    }

    private void setSuccessLeftText(int successesLeft, TextSpeechBubble bubble){
        // Reuses one builder, cleared each time; with actionName "jump", 3 left gives "3 more
        // jumps!" and 1 gives "1 more jump!".
        countBubbleText.setLength(0);
        countBubbleText.append(successesLeft);
        countBubbleText.append(" more ");
        countBubbleText.append(actionName);
        if(successesLeft>1){
            countBubbleText.append("s!");
        } else {
            countBubbleText.append("!");
        }
        bubble.setTextContent(countBubbleText);
    }
    
    public boolean checkProgress(){
        // Each call where the criterion holds counts once, so a condition that stays true over
        // several calls is counted on each of them; after completion nothing more is counted. With
        // a target of 3, successes show 2 left, then 1 left, and the third sets complete without
        // updating the bubble.
        if(!complete && criteria.meetsCriteria(player)){
            successCount++;
            if(successCount>=successTarget){
                complete = true;
            } else {
                // countBubble is only set by start, so a success before start fails here.
                setSuccessLeftText(successTarget-successCount, countBubble);
            }
        }
        return complete;
    }

    public void initialize(PlayerActor player, int successesRequired, PlayerCriteria criteria, CharSequence instruct, int alignInstr, CharSequence actionName){
        successTarget=successesRequired;
        this.player = player;
        this.criteria = criteria;
        instructionText=instruct;
        alignInstruction=alignInstr;
        this.actionName = actionName;
        // Resetting the count here lets a reused instance start again from the full target.
        successCount=0;
    }

    public boolean isComplete(){
        return complete;
    }

    public boolean isStarted(){
        return started;
    }

    public void start(){
        started=true;
        complete=false;
        SpeechBubblesController controller = GameSession.getRenderer().getHUD().getSpeechBubblesController();
        controller.stopDismissableBubbles();
        createShadedOtherSide();
        createThumbActor();

        Stage stage = GameSession.getRenderer().getUIStage();
        // Every alignment starts from the centre, so the halving below puts a left bubble at one
        // quarter of the stage width.
        float startingX=stage.getWidth()/2, startingY=stage.getHeight()/2;
        float x=startingX, y=startingY;
        if(alignInstruction ==Align.left){
            x-=x/2;
        } else if(alignInstruction ==Align.right){
            x+=x/2;
        }
        controller.setStationarySpeechBubble(instructionText, 0.9f, x, y, -1);
        // Created empty and filled right away, so the first text matches the remaining count,
        // which is the full target after initialize or stop.
        countBubble  = GameSession.getRenderer().getHUD().getSpeechBubblesController().setFollowSpeechBubble("",0.9f,player,-1);
        setSuccessLeftText(successTarget-successCount, countBubble);
    }

    public void stop(){
        countBubble=null;
        // Dropping the bubble reference and the count makes the next start begin a fresh
        // countdown.
        successCount=0;
        started=false;
        complete=false;
        if(shadeActor!=null){
            shadeActor.addAction(Actions.sequence(Actions.fadeOut(.5f),Actions.removeActor()));
            shadeActor=null;
        }
        if(thumbActor!=null){
            thumbActor.addAction(Actions.sequence(Actions.fadeOut(.5f),Actions.removeActor()));
            thumbActor=null;
        }
    }
    
}
