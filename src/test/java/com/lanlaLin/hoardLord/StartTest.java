/*
 * Starts a fresh game and checks, inside one desktop.call, that the main menu is loaded with its
 * button labels, the sound button on the menu's stage, the score pane attached and a local score
 * list in place, then presses Escape and expects the game to end.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Input;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/** HoardGame.create() starts the game on its main menu, and Escape ends it. */
public class StartTest {

	@Test
	public void startsOnTheMainMenuAndEscapeEndsTheGame() {
		final DesktopGame desktop = DesktopGame.fresh();
		final MainMenuScreen menu = desktop.waitForScreen(MainMenuScreen.class);
		desktop.call(new Callable<Object>() {
			@Override
			public Object call() {
				assertTrue(menu.isLoaded());
				assertEquals("Play", menu.playButton.getText().toString());
				assertEquals("Tutorial", menu.tutorialButton.getText().toString());
				assertEquals("Achievements", menu.achievementsButton.getText().toString());
				assertEquals("Options", menu.optionsButton.getText().toString());
				assertEquals("Exit", menu.quitButton.getText().toString());
				// The sound button must sit on the same stage as the rest of the menu.
				assertSame(menu.getStage(), menu.soundButton.getStage());
				assertNotNull(menu.scoreScrollPane.getStage());
				ScoreList local = desktop.game.localScoreList;
				assertEquals(ScoreList.Source.LOCAL, local.source);
				assertNotNull(menu.newIcon);
				return null;
			}
		});
		desktop.key(Input.Keys.ESCAPE);
		assertTrue("Escape ends the game", desktop.ended(30000));
	}
}
