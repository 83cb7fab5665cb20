/*
 * Drives a cat's movement by dispatching each timed tick to wander, flee or seek, using the shared
 * behaviour from CreatureAI. setup rolls random personality values and must run before ticks act.
 * updateFeelings decays exhaustion and grows boredom over time, and ends a long seek once boredom
 * passes a threshold set by laziness. Any successful setState clears boredom.
 */
package com.lanlaLin.hoardLord.actors.ai;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.CreatureActor;

public class CatAI extends CreatureAI {


	@Override
	public void run() {
		// A cancelled AI only logs; reset leaves cancelled true, so a pooled instance stays inert
		// until setup clears it.
		if (this.cancelled) {
			GameSession.log("AI is running but cancelled. Subject:", creature);
			return;
		} else {
			logSpeedAndPosition();
			switch (state) {
			case WANDER:
				wander();
				break;
			case FLEE:
				doFlee();
				break;
			case SEEK:
				doSeek();	
				break;
			case WAIT:
				// WAIT issues no command this tick and becomes WANDER for the next one.
				setState(AIState.WANDER);
				break;
			default:
				Gdx.app.error("Hoard Lord AI", state + " logic does not exist!");
				break;
			}
			// stateTime advances by the tick interval, not real elapsed time, so it counts in
			// ticks scaled by timeInterval.
			stateTime += timeInterval;
		}
	}
	
	public void updateFeelings(float dt){
		if (exhaustion != 0){
			exhaustion = Math.max(exhaustion-dt, 0);
		}
		boredom += dt;
		if (state == AIState.SEEK){
			// The boredom threshold is 3/laziness seconds: laziness 0.5 gives 6, laziness 0.01
			// gives 300. The seek must also have lasted more than 4 units of stateTime.
			if ((stateTime > 4) &&
				(boredom > (3 * (1/laziness)))){
				seekTarget = null;
				setState(AIState.WANDER);
				// Acts at once in the new WANDER state instead of waiting for the next scheduled
				// tick.
				run();
			}
		}
	}
	
	
	public boolean setState(AIState newState){
		if (super.setState(newState) == true){
			boredom = 0; // any state change resets boredom.
			return true;
		}
		return false;
	}
	
	public void setup(CreatureActor creature){
		this.state = AIState.WANDER;
		this.lastState = AIState.WANDER;
		this.seekTarget = null;
		this.fleeTarget = null;
		ratHate = MathUtils.random(0.2f, 0.9f);
		laziness = MathUtils.random(.01f, .5f);
		soundFear = MathUtils.random(.2f, .5f);
		catHate = MathUtils.random(0.0f, 0.9f);
		playerLove = MathUtils.random(0.1f, 0.9f);
		exhaustion = 0;
		boredom = 0;
		xPosLog.reset();
		yPosLog.reset();
		xSpeedLog.reset();
		ySpeedLog.reset();
		// Scaling by 0.9 to 1.1 spreads creatures of one type apart: a type interval of 1.0 yields
		// a tick between 0.9 and 1.1.
		this.timeInterval = (creature.creatureType.aiTimeInterval() * MathUtils.random(.9f, 1.1f));
		this.minMoveTime = creature.creatureType.aiMinMoveTime();
		this.jumpFrequency = creature.creatureType.aiJumpFrequency();
		this.absoluteTime = 0;
		this.cancelled = false;
		this.creature = creature;
	}

	

}
