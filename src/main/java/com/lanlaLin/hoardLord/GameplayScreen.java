/*
 * Runs the game's main play screen. It loads assets step by step over many frames through
 * loadAssets, then builds the world and the player and routes input through a multiplexer. After
 * that, each render call advances the world unless paused and draws backgrounds, world, effects
 * and HUD in a fixed order. A second constructor builds the screen from a TutorialScreen instead:
 * it reuses that screen's renderer, fonts, controller and debug renderer, copies its world, and
 * marks every loading stage done. setExiting and render together hand control to the game-over
 * screen half a second after exiting begins.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.StringBuilder;
import com.lanlaLin.assetLoading.GraphicsSettingsLoader;
import com.lanlaLin.assetLoading.GraphicsSettingsLoaderRunnable;
import com.lanlaLin.audio.MusicBank;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.FancyColor;
import com.lanlaLin.graphics.FontBank;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.actors.GenericJunkNames;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.actors.ai.PlayerAI;
import com.lanlaLin.hoardLord.graphics.FloatingTextActor;
import com.lanlaLin.hoardLord.graphics.FontType;
import com.lanlaLin.hoardLord.graphics.HoardWorldRenderer;
import com.lanlaLin.hoardLord.graphics.LoadedSettingsResult;
import com.lanlaLin.hoardLord.input.CreatureCommandEndObserver;
import com.lanlaLin.hoardLord.input.CreatureCommandStartObserver;
import com.lanlaLin.hoardLord.input.GameplayControllerListener;
import com.lanlaLin.hoardLord.input.ScreenCommandStartObserver;
import com.lanlaLin.hoardLord.input.TouchControlGraphics;
import com.lanlaLin.hoardLord.input.TouchKBInput;
import com.lanlaLin.hoardLord.tutorial.TutorialScreen;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.hoardLord.world.WorldDebugInfo;
import com.lanlaLin.utils.ColorPicker;

import java.io.IOException;

/**
 * The base GameScreen supplies the transition fields, the primary-asset loading that loadAssets
 * checks first, and the inherited loadingResult tested in loadGraphics.
 */
public class GameplayScreen extends GameScreen {

	// world
	public HoardWorld world;
	// player
	public PlayerActor player;
	/**
	 * Built in setupInput with 10f, or taken over from the tutorial screen; the player reads its
	 * commands from it.
	 */
	public TouchKBInput touchController;

	// logic
	private boolean autoPilot = false;
	/**
	 * Sums frame deltas until it passes the quality rate; render then requests another frame and
	 * sets it back to zero.
	 */
	protected float renderTimeAccumulator = 0.0f;
	protected boolean renderNow = false;

	private float lastCheckedLoadTime = 0.0f;

	// timekeeping
	protected float exitTime = 0.0f;

	// Fonts
	protected FontBank fontBank;

	// Rendering
	protected HoardWorldRenderer renderer = new HoardWorldRenderer();
	public Box2DDebugRenderer debugRender;
	protected AssetLoadInstructions assetLoadInstructions;

	protected InputMultiplexer inputMultiplexer = null;

	/**
	 * Loading stage flags, each set once by loadAssets or its helpers; loadFromTutorial sets all
	 * of them to true at once.
	 */
	boolean graphicsLoaded = false;
	boolean loadedSettings = false;
	boolean audioLoaded = false;
	boolean fontsLoaded = false;
	boolean floatingScoresLoaded = false;

	private PlayerAI playerAI = null;

	/**
	 * Starts true so the world is not stepped before show clears it.
	 */
	protected boolean paused = true;

	private FancyColor comboTextColor = new FancyColor(Color.WHITE);

	public double lastPauseTime = 0;
	public final double pauseInterval = 0.3;
	private boolean pauseTriggered = false;

	// DEBUG
	private StringBuilder scoreTextBuilder = new StringBuilder("  "),
			comboTextBuilder = new StringBuilder("  "),
			debugTextBuilder = new StringBuilder("  ");

