/*
 * Builds a set of falling background junk sprites, each with a random image and a speed drawn from
 * one of three bands, and adds them to a scene2d stage. Faster junk is tinted lighter and drawn
 * larger. update moves every item down at a fixed time step. draw renders the stage only once
 * enough time has built up. loadAssets must run before update or draw, because it sets the stage
 * and fills the list. dispose returns the items to the pool.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.utils.ColorPicker;

import java.util.ArrayList;
import java.util.Collections;

public class BGJunkController
{

	// ~~~ INNER CLASS DEFINITIONS ~~~

	private static enum SPEED_RANK
	{
		/**
		 * Three speed bands that sit next to each other; the constructor raises any max below 100
		 * up to 100, and none of these values is low enough to be changed.
		 */
		LOW(100f, 133.36f),
		MID(133.4f, 266.68f), 
		HIGH(266.72f, 400f);
		
		float min, max;
		
		SPEED_RANK(float min, float max){
			this.min = min;
			this.max = Math.max(100, max);
		}
		
		public float getMin()
		{
			return min;
		}
		
		public float getMax()
		{
			return max;
		}
	}

	// ~~~ END INNER CLASS DEFINITIONS ~~~

	public TextureAtlas atlas;
	public Stage stage;

	// TIMING PARAMS
	float timeAccumulator = 0;
	float totalWorldTime = 0;

	/**
	 * Fraction of the next fixed step already built up, recomputed by each update; for
	 * non-negative dt it stays between 0 and 1, since update never leaves more than one step in
	 * the accumulator.
	 */
	public float alpha = 0;
	
	// Render timing, only re-draw 24 fps.
	float renderTimeAcccumulator = 0;
	
	/** SPEED PARAMS -- HELP SCALE COLORS **/
	float speedMin = Constants.BGJUNK_SPEEDMIN, speedMax = Constants.BGJUNK_SPEEDMAX;
	
	// END TIMING PARAMS

	public Array<String> names = new Array<>();
	public ArrayList<BGJunk> bgJunkArray = new ArrayList<>();
	
	Color color = new Color(); // Store color for temporary manipulation

	public float baseScaling = 1.0f;
	
	// INITIALIZATION

	public void loadAssets(Stage stage)
	{
		// Grab references to needed values.
		if (!bgJunkArray.isEmpty())
		{
			// Reloading first returns the previous items to the pool and empties the list, so
			// repeated calls do not pile up pooled objects.
			for (BGJunk j : bgJunkArray)
			{
				Pools.free(j);
			}

			bgJunkArray.clear();
		}

		Viewport viewport = stage.getViewport();

		// With a base of 2 and speeds between speedMin and speedMax, the scale set in
		// setJunkRandom runs from 1 for the slowest junk to 2 for the fastest.
		baseScaling = 2.f;

		this.stage = stage;

		// Lets running actions request a render, which matters when the app does not render
		// continuously.
		stage.setActionsRequestRendering(true);
		// Get references
		atlas = GameSession.getAssetManager().get("packed/gameplay.atlas", TextureAtlas.class);

		// The default names are used only when the list is empty, so names passed to setNames
		// before loading are kept.
		if(names.size  < 1)
		{
			names.add("bowlingball");
			names.add("box1x1");
			names.add("box2x2");
			names.add("carrier");
			names.add("chair");
			names.add("cooler");
			names.add("dresser");
			names.add("fridge");
			names.add("lamp");
			names.add("luggage");
			names.add("luggagetall");
			names.add("microwaveoff");
			names.add("phone");
			names.add("pot");
			names.add("safe");
			names.add("speaker");
			names.add("tv");
			names.add("vase");
			names.add("trunk");
			names.add("trophy");
		}

		SPEED_RANK rank;

		// The rounded bounds are 11 and 21: indices 0 to 11 are LOW, 12 to 20 are MID, and 21 or
		// above are HIGH.
		int min = Math.round(10.56f), max = Math.round(21.12f);
		for (int i = 0; i < Constants.BGJUNK_QTY; i++)
		{
			rank = i <= min ? SPEED_RANK.LOW : i >= max ? SPEED_RANK.HIGH :
					SPEED_RANK.MID;

			BGJunk junk = Pools.obtain(BGJunk.class);

			setJunkRandom(viewport, junk, rank);

			// The item starts at a random height inside the world, and realY and lastY match it so
			// the first step starts from where it stands.
			junk.setY(MathUtils.random(viewport.getWorldHeight()));
			
			junk.realY = junk.getY();
			junk.lastY = junk.getY();
			
			bgJunkArray.add(junk);
		}

		// The items are added after sorting, and a stage draws its children in the order they were
		// added, so the comparator decides which junk is drawn over which.
		Collections.sort(bgJunkArray, new SpeedComparator());
		
		for(int i = 0; i < bgJunkArray.size(); i ++){
			stage.addActor(bgJunkArray.get(i));
		}
	}

	private void setJunkRandom(Viewport viewport, BGJunk junk, SPEED_RANK speedRank)
	{
		// Falls back to the gameplay atlas when the method runs before loadAssets has set one.
		if(atlas == null){
			atlas = GameSession.getAssetManager().get("packed/gameplay.atlas", TextureAtlas.class);
		}
		
		float randSpeed = MathUtils.random(speedRank.getMin(), speedRank.getMax());

		// Color tint based on the speed of the item
		float ratio = (randSpeed - speedMin) / (speedMax - speedMin);
		// Maps speed to a 0.5 to 1 blend from black toward white; a speed equal to speedMin gives
		// ratio 0 and a mid grey, and speedMax gives ratio 1 and pure white.
		float diff = .5f + .5f * ratio;

		color.set(Color.BLACK);
		color.lerp(Color.WHITE, diff);
		
		// The same 0.5 to 1 factor is reused as the scale, times baseScaling.
		diff = (.5f + .5f * ratio) * baseScaling;
		
		junk.resetNew(
				this,
				atlas.findRegion(names.random()),
				viewport,
				color,
				randSpeed);

		// FallToBottomResetAction never finishes, so this one action moves the item back to the
		// top every time it falls below the screen.
		junk.addAction(Actions.action(FallToBottomResetAction.class));

		// Scale based upon the speed
		junk.setScale(diff);
	}

	/**
	 * Replaces the sprite names used for items created afterwards, so it must be called before
	 * loadAssets to take effect.
	 */
	public void setNames(String... name)
	{
		names.clear();
		names.addAll(name);
	}

	public void update(float dt)
	{
		timeAccumulator += dt;

		// Runs at most one fixed step per call: lastY keeps the old position and realY drops by
		// speed times the step.
		if (timeAccumulator > Constants.BGJUNK_TIME_STEP)
		{
			totalWorldTime += Constants.BGJUNK_TIME_STEP;

			for (BGJunk j : bgJunkArray)
			{
				j.lastY = j.realY;
				j.realY -= j.speed * Constants.BGJUNK_TIME_STEP;
				
			}

			// Remove fixed time step from accumulator
			timeAccumulator -= Constants.BGJUNK_TIME_STEP;

			// If more than a whole step is still left after one step, the surplus is dropped
			// instead of being caught up on later calls.
			if (timeAccumulator > Constants.BGJUNK_TIME_STEP)
			{
				timeAccumulator = 0;
			}
		}

		alpha = Math.max(0f, timeAccumulator / Constants.BGJUNK_TIME_STEP);
	}

	public void draw(float dt)
	{
		renderTimeAcccumulator += dt;
		
		// Draws the stage only after a full render interval has passed, using the same
		// keep-remainder, drop-backlog rule as update.
		if(renderTimeAcccumulator > Constants.BGJUNK_RENDERTIME){	
			stage.draw();
			renderTimeAcccumulator -= Constants.BGJUNK_RENDERTIME;
			
			if (renderTimeAcccumulator > Constants.BGJUNK_RENDERTIME)
			{
				renderTimeAcccumulator = 0;
			}
		}
	}
	
	public void dispose()
	{
		// Items go back to the pool and leave the list, so a later loadAssets does not free them
		// a second time.
		for(BGJunk j : bgJunkArray)
			Pools.free(j);
		bgJunkArray.clear();
	}
	
	
	public Color bgColor = ColorPicker.BGJUNK_BG_COLOR;
	private Color drawColor = ColorPicker.BGJUNK_COLOR;
}
