/*
 * Draws a parallax layer of drifting clouds. setup copies the cloud regions, picks a wind
 * direction and places 10 to 20 clouds inside the visible area. After that, each draw call moves
 * and renders every cloud, culls clouds that have left the view, and every skyUpdateInterval
 * seconds may spawn new ones. screenWorldBounds is recomputed from the camera on every draw, and
 * both culling and spawning read it. draw expects setup to have run first, which isInitialized
 * reports.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.graphics.ParallaxCamera;
import com.lanlaLin.utils.ColorPicker;

public class SkyBackground extends Background {
    private boolean paused;
    /**
     * Seconds between spawn and cull ticks; time adds up dt each frame and is set back to 0 on
     * each tick.
     */
    private float skyUpdateInterval;
    private Array<TextureRegion> textureRegions;
    private float windSpeed;
    private DelayedRemovalArray<Cloud> clouds;
    private boolean init = false;
    private float time = 0, yParallax;
    /**
     * Visible area in this layer's parallax space, with its height stretched by (1 + yParallax).
     */
    private Rectangle screenWorldBounds = new Rectangle();
    private float cloudSizeScale = 1;

    public SkyBackground() {
        textureRegions = new Array<TextureRegion>();
        clouds = new DelayedRemovalArray<Cloud>();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setup(float yParallax, ParallaxCamera worldCamera, int updateInterval, float cloudSizeScale, float windSpeedRange, TextureRegion... cloudRegions) {
        this.cloudSizeScale = cloudSizeScale;
        for(int i = 0; i < cloudRegions.length; i++) {
            textureRegions.add(new TextureRegion(cloudRegions[i]));
        }
        // randomSign gives -1 or +1, so the wind has the full range as its size and blows one way
        // or the other; its sign later picks the edge where clouds spawn.
        windSpeed = MathUtils.randomSign() * windSpeedRange;
        skyUpdateInterval = updateInterval;
        this.yParallax = yParallax;
        // The bounds must exist before seeding, because setupAllClouds places clouds inside them.
        calculateScreenBounds(worldCamera);
        setupAllClouds(MathUtils.random(10, 20));
        paused = false;
        init = true;
    }

    @Override
    public void draw(SpriteBatch batch, ParallaxCamera camera, float dt) {
        time += dt;
        calculateScreenBounds(camera);
        batch.setProjectionMatrix(camera.calculateParallaxMatrix(1f, yParallax));
        batch.setColor(ColorPicker.CLOUD_WHITE);
        // begin/end on the DelayedRemovalArray holds back removeValue until end, so clouds can be
        // removed inside the loop without upsetting the iteration.
        clouds.begin();
        for(Cloud c : clouds) {
            c.draw(batch, dt, windSpeed, !paused);
            // Culling happens only on a tick frame and never while paused; a culled cloud goes
            // back to the pool for reuse.
            if(!paused && time > skyUpdateInterval && !c.bounds.overlaps(screenWorldBounds)) {
                Pools.free(c);
                clouds.removeValue(c, true);
            }
        }
        clouds.end();

        if(time > skyUpdateInterval) {
            time = 0;

            // About 44 percent of ticks spawn clouds: a roll of 0.5 is above 0.44, so that tick
            // only resets time and returns.
            if(MathUtils.random(0f, 1f) > 0.44f) {
                return;
            }

            Cloud cloud = Pools.obtain(Cloud.class);
            cloud.setup(textureRegions.random(), 0, 0, cloudSizeScale);
            float x;
            // A new cloud starts just outside the left edge when windSpeed is positive, and just
            // past the right edge otherwise.
            if(windSpeed > 0) {
                x = screenWorldBounds.x - cloud.bounds.width;
            } else {
                x = screenWorldBounds.x + screenWorldBounds.width;
            }
            float y = MathUtils.random(screenWorldBounds.y, screenWorldBounds.y + screenWorldBounds.height);
            cloud.bounds.x = x;
            cloud.bounds.y = y;
            clouds.add(cloud);
            int count = MathUtils.random(1, 2);
            // One or two more clouds are placed just above the top edge, raised by up to 10
            // percent of the bounds height; a height of 500 gives an offset of 0 to 50.
            for (int i = 0; i < count; i++) {
                cloud = Pools.obtain(Cloud.class);
                x = MathUtils.random(screenWorldBounds.x, screenWorldBounds.x + screenWorldBounds.width - cloud.bounds.width);
                float offset = MathUtils.random(0f, (screenWorldBounds.height * 0.1f));
                float top = screenWorldBounds.y + screenWorldBounds.height;
                y = top + offset;
                cloud.setup(textureRegions.random(), x, y, cloudSizeScale);
                clouds.add(cloud);
            }
        }
    }
    private void setupAllClouds(int numberClouds) {
        for(int i = 0; i < numberClouds; i++) {
            Cloud c = Pools.obtain(Cloud.class);
            float x = MathUtils.random(screenWorldBounds.x, screenWorldBounds.x + screenWorldBounds.width-1);
            float y = MathUtils.random(screenWorldBounds.y, screenWorldBounds.y + screenWorldBounds.height-1);
            c.setup(textureRegions.random(), x, y, cloudSizeScale);
            clouds.add(c);
        }
    }

    private void calculateScreenBounds(ParallaxCamera camera) {
        // For example, yParallax 0.5 and a viewport height of 480 give a height of 720; the centre
        // y subtracts the camera's parallax offset so the rectangle is in this layer's
        // coordinates.
        screenWorldBounds.height = (1 + yParallax) * camera.viewportHeight;
        screenWorldBounds.width = camera.viewportWidth;
        screenWorldBounds.setCenter(camera.position.x, camera.position.y-camera.getParallaxOffsetY(yParallax));
    }
    @Override
    public boolean isInitialized() {
        return init;
    }
}
