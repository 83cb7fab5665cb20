/*
 * Acts as the game-wide static access point around one HoardGame instance. setup() stores that
 * instance, and nearly every other member reads through it, so setup() must run before anything
 * else. Scores and achievements are kept as JSON encoded in Base64 in local files, and a version
 * number kept in Preferences decides whether the saved scores are still valid. Achievement
 * completions are announced on the HUD only while gameplay is on screen. Screen getters cast the
 * current screen, and log() writes debug lines stamped with the time.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.MusicBank;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.gameEvents.EventService;
import com.lanlaLin.graphics.GraphicsWarehouse;
import com.lanlaLin.graphics.MenuTool;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.actors.JunkActorGeneric;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.graphics.HoardWorldRenderer;
import com.lanlaLin.hoardLord.input.InputCommandConfig;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementsSave;
import com.lanlaLin.hoardLord.tutorial.TutorialScreen;
import com.lanlaLin.hoardLord.world.PlayerTracker;
import com.lanlaLin.utils.ColorPicker;

public final class GameSession {

	public static final String DEBUG_TIME_TAG = "HL Timing";
	/**
	 * Null until setup() assigns it; before that, every getter that reads it throws.
	 */
	private static HoardGame game;
	
	private QualitySetting quality;
	
	// EventService
	public static EventService eventService = new EventService();
	
	
	// Asset Access Methods
	public static AssetManager getAssetManager() { return game.assetManager; }
	
	/**
	 * Builds a named result from the instructions and queues its assets on the shared
	 * AssetManager; the caller keeps the result to track loading.
	 */
	public static AssetLoadingResult loadAssets(String name,AssetLoadInstructions instructions){
		AssetLoadingResult result = new AssetLoadingResult(name,instructions);
		result.loadAssetsTo(game.assetManager);
		return result;
	}
	
	/**
	 * Never instantiated; all state is static.
	 */
	private GameSession(){}
	
	
	// MenuTool
	public static MenuTool getMenuTool() { return game.menuTool; }
	
	
	// Score Services
	public static ScoreList loadScoreList(Json json){
		
		FileHandle file = Gdx.files.local(Constants.SCORES_FILENAME);
		Preferences pref = Gdx.app.getPreferences(Constants.PREF_NAME);
		// A missing version field reads as 0, so a first run or an older stamp counts as out of
		// date.
		boolean upToDate = !(pref.getFloat(Constants.PREF_VERSION_FIELD) < Constants.PREF_VERSION_NUM);
		
		// Decide Quality
		if(!upToDate){
			// Quality follows the longer screen side: 640x480 gives 640, so LOW; 480x800 gives
			// 800, so HIGH.
			int maxDim = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			if(maxDim < 720) game.setQuality(QualitySetting.LOW);
			else game.setQuality(QualitySetting.HIGH);
		}
		
		ScoreList scoreList = null;
		try {
			// When the stamp is stale, an existing file is ignored and the scores are reset and
			// rewritten.
			if(file.exists() && upToDate){		// If file exists
				scoreList = json.fromJson(ScoreList.class, Base64Coder.decodeString(file.readString()));
			} else {
				scoreList = initializeScoreList();
				writeScoreListToFile(pref, file, json);
			}
		} catch (Exception e) {		// Failures are logged; the save file is redone below if nothing was loaded
			Gdx.app.log("Loading Scores", e.getLocalizedMessage());
		} finally {
			// If somehow we managed to fail to do something useful
			if(scoreList == null){
				// finally runs after a caught exception too, so a failed decode or parse still
				// ends with a fresh list and a rewritten file with a new stamp.
				scoreList = initializeScoreList();
				writeScoreListToFile(Gdx.app.getPreferences(Constants.PREF_NAME), Gdx.files.local(Constants.SCORES_FILENAME), new Json());
			}
		}
		
		// Runs on every path, whether the list was loaded or newly made.
		scoreList.sortAndReduce();
		return scoreList;
		
	}
	/**
	 * SCORE_2 to SCORE_4 are checked only once SCORE_1's threshold is met, and each is then tested
	 * on its own. The method returns true if any call newly completed an achievement.
	 */
	public static boolean tryCompleteScoreAchievements(long score){
		AchievementID id;
		boolean completed = false;
		
		id = AchievementID.SCORE_1;
		if(score >= AchievementID.getScoreRequired(id)){
			if(completeAchievement(id)) completed = true;
			
			id = AchievementID.SCORE_2;
			if(score >= AchievementID.getScoreRequired(id)){
				if(completeAchievement(id)) completed = true;
			}
			
			id = AchievementID.SCORE_3;
			if(score >= AchievementID.getScoreRequired(id)){
				if(completeAchievement(id)) completed = true;
			}
			
			id = AchievementID.SCORE_4;
			if(score >= AchievementID.getScoreRequired(id)){
				if(completeAchievement(id)) completed = true;
			}
		}
		
		return completed;
	}
	public static boolean tryCompleteFloorAchievements(int floor){
		// Returns true whenever HIGHFLOOR is active at floor 10 or above, whatever
		// completeAchievement reports.
		if(floor >= 10){
			AchievementID id = AchievementID.HIGHFLOOR;
			if(getGame().getAchievements().hasActiveAchievement(id)){
				completeAchievement(id);
				return true;
			}
		}
		return false;
	}
	private static ScoreList initializeScoreList(){
		return new ScoreList(ScoreList.Source.LOCAL,ScoreList.TimeFrame.ALL_TIME);
	}
	/**
	 * Serializes game.localScoreList to JSON, encodes it in Base64 and overwrites the file. It
	 * then stamps the current version and flushes Preferences so the stamp persists.
	 */
	private static void writeScoreListToFile(Preferences pref, FileHandle file, Json json){
		String save = json.toJson(game.localScoreList);
		save = Base64Coder.encodeString(save);
		file.writeString(save, false);
		pref.putFloat(Constants.PREF_VERSION_FIELD, Constants.PREF_VERSION_NUM);
		pref.flush();
	}

	
	// Achievement Services
	public static void loadAchievementsfromFile(Json json){
		FileHandle file = Gdx.files.local(Constants.ACHIEVEMENTS_FILENAME);
		
		// Defaults are filled first, so a missing or unreadable file leaves fresh achievements
		// rather than none.
		game.getAchievements().fillNewAchievements();
		try
		{
		    if(file.exists()){
		    	AchievementsSave saveData = json.fromJson(AchievementsSave.class, Base64Coder.decodeString(file.readString()));
		    	game.getAchievements().loadSaveData(saveData);
		    }
		}
		catch (Exception e) { } // If anything dies on this, achievements will not be loaded
	}
	public static boolean addProgressToAchievement(AchievementID id, long progress){
		boolean completed =  game.getAchievements().addProgress(id, progress);
		// The screen check comes first because getRenderer() casts the current screen to
		// GameplayScreen.
		if(completed && getGame().getScreen() instanceof GameplayScreen){
			getRenderer().getHUD().getSpeechBubblesController().announceAchievement(id);
		}
		return completed;
	}
	/**
	 * Same announcement rule as addProgressToAchievement; the result is whatever the achievements
	 * object reports for this completion.
	 */
	public static boolean completeAchievement(AchievementID id){
		boolean completed = game.getAchievements().completeAchievement(id);
		if(completed && getGame().getScreen() instanceof GameplayScreen){
			getRenderer().getHUD().getSpeechBubblesController().announceAchievement(id);
		}
		return completed;
	}
	
	// Initialization and Disposal
	public static void setup(HoardGame game){
		// Pools are made before anything else; the skin, colours and input commands are set up
		// once the game is stored.
		poolInit();
		GameSession.game = game;
		game.menuTool.initializeSkin();
		ColorPicker.fill();
		InputCommandConfig.initialize();
	}
	private static void poolInit() {
		// Creates each junk class's pool, with its poolQty as the pool's maximum size.
		for(JunkType j: JunkType.values()) Pools.get(j.junkClass, j.poolQty);
	}
	public static void disposeAll(){
		if(game.menuTool != null) game.menuTool.disposeSkin();
		if(game.graphics != null) game.graphics.dispose();
		if(game.assetManager != null) game.assetManager.clear();
		getGraphicsWarehouse().unloadAnimationData();
	}
		
	
	// Get-ers
	public static HoardGame getGame(){ return game; }
	
	@SuppressWarnings("unchecked")
	public static <T extends GameScreen> T getGameScreen(){ return (T) game.getScreen(); }
	
	public static GameplayScreen getGameplayScreen(){ return getGameScreen(); }
	
	public static HoardWorldRenderer getRenderer(){ return getGameplayScreen().getRenderer(); }
	
	public static TutorialScreen getTutorialScreen(){ return getGameScreen(); }
	
	public static PlayerTracker getTracker(){ return getGameplayScreen().world.tracker; }
	
	public static Preferences getPreferences(){ return Gdx.app.getPreferences(Constants.PREF_NAME); }
	
	public static GraphicsWarehouse getGraphicsWarehouse(){ return game.graphics; }
	
	
	// Shortcuts
	public static SoundBank getSound(){ return game.getAudio().sound; }
	public static MusicBank getMusic(){ return game.getAudio().music; }


	public static final boolean isDebugLogLevel(){
		// True at LOG_DEBUG or any higher level, while log() writes only at exactly LOG_DEBUG.
		return (Gdx.app.getLogLevel() >= Application.LOG_DEBUG);
	}
	/**
	 * One builder is reused by every log() call and cleared at the start of each.
	 */
	private static StringBuilder builder = new StringBuilder("");
	/**
	 * Returns the millisecond timestamp it logged, or 0 when the level is not LOG_DEBUG, so
	 * callers can subtract two returns to time a span.
	 */
	public static long log(String message, Object subject){
		long time = 0;
		
		if(Gdx.app.getLogLevel() == Application.LOG_DEBUG){
			time = System.currentTimeMillis();
			builder.delete(0, builder.length());
			builder.append(message);
			
			if(subject != null){
				if(subject instanceof CreatureActor){
					builder.append(" [Creature: ");
					CreatureActor creature = (CreatureActor) subject;
					builder.append(creature.creatureType.toString());
					builder.append(", liveTime=");
					builder.append(creature.liveTime);
					builder.append("]");
				} else if(subject instanceof JunkActorGeneric){
					builder.append(" [Junk: ");
					JunkActorGeneric junk = (JunkActorGeneric) subject;
					builder.append(junk.junkType);
					builder.append(", liveTime=");
					builder.append(junk.liveTime);
					builder.append("]");
				} else {
					builder.append(" [");
					builder.append(subject.toString());
					builder.append("]");
				}
			}
			
			builder.append(" at " + time);
			Gdx.app.debug("HoardLord", builder.toString());
		}
		return time;
	}

}
