/*
 * Builds a scene2d widget that shows one achievement as a shelf image, with an optional trinket
 * picture and a bobbing marker on top. The constructor picks the full or empty shelf by
 * completion. For a non-null progress it then adds either a random cobweb (hidden) or the trinket
 * region, which is repainted into a flat gray silhouette while incomplete. The widget's size
 * follows the shelf's preferred size. draw polls the progress each frame to start or stop the
 * marker animation, and the text getters format the achievement's fields for display.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Disposable;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.input.TrinketTapListener;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementProgress;
import com.lanlaLin.utils.StringTool;

public class TrinketSlot extends WidgetGroup implements Disposable {
    
    /**
     * Silhouette color; its 0.9 alpha is also the ceiling for the progress-based alpha in
     * createTrinketImage.
     */
    static final Color baseGrayColor = new Color(0.2421875f, 0.26171875f,0.35546875f,0.9f);
    
    /**
     * Created only for greyed trinkets and released in dispose.
     */
    Texture greyTexture;
    /**
     * Packed form of the silhouette color; recomputed from tempGray before each use in
     * createTrinketImage.
     */
    int intGRAY = Color.rgba8888(baseGrayColor);
    Color tempGray = new Color(baseGrayColor);
    
    Image shelfImage, trinketImage, newIcon;
    Vector2 newIconPos = new Vector2();
    
    AchievementProgress achievementProgress;
    boolean  isComplete, isHidden, flipped, isNew;
    
    /**
     * Trinket offset from the shelf's bottom-left corner, or from its right edge when flipped;
     * cobwebs reset it to 0,0.
     */
    float trinketX = 265, trinketY = 80;
  
    // Constructor
    public TrinketSlot(AssetManager assets, AchievementProgress achievementProgress, boolean flipped) {
        setColor(Color.WHITE);
        
        this.flipped = flipped;
        TextureAtlas atlas = assets.get("achievements/achievements.atlas", TextureAtlas.class);
        
        TextureRegion region;
        // A null progress shows the empty shelf and gets no trinket or marker.
        if(achievementProgress != null && achievementProgress.isComplete()) {
            region = new TextureRegion(atlas.findRegion("shelf"));
        }
        else {
            region = new TextureRegion(atlas.findRegion("shelfempty"));
        }
        // The region is a copy, so flipping it mirrors only this shelf and leaves the atlas region
        // as it was.
        region.flip(flipped, false);
        shelfImage = new Image(region);
        shelfImage.setPosition(0, 0);
        isNew = false;
        addActor(shelfImage);
        
        if(achievementProgress != null) {
            this.achievementProgress = achievementProgress;
            isComplete = achievementProgress.isComplete();
            isHidden = achievementProgress.isHidden();
            if(isHidden) {
                // One of two cobweb regions is chosen at random for each new slot; this path
                // builds its own tap listener, because createTrinketImage is skipped here.
                trinketImage = new Image(atlas.findRegion(MathUtils.randomBoolean()?"cobweb0":"cobweb1"));
                trinketX = 0;
                trinketY = 0;
                trinketImage.addListener(new TrinketTapListener(this));
            }
            else {
                // Incomplete achievements get the gray silhouette, complete ones the full-color
                // region.
                trinketImage = createTrinketImage(atlas, achievementProgress.getId(), !isComplete);
            }
            trinketImage.layout();
            
            if(!flipped) {
                trinketImage.setPosition(trinketX, trinketY);
            }
            else {
                // Mirrors the offset from the right edge, e.g. shelf width 600 and trinket width
                // 100 give x = 600 - 265 - 100 = 235.
                trinketImage.setPosition(shelfImage.getPrefWidth()-trinketX-trinketImage.getPrefWidth(), trinketY);  
            }
            addActor(trinketImage);
            
            // Must run after the trinket is positioned, because createNewIcon centers the icon on
            // the trinket's current x and y.
            newIcon = createNewIcon(GameSession.getMenuTool().getSkin().getAtlas());
            addActor(newIcon);
        }
        else {
            // With no progress, trinketImage and newIcon stay null; the text getters dereference
            // achievementProgress, so they need a slot built with a progress.
            this.isComplete = false;
            this.isHidden = false;
        }
        
        setSize(shelfImage.getPrefWidth(), shelfImage.getPrefHeight());
    }

    /**
     * Minimum equals preferred, so layouts never squeeze the slot below the shelf art.
     */
    @Override
    public float getMinWidth() {
        return getPrefWidth();
    }
    @Override
    public float getMinHeight() {
        return getPrefHeight();
    }
    @Override
    public float getPrefWidth() {
        return shelfImage.getPrefWidth();
    }
    @Override
    public float getPrefHeight() {
        return shelfImage.getPrefHeight();
    }
    @Override
    public float getMaxWidth() {
        return shelfImage.getMaxWidth();
    }
    @Override
    public float getMaxHeight() {
        return shelfImage.getMaxHeight();
    }
    
    
    public boolean hasTrinket() {
        return trinketImage != null;
    }
    
    private Image createNewIcon(TextureAtlas atlas) {
        TextureRegion reg = new TextureRegion(atlas.findRegion(Constants.ACH_NEWICON_NAME));
        Image image = new Image(reg);
        image.setSize(reg.getRegionWidth(), reg.getRegionHeight());
        image.layout();
        // Centers the icon on the trinket, e.g. trinket x 265 and width 100 with icon width 40
        // gives 265 + 50 - 20 = 295; the point is cached as the center of the bob animation.
        newIconPos.x = trinketImage.getX()+trinketImage.getPrefWidth()/2f-image.getPrefWidth()/2f;
        newIconPos.y = trinketImage.getY()+trinketImage.getPrefHeight()/2f-image.getPrefHeight()/2f;
        image.setPosition(newIconPos.x, newIconPos.y);
        // Taps pass through the marker to the trinket beneath it.
        image.setTouchable(Touchable.disabled);
        image.setVisible(false);
        return image;
    }
    
    private void setMarkedNew(boolean markedNew) {
        // Acts only on a change, so calling it from every draw does not restart the running
        // animation.
        if(isNew != markedNew) {
            newIcon.clearActions();
            
            if(!markedNew) {
                newIcon.addAction(Actions.sequence(Actions.alpha(1),
                                                   Actions.fadeOut(0.4f, Interpolation.pow3),
                                                   Actions.visible(false)));
            }
            else {
                // Each half-swing takes 0.675 to 1.125 seconds, picked at random each time the
                // marker turns on.
                final float SPEED = 0.9f*MathUtils.random(0.75f, 1.25f);
                // The icon starts a tenth of its height below center and then loops up and down
                // across twice that distance.
                final float HEIGHT = newIcon.getPrefHeight()/10f;
                Interpolation interp = Interpolation.pow3;
                newIcon.setPosition(newIconPos.x, newIconPos.y-HEIGHT);
                newIcon.addAction(Actions.sequence(
                        Actions.alpha(1), Actions.visible(true),
                        Actions.forever(Actions.sequence(
                                           Actions.moveTo(newIconPos.x, newIconPos.y+HEIGHT, SPEED, interp),
                                           Actions.moveTo(newIconPos.x, newIconPos.y-HEIGHT, SPEED, interp)
                                            ))
                        )
                        );
              
            }
        }
        isNew = markedNew;
    }
    
    public String getAchName() {
        return achievementProgress.isHidden()?"???":achievementProgress.getName();
    }

    public String getAchDesc() {
        return achievementProgress.isHidden()?"???":achievementProgress.getDescription();
    }

    /**
     * Empty when complete; hidden shows the required achievement's name; a positive goal gives
     * e.g. "(3 of 10)"; otherwise "?".
     */
    public String getAchProgress() {
        return achievementProgress.isComplete() ? "" :
                       achievementProgress.isHidden() ? "(find '" + achievementProgress.getId().getRequired().getName() + "')" :
                       achievementProgress.getId().getGoal() > 0 ? "(" + 
                                                                   StringTool.formatNumber(achievementProgress.getProgress(), false) + 
                                                                      " of " + StringTool.formatNumber(achievementProgress.getId().getGoal(), false) +
                                                                   ")" : "?";
    }
    
    public String getAchLostOrFound() {
        return achievementProgress.isComplete() ? "Found" : "Lost";
    }

    private Image createTrinketImage(TextureAtlas atlas, AchievementID id, boolean greyed) {
        Image image;
        TextureRegion region = new TextureRegion(atlas.findRegion(id.getImageName()));
        if(greyed) {
            // Alpha is 0.055 for hidden, 0.11 + progress/goal capped at 0.9 for goal-based
            // (progress 4 of 10 gives 0.51), else 0.11.
            tempGray.set(baseGrayColor);
            tempGray.a = 0.11f;
            if(achievementProgress.isHidden()) {
                tempGray.a = 0.055f;
            }
            else if(achievementProgress.getId().getGoal() > 0) {
                tempGray.a = Math.min(baseGrayColor.a, 0.11f + (achievementProgress.getProgress()/(float)achievementProgress.getId().getGoal())); 
            }
            intGRAY = Color.rgba8888(tempGray);
            Pixmap newPixmap = new Pixmap(region.getRegionWidth(), region.getRegionHeight(), Pixmap.Format.RGBA8888);
            // Pixel data is read on the CPU from the atlas page, preparing it first if needed.
            TextureData td = region.getTexture().getTextureData();
            if(!td.isPrepared()) {
                td.prepare();
            }
            Pixmap oldPixmap = td.consumePixmap();
      
            for(int y=0; y<region.getRegionHeight(); y++) {
                for(int x=0; x<region.getRegionWidth(); x++) {
                    // Region coordinates are offsets into the whole atlas page.
                    int sourceY = region.getRegionY()+y;
                    int sourceX = region.getRegionX()+x;
                    int pixel = oldPixmap.getPixel(sourceX, sourceY);
                    // Each source pixel with any alpha becomes the same flat gray, so the result
                    // is a one-color silhouette of the trinket's shape.
                    if(!isTransparent(pixel)) {
                        pixel = intGRAY;
                        newPixmap.drawPixel(x, y, pixel);
                    }
                }
            }
            greyTexture = new Texture(newPixmap);
            // Linear filtering smooths the silhouette when it is scaled.
            greyTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            image = new Image(greyTexture);
            newPixmap.dispose();
            oldPixmap.dispose();
        }
        else {
            image = new Image(region);
        }
        
        // Both the greyed and the full-color images respond to taps.
        image.addListener(new TrinketTapListener(this));
        return image;
    }
    
    /**
     * Only fully transparent pixels count, so soft edge pixels also turn solid gray.
     */
    private static boolean isTransparent(int color) {
        // The alpha byte of an RGBA8888 value is its lowest byte.
        return ((color & 0xff) == 0);
    }
    
    @Override
    public void layout() {
        // Only the shelf is reset to the origin; the trinket keeps the position set in the
        // constructor.
        shelfImage.setPosition(0, 0);
        shelfImage.layout();
        if(trinketImage != null) {
            trinketImage.layout();
        }
        
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
       
        if(achievementProgress != null) {
            // Runs each frame before the children draw; setMarkedNew ignores an unchanged flag.
            setMarkedNew(achievementProgress.isMarkedNew());
        }
        super.draw(batch, parentAlpha);
    
    }

    @Override
    public void dispose() {
        // The atlas regions belong to the AssetManager; only the generated texture is owned here.
        if(greyTexture != null) {
            greyTexture.dispose();
        }
    
    }
    
}