	Vector3 tempV3 = new Vector3();

	public boolean debugMode = false;

	// UI
	float dragX = 0f, dragY = 0f;

	private Input input = Gdx.input;

	int lastHighTouchIdx = 0;

	private boolean loaded = false;

	protected boolean exiting = false;

	private boolean musicPlaying = false;

	/**
	 * Normal entry, which uses the standard transition time; assets arrive later through repeated
	 * loadAssets calls.
	 */
	public GameplayScreen(ScreenType callingScreen) {
		super(callingScreen, Constants.TRANSITION_TIME);
	}

        /**
         * Tutorial entry, which uses no transition time and takes its state directly from the
         * tutorial screen.
         */
        public GameplayScreen(TutorialScreen tutorialScreen) {
		super(ScreenType.TUTORIAL, 0f);
		loadFromTutorial(tutorialScreen);
	}

	public boolean isAutoPilot() {
		return autoPilot;
	}

	public HoardWorldRenderer getRenderer() {
		return renderer;
	}

	public InputMultiplexer getInputMultiplexer() {
		return inputMultiplexer;
	}

	private boolean doJsonTest = true;

	public void loadFromTutorial(TutorialScreen tutorialScreen) {
		paused = false;
		transitions = false;
		transitionDone = true;

		// Reseeds the shared random generator from the clock so each run differs.
		MathUtils.random.setSeed(System.nanoTime());
		this.renderer = tutorialScreen.getRenderer();
		this.loadedSettings = true;
		this.audioLoaded = true;
		this.fontsLoaded = true;
		this.graphicsLoaded = true;
		this.floatingScoresLoaded = true;
		this.loaded = true;
		this.musicPlaying = true;
		this.fontBank = tutorialScreen.fontBank;
		// Must come before player.setInput, because touchController is only assigned inside
		// setupInput.
		setupInput(tutorialScreen);
		// create world & player
		this.world = new HoardWorld();
		// The player is taken from the newly copied world rather than created, so it carries over
		// the tutorial's state.
		this.world.initFromWorld(tutorialScreen.world);
		this.player = this.world.player;
		this.player.setInput(this.touchController);
		// These observers forward command start and end events from the controller to the player.
		this.touchController.addCommandStartObserver(new CreatureCommandStartObserver(
				this.player));
		this.touchController
				.addCommandEndObserver(new CreatureCommandEndObserver(player));
		this.debugRender = tutorialScreen.debugRender;

		// The renderer came from the tutorial, so its backgrounds are pointed at the new world
		// here.
		this.renderer.setBackgroundsToWorld(this.world);
		this.world.addStartingScene();
	}

	/**
	 * Clears and reuses an existing multiplexer so repeat calls do not stack duplicate processors.
	 * The UI stage is added first, because InputMultiplexer offers events to processors in order
	 * and stops at the first that handles them, so widget touches win over the touch controller.
	 * With a tutorial screen, its controller is kept but its observers are dropped before the
	 * screen observer is added.
	 */
	protected void setupInput(TutorialScreen tutorialScreen) {
		if (this.inputMultiplexer != null) {
			this.inputMultiplexer.clear();
		} else {
			this.inputMultiplexer = new InputMultiplexer();
		}
		this.inputMultiplexer.addProcessor(this.renderer.getUIStage());
		if(tutorialScreen == null) {
			this.touchController = new TouchKBInput(10f);
		} else {
			this.touchController = tutorialScreen.touchController;
			this.touchController.removeAllObservers();
		}
		this.touchController
				.addCommandStartObserver(new ScreenCommandStartObserver(this));
		// route input to the touch controller
		this.inputMultiplexer.addProcessor(this.touchController);
		// Removes every gamepad listener, then listens only to the first connected controller;
		// when none is connected, no gamepad listener is attached.
		Controllers.clearListeners();
		if (Controllers.getControllers().size > 0) {
			Controllers.addListener(new GameplayControllerListener(this,
					Controllers.getControllers().first()));
		}

		Gdx.input.setInputProcessor(this.inputMultiplexer);
	}
	
