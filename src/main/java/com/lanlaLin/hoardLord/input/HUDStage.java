/*
 * Builds and runs the scene2d heads-up display drawn over gameplay: a stage on a 900 by 600
 * ExtendViewport holding the timer/pause button, score label, pause overlay buttons, combo
 * display, debug text, speech bubbles and an optional up arrow. setup must run once before update,
 * draw or resize, because it reads preferences, loads the optional blackout atlas synchronously,
 * builds the table and actors, and registers time and score listeners on the game event service.
 * Each frame, update refreshes the height text and fades a darkening image in or out when the
 * player's trapped flag changes. While that image is shown, update keeps it centred on the player
 * before advancing the stage's actions, and draw then renders the stage.
 */
package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.lanlaLin.assetLoading.IAssetLoadInstructor;
import com.lanlaLin.hoardLord.AssetLoadInstructions;
import com.lanlaLin.hoardLord.AssetLoadInstructions.AssetLoadInstruction;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.gameEvents.ScoreChange;
import com.lanlaLin.hoardLord.gameEvents.ScoreChangeEvent;
import com.lanlaLin.hoardLord.gameEvents.TimeChange;
import com.lanlaLin.hoardLord.gameEvents.TimeChangeEvent;
import com.lanlaLin.hoardLord.graphics.ComboDisplay;
import com.lanlaLin.hoardLord.graphics.FloorAnnounceActor;
import com.lanlaLin.hoardLord.graphics.ScoreLabel;
import com.lanlaLin.hoardLord.graphics.SpeechBubblesController;
import com.lanlaLin.hoardLord.graphics.StyleReference;
import com.lanlaLin.hoardLord.graphics.StyleReference.StyleName;
import com.lanlaLin.hoardLord.graphics.UpArrowActor;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.hoardLord.world.PlayerTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class HUDStage implements IAssetLoadInstructor {
	// World dimensions.
	public static final int VIEWPORT_WIDTH = 900;
	public static final int VIEWPORT_HEIGHT = 600;

	// UI Stuff.
	Stage uiStage;
	/**
	 * Filled by createStyleReferences with a single entry: a copy of the skin's score label style,
	 * so holders can change it without altering the skin's shared instance.
	 */
	public HashMap<StyleReference.StyleName, StyleReference> styles = new HashMap<StyleReference.StyleName, StyleReference>();
	public TextButton buttonPauseTime;
	public ScoreLabel scoreLabel;
	public FloorAnnounceActor floorAnnounceActor;
	Table table;
	private AssetLoadInstructions assetLoadInstructions;
	private Table debugTable;
	private Label debugLabel;
	PlayerTracker tracker;
	Label heightLabel;
	public TextButton unpauseButton;
	private Actor kbToggleButton;
	public ComboDisplay comboDisplay;
	public TouchControlGraphics touchGraphics;
	private SpeechBubblesController speechBubblesController;
	/**
	 * Holds only HUD-specific assets; loadAssets fills it synchronously and unloadAssets empties
	 * it.
	 */
	private AssetManager hudAssets = new AssetManager();
	private String blackoutFileName = "blackout/blackout.atlas";
	Image blackoutImage;
	/**
	 * True while the blackout is shown or fading in; update compares it with the tracker's trapped
	 * flag to detect a change.
	 */
	boolean displayBlackout = false;
	final float blackoutAlpha = 0.75f;
	private boolean useUpArrow = false;
	private UpArrowActor upArrow;
	/**
	 * Reused scratch vector for the player position, so update allocates nothing per frame.
	 */
	Vector3 pos = new Vector3();
	
	private float accumulator = 0f;
	String lastGraphicName = "";
	private boolean pausedScreen = false;
	/**
	 * Set by loadAssets from preferences; it must be decided before the first getAssetsToLoad
	 * call, because that call caches its list.
	 */
	boolean usingBlackout = false;

	/**
	 * Both fades are created once and reused; update calls restart before adding one again so a
	 * finished action runs anew.
	 */
	private final AlphaAction actionFadeOut;
	private final AlphaAction actionFadeIn;

	public HUDStage() {
		ExtendViewport viewport = new ExtendViewport(VIEWPORT_WIDTH, VIEWPORT_HEIGHT);
		uiStage = new Stage(viewport);
		// The fade-out drops to alpha 0 in 0.25 s, and the fade-in rises to 0.75 in 0.5 s, taking
		// twice as long.
		actionFadeOut = new AlphaAction(); // Disappearing blackout object
		actionFadeOut.setAlpha(0);
		actionFadeOut.setDuration(0.25f);

		actionFadeIn = new AlphaAction();
		actionFadeIn.setAlpha(blackoutAlpha);
		actionFadeIn.setDuration(0.5f);
	}

	public SpeechBubblesController getSpeechBubblesController() {
		return speechBubblesController;
	}

	/**
	 * Valid only after setup has created debugLabel and debugTable. Sizes the table to the label's
	 * preferred size and puts the table's top-right corner at the stage's top-right corner.
	 */
	public void setDebugText(CharSequence text) {
		debugLabel.setText(text);

		debugTable.setSize(debugLabel.getPrefWidth(), debugLabel.getPrefHeight());
		debugTable.setPosition(uiStage.getWidth() - debugTable.getWidth(),
				uiStage.getHeight() - debugTable.getHeight());
	}

	@Override
	public AssetLoadInstructions getAssetsToLoad() {
		// Built once and cached, so a later change to usingBlackout no longer affects the list.
		if(assetLoadInstructions == null){
			assetLoadInstructions = new AssetLoadInstructions();
			if(usingBlackout) {
				assetLoadInstructions.addAssetToLoad(this.blackoutFileName, TextureAtlas.class);
			}
		}
		return this.assetLoadInstructions;
	}

	public Stage getUIStage() {
		return uiStage;
	}

	private boolean loadAssets() {
		// A missing "shader" key reads as false, so the blackout is used unless that preference is
		// explicitly true; the up arrow defaults to on.
		Preferences pref = Gdx.app.getPreferences("hlprefs");
		if (!pref.getBoolean("shader")) {
			usingBlackout = true;
		} else {
			usingBlackout = false;
		}
		useUpArrow = pref.getBoolean("upArrow", true);

		for (AssetLoadInstruction i : this.getAssetsToLoad()) {
			hudAssets.load(i.filePath, i.loadedClass);
		}
		// Blocks until every queued asset is loaded, so createAddBlackoutsprite can fetch the
		// atlas straight afterwards.
		hudAssets.finishLoading();
		createStyleReferences();
		return true;
	}

	public void unloadAssets() {
		hudAssets.clear();
	}

	/**
	 * Order matters: assets and the blackout image come first so the image sits beneath later
	 * actors in draw order, the table must exist before createAddActors fills it, and the actors
	 * must exist before the arrow is placed relative to the pause button.
	 */
	public void setup(PlayerTracker tracker, SpriteBatch batch) {
		this.tracker = tracker;
		this.loadAssets();
		this.createAddBlackoutsprite();
		this.createTable();
		setupEvents();
		createAddActors();
		if (upArrow != null) {
			upArrow.assignTracker(tracker);
			// Example: an arrow 40 units tall gives an offset of -44, which puts its bottom-left
			// corner 44 units below the pause button's bottom-left corner in stage coordinates.
			float offset = (-upArrow.getHeight()) * 1.1f;
			Vector2 pos = new Vector2(0, 0);
			buttonPauseTime.localToStageCoordinates(pos);
			upArrow.setPosition(pos.x, pos.y + offset);
			uiStage.addActor(upArrow);
		}
		// Lets running fades and pulses request frames when rendering is non-continuous.
		uiStage.setActionsRequestRendering(true);
	}

	private void createAddBlackoutsprite() {
		// Builds the image at most once, so the call from resize adds nothing after setup has
		// already created it.
		if (usingBlackout && blackoutImage == null) {
			float aspectRatio = (float) Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
			TextureAtlas.AtlasRegion bregion = hudAssets.get(blackoutFileName, TextureAtlas.class).
					findRegion("blackout");
			blackoutImage = new Image(bregion);
			// At twice the stage size, the image still covers the whole stage when centred on any
			// on-screen player position.
			float height = uiStage.getHeight() * 2; // just give it a big number;
			float width = uiStage.getWidth() * 2;
			Gdx.app.log("HL blackout", "screen width = " + Gdx.graphics.getWidth() + ", height = " + Gdx.graphics.getHeight() + ", aspect ratio = " + aspectRatio);
			blackoutImage.setScaling(Scaling.fill);
			blackoutImage.setHeight(height);
			blackoutImage.setWidth(width);
			blackoutImage.setPosition(0, 0);
			blackoutImage.layout();
			// Starts hidden; update makes it visible the first time the player is trapped.
			blackoutImage.setVisible(false);
			blackoutImage.getColor().a = blackoutAlpha;
			uiStage.addActor(blackoutImage);
		}
	}

	private void setupEvents() {
		// Setup a timer listener, to update the timer clock
		TimeListener timeListener = new TimeListener(this);
		GameSession.eventService.listen(TimeChangeEvent.class, timeListener);

		// Setup a listener to update the score, announce score changes, etc
		ScoreListener scoreListener = new ScoreListener(this);
		GameSession.eventService.listen(ScoreChangeEvent.class, scoreListener);
	}

	// Add actors to the hierarchy. Make displays, etc
	private void createAddActors() {
		// Initialize our widgets.
		Skin skin = GameSession.getMenuTool().getSkin();

		// Height
		createHeightLabel(skin);
		// Score
		createScoreLabel(skin);
		// Pause time Button
		TextButton buttonPauseTime = createPauseTimeButton(skin);
		// 'UNPAUSE' Button
		createUnpauseButton(skin);

		createFloorAnnounceActor(skin);
		// Keyboard Toggle Button
		kbToggleButton = createKBToggleButton(skin);

		ComboDisplay comboWidget = createComboDisplayWidget(skin);

		createUnpauseButton(skin);

		Actor otherPause = createInvisiblePauseButton(skin);

		// Each row has three cells; the empty strings fill the unused cells so each widget lands
		// in its intended column.
		table.add(""); // placeholder
		table.add(scoreLabel);
		table.add(buttonPauseTime).align(Align.left);
		table.row();
		table.add(""); // placeholder
		table.add("");
		// A second, transparent pause target fills the right cell beneath the timer button.
		table.add(otherPause).fillX().fillY();
		table.row();
		table.row();
		table.row();
		table.add("");
		table.add(unpauseButton).center();
		table.add("");
		table.row();
		table.row();
		table.add("");
		table.add(kbToggleButton).center();
		table.add("");
		// Laying out now gives buttonPauseTime the position that setup later reads to place the up
		// arrow.
		table.layout();
		table.validate();
		uiStage.addActor(comboWidget);
		// Place debug label at the top right
		debugTable = new Table(skin);
		debugTable.align(Align.right);

		debugLabel = createDebugDisplayLabel(skin);

		debugTable.add(debugLabel).align(Align.topRight);
		
		uiStage.addActor(debugTable);

		loadSpeechBubbles(uiStage, skin);

		if(useUpArrow){
			// Only created here; setup positions it and adds it to the stage.
			upArrow = createUpArrowActor(skin);
		}
	}

	private UpArrowActor createUpArrowActor(Skin skin) {

		return new UpArrowActor(skin, 0.25f, 0f);
	}

	private void loadSpeechBubbles(Stage uiStage, Skin skin) {
		if (speechBubblesController == null) {
			speechBubblesController = new SpeechBubblesController(skin, uiStage);
		}
	}

	private void createFloorAnnounceActor(Skin skin) {
		floorAnnounceActor = new FloorAnnounceActor();
		floorAnnounceActor.load(skin, uiStage);
	}

	/**
	 * Does nothing when the requested state matches the current one; otherwise it shows and
	 * enables, or hides and disables, the unpause and keyboard buttons together.
	 */
	public void toggleHiddenUnpause(boolean shown) {
		if (shown != pausedScreen) {
			pausedScreen = shown;
			Touchable enabled = null;
			if (shown)
				enabled = Touchable.enabled;
			else
				enabled = Touchable.disabled;
			unpauseButton.setVisible(shown);
			unpauseButton.setTouchable(enabled);
			kbToggleButton.setVisible(shown);
			kbToggleButton.setTouchable(enabled);
		}
	}

	private void createStyleReferences() {
		Skin skin = GameSession.getMenuTool().getSkin();

		LabelStyle floorStyle = new LabelStyle(skin.get(StyleName.SCORE_LABLE.getName(), LabelStyle.class));
		StyleReference<LabelStyle> floorRef = new StyleReference<LabelStyle>(floorStyle, StyleName.SCORE_LABLE);
		styles.put(StyleName.SCORE_LABLE, floorRef);

	}

	private void createUnpauseButton(Skin skin) {
		unpauseButton = new TextButton("Paused", skin);
		ClickListener clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameSession.getGameplayScreen().togglePause();
			}
		};
		unpauseButton.addListener(clickListener);
		unpauseButton.setFillParent(false);
		unpauseButton.getLabel().setAlignment(Align.center);
		// The new button starts hidden, so the flag is reset to keep toggleHiddenUnpause's
		// comparison in step.
		pausedScreen = false;
		unpauseButton.setVisible(false);
		unpauseButton.setTouchable(Touchable.disabled);
	}

	private ComboDisplay createComboDisplayWidget(Skin skin) {
		comboDisplay = new ComboDisplay();
		comboDisplay.load(skin);
		comboDisplay.layout();

		comboDisplay.setFillParent(false);
		comboDisplay.setAlpha(0.8f);
		comboDisplay.setAlphaMax(0.8f);
		return comboDisplay;
	}

	private TextButton createPauseTimeButton(Skin skin) {
		buttonPauseTime = new TextButton("00:00", skin, "pausebutton");
		buttonPauseTime.setTouchable(Touchable.enabled);
		ClickListener clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameSession.getGameplayScreen().togglePause();
			}
		};
		buttonPauseTime.addListener(clickListener);
		buttonPauseTime.setFillParent(false);
		buttonPauseTime.getLabel().setAlignment(Align.left);
		return buttonPauseTime;
	}

	private Actor createInvisiblePauseButton(Skin skin) {
		Button pauseButton2 = new Button(skin);
		pauseButton2.setTouchable(Touchable.enabled);
		ClickListener clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Compares exact classes, so the tap is ignored on any other screen, including a
				// subclass of GameplayScreen.
				if (GameSession.getGame().getScreen().getClass() == GameplayScreen.class) {
					GameSession.getGameplayScreen().togglePause();
				}
			}
		};
		pauseButton2.addListener(clickListener);
		pauseButton2.toFront();
		// A fully transparent tint leaves the button invisible but still able to receive touches.
		pauseButton2.setColor(new Color(0f, 0f, 0f, 0f));
		return pauseButton2;
	}

	private Actor createKBToggleButton(Skin skin) {
		TextButton kbToggleButton = new TextButton("*", skin);
		ClickListener clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.input.setOnscreenKeyboardVisible(true);
			}
		};
		kbToggleButton.addListener(clickListener);
		kbToggleButton.toFront();
		// Hidden and untouchable until toggleHiddenUnpause shows it together with the unpause
		// button.
		kbToggleButton.setTouchable(Touchable.disabled);
		kbToggleButton.setVisible(false);
		return kbToggleButton;
	}

	private Label createScoreLabel(Skin skin) {
		scoreLabel = new ScoreLabel("", skin);
		scoreLabel.setTouchable(Touchable.disabled);
		scoreLabel.setAlignment(Align.center, Align.center); // Centered.
		scoreLabel.setColor(Color.YELLOW);
		scoreLabel.setHeight(scoreLabel.getHeight() / 2f);
		return scoreLabel;
	}

	private Label createDebugDisplayLabel(Skin skin) {
		debugLabel = new Label("menuText", skin);
		debugLabel.setTouchable(Touchable.disabled);
		debugLabel.setAlignment(Align.topRight);
		Color debugColor = Color.RED.cpy();
		// The debug text is 55% opaque red and stays hidden until draw is called with debugMode
		// true.
		debugColor.a = 0.55f;
		debugLabel.setColor(debugColor);
		debugLabel.setVisible(false);
		return debugLabel;
	}

	private Label createHeightLabel(Skin skin) {
		heightLabel = new Label("0 ft", skin);
		heightLabel.setTouchable(Touchable.disabled);
		heightLabel.setAlignment(Align.right);
		heightLabel.setColor(Color.YELLOW);
		return heightLabel;
	}

	/**
	 * Returns the existing table when there is one, so resize lays out the same table again
	 * instead of building a new one.
	 */
	private Table getTable() {
		if (null != table) {
			return table;
		} else {
			return new Table();
		}
	}

	private void createTable() {
		// The column widths sum to 900, the viewport's minimum world width, so at the base size
		// the three columns span the stage.
		float col1 = 200;
		float col2 = 500;
		float col3 = 200;
		// Layout from the top down.
		table = getTable();
		table.invalidate();
		table.invalidateHierarchy();
		table.setSkin(GameSession.getMenuTool().getSkin());
		table.setColor(0, 0, 0, 1);
		// resize calls this again, and the check keeps the table from being added to the stage
		// twice.
		if (!table.hasParent()) {
			uiStage.addActor(table);
		}
		table.setFillParent(true);
		table.invalidateHierarchy();
		table.align(Align.top);
		table.columnDefaults(0).prefWidth(col1).minWidth(col1);
		table.columnDefaults(1).prefWidth(col2).minWidth(col2);
		table.columnDefaults(2).prefWidth(col3).minWidth(col3);
		table.layout();
	}

	public void update(float dt) {
		accumulator += dt;
		heightLabel.setText(Integer.toString(tracker.getHeightDisplay()) + " ft");
		
		if(usingBlackout){
			// Acts only when the trapped flag changes. Becoming trapped starts a fade from 0 to
			// 0.75 over 0.5 s, and being freed starts a fade from 0.75 to 0 over 0.25 s.
			if(GameSession.getTracker().playerIsTrapped != displayBlackout){
				if(!displayBlackout) {
					displayBlackout = true;
					if(!blackoutImage.isVisible()) blackoutImage.setVisible(true);
					// Clearing stops any fade still running. Alpha is then set to the fade's start
					// value, because an AlphaAction begins from the actor's current alpha.
					blackoutImage.clearActions();
					blackoutImage.getColor().a = 0f;
					actionFadeIn.restart();
					blackoutImage.addAction(actionFadeIn);
				}
				else{
					displayBlackout = false;
					blackoutImage.getColor().a = blackoutAlpha;
					blackoutImage.clearActions();
					actionFadeOut.restart();
					blackoutImage.addAction(actionFadeOut);
				}
			}
		}
		// Runs only while the blackout is shown or fading in; once it fades out, the image keeps
		// its last position.
		if(displayBlackout) {
			HoardWorld world = GameSession.getGameplayScreen().world;
			pos.set(world.player.getPositionX(), world.player.getPositionY(), 1f);
			// The renderer maps the player's world position into UI-stage coordinates, and the
			// image's centre is then placed there.
			GameSession.getRenderer().translateWorldToUIStage(pos);
			blackoutImage.setPosition(pos.x - blackoutImage.getWidth()/2f,
					pos.y - blackoutImage.getHeight()/2f);

		}

		uiStage.act(dt);
		accumulator = 0;
	}

	public void draw(float dt, boolean debugMode) {
		// Timing is measured and logged in nanoseconds only when debug logging is on.
		long startNs = 0L;
		if(GameSession.isDebugLogLevel()) {
			startNs = System.nanoTime();
		}
		debugLabel.setVisible(debugMode);
		uiStage.draw();
		if(GameSession.isDebugLogLevel()) {
			Gdx.app.debug("HL Timing", "HUDStage.draw," + (System.nanoTime() - startNs));
		}
	}

	public void resize(int width, int height) {
		// Saves the pause button's checked state before the relayout and restores it afterwards.
		boolean checked = buttonPauseTime.isChecked();
		uiStage.getViewport().update(width, height);
		createTable();
		centerCamera();
		buttonPauseTime.layout();
		buttonPauseTime.setChecked(checked);
		createAddBlackoutsprite();
	}

	private void centerCamera() {
		// Puts the camera at the middle of the viewport's world, so stage point (0,0) is the
		// bottom-left corner at any window size.
		Camera camera = uiStage.getCamera();
		camera.position.x = uiStage.getViewport().getWorldWidth() / 2.0f;
		camera.position.y = uiStage.getViewport().getWorldHeight() / 2.0f;
		camera.update();
	}

	public class TimeListener implements TimeChange {
		HUDStage stage;

		public TimeListener(HUDStage stage) {
			this.stage = stage;
		}

		@Override
		public void timeChanged(float newTime) {
			// Truncates to whole seconds and shows minutes wrapped at 60 beside seconds. For
			// example, 125.7 gives "02:05", and 3725 gives 62 minutes, which also shows as
			// "02:05".
			final long seconds = (long) newTime;
			String hms =

					String.format(Locale.US, "%02d:%02d",
							TimeUnit.SECONDS.toMinutes(seconds) % TimeUnit.HOURS.toMinutes(1),
							seconds % TimeUnit.MINUTES.toSeconds(1));
			stage.buttonPauseTime.setText(hms);
		}
	}

	public class ScoreListener implements ScoreChange {
		HUDStage stage;

		public ScoreListener(HUDStage stage) {
			this.stage = stage;
		}

		@Override
		public void scoreChanged(String newScore) {
			// Pulses the label to 1.2 scale and back, 0.2 s each way, before showing the new text.
			stage.scoreLabel.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, .2f, Interpolation.sine),
					Actions.scaleTo(1.0f, 1.0f, .2f, Interpolation.sine)));
			stage.scoreLabel.setText(newScore);
		}
	}
}
