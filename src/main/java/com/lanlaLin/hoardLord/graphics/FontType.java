/*
 * Five constants naming kinds of font, with no data or behavior.
 */
package com.lanlaLin.hoardLord.graphics;

public enum FontType {	
	SCORE,
	DEBUG,
	MENU,
	FLOAT_SCORE,
	COMBO,
	
}
