/*
 * Loads, throttles and plays the game's sound effects through a libGDX AssetManager. Names are
 * queued with queueSound and load() is polled until it returns true, or a name is loaded at once
 * with loadSound. Either path fills sounds, loadedFilePaths and soundsLastPlayed together, and
 * playSound and unloadAssets rely on those three maps. playSound picks a random file variant for
 * the name, scales volume and pitch by a SoundVariation, and drops repeats of the same name within
 * 0.2 seconds of game time. A silent looping sound can also be kept running, switched on by a
 * stored preference.
 */
package com.lanlaLin.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.lanlaLin.hoardLord.GameSession;

import java.util.HashMap;

public class SoundBank {

	private boolean enabled = true;
	
	/**
	 * shouldPlaySilentLoop is set on the first load() from the hardware check and the saved
	 * preference; playingSilentLoop records that the loop was started.
	 */
	private boolean shouldPlaySilentLoop = false;
	private boolean playingSilentLoop = false;
	
	private Preferences pref = null;
	
	float volume = VolumeSetting.MEDIUM.getVolume();
	
	private AssetManager assets = new AssetManager();

	/**
	 * Names queued by queueSound but not yet taken from the asset manager; load() moves them into
	 * loadedFilePaths and sounds once loading finishes.
	 */
	private HashMap<SoundName, String[]> waitingFilePaths = new HashMap<SoundName, String[]>();
	private HashMap<SoundName, String[]> loadedFilePaths = new HashMap<SoundName, String[]>();
	private HashMap<SoundName, Sound[]> sounds = new HashMap<SoundName, Sound[]>();
	/**
	 * Game time at which each name last played, set to 0 when the name is loaded; playSound reads
	 * it for its throttle.
	 */
	private HashMap<SoundName, Float> soundsLastPlayed = new HashMap<SoundName, Float>();
	
	//Control
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public VolumeSetting getVolumeSetting() {
		// Maps the raw volume back to a setting by ranges: 0.6 is LOW because it is below MEDIUM's
		// 0.75, 0.75 is MEDIUM and 1 is HIGH; disabled or near zero is OFF.
		return
		!enabled ? VolumeSetting.OFF :
		volume < 0.001f ? VolumeSetting.OFF :
		volume < VolumeSetting.MEDIUM.getVolume() ? VolumeSetting.LOW :
		volume < VolumeSetting.HIGH.getVolume() ? VolumeSetting.MEDIUM :
			VolumeSetting.HIGH;
	}
	
	public void setVolumeSetting(VolumeSetting setting) {
		if (setting == VolumeSetting.OFF) {
			enabled = false;
		} else {
			enabled = true;
		}
		volume = setting.getVolume();
	}
	
	public float getVolume() {
		return volume;
	}
	
	public void unloadAssets() {
		// Stops every playing instance and releases each loaded path from the asset manager before
		// the maps are cleared.
		for (SoundName n : sounds.keySet()) {
			for (Sound s : sounds.get(n)) {
				s.stop();
			}
			for (String path : loadedFilePaths.get(n)) {
				assets.unload(path);
			}
		}
		
		// With the preferences dropped, the next load() reads the silent-loop setting again.
		pref = null; //garb
		
		sounds.clear();
		loadedFilePaths.clear();
		waitingFilePaths.clear();
		soundsLastPlayed.clear();
		
		playingSilentLoop = false;
	}
	
	public void playLoopingSilentSound() {
		if (shouldPlaySilentLoop && enabled) {
			Sound[] loopSounds = sounds.get(SoundName.LOOP_SILENT);
			if (loopSounds == null) {
				loopSounds = loadSilentSound();
			}
			// Stopping first keeps repeated calls from stacking loops; the loop plays at volume 0.
			loopSounds[0].stop();
			loopSounds[0].loop(0f);
			playingSilentLoop = true;
		}
	}
	
	public Sound[] loadSilentSound() {
		loadSound(SoundName.LOOP_SILENT);
		return sounds.get(SoundName.LOOP_SILENT);
	}
	
