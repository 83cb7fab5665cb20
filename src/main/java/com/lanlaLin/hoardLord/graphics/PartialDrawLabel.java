package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A label that can be drawn only partly filled, from its bottom up, like a level that drains as a
 * timer runs out.
 */
public class PartialDrawLabel extends Label {

	public PartialDrawLabel(CharSequence text, Skin skin) {
		super(text, skin);
	}

	/**
	 * Draws the bottom fillValue part (0 to 1) of the label's height. The text may stick out of
	 * the label's width after setText, so the clip spans whichever is wider.
	 */
	public void draw(Batch batch, float fillValue, float parentAlpha) {
		float fill = MathUtils.clamp(fillValue, 0f, 1f);
		// A full label is drawn without clipping or extra flushes.
		if(fill == 1f){
			draw(batch, parentAlpha);
			return;
		}
		// Updates the glyph layout for the current text before it is measured.
		validate();
		float textWidth = getGlyphLayout().width;
		// Example: a label 100 wide with text 120 wide gives left -20 and right 120, a clip 140
		// wide.
		float left = Math.min(0f, getWidth() - textWidth);
		float right = Math.max(getWidth(), textWidth);
		// Flushes first so sprites drawn earlier are not cut by the clip.
		batch.flush();
		// With fill 0 the clip has no height and clipBegin returns false, so nothing is drawn.
		if(clipBegin(getX() + left, getY(), right - left, getHeight() * fill)){
			draw(batch, parentAlpha);
			// The text must reach the GPU before clipEnd lifts the clip.
			batch.flush();
			clipEnd();
		}
	}
}
