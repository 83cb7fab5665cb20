package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.lanlaLin.graphics.CameraShakeConfig;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;

/**
 * Creates a background for a game scene using a grid of tiled images. Intended for
 * use with a parallax camera. Usage: create, add regions, then change position
 * with setStartPosition(). Rows are shifted down and refilled with random regions
 * as the camera climbs past the top of the grid.
 */
public class TiledBackground extends Background {

	private float xStartPosition;
	private float yStartPosition;
	private float yParallax;
	public int[][] tiles;
	float tileHeight;
	float tileWidth;
	int tilesWide;
	int tilesTall;
	private boolean setup = false;
	private boolean init = false;
	Array<TextureRegion> regions;
	int shifted = 0;
	int regionIndex = -1;
	Vector2 tmpVector = new Vector2();

	/**
	 * Creates the background and sets it up.
	 * @see #setup(int, int, float, float, float, float)
	 */
	public TiledBackground(int tilesWide, int tilesTall,
			float xParallaxRatio, float yParallaxRatio, float xStartPosition, float yStartPosition) {
		setup (tilesWide, tilesTall, xParallaxRatio, yParallaxRatio, xStartPosition, yStartPosition);
	}

	
	/**
	 * Sets up the object.
	 * @param tilesWide -- number of tiles wide
	 * @param tilesTall -- number of tiles tall
	 * @param xParallax -- how fast background moves horizontally relative to camera
	 * @param yParallax -- how fast background moves vertically relative to camera
	 * @param xStartPosition -- initial x world coord of left edge of background
	 * @param yStartPosition -- initial y world coord of baseline of background
	 */
	public void setup(int tilesWide, int tilesTall, float xParallax, float yParallax, float xStartPosition, float yStartPosition){
		// Start positions are pre-scaled by the parallax so the grid lines up with the scaled
		// camera at the given world coordinate.
		this.xStartPosition = xStartPosition * (1f - xParallax);
		this.yStartPosition = yStartPosition * (1f - yParallax);
		this.yParallax = yParallax;

		this.tilesWide = tilesWide;
		this.tilesTall = tilesTall;
		
		// Indexed [x][y]; every cell starts at 0, so unfilled cells draw the first added region.
		this.tiles = new int[tilesWide][tilesTall];
		regions = new Array<TextureRegion>(true, 1, TextureRegion.class);
		this.setup = true;
	}

	/**
	 * Add a currently loaded TextureRegion to the Background at the given tile.
	 * The region is randomly flipped horizontally.
	 * 
	 * @param region
	 */
	public void addRegion(TextureRegion region, int xIndex, int yIndex) {
		// keep track of image region index
		regionIndex++;
		regions.ensureCapacity(1);
		regions.add(region);
		if (MathUtils.randomBoolean()) {
			region.flip(true, false);
		}

		// Tile size comes from the first region only; later regions are assumed to share its size.
		if (tileHeight == 0f && tileWidth == 0f) {
			tileHeight = (float) region.getRegionHeight()
					* Constants.GRAPHICS_SCALE;
			tileWidth = (float) region.getRegionWidth()
					* Constants.GRAPHICS_SCALE;
		}

		// Each call appends a new region, so tile indices match insertion order in regions.
		tiles[xIndex][yIndex] = regionIndex;

		// Only becomes true once a region is added after setup.
		this.init = this.setup;
	}

	public void setStartPosition(float x, float y) {
		// Stored as given, without the parallax scaling that setup applies.
		this.xStartPosition = x;
		this.yStartPosition = y;
	}

	@Deprecated
	public void move(float xMove, float yMove, float zoom) {
	}

	/**
	 * Moves every column down three rows and fills the freed top rows with random region indices.
	 * regions must be non-empty here, or the random range is 0 to -1.
	 */
	private void shiftDown() {
		int limit = 3;
		for (int x = 0; x < tilesWide; x++){
			for (int y = 0; y < tilesTall; y++){
				if (y + limit < tilesTall){
					tiles[x][y] = tiles[x][y + limit];
				} else {
					tiles[x][y] = MathUtils.random(0, regions.size-1);
				}
			}
		}
		// shifted only grows, so the world position of row 0 rises by three tiles per call and
		// never returns.
		shifted += limit;
	}

