/*
 * Holds the frames, animations, animator templates and fonts used for drawing, keyed by name or
 * FontType. loadAnimationSettingsResults turns parsed settings into Frame, Animation and
 * AnimatorTemplate objects in that order, since the later ones take this warehouse. It adds at
 * most one new item per call and returns false until every kind is complete, so the caller is
 * expected to call it repeatedly. Frames lacking a debris color get one sampled from the gameplay
 * atlas pixels, and the whole frame set is then written back to JSON.
 */
package com.lanlaLin.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.graphics.FontType;
import com.lanlaLin.hoardLord.graphics.LoadedSettingsResult;
import com.lanlaLin.settings.AnimationSettings;
import com.lanlaLin.settings.AnimatorSettings;
import com.lanlaLin.settings.FrameSettings;

import java.util.HashMap;
import java.util.Iterator;

public final class GraphicsWarehouse
{
	public final HashMap<String, Animation> animationMap = new HashMap<>();
	private boolean animationsLoaded = false;
	
	public final HashMap<FontType, BitmapFont> fontMap = new HashMap<>();
	
	public final HashMap<String, Frame> frameMap = new HashMap<>();
	private boolean framesLoaded = false;
	
	public final HashMap<String, AnimatorTemplate> animActorTemplateMap = new HashMap<>();
	private boolean actorsLoaded = false;
	
	public TextureRegion armGraphic = null;
	public TextureRegion squareGraphic = null;
	
	/**
	 * Per-texture pixel cache for findSolidPixelColor. It is kept across calls so that consecutive
	 * frames on one texture reuse the pixmap, and it is released once all frames are loaded.
	 */
	TextureAtlas.AtlasRegion region = null;
	Texture texture = null;
	TextureData textureData = null;
	Pixmap pixmap = null;
	
	/**
	 * Set when any frame needed a sampled debris color, so the settings are rewritten once all
	 * frames exist.
	 */
	boolean writeNewFrameSettings = false;
	
	boolean animDataLoaded = false;
	
	public boolean isAnimationDataLoaded()
	{
		return this.animDataLoaded;
	}
	public void setAnimDataLoaded(boolean loadedNow)
	{
		this.animDataLoaded = loadedNow;
	}

	public GraphicsWarehouse()
	{}
	
	public void outputFrameSettings(String filePath)
	{
		// FrameSettings object --> Json --> File
		FrameSettings fs;
		Json json = new Json();
		for (String fname : frameMap.keySet())
		{
			fs = frameMap.get(fname).makeSettings(fname);
			// Writes one local JSON file per frame, named from the settings name. filePath needs
			// its own trailing separator: "settings/graphics/frames/" with a frame named idle
			// gives "settings/graphics/frames/idle.json".
			json.toJson(fs, Gdx.files.local(filePath + fs.name + ".json"));
			Gdx.app.log("settings output", "Frame '" + fs.name + "' written to " + filePath);
		}
	}
	
	public void outputAnimationSettings(String filePath)
	{
		// AnimationSettings object --> Json --> File
		AnimationSettings as;
		Json json = new Json();
		for (String aname : animationMap.keySet())
		{
			as = animationMap.get(aname).makeSettings(aname);
			json.toJson(as, Gdx.files.local(filePath + as.name + ".json"));
			Gdx.app.log("settings output", "Animation '" + as.name + "' written to " + filePath);
		}
	}

	private Color findSolidPixelColor(TextureAtlas.AtlasRegion region)
	{
		// The pixmap is rebuilt only when the region lies on a different texture than on the last
		// call, and the previous pixmap is disposed first.
		if (this.texture != region.getTexture())
		{
			this.texture = region.getTexture();
			this.textureData = this.texture.getTextureData();
			if (!this.textureData.isPrepared())
				this.textureData.prepare();
			if (this.pixmap != null)
				pixmap.dispose();
			this.pixmap = this.textureData.consumePixmap();
		}
		
		int intColor = 0;
		int randX, randY;
		int tries = 0;
		// The low byte of a getPixel result is alpha, so sampling repeats in the middle half of
		// the region until a non-transparent pixel appears, for at most 100 tries. If none is
		// found, the last, transparent sample is returned.
		while (((intColor & 0xFF) == 0) && (tries < 100))
		{
			randX = region.getRegionX() + (Math.round(region.originalWidth * MathUtils.random(0.25f, 0.75f)));
			randY = region.getRegionY() + (Math.round(region.originalHeight * MathUtils.random(0.25f, 0.75f)));
			intColor = this.pixmap.getPixel(randX, randY);
			tries++;
		}
		
		return new Color(intColor);
	}
	
