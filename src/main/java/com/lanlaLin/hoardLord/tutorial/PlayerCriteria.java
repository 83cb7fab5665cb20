/*
 * Pluggable test the criteria interaction runs against the player on each check.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.lanlaLin.hoardLord.actors.PlayerActor;

public abstract class PlayerCriteria {
    public abstract boolean meetsCriteria(PlayerActor player);
}
