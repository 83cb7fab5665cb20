/*
 * A collectable cage that, once grabbed, pays out score, counts as one collected item and turns
 * into a free cat creature. Grabbing starts the collection, and grab completion does the payout
 * and spawns the cat through a queued world job. The cage then destroys itself with the standard
 * delay. The consumed flag makes the payout happen at most once per life, and reset clears it so a
 * pooled cage can be reused.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.AddActorJob;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class JunkActorCatCage extends JunkActorGeneric
{
   /**
    * Guards doGrabComplete so score and the cat are granted only once; set inside releaseCats.
    */
   public boolean consumed = false;
   
	public JunkActorCatCage() { super(); junkType = JunkType.CATCAGE; }

	@Override
	public void setup(HoardWorld thisWorld, float posX, float posY, int tWide, int tHigh)
	{
	   junkType = JunkType.CATCAGE;
		universalSetup(thisWorld, posX, posY, tWide, tHigh);
		setGraphics(junkType.getGraphicsName());
	}
	
	@Override
	public void doGrabStart()
	{
		setBeingCollected(true);
	}
	
	@Override
	public void doGrabComplete()
	{
		if(!consumed)
		{
			if(doContactsSum() > 1) { world.unfreezeJunk(); }
			GameSession.getSound().playSound(SoundBank.SoundName.MINOR_GAIN, SoundBank.SoundVariation.DEFAULT_RAND);
			// Score grows with height reached and with collection count. For example,
			// playerMaxHeight 50 with 3 collected gives 50/10 + 10 + 3*5 = 30 points, shown at the
			// top edge of the cage.
			world.tracker.addScore((int) (world.tracker.playerMaxHeight/10 + 10 + (int) world.tracker.getCollectedCount()*5),
					getPositionX(), getCornerPointY() + height, 1f);
			world.tracker.addCollected(1);
			// Grabbing is turned off once the cage has been taken.
			world.player.disableGrabbing();
			releaseCats();
		}
	}

	@Override
	public void prePhysicsStep(float deltaTime)
	{ universalPrePhysicsStep(deltaTime); }
	
   private void releaseCats()
   {
      GameSession.getRenderer().addFloatingText(getPositionX(), getPositionY(), "Kitty!", 0.25f, 2f);
      consumed = true;
      // The cat spawns a quarter tile right of the cage centre and half a tile above its bottom
      // corner.
      float finalPosX = 0.25f;
      float finalPosY = 0.5f;
      finalPosX += getPositionX(); finalPosY += getCornerPointY();
      // The creature is queued as a pooled job on world.bodyDropper rather than having its body
      // created directly here.
      AddActorJob job = Pools.obtain(AddActorJob.class);
      job.setupCreature(world, finalPosX, finalPosY, 1, 1, CreatureType.CAT);
      world.bodyDropper.addJob(job);
		destroyWithAnnounce(Constants.DESTRUCT_DELAY);
   }
   
   @Override
   public float getGrabPriority() { return Constants.GRAB_PRIOR_CATCAGE; }
   
   @Override
   public void reset()
   {
      // Clearing consumed before super.reset lets a recycled cage pay out again.
      consumed = false;
      super.reset();
   }
}
