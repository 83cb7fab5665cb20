/*
 * Drives a player-controllable or AI creature in a Box2D world, turning queued commands into
 * walking impulses and a variable-height jump, and drawing it with interpolated position and a
 * chosen animation state. Each prePhysicsStep re-queues repeat commands, settles left/right
 * conflicts, runs handleCommands, then moves the action queue into lastActionQueue and zeroes the
 * per-side contact counts. Contact counts and the public support counters are filled in from
 * outside and read by hasSupport, which movement, jumping and animation all depend on. Drawing
 * blends from lastPosition, captured in prePhysicsStep, toward the body's position by the world's
 * alpha. initialize builds the body and foot sensors and registers with the world; reset tears all
 * of it down so the object can be pooled and reused.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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
import com.lanlaLin.graphics.ActorParticles;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.graphics.Animator;
import com.lanlaLin.graphics.FancyColor;
import com.lanlaLin.graphics.Frame;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.ai.CreatureAI;
import com.lanlaLin.hoardLord.input.Command;
import com.lanlaLin.hoardLord.world.AnimatedEffect;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.Chunk;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.utils.MathTool;

import java.util.ArrayList;
import java.util.Iterator;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class CreatureActor implements WorldActor, AnimatedActor {

	/**
	 * Scratch buffer of six x,y pairs, rewritten by createRoundedBody for each new body polygon.
	 */
	protected float[] vertices = new float[12];

	public CreatureAI ai;
	/**
	 * Flipped after each step that queued both MOVE_LEFT and MOVE_RIGHT, so the dropped direction
	 * alternates between such steps.
	 */
	protected boolean bias = false;
	
	protected boolean walking = false;
	/**
	 * Wall-clock milliseconds from System.currentTimeMillis, set in handleCommands on every step
	 * that queues JUMP, unlike liveTime, which sums frame deltas.
	 */
	protected long lastPressedJumpTime = 0;
	protected long pressedJumpTime = 0;
	
	//Whether the player is touching this / has ever touched this
	protected boolean playerTouched = false;
	protected boolean playerEverTouched = false;
	protected boolean playerFriend = false;
	protected ActorParticles ambientParticles = new ActorParticles();
	
	//Grabbed-related
	protected boolean grabbed = false;
	/**
	 * Grows by delta while the player touches this actor and faces toward it; zeroed otherwise, on
	 * reset, and by setGrabbed(false).
	 */
	protected float attemptedGrabTime;
	protected boolean passable;
	
	/**
	 * Sums delta over consecutive steps with JUMP queued and is zeroed on the first step without
	 * it; a positive value selects the JUMP_UP animation.
	 */
	protected float holdingJump = 0;
	
	protected ActorEvent eventPreDraw = new ActorEvent(); //For firing before actor is drawn
	protected ActorEvent eventPrePhysics = new ActorEvent();
	
	protected boolean stunned = false;
	//How long until removed from stun
	float stunTimeLeft = 0;
	protected AnimatedEffect stunEffect;

	private boolean interactionDisabled = false;
	protected boolean canClimb = false;
	
	public CreatureType creatureType = null;
	protected WorldActor supporter;
	
	//Contacts on any side
	protected int[] sideContacts = new int[ContactSide.count()];
	/**
	 * One Box2DID per side, allocated in the constructor; reset clears their owner but keeps the
	 * objects.
	 */
	protected Box2DID[] sideIDs = new Box2DID[ContactSide.count()];
	
	/**
	 * Summed frame deltas since initialize; recorded as lastJumpTime and used to space draw-order
	 * shuffles in doClimbing.
	 */
	public float liveTime = 0;
	float lastDrawShuffle = 0;
	/**
	 * Time hasSupport has held true without a break; zeroed on any step without support.
	 */
	protected float supportedTime = 0;
		
	/**
	 * Scratch vector used by getDistanceTo; its contents are not kept between calls.
	 */
	protected final Vector2 v2 = new Vector2(); //Just a scratchpad

	public Body body = null;

	/**
	 * bodyID tags the solid fixture, footID the narrow foot sensor, and footFarsidesID the wider,
	 * shorter foot sensor, so contact code can tell which part was hit.
	 */
	protected Box2DID bodyID = new Box2DID();
	protected Box2DID footID = new Box2DID();
	protected Box2DID footFarsidesID = new Box2DID();

	//Graphics
	protected final Rectangle boundaries = new Rectangle();

	public HoardWorld world = null;
	public ActorType type = null;
	/**
	 * Interpolated draw position written by preRenderStep; lastPosition holds the body position
	 * captured in prePhysicsStep.
	 */
	public final Vector2 position = new Vector2();
	public final Vector2 lastPosition = new Vector2();
	public float angle = 0;
	public float lastAngle = 0;
	public int lastFacing = 1;
	/**
	 * 1 for right, -1 for left; set by the move commands and used to mirror the sprite.
	 */
	public int facing = 1;

	public float halfWidth = 0;
	public float halfHeight = 0;
	public float width = 0;
	public float height = 0;
	
	/**
	 * Commands re-added to actionQueue at the start of every prePhysicsStep until cancelled;
	 * sendCommand keeps both lists free of duplicates.
	 */
	public final ArrayList<Command> repeatCommands = new ArrayList<Command>();
	public final ArrayList<Command> actionQueue = new ArrayList<Command>();
	public final ArrayList<Command> lastActionQueue = new ArrayList<Command>();

	public float lastJumpTime = -1000;
	public float lastJumpHeight = 1000;
	
	public int supportCount = 0;
	public int sideSupportCount = 0;
	
	/**
	 * Impulse added per queued move command; initialize replaces it with the creature type's
	 * value.
	 */
	float xMoveForce = 0.4f;

	public float xMaxSpeed = 5;
	public float yMaxSpeed = 10;
	/**
	 * Scales the quadratic braking force in slowDown; initialize replaces this default with the
	 * creature type's value.
	 */
	float stopPower = xMoveForce * 2;
	float pushPower = Constants.PUSH_POWER_DEFAULT;
	
	public boolean isJumping = false;	
	protected float jumpTime = 0.0f;
	/**
	 * Longest time, in summed deltas, that jump keeps pushing upward after leaving support.
	 */
	public float jumpLimit = 0.23333335f;
	/**
	 * Makes cos(jumpDecayFactor * jumpTime) fall from 1 at jumpTime 0 to 0 at jumpTime equal to
	 * jumpLimit. With the default limit the factor is about 6.73, so halfway through (0.117) the
	 * push is cos(pi/4), about 0.71 of jumpForce.
	 */
	public float jumpDecayFactor = MathUtils.PI / 2 / jumpLimit;
	public float jumpForce = 0f;
	
	protected FancyColor color = new FancyColor(Color.WHITE);
	
	public Animator animator = new Animator();
	protected boolean drawn = false;
		
	/**
	 * Fills sideIDs once; later resets reuse these objects instead of allocating new ones.
	 */
	public CreatureActor() {
		ContactSide[] sides = ContactSide.values();
		for (ContactSide c : sides) {
			sideIDs[c.index()] = new Box2DID();
		}
	}
	
	@Override
	public WorldActor getSupporter() {
		return supporter;
	}
	@Override
	public void setSupporter(WorldActor supporter) {
		this.supporter = supporter;
	}
	
	public float getLastJumpTime() {
		return lastJumpTime;
	}
	
	public float getLastJumpHeight() {
		return lastJumpHeight;
	}
	
	@Override
	public int getTilesWide() {
		return Math.round(width / Constants.TILE_SIZE);
	}
	
	@Override
	public int getTilesHigh() {
		return Math.round(height / Constants.TILE_SIZE);
	}
	
	public float getPushPower() {
		return pushPower;
	}
	
	/**
	 * Supported when touching a supporter (supportCount) and not jumping. Otherwise side support
	 * also counts if the bottom side has a contact and vertical speed is under 0.2, for example
	 * when resting against a wall on a ledge while falling at 0.1.
	 */
	public boolean hasSupport() {
		boolean result = false;
		int bottomContacts = getContacts(ContactSide.BOTTOM);
		
		if ((supportCount > 0) && isJumping == false) {
			result = true;
		} else if (sideSupportCount > 0 && bottomContacts > 0 && isJumping == false && Math.abs(getSpeedY()) < 0.2f) {
			result = true;
		}
		return result;
	}
	
	public boolean hasClimb() {
		return canClimb;
	}
	
	public void setClimb(boolean canClimb) {
		this.canClimb = canClimb;
	}

	public float getJumpTime() {
		return jumpTime;
	}

	@Override
	public boolean getDrawn() {
		return drawn;
	}

	/* PREDRAW
	/* This would normally happen in drawing. However, in order to allow for interpolated drawing, information is
	 * collected here for position. */
	@Override
	public void preRenderStep(float delta) {
		// Linear blend by the world's alpha: with alpha 0.25, body x 10 and lastPosition.x 8,
		// position.x becomes 8.5.
		float alpha = world.getAlpha();
		position.x = getBody().getPosition().x * alpha + lastPosition.x * (1f - alpha);
		position.y = getBody().getPosition().y * alpha + lastPosition.y * (1f - alpha);
		boundaries.x = position.x - halfWidth;
		boundaries.y = position.y - halfHeight;
		
		// Bodies made by createRoundedBody have fixed rotation, so for them angle keeps its value
		// from initialize.
		if (!body.isFixedRotation()) {
			angle = MathTool.clampRadians(body.getAngle() * alpha + (lastAngle * (1f - alpha)));
		}
		
		// While paused, color, particles and animation time are frozen, but position is still
		// interpolated above.
		if (GameSession.getGameplayScreen().isPaused() == false) {
		
			color.update(delta);
			
			// Particles are shown while befriended or grabbed; an active emitter is only moved to
			// follow the body's position.
			if (playerFriend || grabbed) {
				if (ambientParticles.isActive() == false) {
					ambientParticles.startParticles(getPositionX(), getPositionY());
				} else { //Just update where the particles are if already existing, used to move them
					ambientParticles.setPosition(getPositionX(), getPositionY());
				}
			} else {
				if (ambientParticles.isActive()) {
					ambientParticles.endParticles();
				}
			}
			
			//Animation
			animator.addStateTime(delta);
			
			if (stunned == true) {
				animator.changeState(AnimationState.STUN, true);
			} else if (animator.getState() != AnimationState.SWAT || !(animator.stateTime < 0.2f)) {
				// Airborne means no support and no bottom contact; the jump hold then chooses
				// rising or falling frames.
				if ((hasSupport() == false && (getContacts(ContactSide.BOTTOM) < 1))) {
					if (holdingJump > 0) {
						animator.changeState(AnimationState.JUMP_UP);
					} else {
						animator.changeState(AnimationState.JUMP_DOWN);
					}
				} else if (Math.abs(body.getLinearVelocity().x) > 0.2f) {
					animator.changeState(AnimationState.WALK);
				} else {
					animator.changeState(AnimationState.IDLE);
				}
			}
		}

		
	}
	
	public FancyColor getFancyColor() {
		return color;
	}
	
	public void setJumpTime(float time) {
		jumpTime = time;	
	}
	
	/**
	 * A non-repeating command lasts one step, because prePhysicsStep clears actionQueue after
	 * handling it; a repeating one is copied back into the queue every step.
	 */
	public void sendCommand(Command action, boolean repeating) {
			if (repeating == false) {
				if (!(actionQueue.contains(action))) {
					actionQueue.add(action);
				}
			} else {
				if (!(repeatCommands.contains(action))) {
					repeatCommands.add(action);
				}
			}
	}
	
	/**
	 * Returns whether the command had been repeating.
	 */
	public boolean cancelRepeatCommand(Command action) {
		boolean result = false;
		if (repeatCommands.contains(action)) {
			repeatCommands.remove(action);
			result = true;
		}
		return result;
	}
	
	public void cancelAllRepeatCommands() {
		repeatCommands.clear();
	}
	
	/* PREPHYSICS
	/* This happens each frame, regardless of if the body also moves at a fixed timestep. */
	@Override
	public void prePhysicsStep(float delta) {
		// Cleared every step; contact handling must set it again.
		supporter = null; //Something will decide this later
		liveTime += delta;

		boolean tryingGrab = false;
		if (playerTouched) {
			world.addToJunkTouchingPlayer(this);

			// True when the player faces toward this actor: at x 5 with the player at x 3 facing
			// 1, signum(2) equals 1. At equal x, signum gives 0, which matches no facing.
			if (Math.signum(getPositionX() - world.player.getPositionX()) == world.player.facing) {
				tryingGrab = true;
			}
		}
		if (tryingGrab) {
			attemptedGrabTime += delta;
		} else {
			attemptedGrabTime = 0;
		}
		// Cleared so a touch must be reported again through setPlayerTouched on every step to keep
		// counting.
		playerTouched = false;

		if (ai != null) {
			ai.updateFeelings(delta);
		}

		if (stunned == true) {
			stunTimeLeft -= delta;
			if (stunTimeLeft < 0) {
				removeStun();
			}
		}

		/* Maximum speed */
		boolean clamp = false;

		float newX = body.getLinearVelocity().x,
		newY = body.getLinearVelocity().y;

		// Each axis is clamped alone and keeps its sign: with xMaxSpeed 5, an x velocity of -7
		// becomes -5 while y is untouched.
		if (Math.abs(newX) > xMaxSpeed) {
			clamp = true;
			newX = xMaxSpeed * Math.signum(newX);
		}
		if (Math.abs(newY) > yMaxSpeed) {
			clamp = true;
			newY = yMaxSpeed * Math.signum(newY);
		}
			
		if (clamp == true) {
			body.setLinearVelocity(newX, newY);
		}

		// Snapshot taken after clamping but before the command impulses below; preRenderStep
		// blends from it toward the body's later position.
		lastPosition.x = body.getPosition().x;
		lastPosition.y = body.getPosition().y;
		lastAngle = body.getAngle();


		/**Any repeat commands automatically add themselves**/
		Iterator <Command> it = repeatCommands.iterator();
		while (it.hasNext()) {
			Command action = it.next();
			sendCommand(action, false); //Add to regular action queue
		}

		/** If have L and R, neutralize movement and let bias switch directions.**/
		if (actionQueue.contains(Command.MOVE_RIGHT) && actionQueue.contains(Command.MOVE_LEFT)) {
			if (bias) {
				actionQueue.remove(Command.MOVE_RIGHT);
			} else {
				actionQueue.remove(Command.MOVE_LEFT);
			}
			bias = !bias;
		}
				
		
		handleCommands(delta);

		// Lets the AI know when the facing last changed, measured in world time.
		if (ai != null && facing != lastFacing) {
			ai.lastDirectionChangeTime = world.getWorldTime();
		}
		lastFacing = facing;

		// Must run after handleCommands: the handled queue becomes lastActionQueue and the next
		// step starts empty.
		clearActions();

		// Zeroed after this step's movement and jump logic have read them.
		for (ContactSide c : ContactSide.values()) {
			sideContacts[c.index()] = 0;
		}

		if (hasSupport()) {
			supportedTime += delta;
		} else {
			supportedTime = 0;
		}
	}
	
	
	
	/**
	 * Mark this actor as having been touched by the player
	 * @param isTouched Whether actor was touched by player
	 */
	@Override
	public void setPlayerTouched(boolean isTouched) {
		playerTouched = isTouched;
		if (isTouched) {
			world.addToJunkTouchingPlayer(this);
			if (playerEverTouched == false) {
				playerEverTouched = true;
			}
		}
	}



	/* HANDLE MOVEMENT (action queue)*/
	//Called from prePhysicsStep
	protected void handleCommands(float delta) {
		if (stunned == true) {
			clearActions();
		} else {
			float horizontal = 0;
			boolean didJump = false;
			boolean stop = false;
			for (Command action : actionQueue) {
				switch (action) {
					case MOVE_LEFT:
						facing = -1;
						horizontal -= xMoveForce;
						break;
					case MOVE_RIGHT:
						facing = 1;
						horizontal += xMoveForce;
						break;
					case JUMP:
						didJump = true;
						lastPressedJumpTime = pressedJumpTime;
						pressedJumpTime = System.currentTimeMillis();
						break;
				}
			}

			// With no move queued, slowDown brakes the body.
			if (horizontal == 0) {
				walking = false;
				slowDown();
				if (stop) {
					body.setLinearVelocity(0,0);
				}
			} else {
				walking = true;
				move(horizontal);
			}

			// Comparing isJumping before and after lets onJumpStart and onJumpEnd fire once per
			// change.
			boolean jumpingOld = isJumping;
			if (didJump) {
				jump(delta);
			} else {
				// Pushing jumpTime to the limit when the button is released stops the jump from
				// going on until support resets it; normal gravity comes back, since jump sets it
				// to 0.
				if (isJumping) {
					jumpTime = Math.max(jumpTime, jumpLimit);

				}
				if (body.getGravityScale() != 1) {
					body.setGravityScale(1);
				}
				isJumping = false;
				if (hasSupport()) {
					jumpTime = 0;
				}
			}

			if (jumpingOld != isJumping) {
				if (jumpingOld == false) {
					onJumpStart();
				} else {
					onJumpEnd();
				}
			}

			if (didJump) {
				holdingJump += delta;
			} else {
				holdingJump = 0;
			}
		}
	}
	
	/**
	 * Keeps a copy of the handled commands in lastActionQueue before emptying actionQueue.
	 */
	public void clearActions() {
		lastActionQueue.clear();
		lastActionQueue.addAll(actionQueue);
		actionQueue.clear();
	}
	
	/********************************** SPECIAL ACTIONS **********************************************************/
	
	public void move(float horizontalForce) {
		// Stops adding speed in the current direction above Constants.XMAXSPEED, but still lets
		// the force act against the motion.
		float xVel = getSpeedX();
		if (Math.abs(xVel) > Constants.XMAXSPEED && Math.signum(horizontalForce) == Math.signum(xVel)) {
			//Do not push in same direction as the movement when too fast
			horizontalForce = 0;
		}
		/* If in no support (mid-air), apply only a fraction of the force for control. */
		if (hasSupport() == false) {
			// Mid-air control is a quarter: a force of 0.4 becomes 0.1.
			horizontalForce /= 4f;
		}
		if (horizontalForce != 0) {
			body.applyLinearImpulse(horizontalForce, 0, getPositionX(), getPositionY(), true);
		}
	}
	
	public boolean isStunned() {
		return stunned;
	}
	
	/**
	 * This will be performed when a jump is first started.
	 */
	public void onJumpStart() {
		// Records the bottom edge as last set in boundaries by preRenderStep, plus the liveTime
		// when the jump began.
		lastJumpTime = liveTime;
		lastJumpHeight = getCornerPointY();
	}
	
	/**
	 * This will be performed when a jump is ending due to lack of power.
	 */
	public void onJumpEnd() {
		
	}
	
	/**
	 * Support resets jumpTime so a fresh jump can start; without support, only a jump already
	 * underway may go on.
	 */
	public void jump(float delta) {
		float jumpPower = 0;

		if (hasSupport()) {
			jumpTime = 0;
		} else if (isJumping == false) {
			return; //No jump allowed
		}

		// Pushing lasts while jumpTime is at most jumpLimit; past that, gravity returns and no new
		// jump starts until landing.
		isJumping = jumpTime <= jumpLimit;

		if (isJumping) {
			jumpPower = (MathUtils.cos(jumpDecayFactor * jumpTime)) * jumpForce;
			// At the first step, gravity is switched off and vertical speed zeroed, so the
			// decaying impulses set the rise alone instead of fighting a fall.
			if (jumpTime == 0) {
				body.setGravityScale(0);
				body.setLinearVelocity(body.getLinearVelocity().x, 0);
			}
			jumpTime += delta;

			//No longer holding jump button?
			if ((actionQueue.contains(Command.JUMP)) == false) {
				jumpTime = Math.max(jumpTime, jumpLimit);
				isJumping = false;
				return;
			}
		} else {
			body.setGravityScale(1);
		}
		
		// No upward impulse while already rising faster than 3.5.
		if (getSpeedY() > 3.5f) {
			jumpPower = 0;
		}
		
		if (jumpForce != 0) {
			// Impulse applied at the bottom center. Clearing a support counter makes hasSupport
			// false right away, so the next step continues this jump rather than restarting it.
			body.applyLinearImpulse(0, jumpPower, body.getPosition().x, body.getPosition().y - halfHeight, true);
			if (supportCount > 0) {
				supportCount = 0;
			} else if (sideSupportCount > 0) {
				sideSupportCount = 0;
			}
		}
	}
	
	
	/******************** Setup/removal ************************/
	/**
	 * Initialize the actor to a type of creature
	 * 
	 * @param world - World this will be placed into
	 * @param positionX - X position of center
	 * @param positionY - Y position of center
	 * @param halfWidth - Half of the width
	 * @param halfHeight - Half of the height
	 * @param friction - Friction this creature has with other bodies
	 * @param restitution - Bounciness of this creature, how much energy it retains in collisions
	 * @param density - Density of this creature's fixture
	 * @param creature - The creature type being initialized
	 */
	protected void initialize(HoardWorld world, float positionX, float positionY, float halfWidth, float halfHeight,
							  float friction, float restitution, float density, CreatureType creature) {
		// Clears destruction and visibility flags left over from earlier pooled use.
		enabled = true;
		drawn = true;
		delayDestruct = false;
		delayDestructTime = 0;

		// Stored sizes are shrunk by TILE_UNDERSIZE; createRoundedBody shrinks them once more for
		// the solid polygon, so the body is slightly smaller than these fields.
		float innerHalfWidth = halfWidth - Constants.TILE_UNDERSIZE;
		float innerHalfHeight = halfHeight - Constants.TILE_UNDERSIZE;

		this.world = world;
		this.body = createRoundedBody(world, positionX, positionY, innerHalfWidth, innerHalfHeight, friction, restitution, density, creature);
		this.halfWidth = innerHalfWidth;
		this.halfHeight = innerHalfHeight;
		this.width = this.halfWidth * 2;
		this.height = this.halfHeight * 2;
		boundaries.width = this.width;
		boundaries.height = this.height;
		// Center coordinates for now; the first preRenderStep replaces them with the lower-left
		// corner.
		boundaries.x = positionX;
		boundaries.y = positionY;
		position.x = body.getPosition().x;
		position.y = body.getPosition().y;
		angle = body.getAngle();
		// Seeds the interpolation source so the first drawn position blends from the spawn point,
		// not from a stale or zero position.
		lastPosition.x = position.x;
		lastPosition.y = position.y;
		lastAngle = angle;

		type = ActorType.CREATURE;
		creatureType = creature;

		canClimb = creature.hasClimb();


		animator.setGraphics(creatureType.getGraphicsName());

		world.addActor(this);

		// Per-type movement values replace the field defaults.
		jumpForce = creature.getJumpForce();
		jumpLimit = creature.getJumpLimit();
		xMoveForce = creature.getXMoveForce();
		pushPower = creature.getPushPower();
		stopPower = creature.getStopPower();

		body.setLinearDamping(0.5f);

		this.color.set(Color.WHITE);

		/* Bottom */
		addJumpSensors();

		// An AI assigned before initialize is registered with the world clock here.
		if (ai != null) {
			world.clock.addTimeable(ai);
		}
	}

	// Creates the base physics body
	protected Body createRoundedBody(HoardWorld world, float positionX, float positionY, float halfWidth, float halfHeight,
									 float friction, float restitution, float density, CreatureType creature) {
		/* Create a body definition and set as a "pool" object, so it will be
		 * easy to free it from memory later */
		BodyDef rectBDef = Pools.obtain(BodyDef.class);
		PolygonShape rect = new PolygonShape();
		FixtureDef fix = Pools.obtain(FixtureDef.class);

		// Category and mask bits decide which fixture categories this body can collide with.
		fix.filter.categoryBits = Constants.CATEGORY_CREATURE;
		fix.filter.maskBits = Constants.MASK_CREATURE;

		rectBDef.position.set(positionX, positionY);
		rectBDef.fixedRotation = true;
		rectBDef.linearVelocity.set(0, 0);
		rectBDef.angle = 0;
		rectBDef.bullet = false;
		rectBDef.gravityScale = 1;
		rectBDef.type = BodyDef.BodyType.DynamicBody;

		Body rectBody = world.boxWorld.createBody(rectBDef);

		float hw = halfWidth - Constants.TILE_UNDERSIZE;
		float hh = halfHeight - Constants.TILE_UNDERSIZE;

		// Six points: both top corners are cut back by CORNER_ROUNDOFF so the body slides over
		// edges, while the bottom corners stay square so the base rests flat.
		vertices[0] = hw - Constants.CORNER_ROUNDOFF;
		vertices[1] = hh;
		vertices[2] = hw;
		vertices[3] = hh - Constants.CORNER_ROUNDOFF;
		vertices[4] = hw;
		vertices[5] = -hh;
		vertices[6] = -hw;
		vertices[7] = -hh;
		vertices[8] = -hw;
		vertices[9] = hh - Constants.CORNER_ROUNDOFF;
		vertices[10] = -(hw - Constants.CORNER_ROUNDOFF);
		vertices[11] = hh;

		rect.set(vertices);

		fix.shape = rect;
		fix.friction = friction;
		fix.density = density;
		fix.isSensor = false;
		fix.restitution = restitution;
		Fixture fixture = rectBody.createFixture(fix);
		// This user data lets contact handling map the fixture back to this actor and its type.
		bodyID.setup(this, ActorType.CREATURE);
		fixture.setUserData(bodyID);

		rectBody.resetMassData();

		rect.dispose();
		Pools.free(rectBDef);
		Pools.free(fix);

		return rectBody;
	}

	/**
	 * Brakes only when nearly level (vertical speed under 1). Above 1 on x, the force grows with
	 * speed squared: stopPower 0.8 at speed 3 gives -7.2. At 1 or below, horizontal speed is set
	 * straight to 0.
	 */
	protected void slowDown() {
		if (Math.abs(body.getLinearVelocity().y) < 1) {
			if (Math.abs(body.getLinearVelocity().x) > 1) {
				float xVel = body.getLinearVelocity().x;
				body.applyForceToCenter(-Math.signum(xVel) * (stopPower * (xVel * xVel)), 0, true);
			} else {
				body.setLinearVelocity(0, body.getLinearVelocity().y);
			}
		}
	}
		
	
	protected boolean enabled;
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	//Can be re-used if this isn't active
	@Override
	public void reset() {
		removeStun();
		world.debugInfo.addActorReset();
		
		playerTouched = false;
		attemptedGrabTime = 0;
		ambientParticles.endParticles();
		grabbed = false;
		playerFriend = false;
		supporter = null;
		interactionDisabled = false;
		canClimb = false;
		passable = false;

		enabled = false;
		drawn = false;
		delayDestruct = false;
		delayDestructTime = 0;
		liveTime = 0;
		lastDrawShuffle = 0;


		if (body != null) {
			world.boxWorld.destroyBody(body);
			body.setUserData(null);
			body = null;
		}
		
		footID.setup(null, null);
		
		ContactSide[] sides = ContactSide.values();
		for (ContactSide c : sides) {
			sideIDs[c.index()].setup(null, null);
		}

		creatureType = null;
		world = null;
		type = null;
		position.set(0, 0);
		
		repeatCommands.clear();
		actionQueue.clear();
		lastActionQueue.clear();
		
		animator.reset();

		// A cancelled AI no longer acts on this actor, and dropping it means the next initialize
		// starts without one.
		if (ai != null) {
			ai.setCancelled(true);
			ai = null;
		}
	}
	
	/**
	 * Two sensors sit below the center: a narrow one (65% of half width, half as tall) and a wide,
	 * shorter one (96%, a third as tall). For height 1, the center is at -0.36 and the narrow
	 * sensor spans -0.61 to -0.11, past the bottom edge.
	 */
	private void addJumpSensors() {
		PolygonShape rect = Pools.obtain(PolygonShape.class);
		FixtureDef fixDef = Pools.obtain(FixtureDef.class);
		Vector2 centerPos = Pools.obtain(Vector2.class);
		
		if (getHeight() > 0.75f) {
			centerPos.set(0, -height * 0.36f);
		} else {
			centerPos.set(0, -height * 0.45f);
		}
		rect.setAsBox(halfWidth * 0.65f, halfHeight / 2, centerPos, 0);
		fixDef.shape = rect;
		fixDef.friction = 0;
		fixDef.density = 0;
		fixDef.isSensor = true;
		fixDef.restitution = 0;
		Fixture fixture = body.createFixture(fixDef);
		footID.setup(this, ActorType.FOOTSENSOR);
		fixture.setUserData(footID);
		
		if (getHeight() > 0.75f) {
			centerPos.set(0, -height * 0.36f);
		} else {
			centerPos.set(0, -height * 0.45f);
		}
		rect.setAsBox(halfWidth * 0.96f, halfHeight / 3, centerPos, 0);
		fixDef.shape = rect;
		fixDef.friction = 0;
		fixDef.density = 0;
		fixDef.isSensor = true;
		fixDef.restitution = 0;
		fixture = body.createFixture(fixDef);
		footFarsidesID.setup(this, ActorType.FOOTSENSOR_FARSIDES);
		fixture.setUserData(footFarsidesID);
		
		Pools.free(centerPos);
		Pools.free(rect);
		Pools.free(fixDef);
	}
	
	

	/*****************************GETTER/SETTER****************************/
	
	@Override
	public float getCornerPointX() {
		return boundaries.x;
	}
	
	@Override
	public float getCornerPointY() {
		return boundaries.y;
	}
	
	@Override
	public float getDistanceTo(WorldEntity otherActor) {
		// Uses body positions, not interpolated draw positions.
		v2.set(otherActor.getPositionX(), otherActor.getPositionY());
		
		return v2.sub(getPositionX(), getPositionY()).len();
	}
	
	//DrawAngle is in degrees instead of radians
	@Override
	public float getDrawAngle() {
		return MathUtils.radiansToDegrees * angle;
	}
	
	@Override
	public Color getColor() {
		// In debug mode a jumping creature is tinted blue.
		if (GameSession.getGameplayScreen().debugMode && isJumping) {
			return Color.BLUE;
		} else {
			return color;
		}
	}
	
	public Frame getFrame(float dt) {
		return animator.getCurrentFrame(facing);
	}

	@Override
	public void draw(SpriteBatch batch, float dt, float graphicsScale) {
		// Each draw call first updates interpolation, particles and animation.
		preRenderStep(dt);

		batch.setColor(getColor());

		Frame frame = getFrame(dt);

		float w = frame.getRegion().getRegionWidth() * graphicsScale;
		float h = (frame.getRegion().getRegionHeight()) * graphicsScale;

		float x = (getCornerPointX()) + (frame.getOffsetX(facing) * graphicsScale);
		float y = (getCornerPointY()) + (frame.getOffsetY(false) * graphicsScale);

		//Flip horizontally when facing left
		if (facing == -1) {
			x += w;
			w *= facing;
		}

		batch.draw(frame.getRegion(), x, y, w, h);

		// Stun stars are advanced and drawn only while stunned.
		if (stunned == true) {
			stunEffect.update(dt);
			stunEffect.draw(batch, Constants.GRAPHICS_SCALE);
		}
	}
	
	@Override
	public boolean hasPush() {
		return true;
	}
	
	@Override
	public boolean hasJump() {
		return true;
	}

	@Override
	public void free() {
		world.debugInfo.addActorFreed();
		Pools.free(this);
	}

	@Override
	public ActorType getActorType() {
		return type;
	}
	
	@Override
	public boolean getTouched() {
		return false;
	}
	
	@Override
	public boolean getEverTouched() {
		return false;
	}
	
	@Override
	public void setTouched(boolean touch) {
		return;
	}
	
	@Override
	public boolean getPlayerTouched() {
		return false;
	}

	@Override
	public float getTouchedTime() {
		return 0;
	}

	@Override
	public float getSpeedX() {
		return body.getLinearVelocity().x;
	}
	
	@Override
	public float getSpeedY() {
		return body.getLinearVelocity().y;
	}
	
	@Override
	public float getPositionX() {
		return body.getPosition().x;
	}

	@Override
	public float getPositionY() {
		return body.getPosition().y;
	}
	
	@Override
	public Body getBody() {
		return body;
	}

	@Override
	public Filter getFilterData() {
		// The first fixture is the solid body, which createRoundedBody adds before the sensors.
		return body.getFixtureList().first().getFilterData();
	}
	
	@Override
	public void setFilterData(Filter filter) {
		body.getFixtureList().first().setFilterData(filter);
	}
	
	@Override
	public HoardWorld getWorld() {
		return world;
	}

	@Override
	public Rectangle getBoundaries() {
		return boundaries;
	}

	@Override
	public int getFacing() {
		return facing;
	}
	
	@Override
	public float getHalfWidth() {
		return halfWidth;
	}
	
	@Override
	public float getHalfHeight() {
		return halfHeight;
	}
	
	@Override
	public float getWidth() {
		return width;
	}
	
	@Override
	public float getHeight() {
		return height;
	}
	
	@Override
	public int getContacts(ContactSide side) {
		return sideContacts[side.index()];
	}
	
	@Override
	public void setContacts(ContactSide side, int numContacts) {
		sideContacts[side.index()] = numContacts;
	}
	
	@Override
	public boolean canCollect() {
		return false;
	}
	
	@Override
	public boolean canBeGrabbed() {
		return !(playerFriend);
	}
	
	@Override
	public float getGrabPriority() {
		return Constants.GRAB_PRIOR_CREATURE;
	}
	
	@Override
	public void doGrabStart() {
		ambientParticles.startParticles(getPositionX(), getPositionY());
		if (ai != null) {
			ai.endCommand(Command.MOVE_LEFT);
			ai.endCommand(Command.MOVE_RIGHT);
		}
	}
	
	@Override
	public void doGrabComplete() {
	}
	
	@Override
	public float getAttemptedGrabTime() {
		return attemptedGrabTime;
	}
	
	@Override
	public void setAttemptedGrabTime(float time) {
		attemptedGrabTime = time;
	}

	@Override
	public boolean isGrabbed() {
		return grabbed;
	}
	
	@Override
	public void setGrabbed(boolean grabbed) {
		this.grabbed = grabbed;
		
		if (grabbed == false) {
			setAttemptedGrabTime(0); //stop trying to grab
		} else {
			doGrabStart();
		}
	}
	
	//Contact with anything on this side of my body
	@Override
	public void addContact(ContactSide side) {
		// Capped at 1, so repeated contacts on one side count as a single contact.
		sideContacts[side.index()] = Math.min(1, sideContacts[side.index()] + 1);
	}
	
	@Override
	public void removeContact(ContactSide side) {
		sideContacts[side.index()] = Math.max(0, sideContacts[side.index()] - 1);
	}
	
	/**
	 * Frozen means contacts on more than three distinct sides at once.
	 */
	@Override
	public boolean getFrozen() {
		boolean result = false;
		int count = 0;
		
		for (ContactSide c : ContactSide.values()) {
			if (getContacts(c) > 0) {
				count += 1;
			}
		}
		
		if (count > 3) {
			result = true;
		}
		return result;
	}
	
	@Override
	public void setDrawn(boolean drawn) {
		this.drawn = drawn;
	}

	
	@Override
	public void handleActorContact(Contact contact, Box2DID otherID) {
		// Subclasses must override this to handle contacts.
		throw new UnsupportedOperationException("You must extend handleActorContact from CreatureActor!");
	}
	
	/**
	 * Lets a climber pass through junk whose top is above its own bottom, unless that junk moves
	 * vertically faster than 200.
	 */
	void doClimbing(Contact contact, Box2DID otherID) {
		if (otherID.actorType == ActorType.JUNK || otherID.actorType == ActorType.LOCKEDJUNK) {
			JunkActorGeneric junk = (JunkActorGeneric) otherID.actor;
			//Can't hop on falling junk
			if (Math.abs(junk.getSpeedY()) > 200f) {
				return;
			}
			if (getPositionY() - halfHeight < junk.getPositionY() + junk.getHalfHeight()) {
				contact.setEnabled(false); //Don't collide
				
				//Only shuffle draw order occasionally, so it doesn't flicker too often when climbing
				if (liveTime - lastDrawShuffle > 1) {
					world.actors.removeValue(this, true);
					world.actors.insert(MathUtils.random(Math.max(world.actors.size / 3, 1), world.actors.size - 1), this);
					lastDrawShuffle = liveTime;
				}
			}
		}
	}
	
	@Override
	public void destroyWithAnnounce(float delayTime) {
		// Destruction is immediate; delayTime is not read, and nothing happens when delayed
		// destruction is already set.
		if (isDelayedDestruction() == false) {
			ambientParticles.endParticles();
			removeStun();
			Chunk.breakActor(this);
			world.destroyActor(this);
		}
	}
	
	@Override
	public int getDrawLayer() {
		return creatureType.drawLayer;
	}
	
	@Override
	public int compareTo(WorldActor o) {
		// Orders by draw layer only: -1, 0 or 1.
		return (int) (Math.signum(getDrawLayer() - o.getDrawLayer()));
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	/**
	 * Set by setToDelayDestruct, counted down through subtractDelayDestructTime, and cleared by
	 * initialize and reset.
	 */
	protected boolean delayDestruct;
	protected float delayDestructTime;

	@Override
	public boolean isDelayedDestruction() {
		return delayDestruct;
	}

	@Override
	public float getDelayDestructTime() {
		return delayDestructTime;
	}

	@Override
	public void subtractDelayDestructTime(float dt) {
		delayDestructTime -= dt;
	}

	@Override
	public void setToDelayDestruct(float delayTime) {

		delayDestruct = true;
		delayDestructTime = delayTime;
	}

	@Override
	public boolean isPassable() {
		return passable;
	}

	@Override
	public void setPassable(boolean passable) {
		this.passable = passable;
	}

	@Override
	public String getGraphicsName() {
		return creatureType.getGraphicsName();
	}

	@Override
	public Frame getAnimationFrame() {
		return animator.getCurrentFrame(facing);
	}

	public void addStun(float duration) {
		throw new NotImplementedException();
	}
	
	/**
	 * Reuses the existing effect object when there is one, and fixes it above this actor.
	 */
	protected void addStunStars() {
		AnimatedEffect.VisualEffectType effectType = AnimatedEffect.VisualEffectType.STUNSTARS;
		
		if (stunEffect != null) {
			stunEffect.reset();
		} else {
			stunEffect = Pools.obtain(AnimatedEffect.class);
		}
		
		stunEffect.setup(effectType, Color.WHITE, 9999, getCornerPointX(),
				getCornerPointY(), 0, 0);
		stunEffect.followActor(this, AnimatedEffect.FollowType.ABOVE);
	}

	/**
	 * Clears stun state and resets the star effect, but keeps the effect object for reuse.
	 */
	public void removeStun() {
		stunTimeLeft = 0;
		stunned = false;
		if (stunEffect != null) {
			stunEffect.reset();
		}
	}

	public boolean isPlayerFriend() {
		return playerFriend;
	}

	/**
	 * Acts only on a change, so particles are not restarted or ended twice.
	 */
	public void setPlayerFriend(boolean playerFriend) {
		if (playerFriend != this.playerFriend) {
			this.playerFriend = playerFriend;

			if (playerFriend) {
				ambientParticles.startParticles(getPositionX(), getPositionY());
			} else {
				ambientParticles.endParticles();
			}
		}
	}
}
