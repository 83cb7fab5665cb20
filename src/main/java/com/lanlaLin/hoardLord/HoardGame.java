package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Timer;
import com.lanlaLin.assetLoading.DirectoryReader;
import com.lanlaLin.audio.GameAudio;
import com.lanlaLin.audio.MusicBank;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.GraphicsWarehouse;
import com.lanlaLin.graphics.MenuTool;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementTracker;
import com.lanlaLin.hoardLord.tutorial.TutorialScreen;

/**
 * The game: owns the shared asset manager, graphics, skin, audio, quality and achievements, and
 * switches between screens through a fade to black.
 */
public class HoardGame extends Game {

	public AssetManager assetManager;
	public MenuTool menuTool;
	public GraphicsWarehouse graphics;
	/**
	 * Null until the first MainMenuScreen.loadAssets() loads it.
	 */
	public ScoreList localScoreList;
	public IGoogleServices googleServices;
	public IHardwareNamed hardwareNamed;

	private final AchievementTracker achievements = new AchievementTracker();
	private GameAudio audio;
	private QualitySetting quality;
	private Preferences pref;
	private Timer.Task frameRequest;
	private float totalTime = 0f;

	private final DirectoryReader directoryReader = new DirectoryReader() {
		@Override
		public FileHandle[] readDirectory(String path) {
			return Gdx.files.internal(path).list();
		}
	};

	// Screen switching
	private ScreenType currentType = ScreenType.MISC;
	/**
	 * The requested screen, from the request until it is shown.
	 */
	private ScreenType pendingType = null;
	private boolean loadOverFrames = false;
	/**
	 * The current screen has been built but is still loading, so it is not shown yet.
	 */
	private boolean loading = false;
	private float fadeOutTime = 0f;
	/**
	 * Alpha of the black overlay.
	 */
	private float fade = 1f;
	private boolean skipFadeStep = false;
	private ShapeRenderer fadeRenderer;

	public HoardGame(IGoogleServices googleServices, IHardwareNamed hardwareNamed) {
		this.googleServices = googleServices;
		this.hardwareNamed = hardwareNamed;
		// Fills the platform's hardware fields now: the Android launcher reads them right after
		// initialize(), long before create() runs.
		if(hardwareNamed != null) hardwareNamed.getHardwareName();
	}

	@Override
	public void create() {
		// Holds the Android back key for the screens, so it does not leave the app.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		assetManager = new AssetManager();
		graphics = new GraphicsWarehouse();
		menuTool = new MenuTool();
		pref = Gdx.app.getPreferences(Constants.PREF_NAME);
		audio = new GameAudio(pref);

		fadeRenderer = new ShapeRenderer();
		// A 0 to 1 projection lets the overlay rect cover the screen at any size without being
		// updated on resize.
		fadeRenderer.setProjectionMatrix(new Matrix4().setToOrtho2D(0f, 0f, 1f, 1f));
		frameRequest = new Timer.Task() {
			@Override
			public void run() {
				Gdx.graphics.requestRendering();
			}
		};

		// An unknown saved value falls back to HIGH. If two settings share a value, the later one
		// wins.
		QualitySetting savedQuality = QualitySetting.HIGH;
		int savedValue = pref.getInteger(Constants.PREF_QUALITY_FIELD, savedQuality.settingsValue);
		for(QualitySetting q : QualitySetting.values()){
			if(q.settingsValue == savedValue) savedQuality = q;
		}
		// Must come after pref and frameRequest are created, since setQuality cancels the task and
		// saves to pref.
		setQuality(savedQuality);

		GameSession.setup(this);
		// The menus' background junk and the gameplay graphics take their regions from this atlas,
		// and no screen lists it among its own assets.
		assetManager.load(Constants.GAMEPLAY_ATLAS_FILE, TextureAtlas.class);
		// Blocks until everything queued so far has loaded, not just the atlas.
		assetManager.finishLoading();

		// The overlay starts at alpha 1, so the first screen fades in from black. With no current
		// screen, the fade-out takes no time.
		setScreen(ScreenType.MAINMENU, false);
	}

	/**
	 * Switches to the screen of the given type. The current screen fades out over its
	 * baseTransitionTime; then the new screen is built (GameOverScreen reads the old one), the old
	 * one is disposed before the new one loads (its dispose releases the input and the shared
	 * sound banks that the new screen's loadAssets sets up again), the new one's loadAssets() is
	 * polled until true, and it is shown and fades in. With loadOverFrames it is called once a
	 * frame on a black screen; otherwise it is polled to the end at once.
	 * <p>
	 * Requests made while a switch is under way are ignored: several screens repeat theirs every
	 * frame. A finished tutorial hands over to the game at once, without fading or disposing,
	 * since the new GameplayScreen goes on using its world, renderer and input.
	 */
	public void setScreen(ScreenType type, boolean loadOverFrames) {
		// An EXIT request during a switch is ignored as well.
		if(pendingType != null) return;
		if(type == ScreenType.EXIT){
			Gdx.app.exit();
			return;
		}
		GameScreen current = getScreen();
		if(type == ScreenType.GAMEPLAY && current instanceof TutorialScreen){
			GameplayScreen next = new GameplayScreen((TutorialScreen) current);
			// Blocks this frame until the gameplay screen has loaded.
			while(!next.loadAssets()){
			}
			currentType = type;
			current.hide();
			screen = next;
			next.show();
			// pendingType stays null, so no fade-out or loading pass follows this hand-over.
			fade = 0f;
			return;
		}
		pendingType = type;
		this.loadOverFrames = loadOverFrames;
		// Zero when there is no screen or it does not fade. The next render then goes to full
		// black and starts loading at once.
		fadeOutTime = (current != null && current.transitions) ? current.baseTransitionTime : 0f;
	}

