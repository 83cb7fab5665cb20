/*
 * Draws an upward arrow whose filled part rises from the bottom to show how trapped the player is,
 * while its alpha pulses between 0.05 and 0.8. Position and size live in this class's own fields,
 * and all bounds getters and setters below read and write only those. When a tracker is assigned,
 * act shows or hides the arrow by the trapped flag and centers it horizontally on the player
 * through a world-to-UI translation. draw takes the target fill from the tracker's safety scale
 * and eases the shown fill toward it by the time since the last draw. It also alternates fade-in
 * and fade-out actions, whose durations shorten as the target grows.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Disposable;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.world.PlayerTracker;

public class UpArrowActor extends WidgetGroup implements Disposable {
    
    float x, y;
    float width, height,
          maxWidth, maxHeight,
          minWidth, minHeight;
    
    PlayerTracker tracker;
    Vector3 vector3 = new Vector3();
    
    final float minAlpha = 0.05f;
    final float maxAlpha = 0.80f;
    
    /**
     * lastFillFraction is the fill currently shown, targetFillFraction its goal, interpolation the
     * easing rate, and timeBetweenDraw the seconds since the last draw.
     */
    float lastFillFraction = 0.0f,
          targetFillFraction = 0.0f,
          interpolation = 0.34f,
          timeBetweenDraw = 0.0f;
    
    private TextureRegion frame, arrowFilled, glow;
    /**
     * Source rectangle of the full arrow in its atlas page, used to crop the fill from the bottom.
     */
    int  sourceX, sourceY, sourceWidth;
    float sourceHeight, prefWidth, prefHeight;
    /**
     * True when the last pulse started was a fade-out, so the next idle draw starts a fade-in.
     */
    boolean fadingOut;
    
    AlphaAction fadeIn, fadeOut;
    
    public UpArrowActor(Skin skin, float interpolation, float startFillFraction) {
        super();
        
        TextureAtlas atlas = skin.getAtlas();
        this.frame = atlas.findRegion("escapearrowempty");
        this.arrowFilled = atlas.findRegion("escapearrowfull");
        this.glow = atlas.findRegion("escapearrowglow");
        
        sourceX = arrowFilled.getRegionX();
        sourceY = arrowFilled.getRegionY();
        sourceWidth = arrowFilled.getRegionWidth();
        sourceHeight = arrowFilled.getRegionHeight();
        prefWidth = sourceWidth;
        prefHeight = sourceHeight;
        
        this.lastFillFraction = startFillFraction;
        this.targetFillFraction = startFillFraction;
        this.interpolation = interpolation;
        
        // Starts transparent with fadingOut set, so the first visible draw begins by fading in.
        this.getColor().set(1, 1, 1, 0);
        fadingOut = true;
        
        fadeIn = new AlphaAction();
        fadeIn.setAlpha(maxAlpha);
        fadeIn.setInterpolation(Interpolation.pow2);
        fadeOut = new AlphaAction();
        fadeOut.setAlpha(minAlpha);
        fadeOut.setInterpolation(Interpolation.pow2);
        
        
        this.setWidth(prefWidth);
        this.setHeight(prefHeight);
        this.setVisible(false);
    }
    
    // Sets the fraction the fill animates towards.
    public void setFillFraction(float fillFraction) {
        targetFillFraction = fillFraction;
    }
    
    public void assignTracker(PlayerTracker tracker) {
        this.tracker = tracker;
    }
    
    @Override
    public void dispose() {
        // frame, arrow don't have any memory to delete so far
    }

    @Override
    public void setVisible(boolean visible) {
        // Acts only on a real change; each time the arrow appears, its fill restarts from empty.
        if(visible != this.isVisible()) {
            super.setVisible(visible);
            if(visible) { // become visible
                this.lastFillFraction = 0.0f;
                this.timeBetweenDraw = 0.0f;
            }
        }
    }
    
    @Override
    public void act(float delta) {
        // Capped at one second, so after a long gap the easing step is at most the interpolation
        // factor.
        timeBetweenDraw = Math.min(timeBetweenDraw+delta,1.0f);
        
        if(tracker != null) {
            if(!tracker.playerIsTrapped) {
                this.setVisible(false);
                // Alpha returns to 0, so the next appearance fades in from transparent.
                this.getColor().set(1, 1, 1, 0);
            }
            else {
                this.setVisible(true);
            }
            PlayerActor p = GameSession.getGameplayScreen().player;
            
            // Only the player's center x is used; y is discarded after translation.
            vector3.set(p.getCornerPointX()+p.getHalfWidth(), 0, 1);
            GameSession.getRenderer().translateWorldToUIStage(vector3);
            this.setX(vector3.x-getWidth()/2);
        }
        super.act(delta);
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        
        if(isVisible()) {
            validate();
            float oldColor = batch.getPackedColor();
            batch.setColor(getColor());
            
            if(tracker != null) {
                // A safety scale of 0.25 gives a target fill of 0.75.
                float trapped = 1.0f-tracker.getTrappedSafetyScale();
                this.setFillFraction(trapped);
            }
            
            batch.draw(frame, x,y);

            float interp;
            // Draining eases twice as fast, clamped to 0.1–0.99, e.g. 0.34 becomes 0.68.
            if(targetFillFraction < lastFillFraction) {
                interp = MathUtils.clamp(interpolation*2.0f, 0.1f, 0.99f);
            }
            else {
                interp = interpolation;
            }
            // E.g. last 0.2, target 0.8, 0.5 seconds elapsed, rate 0.34 gives 0.2 + 0.6 × 0.17 =
            // 0.302.
            float fill = Interpolation.linear.apply(lastFillFraction, targetFillFraction, timeBetweenDraw*interp);

            lastFillFraction = fill;
            // Pulse duration falls from 1 second at target 0 to 0.25 seconds at target 1.
            float duration = 1.0f/(1.0f+(targetFillFraction*3.0f));
            
            if(fadingOut) {
                // A new fade starts only when no action is running; otherwise the running fade-out
                // just takes the new duration.
                if(getActions().size < 1) {
                    fadeIn.setDuration(duration);
                    fadeIn.restart();
                    addAction(fadeIn);
                    fadingOut = false;
                }
                else {
                    fadeOut.setDuration(duration);
                }
            }
            else {
                if(getActions().size < 1) {
                    fadeOut.setDuration(duration);
                    fadeOut.restart();
                    addAction(fadeOut);
                    fadingOut = true;
                }
                else {
                    fadeIn.setDuration(duration);
                }
            }
            // Resets the interval that act accumulates, so the next draw eases by the time since
            // this one.
            timeBetweenDraw = 0;
            
            // Texture rows grow downward, so sy skips the top rows, e.g. height 100 and fill 0.302
            // draw the bottom 30 rows starting at sourceY + 70.
            int sh = MathUtils.floor(sourceHeight*fill);
            int sy = sourceY + ((int)sourceHeight-sh);
            
            // A near-zero fill draws no sliver.
            if(fill > 0.001f) {
                batch.draw(arrowFilled.getTexture(), x, y, sourceX, sy, sourceWidth, sh);
            }
            // Restores the batch color so later actors draw with their own tint.
            batch.setPackedColor(oldColor);
        }
    }
    
    
    @Override
    public float getX() {
        return x;
    }

    /**
     * Alignment is ignored; x is always the left edge.
     */
    @Override
    public float getX(int alignment) {
        return getX();
    }

    @Override
    public float getY() {
        return y;
    }
    @Override
    public void setX(float x) {
        // positionChanged fires only on an actual move.
        if (this.x != x) {
            this.x = x;
            positionChanged();
        }
    }
    @Override
    public void setY(float y) {
        if (this.y != y) {
            this.y = y;
            positionChanged();
        }
    }
   
    @Override
    public float getY(int alignment) {
        return getY();
    }

    @Override
    public float getMinWidth() {
        return minWidth;
    }

    @Override
    public float getMinHeight() {
        return minHeight;
    }

    @Override
    public float getPrefWidth() {
        return prefWidth;
    }

    @Override
    public float getPrefHeight() {
        return prefHeight;
    }

    @Override
    public float getMaxWidth() {
        return maxWidth;
    }

    @Override
    public float getMaxHeight() {
        return maxHeight;
    }

    @Override
    public float getHeight () {
        return height;
    }

    @Override
    public void setHeight (float height) {
        // sizeChanged fires only on an actual change.
        if (this.height != height) {
            this.height = height;
            sizeChanged();
        }
    }

    @Override
    public float getWidth () {
        return width;
    }

    @Override
    public void setWidth (float width) {
        if (this.width != width) {
            this.width = width;
            sizeChanged();
        }
    }
    @Override
    public void setSize (float width, float height) {
        setWidth(width);
        setHeight(height);
    }

    @Override
    public void setBounds (float x, float y, float width, float height) {
        // Routed through the setters so each change sends its own notification.
        setPosition(x, y);
        setWidth(width);
        setHeight(height);
    }
    
    @Override
    public void setPosition (float x, float y) {
        if (this.x != x || this.y != y) {
            this.x = x;
            this.y = y;
            positionChanged();
        }
    }
}
