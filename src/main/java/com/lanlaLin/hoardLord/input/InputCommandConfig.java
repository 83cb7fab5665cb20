/*
 * Keeps a static map from each Command to a libGDX keycode, plus a left-handed flag, both
 * persisted in the "hlprefs" preferences. initialize must run before commandMap is read. It gives
 * every command the platform default (keyboard keys on Desktop, device keys elsewhere), stores
 * each under a "<command>_keymap" key, and either loads or stores the left-handed flag.
 * writeValues stores the same defaults along with the current left-handed flag.
 */
package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public class InputCommandConfig {

	public static final float edgeLimitX = 64f;
	public static final float edgeLimitY = 64f;
	public static final HashMap<Command, Integer> commandMap = new HashMap<Command, Integer>();
	private static String fieldName = "";
	private static boolean hardwareKeyboard = false;
	public static boolean leftHanded = false;

	public static void initialize() {
		Preferences pref = Gdx.app.getPreferences("hlprefs");
		hardwareKeyboard = Gdx.app.getType() == ApplicationType.Desktop;
		
		for (Command c : Command.values()) {
			boolean oldVersion = true;
			// For example, MOVE_LEFT becomes "move_left_keymap".
			fieldName = c.toString().toLowerCase() + "_keymap";
			if (pref.contains(fieldName) && (!oldVersion)) {
				commandMap.put(c, pref.getInteger(fieldName));
			} else {
				if (hardwareKeyboard) {
					commandMap.put(c, getDefaultKeyKB(c));
					pref.putInteger(fieldName, getDefaultKeyKB(c));
				} else {
					commandMap.put(c, getDefaultKeyAndroid(c));
					pref.putInteger(fieldName, getDefaultKeyAndroid(c));
				}
			}
		}
		// Reads the stored flag when present; otherwise stores the current value, false unless it
		// was set earlier.
		if (pref.contains("lefthand")) {
			leftHanded = pref.getBoolean("lefthand");
		} else {
			pref.putBoolean("lefthand", leftHanded);
		}
		// Commits the puts; without flush they stay in memory only.
		pref.flush();
	}

	// Default key mappings for movement and actions
	public static int getDefaultKeyKB(Command c) {
		int keycode;
		switch (c) {
		case MOVE_RIGHT:
			keycode = Keys.D;
			break;
		case MOVE_LEFT:
			keycode = Keys.A;
			break;
		case JUMP:
			keycode = Keys.W;
			break;
		case OK:
			keycode = Keys.ENTER;
			break;
		// On a keyboard, CANCEL and EXIT share Escape.
		case CANCEL:
		case EXIT:
			keycode = Keys.ESCAPE;
			break;
		case DEBUG_MODE:
			keycode = Keys.X;
			break;
		case PAUSE:
			keycode = Keys.P;
			break;
		case AUTOPILOT:
			keycode = Keys.SPACE;
			break;
		default:
			keycode = Keys.UNKNOWN;
			break;
		}
		return keycode;
	}

	public static int getDefaultKeyAndroid(Command c) {
		int keycode;
		switch (c) {
		case MOVE_RIGHT:
			keycode = Keys.DPAD_RIGHT;
			break;
		case MOVE_LEFT:
			keycode = Keys.DPAD_LEFT;
			break;
		case JUMP:
			keycode = Keys.DPAD_UP;
			break;
		case OK:
			keycode = Keys.ENTER;
			break;
		case CANCEL:
			keycode = Keys.ESCAPE;
			break;
		case DEBUG_MODE:
			keycode = Keys.X;
			break;
		case PAUSE:
			keycode = Keys.SEARCH;
			break;
		// Off the desktop, EXIT uses Back and PAUSE uses Search.
		case EXIT:
			keycode = Keys.BACK;
			break;
		case AUTOPILOT:
			keycode = Keys.SPACE;
			break;
		default:
			// Any command without a case maps to UNKNOWN.
			keycode = Keys.UNKNOWN;
			break;
		}
		return keycode;
	}

	public static void writeValues() {
		Preferences pref = Gdx.app.getPreferences("hlprefs");
		hardwareKeyboard = Gdx.app.getType() == ApplicationType.Desktop;

		for (Command c : Command.values()) {
			fieldName = c.toString().toLowerCase() + "_keymap";
			if (hardwareKeyboard) {
				commandMap.put(c, getDefaultKeyKB(c));
				pref.putInteger(fieldName, getDefaultKeyKB(c));
			} else {
				commandMap.put(c, getDefaultKeyAndroid(c));
				pref.putInteger(fieldName, getDefaultKeyAndroid(c));
			}
		}
		pref.putBoolean("lefthand", leftHanded);
		pref.flush();
	}
}
