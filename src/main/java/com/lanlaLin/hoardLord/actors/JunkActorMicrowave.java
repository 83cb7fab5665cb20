/*
 * Implements a microwave that cannot be grabbed and arms a fuse the first time it is touched by
 * anything or by the player. Each prePhysicsStep counts the fuse down by dt, beeps and emits a
 * loud sound once per BEEP_INTERVAL, and calls doBomb when the fuse reaches zero. preRenderStep
 * switches to the exploding animation for the final second. doBomb stuns nearby players and
 * destroys nearby creatures and junk, except trophies. It sets a one-step fuse on nearby
 * microwaves, so explosions chain. The pooled circle query is reused across explosions and handed
 * back to the pool in reset.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.world.AnimatedEffect;
import com.lanlaLin.hoardLord.world.CircleQueryCallback;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.hoardLord.world.LoudSound;

/**
 * When activated, explodes after a short delay.
 */
public class JunkActorMicrowave extends JunkActorGeneric {
    //seconds between beeps
    private static final float BEEP_INTERVAL = 1;
    /**
     * Fuse length, in seconds, set when the microwave is first touched.
     */
    private static final float MAX_TIME_LEFT = 3;
    /**
     * Seconds until detonation; only meaningful while isFuseSet is true.
     */
    protected float timeToExplode;
    /**
     * Fuse value at the previous beep (or when the fuse was set); a beep fires once the fuse has
     * dropped BEEP_INTERVAL below it.
     */
    private float timeLeftLastBeep = 0;
    boolean isFuseSet = false;
    /**
     * Obtained from the pool on the first explosion and returned to it in reset.
     */
    protected CircleQueryCallback circleQuery = null;

    public JunkActorMicrowave() {
        super.junkType = JunkType.MICROWAVE;
    }

    @Override
    public boolean canBeGrabbed() {
        return false;
    }

    /**
     * Returns Float.MAX_VALUE when unarmed, so threshold checks such as "<= 1" fail for an idle
     * microwave.
     */
    public float getBombFuseTimeLeft() {
        return isFuseSet ? timeToExplode : Float.MAX_VALUE;
    }

    @Override
    public void setup(HoardWorld world, float positionX, float positionY, 
                      int tilesWide, int tilesHigh) {
        // Fuse state is cleared here because the actor may be a pooled instance reused after an
        // earlier explosion.
        isFuseSet = false;
        timeToExplode = 0;
        junkType = JunkType.MICROWAVE;
        universalSetup(world, positionX, positionY, tilesWide, tilesHigh);
        setGraphics(junkType.getGraphicsName());
    }

    @Override
    public void prePhysicsStep(float dt) {
        /////////////////////////////////////////////////////////////////
        // Set up for new frame
        universalPrePhysicsStep(dt);

        // The first frame with a touch only arms the fuse; countdown starts on the next frame.
        if (!isFuseSet && (touched || playerTouched)) {
            setBombFuse(MAX_TIME_LEFT);

        } else if (isFuseSet) {
            timeToExplode -= dt;

            if (timeToExplode <= 0) {
                doBomb();
            } else if (timeLeftLastBeep-timeToExplode >= BEEP_INTERVAL) {
                timeLeftLastBeep = timeToExplode;

                GameSession.getSound().playSound(SoundBank.SoundName.BEEP);

                LoudSound sound = Pools.obtain(LoudSound.class);
                sound.setup(0.4f, 0.1f, this.getPositionX(), this.getPositionY());
                world.director.makeLoudSound(sound);
            }
        }
    }

    @Override
    public void preRenderStep(float dt) {
        super.preRenderStep(dt);

        if (isFuseSet && getBombFuseTimeLeft() <= 1) {
            // The electricity effect is added only when changeState returns true, and its lifetime
            // is the remaining fuse time, so it lasts until the explosion.
            if (animator.changeState(AnimationState.BOMB_EXPLODE)) {
                //the bomb is about to explode,
                //show electricity around it
                GameSession.getRenderer().addAnimatedEffect(AnimatedEffect.VisualEffectType.ELECTRICITY,
                        Color.WHITE, getBombFuseTimeLeft(), this, AnimatedEffect.FollowType.CENTERED);
            }
        }
    }


    /**
     * Sets the number of seconds remaining in the fuse.<br/>
     * This can be called even if the fuse is already set. In this case, the original value or the passed
     * value is used, whichever is less.<br/>
     * If the seconds passed are > 1, we start the BOMB_ACTIVE animation state.
     * @param seconds the seconds left in the fuse.
     */
    public void setBombFuse(float seconds) {

        // Re-arming never delays an explosion: the sooner of the two times wins, which lets chain
        // reactions shorten a running fuse.
        if (isFuseSet) {
            timeToExplode = Math.min(seconds, timeToExplode);
        } else {
            // Short fuses, such as the one-physics-step fuse set by a neighbouring blast, skip the
            // BOMB_ACTIVE animation.
            if (seconds > 1) {
                animator.changeState(AnimationState.BOMB_ACTIVE);
            }
            timeToExplode = seconds;
        }

        // The beep reference restarts from the passed value, so the next beep is one interval
        // after this call.
        timeLeftLastBeep = seconds;
        isFuseSet = true;
    }

