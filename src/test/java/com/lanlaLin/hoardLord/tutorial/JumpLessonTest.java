/*
 * Runs the real game through DesktopGame and opens the tutorial from the main menu with
 * openTutorial. It then checks the jump lesson's shading and the stepper's reset. Each test does
 * its checks inside desktop.call and ends with desktop.exit.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.lanlaLin.hoardLord.DesktopGame;
import com.lanlaLin.hoardLord.MainMenuScreen;
import com.lanlaLin.hoardLord.ScreenType;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Rules of the tutorial's lessons: the jump lesson shades the half of the screen the player must not
 * tap, and a reset runs the lessons again from the first.
 */
public class JumpLessonTest {

	@Test
	public void theJumpLessonShadesTheHalfOppositeItsThumb() {
		final DesktopGame desktop = DesktopGame.fresh();
		final TutorialScreen screen = openTutorial(desktop);
		// The jump lesson is made only once the stepper exists and is initialized.
		desktop.waitUntil("the lessons are set up", () -> screen.stepper != null && screen.stepper.initialized);
		desktop.call(() -> {
			JumpInteraction jump = new JumpInteraction(screen.player, false);
			jump.start();
			float half = screen.getRenderer().getUIStage().getWidth() / 2f;
			// The two comparisons must differ. With a stage 800 wide, a thumb at x 100 is left of
			// 400, so the shade must start at 400 or more.
			assertNotEquals("shade on the left half", jump.thumbActor.getX() < half, jump.shadeActor.getX() < half);
			return null;
		});
		desktop.exit();
	}

	@Test
	public void aResetTutorialRunsItsLessonsAgainFromTheFirst() {
		final DesktopGame desktop = DesktopGame.fresh();
		final TutorialScreen screen = openTutorial(desktop);
		desktop.waitUntil("the move lesson", () -> screen.stepper != null && screen.stepper.getIndex() == 1);
		desktop.call(() -> {
			// From the move lesson, at index 1, reset returns the stepper to 0, and the stepper
			// then reaches 1 again by itself.
			screen.stepper.reset();
			assertEquals("the first delay again", 0, screen.stepper.getIndex());
			return null;
		});
		desktop.waitUntil("the move lesson again", () -> screen.stepper.getIndex() == 1);
		desktop.exit();
	}

	private static TutorialScreen openTutorial(final DesktopGame desktop) {
		desktop.waitForScreen(MainMenuScreen.class);
		desktop.call(() -> {
			desktop.game.setScreen(ScreenType.TUTORIAL, true);
			return null;
		});
		return desktop.waitForScreen(TutorialScreen.class);
	}
}
