/*
 * Runs GraphicsSettingsLoader.load on whichever thread executes it, repeating until load returns
 * true. That load always returns true, so there is one pass.
 */
package com.lanlaLin.assetLoading;

import com.badlogic.gdx.Gdx;

public class GraphicsSettingsLoaderRunnable implements Runnable {

    boolean done;
    GraphicsSettingsLoader graphicsSettingsLoader;

    public GraphicsSettingsLoaderRunnable(GraphicsSettingsLoader graphicsSettingsLoader) {
        done = false;

        this.graphicsSettingsLoader = graphicsSettingsLoader;
    }

    @Override
    public void run(){
        Gdx.app.log("HL Loading", "Thread loading");
        while (!done){
            done = graphicsSettingsLoader.load();
        }
    }
}
