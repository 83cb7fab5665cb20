package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.audio.VolumeSetting;
import com.lanlaLin.hoardLord.graphics.BGJunkController;
import com.lanlaLin.hoardLord.graphics.ScoreScrollPane;
import com.lanlaLin.hoardLord.input.ControllerDebugListener;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.input.ControllerMap;
import com.lanlaLin.input.ImageMenuButton;
import com.lanlaLin.input.MenuScreen;
import com.lanlaLin.input.TextMenuButton;

/**
 * Title screen: a fixed-width centred column of title, menu buttons and a score pane, with a sound
 * toggle and a bobbing "new" marker outside the table. The whole layout is rebuilt on every
 * loadAssets() and resize().
 */
public class MainMenuScreen extends MenuScreen {
    private float mainColumnWidth;
    private boolean loaded = false;
    enum ScoresTable {
        LOCAL, ONLINE
    }

    Skin skin;
    Table table;
    TextMenuButton playButton;
    TextMenuButton tutorialButton;
    TextMenuButton achievementsButton;
    TextMenuButton optionsButton;
    TextMenuButton quitButton;
    ImageMenuButton soundButton;

    public boolean isLoaded() {
        return loaded;
    }

    private Image title;
    Image newIcon;
    private boolean newIconVisible = false;
    ClickListener titleTapListener = new ClickListener();
    boolean debugView = false;
    public ScoreScrollPane scoreScrollPane;
    BGJunkController bgJunk = new BGJunkController();
    float highScore = 0.f;

    /**
     * Creates the main menu screen for the given calling screen.
     */
    public MainMenuScreen(ScreenType callingScreen) {
        super(callingScreen, Constants.TRANSITION_TIME, ScreenType.EXIT);

    }

    @Override
    public Stage getStage() {
        return stage;
    }

    private Table getTable() {
        // Returns the existing table so a rebuild keeps the same instance, and any parent it
        // already has. A new Table is made only on first use.
        return table != null ? table : new Table();
    }

    /*
     * Reuses the existing layout table or creates a new one, then resets it, sizes it to the
     * main column width and centres it horizontally on the stage.
     */
    private void createLayoutTable() {
        // The column is 960 world units wide against the 1600-wide viewport, about 60% of the
        // minimum world width.
        mainColumnWidth = Math.round(960.00006f);
        table = getTable();
        table.reset();
        table.setSkin(GameSession.getMenuTool().getSkin());
        table.setColor(0, 0, 0, 1);
        if (!table.hasParent())
            stage.addActor(table);

        table.setSize(mainColumnWidth, Constants.VIRTUAL_HEIGHT);
        // Centres the column horizontally: with a 1600-wide world, x = (1600 - 960) / 2 = 320. The
        // table sits at the bottom edge and fills the 2845 minimum height.
        table.setPosition((stage.getWidth() - table.getWidth()) * .5f, 0);
        table.top();
        table.columnDefaults(0).minWidth(mainColumnWidth).width(mainColumnWidth);

        Gdx.app.debug("HoardLord", "Title Screen: ButtonTable ColumnWidth (50% screen width) = " + table.getWidth());
        Gdx.app.debug("HoardLord", "Title Screen: Stage Size = " + stage.getWidth() + " x " + stage.getHeight());
        Gdx.app.debug("HoardLord", "Title Screen: Screen Size = " + Gdx.graphics.getWidth() + " x " + Gdx.graphics.getHeight());
    }

    /**
     * Strips listeners and actions before detaching, so a replaced actor from an earlier rebuild
     * stops reacting to input and animating.
     */
    private void disposeActor(Actor actor) {
        actor.clearListeners();
        actor.clearActions();
        actor.remove();
    }

