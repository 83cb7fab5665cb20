/*
 * Relays a command-start notification to one creature via sendCommand(command, true), the
 * counterpart of the end observer's cancelRepeatCommand; reset nulls the creature so a recycled
 * instance stays inert.
 */
package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.actors.CreatureActor;

import java.util.Observable;
import java.util.Observer;

public class CreatureCommandStartObserver implements Observer, Pool.Poolable {
    CreatureActor creature;
    public CreatureCommandStartObserver(CreatureActor creature){
        this.creature = creature;
    }
    @Override
    public void update(Observable obj, Object commandType) {
        if (creature != null){
            // The notification argument must be a Command, otherwise the cast throws
            // ClassCastException.
            creature.sendCommand((Command) commandType, true);
        }
    }

    @Override
    public void reset() {
        creature = null;
    }
}
