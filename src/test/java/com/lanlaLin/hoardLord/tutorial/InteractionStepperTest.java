package com.lanlaLin.hoardLord.tutorial;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Rule of the tutorial: its steps run one at a time, in order, each stopped before the next starts. */
public class InteractionStepperTest {

	private final List<String> log = new ArrayList<String>();
	private final InteractionStepper stepper = new InteractionStepper();
	private final Step first = new Step("a"), second = new Step("b");

	/** Two steps, the first already started. */
	@Before
	public void startTwoSteps() {
		stepper.addInteraction(first);
		stepper.addInteraction(second);
		stepper.initialize();
	}

	@Test
	public void stepsStartInOrderEachAfterThePreviousStopsAndTheLastCompletesTheTutorial() {
		// Each call asks only the current step. A done step is stopped and the next started within
		// the same call, which still returns false.
		assertFalse(stepper.checkProgress());
		first.done = true;
		assertFalse(stepper.checkProgress());
		assertEquals(1, stepper.getIndex());
		assertFalse(stepper.checkProgress());
		second.done = true;
		assertTrue(stepper.checkProgress());
		// A completed stepper answers true without asking any step again, so the log has only two
		// checks of b.
		assertTrue(stepper.checkProgress());
		assertEquals("[start a, check a, check a, stop a, start b, check b, check b, stop b]", log.toString());
	}

	@Test
	public void resetStopsTheOngoingStepAndStartsAgainFromTheFirst() {
		first.done = true;
		stepper.checkProgress();
		// Reset stops the running step b, then starts a.
		stepper.reset();
		assertEquals(0, stepper.getIndex());
		second.done = true;
		stepper.checkProgress();
		assertTrue(stepper.checkProgress());
		// Reset after completion starts a again. b was already stopped, so no second stop is
		// logged.
		stepper.reset();
		assertFalse(stepper.isComplete());
		assertEquals(0, stepper.getIndex());
		assertEquals("[start a, check a, stop a, start b, stop b, start a, check a, stop a, start b, check b, stop b, start a]", log.toString());
	}

	/** A step that is done when the test says so, and logs what the stepper asks of it. */
	private class Step implements Interaction {
		final String name;
		boolean started, done;

		Step(String name) {
			this.name = name;
		}

		@Override
		public void start() {
			log.add("start " + name);
			started = true;
		}

		@Override
		public boolean isStarted() {
			return started;
		}

		@Override
		public void stop() {
			log.add("stop " + name);
			started = false;
		}

		@Override
		public boolean checkProgress() {
			log.add("check " + name);
			return done;
		}

		@Override
		public boolean isComplete() {
			return done;
		}
	}
}
