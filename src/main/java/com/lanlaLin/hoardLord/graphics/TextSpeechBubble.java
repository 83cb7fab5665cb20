/*
 * A pooled scene2d actor that draws a text label over a stretched nine-patch image and sizes the
 * image to fit the text. It keeps its own x, y and scale fields in place of the Actor ones. draw
 * moves both children to x, y, draws them, then moves them back to their local offsets. Changes to
 * text, scale or size limits set needsLayout, and draw runs validate and then layout, so
 * positionAndSizeActors rebuilds sizes before drawing whenever the flag is set. act can follow a
 * WorldActor by easing toward its projected UI-stage position; when the target goes away, the
 * bubble fades out and removes itself.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.WorldActor;

public class TextSpeechBubble extends Actor implements Layout, Pool.Poolable  {
    private Image background;
    private Label textLabel;
    private boolean loaded = false, dismissable = true, textSet = false;
    GlyphLayout lineSizing = new GlyphLayout();
    GlyphLayout sizingLayout = new GlyphLayout();
    private StringBuilder stringBuilder = new StringBuilder();
    boolean debug = false;
    /**
     * These shadow the Actor scale; positionAndSizeActors uses them for the font scale and the
     * bubble size.
     */
    float scaleX = 1, scaleY = 1;
    /**
     * A limit of 0 means a default computed in positionAndSizeActors is used.
     */
    float minWidth, minHeight, maxWidth, maxHeight, prefWidth, prefHeight;
    /**
     * Draw origin in UI-stage coordinates, set by setPosition and eased toward the target by act.
     */
    float x, y;
    private WorldActor followTarget;
    /**
     * Fraction of the remaining distance covered on each act call; 0.1 closes 10 percent of the
     * gap each frame.
     */
    private float followInterp = 0.1f;

    private boolean followingActor;

    /**
     * Scratch vector reused for target projection, so nothing is allocated per frame.
     */
    Vector3 vector3 = new Vector3();

    boolean needsLayout;

    public TextSpeechBubble() {
    }

    public TextSpeechBubble(CharSequence textContent, Label.LabelStyle style, NinePatch backgroundImage) {
        // The no-argument constructor leaves background and textLabel null, so load must run
        // before anything sizes or draws the bubble.
        load(textContent, style, backgroundImage);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public float getFollowInterp() {
        return followInterp;
    }

    @Override
    public void setPosition(float xPos, float yPos) {
        x = xPos;
        y = yPos;
    }

    public void setFollowTarget(WorldActor target, float followInterp){
        // The bubble snaps to the target only when it starts following or switches targets;
        // setting the same target again keeps the current eased position and only updates the
        // interp.
        if(!followingActor || followTarget != target) {
            followingActor = true;
            followTarget = target;
            getFollowTarget(vector3);
            setPosition(vector3.x, vector3.y);
        }
        this.followInterp = followInterp;
    }

    public void setFollowInterp(float followInterp){
        this.followInterp = followInterp;
    }

    @Override
    public void setScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
        needsLayout = true;
    }

    @Override
    public void scaleBy(float scale) {
        this.scaleX += scale;
        this.scaleY += scale;
        needsLayout = true;
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        this.scaleX += scaleX;
        this.scaleY += scaleY;
        needsLayout = true;
    }

    @Override
    public float getWidth() {
        // The size comes from the background image, so it is only meaningful after a layout pass.
        return background.getWidth();
    }

    @Override
    public float getHeight() {
        return background.getHeight();
    }

    public static class SpeechBubbleStyle {
        public SpeechBubbleStyle() {

        }
        public SpeechBubbleStyle(Color backgroundColor, NinePatch backgroundImage, Label.LabelStyle labelStyle) {
            this.labelStyle = labelStyle;
            this.backgroundColor = backgroundColor;
            this.backgroundImage = backgroundImage;
        }
        public Label.LabelStyle labelStyle;
        public Color backgroundColor;
        public NinePatch backgroundImage;

    }

    public TextSpeechBubble(CharSequence textContent, SpeechBubbleStyle style) {
        this(textContent, style.labelStyle, style.backgroundImage);
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean getDebug() {
        return debug;
    }

    /**
     * On reload the existing image and label are reused, so a pooled bubble keeps its children;
     * sizing runs right away.
     */
    public void load(CharSequence textContent, Label.LabelStyle style, NinePatch backgroundImage) {
        dismissable = true;
        stringBuilder.setLength(0);
        stringBuilder.append(textContent);
        if(background == null) {
            background = new Image(backgroundImage);
        } else {
            background.setDrawable(new NinePatchDrawable(backgroundImage));
            background.setScaling(Scaling.stretch);
        }
        if(textLabel == null) {
            textLabel = new Label(stringBuilder, style);
        } else {
            textLabel.setStyle(style);
            textLabel.setText(stringBuilder);
            textLabel.invalidate();
        }
        loaded = true;
        positionAndSizeActors();
    }

    public void setMaxWidth(float maxWidth) {
        // Each size setter flags layout only when the value actually changes.
        if(maxWidth != this.maxWidth) {
            this.maxWidth = maxWidth;
            needsLayout = true;
        }
    }

    public void setMinWidth(float minWidth) {
        if(minWidth != this.minWidth) {
            this.minWidth = minWidth;
            needsLayout = true;
        }
    }

    public void setMaxHeight(float maxHeight) {
        if(maxHeight != this.maxHeight) {
            this.maxHeight = maxHeight;
            needsLayout = true;
        }
    }

    public void setMinHeight(float minHeight) {
        if(minHeight != this.minHeight) {
            this.minHeight = minHeight;
            needsLayout = true;
        }
    }

    public void setTextContent(CharSequence textContent) {
        if(textSet){
            if (stringBuilder.equals(textContent)) {
                return;
            }
        }
        // Only the builder is updated here; the label receives the new text in
        // positionAndSizeActors.
        needsLayout = true;
        textSet = true;
        stringBuilder.setLength(0);
        stringBuilder.append(textContent);
    }

    private void positionAndSizeActors() {
        BitmapFont font = textLabel.getStyle().font;
        // The width of "00" in the current font sets the padding unit: the horizontal pad is that
        // width and the vertical pad is 1.5 times it.
        sizingLayout.setText(font, "00");
        // Defaults for zero limits: max width is the UI stage width, max height is 8 lines of "00"
        // times scaleY, and the minimums are the background's preferred size.
        float maxW = maxWidth == 0 ? GameSession.getRenderer().getHUD().getUIStage().getWidth() : maxWidth;
        float maxH =  maxHeight == 0 ? sizingLayout.height * 8 * scaleY : maxHeight;
        float minW = minWidth == 0? background.getPrefWidth() : minWidth;
        float minH = minHeight == 0? background.getPrefHeight(): minHeight;

        lineSizing.setText(font, stringBuilder);
        textLabel.invalidate();
        textLabel.setAlignment(Align.left, Align.left);
        textLabel.setFontScale(scaleX, scaleY);
        // Text wraps when its scaled single-line width exceeds maxW or when a newline appears
        // after the first character. For example, a 300-wide line at scale 1 with maxW 250 wraps
        // and gets a label width of 250.
        boolean wrapped = (lineSizing.width * scaleX) > maxW || stringBuilder.indexOf("\n") > 0;
        textLabel.setWrap(wrapped);
        float width = wrapped ? Math.min(lineSizing.width, maxW) * scaleX: lineSizing.width * scaleX;
        textLabel.setWidth(width);
        textLabel.setText(stringBuilder);
        textLabel.layout();
        textLabel.setColor(Color.BLACK);

        float padWidth = sizingLayout.width;
        float padHeight = padWidth * 1.5f;

        GlyphLayout textLayout = textLabel.getGlyphLayout();
        // The background is padded text size clamped to the limits: text 100 wide with pad 20 at
        // scale 1, minW 40 and maxW 250 gives 120.
        float bgWidth = Math.min( Math.max(
                (textLayout.width + padWidth) * scaleX, minW), maxW
        );
        float bgHeight = Math.min(Math.max(
                (textLayout.height + padHeight) * scaleY, minH), maxH
        );

        background.invalidate();
        background.setLayoutEnabled(true);
        // The background is never narrower than the label width.
        background.setBounds(0, 0, Math.max(bgWidth, width), bgHeight);
        background.layout();

        float yOffset = bgHeight/2;
        // Label offsets are local: centred horizontally within bgWidth and placed at half the
        // background height.
        textLabel.setPosition((bgWidth - textLayout.width)/2, yOffset);

        needsLayout = false;
    }

    @Override
    public void setColor(Color color) {
        // Colour lives on the background. Actions.alpha and fadeOut act on getColor, and draw
        // copies that alpha to the label, so a fade affects both.
        background.getColor().set(color);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        background.getColor().set(r,g,b,a);
    }

    @Override
    public Color getColor() {
        return background.getColor();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        layout();
        // The children hold local offsets. They are moved to x, y only for drawing and then put
        // back, so the layout maths stays local.
        background.setPosition(x, y);
        background.draw(batch, parentAlpha);
        float cx = textLabel.getX();
        float cy = textLabel.getY();
        textLabel.getColor().a = background.getColor().a;
        textLabel.setPosition(x + cx, y + cy);
        textLabel.draw(batch, parentAlpha);
        background.setPosition(0, 0);
        textLabel.setPosition(cx, cy);
    }

    private void getFollowTarget(Vector3 outputVector) {
        // Places the bubble above the target: x is shifted left by half the bubble width times
        // GRAPHICS_SCALE and y sits at position plus half height. The point is converted to the UI
        // stage, and x is clamped so the bubble stays fully on the stage horizontally.
        float xTarget = followTarget.getPositionX() - background.getWidth() * Constants.GRAPHICS_SCALE / 2;
        float yTarget = followTarget.getPositionY() + followTarget.getHalfHeight();
        outputVector.set(xTarget, yTarget, 1);
        GameSession.getRenderer().translateWorldToUIStage(outputVector);
        outputVector.x = Math.min(Math.max(0, outputVector.x), (GameSession.getRenderer().getUIStage().getWidth() - background.getWidth()));
    }

    @Override
    public void act(float delta) {
        // The bubble follows only while it is visible and its target exists, is not pending
        // destruction and is enabled.
        if( isVisible() &&
            followingActor &&
            followTarget != null &&
            !followTarget.isDelayedDestruction() &&
            followTarget.isEnabled())
        {
            getFollowTarget(vector3);
            x = Interpolation.linear.apply(x, vector3.x,followInterp);
            y = Interpolation.linear.apply(y, vector3.y,followInterp);
        } else {
            // A lost, destroyed or disabled target triggers a quarter-second fade and pooled
            // removal. Because followingActor is then cleared, this fires once. A bubble that is
            // only hidden stops following without being removed.
            if( followingActor &&
                (followTarget == null || followTarget.isDelayedDestruction() || !followTarget.isEnabled())) {
                clearActions();
                addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.action(RemovePooledBubbleAction.class)));
            }

            followingActor = false;
            followTarget = null;
        }
        // super.act runs the queued fade and removal actions; the children are ticked as well.
        super.act(delta);
        background.act(delta);
        textLabel.act(delta);
    }

    @Override
    public void layout() {
        if(needsLayout) {
            positionAndSizeActors();
        }
    }

    @Override
    public void invalidate() {
        needsLayout = true;
    }

    @Override
    public void invalidateHierarchy() {
        needsLayout = true;
    }

    @Override
    public void validate() {
        // The flag is sticky: once set, it stays set until positionAndSizeActors clears it.
        needsLayout = needsLayout
                || background.needsLayout()
                || textLabel.needsLayout()
                || !stringBuilder.equals(textLabel.getText().toString());
    }

    @Override
    public void pack() {
        validate();
        if(needsLayout) {
            positionAndSizeActors();
        }
    }

    /**
     * Fill-parent and layout-enabled requests are ignored; sizing is always done by
     * positionAndSizeActors.
     */
    @Override
    public void setFillParent(boolean fillParent) {}

    @Override
    public void setLayoutEnabled(boolean enabled) {}

    @Override
    public float getMinWidth() {
        return background.getMinWidth();
    }

    @Override
    public float getMinHeight() {
        return background.getMinHeight();
    }

    @Override
    public float getPrefWidth() {
        return background.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return background.getPrefHeight();
    }

    @Override
    public float getMaxWidth() {
        return background.getMaxWidth();
    }

    @Override
    public float getMaxHeight() {
        return background.getMaxHeight();
    }

    @Override
    public void reset() {
        textSet = false;
        minHeight = 0;
        maxHeight = 0;
        minWidth = 0;
        maxWidth = 0;
        remove();
        clearActions();
        setVisible(true);
        followingActor = false;
        followTarget = null;
        dismissable = true;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }
}
