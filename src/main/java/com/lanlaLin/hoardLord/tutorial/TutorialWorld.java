/*
 * Provides a quieter world for the tutorial: it uses the same HoardWorld setup but switches off
 * rat creation and timed body drops, and it advances at a fixed physics rate.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class TutorialWorld extends HoardWorld {

    public TutorialWorld(float tilesWide, float tilesHigh, GameplayScreen gameScreen) {
        super();

        this.initialize(tilesWide, tilesHigh, gameScreen);
        
        director.createRats = false;
        this.bodyDropper.disableTimedDrops();
    }

    /**
     * Update and maintain the game world, stepping it in fixed time steps.
     */
    @Override
    public boolean update(final float delta) {

        boolean didStep = false;

        float deltaAfterSpeedFactor = this.getDeltaAfterSpeedFactor(delta);

        // This is an if rather than a loop, so at most one fixed step runs per call even when more
        // time has built up. The return value reports whether the step ran.
        if (this.accumulateTime(deltaAfterSpeedFactor)) {
        	
            tracker.update(Constants.PHYSICS_TIME_STEP);
            this.maintainWorldJunk(Constants.PHYSICS_TIME_STEP);
            clock.update(Constants.PHYSICS_TIME_STEP);
            director.update(Constants.PHYSICS_TIME_STEP);
            bodyDropper.runJobs();
            boxWorld.step(Constants.PHYSICS_TIME_STEP, Constants.VELOCITY_ITER, Constants.POSITION_ITER);
            
            // Joint health uses the frame's speed-scaled delta, not the fixed step.
            checkJointHealth(deltaAfterSpeedFactor);
            this.consumeTime(Constants.PHYSICS_TIME_STEP);

            maintainUnbornActors();
            maintainDeadActors(Constants.PHYSICS_TIME_STEP);

            didStep = true;

        }

        // The interpolation alpha is recomputed on every call, whether or not a step ran.
        this.calculateAlpha();

        return didStep;
    }

}
