package com.lanlaLin.hoardLord.tutorial;

/**
 * Classes that will enable and control an element of the tutorial 
 * should implement this interface.
 */
public interface Interaction {

	/**
	 * Prepare for the interaction to begin.
	 */
	void start();
	
	/**
	 * 
	 * @return false until the interaction is started.
	 */
	boolean isStarted();
	
	/**
	 * Clean up this interaction, so that the next interaction can begin.
	 */
	void stop();
	
	/**
	 * Checks this interaction for any change in state.
	 * @return false until the interaction is complete.
	 */
	boolean checkProgress();
	
	/**
	 * 
	 * @return false until the interaction is complete.
	 */
	boolean isComplete();
}
