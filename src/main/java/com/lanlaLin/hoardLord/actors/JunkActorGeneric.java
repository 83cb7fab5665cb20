/*
 * Implements a pooled junk block driven by Box2D physics. Setup sizes it from a tile count, builds
 * a dynamic body with clipped corners and registers it with the HoardWorld; addSideContactSensors
 * can then add four thin edge sensors. Each step, universalPrePhysicsStep removes blocks resting
 * far above the goal, pushes overhanging blocks off their supporter, locks settled blocks as
 * kinematic bodies and unlocks them later, tracks player touch and grab timers, and caps velocity.
 * preRenderStep blends the stored and current body pose for drawing. Grab callbacks award score
 * and destroy the block, while reset and free return it to a pool, so setup must run again before
 * reuse.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.ActorParticles;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.graphics.Animator;
import com.lanlaLin.graphics.FancyColor;
import com.lanlaLin.graphics.Frame;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.Chunk;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.utils.ColorPicker;
import com.lanlaLin.utils.MathTool;

/**
 * Most fields here are cleared in universalReset, so an instance taken back from the pool starts
 * with no contacts, touches or body.
 */
public class JunkActorGeneric extends JunkActor {
    /**
     * Speed per axis below which a landed block counts as still enough to be locked.
     */
    public static final float SPEED_MIN = 0.0001f;
    protected boolean delayDestruct;
    protected float delayDestructTime;
    private boolean enabled;
    public boolean freezeNextUpdate;
    public float frozenTime;
    public String graphicsName;
    private boolean passable;
    public WorldActor supporter;
    public boolean unfreezeNextUpdate;
    /**
     * Counts bodies built since the last reset; universalSetup treats any count above one as
     * fatal.
     */
    int createdBody = 0;
    
    protected ActorParticles particles = new ActorParticles();
    protected boolean grabbed = false;
    private float attemptedGrabTime = 0f;
    /**
     * Scratch buffer of eight x,y pairs for the body outline, reused by every createRectangleBody
     * call.
     */
    protected float[] vertices = new float[16];
    protected boolean interactionDisabled = false;
    private boolean beingCollected = false;
    public boolean landed = false;
    protected boolean playerTouched = false;
    protected boolean playerEverTouched = false;
    protected float playerTouchTime = 0f;
    protected boolean gaveCombo = false;
    protected Vector2 v2 = new Vector2();
    protected boolean hasSinking = false;
    /**
     * Contact count for each side, indexed by ContactSide.index(); addContact caps each entry at 1
     * and removeContact floors it at 0.
     */
    protected int[] sideContacts = new int[ContactSide.count()];
    /**
     * Fixture user data for each edge sensor; checkSensorPositions relabels their side when the
     * body has rotated.
     */
    protected Box2DID[] sideIDs = new Box2DID[ContactSide.count()];
    /**
     * Velocity limits applied on every unfrozen step in universalPrePhysicsStep.
     */
    public float xMaxSpeed = 5f;
    public float yMaxSpeed = 10f;
    /**
     * frozen marks a body that freezeBody switched to kinematic; everFrozen records that this
     * happened at least once since setup.
     */
    protected boolean frozen = false;
    protected boolean everFrozen = false;

    public float liveTime = 0f; // How long the object has been in use

    // Body variables
    public Body body = null;
    public HoardWorld world = null;
    public Box2DID boxID = new Box2DID();
    public JunkType junkType = JunkType.GENERIC;
    /**
     * Interpolated body centre used for drawing; getPositionX and getPositionY read the body
     * directly instead.
     */
    public final Vector2 position = new Vector2();
    /**
     * Body pose stored before each physics step and used as the start of the blend in
     * preRenderStep.
     */
    public final Vector2 lastPosition = new Vector2();
    public final Vector2 lockPosition = new Vector2();
    public float lockAngle = 0f;
    protected boolean drawn = false;
    public float angle = 0f;
    public float lastAngle = 0f;
    /**
     * Drawing bounds whose x and y hold the lower-left corner derived from position.
     */
    public final Rectangle boundaries = new Rectangle();
    public boolean touched = false;
    public boolean everTouched = false;
    public float touchTime = 0f;
    /**
     * Horizontal drawing direction, 1 or -1, chosen at random and chosen again on reset.
     */
    public int facing = (MathUtils.randomBoolean()) ? 1 : -1;
    public float halfWidth = 0f;
    public float halfHeight = 0f;
    public float width = 0f;
    public float height = 0f;
    protected final FancyColor color = new FancyColor(ColorPicker.getRandomColor());

    // Animation
    public Animator animator = new Animator();
    public ActorType actorType = null;

    /**
     * One Box2DID is made for each side up front, so the sensors and universalReset can call setup
     * on every entry.
     */
    public JunkActorGeneric() {
        for (ContactSide c : ContactSide.values())
            sideIDs[c.index()] = new Box2DID();
    }

    @Override
    public float getAttemptedGrabTime () {
        return attemptedGrabTime;
    }

    @Override
    public void setAttemptedGrabTime (float time) {
        attemptedGrabTime = time;
    }

    @Override
    public boolean canCollect () {
        return junkType == JunkType.GENERIC;
    }

    @Override
    public float getGrabPriority () {
        return Constants.GRAB_PRIOR_JUNK;
    }

    @Override
    public boolean canBeGrabbed () {
        return true;
    }

