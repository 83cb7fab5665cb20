/*
 * Runs a guided tutorial on top of the regular gameplay screen. It builds a TutorialWorld with the
 * player centred on its floor and loads the tutorial atlas alongside the game assets. Once those
 * assets finish, it queues a sequence of player interactions. Each render advances and draws the
 * world as gameplay does, then polls the interaction stepper, and when the stepper reports
 * completion the game switches to the normal gameplay screen.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.AssetLoadInstructions;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.HoardGame;
import com.lanlaLin.hoardLord.ScreenType;
import com.lanlaLin.hoardLord.actors.ActorType;
import com.lanlaLin.hoardLord.actors.GenericJunkNames;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.hoardLord.input.GameplayControllerListener;
import com.lanlaLin.hoardLord.input.ScreenCommandStartObserver;
import com.lanlaLin.hoardLord.input.TouchKBInput;
import com.lanlaLin.utils.ColorPicker;

/**
 * A special version of the GameplayScreen that walks the player through
 * a series of tutorial interactions, then starts the normal game.
 */
public class TutorialScreen extends GameplayScreen {

    public static String TUTORIAL_ATLASFILE = "tutorial/tutorial.atlas";

    /**
     * Created in loadAssets only after the game assets finish; render dereferences it without a
     * null check, so render depends on loading having completed.
     */
    InteractionStepper stepper;

    /**
     * Latches true once the parent's loadAssets reports completion, after which later loadAssets
     * calls stop delegating to it.
     */
    boolean gameAssetsLoaded = false;
    boolean tutorialDone = false;

    public TutorialScreen(ScreenType callingScreen) {
        super(callingScreen);
    }

    /**
     * Left empty, so tutorial runs record no high score.
     */
    @Override
    public void saveHighScore() {
    }

    @Override
    protected void createWorld() {

        float worldWidth = Constants.WORLD_WIDTH_TILES;
        renderer.setScale(Constants.GRAPHICS_SCALE, worldWidth, worldWidth);

        GenericJunkNames.init();

        // Built with touchController, the field that setupInput assigns.
        player = new PlayerActor(touchController);
        world = new TutorialWorld(worldWidth, Constants.WORLD_HEIGHT_TILES, this);
        // Starts centred horizontally, with its bottom edge on the lower boundary because y is
        // raised by half the player's height.
        player.setup(world, world.boundaries.width / 2, world.boundaries.y + player.getHalfHeight(), 2, 3, 0, 0);
        renderer.setupCamera(world, player);
        renderer.setupBackgrounds(world);
        renderer.setupHUD(this);

    }

    /**
     * Removes every JUNK actor, showing a smoke burst only where destroyActor reports success,
     * then zeroes the score and the collected tally.
     */
    protected void clearWorld() {
        for (WorldActor actor : world.actors) {
            if (actor.getActorType() == ActorType.JUNK) {
                if (world.destroyActor(actor)) {
                    GameSession.getGameplayScreen().createParticles(
                            ParticleSource.ParticleType.SMOKE_EXPLODE_2, actor.getPositionX(),
                            actor.getPositionY());
                }
            }
        }

        world.tracker.score = 0;
        world.tracker.resetCollected();
    }

    private void createInteractions() {

        this.stepper = new InteractionStepper();

        // Load settings
        Preferences p = Gdx.app.getPreferences(Constants.PREF_NAME);
        // An unset left-handed flag reads as false, the Preferences default.
        boolean leftHanded = p.getBoolean(Constants.PREF_LEFTHANDED_FIELD);

        // Interactions are queued in this order, each real step bracketed by half-second delays;
        // the left-handed flag goes only to the move and jump steps.
        stepper.addInteraction(new DelayInteraction(.5f, this));
        stepper.addInteraction(new MoveInteraction(player, leftHanded));
        stepper.addInteraction(new DelayInteraction(.5f, this));
        stepper.addInteraction(new JumpInteraction(player, leftHanded));
        stepper.addInteraction(new DelayInteraction(.5f, this));
        stepper.addInteraction(new SuperJumpInteraction(player));
        stepper.addInteraction(new DelayInteraction(.5f, this));
        stepper.addInteraction(new CollectionInteraction(player));
        stepper.addInteraction(new DelayInteraction(.5f, this));
    }

