/*
 * Runs a Box2D world for a falling-junk game, keeping the actor lists, three walls around a
 * rectangular play area and a fixed physics timestep. update scales the frame delta by a timed
 * speed factor and banks it in an accumulator. When a step is due it runs the tracker, drop rate,
 * junk upkeep, clock, creature director and body dropper, then steps Box2D, checks joints and
 * settles the actor lists. New actors wait in unbornActors, and destroyed ones pass through
 * delayDeadActors and deadActors, which update drains after each step. initialize or initFromWorld
 * must run before update.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.graphics.Animator;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.actors.ActorType;
import com.lanlaLin.hoardLord.actors.CatCreature;
import com.lanlaLin.hoardLord.actors.ContactSide;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.actors.JunkActor;
import com.lanlaLin.hoardLord.actors.JunkActorGeneric;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.actors.RatCreature;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.hoardLord.input.CreatureDirector;
import com.lanlaLin.hoardLord.timeables.WorldClock;
import com.lanlaLin.utils.ColorPicker;

import java.util.Iterator;

public class HoardWorld {
	/**
	 * Created in initialize or initFromWorld and registered on the clock; update also calls its
	 * runJobs once per physics step.
	 */
	public BodyDropper bodyDropper;
	protected boolean createdStartScene;
	
	private boolean destroyJointRequest;
	
	public CreatureDirector director;
	/**
	 * Highest top corner of junk that is frozen or resting; maintainWorldJunk lowers it by
	 * HEIGHT_DEGRADE per second, and it drives the drop rate and the super-jump unfreeze.
	 */
	public float highSettled;
	/**
	 * Joint whose stress is being timed by checkJointHealth; null when no stress countdown is
	 * running.
	 */
	private Joint lastJoint;
	/**
	 * Target time multiplier; speedFactorDuration is the hold time left at that factor, and a
	 * nonzero speedTransitionTime means a 0.5 s ramp is in progress.
	 */
	private float speedFactor;
	private float speedFactorDuration;
	private float speedTransitionTime;
	
	public JunkActorGeneric startingChair;
	
	/**
	 * Seconds the watched joint set has spent at a translation limit; reaching
	 * STRESSED_JOINT_LIMIT destroys every joint.
	 */
	private float stressedJointTime;
	/**
	 * Remaining pause in seconds; accumulateTime banks no time while it covers the frame.
	 */
	private float timeSleep;
	
	/**
	 * World time of the last mass unfreeze, used for both the 10 s auto request and
	 * UNFREEZE_INTERVAL.
	 */
	private float lastUntrapTime = 0;
	
	private boolean forceUnfreeze = false;
	
	/**
	 * Scratch buffer of four x,y corner pairs reused by every createWall call.
	 */
	private float[] verts = new float[8];

	/**
	 * World time of the last wall rebuild; the out-of-bounds check waits MIN_FIXTIME after it.
	 */
	private float lastFixTime = 0;
	
	/**
	 * Count of pending unfreeze requests; maintainWorldJunk zeroes it once it performs the
	 * unfreeze.
	 */
	private int unfreezeAllJunk = 0;
	
	public WorldDebugInfo debugInfo = new WorldDebugInfo();
	
	public Rectangle boundaries = new Rectangle();
	
	public World boxWorld = null;
	
	protected Array<Joint> jointArray = new Array<Joint>();
	private float helpPower = 0.05f;
	
	public WorldClock clock = new WorldClock(0);
	public PlayerActor player = null;
	public PlayerTracker tracker = null;
	private float totalWorldTime = 0;
	private float timeFactor = 1;
	
	private float alpha = 0;
	
	protected ActorContactListener contactListener = new ActorContactListener();
	/**
	 * Frame time not yet spent on a physics step; alpha is its fraction of one step.
	 */
	private float timeAccumulator = 0;
	public Array<WorldActor> actors = new Array<WorldActor>();
	public Array<WorldActor> deadActors = new Array<WorldActor>();
	public Array<WorldActor> delayDeadActors = new Array<WorldActor>();
	public Array<WorldActor> unbornActors = new Array<WorldActor>();
	
	/**
	 * Readers see this list, while addToJunkTouchingPlayer fills the tmp list; maintainWorldJunk
	 * swaps them at the start of each step, so readers get the contacts gathered since the
	 * previous swap.
	 */
	private final Array<WorldActor> junkTouchingPlayer = new Array<WorldActor>();
	private final Array<WorldActor> tmpJunkTouchingPlayer =
		new Array<WorldActor>();
	
	public final Array<CatCreature> cats = new Array<CatCreature>();
	public final Array<RatCreature> rats = new Array<RatCreature>();
	
	/**
	 * Index 0 is the floor, 1 the left wall, 2 the right wall; wallIDs holds the matching contact
	 * IDs.
	 */
	public Body[] walls = new Body[3];
	
	public Box2DID[] wallIDs = new Box2DID[3];

	
	/**
	 * True while at least one unfreeze request is pending.
	 */
	public boolean getUnfreezeAllJunk() {
		return unfreezeAllJunk > 0;
	}

	/**
	 * Requests add up until maintainWorldJunk acts; force is sticky and lets the next step
	 * unfreeze without waiting for UNFREEZE_INTERVAL.
	 */
	public void unfreezeJunk(boolean force) {
		unfreezeAllJunk += 1;
		forceUnfreeze |= force;
	}
	
	public void unfreezeJunk() {
		unfreezeJunk(false);
	}
	
	public float getHelpPower() 
	{
		return helpPower;
	}

	
	public void setHelpPower(float power) 
	{
		helpPower = power;
	}

	
	public float getWorldTime() 
	{
		return totalWorldTime;
	}

	
	public float getAlpha() {
		return alpha;
	}

	
	public Array<WorldActor> getJunkTouchingPlayer() {
		return junkTouchingPlayer;
	}

	
	/**
	 * Only grabbable actors count, and they reach getJunkTouchingPlayer after the next physics
	 * step's swap.
	 */
	public void addToJunkTouchingPlayer(WorldActor actor) {
		if(actor.canBeGrabbed()) {
			tmpJunkTouchingPlayer.add(actor);
		}
	}

	
	/**
	 * destroyActor only queues actors for delayed destruction; the 999 s delta below runs out any
	 * delay timer up to that length at once.
	 */
	public void destroyNonPlayerActors() {
		for(WorldActor actor : actors) {
			if(actor != player &&
			   actor.getActorType() != ActorType.WALL &&
			   actor != startingChair) {
				destroyActor(actor);
			}
		}
		
		//Call maintainDeadActors() to get all new bodies out of delayDeadActors,
		//since they might be inactive.
		maintainDeadActors(999.0f);
	}

	
	public float getExtraTime() {
		return timeAccumulator;
	}
	
	
	/**
	 * Same value as getWorldTime, widened to double.
	 */
	public double getTotalTime() {
		return totalWorldTime;
	}

	
	public void resetAllTime() {
		totalWorldTime = 0;
		timeAccumulator = 0;
	}

	
	/**
	 * The actor joins actors only after the next physics step, in maintainUnbornActors; a second
	 * add of the same instance is rejected and logged.
	 */
	public void addActor(WorldActor newActor) {
		if(!unbornActors.contains(newActor, true)) {
			unbornActors.add(newActor);
			debugInfo.addActorUnborn();
		}
		else {
			Gdx.app.log("HoardWorld", "Unborn actors already contained actor!");
		}
	}
	
	
	/**
	 * Only cats and rats are tracked; other creature types are ignored.
	 */
	public void addToCreatureList(CreatureActor creature) {
		if(creature instanceof CatCreature) {
			cats.add((CatCreature)creature);
		}
		else if(creature instanceof RatCreature) {
			rats.add((RatCreature)creature);
		}
	}
	
	
	private void removeFromCreatureListNow(CreatureActor creature) {
		if(creature instanceof CatCreature) {
			cats.removeValue((CatCreature)creature, true);
		}
		else if(creature instanceof RatCreature) {
			rats.removeValue((RatCreature)creature, true);
		}
	}

	
	/**
	 * Boundaries start at the origin, tilesWide*TILE_SIZE wide; the player must be set before the
	 * tracker, and the tracker before the dropper, which reads its baseDropRate.
	 */
	public void initialize(final float tilesWide, final float tilesHigh, GameplayScreen gameScreen) {
		boundaries.set(0, 0, tilesWide*Constants.TILE_SIZE, Constants.TILE_SIZE*tilesHigh);
		
		//Gravity of -9.65 m/s
		boxWorld = new World(new Vector2(0, Constants.GRAVITY), true);
		
		World.setVelocityThreshold(Constants.VELOCITY_THRESHOLD);
		
		player = gameScreen.player;
		tracker = new PlayerTracker(player, this);
		bodyDropper = new BodyDropper(this, tracker.baseDropRate);
		clock.addTimeable(bodyDropper);
		
		World.setVelocityThreshold(5);
		// The IDs must exist before createTheWalls calls setup on them.
		for(int i = 0; i < 3; i++) {
			wallIDs[i] = new Box2DID();
		}
		
		createTheWalls();
		
		boxWorld.setContactListener(contactListener);
		
		director = new CreatureDirector(this);
	}


	/**
	 * Takes over another world's Box2D world, walls, player and starting chair, rebuilding the
	 * player's body at the same spot and carrying its animation state and velocity across; the
	 * boundary origin is reset to zero.
	 */
	public void initFromWorld(final HoardWorld otherWorld) {
		if(otherWorld.startingChair != null) {
			startingChair = otherWorld.startingChair;
			actors.add(startingChair);
			startingChair.world = this;
		}
		
		player = otherWorld.player;
		
		// Position, animator and velocity are read before reset so the rebuilt player continues
		// from the same state.
		float x, y;
		x = player.getPositionX();
		y = player.getPositionY();
		otherWorld.tracker.resetGame();
		
		boundaries.set(0, 0, otherWorld.boundaries.getWidth(), otherWorld.boundaries.getHeight());
		boxWorld = otherWorld.boxWorld;
		
		Animator oldAnimator = player.animator;
		final Vector2 oldVelocity = player.getBody().getLinearVelocity();
		player.reset();
		player.setup(this, x, y, 2, 3, 0, 0);
		player.animator.changeState(oldAnimator.getState(), true);
		player.animator.stateTime = oldAnimator.stateTime;
		player.getBody().setLinearVelocity(oldVelocity);
		player.jumpRescueTimer = player.createJumpRescueTimer();
		
		tracker = new PlayerTracker(player, this);
		// Starts one above the tracker's base drop rate.
		bodyDropper = new BodyDropper(this, tracker.baseDropRate + 1);

		wallIDs = otherWorld.wallIDs;
		walls = otherWorld.walls;
		
		// A fresh clock carries only the jump rescue timer and the dropper; nothing from the old
		// clock is kept.
		clock = new WorldClock(0);
		clock.addTimeable(player.jumpRescueTimer);
		clock.addTimeable(bodyDropper);
		
		World.setVelocityThreshold(5);
		
		director = new CreatureDirector(this);
	}

	
	/**
	 * Drops eight non-rotating junk pieces of 1 to 2 tiles per side at random spots near the
	 * floor.
	 */
	public void addFloorPile() {
		JunkActorGeneric junk;
		boolean rotates = false;
		for(int i = 0; i < 8; i++) {
			int tilesWide = MathUtils.random(1, 2);
			int tilesHigh = MathUtils.random(1, 2);
			if(rotates == false && tilesHigh > 2) {
				tilesHigh = MathUtils.random(1, 2);
			}
			junk = Pools.obtain(JunkActorGeneric.class);
			makeFloorJunk(junk, tilesWide, tilesHigh, false, JunkType.GENERIC);
		}
	}
	
	
	/**
	 * Old walls are destroyed only once world time has advanced; on the first call from initialize
	 * the array holds no bodies yet.
	 */
	public void createTheWalls() {
		if(totalWorldTime > 0) {
			for(Body wall : walls) {
				boxWorld.destroyBody(wall);
			}
		}
		
		// Walls follow the current boundaries, so raising boundaries.y in cutoff moves the floor
		// up.
		float rightX = boundaries.x + boundaries.width;
		float topY = boundaries.y + boundaries.height;
		
		wallIDs[0].setup(null, ActorType.GROUND);
		walls[0] = createWall(boundaries.x, boundaries.y, rightX, boundaries.y,
			wallIDs[0], ContactSide.BOTTOM);
		
		wallIDs[1].setup(null, ActorType.WALL);
		walls[1] = createWall(boundaries.x, boundaries.y, boundaries.x, topY,
			wallIDs[1], ContactSide.LEFT);
		
		wallIDs[2].setup(null, ActorType.WALL);
		walls[2] = createWall(rightX, boundaries.y, rightX, topY,
			wallIDs[2], ContactSide.RIGHT);
	}
	
	
	/**
	 * Builds a static box one unit thick lying just outside the given edge; the fixture and the
	 * body both carry id so contacts can tell which wall was hit.
	 */
	public Body createWall(float startX, float startY, float endX,
		float endY, Box2DID id, ContactSide side) {
		
		BodyDef wallBDef = Pools.obtain(BodyDef.class);
		FixtureDef fixDef = Pools.obtain(FixtureDef.class);
		PolygonShape poly = new PolygonShape();
		Body wallBody;
		Fixture fix;
		
		fixDef.filter.categoryBits = Constants.CATEGORY_WALL;
		fixDef.filter.maskBits = Constants.MASK_WALL;
		fixDef.shape = poly;
		fixDef.density = 0;
		
		wallBDef.position.set(0, 0);
		wallBDef.linearVelocity.set(0, 0);
		wallBDef.angle = 0;
		wallBDef.bullet = false;
		wallBDef.type = BodyDef.BodyType.StaticBody;
		
		// For a left wall at x 0 from y 0 to 20, the corners are (0,0), (0,20), (-1,20), (-1,0); a
		// floor at y 0 from x 0 to 10 becomes (-1,0), (11,0), (11,-1), (-1,-1), one unit past each
		// side.
		switch(side) {
			case LEFT: {
				float outerX = endX - 1;
				
				verts[0] = startX;
				verts[1] = startY;
				
				verts[2] = startX;
				verts[3] = endY;
				
				verts[4] = outerX;
				verts[5] = endY;
				
				verts[6] = outerX;
				verts[7] = startY;
				break;
			}
			case BOTTOM: {
				float leftX = startX - 1;
				float rightX = endX + 1;
				
				verts[0] = leftX;
				verts[1] = startY;
				
				verts[2] = rightX;
				verts[3] = endY;
				
				verts[4] = rightX;
				verts[5] = endY - 1;
				
				verts[6] = leftX;
				verts[7] = startY - 1;
				break;
			}
			case RIGHT: {
				float outerX = endX + 1;
				
				verts[0] = startX;
				verts[1] = startY;
				
				verts[2] = startX;
				verts[3] = endY;
				
				verts[4] = outerX;
				verts[5] = endY;
				
				verts[6] = outerX;
				verts[7] = startY;
				break;
			}
		}
		
		poly.set(verts);
		
		wallBody = boxWorld.createBody(wallBDef);
		fix = wallBody.createFixture(fixDef);
		fix.setUserData(id);
		fix.setFriction(0.05f);
		fix.setRestitution(0);
		
		// The walls are kept awake permanently.
		wallBody.setSleepingAllowed(false);
		wallBody.setUserData(id);
		
		// The fixture keeps its own copy of the shape, so the polygon can be disposed and the
		// pooled defs returned.
		poly.dispose();
		Pools.free(fixDef);
		Pools.free(wallBDef);
		
		return wallBody;
	}

	
	/**
	 * x stays at least half the piece's width inside each side wall; y falls between half its
	 * height above the floor and 10 units above boundaries.y.
	 */
	public void makeFloorJunk(JunkActorGeneric createdJunk, final int tilesWide, final int tilesHigh, final boolean rotates,
			final JunkType type) {
		float positionX = MathUtils.random(boundaries.x+tilesWide*Constants.TILE_SIZE_HALF, boundaries.x + boundaries.width-tilesWide*Constants.TILE_SIZE_HALF);
		float positionY = MathUtils.random(boundaries.y+tilesHigh*Constants.TILE_SIZE_HALF, boundaries.y+10);
		
		createdJunk.setup(this, positionX, positionY, tilesWide, tilesHigh);
	}
	
	
	//WARNING: Removes LATEST bodies, NOT TOP OF HEAP in Y axis coordinate.
	//If the newest bodies have fallen down into the chamber, so be it
	public void removeLastBody(int qty) {
		// Walks from the newest actor backwards, skipping the player and actors already dead; a
		// removal counts only when destroyActor reports a first destroy, and the walk stops at qty
		// or at the list start.
		int removed = 0;
		WorldActor actor;
		int index = actors.size - 1;
		
		while(removed < qty && index >= 0) {
			actor = actors.get(index);
			index -= 1;
			if(actor.getActorType() != ActorType.PLAYER &&
				!deadActors.contains(actor, true) &&
				destroyActor(actor)) {
				removed += 1;
			}
		}
	}
	
	/**
	 * Picks at random, skipping the player, static bodies and actors already queued; tries resets
	 * after each hit, so it gives up only after 2000 misses in a row.
	 */
	public void removeRandomBodies(int qty) {
		int removed = 0;
		int tries = 0;
		int maxTries = 2000;
		WorldActor actor;
		
		while(removed < qty && tries < maxTries) {
			actor = actors.random();
			tries += 1;
			
			if(actor.getActorType() != ActorType.PLAYER &&
				actor.getBody().getType() != BodyDef.BodyType.StaticBody &&
				!deadActors.contains(actor, true) &&
				!delayDeadActors.contains(actor, true)) {
				destroyActor(actor);
				removed += 1;
				
				//Reset tries whenever a body is removed successfully
				tries = 0;
			}
		}
		
		Gdx.app.log("HL autopilot", "Autopilot Died, removed " + removed + " bodies.");
	}

	/**
	 * Returns true only on the first call for an actor; repeats are logged. Creatures leave the
	 * cat and rat lists at once, although the actor is freed only when its delay runs out.
	 */
	public boolean destroyActor(WorldActor actor) {
		boolean firstDestroy = false;
		
		if(actor == startingChair) {
			startingChair = null;
		}
		
		if(!delayDeadActors.contains(actor, true)) {
			actor.setToDelayDestruct(Constants.DESTRUCT_DELAY);
			
			delayDeadActors.add(actor);
			debugInfo.addActorDelayDead();
			
			if(actor.getActorType() == ActorType.CREATURE) {
				removeFromCreatureListNow((CreatureActor)actor);
			}
			
			debugInfo.addWorldDestroyedActor();
			firstDestroy = true;
		}
		else {
			GameSession.log("Already in delayed destruction list!",
					actor);
		}
		return firstDestroy;
	}
	
	
	/**
	 * Replaces any remaining pause rather than adding to it.
	 */
	public void sleep(float duration) {
		timeSleep = duration;
	}
	
	
	/**
	 * A tiny nonzero transition time starts the 0.5 s ramp from 1 toward speedFactor.
	 */
	public void setSpeedFactor(float speedFactor, float speedFactorDuration) {
		this.speedFactor = speedFactor;
		this.speedTransitionTime = 1e-6f;
		this.speedFactorDuration = speedFactorDuration;
	}
	
	
	public void resetSpeedFactor() {
		speedFactor = 1;
		speedFactorDuration = 0;
		speedTransitionTime = 0;
	}
	
	
	/**
	 * Ramp up, hold, ramp down: with duration set, the factor eases from 1 to speedFactor over 0.5
	 * s, holds while duration counts down, then eases back to 1 and resets. With factor 0.5, a
	 * quarter second into the ramp gives 1 + (0.5 - 1) * 0.5 = 0.75. When duration and transition
	 * are both zero the delta is returned unchanged.
	 */
	protected float getDeltaAfterSpeedFactor(float delta) {
		float tempSpeedFactor;
		if(!((speedFactorDuration + speedTransitionTime) == 0)) {
			tempSpeedFactor = speedFactor;
			if(speedTransitionTime != 0) {
				float startFactor = speedFactor;
				float goalFactor = 1;
				if(!(speedFactorDuration == 0)) {
					startFactor = 1;
					goalFactor = speedFactor;
				}
				speedTransitionTime += delta;
				tempSpeedFactor = Interpolation.linear.apply(startFactor, goalFactor, speedTransitionTime/0.5f);
				if(speedTransitionTime > 0.5f) {
					if(speedFactorDuration == 0) {
						resetSpeedFactor();
					}
					tempSpeedFactor = goalFactor;
					speedTransitionTime = 0;
				}
			}
			else if(speedFactorDuration > 0) {
				speedTransitionTime = 0;
				speedFactorDuration = Math.max(0, speedFactorDuration - delta);
				if(speedFactorDuration == 0) {
					speedTransitionTime = 1e-6f;
				}
			}
			delta *= tempSpeedFactor;
		}
		return delta;
	}
	
	
	/**
	 * After shrinking the pause by delta, banks only the part of delta beyond the remaining pause,
	 * so a frame within a long pause adds nothing; at most one step is reported per call, and
	 * update consumes it later.
	 */
	protected boolean accumulateTime(float delta) {
		boolean didStep = false;
		if(timeSleep==0) {
			timeAccumulator += delta;
		}
		else {
			timeSleep = Math.max(0, timeSleep - delta);
			timeAccumulator += Math.max(delta-timeSleep, 0);
		}
		if(timeAccumulator >= Constants.PHYSICS_TIME_STEP) {
			//Fixed timestep!
			totalWorldTime += Constants.PHYSICS_TIME_STEP;
			didStep = true;
		}
		
		return didStep;
	}
	
	
	/**
	 * Runs at most one fixed step per call, whatever the delta, and returns whether it did;
	 * checkJointHealth gets the scaled frame delta, not the step size.
	 */
	public boolean update(float delta) {
		boolean didStep = false;
		delta = getDeltaAfterSpeedFactor(delta);

		if(accumulateTime(delta)) {
			tracker.update(Constants.PHYSICS_TIME_STEP);
			updateDropRate();
			maintainWorldJunk(Constants.PHYSICS_TIME_STEP);
			
			clock.update(Constants.PHYSICS_TIME_STEP);
			director.update(Constants.PHYSICS_TIME_STEP);
			bodyDropper.runJobs();
			
			boxWorld.step(Constants.PHYSICS_TIME_STEP, Constants.VELOCITY_ITER, Constants.POSITION_ITER);
			
			checkJointHealth(delta);
			
			consumeTime(Constants.PHYSICS_TIME_STEP);
			maintainUnbornActors();
			maintainDeadActors(Constants.PHYSICS_TIME_STEP);
			validateAndHandleWallBug(false);
			
			didStep = true;
		}
		
		calculateAlpha();
		
		return didStep;
	}
	
	
	/**
	 * Delay timers shrink by delta; once a timer is no longer positive the actor moves to
	 * deadActors, and every dead actor is then removed from actors and freed.
	 */
	protected void maintainDeadActors(float delta) 
	{
		if(delayDeadActors.size > 0) 
		{
			Iterator<WorldActor> it = delayDeadActors.iterator();
			WorldActor delayed;
			while(it.hasNext()) 
			{
				delayed = it.next();
				delayed.subtractDelayDestructTime(delta);
				if(delayed.getDelayDestructTime() < Float.MIN_VALUE) 
				{
					if(!deadActors.contains(delayed, true)) 
					{
						deadActors.add(delayed);
						debugInfo.addActorDead();
					}
					it.remove();
				}
			}
		}
		for(WorldActor actor : deadActors) 
		{
			actors.removeValue(actor, true);
			actor.free();
		}
		deadActors.clear();
	}
	
	
	/**
	 * If the accumulator holds half a step, alpha is 0.5.
	 */
	protected void calculateAlpha() 
	{
		alpha = Math.max(0, timeAccumulator/Constants.PHYSICS_TIME_STEP);
	}
	
	
	/**
	 * An identity check keeps an actor from being listed twice in actors.
	 */
	protected void maintainUnbornActors() 
	{
		for(WorldActor actor : unbornActors) 
		{
			if(!actors.contains(actor, true)) 
			{
				actors.add(actor);
				debugInfo.addActorLive();
			}
		}
		unbornActors.clear();
	}
	
	
	/**
	 * Any backlog still over one step after subtracting is dropped, so the world never runs
	 * catch-up steps; three steps banked leaves two, which is cleared to zero.
	 */
	protected void consumeTime(float usedTime) 
	{
		timeAccumulator = Math.max(timeAccumulator - usedTime, 0);
		if(timeAccumulator > usedTime) {
			timeAccumulator = 0;
		}
	}
	
	
	/**
	 * Swaps the contact lists, queues an unfreeze every 10 s or after a super jump well below
	 * highSettled, and performs it once the interval has passed or a force is pending. It also
	 * raises highSettled from settled junk and runs at most one out-of-bounds wall fix per step.
	 */
	protected void maintainWorldJunk(float delta)
	{
		junkTouchingPlayer.clear();
		junkTouchingPlayer.addAll(tmpJunkTouchingPlayer);
		tmpJunkTouchingPlayer.clear();
		
		if(totalWorldTime - lastUntrapTime > 10f ||
		   (player.getJustSuperJumped() && highSettled - player.getCornerPointY() > Constants.UNFREEZE_MIN_HEIGHT_DIFF) 
		) {
			unfreezeJunk();
		}
		boolean doUnfreeze = false;
		if(unfreezeAllJunk > 0 && (totalWorldTime - lastUntrapTime > Constants.UNFREEZE_INTERVAL || forceUnfreeze)) {
			doUnfreeze = true;
		}
		
		//Cache bounds into local variables (faster access)
		float left = boundaries.x;
		float right = boundaries.x + boundaries.width;
		float bottom = boundaries.y;
		
		boolean bugFixed = false;
		
		//Gradually declines
		highSettled -= Constants.HEIGHT_DEGRADE * delta;
		
		for(WorldActor actor : actors) {
			if(actor.isEnabled()) {
				actor.prePhysicsStep(Constants.PHYSICS_TIME_STEP);
				
				if(actor.getActorType() == ActorType.JUNK) {
					// Junk counts as settled when frozen, or when both speeds are under 0.15 and
					// something touches its bottom.
					if(actor.getCornerPointY() > highSettled &&
					  (actor.getFrozen() ||
					  (Math.abs(actor.getSpeedX()) < 0.15f &&
					   Math.abs(actor.getSpeedY()) < 0.15f && actor.getContacts(ContactSide.BOTTOM) > 0))) {
						highSettled = actor.getCornerPointY();
					}
					if(doUnfreeze) {
						((JunkActor)actor).unfreezeBody(true);
					}
				}
				if(!bugFixed && totalWorldTime - lastFixTime > Constants.MIN_FIXTIME && !actor.isDelayedDestruction() && isActorOutOfBounds(actor, left, right, bottom)) {
					//Something left the world. This almost certainly means a wall bug just occurred.
					Gdx.app.log("HL BelowWorld", actor.getActorType() + " found out of bounds!!");
					validateAndHandleWallBug(true);
					bugFixed = true;
				}
			}
		}
		
		// The reset waits until after the loop so every junk piece is unfrozen in the same step.
		if(doUnfreeze) {
			unfreezeAllJunk = 0;
			lastUntrapTime = totalWorldTime;
			forceUnfreeze = false;
		}
	}

	
	/**
	 * When the player is not trapped and DROPSPEED_INC_INTERVAL has passed, the base rate is
	 * recalculated. Otherwise, after MIN_TIME_SPEEDUP, half the base rate is set while the player
	 * is above highSettled or fewer than 25 actors exist, and the base rate is restored
	 * afterwards; tempRateIncrease stops repeated setDropRate calls.
	 */
	private void updateDropRate() {
		if(!tracker.playerIsTrapped && getWorldTime() - tracker.lastRateIncrease > Constants.DROPSPEED_INC_INTERVAL) {
			//Increase Drop Rate
			tracker.baseDropRate = bodyDropper.calculateDropRateIncrease(tracker.baseDropRate);
			bodyDropper.setDropRate(tracker.baseDropRate);
			tracker.tempRateIncrease = false;
			tracker.lastRateIncrease = getWorldTime();
		}
		else if(totalWorldTime > Constants.MIN_TIME_SPEEDUP) {
			if(player.getCornerPointY() > highSettled || actors.size < 25) {
				if(!tracker.tempRateIncrease) {
					tracker.tempRateIncrease = true;
					bodyDropper.setDropRate(tracker.baseDropRate/2.f);
				}
			}
			else if(tracker.tempRateIncrease){
				tracker.tempRateIncrease = false;
				bodyDropper.setDropRate(tracker.baseDropRate);
			}
		}
		
		// After 180 s a difficulty value below 2 becomes MEDIUM, and past 360 s a value of 2 or
		// more becomes HARD.
		if(totalWorldTime > 180f) {
			if(bodyDropper.difficulty.value < 2) {
				bodyDropper.setDifficulty(DropObjectSelector.Difficulty.MEDIUM);
			}
			else if(totalWorldTime > 360f) {
				bodyDropper.setDifficulty(DropObjectSelector.Difficulty.HARD);
			}
		}
	}
	
	
	/**
	 * Raises the floor by BOUNDARIES_INCREASE, rebuilds the walls at the new edges and destroys
	 * whatever now lies outside; a floor layer is rebuilt only while both floor durations are
	 * under 5 s and the actor count is under the limit.
	 */
	public void cutoff() {
		//Destroy actors below cutoff line
		GameSession.log("Cutoff!", null);
		
		boundaries.y += Constants.BOUNDARIES_INCREASE;
		createTheWalls();
		
		destroyActorsOutOfBounds();
		
		if(tracker.floorDuration < 5f && tracker.lastFloorDuration < 5f && actors.size < Constants.FLOORJUNK_BODYLIMT) {
			//Rebuild a floor layer while the floor durations are short and the world isn't crowded.
			createFloorJunkLayer(Constants.FLOORJUNK_QTY, true);
		}
	}
	
	
	private void destroyActorsOutOfBounds() {
		float left = boundaries.x;
		float right = boundaries.x + boundaries.width;
		float bottom = boundaries.y;
		for(WorldActor actor : actors) {
			if(actor != player && isActorOutOfBounds(actor, left, right, bottom)) {
				destroyActor(actor);
			}
		}
	}

	
	/**
	 * Only fixed-rotation bodies can count, with 0.1 of tolerance: an actor of half width 0.5 at x
	 * 0.3 against a left edge of 0 gives -0.1 < 0, so it is out.
	 */
	private boolean isActorOutOfBounds(final WorldActor actor, float leftEdge, float rightEdge, float bottomEdge) {
		Vector2 pos = actor.getBody().getPosition();
		return actor.getBody().isFixedRotation() &&
				 	(pos.x - actor.getHalfWidth() + 0.1f < leftEdge ||
				 	 pos.x + actor.getHalfWidth() - 0.1f > rightEdge ||
				 	 pos.y - actor.getHalfHeight()  + 0.1f < bottomEdge);
	}


	/**
	 * First moves existing junk lying below the floor onto it in rows from the left, one unit
	 * apart with 10% gaps, scanning from the newest actor down to index 1 and skipping the chair
	 * and microwaves; new generic junk then fills the rest of junkCount, and a forced unfreeze
	 * follows.
	 */
	private void createFloorJunkLayer(int junkCount, boolean useExisting) {
		int moved = 0;
		
		float xPos = boundaries.x;
		float yPos = boundaries.y + 0.5f;
		
		if (useExisting) {
			for (int idx = actors.size - 1; idx > 0 && moved < junkCount; --idx) {
				WorldActor actor = actors.get(idx);
				if (!actor.isDelayedDestruction() &&
							actor.getActorType() == ActorType.JUNK &&
							actor.getBody().isFixedRotation() &&
							actor.getPositionY() + 0.25f < boundaries.y &&
							actor != startingChair && ((JunkActor) actor).getJunkType() != JunkType.MICROWAVE) {

					Vector2 pos2 = actor.getBody().getPosition();
					pos2.y = actor.getHalfHeight() + yPos;

					// Wraps to a new row when the piece would cross the right wall.
					if ( xPos > boundaries.x + boundaries.width - actor.getWidth() ) {
						xPos = boundaries.x;
						yPos += 1f;
					}

					pos2.x = actor.getHalfWidth() + xPos;
					xPos += actor.getWidth() * 1.1f;

					actor.getBody().setTransform(pos2, actor.getBody().getAngle());

					// Moved pieces are stopped so they don't carry their fall speed into the new
					// floor.
					Vector2 speed2 = actor.getBody().getLinearVelocity();
					speed2.x = 0;
					speed2.y = 0;
					actor.getBody().setLinearVelocity(speed2);

					actor.setDrawn(true);
					++moved;
				}
			}
		}
		for (; moved < junkCount; ++moved) {
			int tilesWide = MathUtils.random(1, 2);
			int tilesHigh = MathUtils.random(1, 2);

			float width = tilesWide * Constants.TILE_SIZE;

			float x, y;

			// New pieces wrap the same way, starting half a unit in from the left wall.
			if ( xPos > boundaries.x + boundaries.width - width) {
				xPos = boundaries.x +0.5f;
				yPos += 1f;
			}

			x = xPos + 0.5f;
			y = yPos;

			JunkActorGeneric junk;

			junk = Pools.obtain(JunkActorGeneric.class);
			junk.setup(this, x, y, tilesWide, tilesHigh);

			xPos += width;
		}
		
		unfreezeJunk(true);
	}
	
	
	/**
	 * Treats the player as 0.45 to each side and 0.7 below its centre; past an edge by more than
	 * 0.01 it is clamped back inside by its half extents. Walls are rebuilt when forced or on
	 * error, but the player is moved only on error.
	 */
	private boolean validateAndHandleWallBug(boolean force) {
		boolean error = false;
		Vector2 pos = player.getBody().getPosition();
		
		//Check for wall bugs:
		if(!error) {
			float rightEdge = boundaries.x + boundaries.width;
			
			float left = pos.x - 0.45f;
			float right = pos.x + 0.45f;
			float bottom = pos.y - 0.7f;
			
			if(left + 0.01f < boundaries.x) {
				pos.x = boundaries.x + player.getHalfWidth();
				error = true;
			}
			else if(right - 0.01f > rightEdge) {
				pos.x = rightEdge - player.getHalfWidth();
				error = true;
			}
			if(bottom + 0.01f < boundaries.y) {
				pos.y = boundaries.y + player.getHalfHeight();
				error = true;
			}
		}
		
		boolean fixed = false;
		if(force | error) {
			createTheWalls();
			if(error) {
				Gdx.app.log("HoardLord", "Wall bug detected! Repositioning player, re-creating walls at " 
					+ Float.toString(totalWorldTime)); 
				
				player.getBody().setTransform(pos, player.getBody().getAngle());
			}
			lastFixTime = totalWorldTime;
			
			fixed = true;
		}
		
		return fixed;
	}


	/**
	 * Only sets a flag; checkJointHealth acts on it during the next physics step.
	 */
	public void requestJointDestroy() {
		this.destroyJointRequest = true;
	}
	
	
	/**
	 * Fetches and destroys repeatedly until the world reports no joints.
	 */
	private void destroyAllJoints() {
		player.disableGrabbing();
		
		destroyJointRequest = false;
		lastJoint = null;
		stressedJointTime = 0;
		
		while(boxWorld.getJointCount() > 0) {
			jointArray.clear();
			boxWorld.getJoints(jointArray);
			for(Joint j : jointArray) {
				boxWorld.destroyJoint(j);
			}
		}
	}

	
	/**
	 * Every joint is cast to PrismaticJoint, and the set is stressed when any translation sits at
	 * or past a limit. The timer grows while the same lastJoint is still present, twice as fast
	 * without support, and restarts at delta when a new joint is picked; past STRESSED_JOINT_LIMIT
	 * every joint is destroyed.
	 */
	protected void checkJointHealth(float delta) {
		if(destroyJointRequest) {
			destroyAllJoints();
		}
		else {
			destroyJointRequest = false;
			
			if(boxWorld.getJointCount() > 0) {
				boolean foundLastJoint = false;
				boolean stressed = false;
				jointArray.clear();
				boxWorld.getJoints(jointArray);
				
				if(lastJoint != null && jointArray.contains(lastJoint, true)) {
					foundLastJoint = true;
				}
				else {
					lastJoint = jointArray.get(0);
				}
				
				for(Joint j : jointArray) {
					PrismaticJoint pj = (PrismaticJoint)j;
					float trans = pj.getJointTranslation();
					if(trans >= pj.getUpperLimit() ||
					   trans <= pj.getLowerLimit()) {
						stressed = true;
					}
				}
				
				if(foundLastJoint && stressed) {
					//Break stressed joints faster while the player has no support
					stressedJointTime += (!player.hasSupport()) ? delta*2f : delta;
				}
				else if(stressed) {
					stressedJointTime = delta;
				}
				else {
					//Get a new count down
					stressedJointTime = 0;
					lastJoint = null;
				}
				
				if(stressedJointTime > Constants.STRESSED_JOINT_LIMIT) {
					destroyAllJoints();
				}
			}
		}

	}
	
	
	/**
	 * Frees every actor through the pools, then destroys the walls and the Box2D world, so the
	 * world cannot be stepped afterwards.
	 */
	public void dispose() {
		clock.clear();
		
		for(WorldActor actor : actors) {
			deadActors.add(actor);
		}
		actors.clear();

		// Actors pending destruction are still in actors or unborn, so each is added once.
		for(WorldActor delayed : delayDeadActors) {
			if(!deadActors.contains(delayed, true)) {
				deadActors.add(delayed);
			}
		}
		delayDeadActors.clear();

		for(WorldActor unbornActor : unbornActors) {
			if(!deadActors.contains(unbornActor, true)) {
				deadActors.add(unbornActor);
			}
		}

		unbornActors.clear();
		
		for(WorldActor deadActor : deadActors) {
			Pools.free(deadActor.getClass().cast(deadActor));
		}
		
		// Live cats and rats are in the actor lists too, so only those not freed above are freed.
		for(CatCreature cat : cats) {
			if(!deadActors.contains(cat, true)) {
				Pools.free(cat);
			}
		}
		for(RatCreature rat : rats) {
			if(!deadActors.contains(rat, true)) {
				Pools.free(rat);
			}
		}
		deadActors.clear();
		
		for(Body wall : walls) {
			boxWorld.destroyBody(wall);
		}
		
		boxWorld.dispose();
	}


	/**
	 * Picks one of six equally likely pile drops.
	 */
	public void doNewFloorEvent() {
		int rand = MathUtils.random(1, 6);
		if(rand == 1) {
			bodyDropper.dropPileOfSafes(3);
		}
		else if(rand == 2) {
			bodyDropper.dropPileOfGirders(4);
		}
		else if(rand == 3) {
			bodyDropper.dropPileOfCats(6);
		}
		else if(rand == 4) {
			bodyDropper.dropPileOfMicrowaves(MathUtils.random(2, 3));
		}
		else if(rand == 5) {
			bodyDropper.dropPileOfTrophies(MathUtils.random(2, 4));
		}
		else if(rand == 6) {
			bodyDropper.dropPileOfFlowerPots(MathUtils.random(2, 4));
		}
	}
	
	
	/**
	 * Runs once per world: a passable chair at the floor centre, unless one was carried over, a TV
	 * at the left, a nightstand at the right, and a lamp and phone above the nightstand.
	 */
	public void addStartingScene() {
		if(!createdStartScene) {
			createdStartScene = true;
			JunkActorGeneric furniture;
			
			float posX = boundaries.x + boundaries.width/2f;
			float posY = boundaries.y;
			
			player.facing = -1;
			
			if(startingChair == null) {
				furniture = Pools.obtain(JunkActorGeneric.class);
				posY += furniture.getHalfHeight();
				furniture.setupSpecific(this, posX, posY, 2, 2, "chair");
				furniture.setColor(ColorPicker.LIGHT_GREY);
				Filter filter = furniture.getFilterData();
				// The chair is switched to the passable-junk category and mask.
				filter.categoryBits = Constants.CATEGORY_PASSABLEJUNK;
				filter.maskBits = Constants.MASK_PASSABLEJUNK;
				furniture.setFilterData(filter);
				
				startingChair = furniture;
			}
			
			furniture = Pools.obtain(JunkActorGeneric.class);
			posX = 0.5f;
			posY = boundaries.y + furniture.getHalfHeight();
			furniture.setupSpecific(this, posX, posY, 2, 2, "tv");

			furniture = Pools.obtain(JunkActorGeneric.class);
			posX = boundaries.x + boundaries.width - 0.5f;
			posY = boundaries.y + furniture.getHalfHeight();
			furniture.setupSpecific(this, posX, posY, 2, 2, "nightstand");

			furniture = Pools.obtain(JunkActorGeneric.class);
			// The lamp sits 0.25 left of the nightstand and one unit higher; the phone goes 0.5 to
			// its right at the same height.
			posX = posX - 0.25f;
			posY = posY + 1f;
			furniture.setupSpecific(this, posX, posY, 1, 2, "lamp");

			furniture = Pools.obtain(JunkActorGeneric.class);
			posX += 0.5f;
			furniture.setupSpecific(this, posX, posY, 1, 1, "phone");
		}
	}
}
