/*
 * Lists each junk kind with its default size in tiles, whether it rotates, whether it can be
 * locked, its graphics name, its particle type, the JunkActor subclass that implements it and how
 * many instances to pool. Enum constants pass these values in order to the constructor, which
 * stores them in final fields.
 */
package com.lanlaLin.hoardLord.actors;

import com.lanlaLin.graphics.ParticleSource;

/**
 * Identifies different JunkActor classes.
 */
public enum JunkType implements AnimatedActor {

    /**
     * GENERIC uses -1 for both dimensions, equal to RANDOMSIZE, and has the largest pool at 250
     * instances; every other type pools 20.
     */
    GENERIC            (-1,  -1, false, true,  "square",          ParticleSource.ParticleType.COLLECTIBLE, JunkActorGeneric.class, 250),
    SAFE               (2,   2,  false, false, "safe",            ParticleSource.ParticleType.COLLECTIBLE, JunkActorSafe.class,      20),
    MICROWAVE          (2,   1,  false, false, "microwave",       ParticleSource.ParticleType.COLLECTIBLE, JunkActorMicrowave.class, 20),
    TROPHY             (1,   1,  false, false, "trophy",          ParticleSource.ParticleType.COLLECTIBLE, JunkActorTrophy.class,    20),
    FLOWER_POT         (1,   1,  false, false, "pot",             ParticleSource.ParticleType.COLLECTIBLE, JunkActorFlowerpot.class, 20),
    MATTRESS           (3,   1,  false, true,  "trampoline",      ParticleSource.ParticleType.COLLECTIBLE, JunkActorMattress.class,  20),
    GIRDER             (1,   3,  true,  true,  "rubble",          ParticleSource.ParticleType.COLLECTIBLE, JunkActorGirder.class,    20),
    FIREEXTINGUISHER   (1,   2,  false, false, "fireextinguisher",ParticleSource.ParticleType.COLLECTIBLE, JunkActorFireExtinguisher.class, 20),
    CATCAGE            (1,   1,  false, false, "carrier",         ParticleSource.ParticleType.COLLECTIBLE, JunkActorCatCage.class, 20)
    ;

    /**
     * Marker value for a dimension that is not fixed, as used by GENERIC.
     */
    public static final int RANDOMSIZE = -1;
    public static final int RANDOM_LOW = 1;
    public static final int RANDOM_HIGH = 3;
    
    public final int tilesWide;
    public final int tilesHigh;
    public final boolean rotates;
    public final boolean canBeLocked;

    private final String graphicsName;
    /**
     * The subclass to instantiate for this type; each constant names its own actor class.
     */
    public final Class<? extends JunkActor> junkClass;
    public final int poolQty;
    private final ParticleSource.ParticleType particleType;

    /**
     * The junk class is taken as a raw Class and stored in a field bounded to JunkActor
     * subclasses.
     */
    JunkType(int width, int height, boolean rotates, boolean canBeLocked,
             String graphicsName, ParticleSource.ParticleType particleType,
             Class junkClass, int poolQty) {

        this.tilesWide = width;
        this.tilesHigh = height;

        this.rotates = rotates;
        this.canBeLocked = canBeLocked;

        this.graphicsName = graphicsName;
        this.junkClass = junkClass;
        this.poolQty = poolQty;

        this.particleType = particleType;
    }

    @Override
    public String getGraphicsName() {
        return graphicsName;
    }

    public ParticleSource.ParticleType getParticleType() {
        return particleType;
    }
}
