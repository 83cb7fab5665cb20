/*
 * Moves its actor at a base velocity plus a random drift, easing toward each new drift, until the
 * set lifetime passes. Tapping the actor, through one click listener that setTarget shares per
 * actor, pauses the base motion for a random time, cuts the current speed to a quarter and raises
 * the base speed. setMoveType must be called before the action runs, and reset clears every value
 * for pool reuse.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class GhostMoveAction extends Action {
	
	
	float xMove_orig;
	float yMove_orig;
	Vector2 baseMoveVector = new Vector2();
	Vector2 driftVector = new Vector2();
	Vector2 mixVector = new Vector2();
	float xMaxDriftPerSec, yMaxDriftPerSec;	
	/**
	 * The current drift lasts between 0.5 and 1.5 times the base duration: a base of 2 gives 1 to
	 * 3 s.
	 */
	float baseDriftDuration,currDriftDuration;
	float driftTime;
	boolean done = false;
	float lifeTime = 0f;
	float lifeEnd = 0f;
	boolean stopped = false;
	float endStopTime = 0f;
	
	public void setMoveType(
		float xMovePerSec,
		float yMovePerSec,
		float xMaxDriftPerSec,
		float yMaxDriftPerSec,
		float baseDriftDuration,
		float duration
	) {
		this.xMove_orig = xMovePerSec;
		this.yMove_orig = yMovePerSec;
		
		this.baseMoveVector.set(xMovePerSec, yMovePerSec);
		this.xMaxDriftPerSec = xMaxDriftPerSec;
		this.yMaxDriftPerSec = yMaxDriftPerSec;
		this.baseDriftDuration = baseDriftDuration;
		this.lifeEnd = duration;
		driftTime = 0f;
		lifeTime = 0f;
		
		this.mixVector.set(this.baseMoveVector);
		this.driftVector.set(this.baseMoveVector);
		
		done = false;
		
		// Half the time the first drift is chosen here; otherwise currDriftDuration is still 0
		// from a new instance or from reset, so the first act picks one.
		if (MathUtils.randomBoolean())
			setNewDrift();
	}
	
	
	public void setNewDrift() {
		driftTime = 0f;
		
		float xDriftPerSec,yDriftPerSec;
		xDriftPerSec = yDriftPerSec = 0f;
		
		if (xMaxDriftPerSec != 0f)
			xDriftPerSec = MathUtils.random(-xMaxDriftPerSec, xMaxDriftPerSec);
		
		if (yMaxDriftPerSec != 0f)
			yDriftPerSec = MathUtils.random(-yMaxDriftPerSec, yMaxDriftPerSec);
		
		// While paused after a tap, the new drift leaves out the base velocity, so the actor only
		// wanders.
		if (!stopped) 
			driftVector.set(baseMoveVector.x + xDriftPerSec,baseMoveVector.y + yDriftPerSec);
		else
			driftVector.set(xDriftPerSec,yDriftPerSec);
		
		//create new duration end
		currDriftDuration = MathUtils.random(baseDriftDuration * 0.5f, baseDriftDuration * 1.5f);
	}
	
	public void tap()
	{
		stopped = true;
		// The pause ends 0 to 3 drift durations from now: a base of 2 s gives up to 6 s.
		endStopTime = lifeTime + MathUtils.random(baseDriftDuration * 3f);
		this.setNewDrift();
		mixVector.scl(0.25f);
		// Each tap speeds the base motion by 1.5x, capped at ten times the original speed in
		// either direction.
		baseMoveVector.x = MathUtils.clamp(baseMoveVector.x * 1.5f, -Math.abs(xMove_orig * 10f), Math.abs(xMove_orig * 10f));
		baseMoveVector.y = MathUtils.clamp(baseMoveVector.y * 1.5f, -Math.abs(yMove_orig * 10f), Math.abs(yMove_orig * 10f));
		
	}
	
	@Override
	public boolean act(float delta) {
		boolean result = true;
		
		if (!done) {
			lifeTime += delta;
			driftTime += delta;
			
			if (lifeTime > lifeEnd)
				done = true;
			else {
				if (stopped && lifeTime > endStopTime) {
					stopped = false;
					// Pushing driftTime past the duration forces a new drift, with the base
					// velocity again, on this same frame.
					driftTime = currDriftDuration + 1f;
				}
				if (driftTime > currDriftDuration) {
					this.setNewDrift();
				}
				if (target != null) {
					// The blend fraction rises from 0 to 1 over the drift window, eased by
					// circleIn, so the velocity stays near its old value early and reaches the
					// drift vector by the end; the vectors are per second, hence the delta scale.
					mixVector.interpolate(driftVector,  driftTime / currDriftDuration, Interpolation.circleIn);				
					target.moveBy(mixVector.x * delta,mixVector.y * delta);				
				}
				// false keeps the action running; true is returned once lifeTime exceeds lifeEnd,
				// and on every call after that.
				result = false;
			}			
		}		
		
		//return done
		return result;		
	}
	
	@Override
	public void reset() {
		
		//first, detect the listener and remove it.
		if (target.getListeners().size > 0) {			
			boolean removeListener = false;
			GhostMoveClickListener tempListen = null;
			for (EventListener l : target.getListeners()) {
				if (l instanceof GhostMoveClickListener) {
					removeListener = true;
					tempListen = (GhostMoveClickListener)l;
					break;
				}
			}
			// The listener is shared, so it stays while another ghost action on the actor runs.
			for (Action a : target.getActions()) {
				if (a instanceof GhostMoveAction && a.getActor() != null) removeListener = false;
			}
			if (removeListener) {
				target.removeListener(tempListen);
			}
		}
		
		
		this.done = false;
		this.xMaxDriftPerSec = 0f;
		this.yMaxDriftPerSec = 0f;
		this.baseDriftDuration = 0f;
		this.lifeTime = 0f;
		this.lifeEnd = 0f;
		this.stopped = false;
		this.endStopTime = 0f;
		baseMoveVector.set(0,0);
		mixVector.set(0,0);
		driftVector.set(0,0);
		this.xMove_orig = 0f;
		this.yMove_orig = 0f;		
		// With every maximum and the base duration at zero, this leaves a zero drift vector and a
		// zero drift duration.
		this.setNewDrift();
		
		super.reset();
	}
	
	@Override
	public void setTarget(Actor actor) {
		super.setTarget(actor);
		// Adds at most one GhostMoveClickListener per actor, so several ghost actions share it,
		// and makes the actor touchable so clicks reach it.
		boolean hasListener;
		if (target.getListeners().size > 0) {
			
			hasListener = false;
			for (EventListener l : target.getListeners()) {
				if (l instanceof GhostMoveClickListener) {
					hasListener = true;
					break;
				}
			}
			if (hasListener) {
				return;
			}
		}
		
		//finally add listener
		target.addListener(new GhostMoveClickListener());
		target.setTouchable(Touchable.enabled);
		
	}
	 
}
