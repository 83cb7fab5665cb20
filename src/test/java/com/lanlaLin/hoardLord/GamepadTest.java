package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.utils.Array;
import com.lanlaLin.hoardLord.input.ControllerDebugListener;
import com.lanlaLin.input.ControllerMap;
import com.lanlaLin.input.MenuControllerListener;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job: a pad that ControllerMap knows drives the menus and play; an unknown one gets the debug
 * listener, which logs its events.
 */
public class GamepadTest {

	@Test
	public void aKnownPadDrivesTheMenusAndPlayAndAnUnknownOneIsLogged() {
		// A name that ControllerMap recognises, so the game uses the same mapping as map below.
		final StandInController pad = new StandInController("Logitech Dual Action");
		StandInController.pads.add(pad);
		Controllers.preferredManager = StandInController.Manager.class.getName();
		final ControllerMap map = new ControllerMap();
		map.setAsLogitech();
		final DesktopGame desktop = DesktopGame.fresh();
		final MainMenuScreen menu = desktop.waitForScreen(MainMenuScreen.class);
		// The hat moves down to Options, enter opens it and back returns.
		for(int i = 0; i < 6 && !desktop.call(() -> menu.optionsButton.isSelected()); i++) press(desktop, pad, PovDirection.south);
		press(desktop, pad, map.enter);
		desktop.waitForScreen(OptionsScreen.class);
		press(desktop, pad, map.back);
		final MainMenuScreen again = desktop.waitForScreen(MainMenuScreen.class);
		// A resize rebuilds the menu, which still moves one step a press.
		desktop.call(() -> {
			desktop.game.resize(450, 800);
			return null;
		});
		press(desktop, pad, PovDirection.south);
		assertTrue(desktop.call(() -> again.playButton.isSelected()));
		press(desktop, pad, map.enter);

		// In play, start pauses and resumes, and back leaves the run.
		final GameplayScreen play = desktop.waitForScreen(GameplayScreen.class);
		press(desktop, pad, map.start);
		assertTrue(desktop.call(() -> play.isPaused()));
		press(desktop, pad, map.start);
		assertFalse(desktop.call(() -> play.isPaused()));
		press(desktop, pad, map.back);
		assertTrue(desktop.call(() -> play.isExiting()));
		desktop.waitForScreen(GameOverScreen.class);

		// The menu built next finds the pad unknown: its events are only logged.
		pad.name = "Mystery Pad";
		final Array<String> logged = new Array<String>();
		// The pad was renamed after the last menu was built. The logger is swapped before the next
		// menu builds, so its first event is captured.
		desktop.call(() -> {
			Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
				@Override
				public void log(String tag, String message) {
					logged.add(message);
				}
			});
			desktop.game.setScreen(ScreenType.MAINMENU, false);
			return null;
		});
		final MainMenuScreen unknown = desktop.waitForScreen(MainMenuScreen.class);
		// The press must only be logged and must not move the selection.
		press(desktop, pad, PovDirection.south);
		desktop.call(() -> {
			boolean debug = false;
			for(ControllerListener l : pad.listeners){
				assertFalse(l instanceof MenuControllerListener);
				debug |= l instanceof ControllerDebugListener;
			}
			assertTrue(debug);
			assertFalse(unknown.playButton.isSelected());
			assertTrue(logged.toString(), logged.contains("Mystery Pad: pov 0 to south", false));
			return null;
		});
		desktop.exit();
	}

	private static void press(DesktopGame desktop, final StandInController pad, final int button) {
		desktop.call(() -> {
			// Press and release go in one call, so both land between the same two frames.
			pad.button(button, true);
			pad.button(button, false);
			return null;
		});
	}

	private static void press(DesktopGame desktop, final StandInController pad, final PovDirection direction) {
		desktop.call(() -> {
			pad.pov(direction);
			// Returning the hat to center releases it.
			pad.pov(PovDirection.center);
			return null;
		});
	}
}
