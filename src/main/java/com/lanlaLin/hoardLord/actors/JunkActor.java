/*
 * Declares the full contract a junk object in the hoard world must fulfil, without any state or
 * implementation of its own. It covers placement and Box2D body setup, freezing and unfreezing the
 * body, per-side contact counting, touch and grab bookkeeping, drawing and animation frames, and
 * delayed destruction. The world and renderer drive an actor through these methods each frame. The
 * package-private abstract checks can only be implemented by classes in this same package.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.lanlaLin.graphics.FancyColor;
import com.lanlaLin.graphics.Frame;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.HoardWorld;

/**
 * Abstract base for junk objects, combining the world-actor and animated-actor roles.
 */
public abstract class JunkActor
    implements WorldActor, AnimatedActor
{
   public abstract JunkType getJunkType();
   /**
    * The boolean's meaning is decided by each implementation.
    */
   public abstract void freezeBody(boolean increase);
   public abstract void unfreezeBody(boolean decrease);
   abstract void checkWallPush();
   abstract void checkSensorPositions();
   abstract void checkTipping();
   public abstract void addSideContactSensors();
   /**
    * Places the actor at posX/posY with a size in tiles; the shown subclasses call it to build the
    * body and pick graphics.
    */
   public abstract void setup(HoardWorld thisWorld, float posX, float posY,
         int width, int height);
   public abstract void setTouchTime(float time);
   public abstract boolean getPlayerEverTouched();
   public abstract float getPlayerTouchTime();
   /**
    * Total of the per-side contact counts; the cat cage treats a sum above 1 as touching other
    * junk and unfreezes world junk.
    */
   abstract int doContactsSum();
   public abstract Frame getFrame(float stateTime);
   public abstract boolean isFrozen();
   public abstract boolean getFrozen();
   public abstract void setColor(float r, float g, float b, float a);
   public abstract void setColor(Color aColor);
   public abstract Color getColor();
   public abstract FancyColor getFancyColor();
   public abstract Frame getAnimationFrame();
   public abstract boolean isGrabbed();
   public abstract boolean isEnabled();
   public abstract boolean hasJump();
   public abstract boolean hasPush();
   public abstract boolean isPassable();
   public abstract int getFacing();
   public abstract boolean getEverTouched();
   public abstract float getAttemptedGrabTime();
   public abstract void setAttemptedGrabtime(float grabTime);
   public abstract WorldActor getSupporter();
   public abstract void setSupporter(WorldActor supporter);
   public abstract void setPassable(boolean passable);
   public abstract void setGrabbed(boolean grabbed);
   public abstract void setEnabled(boolean enabled);
   public abstract void preRenderStep(float deltaTime);
   /**
    * Called before each physics step, so forces applied here take effect in that step.
    */
   public abstract void prePhysicsStep(float deltaTime);
   public abstract void draw(SpriteBatch batch, float deltaTime, float graphicsScale);
   /**
    * Schedules removal after the given duration; overrides may shorten an existing timer instead
    * of restarting it.
    */
   public abstract void destroyWithAnnounce(float duration);
   public abstract void free();
   public abstract void reset();
   public abstract float getPositionX();
   public abstract float getPositionY();
   public abstract float getCornerPointX();
   public abstract float getCornerPointY();
   public abstract Rectangle getBoundaries();
   public abstract float getHalfWidth();
   public abstract float getHalfHeight();
   public abstract float getWidth();
   public abstract float getHeight();
   public abstract int getDrawLayer();
   public abstract boolean getTouched();
   public abstract void setTouched(boolean newValue);
   public abstract float getTouchedTime();
   public abstract void setBoundariesAndPosition(float halfWidth, float halfHeight,
         float positionX, float positionY);
   public abstract int getTilesWide();
   public abstract int getTilesHigh();
   public abstract Body getBody();
   public abstract boolean getPlayerTouched();
   /**
    * Contact counts are kept per ContactSide; addContact and removeContact adjust them by one and
    * getContacts reads them back.
    */
   public abstract void setContacts(ContactSide side, int amount);
   public abstract void handleActorContact(Contact contact, Box2DID sender);
   public abstract float getSpeedX();
   public abstract float getSpeedY();
   public abstract float getDrawAngle();
   public abstract void addContact(ContactSide side);
   public abstract void removeContact(ContactSide side);
   public abstract int getContacts(ContactSide side);
   public abstract boolean getDrawn();
   public abstract void setDrawn(boolean newValue);
   public abstract float getDistanceTo(WorldEntity otherEntity);
   public abstract String getGraphicsName();
   /**
    * These four methods form the delayed-destruction timer: set it, count it down, query whether
    * it is running, and read the remaining time.
    */
   public abstract void setToDelayDestruct(float delayTime);
   public abstract void subtractDelayDestructTime(float subtrahend);
   public abstract boolean isDelayedDestruction();
   public abstract float getDelayDestructTime();
   public abstract HoardWorld getWorld();
   public abstract ActorType getActorType();
   /**
    * Gives world actors an ordering; the sort key is left to implementations.
    */
   public abstract int compareTo(WorldActor a);

}
