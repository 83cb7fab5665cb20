/*
 * Logs every touch-down, drag and touch-up that reaches the actor it is attached to, after first
 * letting ClickListener process the event, so pressed and click tracking work as in a plain
 * ClickListener. Each message gives the event's related actor name, or "(null-actor)", and x and y
 * rounded to whole numbers.
 */
package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class TouchLogListener extends ClickListener {

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The super call runs before logging so the logged flag is ClickListener's own decision,
        // and returning it unchanged keeps its handling.
        boolean rtn = super.touchDown(event, x, y, pointer, button);
        // The related actor can be null, in which case the placeholder name is logged.
        final String msg = (event.getRelatedActor() != null ? event.getRelatedActor().getName() : "(null-actor)")
    		                 + ": Touch-Down? " + rtn + "( " + MathUtils.round(x) + ", " + MathUtils.round(y) + " )";

        Gdx.app.log("TouchLog", msg);
        
        return(rtn);
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        final String msg = (event.getRelatedActor() != null ? event.getRelatedActor().getName() : "(null-actor)")
                         + ": Touch-Dragged ( " + MathUtils.round(x) + ", " + MathUtils.round(y) + " )";

        Gdx.app.log("TouchLog", msg);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        final String msg = (event.getRelatedActor() != null ? event.getRelatedActor().getName() : "(null-actor)")
        		         + ": Touch-Up ( " + MathUtils.round(x) + ", " + MathUtils.round(y) + " )";

        Gdx.app.log("TouchLog", msg);
    }
}
