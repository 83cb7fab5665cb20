/*
 * Reads the JSON graphics settings in the frames, animations and actors folders under
 * settings/graphics into one LoadedSettingsResult, keyed by file name, then marks that result
 * complete. Each folder is listed through the game's directory reader and each matching file is
 * parsed with one shared Json instance. GraphicsSettingsLoaderRunnable calls load on its own
 * thread, and getResults hands out the same result object that load fills in place.
 */
package com.lanlaLin.assetLoading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.graphics.LoadedSettingsResult;
import com.lanlaLin.settings.AnimationSettings;
import com.lanlaLin.settings.AnimatorSettings;
import com.lanlaLin.settings.FrameSettings;

public class GraphicsSettingsLoader {

    FileHandle[] animFiles;
    FileHandle[] frameFiles;
    FileHandle[] actorFiles;

    /**
     * Assigned only in the constructor. Later loads add to these maps rather than replacing the
     * object, so a reference taken from getResults stays current.
     */
    volatile LoadedSettingsResult results;

    Json json;

    public GraphicsSettingsLoader() {
        results = new LoadedSettingsResult();
        json = new Json();
    }

    /**
     * Returns an empty array when the directory cannot be read, so that directory is skipped and
     * the load still completes.
     */
    private FileHandle[] findSettingsFiles(String directory) {
        FileHandle[] files;
        String filePath = "settings/graphics/" + directory;

        try {
            files = GameSession.getGame().getDirectoryReader().readDirectory(filePath);
        } catch (Exception e) {
            Gdx.app.error("Hoard Lord", "Critical error while loading files from " + filePath);
            // A listing failure is logged and the folder counts as empty, so the other folders are
            // still read.
            files = new FileHandle[0];
        }

        return files;
    }

    public boolean load() {
        Gdx.app.log("HL GraphicsSettingsLoader", "reading settings from json");

        frameFiles = findSettingsFiles("frames/");
        for (FileHandle f : frameFiles) {
            String name = f.name();
            // Any name containing ".json" anywhere passes, so "a.json.bak" is parsed too. A name
            // already in the map is skipped, so a repeated load keeps the first parsed settings.
            if (name.contains(".json") && !results.frames.containsKey(name)) {
                results.frames.put(name, json.fromJson(FrameSettings.class, f));
            }
        }
        Gdx.app.log("HL Graphics", "read all frames");

        animFiles = findSettingsFiles("animations/");
        for (FileHandle f : animFiles) {
            String name = f.name();
            if (name.contains(".json") && !results.animationSettings.containsKey(name)) {
                results.animationSettings.put(name, json.fromJson(AnimationSettings.class, f));
            }
        }
        Gdx.app.log("HL Graphics", "read all animations");

        actorFiles = findSettingsFiles("actors/");
        for (FileHandle f : actorFiles) {
            String name = f.name();
            if (name.contains(".json")) {
                if (!results.animatorSettings.containsKey(name)) {
                    results.animatorSettings.put(name, json.fromJson(AnimatorSettings.class, f));
                }
            }
        }
        Gdx.app.log("HL Graphics", "read all animation templates");

        // Set only after all three folders have been read.
        results.setComplete(true);

        // Always true, so the runnable's retry loop makes a single pass.
        return true;
    }

    public synchronized LoadedSettingsResult getResults(){
        return results;
    }
}
