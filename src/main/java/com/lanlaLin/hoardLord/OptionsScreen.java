/*
 * Builds and runs the options menu. It is a scene2d stage holding a centered single-column table
 * with a shimmering title, five selectors (sound, music, quality, handedness and the sound fix), a
 * Done button and a version line. loadAssets and resize rebuild the stage, the table and the
 * actors in the same order. Each rebuild reads its starting selections back from the game's
 * current state. Most selectors apply a change at once from their listener, but the music selector
 * only records a level in musicSetting, which render applies. Done stops the music and returns to
 * the main menu, and dispose saves both volumes and flushes the preferences.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.lanlaLin.audio.MusicBank;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.audio.VolumeSetting;
import com.lanlaLin.graphics.FancyColor;
import com.lanlaLin.hoardLord.graphics.BGJunkController;
import com.lanlaLin.hoardLord.input.InputCommandConfig;
import com.lanlaLin.input.FlickScrollButton;
import com.lanlaLin.input.MenuScreen;
import com.lanlaLin.input.TextMenuButton;

public class OptionsScreen extends MenuScreen {
    SpriteBatch batch = new SpriteBatch();
    BGJunkController bgJunk = new BGJunkController();
    /**
     * A red shimmer colour for the title. render advances it and sets it on the title label every
     * frame, so the label shows the current shade.
     */
    FancyColor flashColor = new FancyColor(.85f, .1f, .1f, .9f);    
    Label titleLabel;
    FlickScrollButton<String> flickScrollButton;

    /**
     * Math.round returns an int, so these hold whole values, 240 and 304, stored as floats. They
     * are the heights of each spacer row and of the Done row.
     */
    final float SPACER_ROW_HEIGHT = Math.round(240.00002f);
    final float BUTTON_ROW_HEIGHT = Math.round(304.0f);

    Table table;
    /**
     * Set in createLayoutTable to 800 and 640, so the outer table is 1440 virtual units wide.
     */
    float labelColumnWidth, valueColumnWidth;
    Skin skin;

    /**
     * Fetched once in loadAssets and kept across rebuilds. The sound-fix listener writes to it,
     * and dispose flushes it.
     */
    Preferences pref;
    
    public OptionsScreen(ScreenType callingScreen) {
        super(callingScreen, Constants.TRANSITION_TIME, ScreenType.MAINMENU);
    }
    
    /**
     * Each spacer is an empty text cell of SPACER_ROW_HEIGHT on its own row. A count of 0 adds
     * nothing.
     */
    private void addEmptyRow(int count) {
        for (int i = 0; i < count; i++) {
            table.add("").height(SPACER_ROW_HEIGHT);
            table.row();
        }       
    }
        
    /**
     * Must run after createStage, because it adds the new table to the current stage, and before
     * setupActors, which fills that table.
     */
    private void createLayoutTable() {
        labelColumnWidth = Math.round(800.0f);
        valueColumnWidth = Math.round(640.0f);
                
        table = new Table();
        table.setSkin(GameSession.getMenuTool().getSkin());
        table.setColor(0.f, 0.f, 0.f, 1.f);
        
        if (!table.hasParent()) {
            stage.addActor(table);
        }
        table.setSize(labelColumnWidth + valueColumnWidth, Constants.VIRTUAL_HEIGHT);
        // Centers the table horizontally: on a stage 1920 wide, x = (1920 - 1440) / 2 = 240. y is
        // 0 and the height is the full virtual height, and top() stacks the rows down from the top
        // edge.
        table.setPosition((stage.getWidth() - table.getWidth()) * .5f, 0.f);
        table.top();
                
        Gdx.app.debug("HoardLord", "Title Screen: ButtonTable ColumnWidth (50% screen width) = " + table.getWidth());
        Gdx.app.debug("HoardLord", "Title Screen: Stage Size = " + stage.getWidth() + " x " + stage.getHeight());
        Gdx.app.debug("HoardLord", "Title Screen: Screen Size = " + Gdx.graphics.getWidth() + " x " + Gdx.graphics.getHeight());               
    }

    /**
     * Removes listeners and queued actions before detaching the actor, so once detached it neither
     * reacts to input nor keeps running actions.
     */
    private void disposeActor(Actor actor) {
        actor.clearListeners();
        actor.clearActions();
        actor.remove();
    }
    
    /**
     * Puts a right-aligned, wrapping label (the trailing space keeps a gap) in the label column
     * and the selector, left-aligned, in the value column. Both sit in a nested table that fills
     * one cell on its own row of the outer table.
     */
    private void addSelectorToTable(String labelText, FlickScrollButton selector) {
        Label label = new Label(labelText + " ", skin, "menuMedium");
        label.setAlignment(Align.right);
        label.setWrap(true);
        Table smallTable = new Table(skin);
        smallTable.add(label).width(labelColumnWidth).align(Align.right);
        smallTable.add(selector).width(valueColumnWidth).align(Align.left);
        
        table.add(smallTable);
        table.row();
        
    }
    
    /**
     * Needs the table from createLayoutTable and pref from loadAssets. Fills the table from the
     * top down: spacer, title, spacer, five selectors, Done and the version line. Each listener
     * acts only on FlickScrollChangeEvent and ignores any other change event.
     */
    private void setupActors() {
        skin = GameSession.getMenuTool().getSkin();
        addEmptyRow(1);
        
        titleLabel = new Label("OPTIONS", skin, "menuText");
        titleLabel.setColor(flashColor);
        flashColor.setShimmer(true, 2);
        titleLabel.setAlignment(Align.center);
        table.add(titleLabel);
        addEmptyRow(1);
        
        
        final FlickScrollButton<VolumeSetting> soundButton = new FlickScrollButton<VolumeSetting>(skin, "options",
                new VolumeSetting[]{VolumeSetting.OFF, VolumeSetting.LOW, VolumeSetting.MEDIUM, VolumeSetting.HIGH});

        // The current sound level is selected before the listener is attached, so this setup
        // choice cannot reach the listener.
        soundButton.setSelected(GameSession.getSound().getVolumeSetting());
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                if (event instanceof FlickScrollButton.FlickScrollChangeEvent) {
                    VolumeSetting setting = (VolumeSetting) ((FlickScrollButton.FlickScrollChangeEvent) event).getSelected();
                    // Applies the new level at once. If the sound system reports that it is
                    // enabled, it then plays the select sound as feedback at that level.
                    GameSession.getSound().setVolumeSetting(setting);
                    if (GameSession.getSound().isEnabled()) GameSession.getSound().playSound(SoundBank.SoundName.SELECT);
                }
            }
        });
        addSelectorToTable("Sound", soundButton);


        // musicSetting holds the chosen music level, and the music listener only updates this
        // field. render applies it, so the music restarts once per change rather than inside the
        // event. A rebuild keeps it, as the music is silenced by then.
        if (musicSetting == null) musicSetting = GameSession.getMusic().getVolumeSetting();
        // Silencing the music makes its setting differ from musicSetting unless that is OFF, so
        // render restarts the music once totalScreenTime passes 0.5. For example, a saved MEDIUM
        // reads OFF here and goes back to MEDIUM after half a second.
        GameSession.getMusic().setVolumeSetting(VolumeSetting.OFF);
        final FlickScrollButton<VolumeSetting> musicButton = new FlickScrollButton<VolumeSetting>(skin, "options",
                new VolumeSetting[]{VolumeSetting.OFF, VolumeSetting.LOW, VolumeSetting.MEDIUM, VolumeSetting.HIGH});
        musicButton.setSelected(musicSetting);
        musicButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (event instanceof FlickScrollButton.FlickScrollChangeEvent) {
                    musicSetting = (VolumeSetting) ((FlickScrollButton.FlickScrollChangeEvent) event).getSelected();
                }   
            }
        });
        addSelectorToTable("Music", musicButton);

        final FlickScrollButton<QualitySetting> qualityButton = new FlickScrollButton<QualitySetting>(skin, "options");
        qualityButton.appendItem(QualitySetting.LOW);
        qualityButton.appendItem(QualitySetting.MED);
        qualityButton.appendItem(QualitySetting.HIGH);
        // Starts on the game's current quality, read through getQualitySetting.
        qualityButton.setSelected(getQualitySetting());
        qualityButton.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        if (event instanceof FlickScrollButton.FlickScrollChangeEvent) {
                            // Unlike the sound selector, this plays the select sound without first
                            // checking whether sound is enabled.
                            GameSession.getSound().playSound(SoundBank.SoundName.SELECT);                    
                            FlickScrollButton.FlickScrollChangeEvent flickEvent = (FlickScrollButton.FlickScrollChangeEvent) event;
                            setRenderQuality((QualitySetting) flickEvent.getSelected());
                        }            
                    }
                });
        addSelectorToTable("Quality", qualityButton);

        final FlickScrollButton<String> handedButton = new FlickScrollButton<String>(skin, "options", new String[]{"Left", "Right"});
        // Shows Left or Right according to the stored handedness flag.
        handedButton.setSelected(InputCommandConfig.leftHanded ? "Left" : "Right");       
        handedButton.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        if (event instanceof FlickScrollButton.FlickScrollChangeEvent) {
                            GameSession.getSound().playSound(SoundBank.SoundName.SELECT);                    
                            // Flips the stored flag on each change instead of reading the chosen
                            // item, then saves it through writeValues.
                            InputCommandConfig.leftHanded = !InputCommandConfig.leftHanded; 
                            InputCommandConfig.writeValues();
                        }            
                    }
                });
        addSelectorToTable("Handedness", handedButton);

        final FlickScrollButton<Boolean> silentSoundButton = new FlickScrollButton<Boolean>(skin, "options", new Boolean[] {true, false});
        // Uses the stored preference if there is one. Otherwise it falls back to whether the
        // hardware reports that it needs the fix.
        Boolean doSilentSound = pref.getBoolean(Constants.PREF_SILENT_SOUND, GameSession.getGame().hardwareNeedsSilentSound());
        silentSoundButton.setSelected(doSilentSound);
        silentSoundButton.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        if (event instanceof FlickScrollButton.FlickScrollChangeEvent) {
                                                  
                            Boolean doIt = (Boolean)((FlickScrollButton.FlickScrollChangeEvent) event).getSelected();                            
                            // Only put into the preferences here. They are written out when
                            // dispose flushes them.
                            pref.putBoolean(Constants.PREF_SILENT_SOUND, doIt);
                        }            
                    }
                });
        addSelectorToTable("Sound Fix?", silentSoundButton);


        final TextMenuButton exitButton = new TextMenuButton("Done", skin, this) {
            @Override
            public void activate() {
                // Stops the music before switching back to the main menu, so the music started by
                // this screen does not carry over.
                GameSession.getMusic().stopMusic();
                GameSession.getGame().setScreen(ScreenType.MAINMENU, false);
            }
        };
        table.add(exitButton).height(BUTTON_ROW_HEIGHT);
        table.row();        

        // The last row reads "v" followed by the version number, a colon and the version name.
        IHardwareNamed versionInfo = GameSession.getGame().hardwareNamed;
        table.add("v" + versionInfo.getVersionNumber() + ": " + versionInfo.getVersionName());
        table.row();        

        initMenu(exitButton);
    }
    
    /**
     * Hands the chosen quality to the game, and getQualitySetting reads it back from there on the
     * next rebuild.
     */
    public void setRenderQuality(QualitySetting newQuality) {
        GameSession.getGame().setQuality(newQuality);
    }
    
    private QualitySetting getQualitySetting() {
        return GameSession.getGame().getQuality();
    }
            
    
    @Override
    public boolean loadAssets() {
        // The preferences are fetched only on the first load, so later loads and rebuilds keep the
        // same object.
        if (pref == null) pref = Gdx.app.getPreferences(Constants.PREF_NAME);
        
        // On a repeated load, the previous stage is disposed before createStage replaces it.
        if (stage != null) stage.dispose();
        // createStage clears the old stage before replacing it, which does no harm once it is
        // disposed.
        createStage();

        // The background, the layout table and the actors all attach to the new stage, so they
        // must follow createStage in this order.
        bgJunk.loadAssets(stage);

        createLayoutTable();
        
        setupActors();       

        // loadAudio always returns true, so loadAssets reports success once the calls above have
        // returned.
        return loadAudio();
    }

    /**
     * Replaces the stage with a new one on an ExtendViewport of the virtual size. That viewport
     * keeps at least this area in view and extends the world along one axis to fit the window's
     * aspect ratio. The skin is fetched again as well.
     */
    private void createStage() {
        stage.clear();
        ExtendViewport viewport = new ExtendViewport(Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT);
        stage = new Stage(viewport);
        skin = GameSession.getMenuTool().getSkin();
    }
    
    /**
     * Loads the select and cancel sounds and the menu music that render starts.
     */
    private boolean loadAudio() {
        HoardGame game = GameSession.getGame();
        game.getSound().loadSound(SoundBank.SoundName.SELECT);
        game.getSound().loadSound(SoundBank.SoundName.CANCEL);
        game.getMusic().loadMusic(MusicBank.MusicName.MENUMUSIC);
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

    /**
     * There is nothing to pause or resume here, and isPaused always reports false.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Rebuilds the whole layout on every resize because the stage is replaced. The old stage is
     * disposed, and the new one's viewport takes the new size.
     */
    @Override
    public void resize(int width, int height) {

        stage.dispose();
        // Selectors are read back from the current sound, quality and input state and the
        // chosen music level, so rebuilding keeps the user's choices.
        createStage();
        // The viewport is updated before the layout is rebuilt, so createLayoutTable centers the
        // table on the new world width.
        stage.getViewport().update(width, height);

        bgJunk.loadAssets(stage);
        createLayoutTable();
        setupActors();  

        centerCamera();            
    }


    /**
     * Moves the camera to the middle of the world so that world (0,0) sits at the bottom-left of
     * the view. For example, a 2000 x 1080 world puts the camera at (1000, 540).
     */
    private void centerCamera() {
        Camera camera = stage.getCamera();
        camera.position.x = stage.getViewport().getWorldWidth() / 2;
        camera.position.y = stage.getViewport().getWorldHeight() / 2;
        camera.update();            
    }
    
    @Override
    public void dispose() {
        HoardGame game = GameSession.getGame();
        // The volumes are saved and flushed before the audio is unloaded. The same flush also
        // writes the sound-fix choice stored earlier.
        pref.putFloat(Constants.PREF_MUSICVOL_FIELD, game.getMusic().getVolume());
        pref.putFloat(Constants.PREF_SOUNDVOL_FIELD, game.getSound().getVolume());
        pref.flush();
        super.dispose();
        game.getSound().unloadAssets();
        game.getMusic().unloadAssets();
        stage.dispose();
    }


    @Override
    public boolean isPaused() {
        return false;
    }

    /**
     * Null until the first setupActors seeds it from the music's current level. Later rebuilds
     * leave it unchanged.
     */
    VolumeSetting musicSetting;
    
    @Override
    public void render(float dt) {
        super.render(dt);
        // Clears to the background's colour at full alpha. The background is then drawn before the
        // stage, so the menu appears on top of it.
        super.clearScreen(bgJunk.bgColor.r, bgJunk.bgColor.g, bgJunk.bgColor.b, 1);
        flashColor.update(dt);
        titleLabel.setColor(flashColor);
      
        bgJunk.update(dt);
        bgJunk.draw(dt);
        stage.act(dt);
        stage.draw();
        
        // Waits for half a second of screen time, then applies musicSetting once. After that the
        // music's own setting equals it, so the check stays false until the selector changes
        // again. OFF only stops the music, and any other level restarts the menu music looping.
        if (totalScreenTime > 0.5 && GameSession.getMusic().getVolumeSetting() != musicSetting) {
            GameSession.getMusic().stopMusic();            
            GameSession.getMusic().setVolumeSetting(musicSetting);
            
            if (musicSetting != VolumeSetting.OFF) {
                GameSession.getMusic().playMusic(MusicBank.MusicName.MENUMUSIC, true);
            }
        }
                
        Gdx.graphics.requestRendering();    // force the next frame
    }
    
}