	private void startLoading() {
		GameScreen old = getScreen();
		GameScreen next;
		switch(pendingType){
		case OPTIONS:
			next = new OptionsScreen(currentType);
			break;
		case GAMEPLAY:
			next = new GameplayScreen(currentType);
			break;
		case TUTORIAL:
			next = new TutorialScreen(currentType);
			break;
		case ACHIEVEMENTS:
			next = new AchievementsScreen(currentType, Constants.TRANSITION_TIME);
			break;
		case GAMEOVER:
			// Valid only when the current screen is a GameplayScreen; the cast fails otherwise.
			next = new GameOverScreen(currentType, (GameplayScreen) old);
			break;
		default:
			next = new MainMenuScreen(currentType);
			break;
		}
		if(old != null){
			// Hidden before it is disposed, as Game itself does when switching.
			old.hide();
			old.dispose();
		}
		// The new screen is current while it loads, so code that finds it through GameSession
		// works, but it is neither shown nor rendered until loaded.
		currentType = pendingType;
		screen = next;
		// While loading is true, pause, resume and resize are not passed to the new screen.
		loading = true;
	}

	private void showLoadedScreen(GameScreen next) {
		loading = false;
		pendingType = null;
		// Game.setScreen would also call resize(), which makes the menus rebuild their stage at
		// once. The screen was just built at the current size.
		next.show();
		// A screen without a fade shows at once. Otherwise the overlay stays black and counts down
		// in render.
		if(next.transitionDone) fade = 0f;
		// The next frame's delta holds the whole loading time.
		skipFadeStep = true;
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		totalTime += delta;
		// One frame's delta is ignored after loading, so the fade-in does not jump.
		float fadeStep = skipFadeStep ? 0f : delta;
		skipFadeStep = false;

		if(pendingType != null && !loading){
			// Example: with 0.5 s and 1/60 s frames, black is reached in 30 frames. A request made
			// mid fade-in starts from the current alpha.
			fade = fadeOutTime > 0f ? Math.min(1f, fade + fadeStep / fadeOutTime) : 1f;
			// Loading then starts in this same frame, in the block below.
			if(fade >= 1f) startLoading();
		}
		if(loading){
			GameScreen next = getScreen();
			boolean loaded = next.loadAssets();
			// Without loadOverFrames, all loading happens within this frame.
			while(!loaded && !loadOverFrames){
				loaded = next.loadAssets();
			}
			if(loaded) showLoadedScreen(next);
		}

		GameScreen current = getScreen();
		if(current != null && !loading){
			// The fade-in waits while a request is pending. In that case the fade-out above drives
			// the alpha instead.
			if(pendingType == null && !current.transitionDone){
				// show() marks screens with no fade time as done, so the divisor here is above
				// zero.
				fade = Math.max(0f, fade - fadeStep / current.baseTransitionTime);
				if(fade <= 0f) current.transitionDone = true;
			}
			super.render();
		} else {
			// A screen that is still loading is not rendered, so the frame is cleared to black
			// under the overlay.
			Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}

		if(fade > 0f){
			// Blending is set and cleared here, so the overlay does not depend on the GL state a
			// screen left.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			fadeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			fadeRenderer.setColor(0f, 0f, 0f, fade);
			fadeRenderer.rect(0f, 0f, 1f, 1f);
			fadeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	@Override
	public void pause() {
		// A screen still loading has not been shown, so these calls do not reach it and are not
		// replayed later.
		if(!loading) super.pause();
	}

	@Override
	public void resume() {
		if(!loading) super.resume();
	}

	@Override
	public void resize(int width, int height) {
		if(!loading) super.resize(width, height);
	}

	@Override
	public void dispose() {
		// Cancelled first so no more frames are requested while things are being disposed.
		frameRequest.cancel();
		GameScreen current = getScreen();
		if(current != null){
			current.hide();
			current.dispose();
			screen = null;
		}
		GameSession.disposeAll();
		audio.sound.unloadAssets();
		audio.music.unloadAssets();
		fadeRenderer.dispose();
	}

	/**
	 * Applies the setting's continuous rendering and vsync and saves it. Without continuous
	 * rendering a timer asks for a frame at the setting's rate, as gameplay only asks for more
	 * frames from inside a frame.
	 */
	public void setQuality(QualitySetting quality) {
		this.quality = quality;
		Gdx.graphics.setContinuousRendering(quality.continuous);
		Gdx.graphics.setVSync(quality.vsync);
		// Cancelled before any rescheduling, so the task is never scheduled twice.
		frameRequest.cancel();
		// Repeats every quality.rate seconds until cancelled.
		if(!quality.continuous) Timer.schedule(frameRequest, quality.rate, quality.rate);
		pref.putInteger(Constants.PREF_QUALITY_FIELD, quality.settingsValue);
		// Flushed at once so the setting is saved even if the app is killed.
		pref.flush();
	}

	public QualitySetting getQuality() {
		return quality;
	}

	@Override
	public GameScreen getScreen() {
		return (GameScreen) super.getScreen();
	}

	public AchievementTracker getAchievements() {
		return achievements;
	}

	public GameAudio getAudio() {
		return audio;
	}

	public SoundBank getSound() {
		return audio.sound;
	}

	public MusicBank getMusic() {
		return audio.music;
	}

	public DirectoryReader getDirectoryReader() {
		return directoryReader;
	}

	/**
	 * Seconds since the game started.
	 */
	public float getTotalTime() {
		return totalTime;
	}

	/**
	 * Default of the "Sound Fix?" option (the silent looping sound that keeps a device's audio
	 * awake). No device is known to need it, so it is off unless the player turns it on.
	 */
	public boolean hardwareNeedsSilentSound() {
		return false;
	}
}