    @Override
    public AssetLoadInstructions getAssetsToLoad() {
        // Builds the list once and caches it, so repeated calls never add the tutorial atlas a
        // second time.
        if (assetLoadInstructions == null) {
            assetLoadInstructions = super.getAssetsToLoad();

            assetLoadInstructions.addAssetToLoad(TUTORIAL_ATLASFILE,
                    TextureAtlas.class);
        }

        return assetLoadInstructions;
    }

    @Override
    public boolean loadAssets() {

        // Works in two phases across calls: the parent's loading runs until it returns true, and
        // only a later call creates the interactions. The result is true only once both are done.
        if (!gameAssetsLoaded) {
            gameAssetsLoaded = super.loadAssets();
        } else if (stepper == null) {
            this.createInteractions();
        }

        return (gameAssetsLoaded && stepper != null);
    }

    @Override
    protected void setupInput(TutorialScreen screen) {
        inputMultiplexer = new InputMultiplexer();

        // Need to add this class the entire time since this contains the
        // UI graphics table that needs to process its own buttons!
        inputMultiplexer.addProcessor(renderer.getUIStage());

        touchController = new TouchKBInput(10);
        touchController.addCommandStartObserver(new ScreenCommandStartObserver(this));
        inputMultiplexer.addProcessor(touchController);

        // If a controller is attached at the first time the screen starts
        // create a listener which will send game commands to it.
        if (Controllers.getControllers().size > 0) {
            Controllers.addListener(new GameplayControllerListener(this,
                    Controllers.getControllers().first()));
        }

        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void render(float delta) {

        totalScreenTime += delta;
        renderTimeAccumulator += delta;

        HoardGame game = GameSession.getGame();

        // Example: at about 0.0167 s per frame and a rate of 0.04, the accumulator first exceeds
        // the rate on the third frame (0.05), which requests rendering and resets it to zero.
        renderNow = renderTimeAccumulator > game.getQuality().rate;

        // Update game state
        if (!this.paused) {
            // Update game
            world.update(delta);
        } else {
            // While paused with an exit under way, the screen keeps drawing and counts more than
            // two seconds of frames before returning to the main menu.
            if (exiting) {
                exitTime += delta;
                if (exitTime > 2.0f) {
                    game.setScreen(ScreenType.MAINMENU, false);
                }
            }
        }

        renderer.determineShader(this);

        // Render the game
        super.clearScreen(ColorPicker.SKY_BLUE.r, ColorPicker.SKY_BLUE.g,
                ColorPicker.SKY_BLUE.b, ColorPicker.SKY_BLUE.a);
        renderer.updateCamera(world, player, delta);
        renderer.batch.begin();

        // Overall effects shader
        renderer.updateShader(this, delta);

        // Draw order sets layering: backgrounds first and the house facade last, all inside a
        // single batch begin/end pair.
        renderer.drawAllBackgrounds(delta);
        renderer.drawWorldObjects(world, delta);
        renderer.drawChunks(delta, renderer.getWorldCamera().combined);
        renderer.drawAnimatedEffects(delta);
        renderer.drawHouseWalls(delta);
        renderer.drawParticles(delta, renderer.getWorldCamera());

        if (renderer.getDrawGrid()) {
            renderer.drawGrid(world);
        }

        renderer.drawHouseFacade(delta);
        renderer.batch.end();

        // The HUD is updated and drawn after the world batch has ended.
        renderer.hud.update(delta);
        renderer.hud.touchGraphics.calculateTouchVisuals(this);
        super.drawHUD(delta);

        // Draw the Box2D world for debug purposes
        if (debugMode) {
            debugRender.render(world.boxWorld,
                    renderer.getWorldCamera().combined);
        }

        if (renderNow) {

            Gdx.graphics.requestRendering();
            renderTimeAccumulator = 0f;
        }

        // Stepper setup is deferred to the first render rather than done in loadAssets, and runs
        // once because of the initialized flag.
        if (!stepper.initialized) {
            stepper.initialize();
        }

        stepper.checkProgress();

        // This check runs after drawing, so the frame on which the stepper completes is still
        // drawn before the screen switches.
        if (stepper.isComplete() && !tutorialDone) {
            GameSession.getGame().setScreen(ScreenType.GAMEPLAY, true);
        }
    }
}
