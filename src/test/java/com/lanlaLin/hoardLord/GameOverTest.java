/*
 * Holds two tests. The first drives a real desktop game from a fresh start through a run forced to
 * end by trapping, the game-over screen, a retry with a second game over, and back to the main
 * menu. It does not play the run: it sets world state directly on the GL thread and then only
 * observes screens, labels and the saved score list. The second checks GhostMoveAction on a bare
 * Actor, with no window. Helpers find a label by its exact text and a game-over button by its
 * atlas region name.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.lanlaLin.hoardLord.graphics.GhostMoveAction;
import com.lanlaLin.hoardLord.world.HoardWorld;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/**
 * A trapped player ends the run once; the game-over screen shows the tally, the run is saved
 * and read back, Retry starts a new game and Exit returns to a menu whose score pane holds the run.
 */
public class GameOverTest {

	@Test
	public void trappedRunIsTalliedSavedAndLeftByRetryOrExit() {
		final DesktopGame desktop = DesktopGame.fresh();
		desktop.waitForScreen(MainMenuScreen.class);
		desktop.call(new Callable<Object>() {
			@Override
			public Object call() {
				desktop.game.setScreen(ScreenType.GAMEPLAY, true);
				return null;
			}
		});
		final GameplayScreen played = desktop.waitForScreen(GameplayScreen.class);
		desktop.call(new Callable<Object>() {
			@Override
			public Object call() {
				// Buried under the settled junk for just under the 35 seconds that end the game.
				HoardWorld world = played.world;
				world.tracker.score = 777;
				world.tracker.playerIsTrapped = true;
				// With 34.9 seconds already counted, only a tenth of a second remains, so the run
				// ends within a few frames.
				world.tracker.trappedTime = 34.9f;
				// The settled height is placed 10 units above the player to match the trapped
				// state set above.
				world.highSettled = world.player.getPositionY() + 10f;
				return null;
			}
		});
		final GameOverScreen over = desktop.waitForScreen(GameOverScreen.class);
		// The extra second gives any repeated game-over trigger time to show another screen, which
		// the assertSame below would catch.
		desktop.sleep(1000);
		desktop.call(new Callable<Object>() {
			@Override
			public Object call() {
				assertSame("the game ends once", over, desktop.game.getScreen());
				assertTrue(played.isExiting());
				assertNotNull(find(over.stage.getRoot(), "777"));
				assertNotNull(find(over.stage.getRoot(), "Floor 1"));
				// The score is read from the local save through GameSession, not from memory.
				assertEquals("saved and read back", 777, GameSession.loadScoreList(new Json()).getScoreByRank(1).score);
				return null;
			}
		});

		// Retry must build a new GameplayScreen instance instead of reusing the finished one.
		desktop.tap(button(desktop, over, "retrybutton"));
		final GameplayScreen retried = desktop.waitForScreen(GameplayScreen.class);
		assertNotSame(played, retried);
		// Escape ends the retried run at once, which gives a second, distinct game-over screen.
		desktop.key(Input.Keys.ESCAPE);
		GameOverScreen second = desktop.waitForScreen(GameOverScreen.class);
		assertNotSame(over, second);
		desktop.tap(button(desktop, second, "achexit"));
		final MainMenuScreen menu = desktop.waitForScreen(MainMenuScreen.class);
		desktop.call(new Callable<Object>() {
			@Override
			public Object call() {
				assertNotNull("the score pane holds the run", find(menu.scoreScrollPane, "777"));
				return null;
			}
		});
		desktop.exit();
	}

	@Test
	public void aTappedGhostSpeedsUpHalfAgainWhicheverWayItMoves() {
		Actor ghost = new Actor();
		GhostMoveAction move = new GhostMoveAction();
		move.setMoveType(-10f, 10f, 0f, 0f, 1f, 1000f);
		ghost.addAction(move);
		move.tap();
		// One thousand steps of 0.01 s let the motion settle; then a single step's displacement
		// divided by 0.01 gives the velocity.
		for(int i = 0; i < 1000; i++) ghost.act(0.01f);
		float x = ghost.getX(), y = ghost.getY();
		ghost.act(0.01f);
		// Half again on top of the -10 and 10 passed first to setMoveType gives -15 and 15, with
		// each sign kept; the 0.5 tolerance allows for rounding.
		assertEquals(-15f, (ghost.getX() - x) / 0.01f, 0.5f);
		assertEquals(15f, (ghost.getY() - y) / 0.01f, 0.5f);
	}

	private static Label find(Group group, String text) {
		// Only a whole-text match counts, and null is returned when none is found, which the
		// callers assert against.
		for(Label l : DesktopGame.find(group, Label.class)) if(l.getText().toString().equals(text)) return l;
		return null;
	}

	/**
	 * Runs on the GL thread. The buttons carry no text, so the one wanted is picked by the atlas
	 * region of its up image, and a missing one fails with that region name.
	 */
	private static ImageButton button(DesktopGame desktop, final GameOverScreen screen, final String region) {
		return desktop.call(new Callable<ImageButton>() {
			@Override
			public ImageButton call() {
				// Only the stage's top-level actors are searched, not actors nested in groups.
				for(Actor a : screen.stage.getActors()){
					if(a instanceof ImageButton && ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((ImageButton) a)
							.getStyle().imageUp).getRegion()).name.equals(region)) return (ImageButton) a;
				}
				throw new AssertionError(region);
			}
		});
	}
}
