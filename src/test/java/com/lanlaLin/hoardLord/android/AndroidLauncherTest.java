/*
 * Runs AndroidLauncher as an activity under Robolectric and checks how it hands the game to libGDX
 * and talks to Play Games. Each test builds and resumes a new launcher with start(); session()
 * sets GameSession's game by reflection, runPosted() runs the runnables queued for libGDX, and
 * logged() reads Robolectric's captured log. best() and online() read their answers from locals
 * that the Games callbacks fill, so they rely on those callbacks running before setResultCallback
 * returns. Sign-in and sign-out called from another thread take effect only once the main looper
 * is idled.
 */
package com.lanlaLin.hoardLord.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.HoardGame;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementProgress;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * AndroidLauncher under Robolectric, against the Play Games stand-in in stubs/. The
 * stand-in keeps what is sent for the whole JVM, so each test uses leaderboards and achievements of
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	private static AndroidLauncher start() {
		// create, start and resume take the activity through onCreate to the resumed state.
		return Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
	}

	/**
	 * Gives GameSession the game, as GameSession.setup() does in HoardGame.create(). create() runs on
	 * libGDX's GL thread, which never draws here (and setup's skin needs GL), so only the reference
	 * is set.
	 */
	private static HoardGame session(AndroidLauncher launcher) throws Exception {
		HoardGame game = (HoardGame) launcher.getApplicationListener();
		// The field is static and private, so setAccessible is needed and set with a null target
		// writes it for the class.
		Field field = GameSession.class.getDeclaredField("game");
		field.setAccessible(true);
		field.set(null, game);
		return game;
	}

	/** Runs what was posted to libGDX, as its GL thread does at the start of a frame. */
	private static void runPosted(AndroidLauncher launcher) {
		// Copies and clears the queue before running, so a runnable posted during the loop waits
		// for the next call instead of changing the list being iterated.
		Array<Runnable> posted = new Array<Runnable>(launcher.getRunnables());
		launcher.getRunnables().clear();
		for(Runnable r : posted) r.run();
	}

	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		// Keeps only the message text of each entry.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/** The signed-in player's best score on the game's leaderboard, as the stand-in holds it. */
	private static Long best(AndroidLauncher launcher) {
		final Long[] best = new Long[1];
		// Asks for a single score, so the answer is the top entry or null when the board holds
		// none.
		Games.Leaderboards.loadTopScores(AndroidLauncher.gameHelper.getApiClient(), launcher.getString(R.string.leaderboard_id),
				LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 1, true).setResultCallback(r -> {
			// best[0] is set only if the callback has run by the time the method returns.
			if(r.getScores().getCount() > 0) best[0] = r.getScores().get(0).getRawScore();
		});
		return best[0];
	}

	/** The achievements the stand-in holds, by online id. */
	private static Map<String, Achievement> online() {
		final Map<String, Achievement> all = new HashMap<String, Achievement>();
		// Keyed by online id, so a missing key means that achievement was never sent.
		Games.Achievements.load(AndroidLauncher.gameHelper.getApiClient(), true).setResultCallback(r -> {
			for(Achievement a : r.getAchievements()) all.put(a.getAchievementId(), a);
		});
		return all;
	}

	@Test
	public void onCreateHandsTheGameToLibgdxAndSavesTheHardwareNames() {
		AndroidLauncher launcher = start();
		// After onCreate, Gdx.app is the launcher itself, and the game uses it as its Google
		// services.
		assertSame(launcher, Gdx.app);
		HoardGame game = (HoardGame) launcher.getApplicationListener();
		assertSame(launcher, game.googleServices);
		assertFalse(launcher.isSignedIn());
		AndroidHardwareNamed hardware = (AndroidHardwareNamed) game.hardwareNamed;
		// Manufacturer and model are stored lower-cased and saved to hlprefs as "mfr model"; the
		// Android version entry joins release and incremental with a comma.
		assertEquals(Build.MANUFACTURER.toLowerCase(), hardware.mfr);
		assertEquals(Build.MODEL.toLowerCase(), hardware.model);
		SharedPreferences prefs = launcher.getSharedPreferences("hlprefs", 0);
		assertEquals(hardware.mfr + " " + hardware.model, prefs.getString("Hardware", null));
		assertEquals(hardware.androidRelease + ", " + hardware.androidVersionIncremental, prefs.getString("Android Version", null));
	}

	@Test
	public void signInAndSignOutArePostedToTheUiThread() throws Exception {
		AndroidLauncher launcher = start();
		// signIn runs off the main thread; after join the call has returned, but nothing changes
		// until the main looper runs its work.
		Thread gl = new Thread(launcher::signIn);
		gl.start();
		gl.join();
		assertFalse(launcher.isSignedIn());
		// Idling the main looper runs the sign-in.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isSignedIn());
		gl = new Thread(launcher::signOut);
		gl.start();
		gl.join();
		// Sign-out likewise stays pending until the looper is idled.
		assertTrue(launcher.isSignedIn());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(launcher.isSignedIn());
	}

	@Test
	public void submitScoreSendsOnlyPositiveScoresWhileSignedIn() {
		AndroidLauncher launcher = start();
		// 500 is sent before sign-in and 0 and -20 after it; none of them may reach the board, so
		// best stays null.
		launcher.submitScore(500);
		launcher.signIn();
		launcher.submitScore(0);
		launcher.submitScore(-20);
		assertNull(best(launcher));
		// Only a positive score sent while signed in is recorded.
		launcher.submitScore(700);
		assertEquals(Long.valueOf(700), best(launcher));
	}

	@Test
	public void loadOnlineScoresPostsTwoRequestsPerTimeFrameForTheGlThread() throws Exception {
		AndroidLauncher launcher = start();
		// GameSession gets the game before any score answer arrives.
		session(launcher);
		launcher.signIn();
		launcher.loadOnlineScores();
		// Nothing is logged until the posted requests run.
		assertTrue(logged("Leaderboards").isEmpty());
		runPosted(launcher);
		// No main menu is showing, so ScoreResultCallback takes each answer and drops its scores.
		List<String> answers = logged("Leaderboards");
		// Two answers for each TimeFrame value, one public and one social.
		assertEquals(2 * ScoreList.TimeFrame.values().length, answers.size());
		for(String answer : answers) assertEquals("LoadScoresResult is not null.", answer);
	}

	@Test
	public void onlineScoreListsHoldTheTopTenWithLongNamesCut() {
		// A board of its own, so scores sent by other tests cannot mix in.
		String board = "online_score_list_test";
		for(int i = 1; i <= 12; i++){
			String name = i == 12 ? "Twenty characters!!!" : i == 11 ? "Eighteen chars ok!" : "player" + i;
			// Twelve players scoring 100 to 1200: player12 has the longest name and the top score,
			// player11 the next.
			Games.Leaderboards.submitScore(new GoogleApiClient(name), board, i * 100);
		}
		final List<ScoreList> lists = new ArrayList<ScoreList>();
		// span 0 to 2 and collection 0 to 1 give six loads, in order daily public, daily social,
		// weekly public and so on, each asking for up to 25 scores as player3.
		for(int span = 0; span <= 2; span++){
			for(int collection = 0; collection <= 1; collection++){
				Games.Leaderboards.loadTopScores(new GoogleApiClient("player3"), board, span, collection, 25, true)
						.setResultCallback(r -> lists.add(new OnlineScoreList(r)));
			}
		}
		ScoreList.TimeFrame[] frames = {ScoreList.TimeFrame.DAILY, ScoreList.TimeFrame.WEEKLY, ScoreList.TimeFrame.ALL_TIME};
		// Even i is a public list and odd i a social one, while i / 2 picks the time frame; i = 3
		// is weekly social.
		for(int i = 0; i < 6; i++){
			ScoreList list = lists.get(i);
			assertEquals(frames[i / 2], list.timeFrame);
			if(i % 2 == 1){
				assertEquals(ScoreList.Source.ONLINE_SOCIAL, list.source);
				// The social list holds only the asking player, player3, whose score is 300.
				assertEquals(1, list.count());
				assertEquals("player3", list.getScoreByRank(1).playerName);
			} else {
				assertEquals(ScoreList.Source.ONLINE_PUBLIC, list.source);
				// Public lists keep the top ten of twelve, so rank 10 is player3 at 300; the
				// twenty-character name is cut to fifteen characters plus "...", while the
				// eighteen-character one fits whole.
				assertEquals(10, list.count());
				assertEquals("Twenty characte...", list.getScoreByRank(1).playerName);
				assertEquals("Eighteen chars ok!", list.getScoreByRank(2).playerName);
				assertEquals(300, list.getScoreByRank(10).score);
			}
		}
	}

	@Test
	public void submitAchievementRevealsFirstAndSendsStepsRatherThanUnlock() {
		AndroidLauncher launcher = start();
		launcher.signIn();
		// Five submissions checked below: TAMECATS_2 revealed with 5 steps, SAFE_2 revealed with
		// its steps at the goal, SCORE_2 unlocked, and neither EXPLODE achievement sent.
		launcher.submitAchievement(new AchievementProgress(AchievementID.TAMECATS_2, false, 5, false, false, 0));
		launcher.submitAchievement(new AchievementProgress(AchievementID.SAFE_2, false, 0, true, false, 0));
		launcher.submitAchievement(new AchievementProgress(AchievementID.SCORE_2, false, 0, true, false, 0));
		launcher.submitAchievement(new AchievementProgress(AchievementID.EXPLODE_1, false, 0, false, false, 0));
		launcher.submitAchievement(new AchievementProgress(AchievementID.EXPLODE_2, true, 0, false, false, 0));
		Map<String, Achievement> online = online();

		Achievement cats = online.get(launcher.getAchievementID(AchievementID.TAMECATS_2));
		assertEquals(Achievement.STATE_REVEALED, cats.getState());
		assertEquals(5, cats.getCurrentSteps());
		String prefix = "Submitting Achievement: " + AchievementID.TAMECATS_2.getName() + ": ";
		List<String> sent = logged("HoardLord-GPGS");
		// Compares log positions, so the reveal must be logged before the steps.
		assertTrue(sent.indexOf(prefix + "Revealing Achievement") < sent.indexOf(prefix + "Setting Steps on Achievement to 5"));

		Achievement safes = online.get(launcher.getAchievementID(AchievementID.SAFE_2));
		assertEquals(Achievement.STATE_REVEALED, safes.getState());
		// SAFE_2 is completed by setting its steps to the goal, so it stays revealed rather than
		// unlocked.
		assertEquals(AchievementID.SAFE_2.getGoal(), safes.getCurrentSteps());
		assertEquals(Achievement.STATE_UNLOCKED, online.get(launcher.getAchievementID(AchievementID.SCORE_2)).getState());
		assertFalse(online.containsKey(launcher.getAchievementID(AchievementID.EXPLODE_1)));
		assertFalse(online.containsKey(launcher.getAchievementID(AchievementID.EXPLODE_2)));
	}

	@Test
	public void loadOnlineAchievementsMergesOnceAndKeepsHigherLocalState() throws Exception {
		AndroidLauncher launcher = start();
		HoardGame game = session(launcher);
		// The tracker is loaded from file before local progress of 60 is added to COLLECTED_100.
		GameSession.loadAchievementsfromFile(new Json());
		AchievementTracker tracker = game.getAchievements();
		tracker.addProgress(AchievementID.COLLECTED_100, 60);
		launcher.signIn();
		GoogleApiClient client = AndroidLauncher.gameHelper.getApiClient();
		// Online data for the merge: COLLECTED_100 at 40, below the local 60; SAFE_1 at 7; SCORE_3
		// unlocked; TAMERATS_2 revealed.
		Games.Achievements.setSteps(client, launcher.getAchievementID(AchievementID.COLLECTED_100), 40);
		Games.Achievements.setSteps(client, launcher.getAchievementID(AchievementID.SAFE_1), 7);
		Games.Achievements.unlock(client, launcher.getAchievementID(AchievementID.SCORE_3));
		Games.Achievements.reveal(client, launcher.getAchievementID(AchievementID.TAMERATS_2));

		// A load that failed, as with no network, carries nothing and leaves the next load to merge.
		new AchievementResultCallback(tracker).onResult(new Achievements.LoadAchievementsResult() {
			public Status getStatus() { return new Status(7); }
			public AchievementBuffer getAchievements() { return null; }
			public void release() { }
		});
		launcher.loadOnlineAchievements();
		// The load posts its merge for the GL thread, so nothing is merged until runPosted, and
		// the failed result above must not count as loaded.
		assertFalse(tracker.isLoadedFromOnline());
		runPosted(launcher);
		assertTrue(tracker.isLoadedFromOnline());
		// The higher of local 60 and online 40 is kept; each of the other achievements takes its
		// online state.
		assertEquals(60, tracker.getAchievement(AchievementID.COLLECTED_100).getProgress());
		assertEquals(7, tracker.getAchievement(AchievementID.SAFE_1).getProgress());
		assertTrue(tracker.getAchievement(AchievementID.SCORE_3).isComplete());
		assertFalse(tracker.getAchievement(AchievementID.TAMERATS_2).isHidden());

		// A later online change to 9 is ignored, because the tracker merges only once.
		Games.Achievements.setSteps(client, launcher.getAchievementID(AchievementID.SAFE_1), 9);
		launcher.loadOnlineAchievements();
		runPosted(launcher);
		assertEquals(7, tracker.getAchievement(AchievementID.SAFE_1).getProgress());
	}

	@Test
	public void getAchievementIdMapsEveryAchievementToItsString() {
		AndroidLauncher launcher = start();
		// Strings are listed in AchievementID declaration order, and the length check ties the two
		// lists together, so an ID added without a string fails here.
		int[] strings = {R.string.achievement_pack_rat, R.string.achievement_lord_of_the_hoard, R.string.achievement_junk_punk,
				R.string.achievement_stuff_buff, R.string.achievement_thing_king, R.string.achievement_hoard_lord,
				R.string.achievement_how_high_does_this_go, R.string.achievement_my_monies, R.string.achievement_safe_cracker,
				R.string.achievement_is_it_supposed_to_do_that, R.string.achievement_macrowave, R.string.achievement_they_live_here_too,
				R.string.achievement_pied_piper, R.string.achievement_here_kitty_kitty, R.string.achievement_i_like_herding_cats};
		assertEquals(strings.length, AchievementID.values().length);
		for(int i = 0; i < strings.length; i++){
			assertEquals(launcher.getString(strings[i]), launcher.getAchievementID(AchievementID.values()[i]));
		}
	}

	@Test
	public void serviceScreensOpenOnlyWhenSignedInAndRateGameOpensTheStore() {
		AndroidLauncher launcher = start();
		ShadowActivity activity = shadowOf(launcher);
		// Before sign-in neither screen may start an activity.
		launcher.showScores();
		launcher.showAchievements();
		assertNull(activity.getNextStartedActivity());

		launcher.signIn();
		launcher.showScores();
		ShadowActivity.IntentForResult scores = activity.getNextStartedActivityForResult();
		// The leaderboard screen is started for a result, with the game's leaderboard id as an
		// extra.
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", scores.intent.getAction());
		assertEquals(launcher.getString(R.string.leaderboard_id), scores.intent.getStringExtra("leaderboardId"));
		launcher.showAchievements();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", activity.getNextStartedActivityForResult().intent.getAction());

		launcher.rateGame();
		// Rating starts a plain view intent on the Play Store host, not an activity for result.
		Intent rate = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("play.google.com", rate.getData().getHost());
	}
}
