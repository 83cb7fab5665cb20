/*
 * Implements a rat creature. setup registers the creature, gives it pink-heart ambient particles,
 * sizes its body just under its tile footprint, attaches a pooled RatAI and adds it to the world's
 * creature list. Its contact handling only manages climbing through junk: overlapping contacts are
 * disabled and the rat is moved within the draw list. Stunning adds fur debris and stars and
 * cancels any jump, and completing a grab tames the rat into a player friend.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.ai.RatAI;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.world.AnimatedEffect;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class RatCreature extends CreatureActor {

    public void setup(HoardWorld world, float positionX, float positionY,
                      int tilesWide, int tilesHigh, float friction, float restitution) {

        // Counted in the world's debug statistics on every setup.
        world.debugInfo.addActorCreated();
        creatureType = CreatureType.RAT;
        ambientParticles.setParticleType(ParticleSource.ParticleType.PINK_HEART);

        //slightly smaller than the tile size
        float halfWidth =  ((float)tilesWide  * Constants.TILE_SIZE_HALF) - Constants.TILE_UNDERSIZE;
        // Each half-extent is the tile count times half a tile minus TILE_UNDERSIZE, so a 1x1 rat
        // is slightly smaller than one tile.
        float halfHeight = ((float)tilesHigh * Constants.TILE_SIZE_HALF) - Constants.TILE_UNDERSIZE;
        // The AI is obtained from a pool and bound to this rat before initialize runs.
        ai = Pools.obtain(RatAI.class);
        this.ai.setup(this);

        initialize(world, positionX, positionY, halfWidth, halfHeight,
            friction, restitution, 0.25f, creatureType);

        world.addToCreatureList(this);
    }

    @Override
    public void addStun(float duration) {
        // A rat already scheduled for destruction cannot be stunned.
        if (!delayDestruct) {
            // Effects, animation and slowdown happen only on the transition into the stunned
            // state; later stuns only extend the time.
            if (!stunned) {
                GameSession.getRenderer().makeFurExplode(2, animator.getCurrentFrame(facing).debrisColor,
                                                  this.getPositionX(), this.getPositionY());
                addStunStars();
                animator.changeState(AnimationState.STUN, true);
                stunned = true;

                if (isJumping) {
                    isJumping = false;
                    // A stun interrupts a jump and sets the gravity scale to 1.0.
                    body.setGravityScale(1.0f);
                }

                slowDown();
            }

            // Stun time accumulates but is capped; for example, 1 s left plus a 2 s stun gives 3 s
            // unless STUN_MAX_TIME is lower.
            stunTimeLeft = Math.min(stunTimeLeft + duration, Constants.STUN_MAX_TIME);
        }
    }

    @Override
    void doClimbing(Contact contact, Box2DID otherID) {
        if (otherID.actorType == ActorType.JUNK || otherID.actorType == ActorType.LOCKEDJUNK) {
            JunkActorGeneric junk = (JunkActorGeneric)otherID.actor;

            // Junk moving vertically faster than 200 in either direction is ignored, so the
            // contact stays enabled.
            if (Math.abs(junk.getSpeedY()) > 200) {
                return;

            } else if (getPositionY() - halfHeight < junk.getPositionY() + junk.getHalfHeight()) {
                // When the rat's bottom is below the top of the junk, the contact is disabled so
                // the rat passes through it.
                contact.setEnabled(false);

                //at most once a second, move the creature to a random
                //place in the back part of the draw list
                if (liveTime - lastDrawShuffle > 1.0f) {
                    // The rat is removed by identity and reinserted at a random index from
                    // max(size/3, 1) to size-1 inclusive, so it is drawn in the back two-thirds of
                    // the list; for example, 9 remaining actors gives an index from 3 to 8.
                    world.actors.removeValue(this, true);
                    world.actors.insert(MathUtils.random(Math.max(world.actors.size / 3, 1),
                                        world.actors.size - 1), this);
                    lastDrawShuffle = liveTime;
                }
            }
        }
    }

    @Override
    public void onJumpStart() {
        super.onJumpStart();

        // The jump sound plays only within a distance of 5 of the player.
        if (this.getDistanceTo(world.player) < 5) {
            GameSession.getSound().playSound(SoundBank.SoundName.RAT_JUMP, SoundBank.SoundVariation.DEFAULT_RAND);
        }
    }

    @Override
    protected void addStunStars() {
        AnimatedEffect.VisualEffectType effectType = AnimatedEffect.VisualEffectType.STUNSTARSSMALL;
        if (stunEffect != null) {
            stunEffect.reset();
        } else {
            // An existing stun effect is reset and reused; otherwise one is obtained from the
            // pool.
            stunEffect = Pools.obtain(AnimatedEffect.class);
        }

        // The 9999-second lifetime keeps the stars alive until the effect is reset or removed.
        stunEffect.setup(effectType, Color.WHITE, 9999, getCornerPointX(),
                         getCornerPointY(), 0, 0);

        stunEffect.followActor(this, AnimatedEffect.FollowType.CENTERED);
    }

    @Override
    public void doGrabComplete() {
        // Taming adds a combo hit and advances both rat-taming achievements before the rat becomes
        // a friend.
        world.tracker.addComboHit(1, 0);
        GameSession.addProgressToAchievement(AchievementID.TAMERATS_1, 1);
        GameSession.addProgressToAchievement(AchievementID.TAMERATS_2, 1);
        setPlayerFriend(true);
        world.player.disableGrabbing();
    }

    @Override
    public void handleActorContact(Contact contact, Box2DID otherID) {
        // Contacts only drive climbing; no base contact handling runs for rats.
        doClimbing(contact, otherID);
    }

}