    @Override
    public void doGrabStart () {
        if (canCollect())
            setBeingCollected(true);
    }

    /**
     * Score is awarded only to collectible blocks; other junk just ends the player's grab.
     * Example: a playerMaxHeight of 50 with 3 blocks already collected gives 50/10 + 10 + 3*5 = 30
     * points. addCollected runs after the score is computed, so this block does not count toward
     * its own reward.
     */
    @Override
    public void doGrabComplete () {
        if (canCollect()) {
            // Falls back to the gameplay screen's world when this block was never given one.
            if (world == null)
                world =  GameSession.getGameplayScreen().world;
            world.player.disableGrabbing();
            world.tracker.addScore(
                (int) (world.tracker.playerMaxHeight / 10f + 10f + (int) world.tracker.getCollectedCount() * 5), getPositionX(),
                getCornerPointY() + height, 1f);
            world.tracker.addCollected(1L);
            world.tracker.addComboHit(1, 0);
            // A block already scheduled for delayed destruction is left to that timer instead of
            // being destroyed here.
            if (!delayDestruct)
                destroyWithAnnounce(Constants.DESTRUCT_DELAY);
        } else
            world.player.disableGrabbing();
    }

    /**
     * Passing false always ends the particles, even with no change. On a change to true, the old
     * particles end and new ones start at the body position; preRenderStep then keeps them
     * following the block.
     */
    public void setBeingCollected (boolean beingCollected) {
        if (!beingCollected)
            particles.endParticles();
        if (beingCollected != this.beingCollected) {
            this.beingCollected = beingCollected;
            particles.endParticles();
            if (beingCollected)
                particles.startParticles(getPositionX(), getPositionY());
        }
    }

    @Override
    public float getPlayerTouchTime () {
        return playerTouchTime;
    }

    /**
     * Each true call registers the block with the world again. The flag itself is cleared at the
     * end of every unfrozen pre-physics step, so contact code has to set it each step for it to
     * persist.
     */
    @Override
    public void setPlayerTouched (boolean isTouched) {
        playerTouched = isTouched;
        if (isTouched) {
            world.addToJunkTouchingPlayer(this);
            if (!playerEverTouched)
                playerEverTouched = true;
        }
    }

    @Override
    public boolean getPlayerTouched () {
        return playerTouched;
    }

    @Override
    public boolean getPlayerEverTouched () {
        return playerEverTouched;
    }

    @Override
    public boolean isFrozen () {
        return frozen;
    }

    @Override
    public void setAttemptedGrabtime (float time) {
        attemptedGrabTime = time;
    }

    @Override
    public boolean isGrabbed () {
        return grabbed;
    }

    /**
     * Releasing a grab clears the attempt timer and stops collection particles; starting one
     * begins collection when canCollect allows it.
     */
    @Override
    public void setGrabbed (boolean grabbed) {
        this.grabbed = grabbed;
        if (!grabbed) {
            setAttemptedGrabTime(0);
            setBeingCollected(false);
        } else
            doGrabStart();
    }

    @Override
    public WorldActor getSupporter () {
        return supporter;
    }

    @Override
    public void setSupporter (WorldActor supporter) {
        this.supporter = supporter;
    }

    @Override
    public float getCornerPointX () {
        return position.x - halfWidth;
    }

    @Override
    public float getCornerPointY () {
        return position.y - halfHeight;
    }

    @Override
    public float getDistanceTo (WorldEntity otherActor) {
        v2.set(otherActor.getPositionX(), otherActor.getPositionY());
        return v2.sub(getPositionX(), getPositionY()).len();
    }

    @Override
    public float getDrawAngle () {
        return MathUtils.radiansToDegrees * angle;
    }

    @Override
    public boolean getEverTouched () {
        return everTouched;
    }

    @Override
    public boolean getTouched () {
        return touched;
    }

    /**
     * Acts only on a change. Min(touchTime, 0) resets any positive time to 0 and keeps a negative
     * value as it is, so a preset negative offset survives the toggle.
     */
    @Override
    public void setTouched (boolean t) {
        if (touched != t) {
            touched = t;
            setTouchTime(Math.min(touchTime, 0f));
            if (t && !everTouched)
                everTouched = true;
        }
    }

    @Override
    public float getTouchedTime () {
        return touchTime;
    }

    /**
     * In debug mode the state colours take priority, in this order: player touch, touch, frozen.
     * Otherwise a block being collected shows the collectible colour.
     */
    @Override
    public Color getColor () {
        if (GameSession.getGameplayScreen().debugMode) {
            if (playerTouched)
                return Color.RED;
            else if (touched)
                return Color.GREEN;
            else if (frozen)
                return ColorPicker.DARK_BROWN;
        }
        return (beingCollected) ? ColorPicker.COLLECTIBLE : color;
    }

    @Override
    public void setColor (Color c) {
        this.color.set(c);
    }

    @Override
    public void setColor (float r, float g, float b, float a) {
        this.color.set(r, g, b, a);
    }

    @Override
    public Frame getFrame (float dt) {
        return animator.getCurrentFrame(facing);
    }

