package com.lanlaLin.assetLoading;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;

/**
 * Lists the files of an asset directory. Called from the graphics-settings loader thread as
 * well as the GL thread.
 */
public interface DirectoryReader {
	/**
	 * May be called from the loader thread and the GL thread, so an implementation must not rely
	 * on running on either one.
	 */
	public FileHandle[] readDirectory(String path) throws IOException;
}
