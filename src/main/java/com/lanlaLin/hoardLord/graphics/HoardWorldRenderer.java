/*
 * Draws a Hoard world on top of Renderer2D: parallax backgrounds, world actors with the player
 * drawn last, pooled particle effects, animated effects, chunks, debug overlays and tutorial shade
 * images. It also steers the world camera toward a focus actor, easing zoom and applying a timed
 * kick. Animated effects and chunks are added and removed through pending lists that are merged
 * into the live list only inside the matching draw call, so callers can queue changes at any time.
 * setupBackgrounds must run before any background, wall or facade draw, setPaused or
 * setBackgroundsToWorld, and loadResources before drawing particles or shapes. setupCamera places
 * the camera once, then updateCamera moves it each frame through finalizeCamera.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.CameraShakeConfig;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.graphics.Renderer2D;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.actors.ActorType;
import com.lanlaLin.hoardLord.actors.JunkActorGeneric;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.hoardLord.input.HUDStage;
import com.lanlaLin.hoardLord.tutorial.TutorialScreen;
import com.lanlaLin.hoardLord.world.AnimatedEffect;
import com.lanlaLin.hoardLord.world.Chunk;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.utils.ColorPicker;

/** Custom class for rendering Hoard worlds. */
public class HoardWorldRenderer extends Renderer2D {
	
	public boolean									isDrawUntrappedLine()
													{ return drawUntrappedLine; }
	
	public void										setDrawUntrappedLine(boolean drawUntrapped)
													{ drawUntrappedLine = drawUntrapped; }

	public void										setDrawGrid(boolean draw)
													{ this.drawGrid = draw; }

	public boolean									getDrawGrid()
													{ return drawGrid; }
	
	/**
	 * updateCamera eases the camera zoom toward this value over many frames, so setting it does
	 * not change the zoom at once.
	 */
	public float									getZoomTarget()
													{ return zoomTarget; }
	
	public void										setZoomTarget(float zoomTarget)
													{ this.zoomTarget = zoomTarget; }
	
	public HUDStage									getHUD() { return hud; }
	
	public int										getChunkCount() { return chunks.size; }
	
	/**
	 * setupBackgrounds fills this with the sky, stairs and junk layers in that order.
	 * drawBackgroundsWithJunkShake depends on indexes 0 and 1 being sky and stairs. Walls and
	 * facade are kept in their own fields, not here.
	 */
	public Background[] 							backgrounds;
	
	/**
	 * Package-private and created at most once, by the first loadResources call.
	 */
	ShaderManager shaderManager;
	
	private boolean									drawGrid 					= false;
	private boolean									drawUntrappedLine			= false;
	private SkyBackground							skyBackground;
	private OutsideWallsBackground					houseWallsBG;
	private HouseFacadeBackground					houseFacadeBackground;
	private TiledBackground							junkBackground;
	/**
	 * Scratch vector: holds the shake offset during drawWorldObjectsWithShake and the camera
	 * target during updateCamera.
	 */
	private Vector2									tmpVector 					= new Vector2();
	/**
	 * Saves a junk actor's real position while it is drawn at a shaken position.
	 */
	private Vector2									tmpVector2 					= new Vector2();
	/**
	 * A value above zero means a kick is in progress. updateCamera counts kickTime up to this
	 * total, then clears all three kick fields.
	 */
	private float									kickTimeTotal 				= 0f;
	private float									kickTime 					= 0f;
	/**
	 * Kick speed per axis, in world units per second before zoom scaling, each in [-200, 200].
	 */
	private Vector2									kickVector 					= new Vector2(0,0);
	private float									zoomTarget 					= 1f;
	/**
	 * Set by setupCamera and replaced by updateCamera whenever a different actor is passed.
	 */
	private WorldActor								focus;									// camera target
	private ParticleSource							particles 					= new ParticleSource(false);
	private PolygonSpriteBatch						polygonBatch;
	/**
	 * Live pooled effects. drawParticles frees and removes each one once it completes.
	 */
	private Array<ParticleEffectPool.PooledEffect>	particleEffects 			= new Array<>(); 
	/**
	 * Live effects, updated and drawn by drawAnimatedEffects.
	 */
	private final Array<AnimatedEffect>				animatedEffects 			= new Array<>();
	/**
	 * Removal requests, applied after the draw loop in drawAnimatedEffects so the live array is
	 * never changed while it is being iterated.
	 */
	private final Array<AnimatedEffect>				deadEffects 				= new Array<>();
	/**
	 * Add requests, merged into the live list at the start of the next drawAnimatedEffects.
	 */
	private final Array<AnimatedEffect>				unbornEffects 				= new Array<>();
	public HUDStage 								hud 						= new HUDStage();
	
	/**
	 * Live chunks. Removals in deadChunks and additions in unbornChunks are applied at the start
	 * of drawChunks.
	 */
	private final Array<Chunk>						chunks						= new Array<>();
	private final Array<Chunk>						deadChunks					= new Array<>();
	private final Array<Chunk>						unbornChunks				= new Array<>();

	/**
	 * Set true by loadResources. unloadResources does not reset it.
	 */
	private boolean resourcesLoaded;

	public HoardWorldRenderer() { }
	
	/**
	 * Restarts any running kick from zero. updateCamera pushes the camera target along kickVector
	 * for the first half of the duration, then back the other way for the second half.
	 */
	public void setCameraKick(float duration, float xPower, float yPower){
		kickTime = 0;
		kickTimeTotal = duration;
		float clampedXPower = MathUtils.clamp(xPower, -1f, 1f);
		float clampedYPower = MathUtils.clamp(yPower, -1f, 1f);
		// 200f/(1f/power) works out to 200 * power, so each power in [-1, 1] becomes a kick speed
		// in [-200, 200]. For example, xPower 0.5 gives 200/(1/0.5) = 200/2 = 100. A power of zero
		// gives 1/0 = Infinity in float and then 200/Infinity = 0, so zero makes no kick on that
		// axis rather than throwing.
		kickVector.set(200f/(1f/clampedXPower), 200f/(1f/clampedYPower));
	}
	
