package com.lanlaLin.hoardLord.gameEvents;

/**
 * Listener for changes to the long-term goal item.
 */
public interface GoalObjectChange {
	/**
	 * Signals the current long-term objective has changed to the represented
	 * item
	 * @param updatedJunk
	 */
	void goalObjectChanged(String updatedJunk);
}
