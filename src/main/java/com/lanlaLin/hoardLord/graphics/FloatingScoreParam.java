/*
 * Three constants naming a plus prefix, a minus prefix, or no prefix.
 */
package com.lanlaLin.hoardLord.graphics;

public enum FloatingScoreParam {
	USE_PLUS_PREFIX,
	USE_MINUS_PREFIX,
	NONE
}
