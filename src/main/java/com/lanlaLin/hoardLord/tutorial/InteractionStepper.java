package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.utils.Array;

/**
 * Moves through a list of interactions, completing each one in turn.
 *
 */
public class InteractionStepper {

	/**
	 * Interactions run in insertion order; only the one at index is active.
	 */
	Array<Interaction> interactions = new Array<Interaction>();
	int index = 0;
	boolean initialized = false;
	boolean complete = false;
	
	public void addInteraction(Interaction interaction) {
		interactions.add(interaction);
	}
	
	private void startInteraction(Interaction interaction) {
		if (interaction.isStarted()) {
			throw new IllegalStateException("Interaction already started!");
		}
		
		interaction.start();
	}
	
	private void stopInteraction(Interaction interaction) {
		if (!interaction.isStarted()) {
			throw new IllegalStateException("Interaction stopped without starting!");
		}
		
		interaction.stop();
	}
	
	/**
	 * Checks the progress of the current {@link Interaction} in
	 * the {@link Array} interactions, moving on to the next one
	 * when it completes.
	 * @return <code>false</code> if the interactions have not been
	 * completed yet. Otherwise, <code>true</code> will be returned.
	 */
	public boolean checkProgress() {
		if (complete) {
			return complete;
		}
		
		// Throws if the array is empty, so at least one interaction must be added before
		// checkProgress() or initialize().
		Interaction interaction = interactions.get(index);
		if (interaction != null) {
			if (interaction.checkProgress()) {
				// The finished interaction is stopped before the next is started, so its clean-up
				// (clearing the world, re-enabling input) happens first and the next start() can
				// disable input again.
				stopInteraction(interaction);
				index++;
				if (index >= interactions.size) {
					complete = true;
				} else {
					interaction = interactions.get(index);
					startInteraction(interaction);
				}
			}
		} else {
			complete = true;
		}
		return complete;
	}
	
	public boolean isComplete() {
		return complete;
	}
	
	public void initialize() {
		if (!initialized) {
			initialized = true;
			// initialize() must be called before checkProgress(), otherwise the first
			// interaction's checkProgress() runs without start().
			startInteraction(interactions.get(0));
		}
	}
	
	/**
	 * Stops the ongoing interaction, marks the stepper as uninitialized
	 * and starts the first interaction of the array again.
	 */
	public void reset() {
		if (initialized && !complete) {
			stopInteraction(interactions.get(index));
		}
		index = 0;
		complete = false;
		initialized = false;
		initialize();
	}
	
	public int getIndex() {
		return index;
	}
}
