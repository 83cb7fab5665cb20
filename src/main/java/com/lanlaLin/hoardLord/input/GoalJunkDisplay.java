/*
 * Shows a picture of the junk item the player currently needs, inside a padded container with a
 * highlight background. setup builds one Image per junk name from the first idle frame of that
 * name's animation template. It then registers a listener with the session event service, so each
 * goal-change event calls setGoalObject, which swaps the displayed image. setup must run before
 * any goal change arrives, because the image map is empty until then.
 */
package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.graphics.AnimatorTemplate;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.GenericJunkNames;
import com.lanlaLin.hoardLord.gameEvents.GoalJunkChangeEvent;
import com.lanlaLin.hoardLord.gameEvents.GoalObjectChange;

import java.util.HashMap;

//Displays the junk that the player needs.
public class GoalJunkDisplay extends Container<Image> {
    TextureAtlas atlas;
    /**
     * Keyed by junk name; filled once by setupGoalObjects and read by setGoalObject.
     */
    private HashMap<String,Image> imagesByName = new HashMap<String,Image>();
    /**
     * Starts empty, so the first goal change to any other name swaps in an image.
     */
    private String goalObject = "";
    private Array<String> allNames;

    public String getGraphicsName(){
        return goalObject;
    }


    public void setup(Skin skin) {
        setupActor(skin);
        setupGoalObjects();
        setupListener();
    }
    private void setupListener(){
        GoalJunkChangeListener listener = new GoalJunkChangeListener(this);
        GameSession.eventService.listen(GoalJunkChangeEvent.class, listener);
    }
    
    private void setupGoalObjects() {
        allNames = new Array<String>();
        for (String[] names : GenericJunkNames.getAllNames()){
            for (String name : names){
                //create image for junk type.
                AnimatorTemplate anim = GameSession.getGraphicsWarehouse().animActorTemplateMap.get(name);
                // Each junk template needs an IDLE animation, and its first key frame becomes the
                // static icon.
                TextureRegion tx = anim.animations.get(AnimationState.IDLE).getKeyFrame(0).getRegion();
                Image image = new Image(new TextureRegionDrawable(tx),Scaling.fit);
                // A name listed in two groups replaces its earlier image here but is appended to
                // allNames twice.
                imagesByName.put(name,image);
                allNames.add(name);      
            }
        }
        //default goal object is empty
        goalObject = "";
        
    }

    private void setupActor(Skin skin) {

        // The atlas must already be loaded by the asset manager, since get throws for an unloaded
        // asset.
        atlas = GameSession.getAssetManager().get("packed/gameplay.atlas", TextureAtlas.class);
        
        TextureRegionDrawable square = new TextureRegionDrawable(skin.getRegion("highlight"));
        
        setBackground(square);
        setFillParent(false);
        pad(6, 6, 6, 6);
        prefHeight(120);
    }
    public void setGoalObject(String newJunk){
        // newJunk must not be null, because equals is called on it. Repeating the current name
        // changes nothing, and a name absent from the map sets a null actor, which empties the
        // container.
        if (!newJunk.equals(goalObject)){
            goalObject = newJunk;
            Image image = imagesByName.get(goalObject);
            setActor(image);
        }
    }
    
    /**
     * Adapter handed to the event service; it forwards each change to the display it was built
     * with, not necessarily the enclosing instance.
     */
    public class GoalJunkChangeListener implements GoalObjectChange{
        private GoalJunkDisplay junkDisplay;
        
        public GoalJunkChangeListener(GoalJunkDisplay nextJunk){
            this.junkDisplay = nextJunk;
        }

        @Override
        public void goalObjectChanged(String newObject) {
           junkDisplay.setGoalObject(newObject);
        }
    }
    
}