	//Play Sound
	
	public void playSound(SoundName name, SoundVariation variation) {
		// Random variations scale the current volume, so DEFAULT_RAND gives 0.9 to 1.1 times 0.75;
		// PITCH_RISING steps its shared pitch instead.
		if (variation != SoundVariation.NONE && variation != SoundVariation.PITCH_RISING) {
			playSound(name,
					MathUtils.random(variation.getVolumeLow(), variation.getVolumeHigh()) * volume,
					MathUtils.random(variation.getPitchLow(), variation.getPitchHigh()), 0);
		} else if (variation == SoundVariation.PITCH_RISING){
			variation.increasePitch(0.1f);
			playSound(name, volume, variation.getVariablePitch(), 0);
		} else {
			playSound(name, volume, 1, 0);
		}
	}
	
	public void playSound(SoundName soundName) {
		playSound(soundName,volume,1,0f);
	}
	
	private Sound getSound(SoundName name) {
		Sound[] ss = sounds.get(name);
		Sound s = null;
		if (ss != null) {
			// Both bounds are inclusive, so any file variant of the name can be chosen.
			s = ss[MathUtils.random(0,ss.length-1)];
		}
		return s;
	}
	
	public void playSound(SoundName name, float volume, float pitch, float pan) {
		if (enabled) {
			// The name must already be loaded, because its last-played time is read here. A play
			// within 0.2 seconds of the previous one is dropped: if the last play was at 5.0, a
			// call at 5.1 is skipped and a call at 5.25 plays.
			float time = GameSession.getGame().getTotalTime();
			if (time - soundsLastPlayed.get(name) > 0.2f) { //throttle
				getSound(name).play(volume, pitch, pan);
				soundsLastPlayed.put(name, time);
			}
		}
	}
	
	//Loading
	
	public void queueSound(SoundName name) {
		if (!waitingFilePaths.containsKey(name)) {
			waitingFilePaths.put(name, name.fileNames);
		}
	}
	
	/**
	 * Meant to be polled: each call hands the waiting paths to the asset manager and advances
	 * loading. It returns true only on the call where loading has finished and the waiting names
	 * have been moved into the playable maps.
	 */
	public boolean load() {
		boolean loaded = false;
		
		for (String[] paths : waitingFilePaths.values()) {
			for (String path : paths) {
				assets.load(path, Sound.class);
			}
		}
		if (pref == null) {
			// On the first call only, the saved silent-loop flag overrides the hardware default,
			// the silent sound is loaded at once if needed, and the value is written back.
			pref = Gdx.app.getPreferences("hlprefs");
			shouldPlaySilentLoop = GameSession.getGame().hardwareNeedsSilentSound();
			shouldPlaySilentLoop = pref.getBoolean("silent_sound_loop", shouldPlaySilentLoop);
			if (shouldPlaySilentLoop) {
				loadSilentSound();
			}
			pref.putBoolean("silent_sound_loop", shouldPlaySilentLoop);
		}
		
		if (assets.update() == true) { //finished loading
			
			for (SoundName n : waitingFilePaths.keySet()) {
				Sound[] arrSounds = new Sound[waitingFilePaths.get(n).length];
				for (int i = 0; i < waitingFilePaths.get(n).length; i++) {
					arrSounds[i] = assets.get(waitingFilePaths.get(n)[i]);
				}
				sounds.put(n, arrSounds);
				soundsLastPlayed.put(n, 0f);
			}
			loadedFilePaths.putAll(waitingFilePaths);
			waitingFilePaths.clear();
			loaded = true;
		}
		
		return loaded;
	}

