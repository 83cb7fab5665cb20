/*
 * Names the movement states an actor can be in.
 */
package com.lanlaLin.hoardLord.actors;

public enum MoveState {
    WALK_RIGHT, 
    WALK_LEFT, 
    JUMP, 
    SKID, 
    STOPPED;
}
