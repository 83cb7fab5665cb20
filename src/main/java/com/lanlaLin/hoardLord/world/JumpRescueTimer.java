/*
 * Samples a creature's vertical speed and corner height into fixed-size logs on each run, and once
 * per full cycle checks whether the creature is stuck in the air. If it is flagged as jumping or
 * unsupported, is nearly still vertically, and no logged speed went above 0.15, its supportCount
 * is raised to at least 1 so it counts as supported. The instance is poolable, reports itself as
 * repeating and has no follow-on task.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.actors.CreatureType;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.timeables.Timeable;

public class JumpRescueTimer implements Timeable, Pool.Poolable {
	private CreatureActor jumper = null;
	private int idx = 0;
	int logSize = 0;
	private float timeInterval = 0;
	private float absoluteTime = 0;
	private boolean cancelled = false;
	private float[] speedLog;
	private float[] heightLog;
	
	public JumpRescueTimer(CreatureActor jumper, float timeInterval, int logSize) {
		this.timeInterval = timeInterval;
		
		absoluteTime = 0;
		this.jumper = jumper;
		this.logSize = logSize;
		
		speedLog = new float[logSize];
		heightLog = new float[logSize];
		for(int i=0; i<speedLog.length; i++) {
			speedLog[i] = 0;
			heightLog[i] = 0; 
		}
		
		cancelled = false;
	}

	@Override
	public void run() {
		// idx is incremented before writing. With logSize 4, calls one to three fill slots 1 to 3
		// and the fourth call runs the check instead of recording.
		idx++;
		
		if(idx >= speedLog.length) {
			doJumpRescueCheck();
			idx = 0;
		}
		else {
			speedLog[idx] = Math.abs(jumper.getSpeedY());
			heightLog[idx] = jumper.getCornerPointY();
		}
	}
	
	private void doJumpRescueCheck() {
		if( (jumper.isJumping || !jumper.hasSupport()) && Math.abs(jumper.getSpeedY()) < 0.15f ) {
			
			
			// A FATGUY creature is cast to PlayerActor here, and while it is grabbing no support
			// is granted.
			if(jumper.creatureType == CreatureType.FATGUY) {
				PlayerActor player = (PlayerActor) jumper;
				if(player.isGrabbing()) return;
			}
			
				
			/* check for sure back support, if supportCount == 0 */
			idx = 0;
			while(idx < speedLog.length) {
				if(speedLog[idx] > 0.15f) {
					return;
				}
			idx++;
			}
			
			// Math.max leaves an existing support count above 1 untouched and only lifts zero to
			// 1.
			jumper.supportCount = Math.max(jumper.supportCount, 1);
			
		}
		
		/* always reset */
		for(int i=0; i<speedLog.length; i++) {
			speedLog[i] = 0;
		}
		
		idx = 0;
	}
	
	@Override
	public boolean isRepeating() {
		return true;
	}
	
	@Override
	public float getAbsoluteTime() {
		return absoluteTime;
	}

	@Override
	public void setAbsoluteTime(float time) {
		this.absoluteTime = time;
	}
	
	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}	

	@Override
	public float getTimeInterval() {
		return timeInterval;
	}
	
	@Override
	public Timeable getNextTask() {
		return null;
	}

	@Override
	public void reset() {
		timeInterval = 0;
		absoluteTime = 0;
		jumper = null;
		for(int i=0; i<speedLog.length; i++) {
			speedLog[i] = 0;
		}
	}	
	
}