	/**
	 * Blocks until this name's files, and anything else queued in the manager, have loaded, then
	 * makes the name playable immediately.
	 */
	public void loadSound(SoundName n) {
		
		for (String path : n.fileNames) {
			assets.load(path, Sound.class);
		}
		assets.finishLoading();
		loadedFilePaths.put(n, n.fileNames);
		Sound[] arrSounds = new Sound[n.fileNames.length];
		for (int i = 0; i < n.fileNames.length; i++) {
			arrSounds[i] = assets.get(n.fileNames[i], Sound.class);
		}
		sounds.put(n, arrSounds);
		soundsLastPlayed.put(n, 0f);
		
	}
	
	public static enum SoundName {
		PLAYER_JUMP("audio/playerjump0.wav","audio/playerjump1.wav",
				"audio/playerjump2.wav","audio/playerjump3.wav",
				"audio/playerjump4.wav","audio/playerjump5.wav"
				),
		PLAYER_SUPERJUMP("audio/superjump.wav"),
		EXPLODE("audio/explosion3.wav"),
		CAT_JUMP("audio/catjump.wav"),
		RAT_JUMP("audio/mousejump.wav"),
		FLOOR_GAIN("audio/newfloor.wav"),
		MINOR_GAIN("audio/pickup.wav"),
		SELECT("audio/button.wav"),
		CANCEL("audio/powerup_1.wav"),
		JUNK_COLLIDE("audio/thunk_1.wav", "audio/thunk_2.wav"),
		CAT_DIE("audio/catdeath.wav"),
		RAT_DIE("audio/mousedeath.wav"),
		BEEP("audio/blip.wav"),
		BEEP_LONG("audio/blip_long.wav"),
		MICRO_EXPLODE("audio/micowaveexplosion.wav"),
		MATTRESS_BOUNCE("audio/matressbounce0.wav","audio/matressbounce1.wav"),
		/**
		 * Reuses an existing file; playLoopingSilentSound loops it at volume 0.
		 */
		LOOP_SILENT("audio/newfloor.wav");
		
		public String[] fileNames;
		
		private SoundName(String... fileName) {
			this.fileNames = fileName;
		}
	}
	
	public static enum SoundVariation {
		NONE(1,1,1,1),
		DEFAULT_RAND(0.9f,1.1f,0.9f,1.1f),
		PITCH_HIGH(1,1.2f,1,1),
		PITCH_LOW(0.8f,1f, 1,1),
		WIDE_RANDOM(0.5f,1.5f,0.5f,1.5f),
		PITCH_RISING(1f,2f,1,1);
		
		private float pitchLow;
		private float pitchHigh;
		private float volumeLow;
		private float volumeHigh;
		private float variablePitch;
		private float lastIncrease;
		
		/**
		 * The arguments are the pitch range, then the volume range; variablePitch starts at the
		 * low pitch.
		 */
		private SoundVariation(float pitchLow, float pitchHigh, float volumeLow, float volumeHigh) {
			this.variablePitch = pitchLow;
			this.pitchLow = pitchLow;
			this.pitchHigh = pitchHigh;
			this.volumeLow = volumeLow;
			this.volumeHigh = volumeHigh;
		}
		
		public float getPitchLow() {
			return pitchLow;
		}
		
		public float getPitchHigh() {
			return pitchHigh;
		}
		
		public float getVolumeLow() {
			return volumeLow;
		}
		
		public float getVolumeHigh() {
			return volumeHigh;
		}
		
		public float getVariablePitch() {
			return variablePitch;
		}
		
		/**
		 * The pitch state lives on the enum constant, so every caller shares it. A call more than
		 * 3 seconds of world time after the previous one resets the pitch to pitchLow. Otherwise
		 * it rises by the step, capped at pitchHigh: PITCH_RISING with steps of 0.1 goes 1.0, 1.1,
		 * 1.2 and stops at 2.0.
		 */
		public void increasePitch(float increaseAmt) {
			float time = GameSession.getGameplayScreen().world.getWorldTime();
			if (time - lastIncrease > 3) {
				variablePitch = pitchLow;
			} else {
				variablePitch = MathUtils.clamp(variablePitch + increaseAmt, pitchLow, pitchHigh);
			}
			lastIncrease = time;
		}
	}

}
