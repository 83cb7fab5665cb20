// Desktop stand-in for the phone: the device naming the Android launcher provides.
package com.lanlaLin.hoardLord.desktop;

import com.lanlaLin.hoardLord.IHardwareNamed;

/**
 * Names the desktop from the Java system properties: the operating system's version and name,
 * and the machine as operating system and architecture, lower case like the Android model name.
 */
public class DesktopHardwareNamed implements IHardwareNamed {

	@Override
	public String getVersionNumber() {
		return System.getProperty("os.version");
	}

	@Override
	public String getVersionName() {
		return System.getProperty("os.name");
	}

	@Override
	public String getHardwareName() {
		return (System.getProperty("os.name") + " " + System.getProperty("os.arch")).toLowerCase();
	}
}
