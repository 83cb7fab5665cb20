/*
 * Scene2d widget that shows the selected item of a SelectArray and changes the selection on
 * vertical flings or taps. flickUp and flickDown move the selection, slide the outgoing label off
 * and a freshly filled second label into the center, swap the two label roles and fire a
 * FlickScrollChangeEvent. When the selection cannot move, the current label bounces to an edge and
 * back and a FlickScrollNudgeEvent fires instead. Preferred width and height only grow, as the
 * item measuring in validate and layout raises them. draw validates first and then clips the
 * children to the widget's bounds.
 */
package com.lanlaLin.input;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TouchableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;

/**
 * A custom widget to present on screen items from a list and allow for scrolling the list with touch flicking.
 */
public class FlickScrollButton<T> extends WidgetGroup {

    /**
     * Read from the Skin by name in the constructor; a null rollerImage or spinArrowsImage just
     * leaves that image out. spinDuration is the length in seconds of a full spin, and a nudge
     * uses a quarter of it for each of its two legs.
     */
    public static class FlickScrollButtonStyle {

        public Label.LabelStyle labelStyle;
        public Drawable rollerImage;
        public Drawable spinArrowsImage;
        public float labelGap;
        public float spinDuration;
    }

    /**
     * Pooled event carrying the newly selected item; reset clears the base event state and the
     * reference, so a pooled instance is not reused stopped and does not keep the item alive.
     */
    public static class FlickScrollChangeEvent<T> extends ChangeListener.ChangeEvent implements Pool.Poolable {

        /** The item that is now selected. */
        private T selected;

        public FlickScrollChangeEvent() {

        }

        public void setSelected(T selected) {

            this.selected = selected;
        }

        public T getSelected() {

            return selected;
        }

        @Override
        public void reset() {

            super.reset();
            selected = null;
        }
    }

    /**
     * Fired when a flick cannot move the selection; it carries no data.
     */
    public static class FlickScrollNudgeEvent extends ChangeListener.ChangeEvent implements Pool.Poolable {

    }

    /**
     * True until a selection exists; prependItem, appendItem and both setItems overloads recompute
     * it.
     */
    boolean blank = true;

    /**
     * bounceOut drives full spins and the return leg of a nudge; bounceIn drives the nudge's move
     * to the edge.
     */
    Interpolation spinInterpolation = Interpolation.bounceOut;
    Interpolation nudgeInterpolation = Interpolation.bounceIn;

    /**
     * Scratch vector that every position helper writes into, so each result must be read before
     * the next helper call.
     */
    Vector2 tempVector = new Vector2();

    /**
     * Lets setSelected tell whether any flick has run yet.
     */
    boolean neverFlicked = true;

    Skin skin;
    FlickScrollButtonStyle style;
    Image rollerImage;
    Image spinArrowsImage;
    ActorGestureListener gestureListener;

    /**
     * The two labels trade roles after each move: currentLabel shows the selection and nextLabel
     * is refilled for the next slide-in.
     */
    Label label1, label2;
    Label currentLabel;
    Label nextLabel;

    /**
     * Grow-only preferred sizes, raised by the resize checks and by children's preferred sizes.
     */
    float prefHeight;
    float prefWidth;

    /**
     * Reused by draw on each frame so that clipping allocates nothing.
     */
    Rectangle scissorsRtn;
    Rectangle clipBounds;

    /**
     * Null until an item is added; getSelected, setSelected, flickUp, flickDown and getItems
     * dereference it without a check, so a widget built with the Skin-only constructors needs
     * items first.
     */
    SelectArray<T> items;