	/** Points the facade background at the given world. */ 
	public void setBackgroundsToWorld(HoardWorld world) {
		houseFacadeBackground.setWorld(world);
	}
	
	/** Creates and initializes parallax backgrounds */
	public boolean setupBackgrounds(HoardWorld world) {
		
		// Three slots for the three layers added below.
		backgrounds = new Background[3];
		// Starts at -1 so each pre-increment fills the next slot, starting at 0.
		int bgIndex = -1;
		
		AssetManager assets = GameSession.getAssetManager();
		TextureAtlas atlas = assets.get("background/bgs.atlas", TextureAtlas.class);

		skyBackground = new SkyBackground();
		float parallax = 0.25f;
		skyBackground.setup(parallax, worldCamera, 20, Constants.GRAPHICS_SCALE, 0.041666668f
				, atlas.findRegion("cloud1")
				, atlas.findRegion("cloud2")
				, atlas.findRegion("cloud3")
				, atlas.findRegion("cloud4")
				, atlas.findRegion("cloud5")
				);
		backgrounds[++bgIndex] = skyBackground;

		TextureRegion bgStairs = atlas.findRegion("house-stairs");
		FlipRepeatBackground flipRepeatBackground = new FlipRepeatBackground();
		// The stairs layer uses parallax 0.75 and starts half a unit left of the world. Its y is
		// shifted by the camera's parallax offset for the same 0.75 factor.
		flipRepeatBackground.setup(world.boundaries.x - 0.5f, world.boundaries.y - getWorldCamera().getParallaxOffsetY(0.75f), bgStairs, 0.75f, getWorldCamera());
		backgrounds[++bgIndex] = flipRepeatBackground;
		
		// Eight rows of two columns gives sixteen cells, each filled with a random pick from the
		// nine regions, so tiles can repeat.
		final int TILECOUNT = 9;
		final int TILESWIDE = 2;
		final int TILESTALL = 8;

		Array<TextureRegion> bgJunk = new Array<>(TILECOUNT);
		bgJunk.add(atlas.findRegion("backjunk01"));
		bgJunk.add(atlas.findRegion("backjunk02"));
		bgJunk.add(atlas.findRegion("backjunk03"));
		bgJunk.add(atlas.findRegion("backjunk04"));
		bgJunk.add(atlas.findRegion("backjunk05"));
		bgJunk.add(atlas.findRegion("backjunk06"));
		bgJunk.add(atlas.findRegion("backjunk07"));
		bgJunk.add(atlas.findRegion("backjunk08"));
		bgJunk.add(atlas.findRegion("backjunk09"));

		junkBackground = new TiledBackground(TILESWIDE, TILESTALL, 1f, 0.85f, world.boundaries.x, world.boundaries.y);
		for (int y = 0; y < TILESTALL; y++)
			for (int x = 0; x < TILESWIDE; x++)
				junkBackground.addRegion(bgJunk.random(), x, y);
		backgrounds[++bgIndex] = junkBackground;

		// outside walls
		houseWallsBG = new OutsideWallsBackground();
		TextureRegion houseWalls = atlas.findRegion("houseforegound");
		houseWallsBG.setup(houseWalls, world.boundaries, 4);
		
		// facade background
		houseFacadeBackground = new HouseFacadeBackground();
		TextureRegion houseFacadeRegion = atlas.findRegion("housefacade");
		
		TextureRegion[] fadeRegions;
		fadeRegions = new TextureRegion[12];
		fadeRegions[0] = atlas.findRegion("housefacade01");
		fadeRegions[1] = atlas.findRegion("housefacade02");
		fadeRegions[2] = atlas.findRegion("housefacade03");
		fadeRegions[3] = atlas.findRegion("housefacade04");
		fadeRegions[4] = atlas.findRegion("housefacade05");
		fadeRegions[5] = atlas.findRegion("housefacade06");
		fadeRegions[6] = atlas.findRegion("housefacade07");
		fadeRegions[7] = atlas.findRegion("housefacade08");
		fadeRegions[8] = atlas.findRegion("housefacade09");
		fadeRegions[9] = atlas.findRegion("housefacade10");
		fadeRegions[10] = atlas.findRegion("housefacade11");
		fadeRegions[11] = atlas.findRegion("housefacade12");
		// The facade is given the twelve numbered regions in order, after its base region.
		houseFacadeBackground.setup(houseFacadeRegion, world, 0.06f, fadeRegions);

		// Only the three array layers are checked; walls and facade are not. It returns false at
		// the first layer that failed, but the fields assigned so far stay set.
		for (Background bg : backgrounds) {
			if (!bg.isInitialized()) {
				Gdx.app.error("error", "could not start backgrounds!");
				return false;
			}
		}
		
		return true;
	}
	
	/** Draws the outside house walls. */
	public void drawHouseWalls(float delta){
		ParallaxCamera cam = getWorldCamera();
		// Sets the projection on each call because other draw calls may have left a different
		// matrix on the shared batch.
		batch.setProjectionMatrix(cam.combined);
		batch.setColor(Color.WHITE);
		houseWallsBG.draw(batch, cam, delta);
	}
	
