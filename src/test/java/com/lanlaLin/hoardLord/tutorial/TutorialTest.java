package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.IntArray;
import com.lanlaLin.hoardLord.DesktopGame;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.MainMenuScreen;
import com.lanlaLin.hoardLord.actors.JunkActorTrophy;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.actors.WorldActor;
import org.junit.Test;

import static org.junit.Assert.*;

/** Job: the tutorial from the main menu, played through to gameplay, or paused and left. */
public class TutorialTest {

	@Test
	public void pausedAndLeftItReturnsToTheMenuAndPlayedThroughInOrderItHandsItsWorldToGameplay() {
		final DesktopGame desktop = DesktopGame.fresh();
		openTutorial(desktop);
		final TutorialScreen left = desktop.waitForScreen(TutorialScreen.class);
		// Once the first lesson hands over the keys, Escape pauses the tutorial and leaves it.
		desktop.waitUntil("the keys work", () -> !left.touchController.isDisabled());
		desktop.key(Keys.ESCAPE);
		assertTrue(desktop.call(() -> left.isPaused()));

		openTutorial(desktop);
		final TutorialScreen tutorial = desktop.waitForScreen(TutorialScreen.class);
		final IntArray steps = new IntArray();
		desktop.call(() -> {
			Gdx.app.postRunnable(new Player(desktop, tutorial, steps));
			return null;
		});
		desktop.waitUntil("gameplay follows the tutorial", () -> desktop.game.getScreen().getClass() == GameplayScreen.class);
		final GameplayScreen play = (GameplayScreen) desktop.call(() -> desktop.game.getScreen());
		// The first half-second pause may be over before the player's first look.
		if(steps.first() == 0) steps.removeIndex(0);
		assertEquals(new IntArray(new int[]{1, 2, 3, 4, 5, 6, 7, 8}), steps);
		final float start = desktop.call(() -> {
			assertSame(tutorial.getRenderer(), play.getRenderer());
			assertSame(tutorial.player, play.player);
			assertSame(tutorial.world.boxWorld, play.world.boxWorld);
			return play.world.getWorldTime();
		});
		desktop.waitUntil("the game goes on in the shared world", () -> play.world.getWorldTime() > start + 1f);
		desktop.exit();
	}

	private static void openTutorial(DesktopGame desktop) {
		final MainMenuScreen menu = desktop.waitForScreen(MainMenuScreen.class);
		desktop.tap(desktop.call(() -> {
			for(TextButton b : DesktopGame.find(menu.getStage().getRoot(), TextButton.class)) if(b.getText().toString().equals("Tutorial")) return b;
			return null;
		}));
	}

	/**
	 * Plays the tutorial from the keyboard, one decision a frame, and notes each step it sees: it
	 * runs from wall to wall while girders fall, runs and jumps (again on landing, a super jump)
	 * toward the trophies, and pushes into the last one.
	 */
	private static class Player implements Runnable {
		final DesktopGame desktop;
		final TutorialScreen tutorial;
		final IntArray steps;
		int held = Keys.UNKNOWN;
		boolean jumping, wasSupported;
		int jumpFrames;

		Player(DesktopGame desktop, TutorialScreen tutorial, IntArray steps) {
			this.desktop = desktop;
			this.tutorial = tutorial;
			this.steps = steps;
		}

		@Override
		public void run() {
			if(desktop.game.getScreen() != tutorial) return;
			int step = tutorial.stepper.getIndex();
			if(steps.size == 0 || steps.peek() != step) steps.add(step);
			InputProcessor input = Gdx.input.getInputProcessor();
			PlayerActor p = tutorial.player;
			if(tutorial.touchController.isDisabled() || step % 2 == 0){
				held = Keys.UNKNOWN;
				jumping = false;
			} else {
				float x = p.getPositionX(), width = tutorial.world.boundaries.width;
				int want = held;
				if(step == 1){
					if(x < 1f || held == Keys.UNKNOWN) want = Keys.D;
					if(x > width - 1f) want = Keys.A;
				} else {
					want = trophyX() > x ? Keys.D : Keys.A;
				}
				if(want != held){
					if(held != Keys.UNKNOWN) input.keyUp(held);
					input.keyDown(want);
					held = want;
				}
				boolean supported = p.hasSupport();
				if(jumping && ++jumpFrames > 12){
					input.keyUp(Keys.W);
					jumping = false;
				} else if(!jumping && (step == 3 || step == 5) && supported && (!wasSupported || jumpFrames++ > 20)){
					input.keyDown(Keys.W);
					jumping = true;
					jumpFrames = 0;
				}
				wasSupported = supported;
			}
			Gdx.app.postRunnable(this);
		}

		private float trophyX() {
			for(WorldActor a : tutorial.world.actors) if(a instanceof JunkActorTrophy) return a.getPositionX();
			return tutorial.player.getPositionX();
		}
	}
}
