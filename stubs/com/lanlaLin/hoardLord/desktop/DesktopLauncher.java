// Desktop stand-in for the phone: starts the game in a portrait window on libGDX's LWJGL3 backend.
package com.lanlaLin.hoardLord.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lanlaLin.hoardLord.HoardGame;

/**
 * Run with the assets folder as working directory (mvn compile exec:exec@desktop uses
 * target/run); preferences are kept in .prefs/ there.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		new Lwjgl3Application(new HoardGame(new OfflineGoogleServices(), new DesktopHardwareNamed()), config());
	}

	/** The portrait window, with the preferences in the working directory. */
	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("HoardGame");
		config.setWindowedMode(450, 800);
		config.setPreferencesConfig(".prefs/", Files.FileType.Local);
		return config;
	}
}
