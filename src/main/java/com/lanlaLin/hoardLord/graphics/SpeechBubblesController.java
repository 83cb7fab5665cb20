/*
 * Creates, places and recycles speech bubbles on a scene2d stage. Text bubbles and achievement
 * bubbles each come from their own pool, and every new object from either pool shares one
 * nine-patch background and one label style taken from the skin. A bubble fades in to the
 * requested alpha. Unless it is given IMMORTAL_TIME, it then waits, fades out and ends with a
 * RemovePooledBubbleAction. freeSpeechBubble takes an actor off the stage and returns it to the
 * pool that matches its type.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;

public class SpeechBubblesController {
    /**
     * When lifeTime equals this sentinel, the bubble fades in but gets no fade-out or removal, so
     * it stays until something frees it.
     */
    public static final float IMMORTAL_TIME = -1;
    final Stage stage;
    final Skin skin;
    final NinePatch background;
    final Label.LabelStyle labelStyle;
    Pool<TextSpeechBubble> speechBubblePool;
    Pool<AchievementSpeechBubble> announceAchievementPool;
    public SpeechBubblesController(Skin uiSkin, Stage stage) {
        this.stage = stage;
        skin = uiSkin;
        // The skin must hold an atlas region "speakbubble" and a LabelStyle named "bubble"; if
        // either is missing, the lookup throws and construction fails.
        background = skin.getAtlas().createPatch("speakbubble");
        labelStyle = skin.get("bubble", Label.LabelStyle.class);
        // The capacities 10 and 3 only presize the pools, which grow past them. New bubbles are
        // loaded with empty text, and the real text comes later through setTextContent.
        speechBubblePool = new Pool<TextSpeechBubble>(10) {
            @Override
            protected TextSpeechBubble newObject() {
                return new TextSpeechBubble("", labelStyle,background);
            }
        };

        announceAchievementPool = new Pool<AchievementSpeechBubble>(3){
            @Override
            protected AchievementSpeechBubble newObject() {
                return new AchievementSpeechBubble(labelStyle, background);
            }
        };
    }

    /**
     * The actor is taken off the stage before it is pooled. Any actor that is neither bubble type
     * throws UnsupportedOperationException, so only bubbles from these pools belong here.
     */
    public void freeSpeechBubble(Actor speechBubbleActor) {
        speechBubbleActor.remove();
        if(speechBubbleActor instanceof TextSpeechBubble) {
            speechBubblePool.free((TextSpeechBubble) speechBubbleActor);
        } else if (speechBubbleActor instanceof AchievementSpeechBubble) {
            announceAchievementPool.free((AchievementSpeechBubble) speechBubbleActor);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public TextSpeechBubble setFollowSpeechBubble(CharSequence text, float alpha, WorldActor target, float lifeTime) {
        // A recycled bubble may still carry state from an earlier use, so the calls below
        // overwrite its dismissable flag, text, visibility, target and actions.
        TextSpeechBubble speechBubble = speechBubblePool.obtain();
        speechBubble.setDismissable(true);
        stage.addActor(speechBubble);
        speechBubble.setTextContent(text);
        speechBubble.setVisible(true);
        speechBubble.setFollowTarget(target, 0.1f);
        speechBubble.clearActions();
        // Alpha is set to 0 after clearActions so the bubble starts hidden and the first action
        // fades it up. With lifeTime 3 it stays on screen for 0.5 + 3 + 0.5 = 4 seconds.
        speechBubble.getColor().a = 0;
        speechBubble.setVisible(true);

        if(lifeTime != IMMORTAL_TIME) {
            speechBubble.addAction(
                    Actions.sequence(
                            Actions.alpha(alpha,0.5f),
                            Actions.delay(lifeTime),
                            Actions.alpha(0f, 0.5f),
                            Actions.action(RemovePooledBubbleAction.class)));
        } else {
            speechBubble.addAction(Actions.alpha(alpha,0.5f));
        }
        return speechBubble;
    }

    public TextSpeechBubble setStationarySpeechBubble(CharSequence text, float alpha, float hudStagePosX, float hudStagePosY, float lifeTime) {
        TextSpeechBubble speechBubble = speechBubblePool.obtain();
        speechBubble.setDismissable(true);
        stage.addActor(speechBubble);
        speechBubble.setTextContent(text);
        speechBubble.setVisible(true);
        speechBubble.clearActions();
        speechBubble.getColor().a = 0;
        speechBubble.setVisible(true);
        // The layout pass runs first so getWidth and getHeight, which read the background, match
        // the new text before the bubble is positioned.
        speechBubble.layout();

        // The bubble is centred on hudStagePosX and clamped to 0 through stageWidth - width: x 10
        // with width 100 on an 800-wide stage gives max(-40, 0) = 0. Vertically it is centred on
        // hudStagePosY.
        speechBubble.setPosition(
                Math.min(
                        Math.max(
                                hudStagePosX - speechBubble.getWidth()/2,
                                0),
                        stage.getWidth()-speechBubble.getWidth()),
                hudStagePosY - speechBubble.getHeight()/2);
        //Keep it on-screen
        //If it's over the top, move it down
        if(speechBubble.getY() + speechBubble.getHeight() > stage.getHeight()) {
            // It is moved down by one full bubble height.
            speechBubble.setPosition(speechBubble.getX(), speechBubble.getY() - speechBubble.getHeight());
        } else if(speechBubble.getY() < 0) {
            //if it's off the bottom, clamp it to the bottom edge
            speechBubble.setPosition(speechBubble.getX(), 0);
        }

        if(lifeTime != IMMORTAL_TIME) {
            speechBubble.addAction(
                    Actions.sequence(
                            Actions.alpha(alpha, 0.5f),
                            Actions.delay(lifeTime),
                            Actions.alpha(0f, 0.5f),
                            Actions.action(RemovePooledBubbleAction.class)
                            ));
        } else {
            speechBubble.addAction(Actions.alpha(alpha,0.5f));
        }
        return speechBubble;
    }

    public void announceAchievement(AchievementID achievementID) {
        // Each call takes a fresh or recycled bubble from the achievement pool and passes it the
        // id.
        AchievementSpeechBubble achievementSpeechBubble = announceAchievementPool.obtain();
        achievementSpeechBubble.announce(achievementID);
    }

    public void stopDismissableBubbles(){
        //only dismissable text bubbles are removed
        for(Actor a : stage.getActors()) {
            // The check matches the exact class, so subclasses and achievement bubbles are
            // skipped. Removal is queued as an action instead of done here, so the stage's actor
            // array is not changed while it is being iterated.
            if(a.getClass() == TextSpeechBubble.class) {
                TextSpeechBubble bubble = (TextSpeechBubble) a;
                if(bubble.isDismissable()) {
                    a.addAction(Actions.action(RemovePooledBubbleAction.class));
                }
            }
        }
    }
}
