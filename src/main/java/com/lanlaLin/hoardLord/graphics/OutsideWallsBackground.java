/*
 * Tiles one wall image up both sides of the world boundary, mirroring it on the right, over a band
 * of sections around the camera. setup sizes the sections and anchors the two walls. draw picks
 * the section under the camera centre and draws the same number of sections on each side of it.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.hoardLord.Constants;

public class OutsideWallsBackground  extends Background {

	long index;
	int sectionCount;
	private float sectionWorldHeight;
	private float sectionWorldWidth;
	private TextureRegion wallRegion;
	private Vector2 leftWallStart = new Vector2();
	private Vector2 rightWallStart = new Vector2();
	
	@Override
	public void draw(SpriteBatch batch, ParallaxCamera camera, float delta)
	{
		// The cast truncates toward zero: with camera y 250 and a section height of 100, index is
		// 2.
		index = (long) (camera.position.y / sectionWorldHeight);

		/*
		 * Draw a selection of sections of wall art below and above the current position. 
		 */
		{
			// The loop draws 2 * sectionCount sections per wall; with index 2 and sectionCount 3,
			// sections -1 through 4 are drawn, offset from the boundary bottom.
			for(long i = index - sectionCount; i < index + sectionCount; i++){
				
				float yHeight = sectionWorldHeight * i;
				
				// Draw the left wall.
				batch.draw(this.wallRegion, leftWallStart.x, leftWallStart.y + yHeight, sectionWorldWidth, sectionWorldHeight);
				
				// drawing the right wall
				wallRegion.flip(true, false);
				batch.draw(wallRegion, rightWallStart.x, rightWallStart.y + yHeight, sectionWorldWidth, sectionWorldHeight);
				// Flipping back restores the shared region, so the next left wall, drawn from the
				// same region, stays unmirrored.
				wallRegion.flip(true, false);
			}
		}
	}

	@Override
	public boolean isInitialized()
	{
		return false;
	}
	
	
	
	public void setup(TextureRegion region, Rectangle worldBoundary, int sections)
	{
		this.sectionCount = sections;
		
		// A private copy of the region, so the flips in draw never change the caller's region.
		wallRegion = new TextureRegion();
		wallRegion.setRegion(region);
		
		sectionWorldHeight = wallRegion.getRegionHeight() * Constants.GRAPHICS_SCALE;
		sectionWorldWidth = wallRegion.getRegionWidth() * Constants.GRAPHICS_SCALE;

		// Walls sit just outside the world boundary on both sides.
		leftWallStart.x = worldBoundary.x - sectionWorldWidth;
		leftWallStart.y = worldBoundary.y;
		
		rightWallStart.x = worldBoundary.x + worldBoundary.width;
		rightWallStart.y = worldBoundary.y;
	}
}
