/*
 * Declares getters for the build's version number, version name and hardware name.
 */
package com.lanlaLin.hoardLord;

public interface IHardwareNamed {
	public String getVersionNumber();	
	public String getVersionName();
	public String getHardwareName();
}
