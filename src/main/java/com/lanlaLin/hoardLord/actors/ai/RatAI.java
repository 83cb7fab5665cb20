/*
 * Drives a rat with the shared CreatureAI tick: each run logs motion and then wanders, flees or
 * seeks by state. setup must run before ticks act; it re-rolls only soundFear and playerLove, in
 * wider ranges than a cat's. updateFeelings is inherited, so only exhaustion decays and nothing
 * ends a long seek on boredom.
 */
package com.lanlaLin.hoardLord.actors.ai;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.CreatureActor;

public class RatAI extends CreatureAI {


	@Override
	public void run() {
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
			// WAIT lasts at most one tick here as well: no command is issued and the state becomes
			// WANDER.
			case WAIT:
				setState(AIState.WANDER);
				break;
			default:
				Gdx.app.error("Hoard Lord AI", state + " logic does not exist!");
				break;
			}
			stateTime += timeInterval;
		}
	}

	public void setup(CreatureActor creature){
		this.state = AIState.WANDER;
		this.lastState = AIState.WANDER;
		this.seekTarget = null;
		this.fleeTarget = null;
		xPosLog.reset();
		yPosLog.reset();
		xSpeedLog.reset();
		ySpeedLog.reset();
		// Same per-creature jitter as the other AIs: the type's interval is multiplied by a factor
		// from 0.9 to 1.1.
		this.timeInterval = (creature.creatureType.aiTimeInterval() * MathUtils.random(.9f, 1.1f));
		this.minMoveTime = creature.creatureType.aiMinMoveTime();
		this.jumpFrequency = creature.creatureType.aiJumpFrequency();
		// These two values are the only ones re-rolled, so the other inherited values keep
		// whatever they held before this setup.
		this.soundFear = MathUtils.random(.3f, .8f);
		this.playerLove = MathUtils.random(.01f, .6f);
		this.absoluteTime = 0;
		this.cancelled = false;
		this.creature = creature;
	}
}
