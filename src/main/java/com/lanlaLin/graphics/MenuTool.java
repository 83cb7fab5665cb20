package com.lanlaLin.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;

/**
 * Holds the menu skin. It is loaded through the game's asset manager, so the manager's copy under
 * Constants.SKIN_FILENAME and getSkin() are the same Skin.
 */
public class MenuTool {

	private Skin skin;

	public MenuTool() {
	}

	public void initializeSkin() {
		AssetManager assets = GameSession.getAssetManager();
		assets.load(Constants.SKIN_FILENAME, Skin.class);
		// Blocks until the skin and its dependencies are loaded, so getSkin is usable as soon as
		// this returns.
		assets.finishLoadingAsset(Constants.SKIN_FILENAME);
		skin = assets.get(Constants.SKIN_FILENAME, Skin.class);
	}

	public Skin getSkin() {
		return skin;
	}

	/** The asset manager owns the skin, so it is unloaded there rather than disposed here. */
	public void disposeSkin() {
		if(skin != null){
			// The asset manager counts references, so the skin file stays loaded while anything
			// else still holds it.
			GameSession.getAssetManager().unload(Constants.SKIN_FILENAME);
			skin = null;
		}
	}
}
