/*
 * Wraps a named AssetLoadInstructions for polling. The first isComplete call queues every
 * instruction on the GameSession AssetManager, and each call then advances loading by one update
 * step.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.assets.AssetManager;

public class AssetLoadingResult {
    private boolean complete;
    private boolean startedLoad = false;
    private String name;
    private AssetLoadInstructions loadInstructions;
    public AssetLoadingResult(String name, AssetLoadInstructions loadInstructions) {
        this.name = name;
        this.loadInstructions = loadInstructions;
    }

    public String getName() {
        return name;
    }

    private boolean load() {
        if (!startedLoad) {
            startedLoad = true;
            loadAssetsTo(GameSession.getAssetManager());
        }
        // update reports on the manager's whole queue, so this returns false while any other
        // queued asset is still loading.
        return GameSession.getAssetManager().update();
    }

    public boolean isComplete() {
        this.complete = load();
        return complete;
    }

    public void unloadAssetsFrom(AssetManager assetManager) {
        // Expects loadInstructions to be non-null; it unloads each asset by path alone.
        for (AssetLoadInstructions.AssetLoadInstruction instruction : loadInstructions) {
            assetManager.unload(instruction.filePath);
        }
    }

    public void loadAssetsTo(AssetManager assetManager) {
        if (loadInstructions != null) {
            for (AssetLoadInstructions.AssetLoadInstruction instruction : loadInstructions) {
                assetManager.load(instruction.filePath, instruction.loadedClass);
            }
        }
    }
}