    /**
     * Blends the pose from the last step with the current body pose by the world's alpha. Example:
     * alpha 0.25, body x 10 and last x 8 give 10*0.25 + 8*0.75 = 8.5. Bounds, colour animation and
     * particles follow the blended position.
     */
    @Override
    public void preRenderStep (float delta) {
        final float alpha = world.getAlpha();

        position.x = getBody().getPosition().x * alpha + lastPosition.x * (1f - alpha);
        position.y = getBody().getPosition().y * alpha + lastPosition.y * (1f - alpha);

        // Fixed-rotation bodies keep their stored angle; only rotating bodies blend the angle and
        // pass it through clampRadians.
        if (!body.isFixedRotation())
            angle = MathTool.clampRadians(body.getAngle() * alpha + lastAngle * (1f - alpha));

        boundaries.x = position.x - halfWidth;
        boundaries.y = position.y - halfHeight;
        color.update(delta);
        if (beingCollected)
            particles.setPosition(getPositionX(), getPositionY());
        animator.addStateTime(delta);
    }

    @Override
    public FancyColor getFancyColor () {
        return color;
    }

    /**
     * Picks graphics from GenericJunkNames by tile size; setupSpecific below takes an explicit
     * graphics name instead.
     */
    @Override
    public void setup (HoardWorld world, float positionX, float positionY, int tilesWide, int tilesHigh) {
        junkType = JunkType.GENERIC;
        setGraphics(GenericJunkNames.getName(tilesWide, tilesHigh));
        universalSetup(world, positionX, positionY, tilesWide, tilesHigh);
    }

    public void setupSpecific (HoardWorld world, float positionX, float positionY, int tilesWide, int tilesHigh, String
        graphicsName) {
        junkType = JunkType.GENERIC;
        setGraphics(graphicsName);
        universalSetup(world, positionX, positionY, tilesWide, tilesHigh);
    }

    /**
     * Order matters here. The world is stored and the actor added before the body is built,
     * because createRectangleBody uses world.boxWorld and boxID must already name this actor when
     * it becomes fixture user data.
     */
    protected void universalSetup (HoardWorld world, float positionX, float positionY, int tilesWide, int tilesHigh) {
        world.debugInfo.addActorCreated();
        enabled = true;
        actorType = ActorType.JUNK;
        this.world = world;
        world.addActor(this);
        final float halfWidth = tilesWide * Constants.TILE_SIZE_HALF;
        final float halfHeight = tilesHigh * Constants.TILE_SIZE_HALF;
        // Blocks three or more tiles wide or high lose TILE_SIZE_EIGHTH from that half extent. The
        // reduced value feeds both the stored size and the body.
        final float w = (tilesWide >= 3) ? halfWidth - Constants.TILE_SIZE_EIGHTH : halfWidth;
        final float h = (tilesHigh >= 3) ? halfHeight - Constants.TILE_SIZE_EIGHTH : halfHeight;

        setBoundariesAndPosition(w, h, positionX, positionY);
        boxID.setup(this, actorType);
        body = createRectangleBody(positionX, positionY, w, h, Constants.FRICTION_JUNK, Constants.RESTITUTION_JUNK,
            Constants.DENSITY_JUNK, boxID, junkType.rotates);
        createdBody++;
        // A second body without a reset in between is logged and the whole game is disposed.
        if (createdBody > 1) {
            Gdx.app.log("MULTI BODIES!", getActorType() + " created " + createdBody + " bodies before reset!");
            GameSession.getGame().dispose();
        }
        setColor(Color.WHITE);
        setBeingCollected(false);
        // Body user data points back to this actor, and universalReset clears it before destroying
        // the body.
        body.setUserData(this);
        particles.setParticleType(junkType.getParticleType());
    }

    /**
     * Resets the tint to white and restarts the animator in the IDLE state for the new graphics.
     */
    public void setGraphics (String graphicsName) {
        this.graphicsName = graphicsName;
        this.color.set(Color.WHITE);
        animator.setGraphics(graphicsName);
        animator.changeState(AnimationState.IDLE);
    }

    /**
     * Returns a dynamic body whose single solid fixture is tagged with boxID. The pooled BodyDef
     * and FixtureDef go back to their pools, and the native PolygonShape is disposed once
     * createFixture has copied it.
     */
    public Body createRectangleBody (float positionX, float positionY, float halfWidth, float halfHeight, float friction,
                                     float restitution, float density, Box2DID boxID, boolean rotates) {
        BodyDef rectBDef = Pools.obtain(BodyDef.class);
        PolygonShape rect = new PolygonShape();
        FixtureDef fix = Pools.obtain(FixtureDef.class);
        fix.filter.categoryBits = Constants.CATEGORY_JUNK;
        fix.filter.maskBits = Constants.MASK_JUNK;
        rectBDef.position.set(positionX, positionY);
        rectBDef.fixedRotation = !rotates;
        rectBDef.angularDamping = 0.5f;
        rectBDef.bullet = false;
        rectBDef.gravityScale = 1f;
        rectBDef.type = BodyDef.BodyType.DynamicBody;
        rectBDef.linearDamping = 0.45f;

        // Corners are cut off by this amount
        final float gap = Constants.CORNER_ROUNDOFF;
        // The outline is the half extents shrunk by TILE_UNDERSIZE, with each corner cut by gap.
        // That gives eight points, which fills the default Box2D limit of eight polygon vertices.
        final float hw = halfWidth - Constants.TILE_UNDERSIZE;
        final float hh = halfHeight - Constants.TILE_UNDERSIZE;
        
        vertices[0] = hw - gap;
        vertices[1] = hh;
        
        vertices[2] = hw;
        vertices[3] = hh - gap;
        
        vertices[4] = hw;
        vertices[5] = -(hh - gap);
        
        vertices[6] = hw - gap;
        vertices[7] = -hh;
        
        vertices[8] = -(hw - gap);
        vertices[9] = -hh;
        
        vertices[10] = -hw;
        vertices[11] = -(hh - gap);
        
        vertices[12] = -hw;
        vertices[13] = hh - gap;
        
        vertices[14] = -(hw - gap);
        vertices[15] = hh;
        
        
        rect.set(vertices);

        final Body rectBody = world.boxWorld.createBody(rectBDef);
        fix.shape = rect;
        fix.friction = friction;
        // This density is replaced by the density argument through setDensity below, and
        // resetMassData then recomputes the mass from it.
        fix.density = 0.65f;
        fix.isSensor = false;
        fix.restitution = restitution;
        Fixture fixture = rectBody.createFixture(fix);
        fixture.setUserData(boxID);
        fixture.setDensity(density);
        // The final gravity scale is 0.5, which overrides the 1 set on the BodyDef.
        rectBody.setGravityScale(0.5f);
        rectBody.resetMassData();
        rect.dispose();
        Pools.free(rectBDef);
        Pools.free(fix);
        return rectBody;
    }

