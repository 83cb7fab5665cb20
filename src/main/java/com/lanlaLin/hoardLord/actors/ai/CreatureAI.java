/*
 * Base timed AI that turns a creature's state into movement and jump commands. It is scheduled as
 * a repeating Timeable whose interval comes from setup. Each tick, a subclass run logs position
 * and speed into four FloatCompareLogs, then calls wander, doFlee or doSeek for the current state.
 * Those methods drop every repeat command on the creature, then start at most one move and
 * possibly a jump. lastMoveCommand carries direction between ticks. doFlee and doSeek fall back to
 * WANDER and wander when their target is gone, disabled, below the world or too far away. reset
 * returns the object to a cancelled, creature-less state for the pool.
 */
package com.lanlaLin.hoardLord.actors.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.actors.WorldEntity;
import com.lanlaLin.hoardLord.input.Command;
import com.lanlaLin.hoardLord.input.CommandSender;
import com.lanlaLin.hoardLord.input.CreatureCommandEndObserver;
import com.lanlaLin.hoardLord.input.CreatureCommandStartObserver;
import com.lanlaLin.hoardLord.timeables.Timeable;
import com.lanlaLin.hoardLord.world.FloatCompareLog;

import java.util.Observer;

public class CreatureAI implements Timeable, CommandSender, Pool.Poolable {
	public enum AIState {
		WAIT,
		WANDER,
		FLEE,
		SEEK,
	}
	
	protected Command lastMoveCommand = null;
	protected boolean lastJumped = false;
	/**
	 * Not read or written by the methods shown apart from reset zeroing it.
	 */
	public float lastDirectionChangeTime = 0;
	
	protected CreatureCommandStartObserver startObserver;
	protected CreatureCommandEndObserver endObserver;
	protected float timeInterval;
	
	public float ratHate;
	public float laziness;
	public WorldEntity seekTarget;
	public WorldEntity fleeTarget;
	public float exhaustion = 0;
	public float boredom = 0;
	public float catHate;
	public float playerLove;
	public float soundFear;
	public float stateTime;
	protected AIState lastState = AIState.WANDER;
	protected AIState state = AIState.WANDER;
	protected float absoluteTime;
	protected boolean cancelled;
	protected CreatureActor creature;

	/**
	 * Filled once per tick by logSpeedAndPosition; doSeek and PlayerAI.wander read the x-speed
	 * extremes to tell whether the creature is actually moving.
	 */
	protected FloatCompareLog xPosLog = new FloatCompareLog(12);
	protected FloatCompareLog yPosLog = new FloatCompareLog(12);
	protected FloatCompareLog xSpeedLog = new FloatCompareLog(12);
	protected FloatCompareLog ySpeedLog = new FloatCompareLog(12);
	
	public float minMoveTime = 0.1f;
	/**
	 * Compared against a uniform roll from 1 to 10 in wander, so 5 means a 50% jump chance per
	 * tick and 10 means always jump.
	 */
	public int jumpFrequency = 5; // 1-10-- every second action. 
	
	public CreatureAI(){
	}
	
	public void setup(CreatureActor creature){
		throw new UnsupportedOperationException("Override CreatureAI.announce()!");
	}
	
	/**
	 * Returns true only on a real change; it records the previous state and restarts stateTime,
	 * and subclasses hook extra resets on that true result.
	 */
	public boolean setState(AIState newState){
		if (this.state != newState){
			lastState = state;
			state = newState;
			stateTime = 0;
			return true;
		}
		return false;
	}
	
	public AIState getState(){
		return state;
	}
	
	/**
	 * Dereferences creature, so it must only run after setup has attached one.
	 */
	public void logSpeedAndPosition(){
		xPosLog.log(creature.getPositionX());
		yPosLog.log(creature.getPositionY());
		xSpeedLog.log(creature.getSpeedX());
		ySpeedLog.log(creature.getSpeedY());
	}

	public void setSeekTarget(WorldEntity actor){
		seekTarget = actor;
	}
	
	public void setFleeTarget(WorldEntity actor){
		fleeTarget = actor;
	}
	
	public void updateFeelings(float dt){
		if (exhaustion != 0){
			exhaustion = Math.max(exhaustion-dt, 0);
		}
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("Override CreatureAI.run()!");
	}