	/**
	 * Sets a view 10 m wide, creates the player on the controller, and initializes the world with
	 * this screen. It then places the player and sets up the camera, backgrounds and HUD. The
	 * camera setup needs both the world and the player, so it comes last.
	 */
	protected void createWorld() {
		float desiredWorldWidthMeter = 10f;
		this.renderer.setScale(Constants.GRAPHICS_SCALE, desiredWorldWidthMeter,
				desiredWorldWidthMeter);

		GenericJunkNames.init();
		// create actors
		this.player = new PlayerActor(this.touchController);

		// create world
		this.world = new HoardWorld();
		this.world.initialize(Constants.WORLD_WIDTH_TILES, Constants.WORLD_HEIGHT_TILES, this);

		// The x value is the horizontal centre; the y value adds half the player's height to the
		// bottom boundary so the body rests on the floor.
		this.player.setup(this.world,
				this.world.boundaries.width / 2f,
				this.world.boundaries.y + this.player.getHalfHeight(),
				2,
				3, 0f, 0f);
		
		//add starting scene
		this.world.addStartingScene();
		
		// create renderer and camera
		this.renderer.setupCamera(this.world, this.player);
		this.renderer.setupBackgrounds(this.world);
		this.renderer.setupHUD(this);
	}

	public boolean isExiting() {
		return exiting;
	}

	/**
	 * Acts only when the value changes. Entering the exit state disables touch, pauses the game
	 * and saves high scores once; render then counts exitTime toward the screen switch. Setting it
	 * back to false only clears the flag.
	 */
	public void setExiting(boolean exiting) {
		if (exiting != this.exiting) {
			this.exiting = exiting;
			if (exiting) {
                this.touchController.setDisabled(true);
                this.paused = true;
                this.saveHighScore();
			}
		}
	}

	public void resetGame() {
        // The tracker is reset only once world time has advanced past zero.
        if(this.world.getWorldTime() > 0) {
            world.tracker.resetGame();
        }
	}

	public void toggleDebugDraw() {
		// Cycles through three states. Off goes to on with ACTORS_BODIES, that goes to WALLS, and
		// WALLS turns debug off. The mode stays WALLS while off, so the next call goes back to
		// ACTORS_BODIES.
		if (this.debugMode == false) {
			debugMode = true;
			this.world.debugInfo
					.setReportMode(WorldDebugInfo.ReportMode.ACTORS_BODIES);
		} else if (this.world.debugInfo.getReportMode() != WorldDebugInfo.ReportMode.WALLS) {
			this.world.debugInfo.setReportMode(WorldDebugInfo.ReportMode.WALLS);
		} else {
			debugMode = false;
		}
	}

	public void toggleAutoPilot() {
		// Switching on takes a PlayerAI from the libGDX pool, aims it at the session's player, and
		// registers it on the world clock so it gets ticked. Switching off detaches it and removes
		// it from the clock before returning it to the pool.
		autoPilot = !autoPilot;
		if (autoPilot == true) {
			playerAI = Pools.obtain(PlayerAI.class);
			playerAI.setup(GameSession.getGameplayScreen().player);
			this.world.player.ai = playerAI;
			this.world.clock.addTimeable(playerAI);
		} else {
			this.world.player.ai = null;
			this.world.clock.removeTimeable(playerAI);
			Pools.free(playerAI);
			playerAI = null;
		}
	}

