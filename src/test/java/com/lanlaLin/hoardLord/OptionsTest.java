/*
 * Checks the options screen through the running game. The first test reads the five
 * FlickScrollButton selectors in screen order, taps each once, checks the game state and the saved
 * preferences, then starts a second game with new DesktopGame() to see the values applied again.
 * The second test builds a SelectArray and a FlickScrollButton by hand to test item replacement,
 * width growth, change events and scissor clipping. open, stage and assertSelectors are shared
 * helpers; stage relies on the options stage being the second processor of the input multiplexer.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.lanlaLin.audio.VolumeSetting;
import com.lanlaLin.hoardLord.input.InputCommandConfig;
import com.lanlaLin.input.FlickScrollButton;
import com.lanlaLin.input.SelectArray;
import com.lanlaLin.input.TextMenuButton;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job: every options selector changes the game, is saved to the preferences and is applied again
 * at the next start; Done and Escape return to the main menu.
 */
public class OptionsTest {

	@Test
	public void eachSelectorChangesTheGameAndIsKeptAfterARestart() {
		final DesktopGame desktop = DesktopGame.fresh();
		open(desktop);
		assertSelectors(desktop, VolumeSetting.MEDIUM, VolumeSetting.MEDIUM, QualitySetting.HIGH, "Right", false);
		desktop.call(() -> {
			// The expected text is built from JVM system properties, so the check holds on any
			// machine.
			String version = "v" + System.getProperty("os.version") + ": " + System.getProperty("os.name");
			boolean shown = false;
			// |= keeps shown true once any label matches.
			for(Label l : DesktopGame.find(stage().getRoot(), Label.class)) shown |= l.textEquals(version);
			assertTrue("version label", shown);
			// Two resizes in one frame, as when the window is dragged, rebuild the screen twice.
			desktop.game.resize(450, 800);
			desktop.game.resize(450, 800);
			return null;
		});
		// The selectors must keep their values through both rebuilds.
		assertSelectors(desktop, VolumeSetting.MEDIUM, VolumeSetting.MEDIUM, QualitySetting.HIGH, "Right", false);

		// A tap moves each selector to its next value, once it takes taps after its first spin.
		desktop.waitUntil("the selectors take taps", () -> {
			// A single untouchable selector keeps the wait going.
			for(FlickScrollButton s : DesktopGame.find(stage().getRoot(), FlickScrollButton.class)) if(!s.isTouchable()) return false;
			return true;
		});
		// The selectors are listed inside desktop.call but tapped outside it, one after another.
		for(FlickScrollButton s : desktop.call(() -> DesktopGame.find(stage().getRoot(), FlickScrollButton.class))) desktop.tap(s);
		// Music is waited on rather than asserted at once, because the new setting may land after
		// the tap; once it is HIGH the other values are checked.
		desktop.waitUntil("the music takes its new setting", () -> GameSession.getMusic().getVolumeSetting() == VolumeSetting.HIGH);
		desktop.call(() -> {
			assertEquals(VolumeSetting.HIGH, GameSession.getSound().getVolumeSetting());
			// Quality is now LOW, and the game is expected to turn continuous rendering off for
			// it.
			assertFalse(Gdx.graphics.isContinuousRendering());
			assertTrue(InputCommandConfig.leftHanded);
			return null;
		});
		// The first TextMenuButton on the options stage is taken to be Done.
		desktop.tap(desktop.call(() -> DesktopGame.find(stage().getRoot(), TextMenuButton.class).first()));
		desktop.waitForScreen(MainMenuScreen.class);
		desktop.call(() -> {
			// The preferences must hold each tapped value: both volumes at 1, LOW by its
			// settingsValue, left hand on and the silent sound loop on.
			Preferences pref = Gdx.app.getPreferences(Constants.PREF_NAME);
			assertEquals(1f, pref.getFloat("sound_vol"), 0f);
			assertEquals(1f, pref.getFloat("music_vol"), 0f);
			assertEquals(QualitySetting.LOW.settingsValue, pref.getInteger("quality"));
			assertTrue(pref.getBoolean("lefthand"));
			assertTrue(pref.getBoolean("silent_sound_loop"));
			return null;
		});

		desktop.exit();
		// The restarted game must apply the saved settings at start, before options is opened.
		final DesktopGame restarted = new DesktopGame();
		restarted.waitForScreen(MainMenuScreen.class);
		restarted.call(() -> {
			assertEquals(VolumeSetting.HIGH, GameSession.getSound().getVolumeSetting());
			assertEquals(VolumeSetting.HIGH, GameSession.getMusic().getVolumeSetting());
			assertEquals(QualitySetting.LOW, restarted.game.getQuality());
			assertFalse(Gdx.graphics.isContinuousRendering());
			assertTrue(InputCommandConfig.leftHanded);
			return null;
		});
		open(restarted);
		// Handedness now reads Left and the sound-fix selector reads true.
		assertSelectors(restarted, VolumeSetting.HIGH, VolumeSetting.HIGH, QualitySetting.LOW, "Left", true);
		// Escape leaves options the same way Done does.
		restarted.key(Keys.ESCAPE);
		restarted.waitForScreen(MainMenuScreen.class);
		restarted.exit();
	}

