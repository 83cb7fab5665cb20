/*
 * Checks play and game-over rules on one real game run through DesktopGame. start() makes the game
 * once for the class and end() exits it. Before each test, newRun() asks for a fresh gameplay
 * screen, waits until getScreen returns a new object, pauses it, and keeps its world and tracker.
 * Tests then set tracker fields, move bodies or make actors inside run() or desktop.call and
 * assert on the results. They cover score and combo, floor gains, collecting, drop tables, the
 * trap timer, touch and HUD visuals, resource reloads, events, creature AI, pooling and drawing.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.assetLoading.DirectoryReader;
import com.lanlaLin.assetLoading.GraphicsSettingsLoader;
import com.lanlaLin.audio.MusicBank;
import com.lanlaLin.gameEvents.EventService;
import com.lanlaLin.graphics.FontBank;
import com.lanlaLin.graphics.GraphicsWarehouse;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.DesktopGame;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.HoardGame;
import com.lanlaLin.hoardLord.ScreenType;
import com.lanlaLin.hoardLord.actors.CatCreature;
import com.lanlaLin.hoardLord.actors.JunkActorCatCage;
import com.lanlaLin.hoardLord.actors.JunkActorGeneric;
import com.lanlaLin.hoardLord.actors.JunkActorGirder;
import com.lanlaLin.hoardLord.actors.JunkActorSafe;
import com.lanlaLin.hoardLord.actors.JunkActorTrophy;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.actors.RatCreature;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.hoardLord.gameEvents.ScoreChange;
import com.lanlaLin.hoardLord.gameEvents.ScoreChangeEvent;
import com.lanlaLin.hoardLord.actors.ai.CreatureAI;
import com.lanlaLin.hoardLord.graphics.FloorAnnounceActor;
import com.lanlaLin.hoardLord.graphics.FontType;
import com.lanlaLin.hoardLord.graphics.HoardWorldRenderer;
import com.lanlaLin.hoardLord.graphics.HouseFacadeBackground;
import com.lanlaLin.hoardLord.graphics.ShaderManager;
import com.lanlaLin.hoardLord.graphics.ShaderRoutine;
import com.lanlaLin.hoardLord.graphics.TextSpeechBubble;
import com.lanlaLin.hoardLord.input.Command;
import com.lanlaLin.hoardLord.input.TouchKBInput;
import com.lanlaLin.utils.StringTool;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.*;

/** The rules that play and game over rest on, checked on a paused run of the real game. */
public class GameRulesTest {

	private static DesktopGame desktop;
	/**
	 * These are replaced by newRun() before each test, so no test sees another test's run.
	 */
	private GameplayScreen screen;
	private HoardWorld world;
	private PlayerTracker tracker;

	@BeforeClass
	public static void start() {
		desktop = DesktopGame.fresh();
	}

	@AfterClass
	public static void end() {
		desktop.exit();
	}

