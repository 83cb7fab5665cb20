/*
 * Holds a sub-rectangle of a texture region plus a facing value, reused through a Pool and drawn
 * scaled and rotated about its centre.
 */
package com.lanlaLin.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

public class SubFrame implements Pool.Poolable {
	public TextureRegion region;
	public int xOffset, yOffset, facing;
	
	public SubFrame() {
		region = new TextureRegion();
	}
	
	/**
	 * Offsets move the rectangle inside the source region; width and height replace its size.
	 */
	public void setup(TextureRegion textureRegion, int xOffset, int yOffset, int width, int height, int facing){
		region.setRegion(textureRegion);
		region.setRegionX(textureRegion.getRegionX() + xOffset);
		region.setRegionY(textureRegion.getRegionY() + yOffset);
		region.setRegionWidth(width);
		region.setRegionHeight(height);
		this.facing = facing;
	}

	@Override
	public void reset() {
		// Drops the texture so a pooled frame holds no texture.
		region.setTexture(null);
	}
	
	public void draw(SpriteBatch batch, float x, float y, float angle, float scale){
		if (region != null){
			float width = region.getRegionWidth() * scale;
			float height = region.getRegionHeight() * scale;
			// Origin is half the scaled size, so rotation turns about the centre; for a 64x32
			// region at scale 2 it is (64, 32).
			float originX = width/2.0f;
			float originY = height/2.0f;
			batch.draw(region, x, y, originX, originY, width, height, 1.0f, 1.0f,	angle);
		}
	}
}
