package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.hoardLord.world.PlayerTracker;

/**
 * Background art for the house front, centred horizontally in the world and placed at the
 * tracker's goal height, cross-fading through frames when that goal height rises.
 */
public class HouseFacadeBackground {

	HoardWorld world;
	PlayerTracker tracker;
	float width, height;
	float xPos, yPos;
	private TextureRegion mainRegion;
	private TextureRegion[] fadeRegions;
	float totalFadeTime;
	boolean flipped = false;
	int fadeFrameCount = 0;
	float fadeTime = 0.0f;
	boolean fading = false;
	float fadeTimePerFrame = 0.0f;
	
	
	public void setWorld(HoardWorld hoardWorld)
	{
		world = hoardWorld;
		tracker = world.tracker;
	}
	
	public HouseFacadeBackground()
	{
	}
	
	public void setup(TextureRegion mainRegion, HoardWorld world, float timePerFrame, TextureRegion...fadeRegions)
	{
		boolean shouldFlip = MathUtils.randomBoolean();
		// Regions are flipped in place, so flipped tracks their current orientation and a second
		// setup only flips again when the new random choice differs.
		if(flipped != shouldFlip){
			flipped = !flipped;
			mainRegion.flip(true, false);
			for(TextureRegion r : fadeRegions){
				r.flip(true, false);
			}
		}
		
		this.mainRegion = mainRegion;
		this.fadeRegions = fadeRegions;
		this.fadeFrameCount = fadeRegions.length;
		this.fadeTimePerFrame = timePerFrame;
		// With 4 fade frames at 0.1 s each, the fade lasts 0.4 s.
		this.totalFadeTime = fadeFrameCount * fadeTimePerFrame;
		
		// Pixel size is scaled into world units; a 512 pixel wide region becomes about 3.74 units.
		width = mainRegion.getRegionWidth() * Constants.GRAPHICS_SCALE;
		height = mainRegion.getRegionHeight() * Constants.GRAPHICS_SCALE;
		
		this.world = world;
		this.tracker = world.tracker;
		
		xPos = world.boundaries.x + world.boundaries.width/2f - width / 2f;
		yPos = tracker.goalHeight;
	}
	
	public void draw(SpriteBatch batch, ParallaxCamera camera, float delta)
	{
		/*
		 * First check if we've hit a new goal height that
		 * warrants a new facade. 
		 * 
		 * If so start the fadeout for the new background. 
		 */
		
		if(tracker.goalHeight > yPos){
			
			// start new fade process, track starting time.
			if(!fading){
				fading = true;
				fadeTime = 0f;

			}else{
				
				fadeTime += delta;
				
				// The facade only moves up to the new goal height once the whole fade has played,
				// so it stays at the old height throughout the fade.
				if(fadeTime > totalFadeTime){
					fading = false;
					yPos = tracker.goalHeight;
				}
			}
		}
		
		// No need to draw the background if it starts above the camera.
		float cameraTop = camera.position.y + camera.viewportHeight / 2f;
		if(yPos > cameraTop){
			return;
		}
		
		// only draw the fade if were actually "in the middle" of fading. 
		if(!fading){
			batch.draw(mainRegion, xPos,yPos, width, height);
		}else{
			TextureRegion region = getFadeFrame(fadeTime);
			batch.draw(region, xPos, yPos, width, height);
		}

		// Continue the background up with a regular non-parallaxed draw.
		float nextY = yPos + 5f;
		// The second copy sits 5 units above yPos, independent of the region height, and is
		// skipped once it would start above the camera.
		if(!(nextY > cameraTop))
			batch.draw(mainRegion, xPos, nextY, width, height);
	}

	

	private TextureRegion getFadeFrame(float animationTime)
	{
		// elapsed share of the total fade time * the number of frames.
		int frameNum = (int) Math.floor(animationTime / totalFadeTime * fadeFrameCount);
		// fadeTime stays at or below totalFadeTime here, so frameNum reaches fadeFrameCount when
		// fadeTime equals totalFadeTime; that shows the last frame. Without fade frames the main
		// region is shown.
		return fadeFrameCount == 0 ? mainRegion : fadeRegions[Math.min(frameNum, fadeFrameCount - 1)];
	}
	
	public boolean isInitialized(){
		return mainRegion != null;
	}
	
}