    @Override
    void checkSensorPositions () {
        if (!body.isFixedRotation()) {
            final float thisAngle = Math.abs(body.getAngle());
            if (thisAngle < 0.017453292f || thisAngle > 6.2657323f) {
                for (int idx = ContactSide.BOTTOM.index(); idx < ContactSide.count(); idx++) {
                    sideIDs[idx].side = ContactSide.get(idx);
                }
            } else {
                int offset;
                // Snaps the angle to the nearest multiple of HALF_PI, then picks an index offset
                // from that quarter turn.
                final float targetAngle = MathTool.roundToNearest(thisAngle, MathUtils.HALF_PI);
                if (targetAngle < 0.017453292f) {
                    for (int idx = ContactSide.BOTTOM.index(); idx < ContactSide.count(); idx++) {
                        sideIDs[idx].side = ContactSide.get(idx);
                    }
                } else {
                    // About a quarter turn. Example: an angle of 1.6 rounds to HALF_PI, so with
                    // offset -1 each sensor at index idx takes the side at
                    // MathTool.wrapArrayIndex(idx - 1, count).
                    if (targetAngle > 1.553343f && targetAngle < 1.5882497f) {
                        offset = -1;
                        for (int idx = ContactSide.BOTTOM.index(); idx < ContactSide.count(); idx++) {
                            sideIDs[idx].side = ContactSide.get(MathTool.wrapArrayIndex(idx + offset, ContactSide.count()));
                        }
                    } else if (targetAngle < 3.159046f) {
                        offset = -2;
                        for (int idx = ContactSide.BOTTOM.index(); idx < ContactSide.count(); idx++) {
                            sideIDs[idx].side = ContactSide.get(MathTool.wrapArrayIndex(idx + offset, ContactSide.count()));
                        }
                    } else if (targetAngle < 4.729842f) {
                        offset = -3;
                        for (int idx = ContactSide.BOTTOM.index(); idx < ContactSide.count(); idx++) {
                            sideIDs[idx].side = ContactSide.get(MathTool.wrapArrayIndex(idx + offset, ContactSide.count()));
                        }
                    } else {
                        for (int idx = ContactSide.BOTTOM.index(); idx < ContactSide.count(); idx++) {
                            sideIDs[idx].side = ContactSide.get(idx);
                        }
                    }
                }
            }
        }
    }

    @Override
    int doContactsSum () {
        int contacts = 0;
        for (ContactSide c : ContactSide.values())
            contacts += sideContacts[c.index()];
        return contacts;
    }

    @Override
    void checkWallPush () {
        if (doContactsSum() > 11 && MathUtils.randomBoolean() && Math.abs(getSpeedX()) < 0.5f) {
            final float heightMin = world.player.getCornerPointY() + (world.player.getHeight() + 0.5f);
            final float heightMax = heightMin + world.player.getHeight() * 2f;
            if (getCornerPointY() > heightMin && getCornerPointY() < heightMax) {
                final float rightDiff = (world.boundaries.x + world.boundaries.width) - (getCornerPointX() + getWidth());
                final float leftDiff = world.boundaries.x - getCornerPointX();
                float push = MathUtils.random(world.getHelpPower(), world.getHelpPower() * 2f) * (getTilesWide() *
                    getTilesHigh());
                if (Math.abs(rightDiff) < 0.25f)
                    body.applyLinearImpulse(-push, 0f, body.getPosition().x, body.getPosition().y, true);
                else if (Math.abs(leftDiff) < 0.25f)
                    body.applyLinearImpulse(push, 0f, body.getPosition().x, body.getPosition().y, true);
            }
        }
    }