	/**
	 * Loading is done across many update cycles to avoid durn long blocking
	 * actions.
	 */
	public boolean loadAssets() {
		// Each call advances at most one stage and returns false until the final one, so the
		// caller keeps calling every frame. The order is: debug renderer, base primary assets,
		// graphics, audio, fonts, renderer resources, input, world, pooled actors. After the last
		// stage, loaded is set and every later call returns true at once.
		boolean success = false;
		// The first call only creates the debug renderer.
		if (debugRender == null) {
			debugRender = new Box2DDebugRenderer();
		} else {

			// Until the base class reports its primary assets ready, each call hands off to
			// loadPrimaryAssets.
			if (super.loadAssets() == false) {
				loadPrimaryAssets();
			} else {
				// primary assets are loaded
				long loadStartTime = System.nanoTime();
				if (loaded) {
					// as loaded as I think we can get
					success = true;
				} else {

					// load the graphics assets
					MathUtils.random.setSeed(System.nanoTime());
					// An IOException while reading settings prints the trace and exits the app.
					if (graphicsLoaded == false) {
						try {
							graphicsLoaded = loadGraphics();
						}
						catch (IOException ex) {
							ex.printStackTrace();
							Gdx.app.exit();
						}
					}
					else if (audioLoaded == false){
						audioLoaded = this.loadAudio();
						if (audioLoaded) {
							Gdx.app.log("HL Loading", "audio loaded.");
						}
					}
					else {
						// start the silent loop before the fonts are loaded
						GameSession.getSound().playLoopingSilentSound();
						
						if(fontsLoaded == false) {
							fontsLoaded = this.loadFonts();
							if (fontsLoaded) {
								Gdx.app.log("HL Loading", "fonts loaded.");
							}
						} else {
                            if(renderer.isResourcesLoaded() == false) {
                                renderer.loadResources();
                            } else {
                                // All three flags are already true by this point, so success
                                // becomes true here.
                                success = graphicsLoaded && fontsLoaded && audioLoaded;
                                if (success == false) {
                                } else {
                                    // renderer is setup
                                    if (inputMultiplexer == null) {
                                        // success goes back to false after each later stage so the
                                        // caller returns for the next one. Logged times turn
                                        // nanoseconds into seconds by multiplying by 1e-9.
                                        this.setupInput(null);
                                        success = false;
                                        Gdx.app.log("Setup Input",
                                                String.valueOf((System.nanoTime()
                                                        - loadStartTime) * 0.000000001f));
                                    } else {
                                        // input is ready
                                        if (world == null && loadedSettings) {
                                            this.createWorld();
                                            success = false;
                                            Gdx.app.log(
                                                    "Create World",
                                                    String.valueOf((System
                                                            .nanoTime() - loadStartTime) * 0.000000001f));
                                        } else {
                                            // world is loaded
                                            if (floatingScoresLoaded == false
                                                    && loadedSettings) {
                                                floatingScoresLoaded = this
                                                        .loadPooledActors();
                                                success = false;
                                                Gdx.app.log(
                                                        "Load PooledActors",
                                                        String.valueOf((System
                                                                .nanoTime() - loadStartTime) * 0.000000001f));
                                            } else {
                                                // done!
                                                Gdx.app.log(
                                                        "Load Done",
                                                        String.valueOf((System
                                                                .nanoTime() - loadStartTime) * 0.000000001f));
                                                // Recording success in loaded makes future calls
                                                // return through the early branch.
                                                loaded = success;
                                            }
                                        }
                                    }
                                }
                            }
						}
					}
				}
			}
		}

		return success;
	}

