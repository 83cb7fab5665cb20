/*
 * Drives the player-controlled creature: input observers fill the creature's command queues, and
 * handleCommands turns them each step into horizontal impulses, jumps and grab attempts.
 * prePhysicsStep runs before the physics step and keeps the shared grab state (grabbing,
 * grabbedActor, grabbingTime) consistent. It also expires climbing and calls doGrabComplete on a
 * held actor once the hold has lasted long enough. Contacts reported to handleActorContact stomp
 * creatures while jumping and knock junk upward after a super jump. preRenderStep interpolates the
 * drawn position between physics steps and picks the animation state that draw then renders,
 * together with the grab arm and stun stars.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.graphics.AnimatorPlayer;
import com.lanlaLin.graphics.AnimatorTemplate;
import com.lanlaLin.graphics.Frame;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.input.Command;
import com.lanlaLin.hoardLord.input.CreatureCommandEndObserver;
import com.lanlaLin.hoardLord.input.CreatureCommandStartObserver;
import com.lanlaLin.hoardLord.input.TouchKBInput;
import com.lanlaLin.hoardLord.world.AnimatedEffect;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.hoardLord.world.JumpRescueTimer;
import com.lanlaLin.utils.MathTool;

public class PlayerActor extends CreatureActor {
    private long lastJumpPressTime; // for disabling super jump on quick tap-jumps
    /**
     * Countdown in seconds: a super jump is only allowed while it is exactly 0, which is why
     * handleCommands floors the decay at 0 instead of letting it go negative.
     */
    private float superJumpDisabledTime = 0f;
    private TouchKBInput input = null;

    /**
     * Whether the player is currently pushing junk that lies under its feet.
     */
	boolean pushingUnder = false;
	
	/**
	 * Checked for consistency by checkGrabbingState on every prePhysicsStep: grabbing with a null
	 * or no-longer-grabbed actor is reset to false.
	 */
	private boolean grabbing =false;
	private WorldActor grabbedActor = null;

	/**
	 * Seconds the current grab has lasted; once it passes the wait time doGrabComplete fires and
	 * it restarts at 0, and disableGrabbing zeroes it.
	 */
	public float grabbingTime = 0;
    /**
     * Set by onJumpStart when the super-jump conditions hold and cleared at the next jump start or
     * on landing; it adds jump boost, enables contact pushes and selects the SUPERJUMP animation.
     */
    boolean justSuperJumped=false;
    /**
     * Raised by giveClimb, never lowered by it, and counted down in prePhysicsStep until
     * removeClimb runs.
     */
    float climbTimeLeft=0f;
    /**
     * Created once in the constructor, added to the world clock in setup and cancelled in reset.
     */
    public JumpRescueTimer jumpRescueTimer;
    
    // ############################
    // ###### Constructors ########
    // ############################
    
    public PlayerActor(TouchKBInput touchController){
    	super();
    	input = touchController;
    	
    	// Both observers are bound to this player, so command starts and ends from the touch input
    	// reach this creature.
    	touchController.addCommandStartObserver(new CreatureCommandStartObserver(this));
    	touchController.addCommandEndObserver(new CreatureCommandEndObserver(this));

        jumpRescueTimer = createJumpRescueTimer();
    }


    
    public boolean isGrabbing() {
		return grabbing;
	}

	public void disableGrabbing(){
		if(grabbedActor != null)
			grabbedActor.setGrabbed(false);

		// Joint removal is requested from the world; the flags are cleared even when nothing was
		// grabbed, so calling this while idle only resets state.
		world.requestJointDestroy();
		grabbedActor=null;
		grabbing = false;
		grabbingTime = 0;
		grabbing = false;
		grabbedActor = null;
	}
	public boolean getJustSuperJumped(){ return justSuperJumped; }
	

	public boolean isPushingUnder() {
		return pushingUnder;
	}
	@Override
	public void onJumpStart(){
		// Cleared first so that only the super-jump branch below can mark this jump as super.
		justSuperJumped = false;
		
		GameSession.getRenderer().setCameraKick(.33f, 0f, -.01f);
		
		lastJumpTime = liveTime;
		// lastJumpTime is later used by grabNearbyJunk to block grabbing for .6 after a jump. The
		// unfreeze roll below uses the inclusive MathUtils.random(0,10), so roughly 1 in 11 jumps
		// try to unfreeze junk.
		lastJumpHeight = getCornerPointY();


        // Chance to unfreeze junk if its currently frozen
        if(MathUtils.random(0, 10) == 0)
            world.unfreezeJunk(false);

		/**
		 * Add the jump effect when player performs a super jump.
		 */
		if(superJumpDisabledTime==0f && holdingJump<Constants.HOLDTIME_LIMIT_SUPERJUMP && supportedTime>=Constants.SUPPORT_MIN_SUPERJUMP && supportedTime <=Constants.SUPPORT_LIMIT_SUPERJUMP){
			// Reached only with no super-jump cooldown running, jump held for less than
			// HOLDTIME_LIMIT_SUPERJUMP, and support time inside [SUPPORT_MIN_SUPERJUMP,
			// SUPPORT_LIMIT_SUPERJUMP].
			justSuperJumped = true;
			
			// add the jump-effect animation to the game
			AnimatorTemplate at = GameSession.getGraphicsWarehouse().animActorTemplateMap.get("jumpburst");
			// The first IDLE frame of the burst is read only to measure its width for centring.
			Frame f = at.animations.get(AnimationState.IDLE).getKeyFrameAtIndex(0);
			// Half the burst frame's width is converted to world units so the effect is centred on
			// the player.
			float offsetX = Constants.GRAPHICS_SCALE*(f.getRegion().getRegionWidth()/2f);
			AnimatedEffect ae = Pools.obtain(AnimatedEffect.class);
			// The burst is placed .25 below the player's bottom boundary, and its left edge is
			// shifted so it is centred on the player.
			ae.setup(AnimatedEffect.VisualEffectType.JUMPBURST, Color.WHITE, .401f, getPositionX()-offsetX, boundaries.getY()-.25f, 0f, 0f);
			GameSession.getRenderer().addAnimatedEffect(ae);
			
			// play the super-jump sound effect
			GameSession.getSound().playSound(SoundBank.SoundName.PLAYER_SUPERJUMP, SoundBank.SoundVariation.NONE);
			
		}
		
		// regular non-super jump plays the normal jump sound effect
		if(!justSuperJumped)
			GameSession.getSound().playSound(SoundBank.SoundName.PLAYER_JUMP, SoundBank.SoundVariation.PITCH_HIGH);
	}
	@Override
	public void onJumpEnd() {
	}

	
	/**
	 * The player opts out of the touch tracking used for other actors: it always reports touched
	 * and drawn, ignores setTouched and returns -1 as touched time.
	 */
	@Override
	public boolean getTouched(){
		return true;
	}
	@Override
	public boolean getEverTouched(){
		return true;
	}
	@Override
	public void setTouched(boolean touch){
	}
	@Override
	public float getTouchedTime(){
		return -1f;
	}
	@Override
	public boolean getDrawn(){
		return true;
	}

	/**
	 * The player can never be grabbed, so the grab callbacks are no-ops and isGrabbed is always
	 * false.
	 */
	@Override
	public void doGrabComplete(){
		
	}
	
	@Override
	public boolean isGrabbed(){
		return false;
	}
	
	@Override
	public void setGrabbed(boolean grab){
		
	}
	
	/**
	 * returns the current tint of the creature. called every update 
	 */
	@Override
	public Color getColor(){
		// Debug tints only; grabbing takes precedence over jumping.
		if(GameSession.getGameplayScreen().debugMode){
			if(grabbing) 
				return Color.FOREST;
			else if(isJumping)
				return Color.BLUE;
		}
		return color;
	}

	/**
	 * default draw method for this type of actor. Will be called every time a game
	 * state is rendered. Note: Implementations of this method should be considered to be on the
	 * time-critical path when it comes to optimization
	 */
	@Override
	public void draw(SpriteBatch batch, float delta, float graphicsScale){
        // Must run before any position is read so the sprite uses this frame's interpolated
        // position.
        preRenderStep(delta); // update animator time and set color

		float x,y,w,h;
        batch.setColor(getColor());
        
        Frame f = getFrame(delta);
        
        w = f.getRegion().getRegionWidth()*graphicsScale;
        h = f.getRegion().getRegionHeight()*graphicsScale;
        x = getCornerPointX() + f.getOffsetX(facing) * graphicsScale;
        y = getCornerPointY() + f.getOffsetY(false) * graphicsScale;
        
        if(facing == -1){//w,h being negative actually flips. It makes sense I guess
        	// Shifting by the width before negating keeps the flipped sprite over the same area:
        	// x=2, w=1 becomes x=3, w=-1, drawing from 3 back to 2.
        	x+=w;
        	w *= facing;
        }
        
        batch.draw(f.getRegion(),x,y,w,h);
        
        // The arm is drawn from the frame's shoulder point, rotated toward the centre of the
        // grabbed actor.
        if(grabbing && grabbedActor !=null){
        	TextureRegion armGraphic = GameSession.getGraphicsWarehouse().armGraphic;
        	
        	
	        w = armGraphic.getRegionWidth()*graphicsScale;
	        h = armGraphic.getRegionHeight()*graphicsScale;
	        float hh = h/2;
	        Vector2 p = Pools.obtain(Vector2.class);
	        
	        // Shifting down by half the arm height puts the rotation origin (0, hh) on the arm's
	        // centre line; arm_x is mirrored by facing because x is already at the flipped edge.
	        p.y = y+f.arm_y*graphicsScale-hh;
	        p.x = facing*f.arm_x*graphicsScale+x;
	    	
	        Vector2 v2 = Pools.obtain(Vector2.class);
        	// getCenter writes the centre into v2, so v2 holds the target point.
        	v2.set(grabbedActor.getBoundaries().getCenter(v2));
			v2.sub(p);
        	
	        // The vector from shoulder to target is converted to an angle; the angle is turned
	        // into degrees because batch.draw takes degrees.
	        float angle = MathTool.getAngleFromVector(v2)*MathUtils.radiansToDegrees;
	        
	        batch.draw(armGraphic, p.x, p.y, 
        			0f, hh, 
		        	w, h, 
		        	1f, 1f, 
		        	angle);

	        // Both pooled vectors are returned after each draw call.
	        Pools.free(p);
	        Pools.free(v2);
        }

        // The stun effect is advanced and drawn only while the player is stunned.
        if(stunned) {
        	stunEffect.update(delta);
        	stunEffect.draw(batch, Constants.GRAPHICS_SCALE);
        }
        
	}
	@Override
	protected void handleCommands(float delta){
		// While stunned, queued commands are discarded and any grab is dropped; no movement or
		// jump is handled this step.
		if(stunned){
			clearActions();
			disableGrabbing();
			return;
		}
		
		if(isJumping){
			disableGrabbing();
		}

		float xForce=0f;
		boolean jump=false;
		boolean stop = false;
		
		// Left and right pressed together cancel to xForce 0 and count as no input. While
		// grabbing, facing is kept, so the player stays turned toward the junk when walking
		// backwards.
		for(Command c : actionQueue){
			switch(c){
				case MOVE_LEFT:if(!grabbing)facing =-1;xForce-=xMoveForce;break;
				case MOVE_RIGHT:if(!grabbing)facing =1;xForce+=xMoveForce;break;
				case JUMP: jump=true;break;
			}
		}
		if(xForce==0){
			walking = false;
			slowDown();
			if(stop) // stop all movement
				body.setLinearVelocity(0f,0f);
		}else{
			walking = true;
			move(xForce);
		}
		
		// The jump state is captured before jump handling so that each change fires exactly one
		// onJumpStart or onJumpEnd below.
		boolean reportJump = isJumping;
		if(jump){
			jump(delta);
		}else{
			// Releasing jump pushes jumpTime to at least jumpLimit. A re-press in mid-air then
			// cannot resume the same jump, because jump() returns early when the player is
			// unsupported and not jumping.
			if(isJumping)
			    jumpTime = Math.max(jumpTime,jumpLimit);
			// Restores the gravity that jump() turns off at the start of a jump.
			if(body.getGravityScale()!=1f)
				body.setGravityScale(1f);
			isJumping = false;
			if(hasSupport())
				jumpTime = 0f;
		}

		if(reportJump!=isJumping){
			if(reportJump==false)onJumpStart();
			else onJumpEnd();
		}

        // Pressing jump drops any grab; otherwise an idle, grounded player tries to grab.
        if(jump) { // if just jumped
            disableGrabbing();
        } else{
            if(!grabbing && !isJumping)
                grabNearbyJunk();
        }

        /**
         * Quick re-taps of jump briefly disable the super jump
         */
        if(jump && lastJumpPressTime-lastJumpTime<.2f)
        {
            // When the gap between lastJumpPressTime and lastJumpTime is under .2, super jumps are
            // blocked for .2 seconds; otherwise the cooldown decays by delta and floors at 0.
            superJumpDisabledTime = .2f;
        }
        else{
            superJumpDisabledTime = Math.max(superJumpDisabledTime-delta,0f);
        }
    }
	
	@Override
	public void move(float horizontalForce) {
		float speed = getSpeedX();
		
		// The impulse is dropped only when already past XMAXSPEED in the same direction, so
		// pushing the opposite way still brakes.
		if(Math.abs(speed)>Constants.XMAXSPEED && (Math.signum(horizontalForce)==Math.signum(speed))){
			horizontalForce=0f;
		}

		// Air control is a quarter of ground control.
		if(!hasSupport()){
			horizontalForce/=4f;
		}

        if(grabbing && grabbedActor!=null) {
	        float grx = Math.signum(horizontalForce);

	        // When moving away from the grabbed actor, the signs differ and an extra 2×mass
	        // impulse is added to drag it. For example, mass 3 moving left with the junk on the
	        // right adds -6.
	        if(Math.signum(grabbedActor.getPositionX() - this.getPositionX()) != grx){
		        horizontalForce+=grabbedActor.getBody().getMass()*2f*grx;
	        }
        }


        // Applied at the body's centre, so it adds no torque.
        if(horizontalForce!=0f)
            body.applyLinearImpulse(horizontalForce,0f, getPositionX(), getPositionY(), true);
	}
	/**
	 * Setup or re-initialize the Actor
	 */
	public void setup(HoardWorld world, float positionX, float positionY, int tilesWide, int tilesHigh, float friction, float restitution){
		// Each setup gets a fresh animator.
		animator = new AnimatorPlayer();
		world.debugInfo.addActorCreated();
		creatureType=CreatureType.FATGUY;
		
		ambientParticles.setParticleType(ParticleSource.ParticleType.PINK_HEART);
		
		// note we are passing the half-width and half height
    	float hw = tilesWide*Constants.TILE_SIZE_HALF-Constants.TILE_UNDERSIZE;
    	float hh = tilesHigh*Constants.TILE_SIZE_HALF-Constants.TILE_UNDERSIZE;
		
    	initialize(world, positionX, positionY, hw, hh, friction, restitution, .65f,creatureType);
        world.clock.addTimeable(jumpRescueTimer);
    	// The type is set on both the actor and its Box2D id so contact handlers see a PLAYER.
    	type = ActorType.PLAYER;
    	bodyID.actorType=ActorType.PLAYER;
    	// Box2D sleeping bodies stop being simulated until woken, so sleeping is disabled to keep
    	// the player always simulated.
    	body.setSleepingAllowed(false);
	}

	@Override
	public void addStun(float duration){
		// Only the first stun of a chain adds stars, drops the grab, ends any jump and cuts
		// velocity. Later stuns just add time, and the total is capped at STUN_MAX_TIME.
		if(!stunned){
			addStunStars();
			
			animator.changeState(AnimationState.STUN, true);
			stunned = true;
			
			disableGrabbing();
			
    		if(isJumping){
    			isJumping = false;
    			body.setGravityScale(1f);
    		}
    		
    		// Velocity is cut to 5%: (4, -2) becomes (0.2, -0.1).
    		float speedFactor = .05f;
    		body.setLinearVelocity(body.getLinearVelocity().x*speedFactor,
						            body.getLinearVelocity().y*speedFactor);
		}

        // Stun player only for a little while
		stunTimeLeft = Math.min((stunTimeLeft+duration),Constants.STUN_MAX_TIME);
	}
	
	/**
	 * Check this for sanity and change its state if it has become insane
	 */
	private void checkGrabbingState(){
		// check sanity of the current grabbing state of the player
		if(!grabbing){
			// When not grabbing, any leftover actor is released so it doesn't stay flagged as
			// grabbed.
			if(grabbedActor != null) 
				grabbedActor.setGrabbed(false);
			grabbedActor = null;
		}else{
			if(grabbedActor == null)
				grabbing = false;
			else if(!grabbedActor.isGrabbed()){
				grabbing = false;
				grabbedActor = null;
			}else if(this.isJumping){
				grabbing = false;
				if(grabbedActor != null)	
					grabbedActor.setGrabbed(false);
				grabbedActor = null;
			}else{
				// The grabbed flag is re-asserted every step while the grab stays valid.
				grabbedActor.setGrabbed(true);
				
				grabbing = true;
			}
		}
	}
	/**
	 * Check if the player hit junk or a creature from below while super jumping, and knock it upwards
	 */
	private void tryJumpPush(Contact c,Box2DID otherID){
		// Player just super jumped AND (hit JUNK or CREATURE)
		if(justSuperJumped && getSpeedY()>.15f && (otherID.actorType==ActorType.JUNK || otherID.actorType==ActorType.CREATURE) ){
			WorldActor ja = otherID.actor;
			// Player is significantly below junk's center (its center +/- its half-height)
			if(ja.getPositionY()-getPositionY() > ja.getHalfHeight()+halfHeight/2){
				// Mass is estimated from tile area: a 2×2 actor gives 1.
				float mass = ja.getTilesHigh()*ja.getTilesWide()/4f;

				Body jb = ja.getBody();
				float yf = .005f*mass;
				float xf;
				// The horizontal part scales with the player's x velocity, the mass and facing;
				// Math.abs below forces the vertical part upward.
				xf = .01f*body.getLinearVelocity().x*mass*facing;
				jb.applyLinearImpulse(xf, Math.abs(yf), ja.getPositionX(), ja.getPositionY(), true);
			}
		}
	}

	/**
	 * Crush that (hopefully) stunnable creature like the champion (with his boots) that dares to cross your path
	 */
	private boolean tryJumpOnCreature(Contact c,Box2DID otherID){
		boolean handled = false;
		// Also runs while JUMP is held, not only mid-jump; CREATURE ids are cast to CreatureActor.
		if((isJumping || repeatCommands.contains(Command.JUMP)) && otherID.actorType == ActorType.CREATURE ){
			handled = true;
			
			CreatureActor ca = (CreatureActor)otherID.actor;
			switch(ca.creatureType){
				case RAT:
					// Only stuns when the player's centre is at least the summed half-heights
					// minus .02 above the rat, that is, when standing on top of it.
					if(!(getPositionY()-ca.getPositionY()<ca.halfHeight+halfHeight-.02F))
						ca.addStun(Constants.STUN_TIME);// landing on top of a rat stuns it for 1 more second
					break;
			}
		}
		// True for any creature contact in these conditions, even when no stun was applied.
		return handled;
	}
	
	@Override
	public void jump(float delta){
		float fy=0f;
		
		// Support restarts the jump clock; airborne without an active jump does nothing.
		if(hasSupport()) jumpTime=0f;
		else if(!isJumping) return;
		
		// A jump lasts while jumpTime is at most jumpLimit.
		isJumping = jumpTime<=jumpLimit;
		if(isJumping){
			// Lift decays by cosine: full jumpForce at time 0, and half when
			// jumpDecayFactor*jumpTime reaches π/3.
			fy = MathUtils.cos(jumpDecayFactor*jumpTime)*jumpForce;
			
			if(justSuperJumped){
				fy+=Constants.SUPERJUMP_BOOST_FORCE;
			}

			// Just started a jump!
			if(jumpTime==0f){
                // Turn gravity off
				body.setGravityScale(0f);
                // Negate downward velocity
				body.setLinearVelocity(body.getLinearVelocity().x, 0f);
			}

			// Advanced after the first-step check, so gravity is turned off and downward velocity
			// zeroed only on the step where jumpTime was 0.
			jumpTime+=delta;
			
			// If jump is no longer queued, the jump ends and returns before the impulse, so this
			// step adds no lift.
			if(!actionQueue.contains(Command.JUMP)){
				jumpTime = Math.max(jumpTime, jumpLimit);
				isJumping = false;
				return;
			}
		}else{
			// After jumpLimit, normal gravity returns.
			body.setGravityScale(1f);
		}

		if (getSpeedY() > 3.5f) // this affects jump power, even after you've caught-air
			fy = 0f;
		
		if(jumpForce != 0f) {
			// The impulse is applied at the body's bottom centre. The ground support count is
			// cleared first, or the side count when there is no ground support.
			body.applyLinearImpulse(0f, fy, body.getPosition().x, body.getPosition().y-halfHeight, true);
			if(supportCount > 0) supportCount = 0;
			else if(sideSupportCount > 0) sideSupportCount = 0;
		}
	}

    /**
     * Handles contact with another actor: stomps creatures while jumping and knocks things upwards after a super jump
     */
    @Override
    public void handleActorContact(Contact contact, Box2DID otherID){
	    // Both checks are independent, so one contact can stomp and push.
	    if(isJumping){
	        //crush rats n stuff
	        tryJumpOnCreature(contact, otherID);
	    }
		if(justSuperJumped){
			//try to throw objects by hitting them
			tryJumpPush(contact, otherID);
		}

	}

	@Override
	public void prePhysicsStep(float delta){
		// Landing ends the super-jump state.
		if(justSuperJumped && this.hasSupport()){
			justSuperJumped = false;
		}
		
		
	    /**
         * Have any climbs expire
         */
        if(canClimb){
        	// Time counts down, and removeClimb runs only once it goes below 0; a climb left at
        	// exactly 0 stays active.
        	if(climbTimeLeft>0)
        		climbTimeLeft-=delta;
            // Run out of climb time
            if (climbTimeLeft < 0)
                removeClimb();
        }
		
		// Grab state is corrected before the base step and before the grab timer below reads it.
		checkGrabbingState();
		
		super.prePhysicsStep(delta);

		if(grabbing && grabbedActor != null){
			// Trapped players use COLLECT_GRABTIME_TRAPPED instead of COLLECT_GRABTIME.
			float waitTime = Constants.COLLECT_GRABTIME;
			if(!world.tracker.playerIsTrapped)
				waitTime = Constants.COLLECT_GRABTIME;
			else
				waitTime = Constants.COLLECT_GRABTIME_TRAPPED;

			grabbingTime+=delta;
			
			// After completion the timer restarts, so doGrabComplete fires again every waitTime
			// while the grab holds.
			if(grabbingTime>waitTime){
				grabbedActor.doGrabComplete();
				
				grabbingTime = 0f;
			}
		}
		else {
			grabNearbyJunk();
		}
		
		if(this.stunned){
			// Any stunned step resets the tracker's combo.
			world.tracker.resetCombo();
		}
	}

    public void grabNearbyJunk(){
        // Grabbing needs all of these: movement held, support, no stun, more than .6 since the
        // last jump and touching junk. The current grab must be absent, or uncollectable, or below
        // priority 2.
        if( (this.repeatCommands.contains(Command.MOVE_RIGHT) || this.repeatCommands.contains(Command.MOVE_LEFT)) &&
                hasSupport() && !this.stunned &&
                (!grabbing || (grabbedActor != null && (!grabbedActor.canCollect() || grabbedActor.getGrabPriority() < 2f )))
                && world.getWorldTime()-lastJumpTime>.6f && world.getJunkTouchingPlayer().size>0){
            WorldActor closestJ = null;
            float cScore = 0f;
            for(WorldActor j : world.getJunkTouchingPlayer()){
                // Candidates must lie wholly on the facing side: when facing right, the junk's
                // left edge must be at or past the player's centre.
                if(j!=null && !j.isDelayedDestruction() && j.getBody()!=null &&
                        ((this.facing==1)&&(j.getPositionX() - j.getHalfWidth() >= this.getPositionX())
                                || ( (this.facing==-1) && (j.getPositionX() + j.getHalfWidth() <= this.getPositionX()) )
                                )
                ){
                    // score by grab priority, preferring junk close to the player's height
                    float score;
                    // For example, priority 1, height 1.2 and a vertical gap of .2 score 2.0.
                    // Since cScore starts at 0, junk scoring 0 or less is never chosen.
                    score = j.getGrabPriority()
                            +(getHeight()-Math.abs(getPositionY()-j.getPositionY()));
                    if(score>cScore){
                        closestJ=j;
                        cScore=score;
                    }
                }
            }

            // The candidate must have been touched for MIN_TOUCHING_GRAB_TIME. When something is
            // already held, switching drops it and keeping the same one returns, so no second
            // joint is made.
            if(closestJ!=null && closestJ.getAttemptedGrabTime()>=Constants.MIN_TOUCHING_GRAB_TIME){
                if(grabbedActor != null){
                    if(grabbedActor != closestJ){
                        disableGrabbing();
                    }
                    return;
                }
                grabbedActor=closestJ;
            }
            if(grabbedActor != null){
                grabbingTime=0;
                grabbing = true;
                grabbedActor.setGrabbed(true);

                // The prismatic axis is the player's local vertical, so the junk may slide ±.25 up
                // or down relative to the player while staying locked horizontally.
                PrismaticJointDef pjd = Pools.obtain(PrismaticJointDef.class);
                {
                    pjd.bodyA = body;
                    pjd.bodyB = grabbedActor.getBody();
                    pjd.collideConnected = true;
                    pjd.localAxisA.set(0, 1);

                    pjd.enableLimit = true;
                    pjd.lowerTranslation = -.25f;
                    pjd.upperTranslation = .25f;

                    pjd.enableMotor=false;
                    pjd.enableLimit=true;

                    Vector2 v = Pools.obtain(Vector2.class);
                    // The anchor sits at the player's front edge at centre height, converted into
                    // each body's local frame.
                    v.set(getPositionX()+halfWidth*facing, getPositionY());

                    pjd.localAnchorA.set(pjd.bodyA.getLocalPoint(v));
                    pjd.localAnchorB.set(pjd.bodyB.getLocalPoint(v));

                    // Keeps the bodies' current relative angle as the joint's rest angle.
                    pjd.referenceAngle = pjd.bodyB.getAngle() - pjd.bodyA.getAngle();

                    world.boxWorld.createJoint(pjd);
                    Pools.free(pjd);
                    Pools.free(v);
                }
            }
        }
    }

    private void pushTouchingJunk(float delta){
		// Reset every call, so it reports only this call's pushes.
		pushingUnder=false;
        if(stunned) return;

		// Each flag needs both the held direction and a matching facing.
		boolean mleft = (this.facing==-1) && repeatCommands.contains(Command.MOVE_LEFT);
		boolean mright = (this.facing==1) && repeatCommands.contains(Command.MOVE_RIGHT);
		boolean mup = isJumping || repeatCommands.contains(Command.JUMP);
		
		// Foot line: .125 above the player's bottom.
		float hy = this.getPositionY()-this.halfHeight+.125f;
		
		int pinnedCount = 0;
		
		// The | binds tighter than &&, so this reads !mup && (mleft | mright), plus near-zero
		// speed and support.
		boolean shouldTestPush = !stunned && !mup && mleft | mright && Math.abs(getSpeedX())<.1f && Math.abs(getSpeedY())<.2f && this.hasSupport();
		
		if(	shouldTestPush || mleft || mright ){
			for(WorldActor cj : world.getJunkTouchingPlayer()){
				JunkActorGeneric j;
				boolean pinned = false, under = false;
				if(!cj.isEnabled() || cj.isDelayedDestruction()) continue;
				else {
					j = (JunkActorGeneric)cj;

					// Fixed-rotation junk whose top is below the foot line is under the player;
					// otherwise it is pinned ahead.
					if(j.getBody().isFixedRotation()){
						if(j.getPositionY() + j.halfHeight < hy) under = true;
						else pinned = true;
					}else if(shouldTestPush){
						float x=j.getPositionX();
						float y=j.getPositionY();
						float hw=j.getHalfWidth();
						float hh=j.getHalfHeight();

						// Counts how many of the junk's four edge midpoints, rotated by its angle,
						// lie below the foot line.
						int pinCount=0;
						Vector2 v2 = Pools.obtain(Vector2.class);
					{
                        v2.x=x;
                        v2.y=y+hh;
						MathTool.rotatePoint(v2, x, y, j.angle);
						if(v2.y<hy) pinCount++;

                        v2.x=x+hw;
						v2.y=y;
						MathTool.rotatePoint(v2, x, y, j.angle);
						if(v2.y<hy) pinCount++;

                        v2.x=x;
                        v2.y=y-hh;
						MathTool.rotatePoint(v2, x, y, j.angle);
						if(v2.y<hy) pinCount++;

                        v2.x=x-hw;
						v2.y=y;
						MathTool.rotatePoint(v2, x, y, j.angle);
						if(v2.y<hy) pinCount++;
					}Pools.free(v2);
						// more than two rotated extremes below the player's feet: the junk is under the player
						under = pinCount>2;
					}else {
						// Rotating junk is treated as pinned and pushed forward when no push test
						// runs.
						pinned = true;
					}

					if(under){
						// Under-foot junk is pushed back (-facing) and pinned junk forward. The
						// magnitude is pushPower×((w×h+4)/2)×(.5/max(.125,|vx|)): a 1×2 piece at
						// rest gets 3×4=12×pushPower, because slower junk is pushed harder, up to
						// 4×.
						float xf = -this.facing*pushPower*((j.getTilesWide()*j.getTilesHigh()+4)/2)*(.5f/(Math.max(.125f, (Math.abs(j.getSpeedX())))));
						// Scaled by delta, so the push is per second.
						j.getBody().applyLinearImpulse(xf*delta, 0f, j.getPositionX(), j.getPositionY(), true);
						
						pinnedCount++;
					}else if(pinned){
						float xf = this.facing*pushPower*((j.getTilesWide()*j.getTilesHigh()+4)/2)*(.5f/(Math.max(.125f, (Math.abs(j.getSpeedX())))));
						j.getBody().applyLinearImpulse(xf*delta, 0f, j.getPositionX(), j.getPositionY(), true);
					}
				}
			}
			// True when any under-foot junk was pushed.
			pushingUnder = pinnedCount>0;
		}
	}

	@Override
	public void reset() {
		super.reset();

		// lastJumpTime is set far in the past so the .6 post-jump grab block does not apply after
		// a reset.
		lastJumpTime =-1000;
		lastJumpHeight = 1000;

        if(jumpRescueTimer!=null)
            jumpRescueTimer.setCancelled(true);
	}
    /**
     * Each timer is built with the physics time step.
     */
    public JumpRescueTimer createJumpRescueTimer(){ return new JumpRescueTimer(this, Constants.PHYSICS_TIME_STEP, 4); }

	@Override
	public int getDrawLayer(){
    	return  10;
    }
    
    public void giveClimb(float time){
    	// giveClimb extends the climb but never shortens it; a flashing red tint marks climbing.
    	climbTimeLeft = Math.max(climbTimeLeft, time);
        canClimb = true;
        this.color.set(Color.RED);
        this.color.setFlashing(true, 4.0f);
    }
    public void removeClimb(){
    	canClimb = false;
    	climbTimeLeft=0f;
    	// Restores the plain white tint.
    	this.color.set(Color.WHITE);
    	this.color.setFlashing(false,0f);
    }
    
    @Override
    public void preRenderStep(float delta){
    	// While paused, animation time, tint and interpolation stay frozen.
    	if(GameSession.getGameplayScreen().isPaused()){
    		return;
    	}
        animator.addStateTime(delta);
        color.update(delta);

        float alpha = world.getAlpha();
        Vector2 p = body.getPosition();
        
        // Blends the last and current physics positions: alpha .25, last x 1 and current x 2 give
        // 1.25.
        position.x = p.x * alpha + lastPosition.x * (1.0f - alpha);
        position.y = p.y * alpha + lastPosition.y * (1.0f - alpha);
        if(!body.isFixedRotation()){
            angle = body.getAngle() * alpha + lastAngle * (1.0f - alpha);
        }
        // Boundaries follow the interpolated position, and draw reads them.
        boundaries.x = position.x - halfWidth;
        boundaries.y = position.y - halfHeight;

        // Code for animating player
        boolean mup = isJumping;
    	AnimationState oldState = animator.getState();
    	if(stunned){
    		animator.changeState(AnimationState.STUN, true);
    	}
    	else{
	        float vyf = body.getLinearVelocity().y;
	        float vx = body.getLinearVelocity().x;
	        float vy = body.getLinearVelocity().y;
	        
	        // Grab animations depend on support and walking.
	        if(grabbing){
		        if(hasSupport()){
	        		if(walking){
	        			animator.changeState(AnimationState.GRAB_WALK, true);
	        		}else{
	        			animator.changeState(AnimationState.GRAB_STAND, true);
	        		}
		        }else{
		        	animator.changeState(AnimationState.GRAB_FALL, true);
		        }
	        }else if((hasSupport() && Math.abs(vx)<.0001f) && ( 
		        		(getContacts(ContactSide.LEFT)>0&&walking&&facing<0)
		        		||
		        		(getContacts(ContactSide.RIGHT)>0&&walking&&facing>0)
	        	)){
		        // Pushing into a wall while supported and with no x velocity shows PUSH. Holding
		        // jump instead swaps grab states for their non-grab equivalents and keeps any
		        // other state.
		        if(!repeatCommands.contains(Command.JUMP)){
			    	animator.changeState(AnimationState.PUSH);
		        }else{
			    	switch(oldState){
				    	case GRAB_WALK:
				    		animator.changeState(AnimationState.WALK);
				    		break;
				    	case GRAB_STAND:
				    		animator.changeState(AnimationState.IDLE);
				    		break;
				    	case GRAB_FALL:
				    		if(vyf>.15f){
				    			animator.changeState(AnimationState.JUMP_UP);
				    		}else{
				    			animator.changeState(AnimationState.JUMP_DOWN);
				    		}
				    		break;
				    	default:
				    		animator.changeState(oldState);
				    }
		        }
		    }else if(!hasSupport()) {
    			// SUPERJUMP is kept for the whole jump, because JUMP_UP only replaces states other
    			// than SUPERJUMP.
    			if(mup){
    				if(justSuperJumped){
    					animator.changeState(AnimationState.SUPERJUMP, true);
    				}
    				if(animator.getState()!=AnimationState.SUPERJUMP) {
    				    animator.changeState(AnimationState.JUMP_UP, true);
                    }
    			}else{
        			// A falling animation is chosen by the sign of the vertical velocity.
        			if(vy>.0001f){
        				animator.changeState(AnimationState.JUMP_UP);
        			}else {
        				animator.changeState(AnimationState.JUMP_DOWN);
        			}
        		}
    		}else if(Math.abs(vx)>.15f){
		    	animator.changeState(AnimationState.WALK, true);
		    }else{
		    	animator.changeState(AnimationState.IDLE);
		    }
	        
		    // Clears a leftover STUN state once the stun is over.
		    if(!stunned && animator.getState()==AnimationState.STUN)
		    	animator.changeState(AnimationState.IDLE);
    	}
    }

	/**
	 * Returns the touch input passed to the constructor or later set by setInput.
	 */
	public TouchKBInput getInput() {
		return input;
	}

	public void setInput(TouchKBInput input) {
		this.input = input;
	}
}
