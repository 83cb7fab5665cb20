package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.IntArray;
import com.lanlaLin.hoardLord.DesktopGame;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.MainMenuScreen;
import com.lanlaLin.hoardLord.actors.ActorType;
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
		// The second run is played by Player from the game's loop, where it posts itself again
		// each frame.
		final Player player = new Player(desktop, tutorial);
		final IntArray steps = player.steps;
		desktop.call(() -> {
			Gdx.app.postRunnable(player);
			return null;
		});
		// Waits on the world's clock, which a loaded machine only slows: no step takes 30 s of it.
		long end = System.currentTimeMillis() + 600000;
		float stepAge;
		// The value is -1 once the screen is no longer the tutorial, which ends the wait.
		// Otherwise it is the world time spent on the current step.
		while((stepAge = desktop.call(() -> desktop.game.getScreen() == tutorial ? tutorial.world.getWorldTime() - player.stepTime : -1f)) >= 0){
			if(stepAge > 30f || System.currentTimeMillis() > end) fail("stuck on the last of the steps " + desktop.call(() -> steps.toString()));
			desktop.sleep(50);
		}
		final GameplayScreen play = (GameplayScreen) desktop.call(() -> desktop.game.getScreen());
		// The first half-second pause may be over before the player's first look.
		if(steps.first() == 0) steps.removeIndex(0);
		// All eight steps after the pause, in order, with none skipped.
		assertEquals(new IntArray(new int[]{1, 2, 3, 4, 5, 6, 7, 8}), steps);
		final float start = desktop.call(() -> {
			// Gameplay takes over the tutorial's renderer, player and physics world rather than
			// making new ones.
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
	 * Plays the tutorial from the keyboard, deciding each frame from the player's state and the
	 * world's clock (so the frame rate does not change its play), and notes each step it sees and
	 * when it began: it runs from wall to wall while girders fall, runs and jumps (again on
	 * landing, a super jump) toward the trophies, and pushes into the last one and then into junk
	 * beside it, turning back a while when it is blocked.
	 */
	private static class Player implements Runnable {
		final DesktopGame desktop;
		final TutorialScreen tutorial;
		final IntArray steps = new IntArray();
		int held = Keys.UNKNOWN;
		float stepTime, jumpTime = -1, airTime, movedX, movedTime, backTime = -9;

		Player(DesktopGame desktop, TutorialScreen tutorial) {
			this.desktop = desktop;
			this.tutorial = tutorial;
		}

		@Override
		public void run() {
			// Returning before the repost below ends the loop once the tutorial has gone.
			if(desktop.game.getScreen() != tutorial) return;
			int step = tutorial.stepper.getIndex();
			float now = tutorial.world.getWorldTime();
			// A step is noted once, on the first frame it is seen. Its start time is kept for the
			// 30 s check.
			if(steps.size == 0 || steps.peek() != step){
				steps.add(step);
				stepTime = now;
			}
			InputProcessor input = Gdx.input.getInputProcessor();
			PlayerActor p = tutorial.player;
			// Even steps and a disabled controller get no input. movedTime is kept current so that
			// the blocked check starts fresh afterward.
			if(tutorial.touchController.isDisabled() || step % 2 == 0){
				held = Keys.UNKNOWN;
				jumpTime = -1;
				movedTime = now;
			} else {
				float x = p.getPositionX(), width = tutorial.world.boundaries.width;
				// Held for 2 s in one place with nothing in hand, it is blocked (say by the cats that
				// a new floor may drop): it turns back for 1.5 s, and the cats it tamed follow it.
				if(Math.abs(x - movedX) > .1f || p.isGrabbing()){
					movedX = x;
					movedTime = now;
				} else if(now - movedTime > 2f){
					backTime = now;
					movedTime = now;
				}
				boolean back = now - backTime < 1.5f;
				int want = held;
				// Step 1 has no target, so the player runs from wall to wall.
				float target = step == 1 ? -1 : targetX();
				if(target < 0){
					// Starts to the right, and turns within one unit of either wall.
					if(x < 1f || held == Keys.UNKNOWN) want = Keys.D;
					if(x > width - 1f) want = Keys.A;
				} else {
					// Moves toward the target, or away from it while backing off.
					want = target > x != back ? Keys.D : Keys.A;
				}
				// Keys change only when the wanted direction does, so the held key stays down
				// across frames.
				if(want != held){
					if(held != Keys.UNKNOWN) input.keyUp(held);
					input.keyDown(want);
					held = want;
				}
				// A jump is held for .3 s, past its rise; the next starts on landing or after .5 s
				// on the ground.
				if(!p.hasSupport()) airTime = now;
				if(jumpTime >= 0 && now - jumpTime > .3f){
					input.keyUp(Keys.W);
					jumpTime = -1;
				} else if(jumpTime < 0 && (step == 3 || step == 5) && p.hasSupport() && (now - airTime < .1f || now - airTime > .5f)){
					input.keyDown(Keys.W);
					jumpTime = now;
				}
			}
			// Runs again on the next frame.
			Gdx.app.postRunnable(this);
		}

		/**
		 * The trophy's x; once it is taken, that of the junk nearest the player's height that is
		 * not above or below its middle, else -1: it then runs from wall to wall, out from under junk.
		 */
		private float targetX() {
			PlayerActor p = tutorial.player;
			float x = -1, nearest = Float.MAX_VALUE;
			for(WorldActor a : tutorial.world.actors){
				// A trophy still in the world is the target before any junk.
				if(a instanceof JunkActorTrophy) return a.getPositionX();
				float dy = Math.abs(a.getPositionY() - p.getPositionY());
				// Junk whose half-width covers the player's x is above or below the player, so it
				// is skipped.
				if(a.getActorType() == ActorType.JUNK && dy < nearest && Math.abs(a.getPositionX() - p.getPositionX()) >= a.getHalfWidth()){
					x = a.getPositionX();
					nearest = dy;
				}
			}
			return x;
		}
	}
}
