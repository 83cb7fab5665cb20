/*
 * Declares how commands are announced: startCommand and endCommand feed separate start and end
 * observer lists, which callers add to or remove from independently.
 */
package com.lanlaLin.hoardLord.input;

import java.util.Observer;

//Notifies listeners that commands have been started/ended.
public interface CommandSender {
    void startCommand(Command input);
    void endCommand(Command input);
    
    void addCommandStartObserver(Observer commandStartObserver);
    
    void addCommandEndObserver(Observer commandEndObserver);
    
    void removeCommandStartObserver(Observer commandStartObserver);
    
    void removeCommandEndObserver(Observer commandEndObserver);
}
