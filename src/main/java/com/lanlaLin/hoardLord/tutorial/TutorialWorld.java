package com.lanlaLin.hoardLord.tutorial;

import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class TutorialWorld extends HoardWorld {

    public TutorialWorld(float tilesWide, float tilesHigh, GameplayScreen gameScreen) {
        super();

        this.initialize(tilesWide, tilesHigh, gameScreen);
        
        // The tutorial world has no rats and no timed body drops, so only the tutorial's own
        // interactions add objects.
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

        // At most one fixed step of 1/30 s runs per call, whatever delta is; leftover time stays
        // accumulated for later calls.
        if (this.accumulateTime(deltaAfterSpeedFactor)) {
        	
            tracker.update(0.033333335F);
            this.maintainWorldJunk(0.033333335F);
            clock.update(0.033333335F);
            director.update(0.033333335F);
            bodyDropper.runJobs();
            boxWorld.step(0.033333335F, 8, 8);
            
            // Unlike the other updates, joint health uses the scaled frame delta rather than the
            // fixed step.
            checkJointHealth(deltaAfterSpeedFactor);
            this.consumeTime(0.033333335F);

            maintainUnbornActors();
            maintainDeadActors(0.033333335F);

            didStep = true;

        }

        // Computed every call, even when no step ran, for interpolating between steps.
        this.calculateAlpha();

        return didStep;
    }

}
