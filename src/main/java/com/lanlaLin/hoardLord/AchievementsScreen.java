/*
 * Shows the achievements shelves on a scene2d Stage and goes back to the main menu when the exit
 * button, BACK or ESCAPE is used. Loading happens over repeated loadAssets calls. The stage is
 * created on the first pass. The scroller, trinket highlighter and exit button are built only once
 * the shared AssetManager reports every queued asset loaded, and input is then routed to the
 * stage. render draws the stage each frame and turns the exiting flag into a single screen change,
 * while setExiting saves the achievement data when the flag first turns true. displayTrinketFrame
 * and the exit listener need createActors to have run.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.lanlaLin.hoardLord.graphics.AchievementsScroller;
import com.lanlaLin.hoardLord.graphics.TrinketHighlighter;
import com.lanlaLin.hoardLord.graphics.TrinketSlot;
import com.lanlaLin.hoardLord.input.TouchLogListener;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementTracker;

public class AchievementsScreen extends GameScreen {
    private ImageButton exitButton;
    AchievementsScroller scroller;
    Stage stage;
    TrinketHighlighter trinketHighlighter;
    /**
     * Set by loadAssets once the stage holds actors. It is reset to false whenever the GameScreen
     * part of loading reports not ready, which sends the next call back through the stage and
     * actor steps.
     */
    boolean loaded = false;
    private boolean exiting = false;
    /**
     * Set after the one setScreen call in render, so later frames with exiting still true do not
     * switch screens again; nothing shown resets it.
     */
    private boolean doneExiting = false;

    /**
     * Does nothing before createActors has made the highlighter, or while the highlighter is
     * already hidden.
     */
    public void hideTrinketFrame() {
        if ((trinketHighlighter != null) && (trinketHighlighter.isVisible())) {
            trinketHighlighter.hide();
        }
    }

    public AchievementsScroller getScroller() {
        return scroller;
    }

    public AchievementsScreen(ScreenType callingScreen, float transitionTime) {
        super(callingScreen, transitionTime);
    }

    @Override
    public AssetLoadInstructions getAssetsToLoad() {
        AssetLoadInstructions instructions = new AssetLoadInstructions();
        instructions.addAssetToLoad(Constants.ACH_SHELVES_ATLASFILE, TextureAtlas.class);
        return instructions;
    }

    @Override
    public boolean loadAssets() {
        // Never changed, so loaded ends up true exactly when the stage holds at least one actor.
        boolean stageReady = false;
        if (!super.loadAssets()) {
            loaded = false;
            loadPrimaryAssets();
        } else if (!loaded) {
            // The stage is created once and kept while the calls wait for the actors.
            if (stage == null) createStage();
            // update advances the shared queue one step and returns true only when every queued
            // asset, including the shelves atlas, is loaded. The actors read that atlas and the
            // skin, so they are built only then.
            if (GameSession.getAssetManager().update()) {
                createActors();
                // Input goes to the stage only after its actors exist.
                Gdx.input.setInputProcessor(stage);
            }
            loaded = ((stage != null) && (stage.getActors().size > 0)) ? true : stageReady;
        }
        return loaded;
    }



    /**
     * Needs createActors to have run, since scroller and trinketHighlighter are used here without
     * null checks; scrolling is stopped before the frame is shown.
     */
    public void displayTrinketFrame(TrinketSlot trinketSlot) {
        scroller.stopScrolling();
        trinketHighlighter.show(trinketSlot);

    }

    /**
     * Builds a full-screen table of ten buttons labelled Row 1 to Row 10, with a TouchLogListener
     * on each button and on the table itself.
     */
    private void createDebugActors() {
        Skin skin = GameSession.getMenuTool().getSkin();
        Table textTable = new Table(skin);
        for (int i = 0; i < 10; i++) {
            String name = "Row " + (i+1);
            TextButton button = new TextButton(name, skin);
            button.setName(name);
            button.addListener(new TouchLogListener());
            textTable.add(button);
            textTable.row();
        }
        textTable.setBounds(0,0, Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT);
        textTable.setName("Text Table");
        textTable.addListener(new TouchLogListener());
        textTable.layout();
        stage.addActor(textTable);
    }

    private void createStage() {
        // Scaling.fill keeps the virtual aspect and scales it until the screen is covered, so
        // edges can be cropped on screens of another shape.
        ScalingViewport viewport = new ScalingViewport(Scaling.fill, Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT);
        stage = new Stage(viewport);
    }

    private void createActors() {
        AchievementTracker achievements = GameSession.getGame().getAchievements();
        AssetManager assetManager = GameSession.getAssetManager();
        // getAssetsToLoad requests only the shelves atlas, so this skin must already be loaded
        // elsewhere; AssetManager.get does not load it.
        Skin skin = assetManager.get(Constants.SKIN_FILENAME, Skin.class);
        trinketHighlighter = new TrinketHighlighter(assetManager);
        scroller = new AchievementsScroller(assetManager, skin, achievements, Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT);
        scroller.setBounds(0,0,Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT);
        scroller.layout();
        stage.addActor(scroller);
        TextureAtlas atlas = assetManager.get(Constants.ACH_SHELVES_ATLASFILE, TextureAtlas.class);
        TextureRegion region = atlas.findRegion(Constants.ACH_EXITIMAGE);
        exitButton = new ImageButton(new TextureRegionDrawable(region));
        exitButton.layout();
        // The listener looks up the current screen through GameSession rather than using this
        // instance, so it relies on an AchievementsScreen being current when the click arrives.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ((AchievementsScreen)GameSession.getGameScreen()).setExiting(true);
            }
        };
        exitButton.addListener(clickListener);
        // The margin is 15% of the preferred width. A 200-wide button gets a 30 margin and sits at
        // x = 1600 - 230 = 1370, with the same 30 margin below the top edge.
        float offset = exitButton.getPrefWidth() * 0.15f;
        exitButton.setPosition(stage.getWidth() - (exitButton.getPrefWidth() + offset),
                stage.getHeight() - (exitButton.getPrefHeight() + offset));

        stage.addActor(exitButton);
    }

    public ImageButton getExitButton() {
        return exitButton;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Either may still be null if loadAssets never got as far as creating it.
        if (stage != null) stage.dispose();
        if (scroller != null) scroller.dispose();
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        stage.act(delta);
        stage.draw();
        // With continuous rendering off, each frame requests the next one so the stage keeps
        // acting and drawing.
        if (!Gdx.graphics.isContinuousRendering()) {
            Gdx.graphics.requestRendering();
        }
        // BACK always calls setExiting, ESCAPE only while not already exiting. setExiting ignores
        // a repeated true, so holding either key saves only once.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) && !exiting)) {
            setExiting(true);
        }
        if (exiting && !doneExiting) {
            GameSession.getGame().setScreen(ScreenType.MAINMENU, false);
            doneExiting = true;
        }
    }

    public boolean isExiting() {
        return exiting;
    }

    public void setExiting(boolean exiting) {
        // Acts only on a change of value, so the save below runs once per switch from false to
        // true.
        if (this.exiting != exiting) {
            this.exiting = exiting;
            // Save the achievement data when leaving the screen.
            if (exiting) {
                GameSession.getGame().getAchievements().forceUpdateAchievements();
                GameSession.getGame().getAchievements().saveAchievementsToFile(null);
            }
        }
    }
}
