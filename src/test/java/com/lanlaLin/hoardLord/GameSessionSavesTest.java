/*
 * Both tests share one desktop game, started from deleted saves before the class and closed after
 * it, and each runs all its checks in a single GL-thread call. The first writes a score list in
 * the game's own encoding, Base64 of its Json, and reads it back through GameSession. It then
 * shows that a stored version of 8 or an unreadable file gives an empty list. The second records
 * achievement progress, then saves, resets and reloads the tracker. Because the game is shared,
 * state one test leaves stays for the other.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.scoring.ScoreRecord;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementTracker;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/** The local saves read back through GameSession in the running game: score list and achievements. */
public class GameSessionSavesTest {

	private static DesktopGame desktop;

	@BeforeClass
	public static void start() {
		desktop = DesktopGame.fresh();
		desktop.waitForScreen(MainMenuScreen.class);
	}

	@AfterClass
	public static void end() {
		desktop.exit();
	}

	@Test
	public void scoreListIsReadBackAndAStaleOrBrokenSaveGivesAnEmptyList() {
		desktop.call(new Callable<Object>() {
			@Override
			public Object call() {
				ScoreList list = desktop.game.localScoreList;
				// Fresh saves mean the live list starts empty.
				assertEquals(0, list.count());
				list.addScore(new ScoreRecord("Player", 300, 4, 12.5, System.currentTimeMillis()));
				list.addScore(new ScoreRecord("Player", 900, 1, 3, System.currentTimeMillis()));
				// After sorting, the 900 score added second is rank 1 and the 300 score is rank 2.
				list.sortAndReduce();
				// written as the game writes it after a run
				FileHandle file = Gdx.files.local(Constants.SCORES_FILENAME);
				file.writeString(Base64Coder.encodeString(new Json().toJson(list)), false);

				ScoreList back = GameSession.loadScoreList(new Json());
				assertEquals(2, back.count());
				assertEquals(900, back.getScoreByRank(1).score);
				assertEquals(4, back.getScoreByRank(2).collected);
				// Height has its own ranking: the 12.5 of the 300-point record beats 3, so it is
				// first there.
				assertEquals(12.5, back.getHeightByRank(1).height, 0);
				// Both records carry the current time, so both fall within today's view.
				assertEquals(2, back.createDailyScores().count());

				// Quality is set LOW first so that the reset caused by the stale version can be
				// seen.
				desktop.game.setQuality(QualitySetting.LOW);
				// With version 8 stored, loading discards the scores, sets quality from the window
				// size and writes version 9 back.
				GameSession.getPreferences().putFloat(Constants.PREF_VERSION_FIELD, 8).flush();
				assertEquals(0, GameSession.loadScoreList(new Json()).count());
				assertEquals("an 800 pixel window gets high quality", QualitySetting.HIGH, desktop.game.getQuality());
				assertEquals(9, GameSession.getPreferences().getFloat(Constants.PREF_VERSION_FIELD), 0);

				// Text that is not Base64 Json also yields an empty list rather than an exception.
				file.writeString("not a save", false);
				assertEquals(0, GameSession.loadScoreList(new Json()).count());
				return null;
			}
		});
	}

	@Test
	public void achievementsCompleteByScoreTierAndAreReadBackFromTheirSave() {
		desktop.call(new Callable<Object>() {
			@Override
			public Object call() {
				AchievementTracker tracker = desktop.game.getAchievements();
				// Adding 3 returns false; the 3 itself is checked after the reload below.
				assertFalse(GameSession.addProgressToAchievement(AchievementID.SAFE_1, 3));
				// 9999 reaches no score tier. 150000 completes SCORE_1 and SCORE_2 but not
				// SCORE_3, and repeating it completes nothing new.
				assertFalse(GameSession.tryCompleteScoreAchievements(9999));
				assertTrue(GameSession.tryCompleteScoreAchievements(150000));
				assertFalse("already complete", GameSession.tryCompleteScoreAchievements(150000));
				// The save happens before the reset, so the reload can only restore what this call
				// wrote.
				tracker.saveAchievementsToFile(null);

				tracker.resetAll();
				assertFalse(tracker.getAchievement(AchievementID.SCORE_1).isComplete());
				GameSession.loadAchievementsfromFile(new Json());
				assertEquals(3, tracker.getAchievement(AchievementID.SAFE_1).getProgress());
				assertTrue(tracker.getAchievement(AchievementID.SCORE_1).isComplete());
				assertTrue(tracker.getAchievement(AchievementID.SCORE_2).isComplete());
				assertFalse(tracker.getAchievement(AchievementID.SCORE_3).isComplete());
				// The tiers completed here are still marked new after the reload.
				assertTrue(tracker.containsMarkedNew());
				return null;
			}
		});
	}
}
