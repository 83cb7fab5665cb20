package com.lanlaLin.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Base of the 2D renderers: a sprite batch and a shape renderer, a world camera in metres and a
 * screen camera in pixels. Until setScale is called the world camera also works in pixels.
 */
public abstract class Renderer2D {

	public SpriteBatch batch;
	public ShapeRenderer shapeRenderer;

	protected ParallaxCamera worldCamera;
	protected OrthographicCamera screenCamera;
	/** Unzoomed size of the world camera's view, in metres. */
	protected Vector2 worldViewportSize = new Vector2();
	protected Vector3 v3 = new Vector3();
	/** Metres per image pixel. */
	protected float graphicsScale = 1f;

	protected int drawnObjects = 0;
	protected int culledObjects = 0;
	protected float renderedTime = 0f;

	private boolean transparency = false;

	public Renderer2D() {
		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		screenCamera = new OrthographicCamera();
		screenCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Pixel-sized until setScale replaces it with a size in metres.
		worldViewportSize.set(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		worldCamera = new ParallaxCamera(worldViewportSize.x, worldViewportSize.y);
	}

	public ParallaxCamera getWorldCamera() {
		return worldCamera;
	}

	/**
	 * Sets the image scale and sizes the world view: the screen's width in metres at that scale,
	 * kept between minWorldWidth and maxWorldWidth, and the height the screen's aspect gives. The
	 * world camera keeps its position and zoom.
	 */
	public void setScale(float graphicsScale, float minWorldWidth, float maxWorldWidth) {
		this.graphicsScale = graphicsScale;
		// Example: a 1280-pixel screen at 0.01 m per pixel is 12.8 m wide, then clamped between
		// minWorldWidth and maxWorldWidth.
		float width = MathUtils.clamp(Gdx.graphics.getWidth() * graphicsScale, minWorldWidth, maxWorldWidth);
		// Example: 12.8 m on a 1280x720 screen gives 12.8 * 720 / 1280 = 7.2 m high.
		worldViewportSize.set(width, width * Gdx.graphics.getHeight() / Gdx.graphics.getWidth());
		worldCamera.viewportWidth = worldViewportSize.x;
		worldCamera.viewportHeight = worldViewportSize.y;
		worldCamera.update();
	}

	/** Fits the screen camera to the current screen size and refreshes the world camera. */
	public void correct() {
		// The world view keeps the metre size from the last setScale. A new screen aspect only
		// reaches it when setScale runs again.
		screenCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		worldCamera.viewportWidth = worldViewportSize.x;
		worldCamera.viewportHeight = worldViewportSize.y;
		worldCamera.update();
	}

	public boolean getTransparency() {
		return transparency;
	}

	/**
	 * Turns GL alpha blending on or off for the shape overlays. The sprite batch sets its own
	 * blending again when it flushes.
	 */
	public void setTransparency(boolean on) {
		// Records only this call. GL blend state changed elsewhere is not reflected by
		// getTransparency.
		transparency = on;
		if(on){
			Gdx.gl.glEnable(GL20.GL_BLEND);
			// Standard alpha blending: colour times alpha over the existing pixel times one minus
			// alpha.
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		} else {
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	public abstract boolean loadResources();

	public abstract void unloadResources();
}
