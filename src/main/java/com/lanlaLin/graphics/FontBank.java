/*
 * Loads FreeType TTF files into BitmapFonts keyed by FontType, through its own AssetManager
 * registered to load .ttf files as BitmapFont. Fonts are either queued with queueFont and brought
 * in by polling loadASync until it returns true, or loaded at once with loadFontSync. Finished
 * fonts go into fontsByName for get, and their paths into loaded, which unloadAssets walks to
 * release them.
 */
package com.lanlaLin.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.MathUtils;
import com.lanlaLin.hoardLord.graphics.FontType;

import java.util.HashMap;

public class FontBank
{
	private HashMap<FontType, BitmapFont> fontsByName;
	
	private HashMap<FontType, String> waitingFilePathsTTF;
	private HashMap<FontType, FreetypeFontLoader.FreeTypeFontLoaderParameter> paramsByName;
	private HashMap<FontType, String> loaded;
	
	private AssetManager assetManager;
	
	public FontBank()
	{
		this.assetManager = new AssetManager();
		this.fontsByName = new HashMap<FontType, BitmapFont>();
		this.waitingFilePathsTTF = new HashMap<FontType, String>();
		this.paramsByName = new HashMap<FontType, FreetypeFontLoader.FreeTypeFontLoaderParameter>();
		this.loaded = new HashMap<FontType, String>();
		
		FileHandleResolver resolver = new InternalFileHandleResolver();
		assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
	}
	
	public void queueFont(FontType name, String filePathTTF, FreetypeFontLoader.FreeTypeFontLoaderParameter params)
	{
		// The first path and parameters queued for a name win, and later calls for that name are
		// ignored until the queue is cleared.
		if (!this.waitingFilePathsTTF.containsKey(name))
		{
			this.waitingFilePathsTTF.put(name, filePathTTF);
			this.paramsByName.put(name, params);
		}
	}
	
	public boolean loadASync()
	{
		// About 70% of polls are skipped outright and return false without loading, so callers
		// must keep polling.
		if (MathUtils.randomBoolean(0.7f))
			return false;
		
		// Each path is submitted only once, though this is polled: every repeated load of one path
		// adds a reference that the one unload in unloadAssets would not release.
		for (FontType name : this.waitingFilePathsTTF.keySet())
			if (!this.assetManager.contains(this.waitingFilePathsTTF.get(name)))
				this.assetManager.load(this.waitingFilePathsTTF.get(name), BitmapFont.class, this.paramsByName.get(name));
		
		// update returns true only when the manager has nothing left to load, so every queued font
		// is fetched together before the queue is moved into loaded.
		if (this.assetManager.update())
		{
			for (FontType n : this.waitingFilePathsTTF.keySet())
				this.fontsByName.put(n, this.assetManager.get(this.waitingFilePathsTTF.get(n), BitmapFont.class));
			this.loaded.putAll(this.waitingFilePathsTTF);
			this.waitingFilePathsTTF.clear();
			
			return true;
		}
		else
			return false;
	}
	
	public boolean loadFontSync(FontType name, String internalFilePath, FreetypeFontLoader.FreeTypeFontLoaderParameter params)
	{
		this.assetManager.load(internalFilePath, BitmapFont.class, params);
		// Blocks until this font and any other queued assets have finished loading.
		this.assetManager.finishLoading();
		
		this.loaded.put(name, internalFilePath);
		this.paramsByName.put(name, params);
		
		BitmapFont font = this.assetManager.get(internalFilePath, BitmapFont.class);
		this.fontsByName.put(name, font);
		
		return (font != null);
	}
	
	public void unloadAssets()
	{
		this.fontsByName.clear();
		// Only paths in loaded are unloaded, while fonts still waiting are just dropped from the
		// queue.
		for (String path : this.loaded.values())
			this.assetManager.unload(path);
		this.loaded.clear();
		this.waitingFilePathsTTF.clear();
	}
	
	public BitmapFont get(FontType name)
	{
		// Returns null for a name not yet loaded or after unloadAssets.
		return this.fontsByName.get(name);
	}
}