    private void logActorInfo(Actor actor) {
        String identifier = "Title Screen: " + actor.getName() + ": ";
        // The vector comes from a shared pool and must be returned with Pools.free once read. The
        // call below does this, and it has to stay after the last use.
        Vector2 v2 = Pools.obtain(Vector2.class);
        v2.set(0, 0);
        actor.localToStageCoordinates(v2);
        Gdx.app.debug("HoardLord", identifier + "Size = "
                + actor.getWidth() + " x " + actor.getHeight() +
                ". LowerLeft Position = X:" + v2.x + ", Y:" + v2.y);
        Pools.free(v2);
    }

    /*
     * Disposes any existing menu actors and recreates the title image, the menu buttons,
     * the score pane and the sound toggle, then registers the buttons for menu navigation.
     */
    private void createAddMenuActors() {

        // Heights are world units in the 1600 x 2845 viewport. For example, 240 / 2845 is about 8%
        // of the minimum height.
        final float SPACER_ROW_HEIGHT = Math.round(240.00002f);
        final float TITLE_ROW_HEIGHT = Math.round(560.0f);

        final float BUTTON_ROW_HEIGHT = Math.round(192.0f);

        stage.addActor(table);
        table.setColor(0, 0, 0, 1);

        // Add the Title Graphic
        final TextureRegion region = skin.get("title", TextureRegion.class);
        Gdx.app.debug("HoardLord", "Title Screen: Spacer row at top of screen (15% screen height) = "
                + SPACER_ROW_HEIGHT);

        table.add("").height(SPACER_ROW_HEIGHT);
        table.row();

        // Add Title Image to the table
        if (title != null) disposeActor(title);
        title = new Image(region);
        title.setFillParent(false);
        title.setScaling(Scaling.fit);
        table.setWidth(mainColumnWidth);
        title.layout();
        title.setName("Title Image");
        table.add(title).center();
        table.row();
        // Half-height spacer (192 / 2 = 96 units) between the title and the first button.
        table.add().height(BUTTON_ROW_HEIGHT / 2.f);
        table.row();

        // Add the Play Button to the Table
        if (playButton != null) disposeActor(playButton);
        playButton = new TextMenuButton("Play", skin, this) {
            @Override
            public void activate() {
                GameSession.getSound().playSound(SoundBank.SoundName.SELECT);
                GameSession.getGame().setScreen(ScreenType.GAMEPLAY, true);
            }
        };
        playButton.layout();
        playButton.setName("Play Button");
        table.add(playButton).height(BUTTON_ROW_HEIGHT).center();
        table.row();

        // Add the Tutorial Button
        if (tutorialButton != null) disposeActor(tutorialButton);
        tutorialButton = new TextMenuButton("Tutorial", skin, this) {
            @Override
            public void activate() {
                GameSession.getSound().playSound(SoundBank.SoundName.SELECT);
                GameSession.getGame().setScreen(ScreenType.TUTORIAL, true);
            }
        };
        tutorialButton.layout();
        tutorialButton.setName("Tutorial Button");
        table.add(tutorialButton).height(BUTTON_ROW_HEIGHT).center();
        table.row();

        // Add the Achievements Button
        if (achievementsButton != null) disposeActor(achievementsButton);
        achievementsButton = new TextMenuButton("Achievements", skin, this) {
            @Override
            public void activate() {
                GameSession.getSound().playSound(SoundBank.SoundName.SELECT);
                GameSession.getGame().setScreen(ScreenType.ACHIEVEMENTS, true);
            }
        };
        achievementsButton.layout();
        achievementsButton.setName("Achievements Button");
        table.add(achievementsButton).height(BUTTON_ROW_HEIGHT).center();
        table.row();

        // Add options button
        if (optionsButton != null) disposeActor(optionsButton);
        optionsButton = new TextMenuButton("Options", skin, this) {
            @Override
            public void activate() {
                GameSession.getSound().playSound(SoundBank.SoundName.SELECT);
                GameSession.getGame().setScreen(ScreenType.OPTIONS, false);
            }
        };
        optionsButton.setName("Options Button");
        table.add(optionsButton).height(BUTTON_ROW_HEIGHT).center();
        table.row();

        // Add quit button
        if (quitButton != null) disposeActor(quitButton);
        quitButton = new TextMenuButton("Exit", skin, this) {
            @Override
            public void activate() {
                GameSession.getSound().playSound(SoundBank.SoundName.SELECT);
                GameSession.getGame().setScreen(ScreenType.EXIT, false);
            }
        };
        quitButton.setName("Quit Button");
        table.add(quitButton).height(BUTTON_ROW_HEIGHT).center();

        table.row();

        // Build the local scores for all-time, weekly, and daily;
        // online scores and achievements are requested when signed in
        table.row();
        // Weekly and daily lists are derived from the all-time list. They may be null and are then
        // not added to the score pane below.
        final ScoreList localAllTime = GameSession.getGame().localScoreList;
        ScoreList localWeekly = localAllTime.createWeeklyScores();
        ScoreList localDaily = localAllTime.createDailyScores();

        if (GameSession.getGame().googleServices.isSignedIn()) {
            GameSession.getGame().googleServices.loadOnlineScores();
            if (!GameSession.getGame().getAchievements().isLoadedFromOnline())
                GameSession.getGame().googleServices.loadOnlineAchievements();
        }

        // Create ScoreScroll area
        if (scoreScrollPane != null) disposeActor(scoreScrollPane);
        // The pane matches the column width, and its height is 1.25 times that: 960 * 1.25 = 1200
        // units.
        scoreScrollPane = new ScoreScrollPane(skin,
                14f,
                40f,
                mainColumnWidth,
                mainColumnWidth * 1.25f);

        // Add scores and display
        scoreScrollPane.putScoreList(localAllTime);
        // All-time scores are the list shown first. The other lists are only registered.
        scoreScrollPane.displayScores(localAllTime.source, localAllTime.timeFrame);
        if (localWeekly != null) scoreScrollPane.putScoreList(localWeekly);
        if (localDaily != null) scoreScrollPane.putScoreList(localDaily);

        table.add(scoreScrollPane);
        table.row();

        // Invalidate layout and re-layout
        layoutMenu();

        // Add Sound toggle button
        if (soundButton != null) disposeActor(soundButton);
        soundButton = new ImageMenuButton(skin, "soundtoggle", this) {
            @Override
            public void activate() {
                // Any non-OFF level counts as on, so the toggle always switches between OFF and
                // MEDIUM, and music follows the sound setting.
                if (GameSession.getSound().getVolumeSetting() == VolumeSetting.OFF) {
                    GameSession.getSound().setVolumeSetting(VolumeSetting.MEDIUM);
                    GameSession.getMusic().setVolumeSetting(VolumeSetting.MEDIUM);
                } else {
                    GameSession.getSound().setVolumeSetting(VolumeSetting.OFF);
                    GameSession.getMusic().setVolumeSetting(VolumeSetting.OFF);
                }
                if (GameSession.getSound().isEnabled()) {
                    GameSession.getSound().playSound(SoundBank.SoundName.SELECT);
                    // Unchecked means sound on, as set when the button is made.
                    soundButton.setChecked(false);
                } else
                    soundButton.setChecked(true);
            }
        };
        soundButton.getImage().setScaling(Scaling.fit);
        // activate() sets the checked state; the button's own click toggle would flip it back.
        soundButton.removeListener(soundButton.getClickListener());
        soundButton.setChecked(!GameSession.getSound().isEnabled());
        soundButton.setBounds(
                0f,
                0f,
                Math.round(176.0f),
                Math.round(128.0f));
        soundButton.invalidateHierarchy();
        soundButton.layout();
        soundButton.setName("Mute Button");

        // Position sound button at the title's right edge, vertically centred on the Options button
        Vector2 v2 = new Vector2(title.getWidth(), 0);
        title.localToStageCoordinates(v2);
        float x = v2.x;
        v2.set(0, (optionsButton.getHeight() - soundButton.getHeight()) * .5f);
        optionsButton.localToStageCoordinates(v2);
        float y = v2.y;
        soundButton.setPosition(x, y);
        // Added straight to the stage rather than the table, so table layout never moves it.
        stage.addActor(soundButton);

        // Create the (hidden) newIcon
        if (newIcon != null) disposeActor(newIcon);
        newIcon = createNewIcon(skin.getAtlas());
        newIcon.setVisible(false);
        // render shows the new icon again if achievements are still marked new.
        newIconVisible = false;

        // Only the buttons end up in the menuObjects to allow correct navigation
        initMenu(playButton, tutorialButton, achievementsButton, optionsButton, soundButton, quitButton);

        // Swap in a debug listener if the first controller is not recognised
        if (Controllers.getControllers().size > 0) {
            ControllerMap map = new ControllerMap();
            Controller controller = Controllers.getControllers().first();
            // If the first controller is not recognised by ControllerMap, the menu's navigation
            // listener is removed from it and replaced with a debug listener. That controller then
            // no longer drives the menu.
            if (!map.selfIdentify(controller)) {
                controller.removeListener(controllerListener);
                controller.addListener(new ControllerDebugListener());
            }
        }
    }

