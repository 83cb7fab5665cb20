/*
 * A junk item that the player switches on by touching it, after which it thrusts itself upward
 * with growing force while trailing smoke. While active it destroys junk resting directly on top
 * of it. It explodes once it has risen MAX_HEIGHT_DIFF above the world's highest settled point
 * after at least one second of thrust. The smoke effect is reused across activations, and on reset
 * it is handed to a lingering action so it fades out instead of vanishing. Destruction replaces
 * the delayed removal with an immediate explosion, break-up and sound.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.world.AnimatedEffect;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.Chunk;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class JunkActorFireExtinguisher extends JunkActorGeneric
{
	/**
	 * Height above world.highSettled, in world units, at which the thrust ends in an explosion.
	 */
	static final float MAX_HEIGHT_DIFF = 3.5f;
	// states
	boolean activated = false;
	/**
	 * Once true, touches no longer reactivate it and it no longer destroys junk.
	 */
	boolean outOfFuel = false;
	// timings
	final float maxActiveTime = 3f;
	// physics
	final float minForce = 0.0625f;
	/**
	 * Bounds for the per-step upward impulse, interpolated by activeTime over maxActiveTime.
	 */
	final float maxForce = 5f;
	
	// computation values
	float activeTime = 0f;
	/**
	 * Created on first activation and restarted on later ones; null after being handed off in
	 * freeParticles.
	 */
	private ParticleEffectPool.PooledEffect smokeParticles;

	@Override
	public void setup(HoardWorld thisWorld, float positionX, float positionY,
			int widthTiles, int heightTiles)
	{
		junkType = JunkType.FIREEXTINGUISHER;
		universalSetup(thisWorld, positionX, positionY, widthTiles, heightTiles);
		setGraphics(junkType.getGraphicsName());
	}
	
	@Override
	public void handleActorContact(Contact contact, Box2DID sender)
	{
		super.handleActorContact(contact, sender);
	    if(sender.actor != null)
	      {
	      // Only the first player touch starts thrust; later touches while active or spent do
	      // nothing here.
	      if(sender.actorType == ActorType.PLAYER && !outOfFuel && !activated) { activate(); }
	      else if(!outOfFuel && activated && !sender.actor.isDelayedDestruction() && 
	         ((sender.actorType == ActorType.JUNK || sender.actorType == ActorType.LOCKEDJUNK)))
	         {
	            // Tests that the other junk sits on top and overlaps horizontally. For example,
	            // two half-height 0.5 items give maxYDiff 1, so a centre 0.9 above is destroyed,
	            // while one level with or below is not.
	            float maxYDiff = halfHeight + sender.actor.getHalfHeight();
	            float yDiff = sender.actor.getPositionY() - body.getPosition().y;
	            float maxXDiff = halfWidth + sender.actor.getHalfWidth();
	            float xDiff = Math.abs(body.getPosition().x - sender.actor.getPositionX());
	            if(yDiff > 0 && yDiff <= maxYDiff && xDiff < maxXDiff)
	            {
	               ((JunkActorGeneric) sender.actor).unfreezeBody(false);
	               sender.actor.destroyWithAnnounce(Constants.DESTRUCT_DELAY);
	            }
	         }
	      }
	}
	
	private void activate()
	{
		activated = true;
		if(smokeParticles == null)
		{ smokeParticles = GameSession.getRenderer().obtainEffect(ParticleSource.ParticleType.SMOKE, getPositionX(), getPositionY()); }
		else
		{
			smokeParticles.setPosition(boundaries.x + halfWidth, boundaries.y + halfHeight);
			smokeParticles.start();
		}
	}
	
	private void freeParticles()
	{
		if(smokeParticles != null)
		{
			SmokeLingerAction lingerAction = Pools.obtain(SmokeLingerAction.class);
			// The linger action takes ownership of the effect for 10 seconds; the field is cleared
			// so this actor no longer moves or restarts it.
			lingerAction.setup(boundaries.x + halfWidth, boundaries.y - halfHeight, smokeParticles, 10f, false);
			world.clock.addTimeable(lingerAction);
			smokeParticles = null;
		}
	}
	
	@Override
	public void reset()
	{
		activated = false;
		activeTime = 0f;
		outOfFuel = false;
		freeParticles();
		universalReset();
	}
	
	@Override
	public void prePhysicsStep(float deltaTime)
	{
		universalPrePhysicsStep(deltaTime);
		// physics modifications
		if(activated)
		{
			activeTime += deltaTime;
			Vector2 position = body.getPosition();
			
			// The one-second minimum keeps an extinguisher that starts already high from exploding
			// at once.
			if(position.y > world.highSettled + MAX_HEIGHT_DIFF && activeTime > 1f)
			{
				outOfFuel = true;
				activated = false;
				destroyWithAnnounce(1f);
			}
			else
			{
				smokeParticles.setPosition(boundaries.x + halfWidth, boundaries.y);
				// The pow2In curve squares the progress, so at activeTime 1.5 the impulse is
				// 0.0625 + 0.25*(5 - 0.0625), about 1.30. The progress is not clamped, so past 3
				// seconds the impulse keeps climbing above maxForce.
				body.applyLinearImpulse(0f,
						Interpolation.pow2In.apply(minForce, maxForce, activeTime / maxActiveTime),
						position.x, position.y, true);
			}
		}
	}
	
	@Override
	public void destroyWithAnnounce(float duration)
	{
		// A pending destruction is only shortened, never extended or doubled.
		if(isDelayedDestruction())
		{ delayDestructTime = Math.min(delayDestructTime, duration); }
		else
		{
			// explosion effect
			AnimatedEffect ae = Pools.obtain(AnimatedEffect.class);
	      Vector2 v2 = Pools.obtain(Vector2.class);
	      boundaries.getCenter(v2);
	      ae.setup(AnimatedEffect.VisualEffectType.EXPLOSION, Color.WHITE, 0.36f, v2.x, v2.y, 0f, 0f);
			// The effect is set up at the centre, then shifted by half its frame size, centring
			// the frame on the extinguisher.
			ae.xPosition -= ae.getCurrentFrameWidth()*0.5f;
			ae.yPosition -= ae.getCurrentFrameHeight()*0.5f;
			GameSession.getRenderer().addAnimatedEffect(ae);
	      // The temporary vector goes back to the pool once the centre has been read.
	      Pools.free(v2);
	      // object smash, sound effect
			Chunk.breakActor(this);
			world.destroyActor(this);
		GameSession.getSound().playSound(SoundBank.SoundName.EXPLODE, MathUtils.random(0.6f, 0.8f), MathUtils.random(0.6f, 0.8f), 0f);
		}
	}
}