	@Test
	public void aSelectorTakesNewItemsGrowsItsRollerHearsEachChangeAndKeepsItsParentsClip() {
		final DesktopGame desktop = DesktopGame.fresh();
		desktop.waitForScreen(MainMenuScreen.class);
		desktop.call(() -> {
			SelectArray<String> values = new SelectArray<String>("Low", "Medium", "High");
			// Two selectNext calls move the selection to High, index 2, which lies past the end of
			// the one-item list set next; Left must still come out selected.
			values.selectNext();
			values.selectNext();
			values.setValues(new Array<String>(new String[]{"Left"}));
			assertEquals("Left", values.getSelected());

			final FlickScrollButton<String> selector = new FlickScrollButton<String>(GameSession.getMenuTool().getSkin(), "options");
			selector.setItems(new SelectArray<String>("Low", "High"));
			assertEquals("Low", selector.getSelected());
			// Appending a longer item after setItems grows the selector; validate lays it out so
			// the roller, its first child, can be compared by width within half a unit.
			selector.appendItem("A setting far longer than the others");
			selector.validate();
			assertEquals("the roller spans the grown selector", selector.getWidth(), selector.getChildren().first().getWidth(), 0.5f);

			// A listener stops each change; the pooled event must reach it again.
			final int[] heard = {0};
			selector.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					heard[0]++;
					event.stop();
				}
			});
			selector.flickDown();
			selector.flickDown();
			// Two flicks must give two notifications even though the listener stops each event.
			assertEquals(2, heard[0]);

			// A bare stage with a ScreenViewport gives the selector a batch to draw with.
			Stage stage = new Stage(new ScreenViewport());
			stage.addActor(selector);
			// At 500,500 the selector lies wholly outside the 10 by 10 clip pushed below.
			selector.setPosition(500, 500);
			Rectangle parentClip = new Rectangle(0, 0, 10, 10);
			stage.getBatch().begin();
			ScissorStack.pushScissors(parentClip);
			selector.draw(stage.getBatch(), 1f);
			// assertSame needs the very rectangle that was pushed, so the selector must leave the
			// scissor stack as it found it.
			assertSame("a selector out of view leaves its parent's clip", parentClip, ScissorStack.peekScissors());
			// Pops and ends in reverse order of the pushes, then disposes the stage along with its
			// batch.
			ScissorStack.popScissors();
			stage.getBatch().end();
			stage.dispose();
			return null;
		});
		desktop.exit();
	}

	private static void open(DesktopGame desktop) {
		desktop.tap(desktop.waitForScreen(MainMenuScreen.class).optionsButton);
		desktop.waitForScreen(OptionsScreen.class);
	}

	/** The options stage, which gets the input after the menu's key handler (on the GL thread). */
	private static Stage stage() {
		// Index 1 of the multiplexer; the casts fail if the input processor is set up another way.
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(1);
	}

	/** Sound, music, quality, handedness and sound fix, in the screen's order. */
	private static void assertSelectors(DesktopGame desktop, final Object... values) {
		desktop.call(() -> {
			Array<FlickScrollButton> selectors = DesktopGame.find(stage().getRoot(), FlickScrollButton.class);
			// The count must match first, so a missing or extra selector fails before any value is
			// compared.
			assertEquals(values.length, selectors.size);
			for(int i = 0; i < values.length; i++) assertEquals(values[i], selectors.get(i).getSelected());
			return null;
		});
	}
}