    @Override
    void checkTipping () {
        int bottomContacts = getContacts(ContactSide.BOTTOM);

        if (supporter != null && !isDelayedDestruction()) {
            // Check for Tipping
            if (bottomContacts < 10 && body.isFixedRotation() && !supporter.isDelayedDestruction() && supporter.isEnabled()
                && supporter.getActorType() == ActorType.JUNK) {
                // A side counts as overhanging only when it passes the supporter's edge by more
                // than width - 0.25 and no contact is recorded on that side.
                final float overhang = width - 0.25f;
                final float supporterRight = supporter.getPositionX() + supporter.getHalfWidth();
                final float supporterLeft = supporter.getPositionX() - supporter.getHalfWidth();
                float force;
                final float rightDiff = (getPositionX() + halfWidth) - supporterRight;
                final float leftDiff = (getPositionX() - halfWidth) - supporterLeft;
                boolean doNothing = true;
                if (rightDiff > 0f && rightDiff > overhang && sideContacts[ContactSide.RIGHT.index()] == 0)
                    doNothing = false;
                else if (leftDiff < 0f && leftDiff < -overhang  && sideContacts[ContactSide.LEFT.index()] == 0)
                    doNothing = false;
                if (!doNothing) {
                    final float MOVEPOWER = 0.4f;
                    // The side with the larger offset sets the direction. Example: a supporter
                    // spanning 3..7 and this block spanning 8..10 give rightDiff 3 and leftDiff 5,
                    // so the force is +0.4.
                    if (rightDiff > Math.abs(leftDiff))
                        force = rightDiff;
                    else
                        force = leftDiff;
                    force = Math.signum(force) * MOVEPOWER;
                    // A positive force is applied at the supporter's left edge and a negative one
                    // at its right edge. A fixed-rotation body ignores the resulting torque, so
                    // only the horizontal force has an effect.
                    if (Math.signum(force) == 1)
                        body.applyForce(force, 0f, supporterLeft, supporter.getPositionY(), true);
                    else
                        body.applyForce(force, 0f, supporterRight, supporter.getPositionY(), true);
                }
            }
        }
    }

    @Override
    public void freezeBody (boolean immediate) {
        if (!frozen) {
            if (immediate) { // Must only be used outside of Box2D physics
                freezeNextUpdate = false;
                unfreezeNextUpdate = false;
                body.setLinearVelocity(0f, 0f);
                body.setAngularVelocity(0f);
                body.setType(BodyDef.BodyType.KinematicBody);
                // Contact handling sees a frozen block through this boxID type; unfreezeBody
                // restores the actor's own type.
                boxID.actorType = ActorType.LOCKEDJUNK;
                frozen = true;
                frozenTime = 0f;
                if (!everFrozen) {
                    everFrozen = true;
                }
            } else
                freezeNextUpdate = true;
        }
    }

    // Must only be used outside of Box2D physics
    @Override
    public void unfreezeBody (boolean immediate) {
        if (frozen) {
            if (immediate) {
                unfreezeNextUpdate = false;
                freezeNextUpdate = false;
                frozen = false;
                body.setType(BodyDef.BodyType.DynamicBody);
                frozenTime = 0f;
                boxID.actorType = actorType;
            } else
                unfreezeNextUpdate = true;
        }
    }

    /**
     * world is still needed for debugInfo and destroyBody, so it is cleared last; this method
     * therefore requires a non-null world. The body is destroyed only when one exists, and the
     * createdBody counter returns to 0 so the next setup passes its check.
     */
    protected void universalReset () {
        interactionDisabled = false;
        createdBody = 0;
        world.debugInfo.addActorReset();
        grabbed = false;
        attemptedGrabTime = 0f;
        supporter = null;
        passable = false;
        landed = false;
        hasSinking = false;
        enabled = false;
        gaveCombo = false;
        delayDestruct = false;
        delayDestructTime = 0f;
        playerTouched = false;
        playerEverTouched = false;
        playerTouchTime = 0f;
        width = 0f;
        height = 0f;
        halfWidth = 0f;
        halfHeight = 0f;
        boxID.setup(null, null);
        for (ContactSide c : ContactSide.values()) {
            sideIDs[c.index()].setup(null, null);
            sideContacts[c.index()] = 0;
        }
        frozen = false;
        everFrozen = false;
        touched = false;
        everTouched = false;
        setTouchTime(0f);
        actorType = ActorType.JUNK;
        this.color.set(Color.WHITE);
        position.set(0f, 0f);
        lastPosition.set(0f, 0f);
        liveTime = 0f;
        if (body != null) {
            body.setUserData(null);
            world.boxWorld.destroyBody(body);
        }
        body = null;
        world = null;
        facing = (MathUtils.randomBoolean()) ? 1 : -1;
    }

    @Override
    public void reset () {
        universalReset();
        setBeingCollected(false);
        beingCollected = false;
        particles.endParticles();
    }

    @Override
    public void setTouchTime (float t) {
        touchTime = t;
    }

