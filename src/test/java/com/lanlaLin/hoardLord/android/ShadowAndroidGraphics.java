package com.lanlaLin.hoardLord.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's answer to libGDX's OpenGL ES 2 check, which asks EGL: Robolectric has no EGL, so
 * the phone here says it has OpenGL ES 2. Nothing else of AndroidGraphics is changed; its GL
 * thread waits for a surface that never comes, so create() and render() do not run.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	/**
	 * Replaces AndroidGraphics.checkGL20 under Robolectric: with no EGL to ask, the device always
	 * reports OpenGL ES 2.
	 */
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
