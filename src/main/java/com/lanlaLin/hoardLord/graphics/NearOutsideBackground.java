/*
 * Draws one scaled backdrop image centred horizontally on the world boundaries, with its own
 * vertical parallax factor. setup works out the image size and its anchor once, from the region,
 * the boundaries and the camera. Each draw then loads that parallax projection into the batch and
 * draws the image at the fixed anchor.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.hoardLord.Constants;

public class NearOutsideBackground extends Background {

	float yParallax;
	TextureRegion region = new TextureRegion();
	float regionHeight, regionWidth;
	Vector2 startPosition = new Vector2();
	
	@Override
	public void draw(SpriteBatch batch, ParallaxCamera camera, float delta)
	{
		// The X factor 1.0 keeps horizontal movement in step with the camera, while Y moves by
		// yParallax; the projection stays on the batch after this call, so later draws use it
		// unless it is reset.
		batch.setProjectionMatrix(camera.calculateParallaxMatrix(1.0f, yParallax));
		batch.draw(region, startPosition.x, startPosition.y, regionWidth, regionHeight);
		
	}

	@Override
	public boolean isInitialized()
	{
		return false;
	}
	
	public void setup(TextureRegion region, Rectangle worldBoundaries, float yParallax, ParallaxCamera worldCamera)
	{
		this.yParallax = yParallax;
		this.region.setRegion(region);

		regionHeight = region.getRegionHeight() * Constants.GRAPHICS_SCALE;
		regionWidth = region.getRegionWidth() * Constants.GRAPHICS_SCALE;

		startPosition.x = worldBoundaries.x + worldBoundaries.getWidth()/2f - regionWidth / 2f;
		startPosition.y = worldBoundaries.y - worldCamera.getParallaxOffsetY(yParallax);
	}
}
