package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lanlaLin.assetLoading.IAssetLoadInstructor;
import com.lanlaLin.graphics.CameraShakeConfig;

/**
 * Base of every screen. HoardGame builds the screen, polls loadAssets() until it returns true,
 * then shows it and fades it in over baseTransitionTime (and out again when leaving it). Screens
 * call super.render() first and draw afterwards, so render() here only keeps the time.
 */
public abstract class GameScreen implements Screen, IAssetLoadInstructor {

	/**
	 * Seconds this screen has been rendered.
	 */
	protected double totalScreenTime = 0;
	/**
	 * Length of this screen's fade in and out; read by HoardGame when the fade starts.
	 */
	protected float baseTransitionTime;
	/**
	 * Whether this screen fades in and out at all.
	 */
	protected boolean transitions = true;
	/**
	 * Whether the fade-in has finished; HoardGame sets it when it ends.
	 */
	protected boolean transitionDone = false;
	/**
	 * Loading of getAssetsToLoad() into the shared asset manager, started by loadPrimaryAssets().
	 */
	protected AssetLoadingResult loadingResult;

	public CameraShakeConfig backJunkShake = new CameraShakeConfig();
	public CameraShakeConfig frontJunkShake = new CameraShakeConfig();

	/**
	 * @param callingScreen the screen this one is opened from
	 * @param transitionTime the fade time, baseTransitionTime
	 */
	public GameScreen(ScreenType callingScreen, float transitionTime) {
		// callingScreen is not used here.
		baseTransitionTime = transitionTime;
	}

	/**
	 * True once the primary assets have finished loading. Never blocks: each call advances the
	 * shared asset manager by one step. Subclasses extend it with their own loading steps.
	 */
	public boolean loadAssets() {
		// Stays false until loadPrimaryAssets has run. A subclass that never calls it never
		// finishes loading.
		return loadingResult != null && loadingResult.isComplete();
	}

	/**
	 * Queues getAssetsToLoad() into the shared asset manager, once.
	 */
	protected void loadPrimaryAssets() {
		if(loadingResult == null){
			// Keyed by the class's toString, e.g. "class com.lanlaLin.hoardLord.OptionsScreen", so
			// each screen class has one key.
			loadingResult = GameSession.loadAssets(getClass().toString(), getAssetsToLoad());
		}
	}

	public abstract boolean isPaused();

	/**
	 * The screen's stage, for screens that expose one.
	 */
	public Stage getStage() {
		return null;
	}

	public double getTotalScreenTime() {
		return totalScreenTime;
	}

	protected void clearScreen(float r, float g, float b, float a) {
		Gdx.gl.glClearColor(r, g, b, a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void show() {
		// Screens with no fade time are done at once. This keeps HoardGame from dividing by a zero
		// baseTransitionTime during the fade-in.
		transitionDone = !transitions || baseTransitionTime <= 0;
	}

	@Override
	public void hide() {
	}

	@Override
	public void render(float delta) {
		// A double, so the sum keeps its precision over long sessions.
		totalScreenTime += delta;
	}

	@Override
	public void resize(int width, int height) {
	}
}