    /**
     * Runs preRenderStep first, so the blended pose is current before drawing. Rotating bodies are
     * drawn about the region centre with a rotated frame offset; fixed ones are drawn as an
     * axis-aligned quad.
     */
    public void draw (final SpriteBatch batch, final float dt, final Color color, final float graphicsScale) {
        preRenderStep(dt);
        GameSession.getRenderer().setTransparency(false);
        batch.setColor(color);
        final Frame frame = getFrame(dt);
        final TextureRegion region = frame.getRegion();
        float w = region.getRegionWidth() * graphicsScale;
        float hw = w / 2f;
        float h = region.getRegionHeight() * graphicsScale;
        float hh = h / 2f;
        float xPos = getCornerPointX() + (frame.getOffsetX(facing) * graphicsScale);
        float yPos = getCornerPointY() + (frame.getOffsetY(false) * graphicsScale);
        // Mirroring draws with a negative width from the right edge. Example: a width of 2 moves
        // xPos right by 2 and draws with width -2.
        if (facing == -1) {
            xPos += w; // Moves the drawing position over by width since it's flipped
            w *= facing;
            hw *= facing;
        }
        if (!body.isFixedRotation()) {
            v2.x = frame.getLeftOffset() * graphicsScale;
            v2.y = frame.getBottomOffset() * graphicsScale;
            MathTool.rotatePoint(v2, 0f, 0f, this.getBody().getAngle());
            final float drawAngle = getDrawAngle();
            // The region's flip flag is made to match facing on the rotated path only, where the
            // width sign alone is not used for mirroring.
            if (facing == 1 && region.isFlipX())
                region.flip(true, false);
            else  if (facing == -1 && !region.isFlipX())
                region.flip(true, false);
            batch.draw(region, xPos + v2.x, yPos + v2.y, hw, hh, w, h, 1f, 1f, drawAngle);
        } else
            batch.draw(region, xPos, yPos, w, h);
    }

    @Override
    public void draw (SpriteBatch batch, float dt, float graphicsScale) {
        draw(batch, dt, getColor(), graphicsScale);
    }

    @Override
    public void free () {
        world.debugInfo.addActorFreed();
        Pools.free(this);
        particles.endParticles();
    }

    @Override
    public ActorType getActorType () {
        return actorType;
    }

    @Override
    public boolean hasPush () {
        return false;
    }

    @Override
    public boolean hasJump () {
        return false;
    }

    @Override
    public float getSpeedX () {
        return body.getLinearVelocity().x;
    }

    @Override
    public float getSpeedY () {
        return body.getLinearVelocity().y;
    }

    /**
     * Reads the live body position, not the blended position field, so it needs a body.
     */
    @Override
    public float getPositionX () {
        return body.getPosition().x;
    }

    @Override
    public float getPositionY () {
        return body.getPosition().y;
    }

    @Override
    public Body getBody () {
        return body;
    }

    @Override
    public Filter getFilterData () {
        return body.getFixtureList().first().getFilterData();
    }

    @Override
    public void setFilterData (Filter filter) {
        body.getFixtureList().first().setFilterData(filter);
    }

    @Override
    public HoardWorld getWorld () {
        return world;
    }

    @Override
    public Rectangle getBoundaries () {
        return boundaries;
    }

    @Override
    public int getFacing () {
        return facing;
    }

    @Override
    public float getHalfWidth () {
        return halfWidth;
    }

    @Override
    public float getHalfHeight () {
        return halfHeight;
    }

    @Override
    public float getWidth () {
        return width;
    }

    @Override
    public float getHeight () {
        return height;
    }

    @Override
    public int getTilesWide () {
        return Math.round(width / Constants.TILE_SIZE);
    }

    @Override
    public int getTilesHigh () {
        return Math.round(height / Constants.TILE_SIZE);
    }

    @Override
    public int getContacts (ContactSide s) {
        return sideContacts[s.index()];
    }

    @Override
    public void setContacts (ContactSide s, int numContacts) {
        sideContacts[s.index()] = numContacts;
    }

    @Override
    public void addContact (ContactSide side) {
        if (side == ContactSide.BOTTOM)
            ;
        sideContacts[side.index()] = Math.min(1, sideContacts[side.index()] + 1);
    }

    @Override
    public void removeContact (ContactSide side) {
        sideContacts[side.index()] = Math.max(0, sideContacts[side.index()] -1);
    }

    @Override
    public boolean getFrozen () {
        return frozen;
    }

    @Override
    public JunkType getJunkType () {
        return junkType;
    }

