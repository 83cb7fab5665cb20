package com.lanlaLin.hoardLord;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.lanlaLin.hoardLord.desktop.DesktopHardwareNamed;
import com.lanlaLin.hoardLord.desktop.DesktopLauncher;
import com.lanlaLin.hoardLord.desktop.OfflineGoogleServices;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Runs the real HoardGame in a desktop window (under Xvfb in CI), as the desktop start does, on a
 * thread of its own; the tests reach the game on its GL thread. Each test class runs in its own
 * JVM with target/run as working directory, and starts without saves or preferences.
 */
public class DesktopGame {

	/**
	 * Built on the test thread. Tests must reach its state only through call, which runs on the GL
	 * thread.
	 */
	public final HoardGame game = new HoardGame(new OfflineGoogleServices(), new DesktopHardwareNamed());
	private final Thread thread;
	/**
	 * Volatile, because the game thread writes it and test threads read it.
	 */
	private volatile Throwable failure;

	public DesktopGame() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The constructor returns only when the window closes, which is why it runs on
					// its own thread.
					new Lwjgl3Application(game, DesktopLauncher.config());
				} catch(Throwable t) {
					// Kept so that a start-up failure is reported by the test instead of surfacing
					// as a bare timeout.
					failure = t;
				}
			}
		}, "game");
		thread.start();
	}

	/** Deletes the local saves and preferences that an earlier run left. */
	public static DesktopGame fresh() {
		// These paths are relative to the working directory, target/run.
		new FileHandle(".prefs").deleteDirectory();
		new FileHandle("data").deleteDirectory();
		return new DesktopGame();
	}

	/** Runs the call on the game's GL thread and returns its result. */
	public <T> T call(final Callable<T> callable) {
		// One-slot arrays let the runnable hand back its result or throwable. The latch's
		// countDown makes both visible to the waiting thread.
		final Object[] result = new Object[1];
		final Throwable[] thrown = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		// Gdx.app is null until the application starts, so posting any earlier would fail.
		waitForApp();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = callable.call();
				} catch(Throwable t) {
					thrown[0] = t;
				}
				// Counted down whether or not the call threw, so the waiter is always released
				// within the minute.
				done.countDown();
			}
		});
		try {
			// A timeout also reports any failure recorded by the game thread.
			if(!done.await(60, TimeUnit.SECONDS)) fail("the game did not run the call: " + failure);
		} catch(InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Wrapping the throwable makes assertion failures inside the call fail the test on this
		// thread.
		if(thrown[0] != null) throw new AssertionError(thrown[0]);
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/** Waits, frame by frame, until the condition holds on the GL thread. */
	public void waitUntil(String what, final Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 120000;
		while(System.currentTimeMillis() < end){
			// Each check is a separate call, so frames render between checks.
			if(call(condition)) return;
			sleep(50);
		}
		fail("timed out waiting until " + what);
	}

	/** Waits until the screen of that class is current, loaded and faded in. */
	public <T extends GameScreen> T waitForScreen(final Class<T> type) {
		waitUntil(type.getSimpleName() + " is shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GameScreen s = game.getScreen();
				// Needs the exact class, so a subclass does not count, and transitionDone waits
				// for the fade-in.
				return s != null && s.getClass() == type && s.transitionDone;
			}
		});
		// A second call reads the screen, and type.cast throws if the screen changed in between.
		return type.cast(call(new Callable<GameScreen>() {
			@Override
			public GameScreen call() {
				return game.getScreen();
			}
		}));
	}

	/** Presses and releases a key through the game's current input processor. */
	public void key(int keycode) {
		hold(keycode, true);
		// The pause lets frames pass between press and release.
		sleep(100);
		hold(keycode, false);
	}

	/** Presses (down true) or releases a key through the game's current input processor. */
	public void hold(final int keycode, final boolean down) {
		// Goes straight to the processor, so the backend's key state never sees the key.
		call(new Callable<Object>() {
			@Override
			public Object call() {
				if(down) Gdx.input.getInputProcessor().keyDown(keycode);
				else Gdx.input.getInputProcessor().keyUp(keycode);
				return null;
			}
		});
	}

	/** Presses and releases the mouse on the middle of the actor, through the current input processor. */
	public void tap(final Actor actor) {
		final Vector2 p = call(new Callable<Vector2>() {
			@Override
			public Vector2 call() {
				// Converts the centre to stage coordinates, then to y-down screen coordinates,
				// which touch events expect.
				Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
				return actor.getStage().stageToScreenCoordinates(v);
			}
		});
		// Down and up go in separate calls with a pause, so frames pass between them.
		call(new Callable<Object>() {
			@Override
			public Object call() {
				// Pointer 0 with button 0, the left mouse button.
				Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
				return null;
			}
		});
		sleep(100);
		call(new Callable<Object>() {
			@Override
			public Object call() {
				Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
				return null;
			}
		});
	}

	/** The actors of that type under the group, in drawing order (call on the GL thread). */
	public static <T> Array<T> find(Group group, Class<T> type) {
		Array<T> found = new Array<T>();
		for(Actor a : group.getChildren()){
			if(type.isInstance(a)) found.add(type.cast(a));
			// Depth first, so a group's descendants follow it before its next sibling.
			if(a instanceof Group) found.addAll(find((Group) a, type));
		}
		return found;
	}

	public void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch(InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** True once the application has ended (its window closed). */
	public boolean ended(long waitMs) {
		try {
			thread.join(waitMs);
		} catch(InterruptedException e) {
			throw new RuntimeException(e);
		}
		return !thread.isAlive();
	}

	public void exit() {
		// Only asks a running application to exit, then waits up to 30 seconds for its thread to
		// end.
		if(thread.isAlive() && Gdx.app != null) Gdx.app.exit();
		ended(30000);
	}

	private void waitForApp() {
		long end = System.currentTimeMillis() + 60000;
		// Also waits for a first screen, which call and waitForScreen rely on.
		while(Gdx.app == null || game.getScreen() == null){
			if(failure != null) throw new AssertionError(failure);
			if(System.currentTimeMillis() > end) fail("the game did not start");
			sleep(20);
		}
	}
}