	/**
	 * Every call unloads both banks and queues the same sound list and the gameplay music again.
	 * The && means the music bank's load runs only once the sound bank's load returns true.
	 */
	private boolean loadAudio() {
		HoardGame game = GameSession.getGame();

		game.getSound().unloadAssets();
		game.getMusic().unloadAssets();
		game.getSound().queueSound(SoundBank.SoundName.PLAYER_JUMP);
		game.getSound().queueSound(SoundBank.SoundName.PLAYER_SUPERJUMP);
		game.getSound().queueSound(SoundBank.SoundName.EXPLODE);
		game.getSound().queueSound(SoundBank.SoundName.CAT_JUMP);
		game.getSound().queueSound(SoundBank.SoundName.RAT_JUMP);
		game.getSound().queueSound(SoundBank.SoundName.FLOOR_GAIN);
		game.getSound().queueSound(SoundBank.SoundName.MINOR_GAIN);
		game.getSound().queueSound(SoundBank.SoundName.JUNK_COLLIDE);
		game.getSound().queueSound(SoundBank.SoundName.CAT_DIE);
		game.getSound().queueSound(SoundBank.SoundName.RAT_DIE);
		game.getSound().queueSound(SoundBank.SoundName.BEEP);
		game.getSound().queueSound(SoundBank.SoundName.BEEP_LONG);
		game.getSound().queueSound(SoundBank.SoundName.MATTRESS_BOUNCE);
		game.getSound().queueSound(SoundBank.SoundName.MICRO_EXPLODE);
		game.getSound().queueSound(SoundBank.SoundName.LOOP_SILENT);

		game.getMusic().addToLoadList(MusicBank.MusicName.GAMEPLAY);

		return game.getSound().load() && game.getMusic().load();
	}

	private boolean loadFonts() {
		// Fonts are queued only on the first call; later calls just poll the asynchronous load.
		if (this.fontBank == null) {
			this.fontBank = new FontBank();

			// score counters
			String sourceFontFile = "fonts/passion-one.otf";

			FreetypeFontLoader.FreeTypeFontLoaderParameter loadParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
			FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
			loadParam.fontFileName = sourceFontFile;
			// Integer division by 20 on the larger screen side, clamped to 8..60. At 1920x1080
			// this gives 96, clamped to 60; the float-score font is then 72 and the combo font 84.
			// At 800x480 the sizes are 40, 48 and 56.
			int size = MathUtils.clamp(Math.max(Gdx.graphics.getHeight(),
					Gdx.graphics.getWidth()) / 20, 8, 60);
			param.size = size;
			loadParam.fontParameters = param;

			fontBank.queueFont(FontType.SCORE, "fonts/score_font.ttf", loadParam);

			loadParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
			param = new FreeTypeFontGenerator.FreeTypeFontParameter();
			loadParam.fontFileName = sourceFontFile;
			param.size = Math.round(size * 1.2f);
			loadParam.fontParameters = param;

			fontBank.queueFont(FontType.FLOAT_SCORE, "fonts/floatscore_font.ttf",
					loadParam);

			loadParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
			param = new FreeTypeFontGenerator.FreeTypeFontParameter();
			loadParam.fontFileName = sourceFontFile;
			param.size = Math.round(size * 1.4f);
			loadParam.fontParameters = param;
			fontBank.queueFont(FontType.COMBO, "fonts/combo_font.ttf", loadParam);
			
			loadParam = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
			param = new FreeTypeFontGenerator.FreeTypeFontParameter();
			loadParam.fontFileName = sourceFontFile;
			loadParam.fontParameters = param;
			size = MathUtils.clamp(Math.max(Gdx.graphics.getHeight(),
					Gdx.graphics.getWidth()) / 20, 8, 60);
			param.size = size;
			fontBank.queueFont(FontType.DEBUG, "fonts/debug_font.ttf",
					loadParam);
		}
		boolean result = false;
		// Returns false until the bank reports loading done. Then each font gets its colour, with
		// the score and debug fonts at 0.85 alpha, and is published to the warehouse fontMap for
		// other code to use.
		if (this.fontBank.loadASync()) {
			BitmapFont font = this.fontBank.get(FontType.SCORE);
			font.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0.85f);
			GameSession.getGraphicsWarehouse().fontMap.put(FontType.SCORE, font);
			font = this.fontBank.get(FontType.FLOAT_SCORE);
			font.setColor(Color.WHITE);
			GameSession.getGraphicsWarehouse().fontMap.put(FontType.FLOAT_SCORE,
					font);
			font = this.fontBank.get(FontType.COMBO);
			font.setColor(Color.WHITE);
			GameSession.getGraphicsWarehouse().fontMap.put(FontType.COMBO, font);
			
			font = this.fontBank.get(FontType.DEBUG);
			font.setColor(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, 0.85f);
			GameSession.getGraphicsWarehouse().fontMap.put(FontType.DEBUG, font);

			result = true;
		} 

