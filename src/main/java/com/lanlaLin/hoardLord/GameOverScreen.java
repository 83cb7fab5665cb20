/*
 * Shows the end-of-run screen, using the best height, score and floor copied from the gameplay
 * tracker when the screen is built. show() blocks until loadAssets has built everything once: a
 * sky camera, a stage with its own viewport, a cloud background, a fading "GAME OVER" label, a
 * summary table that drops in from above, rising ghost sprites, and exit and retry buttons. render
 * depends on that setup. Each frame it may launch the cat or rat ghost on a timer and scrolls the
 * sky camera upward. It then draws the background with the stage's batch, followed by the stage.
 * Back or Escape returns to the main menu.
 */
package com.lanlaLin.hoardLord;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.hoardLord.graphics.GhostMoveAction;
import com.lanlaLin.hoardLord.graphics.SkyBackground;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.world.PlayerTracker;
import com.lanlaLin.utils.ColorPicker;

import java.util.Locale;

public class GameOverScreen extends GameScreen {
    
    /**
     * Cloud layer drawn against skyCamera in render, outside the stage.
     */
    SkyBackground background;
    
    /**
     * Single cat and rat instances that are reused; each relaunch resets their position and
     * replaces their action.
     */
    ImageButton catGhost;
    ImageButton ratGhost;
    ImageButton playerGhost;
    
    /**
     * Makes exitNow request the main menu at most once, even if both the back key and the exit
     * button fire.
     */
    private boolean exiting = false;
    /**
     * Set inside loadAssets once the camera, stage and background exist; show() keeps calling
     * loadAssets until it is true.
     */
    boolean initialized = false;
    ParallaxCamera skyCamera = null;
    /**
     * Sky scroll speed in world units per second; ghost rise values are scaled from it.
     */
    final float camSpeed = 60;
    Stage stage;
    SpriteBatch batch = null;
    boolean transitionTimeChanged = false;
    
    /**
     * Base ghost interval in seconds: the first launch check comes 24–36 s in (2–3 × 12), and
     * later checks follow every 6–18 s (0.5–1.5 × 12).
     */
    private float checkNewGhostTime = 12;
    private float nextCatTime = 0;
    private float nextRatTime = 0;
    
    /**
     * Results captured from the tracker in the constructor, so later changes to the gameplay world
     * do not affect this screen.
     */
    double height;
    long score;
    int floor;
    
    /**
     * Starts with the long transition time; the exit and retry paths overwrite baseTransitionTime
     * before switching screens.
     */
    public GameOverScreen (ScreenType callingScreen, GameplayScreen gameplayScreen) {
        super(callingScreen, Constants.TRANSITION_TIME_LONG);
        PlayerTracker tracker = gameplayScreen.world.tracker;
        this.height = tracker.playerMaxHeight;
        this.score = tracker.score;
        // The count of floor gains is shown one-based, so a run with no gains shows "Floor 1".
        this.floor = tracker.numFloorGains+1;
    }
    
    
    @Override
    public AssetLoadInstructions getAssetsToLoad() {
        // Both atlas paths are fetched again by name from the asset manager in loadAssets, so they
        // must match exactly.
        AssetLoadInstructions instructions = new AssetLoadInstructions();
        
        instructions.addAssetToLoad(Constants.BACKGROUND_ATLASFILE, TextureAtlas.class);
        instructions.addAssetToLoad("gameover/gameover.atlas", TextureAtlas.class);
        
        return instructions;
    }
    