    public void layoutMenu() {
        table.invalidateHierarchy();
        table.layout();
    }

    private void createStage() {
        // Disposes the old stage, with its actors and batch, before a new Stage replaces it. Every
        // actor is recreated afterwards, so nothing from the previous stage is kept.
        stage.dispose();
        ExtendViewport stageViewport = new ExtendViewport(Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT);
        stage = new Stage(stageViewport);
        skin = GameSession.getMenuTool().getSkin();
    }

    /**
     * Loads the score list and achievements the first time, then builds the stage and menu
     * actors and loads the audio.
     */
    @Override
    public boolean loadAssets() {
        // Load the score list only the first time
        if (GameSession.getGame().localScoreList == null) {
            Json json = new Json();
            GameSession.getGame().localScoreList = GameSession.loadScoreList(json);
            GameSession.loadAchievementsfromFile(json);

            // Load the local ScoreList and make sure the proper Achievements are marked as completed
            ScoreList scoreList = GameSession.loadScoreList(json);
            // Sorting first makes rank 1 the top score, which is then checked against the score
            // achievements.
            scoreList.sortAndReduce();
            GameSession.tryCompleteScoreAchievements(scoreList.getScoreByRank(1).score);
        }

        // Layout main actors
        createStage();
        bgJunk.loadAssets(stage);
        createLayoutTable();
        createAddMenuActors();
        centerCamera();
        loaded = loadAudio();
        return loaded;
    }

