package com.lanlaLin.audio;

import com.badlogic.gdx.Preferences;
import com.lanlaLin.hoardLord.Constants;

/**
 * The game's one sound bank and one music bank. Screens load and unload their own sounds in them.
 */
public class GameAudio {
	public final SoundBank sound = new SoundBank();
	public final MusicBank music = new MusicBank();

	/**
	 * Restores the volumes OptionsScreen saves ("sound_vol", "music_vol", the banks' raw volumes)
	 * as the setting each bank reads from its volume, so a saved 0 turns the bank off. Without a
	 * saved value the banks keep their default.
	 */
	public GameAudio(Preferences pref) {
		// The raw volume is loaded first. The next line then sets the setting from it.
		sound.volume = pref.getFloat(Constants.PREF_SOUNDVOL_FIELD, sound.getVolume());
		// Must stay after the volume line, because the setting is read back from the volume just
		// loaded.
		sound.setVolumeSetting(sound.getVolumeSetting());
		music.setVolume(pref.getFloat(Constants.PREF_MUSICVOL_FIELD, music.getVolume()));
		music.setVolumeSetting(music.getVolumeSetting());
	}
}
