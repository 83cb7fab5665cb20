/*
 * Takes one achievement through a real desktop game driven by DesktopGame. It starts with no
 * saves, and a run in which 100 collected items complete one achievement and reveal another. It
 * then visits the game-over screen, the main menu and the achievements shelf. Finally a second
 * game instance must read the earned state back from the files the first one wrote. Each check on
 * game objects runs inside desktop.call, on the GL thread, while taps, keys and waits come from
 * the test thread between frames.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.lanlaLin.hoardLord.graphics.AchievementSpeechBubble;
import com.lanlaLin.hoardLord.graphics.TrinketSlot;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementProgress;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementTracker;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job: an achievement earned in a run is announced in play, marked new on the main menu, shown
 * complete on its shelf beside revealed and hidden ones, and read back from its save at the next
 * start.
 */
public class AchievementsTest {

	@Test
	public void earnedInARunItIsAnnouncedMarkedNewShownCompleteAndKept() {
		final DesktopGame desktop = DesktopGame.fresh();
		MainMenuScreen menu = desktop.waitForScreen(MainMenuScreen.class);
		// With the saves deleted, no achievement is new, so the menu's new icon starts hidden.
		assertFalse(desktop.call(() -> menu.newIcon.isVisible()));
		desktop.tap(menu.playButton);
		final GameplayScreen play = desktop.waitForScreen(GameplayScreen.class);
		desktop.call(() -> {
			// Collecting the 100th item completes Pack Rat, which reveals Lord of the Hoard.
			play.world.tracker.addCollected(100);
			// The bubble is counted in the same GL-thread call as the progress, so no frame runs
			// between them.
			assertEquals(1, DesktopGame.find(play.getRenderer().getUIStage().getRoot(), AchievementSpeechBubble.class).size);
			return null;
		});
		// Escape ends the run; the test then switches to the main menu directly instead of through
		// a button.
		desktop.key(Keys.ESCAPE);
		desktop.waitForScreen(GameOverScreen.class);
		desktop.call(() -> {
			desktop.game.setScreen(ScreenType.MAINMENU, false);
			return null;
		});
		final MainMenuScreen back = desktop.waitForScreen(MainMenuScreen.class);
		// Requiring hasParent as well makes sure the icon is attached to the menu, not only
		// flagged visible.
		desktop.waitUntil("the new icon shows", () -> back.newIcon.isVisible() && back.newIcon.hasParent());

		desktop.tap(back.achievementsButton);
		final AchievementsScreen shelf = desktop.waitForScreen(AchievementsScreen.class);
		// Indexing slots by ordinal assumes the shelf lays out one TrinketSlot per AchievementID
		// in enum order.
		final Array<TrinketSlot> slots = desktop.call(() -> DesktopGame.find(shelf.getScroller(), TrinketSlot.class));
		desktop.call(() -> {
			// Three states side by side: a completed one with no progress text, a revealed one
			// showing "(100 of 10,000)", and a hidden one with a placeholder name and a hint.
			assertSlot(slots.get(AchievementID.COLLECTED_100.ordinal()), "Pack Rat", "Found", "");
			assertSlot(slots.get(AchievementID.COLLECTED_1000.ordinal()), "Lord of the Hoard", "Lost", "(100 of 10,000)");
			assertSlot(slots.get(AchievementID.SAFE_2.ordinal()), "???", "Lost", "(find 'My monies!')");
			return null;
		});
		// Tapping the trinket shows its text and clears its "new" mark.
		desktop.tap(desktop.call(() -> DesktopGame.find(slots.get(AchievementID.COLLECTED_100.ordinal()), Image.class).get(1)));
		desktop.call(() -> {
			Array<String> texts = new Array<String>();
			// All labels on the whole stage are gathered, so the texts may come from any popup the
			// tap opened; the list is printed if the check fails.
			for(Label l : DesktopGame.find(shelf.stage.getRoot(), Label.class)) texts.add(l.getText().toString());
			assertTrue(texts.toString(), texts.contains("Pack Rat", false) && texts.contains("Collect 100 items", false) && texts.contains("Found", false));
			// Reading the tracker shows the tap cleared the mark in game state, not only on
			// screen.
			assertFalse(desktop.game.getAchievements().getAchievement(AchievementID.COLLECTED_100).isMarkedNew());
			return null;
		});
		desktop.tap(desktop.call(() -> shelf.getExitButton()));
		desktop.waitForScreen(MainMenuScreen.class);
		desktop.exit();

		// This instance skips fresh(), so it keeps the files the first run wrote and everything
		// below must come from those saves.
		final DesktopGame restarted = new DesktopGame();
		final MainMenuScreen again = restarted.waitForScreen(MainMenuScreen.class);
		restarted.call(() -> {
			AchievementTracker tracker = restarted.game.getAchievements();
			assertTrue(tracker.getAchievement(AchievementID.COLLECTED_100).isComplete());
			// Completing Pack Rat revealed this one, and both the reveal and its progress of 100
			// survived the restart.
			AchievementProgress revealed = tracker.getAchievement(AchievementID.COLLECTED_1000);
			assertFalse(revealed.isHidden());
			assertEquals(100, revealed.getProgress());
			return null;
		});
		// A mark of an achievement not yet viewed also survives the restart and lights the icon.
		restarted.waitUntil("the still new one shows the icon", () -> again.newIcon.isVisible());
		restarted.exit();
	}

	/**
	 * An empty progress string means the slot shows no progress text.
	 */
	private static void assertSlot(TrinketSlot slot, String name, String lostOrFound, String progress) {
		assertEquals(name, slot.getAchName());
		assertEquals(lostOrFound, slot.getAchLostOrFound());
		assertEquals(progress, slot.getAchProgress());
	}
}