	protected void doFlee() {
		float five_tiles = Constants.TILE_SIZE * 5;
		float ten_tiles = five_tiles * 2;
		// Checked before any distance is read so a null or vanished target never reaches
		// getPositionX.
		if (fleeTarget == null ||
			fleeTarget.isDelayedDestruction() == true ||
			fleeTarget.isEnabled() == false ||
			fleeTarget.getPositionY() < creature.world.boundaries.y){
			fleeTarget = null;
			setState(AIState.WANDER);
			wander();
			return;
		}
		Command nextMove;
		boolean nextJump;
		float xDistance = fleeTarget.getPositionX() - creature.getPositionX();
		float yDistance = fleeTarget.getPositionY() - creature.getPositionY();
		if (Math.abs(xDistance) > ten_tiles || Math.abs(yDistance) > ten_tiles){
			fleeTarget = null;
			setState(AIState.WANDER);
			wander();
			return;
		}
		// can we path to it? maybe form some set of routes to it by calculating jumps and such?
		// Or just 'cooperate' with the pathfinding system above by only setting attainable targets?
		if (creature.getPositionX() < (creature.world.boundaries.x + .5f)){
			nextMove = Command.MOVE_RIGHT;
		} else if (creature.getPositionX() > (creature.world.boundaries.x + creature.world.boundaries.width - .5f)){
			nextMove = Command.MOVE_LEFT;
		} else if (xDistance > .125f){
			nextMove = Command.MOVE_LEFT;
		} else if (xDistance < -.125f){
			nextMove = Command.MOVE_RIGHT;
		} else {
			if (MathUtils.randomBoolean()){
				nextMove = Command.MOVE_LEFT;
			} else {
				nextMove = Command.MOVE_RIGHT;
			}
		}
		// When the threat is clearly higher (more than both half-heights plus 0.0625 above),
		// jumping drops to 10%; otherwise it is 50%.
		if (yDistance > (creature.getHalfHeight() + fleeTarget.getHalfHeight() + .0625f)){
			if (MathUtils.randomBoolean(.9f)){
				nextJump = false;
			} else {
				nextJump = true;
			}
		} else {
			nextJump = MathUtils.randomBoolean();
		}
		// All repeat commands are dropped before new ones start, so moves from the previous tick
		// never stack with this one.
		creature.cancelAllRepeatCommands();
		if (nextMove != null){
			startCommand(nextMove);
		}
		lastMoveCommand = nextMove;
		lastJumped = nextJump;
		if (nextJump == true){
			startCommand(Command.JUMP);
		}
	}
	
	protected void doSeek() {
		float five_tiles = Constants.TILE_SIZE * 5;
		float ten_tiles = five_tiles * 2;
		float fifteen = five_tiles * 3;

		// Unlike doFlee, a target in delayed destruction is still pursued.
		if (seekTarget == null || 
				seekTarget.isEnabled() == false || 
				seekTarget.getPositionY() < creature.world.boundaries.y){
			seekTarget = null;
			setState(AIState.WANDER);
			wander();
			return;
		}
		Command nextMove;
		boolean nextJump = false;
		float xDistance = seekTarget.getPositionX() - creature.getPositionX();
		float yDistance = seekTarget.getPositionY() - creature.getPositionY();
		// Seek gives up past fifteen tiles (7.5 units) either way.
		if (Math.abs(xDistance) > (fifteen) || Math.abs(yDistance) > (fifteen)){
			seekTarget = null;
			setState(AIState.WANDER);
			wander();
			return;
		}
		// can we path to it? maybe form some set of routes to it by calculating jumps and such?
		// Or just 'cooperate' with the pathfinding system above by only setting attainable targets?
		if ((yDistance < ten_tiles) && 
			(Math.abs(xDistance) < (creature.getHalfWidth() + seekTarget.getHalfWidth()  + .125f))){
			nextMove = null;
		} else if (xDistance > .125f){
			nextMove = Command.MOVE_RIGHT;
		} else if (xDistance < -.125f){
			nextMove = Command.MOVE_LEFT;
		} else {
			if (MathUtils.randomBoolean()){
				nextMove = Command.MOVE_LEFT;
			} else {
				nextMove = Command.MOVE_RIGHT;
			}
		}
		// Half the time, if logged x-speed stayed low (minimum under 0.05, maximum under 1), the
		// creature is taken as stuck and reverses its last move. This also replaces a null stop,
		// and it skips the jump check.
		if (MathUtils.randomBoolean() && xSpeedLog.getMinValue(true) < .05f && xSpeedLog.getMaxValue(true) < 1){
			if (lastMoveCommand == Command.MOVE_RIGHT){
				nextMove = Command.MOVE_LEFT;
			} else {
				nextMove = Command.MOVE_RIGHT;
			}
		} else 
		if (yDistance > (creature.getHeight())){
			nextJump = true;
		}
		creature.cancelAllRepeatCommands();
		if (nextMove != null){
			startCommand(nextMove);
		}
		lastMoveCommand = nextMove;
		lastJumped = nextJump;
		if (nextJump == true){
			startCommand(Command.JUMP);
		}
	}

