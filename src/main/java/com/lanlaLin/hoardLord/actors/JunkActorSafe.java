/*
 * Implements a grabbable safe that starts with a vertical impulse and behaves like an anvil: on
 * contact it crushes things beneath it. Junk below is crushed whenever the safe is not yet
 * consumed. Creatures and players are only hurt while the safe is falling fast. Hitting the
 * ground, crushing more than ANVIL_DESTROY_LIMIT tiles of height, or being opened marks it
 * consumed, after which it is drawn gray and can itself be crushed by other safes. When the player
 * finishes grabbing it, it bursts open, queues two trophies, showers coin effects and destroys
 * itself, breaking into chunks.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.world.AddActorJob;
import com.lanlaLin.hoardLord.world.AnimatedEffect;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.Chunk;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.hoardLord.world.LoudSound;
import com.lanlaLin.utils.ColorPicker;

public class JunkActorSafe extends JunkActorGeneric {
    /**
     * Running total of the tile heights of actors crushed; once it exceeds ANVIL_DESTROY_LIMIT the
     * safe becomes consumed.
     */
    public int actionCount = 0;
    public float lastActionTime = 0;
    /**
     * Set by ground contact, by passing the crush limit, or by opening; a consumed safe stops
     * crushing junk and may be crushed by other safes.
     */
    public boolean consumed = false;

    //whether the safe can still be opened; cleared once it has been opened
    private boolean canBeOpened = true;
    //whether the safe breaks into chunks when it is destroyed
    private boolean chunkOnDeath = true;

    public JunkActorSafe() {
        junkType = JunkType.SAFE;
    }

    @Override
    public void setup(HoardWorld world, float positionX, float positionY, 
                      int tilesWide, int tilesHigh) {
        junkType = JunkType.SAFE;

        universalSetup(world, positionX, positionY, tilesWide, tilesHigh);
        // The start impulse is applied right after the body is created in universalSetup.
        body.applyLinearImpulse(0, Constants.SAFE_START_IMPULSE, this.getPositionX(), this.getPositionY(), false);
        setGraphics(junkType.getGraphicsName());
    }
    
    @Override
    public void prePhysicsStep(float dt) {
        universalPrePhysicsStep(dt);
    }

    @Override
    public boolean canBeGrabbed() {
        return true;
    }

    @Override
    public void handleActorContact(Contact contact, Box2DID sender) {
        super.handleActorContact(contact, sender);
        // The anvil check runs after the base contact handling, and the safe is marked landed
        // whatever it touched.
        doAnvilContact(contact, sender);
        landed = true;
    }

    /**
     * @return <code>true</code> if this object is currently falling fast enough to do damage.
     */
    protected boolean isDangerous() {
        // Uses a strict less-than, so a vertical speed lower than DANGEROUS_SPEED counts as
        // dangerous.
        return getSpeedY() < Constants.DANGEROUS_SPEED;
    }

    /**
     * Apply damage to the passed actor. This only works if the passed actor is lower than this one.
     * @param contact the contact object with the other actor
     * @param other the other actor ID
     */
    protected void doAnvilContact(Contact contact, Box2DID other) 
    {
        ActorType otherType = other.actorType;

        // Contacts with any other actor type are ignored.
        if (otherType == ActorType.GROUND ||
            otherType == ActorType.JUNK   ||
            otherType == ActorType.CREATURE ||
            otherType == ActorType.LOCKEDJUNK ||
            otherType == ActorType.PLAYER)
        {
            if (other.actorType == ActorType.GROUND) {
                // Landing on the ground only consumes the safe; nothing is damaged.
                consumed = true;
            }
            else if (other.actor != null) 
            {
                Vector2 normal = contact.getWorldManifold().getNormal();

                // A crush needs all three conditions: a mostly vertical contact normal (within a
                // 0.01 tolerance), this safe's bottom not below the other actor's bottom, and this
                // safe's centre above the other body's centre, so the other actor must be
                // underneath.
                if (Math.abs(normal.y) > (Math.abs(normal.x) - 0.01f)
                  && !(this.getPositionY() - halfHeight < other.actor.getPositionY() - other.actor.getHalfHeight())
                  && (this.getPositionY() > other.actor.getBody().getPosition().y) ) 
                {
                    // Junk is crushed at any speed unless this safe is already consumed; every
                    // other type needs isDangerous to hold.
                    if (other.actor.getActorType() == ActorType.JUNK) {
                        if (consumed) return;
                        JunkActor j = (JunkActor)other.actor;
                        if (j.getJunkType() == JunkType.SAFE && !((JunkActorSafe)j).consumed) {
                            //don't allow safes to destroy unconsumed safes
                            return;
                        }
                    }
                    else if (!isDangerous()) {
                        return;
                    }

                    if (other.actorType == ActorType.PLAYER) {
                        ((PlayerActor)other.actor).addStun(Constants.STUN_TIME);
                        // Hitting the player jumps the counter to the limit, so adding the
                        // player's height below pushes it over and consumes the safe.
                        actionCount = Constants.ANVIL_DESTROY_LIMIT;

                    } else {
                        other.actor.destroyWithAnnounce(Constants.DESTRUCT_DELAY);
                    }

                    LoudSound sound = Pools.obtain(LoudSound.class);
                    sound.setup(0.6f, 0.1f, this.getPositionX(), this.getPositionY());
                    world.director.makeLoudSound(sound);

                    // One bottom contact is removed because the crushed actor no longer supports
                    // the safe.
                    sideContacts[ContactSide.BOTTOM.index()]--;
                    // Example: a safe that has crushed nothing lands on a 2-tile-high junk item,
                    // so actionCount becomes 2; it is consumed only once the total is strictly
                    // greater than the limit.
                    actionCount += other.actor.getTilesHigh();

                    if (actionCount > Constants.ANVIL_DESTROY_LIMIT) {
                        consumed = true;
                    }
                }
            }
        }
    }


    @Override
    public void doGrabComplete() {
        // Grabbing is switched off for the player before the safe opens and removes itself.
        world.player.disableGrabbing();
        safeExplode();
    }

    private void safeExplode() {
        consumed = true;
        // Opening marks the safe consumed and clears canBeOpened.
        canBeOpened = false;

        GameSession.getSound().playSound(SoundBank.SoundName.EXPLODE, 0.6f,
                         MathUtils.random(0.55f, 0.8f), 0.0f);
        GameSession.addProgressToAchievement(AchievementID.SAFE_1, 1);
        GameSession.addProgressToAchievement(AchievementID.SAFE_2, 1);

        animator.setStateWithDefault(AnimationState.SAFE_OPEN);

        /**
         * Spawn trophies in an explosion of sorts
         */
        for (int i = 0; i < 2; i++) {
            // With i = 0 and 1 this gives x offsets of -0.25 and +0.25, and y is 0.5 for both,
            // since max(1, i/2) is 1 in each case.
            float xOffset = i % 2 != 0f ? 0.25f : -0.25f;
            float y = 0.5f * Math.max(1, i / 2f);
            float x = xOffset + this.getPositionX();
            y += this.getPositionY();

            AddActorJob job = Pools.obtain(AddActorJob.class);
            // Trophies are created through the body dropper job queue instead of being added to
            // the world directly.
            job.setupJunk(world, x, y, 1, 1, false, JunkType.TROPHY);
            world.bodyDropper.addJob(job);
        }

        //shower the player with coins
        showerCoins(MathUtils.random(20, 30));
        destroyWithAnnounce(Constants.DESTRUCT_DELAY);
    }

    private void showerCoins(int qty) {
        float effectLifetime = 3.0f;
        float size = getHalfWidth();
        // Horizontal spread of the coins scales with the safe's maximum horizontal speed.
        float xRange = xMaxSpeed / 18;
        float rotRange;

        for (int p = 0; p < qty; ++p) {
            AnimatedEffect.VisualEffectType vtype;
            // Roughly nine in ten pieces are coins and the rest are valuables.
            if (MathUtils.randomBoolean(0.9f)) {
                vtype = AnimatedEffect.VisualEffectType.COIN;
            } else {
                vtype = AnimatedEffect.VisualEffectType.VALUABLE;
            }
            // The effect returned by the renderer is set up again with its real position, velocity
            // and a 3-second lifetime.
            AnimatedEffect ae =
                GameSession.getRenderer().addAnimatedEffect(vtype, Color.WHITE, 4, null, null);
            ae.setup(vtype, Color.WHITE, effectLifetime,
                getPositionX() + MathUtils.random(-size, size),
                getPositionY() + MathUtils.random(-size, size),
                getSpeedX() / 10f + MathUtils.random(-xRange, xRange),
                MathUtils.random(3.25f, 5.25f));
            ae.hasGravity = true;

            if (vtype == AnimatedEffect.VisualEffectType.COIN) {
                ae.rotation = MathUtils.random(-120f, 120f);
                ae.rotSpeed = MathUtils.random(-120f, 120f);
                ae.getAnimator().randomizeFrame();

            } else {
                rotRange = 30.0f;
                ae.rotation = MathUtils.random(-rotRange, rotRange);
                ae.rotSpeed = MathUtils.random(-rotRange, rotRange);
            }
        }
    }

    @Override
    public void destroyWithAnnounce(float delayTime) {
        // Any collection particles are cleared first by passing false to setBeingCollected.
        if (particles != null) {
            setBeingCollected(false);
        }

        // If destruction is already scheduled, only an earlier delay is accepted; otherwise the
        // safe is removed at once.
        if (isDelayedDestruction()) {
            delayDestructTime = Math.min(delayDestructTime, delayTime);

        } else {
            // Chunks are broken off before the actor is destroyed.
            if (chunkOnDeath) {
                Chunk.breakActor(this);
            }
            world.destroyActor(this);

            GameSession.getSound().playSound(SoundBank.SoundName.EXPLODE, MathUtils.random(0.6f, 0.8f),
                    MathUtils.random(0.6f, 0.8f), 0.0f);
        }
    }

    @Override
    public Color getColor() {
        // In debug mode, player touch, other touch and frozen state override the normal colour,
        // checked in that order.
        if (GameSession.getGameplayScreen().debugMode) {
            if (playerTouched) {
                return Color.RED;

            } else if (touched) {
                return Color.GREEN;

            } else if (frozen) {
                return ColorPicker.DARK_BROWN;
            }
        }

        // Normal colour precedence: grabbed, then consumed (gray), then the base colour.
        return isGrabbed() ? ColorPicker.COLLECTIBLE
             : consumed    ? Color.GRAY
             :               color;
    }

    @Override
    public float getGrabPriority() {
        return Constants.GRAB_PRIOR_SAFE;
    }

    @Override
    public void reset() {
        // Every per-safe flag and counter is restored before the base reset so a pooled safe
        // starts fresh.
        canBeOpened = true;
        consumed = false;
        actionCount = 0;
        lastActionTime = 0;
        chunkOnDeath = true;
        super.reset();
    }
}