	/** Draws the house facade. */
	public void drawHouseFacade(float delta){
		ParallaxCamera cam = getWorldCamera();
		batch.setProjectionMatrix(cam.combined);
		batch.setColor(Color.WHITE);
		houseFacadeBackground.draw(batch, cam, delta);
	}
	
	/** Sets whether parallax backgrounds should move, and HUD should be drawn. */
	public void setPaused(boolean paused) {
		
		// Only the sky layer takes the pause flag; the other layers are not told.
		skyBackground.setPaused(paused);
		hud.toggleHiddenUnpause(paused);
	}
		
	public void drawAllBackgrounds(float delta) {
		batch.setColor(Color.WHITE);
		// Draws in array order, so the junk layer is painted over the stairs, and the stairs over
		// the sky.
		for (int i = 0; i < backgrounds.length; i++)
			backgrounds[i].draw(batch, getWorldCamera(), delta);
	}

	public void drawBackgroundsWithJunkShake(float delta, CameraShakeConfig shakeData) {
		batch.setColor(Color.WHITE);
		backgrounds[0].draw(batch, getWorldCamera(), delta);
		backgrounds[1].draw(batch, getWorldCamera(), delta);
		// The shake state is advanced once per call here, before the junk layer reads it.
		shakeData.update(delta);
		junkBackground.drawWithShake(batch, getWorldCamera(), delta, shakeData);
	}
	
	public void drawBackground(int index, float delta) {
		// No bounds check; an index outside 0 to 2 throws.
		backgrounds[index].draw(batch, getWorldCamera(), delta);
	}

	/**
	 * Creates the polygon sprite batch, loads the particle resources
	 * and sets up the shader manager.
	 */
	@Override
	public boolean loadResources() {

		// The null checks make repeated loads reuse existing objects. unloadResources nulls
		// polygonBatch and shapeRenderer so that the next load recreates them and reloads the
		// particles, but it leaves shaderManager alone.
		if (polygonBatch == null) {
			// Particles are loaded together with creating the polygon batch, so a load after
			// unloadResources reloads them too.
			particles.loadResources();
			polygonBatch = new PolygonSpriteBatch();
		}
		if (shapeRenderer == null) shapeRenderer = new ShapeRenderer();

		// A renderer keeps its first shader manager, so a later change to the shader preference
		// only matters for a new renderer.
		if (shaderManager == null) {
			// on desktop, dump the default batch shader sources to local files
			if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
				// Both files are overwritten on each first load, not appended to.
				Gdx.files.local("shaders/default.vert").writeString(batch.getShader().getVertexShaderSource(), false);
				Gdx.files.local("shaders/default.frag").writeString(batch.getShader().getFragmentShaderSource(), false);
			}
			shaderManager = new ShaderManager(ShaderRoutine.ShaderType.DEFAULT);

			// enable shaders for points and/or directional based on settings
			if (Gdx.app.getPreferences("hlprefs").getBoolean("shader")) {
				shaderManager.add(ShaderRoutine.ShaderType.POINTLIGHT);
				shaderManager.add(ShaderRoutine.ShaderType.DIRECTIONAL);
			}
		}
		
		resourcesLoaded = true;

