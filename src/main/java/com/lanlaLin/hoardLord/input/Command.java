/*
 * Enumerates every input the game can act on: movement, jump and menu controls first, then cheat
 * commands that spawn creatures, grant items or toggle debug features.
 */
package com.lanlaLin.hoardLord.input;

//Defines all possible input commands.
public enum Command {
    
    //game commands
    MOVE_RIGHT,
    MOVE_LEFT,
    JUMP,
    OK,
    PAUSE,
    CANCEL,
    EXIT,
    
    //cheat commands
    DEBUG_MODE,
    AUTOPILOT,
    SPAWN_RAT,
    SPAWN_CAT,
    SPAWN_JYNX,
    SPAWN_BOMB,
    SPAWN_ANVIL,
    GIVE_CLIMB,
    GIVE_TROPHY,
    GIVE_BOOT,
    GIVE_TRAMPLOLINE,
    STOP_JUNKFALL,
    SPAWN_CANOE,
    GIVE_FIREEXTINGUISHER,
    SPAWN_CATCAGE,
    GIVE_COMBO,
    FLOOR_ANNOUNCE,
    GRAB_JUNK,
    TEXT_BUBBLE
}
