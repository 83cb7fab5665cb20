package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.VolumeSetting;
import com.lanlaLin.hoardLord.graphics.BGJunk;
import com.lanlaLin.input.SelectableMenuButton;
import org.junit.Test;

import static org.junit.Assert.*;

/** Job: the main menu's sound toggle, keyboard navigation and Exit button. */
public class MainMenuTest {

	@Test
	public void soundToggleShowsAndSwitchesSoundAndMusicAndKeysMoveOpenAndExit() {
		final DesktopGame desktop = DesktopGame.fresh();
		final MainMenuScreen menu = desktop.waitForScreen(MainMenuScreen.class);
		desktop.call(() -> {
			// Junk freed by dispose and loaded again is shown once and no longer free in its pool.
			menu.bgJunk.dispose();
			menu.bgJunk.loadAssets(menu.bgJunk.stage);
			Pool<BGJunk> pool = Pools.get(BGJunk.class);
			Array<BGJunk> free = new Array<BGJunk>();
			while(pool.getFree() > 0) free.add(pool.obtain());
			for(BGJunk shown : menu.bgJunk.bgJunkArray) assertFalse("shown and free at once", free.contains(shown, true));
			pool.freeAll(free);
			return null;
		});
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
		int first = selected(desktop, order);
		desktop.key(Keys.DOWN);
		assertEquals((first + 1) % 6, selected(desktop, order));
		desktop.key(Keys.UP);
		desktop.key(Keys.UP);
		assertEquals((first + 5) % 6, selected(desktop, order));
		for(int i = 0; i < 6 && selected(desktop, order) != 3; i++) desktop.key(Keys.DOWN);
		desktop.key(Keys.ENTER);
		desktop.waitForScreen(OptionsScreen.class);
		desktop.key(Keys.ESCAPE);
		final MainMenuScreen again = desktop.waitForScreen(MainMenuScreen.class);

		final SelectableMenuButton[] order2 = {again.playButton, again.tutorialButton, again.achievementsButton,
				again.optionsButton, again.soundButton, again.quitButton};
		desktop.key(Keys.UP);
		assertEquals("up from no selection goes to Exit", 5, selected(desktop, order2));
		desktop.key(Keys.ENTER);
		assertTrue("Exit ends the game", desktop.ended(30000));
	}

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
					assertEquals("one selected button", -1, found);
					found = i;
				}
			}
			assertTrue("a selected button", found >= 0);
			return found;
		});
	}
}
