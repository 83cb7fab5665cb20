/*
 * Loads, once, the lists of generic junk graphics names from JSON files, each list filed under its
 * junk size in tiles wide and tall, and then picks a random name for a requested size. A single
 * shared lookup key is reused, so loading and lookups must not run at the same time. Placeholder
 * names are also kept in a public set.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.graphics.GenericJunkSetting;
import com.lanlaLin.utils.IntPair;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class GenericJunkNames {
		/**
		 * Set only after a successful load, so a failed load lets a later init call try again.
		 */
		private static boolean init = false;
		/**
		 * Maps a (tiles wide, tiles tall) pair to the graphics names for that size.
		 */
		private static HashMap<IntPair, String[]> namesBySize = new HashMap<IntPair, String[]>();
		private static IntPair lookupKey = new IntPair(0, 0);

		/**
		 * Filled with two names on the first init call only, and left open for other code to
		 * change.
		 */
		public static HashSet<String> placeholders = new HashSet<String>();

		public static void init() {
				if (!init) {
						placeholders.add("square");
						placeholders.add("ratsnest");

						FileHandle[] files;
						try {
								// On a read failure the stack trace is printed and init returns
								// before the flag is set.
								files = GameSession.getGame().getDirectoryReader().readDirectory("settings/graphics/genericnames");
						} catch (IOException e) {
								e.printStackTrace();
								return;
						}
						if (files == null) {
								Gdx.app.error("name settings", "could not find files to loadASync generic junk names");
								return;
						} else {
								Json json = new Json();
								int length = files.length;
								// Each file adds one size; a later file for the same size replaces
								// the earlier list in the map.
								for (int i = 0; i < length; i++) {
										GenericJunkSetting  nameSetting = json.fromJson(GenericJunkSetting.class, files[i]);
										// The shared lookup key is reused for lookups, so a clone
										// is stored as the key along with a copy of the names.
										lookupKey.set(nameSetting.tilesWide, nameSetting.tilesTall);
										namesBySize.put(lookupKey.clone(), nameSetting.graphicsNames.clone());
								}
						}

						init = true;
				}
		}

		private static void writeNewFiles() {
				Json json = new Json();
				GenericJunkSetting myGenSetting = new GenericJunkSetting();
				myGenSetting.tilesWide = 1;
				myGenSetting.tilesTall = 1;
				myGenSetting.graphicsNames = new String[]{"phone", "square", "square", "square"};
				FileHandle config = Gdx.files.local("settings/graphics/genericnames/" + myGenSetting.tilesWide + "by" + myGenSetting.tilesTall + "junk.json");
				json.toJson(myGenSetting, config);
				myGenSetting.tilesWide = 1;
				myGenSetting.tilesTall = 2;
				myGenSetting.graphicsNames = new String[]{"square", "square", "square"};
				config = Gdx.files.local("settings/graphics/genericnames/" + myGenSetting.tilesWide + "by" + myGenSetting.tilesTall + "junk.json");
				json.toJson(myGenSetting, config);
				myGenSetting.tilesWide = 1;
				myGenSetting.tilesTall = 3;
				myGenSetting.graphicsNames = new String[]{"square", "square", "square"};
				config = Gdx.files.local("settings/graphics/genericnames/" + myGenSetting.tilesWide + "by" + myGenSetting.tilesTall + "junk.json");
				json.toJson(myGenSetting, config);

				// next set
				myGenSetting.tilesWide = 2;
				myGenSetting.tilesTall = 1;
				myGenSetting.graphicsNames = new String[]{"square", "square", "square"};
				config = Gdx.files.local("settings/graphics/genericnames/" + myGenSetting.tilesWide + "by" + myGenSetting.tilesTall + "junk.json");
				json.toJson(myGenSetting, config);
				myGenSetting.tilesWide = 2;
				myGenSetting.tilesTall = 2;
				myGenSetting.graphicsNames = new String[]{"square", "square", "square"};
				config = Gdx.files.local("settings/graphics/genericnames/" + myGenSetting.tilesWide + "by" + myGenSetting.tilesTall + "junk.json");
				json.toJson(myGenSetting, config);
				myGenSetting.tilesWide = 2;
				myGenSetting.tilesTall = 3;
				myGenSetting.graphicsNames = new String[]{"square", "square", "square"};
				config = Gdx.files.local("settings/graphics/genericnames/" + myGenSetting.tilesWide + "by" + myGenSetting.tilesTall + "junk.json");
				json.toJson(myGenSetting, config);
		}

		/**
		 * Returns a random name for the size, or an empty string if that size was never loaded;
		 * not thread safe because it shares the lookup key.
		 */
		public static String getName(int tileCountWide, int tileCountTall) {
				// The shared key is overwritten on every call, so the map lookup relies on
				// IntPair's equality matching the stored clones.
				lookupKey.set(tileCountWide, tileCountTall);
				String[] names = namesBySize.get(lookupKey);

				String name = "";

				if (names != null) {
						// The index is chosen uniformly from every entry; for a three-name list it
						// is 0, 1 or 2.
						int random = MathUtils.random(0, names.length - 1);

						name = names[random];
				}

				return name;
		}

		/**
		 * Returns all of the generic junk names.
		 *
		 * @return The name arrays for every junk size.
		 */
		public static Collection<String[]> getAllNames() {
				// HashMap.values is a live view of the map, not a copy, so later loads show up in
				// it.
				return namesBySize.values();
		}
}
