/*
 * A junk item that works as a trampoline. Junk, foot sensors, players and creatures landing on its
 * top edge while overlapping it horizontally get an upward impulse scaled by their tile area. The
 * mattress switches to its bounce animation, and only the player's bounce plays a sound. It cannot
 * be grabbed, and a flowerpot landing on it does not break.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class JunkActorMattress extends JunkActorGeneric
{
	
	public JunkActorMattress() { super(); junkType = JunkType.MATTRESS; }
	
	@Override
	public boolean canBeGrabbed() { return false; }
	 
	@Override
	public void setup(HoardWorld thisWorld, float posX, float posY, int tWide, int tHigh)
	{
	   junkType = JunkType.MATTRESS;
		universalSetup(thisWorld, posX, posY, tWide, tHigh);
		setGraphics(junkType.getGraphicsName());
	}

	@Override
	public void handleActorContact(Contact contact, Box2DID sender)
	{
		super.handleActorContact(contact, sender);
		doTrampoline(contact, sender);
	}
	
	// trampolines
	private void doTrampoline(Contact contact, Box2DID sender)
	{ 
		ActorType senderType = sender.actorType;
		// Other sender types, such as ground, are never bounced; the actor of every listed type is
		// dereferenced below.
		if(ActorType.JUNK == senderType || ActorType.FOOTSENSOR == senderType || ActorType.PLAYER == senderType || ActorType.CREATURE == senderType)
		{
			WorldActor otherActor = sender.actor;
			// Horizontal overlap with a 0.02 margin. For example, half-widths 0.5 and 1 require
			// the centres to be less than 1.48 apart.
			if(Math.abs(otherActor.getPositionX() - getPositionX()) < (otherActor.getHalfWidth()+getHalfWidth() - 0.02f))
			{
			   Vector2 point = contact.getWorldManifold().getPoints()[0]; // get the contact point
			   // use this point to ensure the other actor is above the mattress.
				if(point.y > getBody().getPosition().y + (getHalfHeight() - 0.0625f))
				{
				   animator.changeState(AnimationState.BOUNCE);
					float force = Constants.TRAMPOLINE_POWER;
					// This equals force*w*h/6, so a 2x3-tile actor gets the full TRAMPOLINE_POWER
					// and a 1x1 actor gets a sixth of it.
					float forceAdjusted = force / (6f / (sender.actor.getTilesWide()*sender.actor.getTilesHigh()));
					// Creatures and the player are pushed through their centre so they are not
					// spun; junk is pushed at the contact point.
					if(senderType == ActorType.CREATURE || senderType == ActorType.PLAYER)
					{ sender.actor.getBody().applyLinearImpulse(0f, forceAdjusted, sender.actor.getPositionX(), sender.actor.getPositionY(), true); }
					else
					{ sender.actor.getBody().applyLinearImpulse(0f, forceAdjusted, point.x, point.y, true); }

					if(senderType == ActorType.PLAYER) { GameSession.getSound().playSound(SoundBank.SoundName.MATTRESS_BOUNCE, SoundBank.SoundVariation.DEFAULT_RAND); }
				}
			}
		}
	}
}