    @Override
    public void addSideContactSensors () {
        final PolygonShape edge = Pools.obtain(PolygonShape.class);
        final FixtureDef fixDef = Pools.obtain(FixtureDef.class);
        final Vector2 centerPos = Pools.obtain(Vector2.class);

        // bottom
        centerPos.x = 0f;
        centerPos.y = -halfHeight;
        edge.setAsBox(halfWidth, 0.01f, centerPos, 0f);
        fixDef.shape = edge;
        fixDef.friction = 0f;
        fixDef.density = 0f;
        fixDef.isSensor = true;
        fixDef.restitution = 0f;
        Fixture f = body.createFixture(fixDef);
        sideIDs[ContactSide.BOTTOM.index()].setup(this, ActorType.SIDECONTACT_SENSOR);
        sideIDs[ContactSide.BOTTOM.index()].side = ContactSide.BOTTOM;
        f.setUserData(sideIDs[ContactSide.BOTTOM.index()]);

        // top
        centerPos.x = 0f;
        centerPos.y = halfHeight;
        edge.setAsBox(halfWidth, 0.01f, centerPos, 0f);
        fixDef.shape = edge;
        fixDef.friction = 0f;
        fixDef.density = 0f;
        fixDef.isSensor = true;
        fixDef.restitution = 0f;
        f = body.createFixture(fixDef);
        sideIDs[ContactSide.TOP.index()].setup(this, ActorType.SIDECONTACT_SENSOR);
        sideIDs[ContactSide.TOP.index()].side = ContactSide.TOP;
        f.setUserData(sideIDs[ContactSide.TOP.index()]);

        // left
        centerPos.x = -halfWidth;
        centerPos.y = 0f;
        // The left and right strips are 0.04 shorter than the full height, so they stop just short
        // of the top and bottom strips.
        edge.setAsBox(0.01f, halfHeight - 0.02f, centerPos, 0f);
        fixDef.shape = edge;
        fixDef.friction = 0f;
        fixDef.density = 0f;
        fixDef.isSensor = true;
        fixDef.restitution = 0f;
        f = body.createFixture(fixDef);
        sideIDs[ContactSide.LEFT.index()].setup(this, ActorType.SIDECONTACT_SENSOR);
        sideIDs[ContactSide.LEFT.index()].side = ContactSide.LEFT;
        f.setUserData(sideIDs[ContactSide.LEFT.index()]);

        // right
        centerPos.x = halfWidth;
        centerPos.y = 0f;
        edge.setAsBox(0.01f, halfHeight - 0.02f, centerPos, 0f);
        fixDef.shape = edge;
        fixDef.friction = 0f;
        fixDef.density = 0f;
        fixDef.isSensor = true;
        fixDef.restitution = 0f;
        f = body.createFixture(fixDef);
        sideIDs[ContactSide.RIGHT.index()].setup(this, ActorType.SIDECONTACT_SENSOR);
        sideIDs[ContactSide.RIGHT.index()].side = ContactSide.RIGHT;
        f.setUserData(sideIDs[ContactSide.RIGHT.index()]);

        // free
        Pools.free(centerPos);
        Pools.free(edge);
        Pools.free(fixDef);
    }

    @Override
    public void setDrawn (boolean newDrawn) {
        if (drawn != newDrawn) {
            if (!newDrawn && body.isFixedRotation() && Math.abs(getSpeedX()) < 0.1f && Math.abs(getSpeedY()) < 0.1f
                && liveTime > 1f)
                freezeBody(false);
            else if (newDrawn)
                unfreezeBody(false);
            drawn = newDrawn;
        }
    }

    @Override
    public boolean getDrawn () {
        return drawn;
    }

    @Override
    public void handleActorContact (Contact contact, Box2DID sender) {
        if (!isDelayedDestruction()) {
            if (hasSinking)
                doSinking(contact, sender);
            if (!landed && ((sender != null && sender.actor != null) || (sender.actorType == ActorType.GROUND))) {
                final ActorType otherType = sender.actorType;
                if ((otherType == ActorType.JUNK || otherType == ActorType.GROUND)) {
                    // Ground always counts. For junk, either this block's bottom is below the
                    // player's bottom, or the other block's vertical speed is below Y_VEL_SETTLED;
                    // in that case both blocks are marked landed.
                    if (otherType == ActorType.GROUND || (getCornerPointY() < world.player.getCornerPointY() ||
                        Math.abs(sender.actor.getSpeedY()) < Constants.Y_VEL_SETTLED)) {
                        landed = true;
                        if (otherType == ActorType.JUNK)
                            ((JunkActorGeneric)sender.actor).landed = true;
                        GameSession.getSound()
                            .playSound(SoundBank.SoundName.JUNK_COLLIDE, SoundBank.SoundVariation.DEFAULT_RAND);
                    }
                }
            }
        }
    }
    
    /**
     * Lets a sinking block pass down through other actors. The contact is disabled whenever this
     * block's bottom is higher than the other's. Ground, walls, the player and SAFE junk are
     * excluded. Box2D restores the enabled flag on the next step, so this must be repeated on each
     * contact callback.
     */
    private void doSinking (Contact contact, Box2DID otherID) {
        if (otherID.actor != null && otherID.actorType != ActorType.GROUND && otherID.actorType != ActorType.WALL &&
            otherID.actorType != ActorType.PLAYER) {
            final WorldActor otherActor = otherID.actor;
            if (otherActor instanceof JunkActorGeneric) {
                final JunkActorGeneric junk = (JunkActorGeneric)otherActor;
                if (junk.junkType == JunkType.SAFE)
                    return;
            }
            if (getCornerPointY() > otherActor.getCornerPointY())
                contact.setEnabled(false);
        }
    }
    
    @Override
    public void destroyWithAnnounce (float delayTime) {
        if (particles != null)
            setBeingCollected(false);
        if (isDelayedDestruction())
            delayDestructTime = Math.min(delayDestructTime, delayTime);
        else {
            Chunk.breakActor(this);
            world.destroyActor(this);
            GameSession.getSound().playSound(SoundBank.SoundName.EXPLODE, MathUtils.random(0.6f, 0.8f),
                MathUtils.random(0.6f, 0.8f), 0f);
        }
    }

    @Override
    public int getDrawLayer () {
        return 0;
    }

    @Override
    public boolean isDelayedDestruction () {
        return delayDestruct;
    }

    @Override
    public float getDelayDestructTime () {
        return delayDestructTime;
    }

    @Override
    public void subtractDelayDestructTime (float dt) {
        delayDestructTime -= dt;
    }

    @Override
    public void setToDelayDestruct (float delayTime) {
        delayDestruct = true;
        delayDestructTime = delayTime;
    }

    @Override
    public int compareTo (WorldActor o) {
        return (int)Math.signum(this.getDrawLayer() - o.getDrawLayer());
    }