    private Image createNewIcon(TextureAtlas atlas) {
        TextureRegion region = new TextureRegion(atlas.findRegion(Constants.ACH_NEWICON_NAME));
        Image image = new Image(region);
        image.setSize(region.getRegionWidth(), region.getRegionHeight());
        image.layout();
        image.setTouchable(Touchable.disabled);
        image.setVisible(false);
        return image;
    }

    private void addNewIconActions() {
        newIconVisible = true;
        // Removing and re-adding puts the icon last among the stage's children, so it draws above
        // everything else.
        newIcon.remove(); // Ensures it is last in line for front display
        stage.addActor(newIcon);
        // An earlier fade and bounce are dropped, so the icon shows at full alpha with one bounce.
        newIcon.clearActions();
        newIcon.getColor().a = 1f;
        newIcon.setVisible(true);
        // The vertical bounce is 20% of the button height. With a 192-unit button, the icon moves
        // 38.4 units up and back, taking 0.9 s each way and repeating forever.
        float newIconWidth = newIcon.getPrefWidth() * 0.2f;
        final Vector2 v2 = new Vector2(achievementsButton.getWidth(), 0.0f);
        achievementsButton.localToStageCoordinates(v2);
        final float HEIGHT = achievementsButton.getHeight() * 0.2f;
        newIcon.setPosition(v2.x, v2.y);
        Interpolation interp = Interpolation.pow3;
        newIcon.addAction(Actions.forever(
                Actions.sequence(
                        Actions.moveTo(v2.x, v2.y + HEIGHT, 0.9f, interp),
                        Actions.moveTo(v2.x, v2.y, 0.9f, interp))));
    }

