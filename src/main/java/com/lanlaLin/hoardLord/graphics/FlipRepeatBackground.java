/*
 * Draws one texture region as a vertical strip of tiles, mirrored horizontally in turn, behind a
 * camera with vertical parallax. The tile at yStartPosition is always drawn, and the tiles
 * directly above or below it are added when the view reaches past it. When the view goes beyond
 * the limits set in setup, the base tile moves one tile height and its mirror state flips, so the
 * alternating pattern holds. setup must run before draw.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.hoardLord.Constants;

public class FlipRepeatBackground extends Background {

	/**
	 * Accepts a texture region, will modify that texture region's special 
	 * draw properties to ensure correct alignment.
	 */
	public void setup(float xStartPosition, float yStartPosition,
			TextureRegion region, float yParallax, OrthographicCamera worldCamera)
	{
		parallaxCamera = new ParallaxCamera(worldCamera.viewportWidth, 
				worldCamera.viewportHeight);
		
		this.region = new TextureRegion();
		this.region.setRegion(region);
		
		areaHeight = region.getRegionHeight() * Constants.GRAPHICS_SCALE;
		areaWidth = region.getRegionWidth() * Constants.GRAPHICS_SCALE;
		
		this.xStartPosition = xStartPosition;
		
		this.yStartPosition = yStartPosition;
		
		this.yParallax = yParallax;
		
		// The view may reach two tile heights above the base tile's bottom and one tile height
		// below it before the base tile is moved.
		heightTopLimit = areaHeight * 2;
					
		heightBottomLimit = areaHeight;
		
		init = region != null;
	}
	
	private float xStartPosition, yStartPosition, areaHeight, areaWidth, 
		heightTopLimit, heightBottomLimit, yParallax;
	
	private boolean init = false, centerIsFlipped = false;
	
	private TextureRegion region;
	
	private ParallaxCamera parallaxCamera;
	
	/**
	 * Each shift moves the base tile by one height and toggles which mirror state the base tile
	 * uses.
	 */
	private void shiftDown(int times){
		for(int i = 0; i < times; i ++){
			yStartPosition -= areaHeight;
			centerIsFlipped = !centerIsFlipped;
			
			Gdx.app.debug("Stairs", "Shifted Down");
		}
	}
		
	private void shiftUp(int times){
		for(int i = 0; i < times; i ++){
			yStartPosition += areaHeight;
			centerIsFlipped = !centerIsFlipped;
			Gdx.app.debug("Stairs", "Shifted Up");
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, ParallaxCamera camera, float delta)
	{
	
        // Vertical centre and half-height of the view after the parallax factor; for example, a
        // factor of 0.5, camera y 100 and viewport height 20 give a centre of 55, a half-height of
        // 15 and a top of 62.5.
        float cameraY = camera.position.y * yParallax + (camera.viewportHeight / 2f) * (1 - yParallax);
        float halfHeight = (camera.viewportHeight / 2f) * (1 + yParallax);        

        boolean offScreenUp = false;
        boolean offScreenDown = false;

        float topY, bottomY;
        
		topY = cameraY + yParallax * halfHeight;
		bottomY = cameraY - yParallax * halfHeight;

		boolean wrong = true;
		
		// Keeps shifting the base tile until both the top and the bottom of the view are inside
		// the limits.
		while(wrong)
		{
			wrong = false;
				
			if(topY > yStartPosition + heightTopLimit){
				shiftUp(1);
							
				wrong = true;
				offScreenDown = true;
			}
				
			if(bottomY < yStartPosition - heightBottomLimit)
			{
				shiftDown(1);
					
				wrong = true;
				offScreenUp = true;
			}
		}
	
		
		// When no shift happened, a neighbour tile is drawn only if the view passes the base
		// tile's top or bottom.
		if(!offScreenUp){
			if(topY > yStartPosition + areaHeight){
				offScreenUp = true;}
			else{
				offScreenUp = false;}
		}
			
		if(!offScreenDown){
			if(bottomY < yStartPosition){
				offScreenDown = true;}
			else{
				offScreenDown = false;
			}
		}
	
		// Matches the region's horizontal flip to the base tile's mirror state before drawing,
		// since the flips below leave the region in a different state after each draw.
		if((centerIsFlipped && !region.isFlipX() )  ||
					(!centerIsFlipped && region.isFlipX())  )
		{
			region.flip(true, false);
		}
		
		// Horizontal parallax is kept at 1 while vertical uses yParallax.
		batch.setProjectionMatrix(camera.calculateParallaxMatrix(1, yParallax));
		
		batch.draw(region,
				xStartPosition,
				yStartPosition, areaWidth, areaHeight);
		
		boolean dontflip = false;
		if(offScreenUp){			
			// Draw another reflection for the top
			region.flip(true, false);
			// The tiles above and below share one mirror state, so when both are drawn the region
			// is flipped only once.
			dontflip = true;
			
			batch.draw(region,
					xStartPosition,
					yStartPosition + areaHeight, areaWidth, areaHeight);
		}
		
		if(offScreenDown){
			if(!dontflip)
				region.flip(true, false);
			
			batch.draw(region,
					xStartPosition,
					yStartPosition - areaHeight,areaWidth, areaHeight);
		}
	}

	@Override
	public boolean isInitialized() {
		return init;
	}
}
