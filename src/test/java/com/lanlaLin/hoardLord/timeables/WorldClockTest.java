/*
 * Steps WorldClock by fixed 1/30 s updates, using Counting, a TimeableAction that counts its runs.
 * The tests check when repeating and one-shot tasks run, how a one-shot's getNextTask is
 * scheduled, and what removal, cancellation and changes made from inside a run do.
 */
package com.lanlaLin.hoardLord.timeables;

import com.lanlaLin.hoardLord.actors.TimeableAction;
import org.junit.Test;

import static org.junit.Assert.*;

/** The world clock's rules, stepped at the world's 1/30 s, with the game's own timed action base. */
public class WorldClockTest {

	private static final float STEP = 1 / 30f;

	/**
	 * Counts its runs, hands back next as its follow-up task, and calls onRun from inside run so a
	 * test can act on the clock during an update.
	 */
	private static class Counting extends TimeableAction {
		int runs;
		Timeable next;
		Runnable onRun;

		Counting(float wait, boolean repeats) {
			setupTime(wait, repeats);
		}

		@Override
		public void run() {
			runs++;
			if(onRun != null) onRun.run();
		}

		@Override
		public Timeable getNextTask() {
			return next;
		}
	}

	private static void steps(WorldClock clock, int n) {
		for(int i = 0; i < n; i++) clock.update(STEP);
	}

	@Test
	public void repeatingTaskRunsEachIntervalWithItsCurrentIntervalUntilCancelled() {
		WorldClock clock = new WorldClock(0);
		// With an interval of three steps, the task runs at steps 3 and 6. After the change to one
		// step, the run already due at step 9 still comes at step 9, and then steps 10 and 11 make
		// 5 runs.
		Counting t = new Counting(3 * STEP, true);
		clock.addTimeable(t);
		steps(clock, 2);
		assertEquals("first run one interval after adding", 0, t.runs);
		steps(clock, 1);
		assertEquals(1, t.runs);
		steps(clock, 3);
		assertEquals(2, t.runs);
		t.setupTime(STEP, true);
		steps(clock, 3);
		assertEquals("the new interval applies from the next run on", 3, t.runs);
		steps(clock, 2);
		assertEquals(5, t.runs);
		t.setCancelled(true);
		steps(clock, 5);
		assertEquals(5, t.runs);
		t.setCancelled(false);
		steps(clock, 5);
		assertEquals("a cancelled task is dropped, not paused", 5, t.runs);
	}

	@Test
	public void oneShotRunsOnceThenItsNextTaskIsScheduledAndRemovedTasksNeverRun() {
		WorldClock clock = new WorldClock(0);
		Counting first = new Counting(STEP, false);
		// first runs at step 1, which schedules its next task two steps later, at step 3. removed
		// is taken out before any update and never runs.
		first.next = new Counting(2 * STEP, false);
		Counting removed = new Counting(STEP, true);
		clock.addTimeable(first);
		clock.addTimeable(removed);
		clock.removeTimeable(removed);
		steps(clock, 1);
		assertEquals(1, first.runs);
		steps(clock, 1);
		assertEquals("the next task waits its own interval", 0, ((Counting) first.next).runs);
		steps(clock, 1);
		assertEquals(1, ((Counting) first.next).runs);
		steps(clock, 10);
		assertEquals(1, first.runs);
		assertEquals(1, ((Counting) first.next).runs);
		assertEquals(0, removed.runs);
	}

	@Test
	public void tasksAddedOrCancelledWhileRunningTakeEffectSafely() {
		final WorldClock clock = new WorldClock(0);
		final Counting added = new Counting(0, false);
		// adder is added before victim and both are due at step 1, so adder's run cancels victim
		// before victim's turn. added has no wait, yet it runs only at step 2.
		final Counting victim = new Counting(STEP, true);
		Counting adder = new Counting(STEP, false);
		adder.onRun = new Runnable() {
			@Override
			public void run() {
				clock.addTimeable(added);
				victim.setCancelled(true);
			}
		};
		clock.addTimeable(adder);
		clock.addTimeable(victim);
		steps(clock, 1);
		assertEquals(1, adder.runs);
		assertEquals("cancelled earlier in the same update", 0, victim.runs);
		assertEquals("added during an update waits for the next", 0, added.runs);
		steps(clock, 1);
		assertEquals(1, added.runs);
	}
}
