/*
 * Keeps the per-run state of one player: score and combo multiplier, displayed height, floor
 * progress, the check for being trapped under junk, the current goal object and the saving of
 * scores. update is called with a frame delta. It emits time events, advances a floor when the
 * player's top passes goalHeight, decays the combo, and runs checkForTrapped. The trapped state it
 * uses (trappedTime, trappedTooCloseCount, world.highSettled) is also cleared or adjusted by
 * setNextFloor, removeTrapped and resetGame. Score and combo changes arrive from outside through
 * addComboHit, addScore and reduceCombo.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.GenericJunkNames;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.gameEvents.GoalJunkChangeEvent;
import com.lanlaLin.hoardLord.gameEvents.TimeChangeEvent;
import com.lanlaLin.hoardLord.input.Command;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.scoring.ScoreRecord;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;

public class PlayerTracker {
	public static float requiredTime = 1.0f;
	public String goalObject;
	public float heightToUntrap, lastFloorDuration;	
	private float playerTimeAbove;

	float baseDropRate = Constants.DROPRATE_BEGIN;
	boolean tempRateIncrease = false;
	
	
	private float lastNotifiedTime = 0f, minTimeBetweenQuery = 1f;
	
	private boolean newHighScore = false;
	public ScoreRecord scoreRecord = new ScoreRecord("", 0l, 0l, 0.0, 0l);
	private float lastAbovePlayerTrappedQuery = 0;
	
	
	/**
	 * goalObjectNames holds every eligible goal name. lessLikelyNames is a subset whose picks
	 * changeGoalObject rejects half the time.
	 */
	private Array<String> goalObjectNames = new Array<String>(),
			lessLikelyNames = new Array<String>();
	
	/**
	 * 999 is a sentinel above any countdown value, so the first whole second of a countdown always
	 * counts as new.
	 */
	int lastCountedDown = 999;
	private PlayerActor player;
	private HoardWorld world;
	private int heightDisplay = 0;
	private float lastTrappedHeight = 0, lastTrappedTooCloseTime = -100;
	private int trappedTooCloseCount = 0;
	private int querySuccessCount = 0;
	private int resetHeight = 0;
	float lastJumpTime = 0;
	/**
	 * Sized 3; findMaxDiff on it decides whether recent jumps are far enough apart to prevent
	 * trapping and to let playerMaxHeight sink.
	 */
	private FloatCompareLog jumpHeightLog = new FloatCompareLog(3);
	
	public float goalHeight;
	
	public boolean playerIsTrapped = false;
	public float trappedTime = 0;
	public long score = 0, highScore = 0;
	private long collectedCount = 0;

	protected float lastRateIncrease = 0;
	public int multiplier = 1;
	public float comboTime = 0, comboTimeLimit = Constants.COMBO_TIMELIMIT;
	protected float comboDropMomentum = 0.1f;
	public int touchCount = 0;
	private StringBuilder text = new StringBuilder(" ");
	public float floorDuration = 0;
	public int numFloorGains = 0;
	public float playerMaxHeight = 0.0f;
	
	public PlayerTracker(PlayerActor player, HoardWorld world) {
		this.player = player;
		this.world = world;
		this.goalHeight = world.boundaries.y + Constants.GOAL_HEIGHT;
		
		this.scoreRecord = new ScoreRecord("Player", 0, 0, 0, 0);
		// highScore starts from the top-ranked local score, or from the new record's zero when the
		// list is empty.
		ScoreList scoreList = GameSession.getGame().localScoreList;
		if(scoreList.count() > 0)
			this.highScore = scoreList.getScoreByRank(1).score;
		else
			this.highScore = this.scoreRecord.score;
		
		setupGoalObjects();
	};
	
	public int getHeightDisplay() { return heightDisplay; }

	public void resetCollected() { collectedCount = 0; }
	public long getCollectedCount() { return collectedCount; }
	public void addCollected(long toAdd) {
		collectedCount += toAdd;
		GameSession.addProgressToAchievement(AchievementID.COLLECTED_100, toAdd);
		GameSession.addProgressToAchievement(AchievementID.COLLECTED_1000, toAdd);
	}
	
	
	
	private void setupGoalObjects() {
		String name;
		int w, h;
		w = 1; 
		// Walks sizes 1 to 3 on each side, nine combinations in all, and skips empty and rubble
		// names. Any size with a side of 3 also goes into lessLikelyNames.
		while(w < 4) {
			h = 1;
			while(h < 4) {
								
				name =GenericJunkNames.getName(w, h);
				if(!name.equals("") && name.contains("rubble") == false) {
					goalObjectNames.add(name);
					
					if(w > 2 || h > 2)
						lessLikelyNames.add(name);
				}
				
				h++;
			}
			
			w++;
		}			
		
		// goalObject starts as an empty string so changeGoalObject compares its pick against a
		// non-null previous value.
		goalObject = "";
		changeGoalObject();
	}

	public void update(float delta) {
		floorDuration += delta;
		
		float time = floorDuration;
		// Taking the absolute difference also fires an event right after setNextFloor zeroes
		// floorDuration, because the last notified time is then well ahead of it.
		if(Math.abs(time - lastNotifiedTime) > 1.0f) {
			lastNotifiedTime = time;
			
			TimeChangeEvent event = Pools.obtain(TimeChangeEvent.class);
			
			event.set(time);
			GameSession.eventService.notify(event);
			
			Pools.free(event);
		}
		
		int newHeight = (int) Math.max(Math.floor((playerMaxHeight - player.getHeight()) * Constants.HEIGHT_CONVERSION), 0);
		// heightDisplay only grows; resetGame sets it back to zero.
		heightDisplay = Math.max(newHeight, heightDisplay);

		if(score > highScore) {
			newHighScore = true;
			highScore = score;
		}
		
		if(player.lastJumpTime > lastJumpTime) {		
			lastJumpTime = player.lastJumpTime;
			jumpHeightLog.log(player.lastJumpHeight);
		}
		else if(world.getTotalTime() - lastJumpTime > Constants.JUMP_TIMEOUT) {
			lastJumpTime = (float) world.getTotalTime();
			jumpHeightLog.log(player.lastJumpHeight);
		}
		
		comboTime += delta;
		
		float maxTime = getComboTimeLimit();
		// Without a grab the window shrinks to comboTimeLimit times comboDropMomentum, so a
		// momentum of 0.1 leaves a tenth of the limit.
		if(comboTime > maxTime)
			reduceCombo(1);
		
		
		float yTop = player.getPositionY() + player.getHalfHeight();
		if(yTop > goalHeight) {
			setNextFloor();
		}			
		
		if(yTop > playerMaxHeight) {
			playerTimeAbove += delta;
			playerMaxHeight = yTop;
		}
		else {
			playerTimeAbove = 0;
			
			// While the player is not rising, playerMaxHeight sinks by one player height per
			// second. This happens only for a jumping, untrapped player whose logged jumps differ
			// by more than that height.
			if(player.isJumping && !playerIsTrapped && jumpHeightLog.findMaxDiff() > player.getHeight()) {
				playerMaxHeight -= player.getHeight() * delta;
			}
		}

		
			// Once the player's position less its height is more than BOUNDARY_HEIGHT_LIMIT above
			// the world's lower boundary, the world is told to cut off.
			if(world.boundaries.y + Constants.BOUNDARY_HEIGHT_LIMIT < player.getPositionY() - player.getHeight()) {
				world.cutoff();
			}			
		
		checkForTrapped( delta );
		
		if(playerIsTrapped) {
			GameSession.getRenderer().setZoomTarget(Constants.ZOOM_MIN);
		}
		else {
			GameSession.getRenderer().setZoomTarget(1.0f);
		}
		
    }
	

	public float getComboTimeLimit() {
		return player.isGrabbing() == false  ? comboTimeLimit * comboDropMomentum : comboTimeLimit;
	}
	
	public float getTrappedSafetyScale() {
		float safetyScale = 1.0f;
		// Falls linearly from 1 toward 0 as trappedTime nears TRAPPED_DEAD_LIMIT, so halfway there
		// it returns 0.5.
		if(playerIsTrapped && trappedTime > Constants.TRAPPED_MIN_TIME) {
			safetyScale = 1.0f - Interpolation.linear.apply(0, 1, world.tracker.trappedTime/Constants.TRAPPED_DEAD_LIMIT);
		}
		return safetyScale;
	}
	
	private void setNextFloor() {
		numFloorGains += 1;
		GameSession.tryCompleteFloorAchievements(numFloorGains + 1);
		lastFloorDuration = floorDuration;
		// Shown floors are numFloorGains plus one. Reaching floor 2 in 40 seconds gives 10000 * 2
		// / 40 = 500, and slow floors bottom out at 100. This local value goes only to the
		// announcement, not to score.
		int score = (int) Math.max(10000 * (numFloorGains + 1) * (1/floorDuration), 100);
		GameSession.getRenderer().getHUD().floorAnnounceActor.start( numFloorGains + 1, GameSession.getRenderer().getHUD().buttonPauseTime.getText(), (int) score);
		TimeChangeEvent timeChangeEvent = Pools.obtain(TimeChangeEvent.class);
		timeChangeEvent.set(0);
		GameSession.eventService.notify(timeChangeEvent);
		Pools.free(timeChangeEvent);
		
		world.setSpeedFactor(0.2f, 1.6f);
		world.doNewFloorEvent();

		floorDuration = 0;
		goalHeight += Constants.GOAL_HEIGHT;
		if(playerIsTrapped) {
			removeTrapped();
		}
		
		// This is integer halving, so 3 becomes 1 and 1 becomes 0.
		trappedTooCloseCount = trappedTooCloseCount / 2;
	}

	
	private void checkForTrapped(float delta) {
		float playerY = player.getPositionY() - player.getHalfHeight();
		// playerY is the player's bottom edge. Being within 2 units of the last trapped height
		// counts as trapped again in the same spot.
		boolean tooClose = Math.abs(playerY - lastTrappedHeight) < 2.0f;
		
		// When too close, the penalty equals trappedTooCloseCount plus one (a count of 1 gives 2),
		// and it raises the burial threshold.
		float penalty =  tooClose ? 0.5f * ( (trappedTooCloseCount + 1) * 2 ) : 0f;
		heightToUntrap = world.highSettled + penalty - Constants.TRAPPED_BURIED_DIST;
		
		float buriedDist = heightToUntrap - playerY;
		// Trapped time accrues only while buried. On later floors it also needs enough actors and
		// enough floor time, and it stops while recent jumps span more than TRAPPED_MINJUMPSEP
		// plus half the penalty.
		if(buriedDist > 0 && (numFloorGains == 0 || (world.actors.size > Constants.TRAPPED_ACTOR_MIN && floorDuration > Constants.TRAPPED_MIN_FLOOR_TIME) ) && 
				!(jumpHeightLog.findMaxDiff() > Constants.TRAPPED_MINJUMPSEP + penalty/2) ) {
		
			// Advances by the fixed physics step, not by delta.
			trappedTime += Constants.PHYSICS_TIME_STEP;

			if(!playerIsTrapped) {
				// Below TRAPPED_MIN_TIME the method returns early, so neither the countdown nor
				// the death check runs yet.
				if(trappedTime > Constants.TRAPPED_MIN_TIME) {
					world.highSettled += penalty;
					
					playerIsTrapped = true;
					lastTrappedHeight = playerY;					
					if(tooClose) {
						lastTrappedTooCloseTime = world.getWorldTime();
						trappedTooCloseCount += 1;

						// A repeat trap raises highSettled on top of the penalty by half a unit
						// per recorded repeat, capped at 2.
						world.highSettled += Math.min(2.0f, trappedTooCloseCount * 0.5f);
					}
				} 
				else { return; }
			}			
			
			if(trappedTime > Constants.TRAPPED_DEAD_LIMIT) {
				endGame(true);
			}
			else if(trappedTime > Constants.TRAPPED_COUNTDOWN_BEGIN) {
				// Whole seconds left before TRAPPED_DEAD_LIMIT, rounded; lastCountedDown keeps the
				// lowest value reached.
				int thisCount = Math.round(Constants.TRAPPED_DEAD_LIMIT - trappedTime);
				if( thisCount < lastCountedDown ) {
					float limit = 10.0f;
					int i = 1;
					i = (int) Math.floor( 
							( ( limit - thisCount ) / limit ) * 2 );
				    
					lastCountedDown = thisCount;
				}				
				// While the countdown runs, the free-space query runs at most once per
				// minTimeBetweenQuery.
				if( (world.getWorldTime() - lastAbovePlayerTrappedQuery) > minTimeBetweenQuery) {
					if( checkForFreeAbovePlayer() ) {
						querySuccessCount++;
						
						// Release needs more than three free results in a row, burial under 2
						// units and fewer than two repeat traps. Otherwise each free result buys
						// back up to one second.
						if(buriedDist < 2.0f && trappedTooCloseCount < 2 && querySuccessCount > 3) {
							removeTrapped();
						}
						else trappedTime -= Math.min(trappedTime, 1f); // subtract one second time, if one is available
					}
					else querySuccessCount = 0;
				}
			}
		}
		else removeTrapped();		
	}

	
	private boolean checkForFreeAbovePlayer() {
		lastAbovePlayerTrappedQuery = world.getWorldTime();
		AABBQueryCallback callback = Pools.obtain(AABBQueryCallback.class);
		// The probe starts 1.5 units left of the player's centre at its bottom edge and shifts
		// with held jump and move commands.
		float xPos = player.getPositionX() - 1.5f,
				yPos = player.getPositionY() - player.getHalfHeight(); 
		
		if(player.repeatCommands.contains(Command.JUMP)) {
			yPos += player.getHalfHeight();
		}

		if(player.repeatCommands.contains(Command.MOVE_RIGHT)) {
			xPos += player.getHalfWidth();
		}
		else if(player.repeatCommands.contains(Command.MOVE_LEFT)) {
			xPos -= player.getWidth() + 1.5f;
		}

		// Clamping keeps the probe 1.5 units inside the side boundaries.
		xPos = MathUtils.clamp(xPos, 
				world.boundaries.x + 1.5f, 
				world.boundaries.x + world.boundaries.width - 1.5f);
		
		callback.set(world.boxWorld, xPos, 
				yPos, 
				0, 0, 3.0f);
		callback.runQuery();


		// Math.round(0.9f) is 1, so the space counts as free only when the weighted tile value is
		// below 1.
		int maxArea = Math.round(0.9f);
		boolean spaceFree = callback.getActorTilesWithSpeedWeight() < maxArea;
		
		Gdx.app.log("AABBQuery", "Remove? " + spaceFree);
		Pools.free(callback);
		
		return spaceFree;
	}

	
	private void removeTrapped() {
		if(trappedTime > 25) { 
		}
		
		// Halves the repeat-trap count once 19.9 seconds have passed since the stamp, then moves
		// the stamp forward by 19.9, so the next halving needs another such interval.
		if(trappedTooCloseCount > 0 && (world.getWorldTime() - lastTrappedTooCloseTime) > 19.9f) {
			lastTrappedTooCloseTime = (lastTrappedTooCloseTime + 19.9f);
			trappedTooCloseCount = trappedTooCloseCount / 2;
		}
		
		
		playerIsTrapped = false;
		trappedTime = 0;		
		querySuccessCount = 0;
		// lastCountedDown goes back to its 999 sentinel so the next countdown starts fresh.
		lastCountedDown = 999;
	}

	
	public void resetGame() {
		GameSession.log("Time's up!", null);
		
		// On autopilot the run goes on: timers are cleared, and if there are more than 50 actors
		// half are removed, so 80 actors lose 40.
		if(GameSession.getGameplayScreen().isAutoPilot()) {
			GameSession.log("AutoPilot Mode prevented reset, removing some bodies.", null);
			floorDuration = 0;
			trappedTime = 0;
			comboTime = comboTimeLimit; 
			
			score = 0;
			if(world.actors.size > 50) {
				int count = world.actors.size / 2;
				world.removeRandomBodies( count ) ;
			}			
		}
		else {
			jumpHeightLog.reset();
			trappedTime = 0;
			playerIsTrapped = false;
			lastJumpTime = 0;
			score = 0;
			multiplier = 1;
			comboTime = 0;
			comboDropMomentum = 1;
			resetHeight = Math.round(world.boundaries.y * 3f);
			heightDisplay = 0;
			numFloorGains = 0;
			touchCount = 0;
			comboTimeLimit = Constants.COMBO_TIMELIMIT;
			
			floorDuration = 0;
			goalHeight = world.boundaries.y + Constants.GOAL_HEIGHT;
	
			// After the dropper is reset, toggleJunkFalling is called only when junk is not
			// already falling.
			world.bodyDropper.reset();
			if(!world.bodyDropper.isJunkFalling()) {
				world.bodyDropper.toggleJunkFalling();
			}
		}
				
	}
	
	
	public void endGame(boolean showYouLose) {
		GameSession.log("End game - time's up!", null);
		
		// Autopilot also unfreezes junk and kicks the player upward with a large impulse plus a
		// small random sideways part. Otherwise the gameplay screen is told to exit.
		if(GameSession.getGameplayScreen().isAutoPilot()) {
			GameSession.log("AutoPilot Mode prevented reset, removing some bodies.", null);
			floorDuration = 0;
			trappedTime = 0;
			
			if(world.actors.size > 50) {
				int count = world.actors.size / 2;
				world.removeRandomBodies( count ) ;
			}			
			
			world.unfreezeJunk(true);
			world.player.getBody().applyLinearImpulse( MathUtils.random(-0.5f, 0.5f), 9.65e6f, world.player.getPositionX(), world.player.getPositionY(), true);
		}
		else {
			GameSession.getGameplayScreen().setExiting(true);
		}
	}
	
	
	public void addComboHit(int comboBonus, int points) {
		// The multiplier is capped at 10. The pitch stays 1.0 below 3 and is otherwise 1.06 raised
		// to the multiplier, about 1.34 at 5.
		multiplier = Math.min( multiplier + comboBonus, 10 );
		comboDropMomentum = 1.0f;
		comboTime = 0;
		
		float pitch = multiplier < 3 ? 1.0f : (float) Math.pow(1.06, multiplier);
		GameSession.getSound().playSound(SoundBank.SoundName.MINOR_GAIN, 1.0f, pitch, 1.0f);
	}	
	
	public void addScoreSilent(int points) {
		// Adds points times (multiplier - 1), so the total is points times multiplier: 100 at
		// multiplier 3 adds 300.
		points += Math.round((float) points * (multiplier - 1));
		this.score += points;
		
		GameSession.tryCompleteScoreAchievements( this.score );
	}
	
	public void addScore(int points, float xPos, float yPos, float scale) {
		long before = score;
		addScoreSilent(points);
		
		// The floating score shows the amount actually gained, multiplier included.
		GameSession.getRenderer().addFloatingScore(xPos, yPos, (int) (score - before), scale);
	}	
	
	public void reduceCombo(int amount) {
		comboTime = 0;
		// Drops the multiplier by one but never below 1. While it stays above 1, comboDropMomentum
		// shrinks by COMBO_REDUCTION down to 0.2, which shortens the next grab-free window.
		multiplier = Math.max(1, multiplier - 1);
		
		if(multiplier > 1) {
			comboDropMomentum = Math.max(0.2f, comboDropMomentum * Constants.COMBO_REDUCTION);
		}
		else {
			comboDropMomentum = 1.0f;
		}
	}
	
	public void resetCombo() {
		// Puts comboTime at the full limit. Since comboDropMomentum stays between 0.1 and 1 here,
		// that is at or past either window.
		comboTime = comboTimeLimit;
		multiplier = 1;
	}


	public void changeGoalObject() {
    	String last = goalObject;
    	boolean fails = true;
    	// Redraws until the pick differs from the previous goal, and keeps a lessLikelyNames pick
    	// only half the time.
    	while(fails) {
    		goalObject = goalObjectNames.random(); 
    		fails = last.equals(goalObject);

    		if(fails == false && lessLikelyNames.contains(goalObject, false)) {
    			fails = MathUtils.randomBoolean(0.5f);
    		}
    	}
    	
    	Gdx.app.debug("collectible", "changed to " + goalObject);
		// The event is pooled and freed right after notify, so listeners must not keep it.
		GoalJunkChangeEvent change = Pools.obtain(GoalJunkChangeEvent.class);
		change.set(goalObject);
		GameSession.eventService.notify(change);
		Pools.free(change);
    }
	
	
	public void saveHighScores() {
		scoreRecord.score = score;
		scoreRecord.collected = collectedCount;
		scoreRecord.timeStamp =  System.currentTimeMillis();
		scoreRecord.height = playerMaxHeight;
		scoreRecord.playerName = "Player";
		
		// create/retrieve ScoreList
		ScoreList list = GameSession.getGame().localScoreList;

		// does the score make the list?
		list.addScore(scoreRecord);
		
		// get the sorted list
		list.sortAndReduce();
		
		// Save results
		FileHandle file = Gdx.files.local( Constants.SCORES_FILENAME );
		Json json = new Json();
		// The whole list is written as Base64-encoded JSON, overwriting the local scores file.
		String content = Base64Coder.encodeString( json.toJson(list) );
		file.writeString(content, false);
		
		
		highScore = Math.max(highScore, score);
		
		GameSession.tryCompleteFloorAchievements(numFloorGains + 1);
		// The same Json instance saves achievements. Online submission happens only when signed
		// in.
		GameSession.getGame().getAchievements().saveAchievementsToFile(json);

		if( GameSession.getGame().googleServices.isSignedIn()  ) {
			GameSession.getGame().googleServices.submitScore(score);

			// attempt to save achievement progress and unlocks
			GameSession.getGame().getAchievements().submitOnlineAchievements();
		}
	}
	
	
	
}
