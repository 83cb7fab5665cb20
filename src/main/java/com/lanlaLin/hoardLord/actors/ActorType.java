package com.lanlaLin.hoardLord.actors;

/**
 * Represents all of the different kinds of {@link WorldActor}s, or parts of {@link WorldActor}s, that can exist.
 */
public enum ActorType {
    /**
     * Each value tags a physics body or fixture so contact handlers can tell what they touched.
     */
    PLAYER,
    CREATURE,
    JUNK,
    WALL,
    GROUND,
    FOOTSENSOR,
    FOOTSENSOR_FARSIDES,
    /** JunkActors that will not be moved. */
    LOCKEDJUNK,
	SIDECONTACT_SENSOR,
	KICKSENSOR,

    NOTHING;
}
