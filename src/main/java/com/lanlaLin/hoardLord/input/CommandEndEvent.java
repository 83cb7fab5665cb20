/*
 * Broadcasts a Command's end to observers, passing the Command as the notification argument.
 */
package com.lanlaLin.hoardLord.input;

import java.util.Observable;

public class CommandEndEvent extends Observable{
    public void endCommand(Command newCommand){
        super.setChanged();
        super.notifyObservers(newCommand);
       
    }
}
