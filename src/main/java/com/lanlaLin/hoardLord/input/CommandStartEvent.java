/*
 * Broadcasts a Command's start; setChanged must come first or notifyObservers sends nothing.
 */
package com.lanlaLin.hoardLord.input;

import java.util.Observable;

public class CommandStartEvent extends Observable {
    public void startCommand(Command newCommand){
        super.setChanged();
        super.notifyObservers(newCommand);
    }
}
