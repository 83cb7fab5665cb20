/*
 * Pooled cloud sprite that keeps a copy of its region, randomly mirrored, and a bounds rectangle
 * for where it is drawn. It can drift sideways as it is drawn.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;

public class Cloud implements Pool.Poolable {
	public float speedScale;

	private TextureRegion region = new TextureRegion();

	public Rectangle bounds = new Rectangle();

	private float sizeScale = 1.0f;

	public Cloud() {}

	@Override
	public void reset() {
		region.setTexture(null);
		speedScale = 0;

		bounds.set(0,0,0,0);
	}

	/**
	 * The given x and y become the centre of the bounds, and the region's pixel size is multiplied
	 * by sizeScale.
	 */
	public void setup(TextureRegion region, float xPosition, float yPosition, float sizeScale) {
		this.region.setRegion(region);
		this.sizeScale = sizeScale;
		speedScale = MathUtils.random(0.25f, 2.25f);
		
		this.region.flip(MathUtils.randomBoolean(),
						MathUtils.randomBoolean());

		bounds.set(xPosition, yPosition, region.getRegionWidth() * sizeScale, region.getRegionHeight() * sizeScale);
		bounds.setCenter(xPosition, yPosition);
	}
	
	/**
	 * The drift multiplies the caller's speed by this cloud's own factor of 0.25 to 2.25; for
	 * example, 10 times 2 over a delta of 0.5 moves it 10 units.
	 */
	public void draw(SpriteBatch batch, float delta, float speedScale, boolean autoMove_x) {
		if(autoMove_x)
			bounds.x += speedScale * this.speedScale * delta;

		batch.draw(region, bounds.x, bounds.y, bounds.width, bounds.height);
	}

}