    @Override
    public void render (float delta) {
        // The base render runs first; the ghost checks below compare against the inherited
        // totalScreenTime.
        super.render(delta);
        
        // Create a ghost to move up the screen now and then.
        if (totalScreenTime > nextCatTime)
            startCatGhost();
        if (totalScreenTime > nextRatTime)
            startRatGhost();
        
        // Move the camera up.
        skyCamera.position.y += camSpeed * delta;
        skyCamera.update();
        
        super.clearScreen(ColorPicker.SKY_BLUE.r, ColorPicker.SKY_BLUE.g, ColorPicker.SKY_BLUE.b, ColorPicker.SKY_BLUE.a);
        
        // This batch is the stage's own, so it must be ended before stage.draw begins it again.
        batch.begin();
        batch.setProjectionMatrix(skyCamera.calculateParallaxMatrix(1, 0.75f));
        background.draw(batch, skyCamera, delta);
        batch.end();
        
        // The no-argument act() takes the frame time from Gdx.graphics rather than from delta.
        stage.act();
        stage.draw();
        
        // Exit if the back button is pressed.
        if(Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.ESCAPE))
            exitNow();
    }

    @Override
    public void pause () {

    }

    @Override
    public void resume () {

    }

    @Override
    public void dispose () {
        // Disposing the stage also releases the batch it created; the atlases stay with the shared
        // asset manager.
        if (stage != null) stage.dispose();
    }

    @Override
    public void show () {
        // A single loadAssets call finishes the whole setup because it waits for loading inside,
        // so this loop normally runs once.
        while (!initialized)
            loadAssets();
        super.show();
    }

    @Override
    public boolean isPaused () {
        return false;
    }

    
    @Override
    public boolean loadAssets () {
        
        if (!initialized) {
            // The class name serves as the load key for this screen's asset batch.
            AssetLoadingResult loading = GameSession.loadAssets(this.getClass().toString(), getAssetsToLoad());
            
            // Wait to finish loading.
            while(!loading.isComplete()) {
                loading.isComplete();
            }
            
            // Screen is going to be 1600 x 2845.
            skyCamera = new ParallaxCamera(Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT);
            skyCamera.position.x = Constants.VIRTUAL_WIDTH/2f;
            skyCamera.position.y = Constants.VIRTUAL_HEIGHT/2f;
     
            // Setup a scaling viewport. This will keep the aspect ratio of our game.
            // The sprite batch is shared with the Stage.
            ScalingViewport viewport = new ScalingViewport(Scaling.fill, Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT);
            stage = new Stage(viewport);
            // Makes the stage receive touches so the button listeners fire.
            Gdx.input.setInputProcessor(stage);
            // The stage built its own SpriteBatch; the background draws through it so that only
            // one batch exists.
            batch = (SpriteBatch)stage.getBatch();
                    
            final TextureAtlas bgAtlas = GameSession.getAssetManager().get(Constants.BACKGROUND_ATLASFILE, TextureAtlas.class);
            
            background = new SkyBackground();
            
            float skyParallax = 0.25f;
            background.setup(skyParallax, skyCamera, 10, 
                    1.5f, 7f,
                    bgAtlas.findRegion("cloud1"),
                    bgAtlas.findRegion("cloud2"),
                    bgAtlas.findRegion("cloud3"),
                    bgAtlas.findRegion("cloud4"),
                    bgAtlas.findRegion("cloud5")
                    );
            
            // Set before the UI is built, but the UI is built in this same call, so show() still
            // sees a finished screen.
            initialized = true;
            
            
            // UI
            final Skin skin = GameSession.getMenuTool().getSkin();
            final TextureAtlas atlas = GameSession.getAssetManager().get("gameover/gameover.atlas", TextureAtlas.class);
            
            
            // Game Over text
            Label gameOver = new Label("GAME OVER", skin, "newfloor-large");
            gameOver.pack();
            gameOver.setPosition(stage.getWidth()/2f - gameOver.getWidth()/2f, stage.getHeight()/2f - gameOver.getHeight()/2f);
            float fadeInTime = 0.3f;
            float fadeOutTime = 0.7f;
            float delayTime = 1f;
            // alpha(0) hides the label before it is first drawn. Timeline: fade in over 0.3 s,
            // hold for 1 s, fade out over 0.7 s, gone by 2.0 s.
            gameOver.addAction(sequence(alpha(0), fadeIn(fadeInTime), delay(delayTime), fadeOut(fadeOutTime)));
            stage.addActor(gameOver);
            
            
            // Summary tables
            Table table = createSummaryTable(skin, atlas);
            stage.addActor(table);
            // pack sizes the table from its rows; the centring and target position below depend on
            // that size.
            table.pack();
            
            float halfWidth = table.getWidth()/2;
            float halfHeight = table.getHeight()/2;
            
            float x = stage.getWidth()/2f - halfWidth;
            // Starts the table entirely above the top edge of the stage, out of view.
            float y = stage.getHeight() + table.getHeight();
            table.setPosition(x, y);
            
            // 0.3 + 1 = 1.3 s, so the table begins dropping as the label starts to fade out.
            float gameOverTime = fadeInTime + delayTime;
            // Chosen so the table's top edge settles 312 units below the stage top: target_y +
            // height = stageHeight − 312.
            float target_y = stage.getHeight() - 312f - table.getHeight();
            table.addAction(sequence(delay(gameOverTime), moveTo(x, target_y, 2f, Interpolation.pow4Out)));
            
            
            // Create ghosts for the background
            createGhosts(atlas);
            
            
            // Create buttons
            createButtons(atlas);
            
        }        
        
        return true;
    }
    
    
    /**
     * The player ghost starts rising at once; the cat and rat stay hidden until their first timed
     * launch.
     */
    private void createGhosts(TextureAtlas atlas) {

        // Player ghost
        playerGhost = new ImageButton(new TextureRegionDrawable(atlas.findRegion("ghost00")));
        playerGhost.pack();
        // Centred horizontally and placed just below the bottom edge, so it enters by rising into
        // view.
        playerGhost.setPosition(stage.getWidth()/2f - playerGhost.getWidth()/2f, 0f - playerGhost.getHeight());
        GhostMoveAction ghostMoveAction = new GhostMoveAction();
        float pmoveY = 75;
        // Drift values are three quarters of the vertical value: 75 × 0.75 = 56.25.
        float driftX = pmoveY * 0.75f;
        float driftY = pmoveY * 0.75f;
        float driftDur = 2f;
        float duration = 300f;
        ghostMoveAction.setMoveType(0f, pmoveY, driftX, driftY, driftDur, duration);
        playerGhost.addAction(ghostMoveAction);
        stage.addActor(playerGhost);
        
        
        // Cat ghost
        catGhost = new ImageButton(new TextureRegionDrawable(atlas.findRegion("ghostcat00")));
        catGhost.pack();
        catGhost.setVisible(false);
        stage.addActor(catGhost);
        // First check for the cat: for example, a random factor of 2.5 × 12 = 30 s of screen time.
        nextCatTime = MathUtils.random(2f, 3f) * checkNewGhostTime;
        
        
        // Rat ghost
        ratGhost = new ImageButton(new TextureRegionDrawable(atlas.findRegion("ghostrat00")));
        ratGhost.pack();
        ratGhost.setVisible(false);
        stage.addActor(ratGhost);
        nextRatTime = MathUtils.random(2f, 3f) * checkNewGhostTime;
    }
    
    private void createButtons(TextureAtlas atlas) {
        // YOU BE CRAZY GIVE UP NOW button
        ImageButton exitButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("achexit")));
        exitButton.pack();
        exitButton.setTouchable(Touchable.enabled);
        // Top-right corner, inset 64 units from the right and top edges; the retry button uses the
        // same inset at the bottom right.
        exitButton.setPosition(stage.getWidth() - exitButton.getWidth() - 64f, stage.getHeight() - exitButton.getHeight() - 64f);
        ClickListener exitListener = new ClickListener() {
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shares exitNow with the back and Escape keys, so the exiting flag covers both.
                exitNow();
            }
        };
        exitButton.addListener(exitListener);
        stage.addActor(exitButton);
        
        
        
        // Retry button
        ImageButton retryButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("retrybutton")));
        retryButton.pack();
        retryButton.setPosition(stage.getWidth() - retryButton.getWidth() - 64f, 64f);
        retryButton.setTouchable(Touchable.enabled);
        
        ClickListener retryListener = new ClickListener() {
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                
                // Set transition time just for retry
                baseTransitionTime = Constants.TRANSITION_TIME;
                GameSession.getGame().setScreen(ScreenType.GAMEPLAY, true);
            }
        };
        retryButton.addListener(retryListener);
        stage.addActor(retryButton);
    }
    
    
    private void exitNow () {
        if (!exiting) {
            // Set transition time just for exiting
            baseTransitionTime = Constants.TRANSITION_TIME;
            GameSession.getGame().setScreen(ScreenType.MAINMENU, false);
            exiting = true;
        }
    }
    
    private void startCatGhost () {
        // A launch is tried unless the ghost is visible and still below the top edge, that is,
        // still rising across the screen; while it is in flight, the check repeats one second
        // later.
        if (!(catGhost.isVisible() && catGhost.getY() < stage.getHeight())) {
            
            // The next check is scheduled whether or not this attempt launches, so launches come
            // at random gaps.
            nextCatTime = (float)(totalScreenTime + MathUtils.random(0.5f, 1.5f) * checkNewGhostTime);
            
            // A coin flip: about half of the checks actually send a ghost.
            if (MathUtils.randomBoolean() == false) {
                catGhost.setVisible(true);
                catGhost.clearActions();
                // A random x across the full width, centred on that point, starting just below the
                // bottom edge.
                catGhost.setPosition(MathUtils.random(0, stage.getWidth()) - catGhost.getWidth()/2f, 0f - catGhost.getHeight());
                GhostMoveAction ghostMoveAction = new GhostMoveAction();
                // 60 × 1.1 = 66 up to 60 × 1.8 = 108, always above camSpeed.
                float moveY = camSpeed * MathUtils.random(1.1f, 1.8f);
                float driftX = moveY * 0.75f;
                float driftY = moveY * 0.75f;
                float driftDur = MathUtils.random(1f, 3f);
                // The long duration keeps the ghost moving until a later launch calls clearActions
                // and replaces it.
                ghostMoveAction.setMoveType(0f, moveY, driftX, driftY, driftDur, 9999f);
                catGhost.addAction(ghostMoveAction);
            }
        }
        else {
            nextCatTime = (float)(totalScreenTime + 1);
        }
    }
    
    
    /**
     * Mirrors startCatGhost, using the rat sprite and its own timer.
     */
    private void startRatGhost () {
        if (!(ratGhost.isVisible() && ratGhost.getY() < stage.getHeight())) {
            
            nextRatTime = (float)(totalScreenTime + MathUtils.random(0.5f, 1.5f) * checkNewGhostTime);
            
            if (MathUtils.randomBoolean() == false) {
                ratGhost.setVisible(true);
                ratGhost.clearActions();
                ratGhost.setPosition(MathUtils.random(0, stage.getWidth()) - ratGhost.getWidth()/2f, 0f - ratGhost.getHeight());
                GhostMoveAction ghostMoveAction = new GhostMoveAction();
                float moveY = camSpeed * MathUtils.random(1.1f, 1.8f);
                float driftX = moveY * 0.75f;
                float driftY = moveY * 0.75f;
                float driftDur = MathUtils.random(1f, 3f);
                ghostMoveAction.setMoveType(0f, moveY, driftX, driftY, driftDur, 9999f);
                ratGhost.addAction(ghostMoveAction);
            }
        }
        else {
            nextRatTime = (float)(totalScreenTime + 1);
        }
    }
    
    private Table createSummaryTable (Skin skin, TextureAtlas atlas) {
        // Layout grid: the width is two thirds of the stage, split into seven units; for example,
        // a width of 1600 gives 1067.2 and about 152.5 per unit.
        float width = stage.getWidth() * 0.667f;
        float unitSize = width / 7f;
        float spacerHeight = unitSize / 2f;
        
        Table table = new Table(skin);
        table.setWidth(width);
        
        table.columnDefaults(0).prefWidth(width);

        final String STYLE_TITLE = "menuText";
        final String STYLE_NORMAL = "menuMedium";
        
        Label heightTitleLabel = new Label("Height", skin, STYLE_TITLE);
        heightTitleLabel.setAlignment(Align.center);
        table.add(heightTitleLabel).align(Align.center);        
        table.row();
        
        Label floorLabel = new Label("Floor " + floor, skin, STYLE_NORMAL);
        floorLabel.setAlignment(Align.center);
        table.add(floorLabel).align(Align.center);
        table.row();
        
        // Fetches the neighbouring entries around this run's score and height from the local list;
        // the start-place fields give the rank of the first entry.
        ScoreList.ScoreResponse scores = GameSession.getGame().localScoreList.getAdjacentScores(score, height, 5);
        TextureRegion imageRegion = atlas.findRegion("scorecurrent");
        
        // Create rows of scores
        if (scores.size() > 0) {
            // Ranks shown begin at heightStartPlace and go up by one per row.
            int place = scores.heightStartPlace;
            boolean currHeightEver = false;
            
            for (Double h : scores.getHeights()) {
                
                boolean currHeight = false;
                // Exact value match; only the first matching row is highlighted, so ties further
                // down keep the dimmed style.
                if (h.equals(this.height)) {
                    if (currHeightEver == false)
                        currHeight = true;
                    else
                        currHeight = false;
                    currHeightEver = true;
                }
                
                // The height is converted and rounded to a whole number; Locale.US fixes the digit
                // formatting.
                String text = String.format(Locale.US, "%d ft", Math.round(Constants.HEIGHT_CONVERSION * h.doubleValue()));
                Table tbl = createPlaceRow(place, text, currHeight, skin, STYLE_NORMAL, imageRegion, width, unitSize);
                
                table.add(tbl).align(Align.left);
                table.row();
                
                place++;
            }
        }
        
        // Spacer
        table.add().width(width).height(spacerHeight);
        table.row();
                
        Label scoreTitleLabel = new Label("Score", skin, STYLE_TITLE);
        scoreTitleLabel.setAlignment(Align.center);
        table.add(scoreTitleLabel).align(Align.center);        
        table.row();
        
        // Checks the same scores.size() as the height section before walking the score list.
        if (scores.size() > 0) {
            int place = scores.scoreStartPlace;
            boolean currScoreEver = false;
            
            for (Long s : scores.getScores()) {
                
                boolean currScore = false;
                // this.score is boxed to a Long, so equals compares the values; as with heights,
                // only the first match is highlighted.
                if (s.equals(this.score)) {
                    if (currScoreEver == false)
                        currScore = true;
                    else
                        currScore = false;
                    currScoreEver = true;
                }
                
                String text = String.format(Locale.US, "%d", s);
                Table tbl = createPlaceRow(place, text, currScore, skin, STYLE_NORMAL, imageRegion, width, unitSize);
                
                table.add(tbl).align(Align.left);
                table.row();
                
                place++;
            }
        }
        
        return table;
    }
    
    /**
     * Builds one row spanning the full table width: a one-unit blank cell, the rank label, the
     * right-aligned value across the rest of five units, then a one-unit blank cell, for seven
     * units in total.
     */
    private Table createPlaceRow (int place, String scoreText, boolean currentScore, Skin skin, String labelStyleName, TextureRegion imageRegion, float tableWidth, float unitSize) {

        Label.LabelStyle labelStyle = skin.get(labelStyleName, Label.LabelStyle.class);
        // A copy, so changing its alpha does not affect the shared skin style.
        Color fontColor = labelStyle.fontColor.cpy();
        
        Label placeLabel = new Label(Integer.toString(place) + ".", labelStyle);
        placeLabel.layout();
        
        // Row height is the rank text height plus 16 units of padding.
        float height = placeLabel.getGlyphLayout().height + 16f;
        
        Table tbl = new Table(skin);
        tbl.setSize(tableWidth, height);
        // The current entry gets the highlight background at full opacity; other rows are dimmed
        // to 0.6 alpha.
        if (currentScore) {
            tbl.setBackground(new TextureRegionDrawable(imageRegion));
        }
        else {
            fontColor.a = 0.6f;
        }
        tbl.setHeight(height);
        tbl.add("").width(unitSize).height(height).fill();
        
        placeLabel.setColor(fontColor);
        placeLabel.layout();
        
        float areaWidth = unitSize * 5;
        float placeWidth = placeLabel.getGlyphLayout().width;
        // For example, with a unit of 150 the area is 750; a rank label 60 wide leaves 690 for the
        // value.
        float scoreWidth = areaWidth - placeWidth;

        tbl.add(placeLabel).width(placeWidth).height(height).align(Align.left);
        
        Label scoreLabel = new Label(scoreText, labelStyle);
        scoreLabel.setColor(fontColor);
        scoreLabel.setAlignment(Align.right);
        tbl.add(scoreLabel).width(scoreWidth).height(height).align(Align.right);
        
        tbl.add("").width(unitSize).height(height).fill();
        
        return tbl;
    }


    
    
    
}
