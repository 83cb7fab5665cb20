/*
 * Base for backgrounds that report whether setup has run and draw themselves with a batch, a
 * parallax camera and a frame delta.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lanlaLin.graphics.ParallaxCamera;

public abstract class Background {

	public abstract boolean isInitialized();
	
	public abstract void draw(SpriteBatch batch, ParallaxCamera camera, float delta);
}
