/*
 * Relays a command-end notification to one creature by cancelling that command's repeat, the
 * counterpart of the start observer; being poolable, reset drops the creature reference.
 */
package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.actors.CreatureActor;

import java.util.Observable;
import java.util.Observer;

public class CreatureCommandEndObserver implements Observer, Pool.Poolable{
    CreatureActor creature;
    public CreatureCommandEndObserver(CreatureActor creature){
        this.creature = creature;
    }
    @Override
    public void update(Observable obj, Object commandType) {
        // Null after reset, so a pooled observer does nothing until its creature is set again.
        if (creature != null){
            creature.cancelRepeatCommand((Command) commandType);
        }
    }

    @Override
    public void reset() {
        creature = null;
    }
}
