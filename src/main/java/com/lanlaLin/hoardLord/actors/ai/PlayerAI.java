/*
 * AI used to drive the player actor with the shared CreatureAI tick and states. Its wander differs
 * from the base one: it keeps the last direction while the player is grabbing and suppresses jumps
 * then. Outside a grab it reverses the direction once logged x-speed shows the creature has
 * stalled. setup stores the creature twice, as the base creature and cast as PlayerActor, so a
 * non-player creature fails there with ClassCastException. It leaves the inherited personality
 * values as they were.
 */
package com.lanlaLin.hoardLord.actors.ai;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.input.Command;

public class PlayerAI extends CreatureAI {
	PlayerActor player;

	@Override
	public void run() {
		// Same guard as the other AIs: after reset, ticks only log until setup clears cancelled.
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
		this.timeInterval = (creature.creatureType.aiTimeInterval() * MathUtils.random(.9f, 1.1f));
		this.minMoveTime = creature.creatureType.aiMinMoveTime();
		this.jumpFrequency = creature.creatureType.aiJumpFrequency();
		this.absoluteTime = 0;
		this.cancelled = false;
		this.creature = creature;
		this.player = (PlayerActor) creature;
	}
	
	@Override
	void wander() {
		Command nextMove;
		if (creature.getPositionX() < (creature.world.boundaries.x + .5f)){
			nextMove = Command.MOVE_RIGHT;
		} else if (creature.getPositionX() > (creature.world.boundaries.x + creature.world.boundaries.width - .5f)){
			nextMove = Command.MOVE_LEFT;
		}else if (lastMoveCommand == null){
			if (MathUtils.randomBoolean()){
				nextMove = Command.MOVE_RIGHT;
			} else {
				nextMove = Command.MOVE_LEFT;
			}
		} else if (player.isGrabbing() == true){
			nextMove = lastMoveCommand;
		} else if (lastMoveCommand == Command.MOVE_RIGHT){
			// Continued rightward motion means every logged x-speed sample exceeds 0.25. Then it
			// keeps going 90% of the time, and any slowdown below that forces a turn to the left.
			if (xSpeedLog.getMinValue(false) > .25f){
				if (MathUtils.randomBoolean(.9f)){
					nextMove = lastMoveCommand;
				} else {
					nextMove = Command.MOVE_LEFT;
				}
			} else {
				nextMove = Command.MOVE_LEFT;
			}
		} else { // last move was left
			// Mirror of the rightward case: every logged x-speed below -0.25 counts as still
			// moving left.
			if (xSpeedLog.getMaxValue(false) < -.25f){
				if (MathUtils.randomBoolean(.9f)){
					nextMove = lastMoveCommand;
				} else {
					nextMove = Command.MOVE_RIGHT;
				}
			} else {
				nextMove = Command.MOVE_RIGHT;
			}
		}
		creature.cancelAllRepeatCommands();
		if (nextMove != null){
			startCommand(nextMove);
		}
		lastMoveCommand = nextMove;
		boolean nextJump = false;
		// Jump rolls are skipped while grabbing, so a grab tick issues a move only.
		if (player.isGrabbing() != true) {
			if (MathUtils.random(1, 10) <= jumpFrequency){
				nextJump = true;
			}
		}
		lastJumped = nextJump;
		if (nextJump == true){
			startCommand(Command.JUMP);
		}
	}
}
