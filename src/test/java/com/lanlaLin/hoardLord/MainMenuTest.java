/*
 * Drives the running game through the DesktopGame harness to check the main menu. Each test starts
 * a fresh game, waits for MainMenuScreen, then taps buttons or presses keys, and reads game state
 * inside desktop.call, which hands back what its lambda returns. The first test covers the sound
 * toggle, arrow-key selection, the Options round trip and Exit. The second covers the
 * new-achievement icon across resizes and clearing, a failed online score load and the BGJunk
 * pool. assertSound and selected hold the checks that repeat.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.lanlaLin.audio.VolumeSetting;
import com.lanlaLin.hoardLord.android.ScoreResultCallback;
import com.lanlaLin.hoardLord.graphics.BGJunk;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementProgress;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementTracker;
import com.lanlaLin.input.SelectableMenuButton;
import org.junit.Test;

import static org.junit.Assert.*;

/** Job: the main menu's sound toggle, keyboard navigation, Exit button, rebuild, new icon and online scores. */
public class MainMenuTest {

	@Test
	public void soundToggleShowsAndSwitchesSoundAndMusicAndKeysMoveOpenAndExit() {
		final DesktopGame desktop = DesktopGame.fresh();
		final MainMenuScreen menu = desktop.waitForScreen(MainMenuScreen.class);
		// Unchecked shows sound on; each click switches both banks between MEDIUM and OFF.
		assertSound(desktop, menu, false, VolumeSetting.MEDIUM);
		desktop.tap(menu.soundButton);
		assertSound(desktop, menu, true, VolumeSetting.OFF);
		desktop.tap(menu.soundButton);
		assertSound(desktop, menu, false, VolumeSetting.MEDIUM);

		// Down and up step through the buttons in order, wrapping at both ends.
		final SelectableMenuButton[] order = {menu.playButton, menu.tutorialButton, menu.achievementsButton,
				menu.optionsButton, menu.soundButton, menu.quitButton};
		desktop.key(Keys.DOWN);
		// first is whatever Down picks from the starting state, and the later checks are relative
		// to it, so they hold whichever button Down lands on first.
		int first = selected(desktop, order);
		desktop.key(Keys.DOWN);
		// With six buttons, one more Down moves from first to (first + 1) % 6; from Exit (5) it
		// wraps to Play (0).
		assertEquals((first + 1) % 6, selected(desktop, order));
		desktop.key(Keys.UP);
		desktop.key(Keys.UP);
		// Two Ups from first + 1 land on first - 1; adding 5 rather than subtracting 1 keeps the
		// modulo non-negative, so from Play (0) this expects Exit (5).
		assertEquals((first + 5) % 6, selected(desktop, order));
		// Steps Down until Options (index 3) is selected; the cap of six keeps the loop from
		// running forever if it never gets there.
		for(int i = 0; i < 6 && selected(desktop, order) != 3; i++) desktop.key(Keys.DOWN);
		desktop.key(Keys.ENTER);
		desktop.waitForScreen(OptionsScreen.class);
		desktop.key(Keys.ESCAPE);
		// The buttons below are read from the screen shown after Escape, not from menu.
		final MainMenuScreen again = desktop.waitForScreen(MainMenuScreen.class);

		final SelectableMenuButton[] order2 = {again.playButton, again.tutorialButton, again.achievementsButton,
				again.optionsButton, again.soundButton, again.quitButton};
		// After coming back no button is selected, and Up from there must pick the last one.
		desktop.key(Keys.UP);
		assertEquals("up from no selection goes to Exit", 5, selected(desktop, order2));
		desktop.key(Keys.ENTER);
		assertTrue("Exit ends the game", desktop.ended(30000));
	}

