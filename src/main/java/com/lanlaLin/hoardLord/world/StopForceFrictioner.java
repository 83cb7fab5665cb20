/*
 * A repeating timed task that brakes a player horizontally while the player is not jumping and is
 * moving only slightly up or down. Each run either pushes against the x velocity with a fixed
 * force or zeroes it. The pool's reset clears the player reference and settings so the instance
 * can be reused.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.timeables.Timeable;

public class StopForceFrictioner implements Timeable, Pool.Poolable {
	PlayerActor player=null;
	float stopPower=0f;
	float absoluteTime=0f, timeInterval = 0f;
	boolean cancelled=false;

	public StopForceFrictioner(PlayerActor player, float frameTime, float stopPower) {
		this.timeInterval = frameTime;
		absoluteTime = 0f;
		this.player = player;
		this.stopPower = stopPower;
		cancelled = false;
	}


	@Override
	public void run() {
		// Skips the run when the player is jumping or moving vertically at 1 or more, so braking
		// only acts while the player is roughly level.
		if(player.isJumping || Math.abs(player.body.getLinearVelocity().y) >= 1f)
			return;
		// Above 1 the force opposes the motion, so vx = 3 gets -stopPower. At or below 1, x is set
		// straight to zero and y is kept, so a small leftover speed is not pushed back and forth.
		if (Math.abs(player.body.getLinearVelocity().x) > 1f) {
			player.body.applyForceToCenter(-Math.signum(player.body.getLinearVelocity().x) * stopPower, 0,true);
		} else {
			player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
		}

	}


	@Override
	public void reset() {
		timeInterval = 0f;
		absoluteTime = 0f;
		cancelled = false;
		player=null;
		stopPower=0f;
	}


	@Override
	public boolean isRepeating() {
		// Always repeating, and getNextTask returns null, so no follow-up task is chained.
		return true;
	}


	@Override
	public float getAbsoluteTime() {
		return absoluteTime;
	}


	@Override
	public void setAbsoluteTime(float absoluteTime) {
		this.absoluteTime=absoluteTime;
	}


	@Override
	public boolean isCancelled() {
		return cancelled;
	}


	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled=cancelled;
	}


	@Override
	public float getTimeInterval() {
		return timeInterval;
	}


	@Override
	public Timeable getNextTask() {
		return null;
	}

}
