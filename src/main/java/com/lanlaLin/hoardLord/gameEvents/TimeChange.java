/*
 * Listener receiving the elapsed time in seconds as a float.
 */
package com.lanlaLin.hoardLord.gameEvents;

public interface TimeChange {
	void timeChanged(float totalSeconds);
}
