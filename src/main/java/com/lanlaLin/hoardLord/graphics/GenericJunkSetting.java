/*
 * Holds graphics names plus a footprint in tiles wide and tall.
 */
package com.lanlaLin.hoardLord.graphics;

public class GenericJunkSetting {	

	
	public String[] graphicsNames;
	public int tilesWide;
	public int tilesTall;
	
}
