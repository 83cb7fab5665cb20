/*
 * Pooled background image of a junk item that enters just above the top of the view at a random x.
 * realY and lastY are two vertical positions, and draw places the image between them by the
 * controller's alpha; resetToTop picks a fresh random region from the controller's atlas and names
 * and sends the item back to the top.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

public class BGJunk extends Image implements Pool.Poolable {

	BGJunkController controller;
	float speed = 0f;
	public float realY = 0;
	public float lastY = 0;
	private TextureRegionDrawable trd = new TextureRegionDrawable();
	
	public void resetNew(BGJunkController controller, TextureRegion tr, Viewport view, Color color, float speed) {
		this.speed = speed;
		this.controller = controller;
		this.setColor(color);
		
		trd.setRegion(tr);
		this.setDrawable(trd);
		this.setBounds(getX(), getY(), tr.getRegionWidth(), tr.getRegionHeight());
		
		lastY = getY();
		realY = getY();
		setOrigin(Align.center);
		
		//randomize the horizontal position and start just above the top of the view
		this.setPosition(MathUtils.random(view.getWorldWidth()), view.getWorldHeight() + getHeight());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Example: realY 100, lastY 110, alpha 0.25 gives 25 + 82.5 = 107.5.
		super.setY((realY*controller.alpha) + (lastY*(1f-controller.alpha)));
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * Resets the motion of this BGJunk and moves it up to the top of the screen
	 */
	public void resetToTop() {
		TextureRegion tr = controller.atlas.findRegion(controller.names.random());
		trd.setRegion(tr);
		this.setDrawable(trd);
		Viewport view = getStage().getViewport();
		this.setPosition(MathUtils.random(view.getWorldWidth()), view.getWorldHeight() + this.getHeight());
		this.setBounds(getX(), getY(), tr.getRegionWidth(), tr.getRegionHeight());
		this.setOrigin(Align.center);
		// Both stored positions are set to the new top position, so the next draw does not blend
		// from the old spot.
		lastY = getY();
		realY = getY();
	}

	@Override
	public void reset() {
		clearActions();
		clearListeners();
		// Detaches from the stage so a freed item is no longer drawn.
		remove();
		controller = null;
		setColor(Color.WHITE);
		clear();
	}

}