    public FlickScrollButton(Skin s, String labelStyle) {

        skin = s;
        style = s.get(labelStyle, FlickScrollButtonStyle.class);
        if (style.rollerImage != null) {
            rollerImage = new Image(style.rollerImage);
        }
        if (style.spinArrowsImage != null) {
            spinArrowsImage = new Image(style.spinArrowsImage);
        }

        // A fling counts only for the left button and only when its vertical speed beats its
        // horizontal one; positive velocityY (upward in stage coordinates) goes to flickUp.
        // Example: velocityX 100, velocityY -400 gives flickDown. A tap acts like a downward
        // flick.
        gestureListener = new ActorGestureListener() {

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {

                if (button == Buttons.LEFT && Math.abs(velocityX) < Math.abs(velocityY)) {

                    if (velocityY > 0) {

                        flickUp();
                    } else {

                        flickDown();
                    }
                }
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {

                if (button == Buttons.LEFT) {

                    flickDown();
                }
            }
        };

        addListener(gestureListener);

        label1 = new Label("", style.labelStyle);
        label2 = new Label("", style.labelStyle);
        currentLabel = label1;
        nextLabel = label2;

        // Starting size before any item is measured: 1.25 line heights tall and 12 space advances
        // wide.
        prefHeight = style.labelStyle.font.getLineHeight() * 1.25f;
        prefWidth = style.labelStyle.font.getSpaceXadvance() * 12f;

        if (rollerImage != null) {

            prefWidth = Math.max(rollerImage.getPrefWidth(), prefWidth);
            rollerImage.setWidth(prefWidth);
            rollerImage.setHeight(prefHeight);
            addActor(rollerImage);
        }

        setWidth(prefWidth);
        setHeight(prefHeight);
        setLayoutEnabled(true);

        // The arrows sit at the left edge, centered vertically; the position helpers shift the
        // labels right by 1.1 times the arrow width to clear them.
        if (spinArrowsImage != null) {

            addActor(spinArrowsImage);
            spinArrowsImage.layout();
            spinArrowsImage.setPosition(0, getPositionCenter(spinArrowsImage, tempVector).y);
        }

        // nextLabel starts empty and stays out of view until a flick fills it.
        addActor(currentLabel);
        addActor(nextLabel);

        scissorsRtn = new Rectangle();
        clipBounds = new Rectangle();

        layout();
    }

    public boolean isBlank() {

        return blank;
    }

    public FlickScrollButtonStyle getStyle() {

        return style;
    }

    @Override
    public float getMinHeight() {

        float h = super.getMinHeight();
        h = Math.max(h, prefHeight);

        return h;
    }

    @Override
    public float getMinWidth() {

        float w = super.getMinWidth();
        w = Math.max(w, prefWidth);

        return w;
    }

    /**
     * Duplicates among menuItems are skipped by appendItem. The closing flickDown moves the
     * selection and fires its event before the caller can attach any listener.
     */
    public FlickScrollButton(Skin s, String labelStyle, T... menuItems) {

        this(s, labelStyle);

        items = new SelectArray<>();
        for (int i = 0; i < menuItems.length; i++) {

            appendItem(menuItems[i]);
        }
        setText(currentLabel, items.getSelected());
        setLabelPositions();

        checkAllItemsForResize();

        flickDown();
    }

    @Override
    public float getPrefWidth() {

        return prefWidth;
    }

    @Override
    public float getPrefHeight() {

        return prefHeight;
    }

    public FlickScrollButton(Skin s) {

        this(s, "default");
    }

    /**
     * A no-op until the item list exists.
     */
    private void checkAllItemsForResize() {

        if (items != null) {

            for (T i : items) {

                checkItemForResize(i);
            }
        }
    }

    /**
     * Measures the item's text with a pooled GlyphLayout and grows the widget when the text no
     * longer fits. Example: width 120 and text 150 wide gives 135 > 120, so prefWidth becomes at
     * least 150 plus the arrow width. Text 40 tall against prefHeight 25 gives 30 > 25, so
     * prefHeight becomes 50.
     */
    private void checkItemForResize(T item) {

        GlyphLayout glyphs = Pools.obtain(GlyphLayout.class);
        glyphs.setText(style.labelStyle.font, item.toString());

        if (glyphs.width * 0.9f > getWidth()) {

            float arrowWidth = spinArrowsImage != null ? spinArrowsImage.getPrefWidth() : 0;
            prefWidth = Math.max(glyphs.width + arrowWidth, prefWidth);
            setWidth(prefWidth);
            invalidate();
        }

        if (glyphs.height * 0.75f > prefHeight) {

            prefHeight = Math.max(glyphs.height * 1.25f, prefHeight);
            setHeight(prefHeight);
            invalidate();
        }

        Pools.free(glyphs);
    }

    /**
     * Lays out each child that implements Layout and lifts the preferred sizes to match. A child
     * larger than the widget sets the preferred size to 1.1 times the child's size instead.
     * Example: a child 200 wide in a widget 180 wide sets prefWidth to 220.
     */
    private void checkChildrenForResize() {

        for (Actor c : getChildren()) {

            if (c instanceof Layout) {

                Layout ac = (Layout) c;
                ac.layout();
                prefWidth = Math.max(prefWidth, ac.getPrefWidth());
                prefHeight = Math.max(prefHeight, ac.getPrefHeight());
            }

            if (c.getWidth() > getWidth()) {

                prefWidth = c.getWidth() * 1.1f;

                invalidate();
            }

            if (c.getHeight() > getHeight()) {

                prefHeight = c.getHeight() * 1.1f;

                this.invalidate();
            }
        }
    }

    @Override
    public void layout() {

        super.layout();
        // Runs on every layout pass, as validate clears the request flag before calling layout.
        // Sizes only ever grow here, so the widget keeps a larger size its parent gave and never
        // shrinks back after a long item is removed.
        if (items != null && items.getSelected() != null) {

            // Refills and recenters the current label, so text shows a selection changed by
            // setItems.
            setText(currentLabel, items.getSelected());
            setLabelPositions();
        }

        for (Actor c : getChildren()) {

            if (c instanceof Layout) {

                Layout ac = (Layout) c;

                prefWidth = Math.max(prefWidth, ac.getPrefWidth());
                prefHeight = Math.max(prefHeight, ac.getPrefHeight());

                ac.layout();
            }
        }

        if (items != null) {

            for (T obj : items) {

                checkItemForResize(obj);
            }
        }

        // Keeps any larger size the parent assigned.
        setWidth(Math.max(getWidth(), prefWidth));
        setHeight(Math.max(getHeight(), prefHeight));

        // Stretches the roller to the grown preferred size with Scaling.fill.
        if (rollerImage != null) {

            if (prefWidth > rollerImage.getWidth()) {
                rollerImage.setWidth(prefWidth);
                rollerImage.layout();
            }

            rollerImage.setWidth(prefWidth);
            rollerImage.setHeight(prefHeight);
            rollerImage.setScaling(Scaling.fill);
        }

        if (spinArrowsImage != null) {

            // Only the vertical position is updated; the arrows keep their x.
            getPositionCenter(spinArrowsImage, tempVector);
            spinArrowsImage.setPosition(spinArrowsImage.getX(), tempVector.y);
        }
    }

    /**
     * The labels are validated first so their heights are current before the child and item checks
     * run; these checks may call invalidate, so super.validate then lays the widget out. If layout
     * invalidated it again, for example when an item outgrew the widget, invalidateHierarchy lets
     * the parent pick up the new preferred size before one more layout.
     */
    @Override
    public void validate() {

        currentLabel.validate();
        nextLabel.validate();
        checkChildrenForResize();
        checkAllItemsForResize();

        super.validate();

        if (needsLayout()) {

            invalidateHierarchy();
            layout();
        }
    }

    /**
     * Adds only items the list does not already contain, at the front.
     */
    public void prependItem(T item) {

        if (items == null) {

            items = new SelectArray<>();
        }

        if (!items.contains(item, true)) {

            items.prependValue(item);
            checkItemForResize(item);

            blank = (items.getSelected() != null ? false : true);
        }
    }

    /**
     * Adds only items the list does not already contain, at the end.
     */
    public void appendItem(T item) {

        if (items == null) {

            items = new SelectArray<>();
        }

        if (!items.contains(item, true)) {

            items.appendValue(item);
            checkItemForResize(item);

            blank = (items.getSelected() != null ? false : true);
        }
    }

    public T getSelected() {

        return items.getSelected();
    }

    /**
     * Only the current label is recentered; nextLabel keeps its parked position.
     */
    private void setLabelPositions() {

        getPositionCenter(currentLabel, tempVector);
        currentLabel.setPosition(tempVector.x, tempVector.y);
    }

    /**
     * A null item shows as empty text and triggers no resize. The final validate makes the label's
     * height current for the position helpers.
     */
    private void setText(Label label, T item) {

        if (item != null) {

            label.setText(item.toString());
        } else {

            label.setText("");
        }
        if (item != null) {
            checkItemForResize(item);
        }

        label.validate();
    }

    private void swapLabels() {

        Label old = currentLabel;
        currentLabel = nextLabel;
        nextLabel = old;
    }

    /**
     * Called when the widget itself moves: recenters the current label and the arrows, and parks
     * nextLabel above the widget.
     */
    @Override
    protected void positionChanged() {

        getPositionCenter(currentLabel, tempVector);
        currentLabel.setPosition(tempVector.x, tempVector.y);

        if (spinArrowsImage != null) {
            getPositionCenter(spinArrowsImage, tempVector);
            spinArrowsImage.setPosition(0, tempVector.y);
        }

        getPositionAbove(nextLabel, tempVector);
        nextLabel.setPosition(tempVector.x, tempVector.y);
    }

    /**
     * Returns a spot one full widget height above the top edge. Example: height 30 and arrows 20
     * wide give (22, 60).
     */
    private Vector2 getPositionAbove(Actor usingActor, Vector2 result) {

        float offset = getHeight() + 2;

        if (usingActor instanceof Layout) {

            ((Layout) usingActor).validate();
        }

        if (spinArrowsImage != null) {

            result.set(spinArrowsImage.getWidth() * 1.1f, getHeight() * 2);
        } else {

            result.set(0, getHeight() * 2);
        }

        return result;
    }

    /**
     * Returns a spot just below the widget. Example: height 30 gives y = -32.
     */
    private Vector2 getPositionBelow(Actor usingActor, Vector2 result) {

        float nextY = -getHeight() - 2;

        if (usingActor instanceof Layout) {

            ((Layout) usingActor).validate();
        }

        if (spinArrowsImage != null) {

            result.set(spinArrowsImage.getWidth() * 1.1f, nextY);
        } else {

            result.set(0, nextY);
        }

        return result;
    }

    /**
     * Centers the actor on the widget's top edge. The actor's height is read before it is
     * validated. Example: widget 30 and label 20 give y = 20.
     */
    private Vector2 getPositionTopEdge(Actor usingActor, Vector2 result) {

        float nextY = getHeight() - (usingActor.getHeight() / 2);

        if (usingActor instanceof Layout) {

            ((Layout) usingActor).validate();
        }

        if (spinArrowsImage != null) {

            result.set(spinArrowsImage.getWidth() * 1.1f, nextY);
        } else {

            result.set(0, nextY);
        }

        return result;
    }

    /**
     * Centers the actor on the bottom edge. Example: a label 20 tall gives y = -10.
     */
    private Vector2 getPositionBottomEdge(Actor usingActor, Vector2 result) {

        float nextY = -(usingActor.getHeight() / 2);

        if (usingActor instanceof Layout) {

            ((Layout) usingActor).validate();
        }

        if (spinArrowsImage != null) {

            result.set(spinArrowsImage.getWidth() * 1.1f, nextY);
        } else {

            result.set(0, nextY);
        }

        return result;
    }

    /**
     * Centers the actor vertically without validating it. Example: widget 30 and label 20 give y =
     * 5.
     */
    private Vector2 getPositionCenter(Actor usingActor, Vector2 result) {

        float nextY = (getHeight() / 2) - (usingActor.getHeight() / 2);

        if (spinArrowsImage != null) {

            result.set(spinArrowsImage.getWidth() * 1.1f, nextY);
        } else {

            result.set(0, nextY);
        }

        return result;
    }

    /**
     * Appends the item if it is missing, then calls flickDown until the selection equals it. Each
     * step fires a change event and queues an animation, so listeners see every item passed
     * through.
     */
    public void setSelected(T selected) {

        if (!items.contains(selected, false)) {
            items.appendValue(selected);
        }
        if (neverFlicked) {
            flickDown();
        }
        while (!items.getSelected().equals(selected)) {
            flickDown();
        }
    }

    /**
     * On a move, the current label slides above while nextLabel, refilled with the new selection,
     * starts below and slides into the center. Touch is disabled during the spin and comes back
     * after half of it. Example: spinDuration 0.8 gives a 0.8 second slide with touch back at 0.4.
     * Without a move, the label bounces against the top edge.
     */
    public void flickUp() {

        neverFlicked = false;
        if (items.selectPrevious()) {
            setTouchable(Touchable.disabled);
            currentLabel.validate();
            nextLabel.validate();
            getPositionAbove(currentLabel, tempVector);
            currentLabel.addAction(Actions.moveTo(tempVector.x, tempVector.y, style.spinDuration, spinInterpolation));

            setText(nextLabel, items.getSelected());
            getPositionBelow(nextLabel, tempVector);
            nextLabel.setPosition(tempVector.x, tempVector.y);
            getPositionCenter(nextLabel, tempVector);

            // The target is set to the widget so that re-enabling touch applies to the whole
            // button, not the label.
            TouchableAction action = Pools.obtain(TouchableAction.class);
            action.setTouchable(Touchable.enabled);
            Action waitThenEnable = Actions.sequence(Actions.delay(style.spinDuration / 2), action);
            nextLabel.addAction( Actions.parallel(
                    Actions.moveTo(tempVector.x, tempVector.y, style.spinDuration, spinInterpolation),
                    waitThenEnable
            ));
            action.setTarget(this);

            swapLabels();
            // The pooled event is fired and freed at once, so listeners must not keep it after
            // handling.
            FlickScrollChangeEvent<T> changeEvent = Pools.obtain(FlickScrollChangeEvent.class);
            changeEvent.setSelected(items.getSelected());
            fire(changeEvent);
            Pools.free(changeEvent);
        } else {

            // Example: spinDuration 0.8 gives 0.2 seconds to the edge and 0.2 back.
            float duration = style.spinDuration / 4.0f;

            getPositionTopEdge(currentLabel, tempVector);
            Action moveToEdge = Actions.moveTo(tempVector.x, tempVector.y, duration, nudgeInterpolation);
            getPositionCenter(currentLabel, tempVector);
            Action bounceBack = Actions.moveTo(tempVector.x, tempVector.y, duration, spinInterpolation);
            TouchableAction enableTouch = Pools.obtain(TouchableAction.class);
            enableTouch.setTouchable(Touchable.enabled);

            currentLabel.addAction(Actions.sequence(
                    moveToEdge,
                    bounceBack,
                    enableTouch
            ));
            enableTouch.setTarget(this);

            FlickScrollNudgeEvent nudgEvent = Pools.obtain(FlickScrollNudgeEvent.class);
            fire(nudgEvent);
            Pools.free(nudgEvent);
        }
    }

    /**
     * Mirror of flickUp: the old label leaves downward and the new one enters from above. Touch is
     * disabled before the check, so both branches end by enabling it again.
     */
    public void flickDown() {

        neverFlicked = false;
        setTouchable(Touchable.disabled);
        if (items.selectNext()) {
            getPositionBelow(currentLabel, tempVector);
            currentLabel.addAction(Actions.moveTo(tempVector.x, tempVector.y, style.spinDuration, spinInterpolation));

            setText(nextLabel, items.getSelected());
            getPositionAbove(nextLabel, tempVector);
            nextLabel.setPosition(tempVector.x, tempVector.y);
            getPositionCenter(nextLabel, tempVector);

            TouchableAction action = Pools.obtain(TouchableAction.class);
            action.setTouchable(Touchable.enabled);
            Action waitThenEnable = Actions.sequence(Actions.delay(style.spinDuration / 2), action);
            nextLabel.addAction( Actions.parallel(
                    Actions.moveTo(tempVector.x, tempVector.y, style.spinDuration, spinInterpolation),
                    waitThenEnable
            ));
            action.setTarget(this);

            swapLabels();

            FlickScrollChangeEvent<T> changeEvent = Pools.obtain(FlickScrollChangeEvent.class);
            changeEvent.setSelected(items.getSelected());
            fire(changeEvent);
            Pools.free(changeEvent);
        } else {

            float duration = style.spinDuration / 4.0f;

            getPositionBottomEdge(currentLabel, tempVector);
            Action moveToEdge = Actions.moveTo(tempVector.x, tempVector.y, duration, nudgeInterpolation);
            getPositionCenter(currentLabel, tempVector);
            Action bounceBack = Actions.moveTo(tempVector.x, tempVector.y, duration, spinInterpolation);
            TouchableAction enableTouch = Pools.obtain(TouchableAction.class);
            enableTouch.setTouchable(Touchable.enabled);
            currentLabel.addAction(Actions.sequence(
                    moveToEdge,
                    bounceBack,
                    enableTouch
            ));
            enableTouch.setTarget(this);

            FlickScrollNudgeEvent nudgEvent = Pools.obtain(FlickScrollNudgeEvent.class);
            fire(nudgEvent);
            Pools.free(nudgEvent);
        }
    }

    public void setItems(SelectArray<T> newItems) {

        // A fresh list also serves a widget built without items. Duplicates in newItems are
        // dropped by appendItem.
        items = new SelectArray<>();

        for (T itm : newItems.toArray()) {

            appendItem(itm);
        }
        blank = items.size() == 0;

        invalidate();
    }

    /**
     * Same rebuild as the SelectArray overload, here from a plain libGDX Array.
     */
    public void setItems(Array<T> newItems) {

        items = new SelectArray<>();

        for (T itm : newItems) {

            appendItem(itm);
        }
        blank = items.size() == 0;

        invalidate();
    }

    public Array<T> getItems() {

        return items.toArray();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Validates before drawing so that sizes and label positions are current for this frame.
        validate();

        boolean clipped = false;
        if (!getDebug()) { // Skip clipping when debugging.

            final int subtract = 1;
            // The clip moves the left and bottom edges in by 1 but keeps the right and top.
            // Example: x 10 and width 100 clip from 11 to 110.
            clipBounds.set(getX() + subtract, getY() + subtract, getWidth() - subtract, getHeight() - subtract);

            ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), clipBounds, scissorsRtn);
            // Flushes so that anything batched earlier is drawn before the scissor takes effect.
            batch.flush();
            clipped = ScissorStack.pushScissors(scissorsRtn);
        }

        super.draw(batch, parentAlpha);

        // Pops only a scissor that was pushed; a widget clipped out of view pushes none.
        if (clipped) {

            ScissorStack.popScissors();
        }
    }

}