    public void doBomb() {
        world.unfreezeJunk();

        GameSession.getSound().playSound(SoundBank.SoundName.MICRO_EXPLODE, SoundBank.SoundVariation.DEFAULT_RAND);

        LoudSound sound = Pools.obtain(LoudSound.class);
        sound.setup(1f, 1f, this.getPositionX(), this.getPositionY());
        world.director.makeLoudSound(sound);

        // Explode all actors one block around the bomb:
        //
        if (circleQuery == null) {
            circleQuery = Pools.obtain(CircleQueryCallback.class);
        }
        // Queries a radius of 1 centred on this actor with no offset.
        circleQuery.setWithActor(this, 0, 0, 1);
        circleQuery.runQuery();

        if (circleQuery.actors.size() > 0) {
            // blow it all up!
            //
            int destroyed = 0;
            for (WorldActor a : circleQuery.actors) {
                // Actors already scheduled for destruction are skipped, so they are neither
                // counted twice nor destroyed again.
                if (a.isDelayedDestruction()) continue;
                
                if (a.getActorType() == ActorType.CREATURE) {
                    if (!a.isDelayedDestruction()) {
                        a.destroyWithAnnounce(Constants.DESTRUCT_DELAY);
                        destroyed++;
                    }

                } else if (a.getActorType() == ActorType.PLAYER) {
                    ((PlayerActor)a).addStun(Constants.STUN_TIME);
                    // Stunned players also get an upward impulse at their own position.
                    a.getBody().applyLinearImpulse(0, 5.79f/9.0f, a.getPositionX(), a.getPositionY(), true);

                } else { //JunkActor
                    JunkActor j = (JunkActor)a;
                    // Trophies survive explosions.
                    if (j.getJunkType() == JunkType.TROPHY) {
                        continue;

                    } else if (j.getJunkType() == JunkType.MICROWAVE) {
                        destroyed++;
                        JunkActorMicrowave m = (JunkActorMicrowave)j;
                        // Neighbouring microwaves are not destroyed directly; a fuse of one
                        // physics step makes them explode on a following update, and they still
                        // count toward the achievement.
                        m.setBombFuse(Constants.PHYSICS_TIME_STEP);

                    } else if (!a.isDelayedDestruction()) {
                        destroyed++;
                        a.destroyWithAnnounce(Constants.DESTRUCT_DELAY);

                        //all other destroyed actors make the floor end sooner
                        world.tracker.floorDuration = Math.max(world.tracker.floorDuration - 1, 0);
                    }
                }
            }

            if (destroyed > 0) {
                // Both explosion achievements advance by the number of actors affected in this
                // blast.
                GameSession.addProgressToAchievement(AchievementID.EXPLODE_1, destroyed);
                GameSession.addProgressToAchievement(AchievementID.EXPLODE_2, destroyed);
            }
        }
        ///////////////////////////////////////////////////////////////
        // Make big explosion animation at actor position
        AnimatedEffect explosion = Pools.obtain(AnimatedEffect.class);
        // Pooled vector is used only to read the boundary centre and is freed once the effect is
        // placed.
        Vector2 center = Pools.obtain(Vector2.class);
        boundaries.getCenter(center);

        // The explosion effect lasts 0.36 seconds.
        explosion.setup(AnimatedEffect.VisualEffectType.EXPLOSION, Color.WHITE,
                        360.0f / 1000.0f, center.x, center.y, 0, 0);

        // The setup position is treated as the corner, so it is shifted by half a frame in each
        // direction to centre the sprite on the microwave.
        explosion.xPosition = explosion.xPosition - (explosion.getCurrentFrameWidth() * 0.5f);
        explosion.yPosition = explosion.yPosition - (explosion.getCurrentFrameHeight() * 0.5f);

        GameSession.getRenderer().addAnimatedEffect(explosion);

        Pools.free(center);

        // The microwave removes itself last, after its own position has been used for the sound
        // and the effect.
        destroyWithAnnounce(Constants.DESTRUCT_DELAY);
    }

    @Override
    public void reset() {
        isFuseSet = false;
        timeToExplode = 0;

        // The query goes back to the pool before super.reset so the next use of this actor obtains
        // a fresh one.
        if (circleQuery != null) {
            Pools.free(circleQuery);
            circleQuery = null;
        }

        super.reset();
    }
}
