/*
 * A fragile pot that shatters on contact with the ground or any other actor after the normal
 * contact handling has run. If it hits a creature or the player, it also makes a loud sound and
 * stuns the one it hit. Landing on a mattress is the one contact that does not break it. Hitting
 * the FATGUY creature also resets the score combo.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.hoardLord.world.LoudSound;

public class JunkActorFlowerpot extends JunkActorGeneric
{

	public JunkActorFlowerpot() { super(); junkType = JunkType.FLOWER_POT; }
	
	@Override
	public void handleActorContact(Contact contact, Box2DID sender)
	{
		super.handleActorContact(contact, sender);
		doFlowerPot(contact, sender);
	}

	@Override
	public void setup(HoardWorld thisWorld, float posX, float posY, int tWide, int tHigh)
	{
	   junkType = JunkType.FLOWER_POT;
		universalSetup(thisWorld, posX, posY, tWide, tHigh);
		setGraphics(junkType.getGraphicsName());
	}
	
	// flowerpots
	private void doFlowerPot(Contact contact, Box2DID sender)
	{
		// Fixtures with no actor other than ground, such as sensors, are ignored.
		if(sender.actor != null || sender.actorType == ActorType.GROUND)
		{
			if(sender.actor != null)
			{
				if((sender.actor.getActorType() == ActorType.CREATURE || sender.actor.getActorType() == ActorType.PLAYER))
				{ // loud sound then stun
					LoudSound sound = Pools.obtain(LoudSound.class);
					sound.setup(0.2f, 0.1f, getPositionX(), getPositionY());
					world.director.makeLoudSound(sound);
					// The cast relies on player actors also being CreatureActor instances.
					CreatureActor creature = (CreatureActor) sender.actor;
					creature.addStun(Constants.STUN_TIME);
					if(creature.creatureType == CreatureType.FATGUY) { world.tracker.resetCombo(); }
				}
				else if(sender.actorType == ActorType.JUNK && sender.actor.getPositionY() < getPositionY())
				{ // a mattress underneath keeps the pot from breaking
					// Returning here skips the explosion sound and the destruction below; junk
					// above the pot, or non-mattress junk below it, still breaks it.
					if(((JunkActorGeneric) sender.actor).junkType == JunkType.MATTRESS) { return; }
				}
			}
			GameSession.getSound().playSound(SoundBank.SoundName.EXPLODE);
			destroyWithAnnounce(Constants.DESTRUCT_DELAY);
		}

	}
}