    @Override
    public boolean isEnabled () {
        return enabled;
    }

    @Override
    public void setEnabled (boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isPassable () {
        return passable;
    }

    @Override
    public void setPassable (boolean passable) {
        this.passable = passable;
    }

    @Override
    public String getGraphicsName () {
        return graphicsName;
    }

    @Override
    public Frame getAnimationFrame () {
        return animator.getCurrentFrame(facing);
    }

    @Override
    public void setBoundariesAndPosition (float halfWidth, float halfHeight, float positionX, float positionY) {
        frozen = false;
        everFrozen = false;
        touched = false;
        everTouched = false;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        width = halfWidth * 2f;
        height = halfHeight * 2f;
        boundaries.width = width;
        boundaries.height = height;
        boundaries.x = positionX;
        boundaries.y = positionY;
        position.x = positionX + halfWidth;
        position.y = positionY + halfHeight;
        angle = 0f;
        lastPosition.x = position.x;
        lastPosition.y = position.y;
        lastAngle = 0f;
    }
    
    /**
     * Runs before each physics step, and its order matters. The removal check runs first, then
     * tipping or frozen time, locking, timers, storing the pose for interpolation, and the
     * velocity cap.
     */
    protected void universalPrePhysicsStep (float dt) {
        if (GameSession.isDebugLogLevel()) {
            final long startNs = System.nanoTime();
            Gdx.app.debug("HL Timing", "JunkActor.prePhysicsStep," + (System.nanoTime() - startNs));
        }
        // A block sitting on something more than MAX_ABOVE_GOAL above the goal height, nearly
        // still and alive over a second, is removed rather than updated.
        final float MIN_ABOVE = world.tracker.goalHeight + Constants.MAX_ABOVE_GOAL;
        if (getCornerPointY() > MIN_ABOVE && liveTime > 1f && getContacts(ContactSide.BOTTOM) > 0 &&
            Math.abs(getSpeedX()) < 0.1f && Math.abs(getSpeedY()) < 0.1f) {
            world.destroyActor(this);
        } else {
            if (!frozen)
                checkTipping();
            else
                frozenTime += dt;
            final float yDiff = Math.abs(world.player.getPositionY() - body.getPosition().y);
            if (junkType.canBeLocked) {
                final boolean lockCandidate;
                // A lock needs under 5 seconds of frozen time, no touch, a landing, bottom
                // contact, speeds under SPEED_MIN and more than 3 units of vertical distance from
                // the player. Once frozenTime reaches 5 the block is unfrozen, which resets
                // frozenTime, so the next step can lock it again.
                if (frozenTime < 5f && !touched && landed && sideContacts[ContactSide.BOTTOM.index()] > 0 &&
                    Math.abs(getSpeedX()) < SPEED_MIN && Math.abs(getSpeedY()) < SPEED_MIN && yDiff > 3f)
                    lockCandidate = true;
                else
                    lockCandidate = false;
                if (lockCandidate)
                    freezeBody(false);
                else if (frozen) {
                    unfreezeBody(false);
                }
                // The deferred requests set just above, or by setDrawn, are applied here, outside
                // the physics step, through the immediate path.
                if (unfreezeNextUpdate)
                    unfreezeBody(true);
                else if (freezeNextUpdate)
                    freezeBody(true);
            }
            liveTime += dt;
            if (!frozen) {
                boolean tryingGrab = false;
                // A grab attempt means the player touches the block while facing it: the sign of
                // block x minus player x equals player.facing.
                if (playerTouched && Math.signum(getPositionX() - world.player.getPositionX()) == world.player.facing)
                    tryingGrab = true;
                if (tryingGrab)
                    attemptedGrabTime += dt;
                else
                    attemptedGrabTime = 0f;
                if (playerTouched)
                    playerTouchTime += dt;
                else
                    playerTouchTime = 0f;
                // Cleared each step, so playerTouchTime keeps growing only while contacts set it
                // again every step.
                playerTouched = false;
                if (touched) {
                    touchTime += dt;
                    if (touchTime > Constants.TOUCH_TIMEOUT) {
                        touchTime = 0f;
                        touched = false;
                    }
                }
                // Pose stored before the step becomes the start point for preRenderStep's blend.
                final Vector2 bodyPosition = body.getPosition();
                lastPosition.x = bodyPosition.x;
                lastPosition.y = bodyPosition.y;
                lastAngle = body.getAngle();

                boolean clamp = false;
                float newX =  body.getLinearVelocity().x;
                float newY = body.getLinearVelocity().y;
                // Each axis is clamped on its own. Example: a velocity of (-7, 3) with the default
                // limits becomes (-5, 3).
                if (Math.abs(newX) > xMaxSpeed) {
                    clamp = true;
                    newX = Math.signum(newX) * xMaxSpeed;
                }
                if (Math.abs(newY) > yMaxSpeed) {
                    clamp = true;
                    newY = Math.signum(newY) * yMaxSpeed;
                }
                if (clamp)
                    body.setLinearVelocity(newX, newY);
                // The supporter is cleared here and must be set again by contact handling before
                // the next checkTipping.
                supporter = null;
            }
        }
    }

    @Override
    public void prePhysicsStep (float dt) {
        universalPrePhysicsStep(dt);
    }
}