	/**
	 * Turns inward within 0.5 of a world side. Otherwise it picks a random direction after a stop.
	 * After a move it keeps the direction 75% of the time, reverses it 22.5% of the time and stops
	 * 2.5% of the time (0.25 × 0.9 and 0.25 × 0.1).
	 */
	void wander() {
		Command nextMove;
		if (creature.getPositionX() < (creature.world.boundaries.x + .5f)){
			nextMove = Command.MOVE_RIGHT;
		} else if (creature.getPositionX() > (creature.world.boundaries.x + creature.world.boundaries.width - .5f)){
			nextMove = Command.MOVE_LEFT;
		} else if (lastMoveCommand == null){
			if (MathUtils.randomBoolean()){
				nextMove = Command.MOVE_RIGHT;
			} else {
				nextMove = Command.MOVE_LEFT;
			}
		} else if (lastMoveCommand == Command.MOVE_RIGHT){
			if (MathUtils.randomBoolean(.75f)){
				nextMove = lastMoveCommand;
			} else {
				if (MathUtils.randomBoolean(.9f)){
					nextMove = Command.MOVE_LEFT;
				} else {
					nextMove = null;
				}
			}
		} else { // last move was left
			if (MathUtils.randomBoolean(.75f)){
				nextMove = lastMoveCommand;
			} else {
				if (MathUtils.randomBoolean(.9f)){
					nextMove = Command.MOVE_RIGHT;
				} else {
					nextMove = null;
				}
			}
		}
		creature.cancelAllRepeatCommands();
		if (nextMove != null){
			startCommand(nextMove);
		}
		// A null here makes the next tick pick a fresh random direction.
		lastMoveCommand = nextMove;
		boolean nextJump = false;
		if (MathUtils.random(1, 10) <= jumpFrequency){
			nextJump = true;
		}
		lastJumped = nextJump;
		if (nextJump == true){
			startCommand(Command.JUMP);
		}
	}
	
	@Override
	public void reset() {
		// Commands are ended while creature is still attached, since it is nulled further down.
		if (creature != null){
			endCommand(Command.MOVE_RIGHT);
			endCommand(Command.MOVE_LEFT);
			endCommand(Command.JUMP);
			creature.cancelAllRepeatCommands();
		}
		// Leaves the AI cancelled so any tick that still arrives only logs instead of
		// dereferencing the null creature.
		setCancelled(true);
		exhaustion = 0;
		seekTarget = null;
		fleeTarget = null;
		this.absoluteTime = 0;
		this.timeInterval = 0;
		this.cancelled = true;
		state = lastState = AIState.WANDER;
		stateTime = 0;
		creature = null;
		lastMoveCommand = null;
		lastJumped = false;
		lastDirectionChangeTime = 0;
		xPosLog.reset();
		yPosLog.reset();
		xSpeedLog.reset();
		ySpeedLog.reset();
		startObserver = null;
		endObserver = null;
	}

	/**
	 * Always repeating with no follow-up task; the scheduler keeps re-running it every
	 * timeInterval until it is cancelled.
	 */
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
		absoluteTime = time;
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
		return this.timeInterval;
	}

	@Override
	public Timeable getNextTask() {
		return null;
	}

	/**
	 * Commands go straight to the creature with the second argument true; the stored observers are
	 * not notified here.
	 */
	@Override
	public void startCommand(Command command) {
		creature.sendCommand(command, true);
	}

	@Override
	public void endCommand(Command command) {
		creature.cancelRepeatCommand(command);
	}
	
	@Override
	public void addCommandStartObserver(Observer oe) {
		// Holds one observer per kind; adding replaces the previous one, and an observer of the
		// wrong class throws ClassCastException.
		this.startObserver = (CreatureCommandStartObserver) oe;
	}

	@Override
	public void removeCommandStartObserver(Observer oe) {
		// Cleared only when the same instance is passed, so removing a stale observer leaves the
		// current one in place.
		if (this.startObserver == oe){
			this.startObserver = null;
		}
	}

	@Override
	public void addCommandEndObserver(Observer oe) {
		this.endObserver = (CreatureCommandEndObserver) oe;
	}

	@Override
	public void removeCommandEndObserver(Observer oe) {
		if (this.endObserver == oe){
			this.endObserver = null;
		}
	}
}