	public boolean loadAnimationSettingsResults(LoadedSettingsResult loadedSettings)
	{
		// Blocks until the atlas is ready if it is not yet loaded, so the first call can stall.
		if (!GameSession.getAssetManager().isLoaded("packed/gameplay.atlas"))
			GameSession.getAssetManager().finishLoadingAsset("packed/gameplay.atlas");
		this.atlas = GameSession.getAssetManager().get("packed/gameplay.atlas", TextureAtlas.class);
		
		if (this.armGraphic == null)
			this.armGraphic = this.atlas.findRegion("arm");
		if (this.squareGraphic == null)
			this.squareGraphic = this.atlas.findRegion("square");
		
		
		if (!this.framesLoaded)
		{
			this.framesLoaded = false;
			this.animationsLoaded = false;
			this.actorsLoaded = false;
		}
		FrameSettings fs;
		for (Iterator<FrameSettings> iter = loadedSettings.frames.values().iterator(); iter.hasNext();)
		{	
			fs = iter.next();
			// Frames already stored are skipped, so repeated calls resume where the last one
			// stopped.
			if (this.frameMap.containsKey(fs.name))
				continue;
			Frame frame = new Frame(fs, this.atlas);
			this.region = frame.getRegion();
			
			if (frame.debrisColor == null)
			{
				frame.debrisColor = findSolidPixelColor(this.region);
				writeNewFrameSettings = true;
			}
			
			this.frameMap.put(fs.name, frame);
			// Returns after each newly added frame while any remain, so one call builds one frame.
			// With 10 frame settings, each of the first ten calls adds one, and the tenth goes on
			// to animations.
			this.framesLoaded = (loadedSettings.frames.size() <= this.frameMap.size());
			if (!this.framesLoaded)
				return false;
		}
		this.framesLoaded = (loadedSettings.frames.size() <= this.frameMap.size());
		if (this.framesLoaded && writeNewFrameSettings)
		{
			this.outputFrameSettings("settings/graphics/frames/");
			writeNewFrameSettings = false;
		}
		
		// Reached only once all frames exist, so the cached pixmap is freed after the last sample.
		if (this.pixmap != null)
		{
			this.pixmap.dispose();
			this.pixmap = null;
		}
		this.texture = null;
		this.textureData = null;
		this.region = null;
		
		AnimationSettings animSet;
		for (Iterator<AnimationSettings> iter = loadedSettings.animationSettings.values().iterator(); iter.hasNext();)
		{
			animSet = iter.next();
			// Animations and animator templates follow the same one-per-call pattern, keyed by
			// name and objectName.
			if (!this.animationMap.containsKey(animSet.name))
			{
				Animation anim = new Animation(animSet, this);
				this.animationMap.put(anim.name, anim);
				this.animationsLoaded = (loadedSettings.animationSettings.size() <= this.animationMap.size());
				if (!this.animationsLoaded)
					return false;
			}
		}
		this.animationsLoaded = (loadedSettings.animationSettings.size() <= this.animationMap.size());
		
		AnimatorSettings actAnim;
		for (Iterator<AnimatorSettings> iter = loadedSettings.animatorSettings.values().iterator(); iter.hasNext();)
		{
			actAnim = iter.next();
			if (!this.animActorTemplateMap.containsKey(actAnim.objectName))
			{
				this.animActorTemplateMap.put(actAnim.objectName, new AnimatorTemplate(actAnim, this));
				this.actorsLoaded = (loadedSettings.animatorSettings.size() <= this.animActorTemplateMap.size());
				if (!this.actorsLoaded)
					return false;				
			}
		}
		this.actorsLoaded = (loadedSettings.animatorSettings.size() <= this.animActorTemplateMap.size());
		
		// True only when the sizes of all three maps reach the counts in the settings.
		if (!this.framesLoaded || !this.animationsLoaded || !this.actorsLoaded)
			this.animDataLoaded = false;
		else
			this.animDataLoaded = true;
		
		return this.animDataLoaded;
	}
	
	public void unloadAnimationData()
	{
		this.squareGraphic = null;
		this.frameMap.clear();
		this.animationMap.clear();
		this.animActorTemplateMap.clear();
		this.armGraphic = null;
	}
	
	public void dispose()
	{
		// Fonts are disposed here, while frames, animations and templates are only dropped from
		// their maps.
		this.unloadAnimationData();
		for (BitmapFont font : this.fontMap.values())
			font.dispose();
		this.fontMap.clear();
	}
	TextureAtlas atlas;
}
