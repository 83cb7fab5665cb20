package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.DesktopGame;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.ScreenType;
import com.lanlaLin.hoardLord.actors.CatCreature;
import com.lanlaLin.hoardLord.actors.JunkActorCatCage;
import com.lanlaLin.hoardLord.actors.JunkActorGeneric;
import com.lanlaLin.hoardLord.actors.JunkActorGirder;
import com.lanlaLin.hoardLord.actors.JunkActorSafe;
import com.lanlaLin.hoardLord.actors.JunkActorTrophy;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.hoardLord.graphics.FloorAnnounceActor;
import com.lanlaLin.hoardLord.graphics.HoardWorldRenderer;
import com.lanlaLin.hoardLord.graphics.HouseFacadeBackground;
import com.lanlaLin.hoardLord.graphics.ShaderManager;
import com.lanlaLin.hoardLord.graphics.ShaderRoutine;
import com.lanlaLin.hoardLord.graphics.TextSpeechBubble;
import com.lanlaLin.hoardLord.input.TouchKBInput;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/** The rules that play and game over rest on, checked on a paused run of the real game. */
public class GameRulesTest {

	private static DesktopGame desktop;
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
		world = screen.world;
		tracker = world.tracker;
	}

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
				tracker.addScoreSilent(10);
				tracker.addComboHit(1, 0);
				tracker.addComboHit(1, 0);
				tracker.addScoreSilent(10);
				assertEquals(40, tracker.score);
				for(int i = 0; i < 10; i++) tracker.addComboHit(1, 0);
				assertEquals("the combo stops at 10", 10, tracker.multiplier);
				float limit = Constants.COMBO_TIMELIMIT;
				tracker.update(limit - 0.05f);
				assertEquals(10, tracker.multiplier);
				tracker.update(0.1f);
				assertEquals(9, tracker.multiplier);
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
				tracker.floorDuration = 99f;
				tracker.playerIsTrapped = true;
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
				tracker.playerMaxHeight = 50f;
				tracker.addCollected(3);
				JunkActorGeneric junk = Pools.obtain(JunkActorGeneric.class);
				junk.setupSpecific(world, 1f, 3f, 1, 1, "box1x1");
				junk.doGrabComplete();
				assertEquals("50/10 + 10 + 3 x 5", 30, tracker.score);
				assertEquals(4, tracker.getCollectedCount());
				assertEquals(2, tracker.multiplier);
				assertTrue(junk.isDelayedDestruction());

				JunkActorGirder girder = Pools.obtain(JunkActorGirder.class);
				girder.setup(world, 2f, 5f, 1, 3);
				assertFalse(girder.canBeGrabbed() || girder.canCollect());

				JunkActorSafe safe = Pools.obtain(JunkActorSafe.class);
				safe.setup(world, 3f, 3f, 2, 2);
				safe.doGrabComplete();
				JunkActorCatCage cage = Pools.obtain(JunkActorCatCage.class);
				cage.setup(world, 4f, 3f, 1, 1);
				cage.doGrabComplete();
				assertEquals("the cage scores at x2", 30 + 2 * (5 + 10 + 4 * 5), tracker.score);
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
				MathUtils.random.setSeed(4);
				for(DropObjectSelector.Difficulty d : DropObjectSelector.Difficulty.values()){
					dropper.setDifficulty(d);
					DropObjectSelector selector = dropper.currentDropSelector;
					int n = 20000;
					int[] picked = new int[selector.allJunk.size];
					for(int i = 0; i < n; i++) picked[selector.allJunk.indexOf(selector.selectRandom(), true)]++;
					for(int i = 0; i < picked.length; i++){
						assertEquals(d + " " + selector.allJunk.get(i).junkType, selector.allJunk.get(i).frequency / selector.totalFrequency,
								picked[i] / (double) n, 0.01);
					}
				}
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
				world.highSettled = world.player.getPositionY() + 10f;
				for(int i = 0; i < 170; i++) tracker.update(1 / 30f);
				assertFalse(tracker.playerIsTrapped);
				for(int i = 0; i < 20; i++) tracker.update(1 / 30f);
				assertTrue(tracker.playerIsTrapped);
				world.highSettled = 0f;
				tracker.update(1 / 30f);
				assertFalse(tracker.playerIsTrapped);
				assertEquals(0f, tracker.trappedTime, 0f);
			}
		});
		desktop.key(Input.Keys.SPACE);
		run(new Runnable() {
			@Override
			public void run() {
				assertTrue(screen.isAutoPilot());
				world.highSettled = world.player.getPositionY() + 10f;
				tracker.playerIsTrapped = true;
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
			cat.cancelAllRepeatCommands();
			cat.facing = -1;
			cat.prePhysicsStep(1 / 30f);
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
			int move = Gdx.graphics.getWidth() / 4, jump = move * 3, y = Gdx.graphics.getHeight() / 2;
			touch.setDisabled(false);
			touch.touchDown(move, y, 0, 0);
			touch.touchDown(jump, y, 1, 0);
			touch.touchUp(move, y, 0, 0);
			touch.touchDown(move, y, 0, 0);
			assertTrue("the stick is taken", touch.isUsingTouchMove());

			screen.getRenderer().hud.touchGraphics.calculateTouchVisuals(screen);
			Skin skin = GameSession.getMenuTool().getSkin();
			Stage ui = screen.getRenderer().getUIStage();
			int shown = 0;
			for(Image image : DesktopGame.find(ui.getRoot(), Image.class)){
				boolean isJump = image.getDrawable() == skin.getDrawable("jump");
				if(!isJump && image.getDrawable() != skin.getDrawable("still")) continue;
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
			tracker.floorDuration = 75f;
			banner.start(2, "00:10", 0);
			int frames = 0;
			for(; banner.isVisible() && frames < 300; frames++) screen.getRenderer().getUIStage().act(1 / 30f);
			assertEquals("its longest part runs 5.175 s, plus a frame a step", 5.175f, frames / 30f, 0.2f);
			assertEquals("then the timer shows the floor's time", "01:15", screen.getRenderer().getHUD().buttonPauseTime.getText().toString());

			TextSpeechBubble bubble = screen.getRenderer().getHUD().getSpeechBubblesController()
					.setStationarySpeechBubble("Hi", 0.5f, 100f, 100f, -1);
			bubble.getColor().a = 0.5f;
			final FloatArray alphas = new FloatArray();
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
	public void aFreedEffectGoesBackToItsPoolAndReloadedResourcesDrawAgain() {
		run(() -> {
			HoardWorldRenderer renderer = screen.getRenderer();
			ParticleEffectPool.PooledEffect smoke = renderer.obtainEffect(ParticleSource.ParticleType.SMOKE, 1f, 1f);
			renderer.freeEffect(smoke, ParticleSource.ParticleType.SMOKE);
			assertSame(smoke, renderer.obtainEffect(ParticleSource.ParticleType.SMOKE, 1f, 1f));

			renderer.unloadResources();
			renderer.loadResources();
			while(Gdx.gl.glGetError() != GL20.GL_NO_ERROR){
			}
			renderer.drawTrappedHeight(world);
			assertEquals(GL20.GL_NO_ERROR, Gdx.gl.glGetError());
		});
	}

	@Test
	public void aFacadeFadeEndsOnItsLastFrameAndAShaderSwitchesAfterAFinishedFadeIn() {
		run(() -> {
			TextureRegion facade = GameSession.getAssetManager().get("background/bgs.atlas", TextureAtlas.class).findRegion("housefacade");
			HouseFacadeBackground fading = new HouseFacadeBackground(), bare = new HouseFacadeBackground();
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
			shaders.update(batch, screen, 2f);
			shaders.enableShader(ShaderRoutine.ShaderType.DEFAULT, batch);
			shaders.update(batch, screen, 2f);
			assertEquals(ShaderRoutine.ShaderType.DEFAULT, shaders.getActiveShader().getType());
			batch.dispose();
		});
	}

	private static int count(Iterable<WorldActor> actors, Class<?> type) {
		int n = 0;
		for(WorldActor a : actors) if(type.isInstance(a)) n++;
		return n;
	}
}