	@Test
	public void aRebuildFreesTheOldStageAndKeepsTheNewIconWhichReturnsAfterClearingAndAFailedScoreLoadIsSkipped() {
		final DesktopGame desktop = DesktopGame.fresh();
		final MainMenuScreen menu = desktop.waitForScreen(MainMenuScreen.class);
		// The tracker is fetched and changed only inside desktop.call, where the game's own code
		// runs.
		final AchievementTracker tracker = desktop.call(() -> desktop.game.getAchievements());
		desktop.call(() -> tracker.completeAchievement(AchievementID.SCORE_1));
		// Completing SCORE_1 marks it new; the icon must be visible and also attached to the stage
		// tree.
		desktop.waitUntil("the new icon shows", () -> menu.newIcon.isVisible() && menu.newIcon.hasParent());
		desktop.call(() -> {
			// Counts managed shader programs before two back-to-back resizes, each of which
			// rebuilds the menu, so an equal count afterwards shows that no replaced stage kept
			// its batch.
			int shaders = ShaderProgram.getNumManagedShaderPrograms();
			desktop.game.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			desktop.game.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			assertEquals("the old stages' batches are freed", shaders, ShaderProgram.getNumManagedShaderPrograms());
			return null;
		});
		desktop.waitUntil("the new icon shows after the rebuild", () -> menu.newIcon.isVisible() && menu.newIcon.hasParent());

		desktop.call(() -> {
			// Clearing the new mark on every achievement leaves the icon nothing to announce.
			for(AchievementProgress p : tracker.getAllAchievements()) p.unmarkNew();
			return null;
		});
		desktop.waitUntil("the new icon goes", () -> !menu.newIcon.hasParent());
		// A second completion must bring the icon back after it was taken off the stage.
		desktop.call(() -> tracker.completeAchievement(AchievementID.SCORE_2));
		desktop.waitUntil("the new icon comes back", () -> menu.newIcon.hasParent());
		desktop.call(() -> {
			// Right after it returns, the icon has full alpha and only one running action.
			assertEquals(1f, menu.newIcon.getColor().a, 0f);
			assertEquals("one bounce", 1, menu.newIcon.getActions().size);
			// A leaderboard load that failed, as with no network, carries no leaderboard.
			new ScoreResultCallback(ScoreList.Source.ONLINE_PUBLIC, ScoreList.TimeFrame.DAILY).onResult(new Leaderboards.LoadScoresResult() {
				// The test needs onResult to return without throwing when the leaderboard and the
				// score buffer are null.
				public Status getStatus() { return new Status(7); }
				public Leaderboard getLeaderboard() { return null; }
				public LeaderboardScoreBuffer getScores() { return null; }
				public void release() { }
			});
			return null;
		});
		desktop.call(() -> {
			// Junk freed by dispose and loaded again is shown once and no longer free in its pool.
			menu.bgJunk.dispose();
			// Reloads into the same stage the junk used before dispose.
			menu.bgJunk.loadAssets(menu.bgJunk.stage);
			Pool<BGJunk> pool = Pools.get(BGJunk.class);
			Array<BGJunk> free = new Array<BGJunk>();
			while(pool.getFree() > 0) free.add(pool.obtain());
			// Identity comparison (true) counts a pooled object only if it is the very instance on
			// screen.
			for(BGJunk shown : menu.bgJunk.bgJunkArray) assertFalse("shown and free at once", free.contains(shown, true));
			// Gives every drained object back so the pool ends as it was found.
			pool.freeAll(free);
			return null;
		});
		desktop.exit();
	}

	/**
	 * Checks the toggle's checked state and that sound and music both hold the given setting, read
	 * inside desktop.call.
	 */
	private static void assertSound(DesktopGame desktop, final MainMenuScreen menu, final boolean checked, final VolumeSetting setting) {
		desktop.call(() -> {
			assertEquals(checked, menu.soundButton.isChecked());
			assertEquals(setting, GameSession.getSound().getVolumeSetting());
			assertEquals(setting, GameSession.getMusic().getVolumeSetting());
			return null;
		});
	}

	/** The index of the one selected button; fails unless exactly one is selected. */
	private static int selected(DesktopGame desktop, final SelectableMenuButton[] buttons) {
		return desktop.call(() -> {
			int found = -1;
			for(int i = 0; i < buttons.length; i++){
				if(buttons[i].isSelected()){
					// A second selected button trips this, because found is no longer -1.
					assertEquals("one selected button", -1, found);
					found = i;
				}
			}
			assertTrue("a selected button", found >= 0);
			return found;
		});
	}
}
