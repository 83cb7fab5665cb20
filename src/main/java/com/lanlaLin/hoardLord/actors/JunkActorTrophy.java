/*
 * Implements a trophy that is collected on player contact: it plays a sound, adds a score that
 * grows with each trophy already collected, increments the collected count, spawns gold heart
 * particles and removes itself from the world.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.physics.box2d.Contact;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.HoardWorld;

/**
 * It's a trophy! It scores when the player touches it.
 */
public class JunkActorTrophy extends JunkActorGeneric {

    public JunkActorTrophy() {
        super.junkType = JunkType.TROPHY;
    }

    @Override
    public void setup(HoardWorld world, float positionX, float positionY,
                      int tilesWide, int tilesHigh) {
        junkType = JunkType.TROPHY;
        universalSetup(world, positionX, positionY, tilesWide, tilesHigh);
        setGraphics(junkType.getGraphicsName());
    }

    @Override
    public void handleActorContact(Contact contact, Box2DID sender) {
        super.handleActorContact(contact, sender);

        // Only player contacts collect it, and not if destruction is already scheduled.
        if (!isDelayedDestruction() && sender.actorType == ActorType.PLAYER) {
            doTrophy();
        }
    }

    /**
     * Play the grab sound. Add to the score.
     */
    private void doTrophy() {
        GameSession.getSound().playSound(SoundBank.SoundName.MINOR_GAIN, SoundBank.SoundVariation.DEFAULT_RAND);

        //always at least 1, always > previous trophy score by 4 total, plus 100
        world.tracker.addScore((int)Math.max(1, 4 * world.tracker.getCollectedCount()) + 100,
                               getPositionX(), getCornerPointY() + height, 1.0f);

        // The count is incremented after scoring, so successive trophies score 101, 104, 108 and
        // so on (4 times the earlier count plus 100, at least 101).
        world.tracker.addCollected(1);
        GameSession.getGameplayScreen().createParticles(ParticleSource.ParticleType.GOLD_HEART, getPositionX(), getPositionY());

        world.destroyActor(this);
    }

}