		return result;
	}

	private boolean loadPooledActors() {
		// Registers a FloatingTextActor pool with initial capacity 20, so later Pools.obtain calls
		// for that class use it.
		Pools.set(FloatingTextActor.class, new Pool<FloatingTextActor>(20) {
			@Override
			protected FloatingTextActor newObject() {
				return new FloatingTextActor();
			}
		});
		return true;
	}

	private FileHandle[] findSettingsFiles(String filePath) throws IOException {
		// Relative paths are resolved under settings/graphics/ by the game's directory reader.
		String path = "settings/graphics/" + filePath;
		return GameSession.getGame().getDirectoryReader().readDirectory(path);
	}

	public AssetLoadInstructions getAssetsToLoad() {
		// Built lazily once, and lists only the background atlas.
		if (assetLoadInstructions == null) {
			assetLoadInstructions = new AssetLoadInstructions();
			assetLoadInstructions.addAssetToLoad(
					Constants.BACKGROUND_ATLASFILE, TextureAtlas.class);
		}
		return assetLoadInstructions;
	}

	private GraphicsSettingsLoader graphicsLoader;

	/**
	 * Spread over several calls. The first call only starts the combo colour shimmer. Touch
	 * graphics are created once. If animation data is missing, a background thread starts reading
	 * settings and this call returns. Later calls poll its results until they are complete and
	 * load them into the warehouse. Success needs loadedSettings and a complete inherited
	 * loadingResult.
	 */
	private boolean loadGraphics() throws IOException {
		boolean success = false;

		if (loaded == false) {
			if (comboTextColor.isShimmering() == false) {
				this.comboTextColor.setShimmer(true, 1f);
				return success;
			}

			if (this.renderer.hud.touchGraphics == null) {
				this.renderer.hud.touchGraphics = new TouchControlGraphics();
				this.renderer.hud.touchGraphics
						.loadTouchDisplay(this.renderer.hud.getUIStage());
			}

			if (graphicsLoader == null) {
				if (GameSession.getGraphicsWarehouse()
						.isAnimationDataLoaded() == false) {
					graphicsLoader = new GraphicsSettingsLoader();
					Thread loader = new Thread(new GraphicsSettingsLoaderRunnable(
							graphicsLoader));
					loader.start();
					Gdx.app.log("HL Loading", "loader thread started");

					return success;
				} else {
					// The warehouse already has the animation data, so no thread is started and
					// settings count as loaded.
					loadedSettings = true;
				}
			}

			if (loadedSettings == false) {
				// check to see if load is done
				LoadedSettingsResult result = graphicsLoader.getResults();
				if (result.isComplete()) {
					this.loadedSettings = GameSession.getGraphicsWarehouse()
							.loadAnimationSettingsResults(result);
				}
			}
		}

		if (loadedSettings && this.loadingResult.isComplete()) {
			success = true;
		}

		return success;
	}

	/**
	 * The frame order is: rate accumulator, exit countdown, world update, clear, then one sprite
	 * batch. Inside the batch it draws backgrounds, world, effects, walls, particles and facade,
	 * each layer on top of the last. Grid and trapped-height overlays come after the batch, then
	 * the HUD, then the Box2D debug view.
	 */
	public void render(float delta) {
		super.render(delta);

		renderTimeAccumulator += delta;

		HoardGame game = GameSession.getGame();

		renderNow = renderTimeAccumulator > game.getQuality().rate;

		if (exiting) {
			exitTime += delta;
			// From 0.5 s after exiting began, each frame asks the game for the game-over screen.
			if (exitTime > 0.5f) {
				game.setScreen(ScreenType.GAMEOVER, false);
			}
		}

		if (!paused) {
			world.update(delta);
		} else {
			// Zeroing delta after the update check makes the camera, shader and every drawing step
			// below freeze while paused.
			delta = 0;
		}
		super.clearScreen(ColorPicker.SKY_BLUE.r, ColorPicker.SKY_BLUE.g,
				ColorPicker.SKY_BLUE.b, ColorPicker.SKY_BLUE.a);

		this.renderer.determineShader(this);
		this.renderer.updateCamera(this.world,this.player, delta);

		// /////////////////////////////////////////////////////////////
		// opengl
		// /////////////////////////////////////////////////////////////////////////////////
		this.renderer.batch.begin();

		this.renderer.updateShader(this, delta);

		this.renderer.drawAllBackgrounds(delta);

		drawWorld(delta);

		this.renderer.drawAnimatedEffects(delta);

		this.renderer.drawHouseWalls(delta);

		this.renderer.drawParticles(delta, this.renderer.getWorldCamera());

		this.renderer.drawHouseFacade(delta);

		this.renderer.batch.end();

		if (this.renderer.getDrawGrid()) {
			this.renderer.drawGrid(this.world);
		}
		if (this.renderer.isDrawUntrappedLine()) {
			this.renderer.drawTrappedHeight(this.world);
		}

		// /////////////////////////////////////////////////////////////////////////////////
		// opengl - end

		// ///////////////////////////////
		// lines & shapes / box2d
		// ////////////////////////////////////
		
		this.renderer.hud.update(delta);
		this.renderer.hud.touchGraphics.calculateTouchVisuals(this);
		drawHUD(delta);

		if (debugMode
				&& this.world.debugInfo.getReportMode() == WorldDebugInfo.ReportMode.ACTORS_BODIES) {
			// Body outlines are drawn only in ACTORS_BODIES mode, using the world camera's matrix.
			debugRender.render(world.boxWorld, this.renderer.getWorldCamera().combined);
		}

		// debug end
		if (renderNow) {
			// Asks libGDX for another frame, which matters when continuous rendering is off.
			Gdx.graphics.requestRendering();
			renderTimeAccumulator = 0;
		}
	}

	/**
	 * World objects are drawn first and chunks after them, both inside the batch opened by render.
	 */
	protected void drawWorld(float delta) {
		this.renderer.drawWorldObjects(this.world, delta);
		this.renderer.drawChunks(delta, this.renderer.getWorldCamera().combined);
	}

	protected void drawHUD(float dt) {
		if (this.debugMode) {
			// The debug text is refreshed before the HUD draws it.
			this.buildDebugText();
		}
		// hud rendering
		this.renderer.drawHUD(dt, this.debugMode);
	}

	private void buildComboText() {
		// Clears the reused builder first. The shown boost is the multiplier minus one, so a
		// multiplier of 3 reads BOOST x2.
		comboTextBuilder.delete(0, comboTextBuilder.length());
		comboTextBuilder.append("BOOST x");
		comboTextBuilder.append(world.tracker.multiplier - 1);

	}

	private void buildDebugText() {
		if (debugMode) {
			// Counts are read every frame, but the HUD text changes only when the report changed.
			// When any orphaned items are counted, the report and detail counts are also logged.
			this.world.debugInfo.readWorldCounts(this.world);
			//debug
			if (this.world.debugInfo.isChanged()) {
				String msg = this.world.debugInfo.report();
				this.renderer.hud.setDebugText(msg);				
				if(this.world.debugInfo.orphaned > 0) {
					Gdx.app.log("HL Debug", msg);
					Gdx.app.log("HL Debug", this.world.debugInfo.reportDetailCounts(this.world));
				}
			}
		}
	}
	
	public void createParticles(ParticleSource.ParticleType type, float worldCoordinateX, float worldCoordinateY) {
		this.renderer.createParticles(type, worldCoordinateX, worldCoordinateY);
	}

	/**
	 * Flips paused, tells the renderer, then keeps the HUD pause button's checked state equal to
	 * paused. It toggles the button only when the two disagree, so a call triggered by the button
	 * itself does not flip it back.
	 */
	public void togglePause() {
		this.paused = !this.paused;
		
		this.renderer.setPaused(this.paused);
		
		boolean hit = false;
		boolean checked = this.renderer.hud.buttonPauseTime.isChecked();
		if(this.paused && !checked) {
			hit = true;
		}else if(!this.paused && checked) {
			hit = true;
		}
		
		if(hit) {
			this.renderer.hud.buttonPauseTime.toggle();
		}
	}

	public ShapeRenderer getShapeRenderer() {
		return this.renderer.shapeRenderer;
	}

	/**
	 * Unpauses, enables touch, and runs resume to start music, update the shader and place the
	 * camera.
	 */
	public void show() {
		super.show();
        paused = false;

		// TODO -> make touch off & on for fade screens
		this.touchController.setDisabled(false);

		resume();
	}

	public void hide() {
		super.hide();

		// Sets the field directly, so unlike pause, neither the renderer nor the pause button is
		// told.
		paused = true;
	}

	public void pause() {
		// Goes through togglePause so the renderer and button follow, and does nothing if already
		// paused.
		if (paused == false) {
			togglePause();
		}
	}

	public void resume() {
		HoardGame game = GameSession.getGame();

		// Music is started at most once per screen through musicPlaying, and only when music is
		// enabled.
		if (musicPlaying == false && game.getMusic().isEnabled()) {
			game.getMusic().playMusic(MusicBank.MusicName.GAMEPLAY, true);
			musicPlaying = true;
		}

		// shader
		this.renderer.updateShader(this, Gdx.graphics.getDeltaTime());
		
		GameSession.getSound().playLoopingSilentSound();
		
		// resume can run before loading has built the world, so the camera is placed with zero
		// delta only when the world and player exist.
		if (this.world != null && this.player != null) {
			GameSession.getRenderer().updateCamera(this.world, this.player, 0);
		}
	}

	public void saveHighScore() {
		this.world.tracker.saveHighScores();
	}

	public void dispose() {
		if (this.playerAI != null) {

			this.playerAI = null;
		}

		// The Box2D world is disposed only if it was created.
		if (this.world != null && this.world.boxWorld != null) {
			this.world.boxWorld.dispose();
		}

		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			Gdx.input.setOnscreenKeyboardVisible(false);
		}
		// Shared fonts, music and sounds are released only after a completed load; resetting
		// loaded makes a second dispose skip this.
		if (loaded) {
			GameSession.getGraphicsWarehouse().fontMap.clear();
			GameSession.getMusic().unloadAssets();
			GameSession.getSound().unloadAssets();

			this.fontBank.unloadAssets();
			loaded = false;
		}
	}

	public void resize(int width, int height) {
		// Ignored until the world clock has advanced. After that it pauses the game and sets the
		// view width to 14 m on desktop or 10 m elsewhere. It then repeats font loading, which
		// only polls and re-registers because the bank exists, reloads renderer resources, and
		// resizes and corrects the HUD.
		if (this.world.getTotalTime() > 0.0) {

			if (!this.paused) {
				this.togglePause();
			}

			float worldWidth;
			if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
				worldWidth = 14f;
			} else {
				worldWidth = 10f;
				
			}
			this.renderer.setScale(Constants.GRAPHICS_SCALE,
					worldWidth, worldWidth);
			this.loadFonts();
			this.renderer.loadResources();
			this.renderer.hud.resize(width, height);
			this.renderer.correct();
		}

	}

	public boolean isPaused() {
		return paused;
	}
}
