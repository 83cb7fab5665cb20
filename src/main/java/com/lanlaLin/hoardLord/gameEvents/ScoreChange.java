/*
 * Listener for score updates, receiving the score already formatted as text.
 */
package com.lanlaLin.hoardLord.gameEvents;

public interface ScoreChange {
	void scoreChanged(String newScoreText);
}
