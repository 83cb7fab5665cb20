/*
 * Plays one game through the desktop harness: Play is tapped, D is held until the tracker counts a
 * collection, W until the player rises, then the HUD time button pauses and resumes world time.
 * Game state is read in anonymous Callables passed to desktop.call and desktop.waitUntil.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Input;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.hoardLord.world.HoardWorld;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/** Play loads the game; D, W and the timer button move, collect, score, jump and pause. */
public class PlayTest {

	@Test
	public void keysMoveJumpAndCollectWhileJunkFallsAndTheTimerPauses() {
		final DesktopGame desktop = DesktopGame.fresh();
		desktop.tap(desktop.waitForScreen(MainMenuScreen.class).playButton);
		final GameplayScreen screen = desktop.waitForScreen(GameplayScreen.class);
		final HoardWorld world = screen.world;
		// The actor count at start is the baseline for showing later that junk has fallen.
		final int actorsAtStart = desktop.call(new Callable<Integer>() {
			@Override
			public Integer call() {
				assertFalse(screen.isPaused());
				return world.actors.size;
			}
		});

		// D walks (or pushes) right until the player grabs and collects the junk it comes against.
		final Set<AnimationState> seen = new HashSet<AnimationState>();
		desktop.hold(Input.Keys.D, true);
		desktop.waitUntil("junk is collected", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Records every animation state seen while polling, since the walk and grab states
				// pass before the collection is counted.
				seen.add(world.player.animator.getState());
				return world.tracker.getCollectedCount() > 0;
			}
		});
		desktop.hold(Input.Keys.D, false);
		final float[] ground = desktop.call(new Callable<float[]>() {
			@Override
			public float[] call() {
				assertEquals(1, world.player.facing);
				assertTrue(seen.toString(), seen.contains(AnimationState.WALK) || seen.contains(AnimationState.PUSH));
				assertTrue(seen.toString(), seen.contains(AnimationState.GRAB_STAND) || seen.contains(AnimationState.GRAB_WALK));
				// One collection gives at least 10 points and raises the multiplier to 2.
				assertTrue(world.tracker.score >= 10);
				assertEquals("a collection is a combo hit", 2, world.tracker.multiplier);
				assertTrue("junk has fallen", world.actors.size > actorsAtStart);
				// The player's height at rest goes into an array so the later anonymous class can
				// read it.
				return new float[]{world.player.getPositionY()};
			}
		});

		desktop.hold(Input.Keys.W, true);
		desktop.waitUntil("the player jumps", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AnimationState state = world.player.animator.getState();
				// The player must rise more than 0.3 above that height while in a jump state.
				return world.player.getPositionY() > ground[0] + 0.3f
						&& (state == AnimationState.JUMP_UP || state == AnimationState.SUPERJUMP);
			}
		});
		desktop.hold(Input.Keys.W, false);

		desktop.tap(screen.getRenderer().getHUD().buttonPauseTime);
		final float pausedAt = desktop.call(new Callable<Float>() {
			@Override
			public Float call() {
				assertTrue(screen.isPaused());
				return world.getWorldTime();
			}
		});
		// Half a second of real time must not move world time while paused; a delta of 0 demands
		// an exact match.
		desktop.sleep(500);
		assertEquals("the world stands still while paused", pausedAt, desktop.call(new Callable<Float>() {
			@Override
			public Float call() {
				return world.getWorldTime();
			}
		}), 0f);
		desktop.tap(screen.getRenderer().getHUD().buttonPauseTime);
		desktop.waitUntil("the world runs again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				assertFalse(screen.isPaused());
				return world.getWorldTime() > pausedAt;
			}
		});
		desktop.exit();
	}
}
