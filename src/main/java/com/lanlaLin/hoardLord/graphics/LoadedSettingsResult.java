package com.lanlaLin.hoardLord.graphics;

import com.lanlaLin.settings.AnimationSettings;
import com.lanlaLin.settings.AnimatorSettings;
import com.lanlaLin.settings.FrameSettings;

import java.util.HashMap;

/**
 * Settings result of a loading thread. 
 * the running thread fills the fields and sets the completion status.
 *
 */
public class LoadedSettingsResult
{
	
	public HashMap<String, FrameSettings> frames = new HashMap<String, FrameSettings>();
	public HashMap<String, AnimationSettings> animationSettings = new HashMap<String, AnimationSettings>();
	public HashMap<String, AnimatorSettings> animatorSettings = new HashMap<String, AnimatorSettings>();
	
	
	/**
	 * The flag is volatile, and its accessors synchronize, so a reader that sees true also sees
	 * the maps filled before setComplete.
	 */
	private volatile boolean complete = false;
	
	public LoadedSettingsResult()
	{
		
	}
	
	synchronized public boolean isComplete()
	{
		return complete;
	}
	
	synchronized public void setComplete(boolean complete)
	{
		this.complete = complete;
	}

}