    private void removeNewIconActions() {
        newIconVisible = false;
        // The flag is cleared at once, while the fade, hide and removal play out over 0.4 s.
        newIcon.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.visible(false), Actions.removeActor()));
    }

    /**
     * Load Audio assets
     */
    private boolean loadAudio() {
        HoardGame game = GameSession.getGame();
        game.getSound().loadSound(SoundBank.SoundName.SELECT);
        game.getSound().loadSound(SoundBank.SoundName.CANCEL);
        return true;
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Cleared first, so isLoaded() reports false while resources are released.
        this.loaded = false;
        super.dispose();
        HoardGame game = GameSession.getGame();
        game.getSound().unloadAssets();
        game.getMusic().unloadAssets();
        bgJunk.dispose();
        stage.dispose();
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    /**
     * render() first calls super.render(dt), then clears the screen with the background color.
     * Performs actions on the bgJunkController to ensure background is updated and drawn correctly.
     * Then performs actions on the stage to draw menu/gui buttons. Finishes by switching to the
     * exit screen when Back or Escape is pressed.
     */
    @Override
    public void render(float dt) {
        // BEGIN: SYSTEM
        super.render(dt);
        // Flips debug drawing for the whole stage, using the score pane's current debug flag as
        // the state to invert.
        if (Gdx.input.isKeyJustPressed(Input.Keys.X)) stage.setDebugAll(!scoreScrollPane.getDebug());

        // BEGIN: BACKGROUND AND GRAPHICS
        super.clearScreen(
                bgJunk.bgColor.r,
                bgJunk.bgColor.g,
                bgJunk.bgColor.b, 1.0f);
        bgJunk.update(dt);
        bgJunk.draw(dt);

        // Manage newIcon state
        if (!newIconVisible && GameSession.getGame().getAchievements().containsMarkedNew())
            addNewIconActions();
        else if (newIconVisible && !GameSession.getGame().getAchievements().containsMarkedNew())
            removeNewIconActions();

        // BEGIN: STAGE LOGIC
        stage.act(dt);
        stage.draw();
        // When continuous rendering is off, this asks for another frame so actions such as the
        // icon bounce and fades keep animating.
        if(!Gdx.graphics.isContinuousRendering()) Gdx.graphics.requestRendering();

        // Once the title tap listener counts 5 taps, stage debug is toggled -- for layout only
        if (titleTapListener.getTapCount() >= 5) {
            debugView = !debugView;
            stage.setDebugAll(debugView);
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            GameSession.getGame().setScreen(ScreenType.EXIT, false);
        }
    }

    /**
     * The Viewport takes care of resizing the actors and HUD on the stage without strong distortion.
     * Refactors the stage and creates a new layout of the Title Screen HUD when the resize() method
     * is called.
     */
    @Override
    public void resize(int width, int height) {
        // A resize builds a fresh stage and a new set of actors. Positions computed outside the
        // table therefore always follow the new size.
        createStage();
        stage.getViewport().update(width, height);
        bgJunk.loadAssets(stage);
        createLayoutTable();
        createAddMenuActors();
        centerCamera();
    }

    private void centerCamera() {
        Camera camera = stage.getCamera();
        // Puts the camera at the middle of the extended world, so world point (0,0) lands at the
        // lower-left corner of the screen.
        camera.position.x = stage.getViewport().getWorldWidth() / 2.0f;
        camera.position.y = stage.getViewport().getWorldHeight() / 2.0f;
        camera.update();
    }
}
