/*
 * Wraps one texture atlas region with per-side pixel offsets, an arm anchor point and a debris
 * color. A frame is built either from an atlas region directly or from FrameSettings plus an
 * atlas, and makeSettings turns it back into FrameSettings. Callers read the offset for the side
 * they draw from, chosen by facing direction or vertical flip.
 */
package com.lanlaLin.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.lanlaLin.settings.FrameSettings;

public class Frame
{
	private TextureAtlas.AtlasRegion region;
	
	private String name;
	
	private int leftOffset = 0;
	private int rightOffset = 0;
	private int bottomOffset = 0;
	private int topOffset = 0;
	
	public static final int OFFSET_NONE = 0;
	
	public int arm_x = 0;
	public int arm_y = 0;
	
	public Color debrisColor;
	
	/**
	 * The copy shares the region and the Color object, takes its name from the region, and leaves
	 * arm_x and arm_y at 0.
	 */
	public Frame(Frame frame)
	{
		this(frame.getRegion(), frame.leftOffset, frame.bottomOffset, frame.rightOffset, frame.topOffset);
		this.debrisColor = frame.debrisColor;
	}
	
	public Frame(TextureAtlas.AtlasRegion region)
	{
		this(region, OFFSET_NONE, OFFSET_NONE, OFFSET_NONE, OFFSET_NONE);
	}
	
	public Frame(TextureAtlas.AtlasRegion region, int left, int bottom, int right, int top)
	{
		this.region = region;
		this.leftOffset = left;
		this.rightOffset = right;
		this.bottomOffset = bottom;
		this.topOffset = top;
		// The region must be non-null, since its name is read here.
		this.name = this.region.name;
	}
	
	/**
	 * findRegion returns null for an unknown imageFileName, which then fails in the delegated
	 * constructor. After that, the settings name replaces the region name.
	 */
	public Frame(FrameSettings jsonSettings, TextureAtlas atlas)
	{
		this(	atlas.findRegion(jsonSettings.imageFileName), 
				jsonSettings.leftOffset,
				jsonSettings.bottomOffset,
				jsonSettings.rightOffset, 
				jsonSettings.topOffset);
		this.arm_x = jsonSettings.arm_x;
		this.arm_y = jsonSettings.arm_y;
		this.debrisColor = jsonSettings.debrisColor;
		this.name = jsonSettings.name;
	}

	@Override
	public Frame clone()
	{
		return new Frame(this);
	}
	
	public int getLeftOffset()
	{
		return leftOffset;
	}

	public int getRightOffset()
	{
		return rightOffset;
	}

	public int getBottomOffset()
	{
		return bottomOffset;
	}

	public int getTopOffset()
	{
		return topOffset;
	}

	public TextureAtlas.AtlasRegion getRegion()
	{
		return region;
	}
	
	public String getName()
	{
		return name;
	}

	public float getOffsetX(int direction)
	{
		// A positive direction uses the left offset and any other uses the right, negated, so a
		// leftOffset of 3 gives -3.
		return (direction > 0) ? -this.leftOffset : -this.rightOffset;
	}
	
	public float getOffsetY(boolean vFlip)
	{
		return (!vFlip) ? -this.bottomOffset : -this.topOffset;
	}
	
	public FrameSettings makeSettings(String name)
	{
		FrameSettings settings = new FrameSettings();
		settings.name = name;
		// imageFileName comes from the region name, so a settings round trip finds the same region
		// again.
		settings.imageFileName = this.region.name;
		settings.leftOffset = this.leftOffset;
		settings.rightOffset = this.rightOffset;
		settings.bottomOffset = this.bottomOffset;
		settings.topOffset = this.topOffset;
		settings.arm_x = this.arm_x;
		settings.arm_y = this.arm_y;
		settings.debrisColor = this.debrisColor;
		return settings;
	}
}