	/**
	 * Draws the background offset by the current camera shake amplitude.
	 */
	public void drawWithShake(SpriteBatch batch, ParallaxCamera camera,
			float delta, CameraShakeConfig shakeConfig) {
		long start = 0;
		if (GameSession.isDebugLogLevel()) start = System.nanoTime();

		float cY = camera.position.y * yParallax;
		float cHalfHeight = (camera.viewportHeight * 0.5f) * yParallax;
		float bottom = cY - cHalfHeight;
		// The visible band is the camera's vertical extent scaled by yParallax, padded by two
		// tiles each side and offset by rows already shifted out. Example: tileHeight 2, bottom
		// 10, shifted 3 gives floor(5) - 2 - 3 = 0.
		int startTile = (int) Math.max(Math.floor(bottom/tileHeight) - 2 - shifted, 0);
		float top = cY + cHalfHeight;
		// endTile is kept at least one row above startTile, so at least two rows are always drawn.
		int endTile = (int) Math.max(Math.ceil(top/tileHeight) + 2 - shifted, startTile + 1);

		// Reaching the last row drops the grid three rows and redraws; the recursion repeats until
		// the band fits, so tilesTall must exceed the band height plus three, or this never ends.
		if (endTile >= tilesTall) {
			shiftDown();
			draw(batch, camera, delta);
		} else {

			batch.setProjectionMatrix(camera.calculateParallaxMatrix(1f, yParallax));
			float height = this.tileHeight;
			// The shake advances once per draw, so the offset moves with frame delta.
			shakeConfig.update(delta);
			shakeConfig.amplitude(tmpVector);
			for (int y = startTile; y <= endTile; y++){
				for (int x = 0; x < tilesWide; x++){
					TextureRegion region = regions.get(tiles[x][y]);
					float xPos = this.xStartPosition + x * tileWidth + tmpVector.x;
					// Rows already shifted out are added back so a tile keeps its world height
					// after shiftDown; the extra -1 and -tileHeight place row 0 two tiles below
					// the baseline.
					float yPos = (shifted + y - 1)* tileHeight - tileHeight + tmpVector.y;
					float width = this.tileWidth;
	
					batch.draw(region, xPos, yPos, width, height);
				}
			}

			if (GameSession.isDebugLogLevel()) Gdx.app.debug("HL Timing", "TiledBackground.drawWithShake," + (System.nanoTime()-start));
		}
	}

	/* (non-Javadoc)
	 * @see com.lanlaLin.hoardLord.graphics.Background#draw(com.badlogic.gdx.graphics.g2d.SpriteBatch, com.lanlaLin.graphics.ParallaxCamera, float)
	 */
	@Override
	public void draw(SpriteBatch batch, ParallaxCamera camera, float delta) {
		
		long start = 0;
		if (GameSession.isDebugLogLevel()) start = System.nanoTime();

		float cY = camera.position.y * yParallax;
		float cHalfHeight = (camera.viewportHeight * 0.5f) * yParallax;
		float bottom = cY - cHalfHeight;
		int startTile = (int) Math.max(Math.floor(bottom/tileHeight) - 2 - shifted, 0);
		float top = cY + cHalfHeight;
		int endTile = (int) Math.max(Math.ceil(top/tileHeight) + 2 - shifted, startTile + 1);

		if (endTile >= tilesTall) {
			shiftDown();
			draw(batch, camera, delta);
		} else {

			batch.setProjectionMatrix(camera.calculateParallaxMatrix(1f, yParallax));
			float height = this.tileHeight;
			
			for (int y = startTile; y <= endTile; y++){
				for (int x = 0; x < tilesWide; x++){
					TextureRegion region = regions.get(tiles[x][y]);
					float xPos = this.xStartPosition + x * tileWidth;
					float yPos = (shifted + y - 1)* tileHeight - tileHeight;
					float width = this.tileWidth;
	
					batch.draw(region, xPos, yPos, width, height);
				}
			}

			if (GameSession.isDebugLogLevel()) Gdx.app.debug("HL Timing", "TiledBackground.draw," + (System.nanoTime()-start));
		}
	}

	@Override
	public boolean isInitialized() {
		return init;
	}

}