		return resourcesLoaded;
	}
	
	@Override
	public void unloadResources() {
		// Assumes loadResources ran first: polygonBatch and shapeRenderer are dereferenced without
		// null checks.
		particles.unloadResources();
		polygonBatch.dispose();
		polygonBatch = null;
		hud.unloadAssets();
		shapeRenderer.dispose();
		shapeRenderer = null;
	}

	public void drawWorldObjects(HoardWorld world, float delta) {
		
		// The start time is taken only at debug log level, and the elapsed time is logged under
		// the same condition.
		long time = 0;
		if (GameSession.isDebugLogLevel()) time = System.nanoTime();
		
		// Counters are per call: drawnObjects counts visible non-player actors, and culledObjects
		// counts actors that are disabled or off screen.
		drawnObjects = 0;
		culledObjects = 0;
		renderedTime += delta;

		batch.setProjectionMatrix(getWorldCamera().combined);

		for (int i = 0; i < world.actors.size; i++) {
			WorldActor actor = world.actors.get(i);
			if (actor.isEnabled() && isOnScreen(actor)) {
				// A visible player is neither counted nor marked drawn here; it is drawn
				// separately after the loop so it lands on top.
				if (actor.getActorType() != ActorType.PLAYER) { // only player drawn from here
					drawnObjects++;
					actor.draw(batch, delta, graphicsScale);
					actor.setDrawn(true);
				}
			} else {
				culledObjects++;
				actor.setDrawn(false);
			}
		}
		
		// draws player actor on top
		world.player.draw(batch, delta, graphicsScale);

		if (GameSession.isDebugLogLevel()) {
			Gdx.app.debug("HL Timing", "HoardWorldRenderer.drawWorldObjects," + (System.nanoTime() - time));
		}
	}
	
	public void drawWorldObjectsWithShake(HoardWorld world, float delta, CameraShakeConfig shakeConfig) {
		
		long time = 0;
		if (GameSession.isDebugLogLevel()) time = System.nanoTime();
		
		// The shake is advanced and read once per call, so every junk actor gets the same offset
		// in the same frame.
		shakeConfig.update(delta);
		shakeConfig.amplitude(tmpVector);
		
		drawnObjects = 0;
		culledObjects = 0;
		renderedTime += delta;

		batch.setProjectionMatrix(getWorldCamera().combined);

		for (int i = 0; i < world.actors.size; i++) {
			WorldActor actor = world.actors.get(i);
			if (actor.isEnabled() && isOnScreen(actor)) {
				if (actor.getActorType() != ActorType.PLAYER) { // only player drawn from here
					drawnObjects++;
					// The junk actor's position is shifted only for the draw, then restored from
					// tmpVector2, so its stored world position is never left displaced.
					if (JunkActorGeneric.class.isInstance(actor)) {
						JunkActorGeneric jag = (JunkActorGeneric)actor;
						tmpVector2.set(jag.position);
						jag.position.x += tmpVector.x;
						jag.position.y += tmpVector.y;
						jag.draw(batch, delta, graphicsScale);
						jag.position.set(tmpVector2);
					} else {
						actor.draw(batch, delta, graphicsScale);
						actor.setDrawn(true);
					}
				}
			} else {
				culledObjects++;
				actor.setDrawn(false);
			}
		}

		// draws player actor on top
		world.player.draw(batch, delta, graphicsScale);
		
		if (GameSession.isDebugLogLevel()) {
			Gdx.app.debug("HL Timing", "HoardWorldRenderer.drawWorldObjects," + (System.nanoTime() - time));
		}
	}

	/** Draws all current animated effects. */
	public void drawAnimatedEffects(float delta) {

		// The identity check keeps an effect queued twice before a draw from being added twice.
		for (AnimatedEffect ae : unbornEffects ) { if (!animatedEffects.contains(ae, true)) { animatedEffects.add(ae); } }
		unbornEffects.clear();
		batch.enableBlending();
		batch.setProjectionMatrix(worldCamera.combined);
		batch.setColor(Color.WHITE);
		for (AnimatedEffect ae : animatedEffects) {
			// Each effect is updated before its expiry check, so an effect that expires during
			// this update is not drawn this frame.
			ae.update(delta);
			if (ae.isExpired()) { deadEffects.add(ae); } else { ae.draw(batch, Constants.GRAPHICS_SCALE); }
		}
		
		// An effect passed to removeAnimatedEffect before this call is still drawn once in the
		// loop above, and is dropped here afterward. Dropped effects are not returned to a pool.
		for (AnimatedEffect ae : deadEffects) { 
			if (animatedEffects.contains(ae, true)) { 
				animatedEffects.removeValue(ae, true);
			}
		}
		deadEffects.clear();
	}

	public void drawGrid(HoardWorld world) {

		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(getWorldCamera().combined);
		shapeRenderer.setColor(ColorPicker.TRANSPARENT_BLUE);
		// One column per half unit; for example, width 10 gives 20 columns, and the loop draws 19
		// vertical bars at x = 0.5 through 9.5, each 0.05 wide.
		int xCols = Math.round(world.boundaries.width / 0.5f);
		float lastX = 0;
		float lastY = 0;
		for (int column = 1; column < xCols; column++) { 
			lastX += 0.5f; 
			shapeRenderer.rect(lastX, world.boundaries.y, 0.05f, world.boundaries.height);
			// lastY is never reset, so every horizontal bar is emitted during the first column
			// pass, and later passes skip this loop.
			while (lastY < world.boundaries.y + world.boundaries.height) {
				lastY += 0.5f; 
				shapeRenderer.rect(world.boundaries.x, lastY, world.boundaries.width, 0.05f);
			}
		} 
		shapeRenderer.end();
	}
	
	public void drawTrappedHeight(HoardWorld world) {
		// Remembers the transparency state and turns it on only if it was off, then restores it at
		// the end.
		boolean transparent = getTransparency();
		if (!transparent) setTransparency(true);
		
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(getWorldCamera().combined);
		shapeRenderer.setColor(ColorPicker.TRANSPARENT_BLUE);
		float height = world.tracker.heightToUntrap;
		// A strip half a unit tall, starting at x 0 and spanning the world width, marks the
		// tracker's untrap height.
		shapeRenderer.rect(0, height, world.boundaries.width, 0.5f);
		shapeRenderer.end();
		
		if (!transparent) setTransparency(false);
	}
	
	/** Draws overlays for touch controllers if the user is using them on a touch device */
	public void drawTouchDebug(GameplayScreen screen) {

		shapeRenderer.setProjectionMatrix(screenCamera.combined);
		
		// move pad
		if (screen.touchController.isUsingTouchMove()) {
			
			int moveDirection = screen.touchController.getMovementDirection();
			v3.x = screen.touchController.getMoveStickX();
			v3.y = screen.touchController.getMoveStickY();
			// Touch coordinates are unprojected into screen-camera space so the shapes sit under
			// the finger.
			screenCamera.unproject(v3);
			
			// Sizes follow window width: an 800 pixel window gives a pad radius of 200 and a stick
			// size of 120.
			float padSize = Gdx.graphics.getWidth() * 0.25f;
			float stickSize = padSize * 0.6f;

			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(ColorPicker.OVERLAY_GRAY);
			setTransparency(true);
			shapeRenderer.circle(v3.x, v3.y, padSize);
			shapeRenderer.setColor(ColorPicker.OVERLAY_GREEN);
			setTransparency(true);
			// For a direction of 1 and stick size 120, the offset is 60 and the arrow tip sits 60
			// + 132 = 192 pixels right of the pad center. A zero direction draws a centered circle
			// instead.
			float offsetX  = moveDirection * (stickSize / 2f);
			if (moveDirection == 0) { 
				shapeRenderer.circle(v3.x + offsetX, v3.y, stickSize); 
			} else {
				shapeRenderer.end();
				shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
				float tipOffsetX = offsetX + (moveDirection * stickSize * 1.1f);
				shapeRenderer.triangle(v3.x + offsetX, v3.y - stickSize, v3.x + offsetX, v3.y + stickSize, v3.x + tipOffsetX, v3.y);
			}
			shapeRenderer.end();
		}
		
		// jump triangle
		if (screen.touchController.isJumpingTouch()) {
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			v3.x = screen.touchController.getJumpTouchX();
			v3.y = screen.touchController.getJumpTouchY();
			screenCamera.unproject(v3);
			float jumpWidth = Gdx.graphics.getWidth() * 0.15f;
			float jumpHeight = jumpWidth * 1.75f;
			Color color = ColorPicker.OVERLAY_GRAY;
			// The jump triangle is green while the player is jumping and gray otherwise.
			if (screen.player.isJumping) color = ColorPicker.OVERLAY_GREEN;
			shapeRenderer.setColor(color);
			setTransparency(true);
			shapeRenderer.triangle(v3.x - jumpWidth, v3.y, v3.x + jumpWidth, v3.y, v3.x, v3.y + jumpHeight);
			shapeRenderer.end();
		}

		// Transparency is always left off afterward, whatever it was before the call.
		setTransparency(false);
	}

	

	/** 
	 * Returns true if the actor will probably be visible to the camera.
	 * Determined by checking if the actor's vertical position is 
	 * within half the actor's height of the top or bottom of
	 * the screen.
	 */
	public boolean isOnScreen(WorldActor actor) {

		// Only the vertical distance is tested. For example, a viewport height of 10, zoom 1 and
		// actor half height 0.5 give a limit of 5.5, so an actor 5.4 above the camera center
		// counts as visible.
		float pos = actor.getPositionY();
		float limit = worldViewportSize.y / 2f * worldCamera.zoom + actor.getHalfHeight();
		return Math.abs(pos - worldCamera.position.y) < limit;
	}
	
	/** Adds ParticleEffect instances to list of active particle effects. */
	public void createParticles (ParticleSource.ParticleType type, float worldCoordinateX, float worldCoordinateY) {
		// Unlike obtainEffect, start() is not called here. The effect belongs to the renderer
		// until drawParticles frees it on completion.
		ParticleEffectPool.PooledEffect effect = particles.obtain(type);
		effect.setPosition(worldCoordinateX, worldCoordinateY);
		particleEffects.add(effect);
	}
	
	/** 
	 * Obtains a started effect at the given position for use in temporary
	 * moving and animating particle effects, for launching projectiles or
	 * attached to some other actor. Free up the effect for it to be reused later. 
	 */
	public ParticleEffectPool.PooledEffect obtainEffect(ParticleSource.ParticleType type, float worldCoordinateX, float worldCoordinateY) {
		// The effect is listed so drawParticles draws it. If it completes first, drawParticles
		// frees it and a later freeEffect call does nothing.
		ParticleEffectPool.PooledEffect effect = particles.obtain(type);
		particleEffects.add(effect);
		effect.setPosition(worldCoordinateX, worldCoordinateY);
		effect.start();
		return effect;
	}
	
	/** Removes effect instance from effect arrays and pools, for re-use, making the instance invalid */
	public void freeEffect (ParticleEffectPool.PooledEffect effect, ParticleSource.ParticleType type) {
		// drawParticles has already freed an effect that completed and dropped it from the list.
		if (particleEffects.removeValue(effect, true)) effect.free();
	}

	/** 
	 * Draws all active particle effects and removes them if they 
	 * are done. Must call between batch.begin() and batch.end()
	 */
	public void drawParticles(float delta, OrthographicCamera camera) {
		if (particleEffects.size > 0)
			for (int i = particleEffects.size - 1; i >= 0; i--) {
				ParticleEffectPool.PooledEffect effect = particleEffects.get(i);
				effect.draw(batch, delta);
				if (effect.isComplete()) {
					effect.free();
					particleEffects.set(i, null);
					particleEffects.removeIndex(i);
				}
			}
	}
	
	public void addChunk(Chunk chunk) {
		// Queued; the chunk joins the live list at the next drawChunks.
		unbornChunks.add(chunk);
	}
	
	public void removeChunk(Chunk chunk) {
		// Queued; the chunk is removed and returned to its pool at the next drawChunks.
		deadChunks.add(chunk);
	}
	
	public void drawChunks(float delta, Matrix4 projection) {
		
		// Pools.free runs even when the chunk was not found in the live list.
		for (Chunk chunk : deadChunks) {
			chunks.removeValue(chunk, true);
			Pools.free(chunk);
		}
		deadChunks.clear();
		
		// New chunks are added before the update loop, so they are updated and drawn in the same
		// call.
		for (Chunk chunk : unbornChunks)
			chunks.add(chunk);
		unbornChunks.clear();

		batch.setProjectionMatrix(projection);
		
		for (Chunk c : chunks) {
			
			// A chunk whose update returns false is skipped this frame but stays in the live list
			// until the start of the next call.
			if (c.update(delta)) {
				c.draw(batch);
			} else {
				deadChunks.add(c);
			}
		}

	}

	/** Places the camera centered horizontally and near the focus actor vertically. */
	public void setupCamera(HoardWorld world, WorldActor currFocus) {
		
		focus = currFocus;
		worldCamera.position.x = world.boundaries.x + (world.boundaries.width / 2f);
		// For example, with boundaries.y 0, viewport height 20 and zoom 1, the floor is 10. A
		// focus at y 4 with height 1 gives 4 + 5 - 1 = 8, which is raised to 10.
		float min = world.boundaries.y + (worldCamera.viewportHeight / 2f * worldCamera.zoom);
		worldCamera.position.y = Math.max(focus.getPositionY() + (worldCamera.viewportHeight / 4f) - focus.getHeight(), min);
		worldCamera.update();
	}
	
	public void setupHUD(GameplayScreen screen) {

		hud.setup(screen.world.tracker, batch);
	}
	
	/** 
	 * Scrolls camera to focus on argument actor, applying zoom
	 * and any pending camera kick.
	 */
	public void updateCamera(HoardWorld world, WorldActor currFocus, float delta) {

		GameplayScreen gameScreen = GameSession.getGameplayScreen();
		// Returns while paused unless delta is zero, so a call with zero delta can still place the
		// camera during a pause.
		if (gameScreen.isPaused() && delta > 0f) return; 
		boolean needsUpdate = false;
		tmpVector.x = worldCamera.position.x;
		tmpVector.y = worldCamera.position.y;
		float interpX = 1f;
		float interpY = 1f;
		
		// first zoom if isn't in the target animation
		if (zoomTarget != worldCamera.zoom && !gameScreen.debugMode) {
			
			// Easing is per call, not per second: toward 1 it closes 10% of the gap, so zoom 0.8
			// becomes 0.82. Toward any other target it closes 0.1%. Within 0.0001 the zoom snaps
			// to the target so the approach ends. Zoom does not ease in debug mode.
			float zoomSpeed = (zoomTarget == 1f) ? 0.1f : 0.001f;
			worldCamera.zoom = Interpolation.linear.apply(worldCamera.zoom, zoomTarget, zoomSpeed);
			if (Math.abs(worldCamera.zoom - zoomTarget) < 0.0001f) worldCamera.zoom = zoomTarget;
			needsUpdate = true;
		}
		
		// if we were called with a focus actor, move towards that actor
		if (currFocus != null) {

			if (focus != currFocus) focus = currFocus;
			Rectangle bounds = currFocus.getBoundaries();
			float focusX = bounds.x + (bounds.width / 2f);
			float focusY = bounds.y + (bounds.height / 2f);
			
			// only allow scrolling sideways when zoomed
			if (worldCamera.zoom != 1f) {
				
				// Keeps the view within half a unit outside the world. For example, x 0, width 10,
				// viewport width 10 and zoom 0.5 give minLeft 2 and maxRight 8.
				float maxRight = world.boundaries.x + world.boundaries.width + 0.5f - (worldViewportSize.x * worldCamera.zoom / 2f);
				float minLeft  = world.boundaries.x - 0.5f + (worldViewportSize.x * worldCamera.zoom / 2f);
				tmpVector.x = MathUtils.clamp(focusX, minLeft, maxRight);
				// The easing factor scales with the signed distance over 40, so a target to the
				// left drops to the 0.01 floor. finalizeCamera raises any factor to at least
				// 0.1111.
				interpX = MathUtils.clamp((tmpVector.x - worldCamera.position.x) / 40f, 0.01f, 0.7f);
				
			} else {
				
				// At zoom 1 the camera is held at the world's horizontal center, whatever the
				// focus x.
				tmpVector.x  = world.boundaries.x + (world.boundaries.width / 2f);
				interpX = MathUtils.clamp((tmpVector.x - worldCamera.position.x) / 20f, 0.01f, 0.7f);
			}
			
			float min = world.boundaries.y + (5f * worldCamera.zoom);
			// Targets the focus center plus 3.333 times the zoom, minus the focus height, but
			// never below the world bottom plus 5 times the zoom.
			tmpVector.y = Math.max(((3.3333333f * this.worldCamera.zoom) + focusY) - currFocus.getHeight(), min);
			interpY = MathUtils.clamp((tmpVector.y - worldCamera.position.y) / 5f, 0.01f, 0.9f);
			needsUpdate = true;
		}
		
		// do any tricky kick calculations if a kick is pending
		if (this.kickTimeTotal > 0f){

			this.kickTime += delta;

			// On the frame the kick ends, no offset is added and the kick fields are cleared.
			if (this.kickTime >= this.kickTimeTotal) {
				
				// reset for non-kick
				this.kickTime = 0f;
				this.kickTimeTotal = 0f;
				this.kickVector.set(0f, 0f);
				
			} else {
			
				float kickDirection;
				
				if (this.kickTime < this.kickTimeTotal / 2f) {
					kickDirection = 1f;
				} else {
					kickDirection = -1f;
				}
				
				// The offset added to the target is zoom × direction × speed × delta. For example,
				// speed 100, delta 0.016 and zoom 1 add 1.6 units, eased at half strength.
				float power = worldCamera.zoom * kickDirection * this.kickVector.x * delta;
				tmpVector.x += power;
				interpX = 0.5f;
				power = worldCamera.zoom * kickDirection * this.kickVector.y * delta;
				tmpVector.y += power;
				interpY = 0.5f;
				needsUpdate = true;
			}
		}
		
		// finish camera update
		if (needsUpdate) {
			// When neither zoom, focus nor kick applied, the camera is left unmoved and is not
			// updated.
			this.finalizeCamera(world, tmpVector.x, tmpVector.y, interpX, interpY);
		}
	}
	
	/** Last step in camera update calculations. */
	private void finalizeCamera(HoardWorld world, float xTarget, float yTarget, float interpX, float interpY) {
		
		// The factor is clamped to [0.1111, 0.9999], so each call covers at least about 11% of the
		// gap and never jumps fully to the target.
		float finalX = Interpolation.linear.apply(
								this.worldCamera.position.x, 
								xTarget, 
								MathUtils.clamp(interpX, 0.1111f, 0.9999f));
		// A second floor applies after easing: for example, a viewport height of 20 keeps the
		// center at least 8 above the world bottom. Whichever floor is higher wins.
		float finalY = Math.max(
								Interpolation.linear.apply(
										worldCamera.position.y,
										yTarget,
										MathUtils.clamp(interpY, 0.1111f, 0.9999f)),
								world.boundaries.y+worldCamera.viewportHeight/2.5f);
		
		worldCamera.position.x = finalX;
		worldCamera.position.y = finalY;
		worldCamera.update();
	}
	
	/** Projects the vector with the current screenCamera */
	public void translateUIStageToWorld(Vector3 v3){
		
		// Only the screen camera is used: v3 is projected from screen-camera coordinates to window
		// pixels, and the world camera plays no part.
		this.screenCamera.project(v3);
	}
	
	/** translates world location (in meters) under current worldCamera into uiStage pixel location */
	public void translateWorldToUIStage(Vector3 v3){
		
		// World coordinates become window pixels and are then scaled to stage units. For example,
		// a stage 1280 wide in a 640 pixel window doubles x, so 100 becomes 200; z is zeroed.
		this.worldCamera.project(v3);
		Viewport view = this.getUIStage().getViewport();
		v3.set(v3.x * (view.getWorldWidth() / Gdx.graphics.getWidth()), v3.y * (view.getWorldHeight() / Gdx.graphics.getHeight()), 0f);
	}
	
	/** translates screen touch pixel location to uiStage pixel location */
	public void translateScreenToUIStage(Vector3 v3){
		
		Viewport view = this.getUIStage().getViewport();
		// The same scaling without any projection or y flip, so the input must already use the
		// stage's y direction.
		v3.set(v3.x * (view.getWorldWidth() / Gdx.graphics.getWidth()), v3.y * (view.getWorldHeight() / Gdx.graphics.getHeight()), 0f);
	}
	
	/** Sets up a floating score at a world position, translated into UIStage coordinates. */
	public void addFloatingScore(float xPos, float yPos, int points, float scale) {
		
		// converts world placement to uiStage pixels
		Vector3 v3 = Pools.obtain(Vector3.class);
		// The pooled vector is returned to the pool once the floating text has read its
		// coordinates.
		v3.set(xPos, yPos, 0f);
		this.translateWorldToUIStage(v3);

		FloatingTextActor fs = Pools.obtain(FloatingTextActor.class);
		String text = formatScore(points);
		fs.setupFloatScore(text, v3.x, v3.y, scale);
		Pools.free(v3);
	}
	
	/** Format argument with + if positive */
	public static String formatScore(long points) {
		
		// Zero counts as positive: 0 gives "+0", 12 gives "+12" and -5 gives "-5".
		return (points >= 0) ? "+" + String.valueOf(points) : String.valueOf(points);
	}
	
	/** Sets up floating text at a world position, translated into UIStage coordinates. */
	public void addFloatingText(float xPos, float yPos, String text, float delayTime, float travelTime) {
		
		// converts world placement to uiStage pixels
		Vector3 v3 = Pools.obtain(Vector3.class);
		v3.set(xPos, yPos, 0f);
		this.translateWorldToUIStage(v3);

		FloatingTextActor fs = Pools.obtain(FloatingTextActor.class);
		
		fs.setupFloatTextFlyUp(text, v3.x, v3.y, delayTime, travelTime);
		Pools.free(v3);
	}
	
	/** Adds a special effect to the ones that will be drawn during the next render cycle */
	public AnimatedEffect addAnimatedEffect(AnimatedEffect.VisualEffectType type, Color color, float lifeTime, WorldActor target, AnimatedEffect.FollowType followType) {

		// With a target, the effect starts at the target's corner point and follows it. With a
		// null target only the color is set, so the caller must call setup, as the rubble and fur
		// helpers do. Either way it is drawn from the next drawAnimatedEffects.
		AnimatedEffect effect = Pools.obtain(AnimatedEffect.class);
		effect.setColor(color);
		
		if (target != null) {
			effect.setup(type, color, lifeTime, target.getCornerPointX(), target.getCornerPointY(), 0f, 0f);
			effect.followActor(target, followType);
		}
		unbornEffects.add(effect);
		
		return effect;
	}

	/** Spawns falling dust effects spread across the given area */
	public void makeRubbleEffects(float originX, float originY, float areaWidth, Color color, int rubbleQty, boolean playSound, boolean shakeScreen, float gravity) {

		if (playSound) GameSession.getSound().playSound(SoundBank.SoundName.EXPLODE, SoundBank.SoundVariation.DEFAULT_RAND);
		AnimatedEffect.VisualEffectType vtype = AnimatedEffect.VisualEffectType.DUST;
		// Pieces spread across twice areaWidth, centered on originX, all starting at originY.
		float leftEdge = originX - areaWidth;
		float rightEdge = originX + areaWidth;
		for (int rubble = 0; rubble < rubbleQty; rubble++) {

			// Goes through the session's renderer rather than this instance. The 1f lifetime is
			// not used because the target is null; the setup call below gives 6f.
			AnimatedEffect ae = GameSession.getRenderer().addAnimatedEffect(vtype, color, 1f, null, null);
			ae.setup(vtype, color, 6f
					, MathUtils.random(leftEdge, rightEdge)
					, originY
					, MathUtils.random(-0.5f, 0.5f)
					, MathUtils.random(-0.5f, 0.5f));
			ae.setGravityValues(0, gravity, true);
		}
	}
	
	/** Spawns fur pieces bursting out from the given center */
	public void makeFurExplode(int furQty, Color color, float xCenter, float yCenter) {

		AnimatedEffect.VisualEffectType vtype = AnimatedEffect.VisualEffectType.FUR;
		// More pieces give a tighter spread that approaches 0.25: one piece gives 0.5 and four
		// give 0.3125. A quantity of zero makes this infinite, but then the loop does not run.
		float randomUnit = 0.25f * (1f + 1f/(float)furQty);
		for (int rubble = 0; rubble < furQty; rubble++) {

			AnimatedEffect ae = GameSession.getRenderer().addAnimatedEffect(vtype, color, 3f, null, null);
			ae.setup(vtype, color, 6f
					, xCenter + MathUtils.random(-randomUnit, randomUnit)
					, yCenter + MathUtils.random(-randomUnit, randomUnit)
					, MathUtils.random(-randomUnit, randomUnit)
					, MathUtils.random(-randomUnit, randomUnit));
			ae.setGravityValues(0, Constants.GRAVITY_FUR, true);
			// A random whole-degree spin between -360 and 360.
			ae.rotSpeed = MathUtils.random(-360, 360);
		}
	}
	
	/** Adds a special effect to the ones that will be drawn during the next render cycle */
	public void addAnimatedEffect(AnimatedEffect ae) {
		// Queued like the other addAnimatedEffect, and duplicates are dropped when merged.
		unbornEffects.add(ae);
	}
	
	/** Removes a special effect from the ones that will be drawn */
	public void removeAnimatedEffect(AnimatedEffect effect) {
		
		// Takes effect after the next draw loop, so the effect may still be drawn once.
		deadEffects.add(effect);
	}

	public void announceMultiplierFloatingText(int multiplier) { }

	public void announceMultiResetFloatingText() {}

	/** calls to draw HUD, and the HUD draws all of the timer, menu, and score display objects */
	public void drawHUD(float dt, boolean debugMode) {

		hud.draw(dt, debugMode);
	}

	public void updateHUD(float dt) {
		
		hud.update(dt);
	}
	
	/** Convenience method since the HUD owns the UIStage */
	public Stage getUIStage() { return hud.getUIStage(); }

	public boolean isResourcesLoaded() { return resourcesLoaded; }

	public void determineShader(GameplayScreen screen) {

		// The directional shader is chosen while the player is trapped, and the default shader
		// otherwise.
		if (screen.world.tracker.playerIsTrapped) {
			shaderManager.enableShader(ShaderRoutine.ShaderType.DIRECTIONAL, batch);
		} else {
			shaderManager.enableShader(ShaderRoutine.ShaderType.DEFAULT, batch);
		}
	}

	public void updateShader(GameplayScreen screen, float delta) {
		shaderManager.update(batch, screen, delta);
	}

	public Image createHalfScreenShade(int alignment, GameplayScreen screen) {

		AssetManager assets = GameSession.getAssetManager();
		// The tutorial atlas must already be loaded in the asset manager, or get throws.
		TextureAtlas.AtlasRegion square = assets.get(TutorialScreen.TUTORIAL_ATLASFILE, TextureAtlas.class).findRegion("blacksquare");
		Image shadeActor = new Image(square);
		
		float halfStageWidth = getUIStage().getWidth() / 2f;
		// Align.left covers the left half of the stage, and any other value covers the right half.
		shadeActor.setBounds((alignment == Align.left) ? 0 : halfStageWidth
							, 0, halfStageWidth, getUIStage().getHeight());
		// Starts fully transparent, then fades to 40% opacity over half a second. The other shade
		// and thumb images use the same fade.
		shadeActor.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.4f, 0.5f)));

		return shadeActor;
	}

	public Image createFullScreenShade(GameplayScreen screen) {
		
		AssetManager assets = GameSession.getAssetManager();
		TextureAtlas.AtlasRegion square = assets.get(TutorialScreen.TUTORIAL_ATLASFILE, TextureAtlas.class).findRegion("blacksquare");
		Image shadeActor = new Image(square);
		
		shadeActor.setBounds(0, 0, this.getUIStage().getWidth(), this.getUIStage().getHeight());
		shadeActor.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.4f, 0.5f)));

		return shadeActor;
	}

	public Image createMoveThumb(int alignment, GameplayScreen screen) {
		
		AssetManager assets = GameSession.getAssetManager();
		TextureAtlas.AtlasRegion thumb = assets.get(TutorialScreen.TUTORIAL_ATLASFILE, TextureAtlas.class).findRegion("thumbleft");
		// Flips the shared atlas region in place so it faces right only for Align.right. Checking
		// the current flip state keeps repeated calls from flipping it back. Other alignments
		// leave it as it is.
		if (((alignment == Align.right) && !thumb.isFlipX()) || ((alignment == Align.left) && (thumb.isFlipX()))) {
			thumb.flip(true, false);
		}
		Image thumbActor = new Image(thumb);
		// Align.left pins the image to the bottom left corner, and any other value pins it to the
		// bottom right.
		thumbActor.setPosition(alignment == Align.left ? 0 : this.getUIStage().getWidth() - thumbActor.getWidth(), 0);
		thumbActor.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.4f, 0.5f)));

		return thumbActor;
	}
	
	public Image createJumpThumb(int alignment, GameplayScreen screen) {

		AssetManager assets = GameSession.getAssetManager();
		TextureAtlas.AtlasRegion thumb = assets.get(TutorialScreen.TUTORIAL_ATLASFILE, TextureAtlas.class).findRegion("thumbright");
		// The mirror of createMoveThumb: this region is flipped when left-aligned and unflipped
		// when right-aligned.
		if (((alignment == Align.left) && !thumb.isFlipX()) || ((alignment == Align.right) && (thumb.isFlipX()))) {
			thumb.flip(true, false);
		}
		Image thumbActor = new Image(thumb);
		thumbActor.setPosition(alignment == Align.left ? 0 : this.getUIStage().getWidth() - thumbActor.getWidth(), 0);
		thumbActor.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.4f, 0.5f)));

		return thumbActor;
	}

}