	/** A new run, paused so that only the test moves its world. */
	@Before
	public void newRun() {
		// Reads the current gameplay screen right after asking for a new one, so the wait below
		// passes only once getScreen returns a different object.
		final GameplayScreen old = desktop.call(new Callable<GameplayScreen>() {
			@Override
			public GameplayScreen call() {
				desktop.game.setScreen(ScreenType.GAMEPLAY, true);
				return desktop.game.getScreen() instanceof GameplayScreen ? (GameplayScreen) desktop.game.getScreen() : null;
			}
		});
		desktop.waitUntil("a new run", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return desktop.game.getScreen() != old;
			}
		});
		screen = desktop.waitForScreen(GameplayScreen.class);
		run(new Runnable() {
			@Override
			public void run() {
				screen.togglePause();
			}
		});
		// world and tracker are taken from the new screen, so they belong to this run.
		world = screen.world;
		tracker = world.tracker;
	}

	/**
	 * Wraps r as a Callable that returns null, for desktop.call, which the tests use for code that
	 * touches the game.
	 */
	private void run(final Runnable r) {
		desktop.call(new Callable<Object>() {
			@Override
			public Object call() {
				r.run();
				return null;
			}
		});
	}

	@Test
	public void scoreIsMultipliedByTheComboWhichDropsSoonerAfterEachDrop() {
		run(new Runnable() {
			@Override
			public void run() {
				// Trace: 10 at x1; two hits make x3; 10 at x3 gives 30, for 40 in all. Ten more
				// hits stop the multiplier at 10.
				tracker.addScoreSilent(10);
				tracker.addComboHit(1, 0);
				tracker.addComboHit(1, 0);
				tracker.addScoreSilent(10);
				assertEquals(40, tracker.score);
				for(int i = 0; i < 10; i++) tracker.addComboHit(1, 0);
				assertEquals("the combo stops at 10", 10, tracker.multiplier);
				float limit = Constants.COMBO_TIMELIMIT;
				// Just under COMBO_TIMELIMIT the multiplier holds; 0.1 s more passes the limit and
				// takes one step off.
				tracker.update(limit - 0.05f);
				assertEquals(10, tracker.multiplier);
				tracker.update(0.1f);
				assertEquals(9, tracker.multiplier);
				// After that first drop, only 0.55 × limit + 0.05 s more brings the next drop,
				// where the first needed the full limit.
				tracker.update(limit * 0.55f + 0.05f);
				assertEquals("the next drop comes sooner", 8, tracker.multiplier);
			}
		});
	}

	@Test
	public void reachingTheGoalHeightGainsAFloorScoredByItsSpeedAndFreesATrappedPlayer() {
		run(new Runnable() {
			@Override
			public void run() {
				// update(1) adds to 99 to make the 100 s that the expected score divides by. The
				// gain then resets the duration to 0 and ends the trap.
				tracker.floorDuration = 99f;
				tracker.playerIsTrapped = true;
				// The player's body is set one unit above the goal height, keeping its x.
				world.player.getBody().setTransform(world.player.getPositionX(), tracker.goalHeight + 1f, 0f);
				tracker.update(1f);
				assertEquals(1, tracker.numFloorGains);
				assertEquals(10f, tracker.goalHeight, 0.001f);
				assertEquals("10000 x floor 2 / 100 s", 200, tracker.score);
				assertEquals(0f, tracker.floorDuration, 0f);
				assertFalse(tracker.playerIsTrapped);
			}
		});
	}

	@Test
	public void collectingScoresByHeightAndCountWhileSafesAndCagesPayOutInstead() {
		run(new Runnable() {
			@Override
			public void run() {
				// playerMaxHeight 50 and the 3 already collected feed the first item's score.
				// Afterwards the count reads 4 and the combo reads 2.
				tracker.playerMaxHeight = 50f;
				tracker.addCollected(3);
				JunkActorGeneric junk = Pools.obtain(JunkActorGeneric.class);
				junk.setupSpecific(world, 1f, 3f, 1, 1, "box1x1");
				junk.doGrabComplete();
				assertEquals("50/10 + 10 + 3 x 5", 30, tracker.score);
				assertEquals(4, tracker.getCollectedCount());
				assertEquals(2, tracker.multiplier);
				// A grabbed item is marked for delayed destruction rather than removed at once.
				assertTrue(junk.isDelayedDestruction());

				JunkActorGirder girder = Pools.obtain(JunkActorGirder.class);
				girder.setup(world, 2f, 5f, 1, 3);
				assertFalse(girder.canBeGrabbed() || girder.canCollect());

				JunkActorSafe safe = Pools.obtain(JunkActorSafe.class);
				safe.setup(world, 3f, 3f, 2, 2);
				// The expected total of 100 shows that the safe's grab added no score. The cage
				// then adds 5 + 10 + 4 × 5 = 35, doubled to 70, with the count still at 4.
				safe.doGrabComplete();
				JunkActorCatCage cage = Pools.obtain(JunkActorCatCage.class);
				cage.setup(world, 4f, 3f, 1, 1);
				cage.doGrabComplete();
				assertEquals("the cage scores at x2", 30 + 2 * (5 + 10 + 4 * 5), tracker.score);
				// The trophies and the cat are counted among the unborn actors after runJobs runs
				// the dropper's queued jobs.
				world.bodyDropper.runJobs();
				assertEquals("a safe opens into two trophies", 2, count(world.unbornActors, JunkActorTrophy.class));
				assertEquals("a cage releases a cat", 1, count(world.unbornActors, CatCreature.class));
				assertTrue(safe.isDelayedDestruction() && cage.isDelayedDestruction());
			}
		});
	}

	@Test
	public void eachDifficultyDropsByItsOwnTableButNeverASingleGirder() {
		run(new Runnable() {
			@Override
			public void run() {
				BodyDropper dropper = world.bodyDropper;
				assertEquals(DropObjectSelector.Difficulty.EASY, dropper.difficulty);
				// A fixed seed keeps the 20000 draws the same on every run.
				MathUtils.random.setSeed(4);
				for(DropObjectSelector.Difficulty d : DropObjectSelector.Difficulty.values()){
					dropper.setDifficulty(d);
					DropObjectSelector selector = dropper.currentDropSelector;
					int n = 20000;
					int[] picked = new int[selector.allJunk.size];
					// indexOf with identity maps each drawn entry back to its slot in allJunk.
					for(int i = 0; i < n; i++) picked[selector.allJunk.indexOf(selector.selectRandom(), true)]++;
					for(int i = 0; i < picked.length; i++){
						// Each share must be within 0.01 of frequency / totalFrequency. At 20000
						// draws one standard error is at most about 0.0035, so the margin is
						// nearly three of them.
						assertEquals(d + " " + selector.allJunk.get(i).junkType, selector.allJunk.get(i).frequency / selector.totalFrequency,
								picked[i] / (double) n, 0.01);
					}
				}
				// The dropper is left at the last difficulty of values(). The 60 random drops made
				// there must bring no lone girder among the unborn actors.
				for(int i = 0; i < 60; i++) dropper.dropRandomBody();
				assertEquals(0, count(world.unbornActors, JunkActorGirder.class));
			}
		});
	}

	@Test
	public void aPlayerBuriedSixSecondsIsTrappedUntilUncoveredAndAutopilotOutlivesTheTrap() {
		run(new Runnable() {
			@Override
			public void run() {
				// highSettled is set 10 above the player to bury it. 170 updates of 1/30 s, about
				// 5.67 s, are not yet a trap; 190 updates, about 6.33 s, are.
				world.highSettled = world.player.getPositionY() + 10f;
				for(int i = 0; i < 170; i++) tracker.update(1 / 30f);
				assertFalse(tracker.playerIsTrapped);
				for(int i = 0; i < 20; i++) tracker.update(1 / 30f);
				assertTrue(tracker.playerIsTrapped);
				// Lowering highSettled to 0 frees the player on the next update and restarts the
				// trap time at 0.
				world.highSettled = 0f;
				tracker.update(1 / 30f);
				assertFalse(tracker.playerIsTrapped);
				assertEquals(0f, tracker.trappedTime, 0f);
			}
		});
		// Space is sent between the two calls and turns on autopilot, which the next call asserts.
		desktop.key(Input.Keys.SPACE);
		run(new Runnable() {
			@Override
			public void run() {
				assertTrue(screen.isAutoPilot());
				world.highSettled = world.player.getPositionY() + 10f;
				tracker.playerIsTrapped = true;
				// 34.99 + 1/30 passes 35 s. Under autopilot the screen does not begin exiting, and
				// the trap time restarts at 0.
				tracker.trappedTime = 34.99f;
				tracker.update(1 / 30f);
				assertFalse(screen.isExiting());
				assertEquals(0f, tracker.trappedTime, 0f);
			}
		});
	}

	@Test
	public void theShownHeightIsThatOfTheFeetAboveTheFloor() {
		run(() -> {
			// The body's centre is set half its height above 2.1, so the feet are at 2.1; 2.1 × 3
			// = 6.3, which shows as 6.
			world.player.getBody().setTransform(world.player.getPositionX(), 2.1f + world.player.getHalfHeight(), 0f);
			tracker.update(1 / 30f);
			tracker.update(1 / 30f); // the shown height follows one update later
			assertEquals("2.1 units x 3 ft", 6, tracker.getHeightDisplay());
		});
	}

	@Test
	public void aLeftFacingCatMayTurnToSwatARatOnItsRight() {
		run(() -> {
			float x = world.boundaries.x + world.boundaries.width / 2, y = world.player.getPositionY() + 3f;
			CatCreature cat = world.bodyDropper.makeCat(x, y);
			// Clearing the repeat commands and setting a left facing by hand give a known start.
			cat.cancelAllRepeatCommands();
			cat.facing = -1;
			cat.prePhysicsStep(1 / 30f);
			// Its last turn is set a second back before the swat at a rat one unit to its right.
			cat.ai.lastDirectionChangeTime = world.getWorldTime() - 1f;
			cat.prePhysicsStep(1 / 30f);
			cat.swatCreature(world.bodyDropper.makeRat(x + 1f, y));
			assertEquals("its last turn was a second ago", 1, cat.facing);
		});
	}

	@Test
	public void aMoveTouchTakesTheStickAgainAfterTheMoveFingerLiftsWhileJumpIsHeld() {
		run(() -> {
			TouchKBInput touch = screen.touchController;
			// The move touch is at a quarter of the width and the jump touch at three quarters,
			// both at mid height.
			int move = Gdx.graphics.getWidth() / 4, jump = move * 3, y = Gdx.graphics.getHeight() / 2;
			touch.setDisabled(false);
			// Finger 0 moves and finger 1 jumps. Finger 0 then lifts and lands again on the move
			// side while finger 1 stays down.
			touch.touchDown(move, y, 0, 0);
			touch.touchDown(jump, y, 1, 0);
			touch.touchUp(move, y, 0, 0);
			touch.touchDown(move, y, 0, 0);
			assertTrue("the stick is taken", touch.isUsingTouchMove());

			screen.getRenderer().hud.touchGraphics.calculateTouchVisuals(screen);
			Skin skin = GameSession.getMenuTool().getSkin();
			Stage ui = screen.getRenderer().getUIStage();
			int shown = 0;
			// Only images drawn with the skin's jump or still drawable are checked. Each must be
			// visible and sit within 1 px of its touch.
			for(Image image : DesktopGame.find(ui.getRoot(), Image.class)){
				boolean isJump = image.getDrawable() == skin.getDrawable("jump");
				if(!isJump && image.getDrawable() != skin.getDrawable("still")) continue;
				// Touch points are in screen pixels, so the UI camera unprojects them into stage
				// coordinates before the comparison.
				Vector3 at = ui.getCamera().unproject(isJump ? new Vector3(touch.getJumpTouchX(), touch.getJumpTouchY(), 1)
						: new Vector3(touch.getMoveStickX(), touch.getMoveStickY(), 1));
				assertTrue(image.isVisible());
				assertEquals("centred on its touch", at.x, image.getX(Align.center), 1f);
				assertEquals("centred on its touch", at.y, image.getY(Align.center), 1f);
				shown++;
			}
			assertEquals(2, shown);
		});
	}

	@Test
	public void theFloorBannerRunsItsFiveSecondsAndABubbleDrawsAtItsOwnAlpha() {
		run(() -> {
			FloorAnnounceActor banner = screen.getRenderer().getHUD().floorAnnounceActor;
			// 75 s of floor time is what the timer should read as 01:15 once the banner ends.
			tracker.floorDuration = 75f;
			banner.start(2, "00:10", 0);
			int frames = 0;
			// The 300-frame cap, 10 s, ends the loop even if the banner never hides. 5.175 s is
			// about 155 frames.
			for(; banner.isVisible() && frames < 300; frames++) screen.getRenderer().getUIStage().act(1 / 30f);
			assertEquals("its longest part runs 5.175 s, plus a frame a step", 5.175f, frames / 30f, 0.2f);
			assertEquals("then the timer shows the floor's time", "01:15", screen.getRenderer().getHUD().buttonPauseTime.getText().toString());

			TextSpeechBubble bubble = screen.getRenderer().getHUD().getSpeechBubblesController()
					.setStationarySpeechBubble("Hi", 0.5f, 100f, 100f, -1);
			// The bubble's own alpha is 0.5 and the parent alpha passed below is 1, so its
			// background must be drawn at 0.5.
			bubble.getColor().a = 0.5f;
			final FloatArray alphas = new FloatArray();
			// Records the alpha of each call to the four-float setColor; the first value recorded
			// is taken as the background's.
			SpriteBatch batch = new SpriteBatch() {
				@Override
				public void setColor(float r, float g, float b, float a) {
					alphas.add(a);
					super.setColor(r, g, b, a);
				}
			};
			batch.begin();
			bubble.draw(batch, 1f);
			batch.end();
			batch.dispose();
			assertEquals("its background", 0.5f, alphas.first(), 0.001f);
		});
	}

	@Test
	public void settingsLoadPastAFolderThatCannotBeReadAndSampledDebrisIsOpaque() {
		desktop.call(() -> {
			// Swaps HoardGame's private directory reader for one that throws IOException for any
			// path. It is restored in finally, so a failed load still leaves later tests the real
			// reader.
			Field reader = HoardGame.class.getDeclaredField("directoryReader");
			reader.setAccessible(true);
			Object readable = reader.get(desktop.game);
			reader.set(desktop.game, (DirectoryReader) path -> { throw new IOException(path); });
			GraphicsSettingsLoader loader = new GraphicsSettingsLoader();
			try {
				assertTrue(loader.load());
			} finally {
				reader.set(desktop.game, readable);
			}
			assertTrue(loader.getResults().isComplete());

			// Columns of transparent red between opaque blue ones: the debris takes a blue pixel.
			Pixmap pixmap = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
			// Without blending, each drawPixel writes its value as given, zero alpha included.
			pixmap.setBlending(Pixmap.Blending.None);
			for(int x = 0; x < 8; x++) for(int y = 0; y < 8; y++) pixmap.drawPixel(x, y, x % 2 == 0 ? 0xff000000 : 0x0000ffff);
			Texture texture = new Texture(pixmap);
			// The private findSolidPixelColor is called by reflection on a new GraphicsWarehouse,
			// with a region covering all 8 × 8 pixels.
			Method sample = GraphicsWarehouse.class.getDeclaredMethod("findSolidPixelColor", TextureAtlas.AtlasRegion.class);
			sample.setAccessible(true);
			assertEquals(Color.BLUE, sample.invoke(new GraphicsWarehouse(), new TextureAtlas.AtlasRegion(texture, 0, 0, 8, 8)));
			texture.dispose();
			return null;
		});
	}

	@Test
	public void aFreedEffectGoesBackToItsPoolAndReloadedResourcesDrawAgain() {
		run(() -> {
			HoardWorldRenderer renderer = screen.getRenderer();
			// A freed effect must be the very instance that the next obtain of the same type
			// returns.
			ParticleEffectPool.PooledEffect smoke = renderer.obtainEffect(ParticleSource.ParticleType.SMOKE, 1f, 1f);
			renderer.freeEffect(smoke, ParticleSource.ParticleType.SMOKE);
			assertSame(smoke, renderer.obtainEffect(ParticleSource.ParticleType.SMOKE, 1f, 1f));

			renderer.unloadResources();
			renderer.loadResources();
			// Clears any GL errors left by the reload, so the check below sees only those raised
			// by drawTrappedHeight.
			while(Gdx.gl.glGetError() != GL20.GL_NO_ERROR){
			}
			renderer.drawTrappedHeight(world);
			assertEquals(GL20.GL_NO_ERROR, Gdx.gl.glGetError());
		});
	}

	@Test
	public void musicAndFontsLoadedByPollingAreFreedByOneUnload() {
		desktop.call(() -> {
			MusicBank music = new MusicBank();
			// load() is polled with 1 ms sleeps until it reports done. One unloadAssets must then
			// leave the file unloaded in the bank's own manager, and the fonts below follow the
			// same pattern.
			music.addToLoadList(MusicBank.MusicName.GAMEPLAY);
			while(!music.load()) Thread.sleep(1);
			music.unloadAssets();
			assertFalse(manager(music, "assets").isLoaded(MusicBank.MusicName.GAMEPLAY.fileName));

			FontBank fonts = new FontBank();
			FreetypeFontLoader.FreeTypeFontLoaderParameter font = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
			font.fontFileName = "fonts/passion-one.otf";
			fonts.queueFont(FontType.DEBUG, "fonts/debug_font.ttf", font);
			while(!fonts.loadASync()) Thread.sleep(1);
			fonts.unloadAssets();
			assertFalse(manager(fonts, "assetManager").isLoaded("fonts/debug_font.ttf"));
			manager(music, "assets").dispose();
			manager(fonts, "assetManager").dispose();
			return null;
		});
	}

	@Test
	public void aScoreChangeReachesTheListenerAfterOneThatLeavesAndScoresFormatOnAnyThread() throws Exception {
		final EventService events = new EventService();
		final Array<String> heard = new Array<String>();
		run(() -> {
			// The first listener mutes itself while it is being notified. The second, registered
			// after it, must still hear the event.
			events.listen(ScoreChangeEvent.class, new ScoreChange() {
				@Override
				public void scoreChanged(String text) {
					events.mute(ScoreChangeEvent.class, this);
				}
			});
			events.listen(ScoreChangeEvent.class, text -> heard.add(text));
			tracker.score = 1234;
			// The event is made with no arguments, yet the text heard is the tracker's current
			// score, 1234, formatted as 1,234.
			events.notify(new ScoreChangeEvent());
			assertEquals("[1,234]", heard.toString());
		});
		// formatNumber runs 100000 times on a new thread with -1234567 while this thread runs it
		// with 89 and a plus sign. get() waits for the other thread's count, and the two counts
		// must add to 0.
		FutureTask<Integer> other = new FutureTask<Integer>(() -> wrongFormats(-1234567, false, "-1,234,567"));
		new Thread(other).start();
		assertEquals(0, wrongFormats(89, true, "+89") + other.get());
	}

	@Test
	public void twoRestingPiecesLeaveNoFreeSpaceInTheTrapQuery() {
		run(() -> {
			// Two 1 × 1 boxes are placed 0.6 apart, 5 above the player, around the point the query
			// is set at.
			float x = world.boundaries.x + world.boundaries.width / 2, y = world.player.getPositionY() + 5f;
			for(int i = 0; i < 2; i++) Pools.obtain(JunkActorGeneric.class).setupSpecific(world, x + i * 0.6f, y, 1, 1, "box1x1");
			AABBQueryCallback query = Pools.obtain(AABBQueryCallback.class);
			query.set(world.boxWorld, x + 0.5f, y + 0.25f, 0, 0, 3f);
			query.runQuery();
			assertEquals(2, query.actors.size());
			assertTrue("the tracker counts it free below 1", query.getActorTilesWithSpeedWeight() >= 1);
			Pools.free(query);
		});
	}

	@Test
	public void anEffectAndAChunkLeaveTheBatchTintAsTheyFoundIt() {
		run(() -> {
			AnimatedEffect effect = Pools.obtain(AnimatedEffect.class);
			effect.setup(AnimatedEffect.VisualEffectType.EXPLOSION, Color.RED, 1f, 0f, 0f, 0f, 0f);
			Chunk chunk = Pools.obtain(Chunk.class);
			chunk.setup(world.player.getAnimationFrame().getRegion(), Color.BLUE, 0, 0, 8, 8, world, 0f, 0f, 0f, 0f, 0f, 0f, 1);
			SpriteBatch batch = new SpriteBatch();
			batch.begin();
			effect.draw(batch, 0.0073f);
			// getColor returns the batch's own Color, so copies are taken before later calls
			// change it.
			Color afterEffect = batch.getColor().cpy();
			// The colour is reset to white so the chunk's check does not depend on what the effect
			// left.
			batch.setColor(Color.WHITE);
			chunk.draw(batch);
			Color afterChunk = batch.getColor().cpy();
			batch.end();
			batch.dispose();
			assertEquals(Color.WHITE, afterEffect);
			assertEquals(Color.WHITE, afterChunk);
		});
	}

	@Test
	public void creaturesTreatTargetsOnTheLeftAndBelowAsOnTheRightAndAbove() {
		run(() -> {
			MathUtils.random.setSeed(7);
			// The seed fixes MathUtils.random for everything that follows.
			float x = world.boundaries.x + world.boundaries.width / 2, low = world.player.getPositionY() + 1f;
			CatCreature cat = world.bodyDropper.makeCat(x, low + 8f);
			// The rat is 8 straight below the cat, a target below it. A flee from the rat and a
			// seek toward it both end in WANDER after one run().
			RatCreature rat = world.bodyDropper.makeRat(x, low);
			cat.ai.setFleeTarget(rat);
			cat.ai.setState(CreatureAI.AIState.FLEE);
			cat.ai.run();
			assertEquals("a flee ends ten tiles away", CreatureAI.AIState.WANDER, cat.ai.getState());
			cat.ai.setSeekTarget(rat);
			cat.ai.setState(CreatureAI.AIState.SEEK);
			cat.ai.run();
			assertEquals("a seek ends fifteen tiles away", CreatureAI.AIState.WANDER, cat.ai.getState());

			// In the second part, the rat is 2 to the left at the cat's height. Twelve samples of
			// a slow leftward speed of 0.5 are logged before the seek starts.
			rat.getBody().setTransform(x - 2f, low + 8f, 0f);
			cat.getBody().setLinearVelocity(-0.5f, 0f);
			for(int i = 0; i < 12; i++) cat.ai.logSpeedAndPosition();
			cat.ai.setSeekTarget(rat);
			cat.ai.setState(CreatureAI.AIState.SEEK);
			for(int i = 0; i < 30; i++){
				if(i == 20){ // a stop, then a run to the left at 3
					cat.getBody().setLinearVelocity(0f, 0f);
					cat.ai.logSpeedAndPosition();
					cat.getBody().setLinearVelocity(-3f, 0f);
				}
				// Every one of the 30 runs, before and after the change at 20, must keep MOVE_LEFT
				// repeating.
				cat.ai.run();
				assertTrue("a cat going left is not stuck", cat.repeatCommands.contains(Command.MOVE_LEFT));
			}
		});
	}

	@Test
	public void aCreatureFromThePoolRepeatsNoCommandsOfItsLastUse() {
		run(() -> {
			// A rat moving left on repeat is born, destroyed and freed by maintainDeadActors. The
			// next makeRat returns that same object, which must repeat nothing.
			RatCreature rat = world.bodyDropper.makeRat(world.boundaries.x + 2f, world.player.getPositionY() + 3f);
			rat.sendCommand(Command.MOVE_LEFT, true);
			world.maintainUnbornActors();
			world.destroyActor(rat);
			world.maintainDeadActors(1f);
			RatCreature again = world.bodyDropper.makeRat(world.boundaries.x + 2f, world.player.getPositionY() + 3f);
			assertSame(rat, again);
			assertTrue(again.repeatCommands.isEmpty());
		});
	}

	@Test
	public void aFacadeFadeEndsOnItsLastFrameAndAShaderSwitchesAfterAFinishedFadeIn() {
		run(() -> {
			TextureRegion facade = GameSession.getAssetManager().get("background/bgs.atlas", TextureAtlas.class).findRegion("housefacade");
			HouseFacadeBackground fading = new HouseFacadeBackground(), bare = new HouseFacadeBackground();
			// fading gets two extra frames of 0.25 s each and bare gets none. Both are drawn with
			// the camera at height 1000.
			fading.setup(new TextureRegion(facade), world, 0.25f, new TextureRegion(facade), new TextureRegion(facade));
			bare.setup(new TextureRegion(facade), world, 0.25f);
			ParallaxCamera camera = new ParallaxCamera(10f, 10f);
			camera.position.y = 1000f;
			SpriteBatch batch = new SpriteBatch();
			batch.begin();
			tracker.goalHeight += 10f;
			fading.draw(batch, camera, 0f);
			fading.draw(batch, camera, 0.5f); // exactly its two frames of 0.25 s
			bare.draw(batch, camera, 0f);
			batch.end();

			ShaderManager shaders = new ShaderManager(ShaderRoutine.ShaderType.DIRECTIONAL);
			shaders.add(ShaderRoutine.ShaderType.DEFAULT);
			// The switch to DEFAULT is asked for after a 2 s update and must be active after the
			// next update.
			shaders.update(batch, screen, 2f);
			shaders.enableShader(ShaderRoutine.ShaderType.DEFAULT, batch);
			shaders.update(batch, screen, 2f);
			assertEquals(ShaderRoutine.ShaderType.DEFAULT, shaders.getActiveShader().getType());
			batch.dispose();
		});
	}

	/** How many of 100000 calls format the number otherwise than expected. */
	private static int wrongFormats(long number, boolean plus, String expected) {
		// A thrown RuntimeException counts as a wrong format, just like a mismatch.
		int wrong = 0;
		for(int i = 0; i < 100000; i++){
			try {
				if(!expected.equals(StringTool.formatNumber(number, plus))) wrong++;
			} catch(RuntimeException e) {
				wrong++;
			}
		}
		return wrong;
	}

	/** The bank's own asset manager. */
	private static AssetManager manager(Object bank, String field) throws Exception {
		// Reads the named private field by reflection, so each bank's own manager can be checked
		// and disposed.
		Field f = bank.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (AssetManager) f.get(bank);
	}

	/**
	 * Counts with isInstance, so subclasses of type count too.
	 */
	private static int count(Iterable<WorldActor> actors, Class<?> type) {
		int n = 0;
		for(WorldActor a : actors) if(type.isInstance(a)) n++;
		return n;
	}
}
