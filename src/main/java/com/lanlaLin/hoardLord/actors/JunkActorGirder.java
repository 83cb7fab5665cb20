/*
 * A heavy, non-grabbable, non-collectable girder laid on its side, drawn with one of three rubble
 * images chosen at random at setup. When it hits a creature or the player from above while falling
 * faster than the danger speed, it makes an explosion sound and a loud sound for the director. It
 * then destroys a creature that is already stunned, or stuns it otherwise. In debug mode its
 * colour shows its touch and freeze state.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.hoardLord.world.LoudSound;
import com.lanlaLin.utils.ColorPicker;

public class JunkActorGirder extends JunkActorGeneric
{
   /**
    * Pool of graphics names; setup picks one at random, so girders vary in look.
    */
   private static final Array<String> graphicsNames = new Array<String>()
   {
      {
         add("rubble"); add("rubble2"); add("rubble3");
      }
   };

   public JunkActorGirder() { super(); junkType = JunkType.GIRDER; }
   
   @Override
   public void setup(HoardWorld thisWorld, float posX, float posY, int tWide, int tHigh)
   {
      junkType = JunkType.GIRDER;
      universalSetup(thisWorld, posX, posY, tWide, tHigh);
      // The body is rotated a quarter turn (PI/2 radians) right after universalSetup, keeping the
      // given position.
      body.setTransform(posX, posY, MathUtils.PI*0.5f);
      setGraphics(graphicsNames.random());
   }
   
   /**
    * Vertical speed below DANGEROUS_SPEED, so only a fast enough downward motion counts.
    */
   protected boolean isDangerous() { return getSpeedY() < Constants.DANGEROUS_SPEED; }
   
   @Override
   public Color getColor()
   {
      // Debug colours take precedence in order: player-touched red, touched green, frozen dark
      // brown.
      if(GameSession.getGameplayScreen().debugMode)
      {
         if(playerTouched) { return Color.RED; }
         else if(touched) { return Color.GREEN; }
         else if(frozen) { return ColorPicker.DARK_BROWN; }
      }
      return color;
   }

   // a fast-falling girder stuns creatures it lands on, or destroys them if already stunned
   @Override
   public void handleActorContact(Contact contact, Box2DID sender)
   {
      super.handleActorContact(contact, sender);
      
      if(sender.actor == null) { return; } 
      
         if((sender.actorType == ActorType.CREATURE || sender.actorType == ActorType.PLAYER) && isDangerous())
         {
            Vector2 normal = contact.getWorldManifold().getNormal();
            // The normal must be at least as vertical as horizontal, with a 0.01 tolerance, so a
            // normal of (0.7, 0.71) passes. The girder's centre must also not be below the
            // creature's.
            if(Math.abs(normal.y) > Math.abs(normal.x) - 0.01f && !(getPositionY() < sender.actor.getPositionY()))
            {
               CreatureActor creature = (CreatureActor) sender.actor;
               GameSession.getSound().playSound(SoundBank.SoundName.EXPLODE);
               LoudSound sound = Pools.obtain(LoudSound.class);
               sound.setup(0.6f, 0.1f, getPositionX(), getPositionY());
               world.director.makeLoudSound(sound);
               // FATGUY is never destroyed this way and only has its stun increased.
               if(creature.creatureType != CreatureType.FATGUY && creature.isStunned()) { creature.destroyWithAnnounce(Constants.DESTRUCT_DELAY); }
               else { creature.addStun(Constants.STUN_TIME); }
            }
         }
   } 
   
   @Override
   public boolean canBeGrabbed() { return false; }
   
   @Override
   public float getGrabPriority() { return Constants.GRAB_PRIOR_GIRDER; }
   
   @Override
   public boolean canCollect() { return false; }
}
