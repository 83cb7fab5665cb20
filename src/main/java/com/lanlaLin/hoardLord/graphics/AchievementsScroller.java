/*
 * Builds a vertically scrolling view of every tracked achievement: a shelf-top row of two images,
 * then each AchievementProgress as a TrinketSlot, two per row, inside a ScrollPane that fills this
 * table. Construction does the building once; afterwards act damps fling velocity, and moveScroll,
 * disableScrolling and stopScrolling offer direct control of the pane.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.lanlaLin.hoardLord.AchievementsScreen;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementProgress;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementTracker;

/**
 * Displays all the game achievements for the player to see.
 */
public class AchievementsScroller extends Table implements Disposable {

	private ScrollPane scrollPane;
	private float travelTime;
	private Table shelvesTable;
	private boolean initialized = false;
	
	public AchievementsScroller(
			AssetManager assets, 
			Skin skin, 
			AchievementTracker achievementTracker,
			float width,
			float height) {
		super(skin);
		createActors(assets, skin, achievementTracker, width, height);
	}

	/**
	 * Minimum size is pinned to the preferred size so a parent layout cannot shrink the scroller.
	 */
	@Override
	public float getMinWidth() {
		return getPrefWidth();
	}

	@Override
	public float getMinHeight() {
		return getPrefHeight();
	}
	
	/**
	 * Disable input moving the ScrollPane from vertical flicking
	 */
	public void disableScrolling() {
		// Velocity is zeroed first so a fling already in progress stops, not only new ones.
		scrollPane.setVelocityY(0);
		scrollPane.setFlickScroll(false);
	}
	
	/**
	 * Recovering from a disabled state, re-enabling disabled input
	 */
	public void enableScrolling() {
		scrollPane.setFlickScroll(true);
	}
	
	/**
	 * Moves the view up by the amount specified
	 * @param amount
	 * @return actual pixels moved
	 */
	public float moveScroll(float amount) {
		float startPos;
		float destination;
		float actualMove = 0f;

		// Example: scroll at 100, maximum 150, amount 80 clamps to 150 and returns 50; a zero
		// amount returns 0 without touching the pane.
		if (amount != 0f) {
			startPos = scrollPane.getScrollY();
			destination = MathUtils.clamp(
					startPos + amount, 
					0f, 
					scrollPane.getMaxY());
			scrollPane.setScrollY(destination);
			scrollPane.updateVisualScroll();
			actualMove = scrollPane.getScrollY() - startPos;
			Gdx.app.log("force scroll","requested: " + amount + ", actual: " + actualMove);
		}
		return actualMove;
	}
	
	public ScrollPane getScrollPane() {
		return scrollPane;
	}

	public void createActors(AssetManager assets, Skin skin,	AchievementTracker achievementTracker, float width, float height) {
		TrinketSlot trinket;
		boolean endsRow;
	
		if (!initialized) {
			setSize(width, height);
			// The single outer column takes the full given size, which the ScrollPane cell fills.
			columnDefaults(0).width(width).height(height);
		
			shelvesTable = new Table(skin);
			
			TextureAtlas atlas = assets.get("achievements/achievements.atlas",TextureAtlas.class);
			TextureRegion region = atlas.findRegion("shelftopleft");
			Image shelfLeft = new Image(region);
			shelvesTable.add(shelfLeft).width(shelfLeft.getPrefWidth()).height(shelfLeft.getPrefHeight());

			// The right shelf piece is a mirrored copy of the left region; flipping a copy leaves
			// the atlas region itself unflipped.
			TextureRegion flippedRegion = new TextureRegion(region);
			flippedRegion.flip(true, false);
			Image shelfRight = new Image(flippedRegion);
			shelvesTable.add(shelfRight).width(shelfRight.getPrefWidth()).height(shelfRight.getPrefHeight());
			
			//add the actual trinkets

			shelvesTable.row();
			Array<AchievementProgress> achievements = achievementTracker.getAllAchievements();
			for(int i=0; i < achievements.size; i++){
				//check if we go to new line after this one
				endsRow = (i != 0 && i%2 != 0);
				trinket = new TrinketSlot(assets, achievements.get(i), endsRow);
				trinket.layout();
				trinket.setName("Trinket " + achievements.get(i).getName());
				shelvesTable.add(trinket).width(trinket.getPrefWidth()).height(trinket.getPrefHeight());
				
				//set up a new row of badges if we're ending the first row
				if(endsRow){
					shelvesTable.row();
				}
			}
			
			//this happens when one of the shelves is missing the second pane
			if(achievements.size % 2 != 0){
				// An odd count leaves the last row with one slot; a slot built with no achievement
				// fills the second column.
				shelvesTable.add(new TrinketSlot(assets, null, true));
			}
			
			//OK we're done with dynamic stuff here
			shelvesTable.align(com.badlogic.gdx.utils.Align.top);
			shelvesTable.layout();
			shelvesTable.setName("ShelvesTable");
			shelvesTable.setBounds(0f, 0f, width, height);

			scrollPane = new ScrollPane(shelvesTable, skin, "scores");
			scrollPane.setBounds(0f, 0f, width, height);
			// Horizontal scrolling is disabled and vertical allowed; with overscroll off the view
			// stops hard at both ends.
			scrollPane.setScrollingDisabled(true,false);
			scrollPane.setOverscroll(false, false);
			scrollPane.layout();
			travelTime = 0f;
			scrollPane.setName("ScrollPane");
			
			setSize(width,height);
			
			add(scrollPane).fill();
			row();

			setName("AchievementsScroller");
			setTouchable(Touchable.enabled);
			
			initialized = true;
		}
		layout();
	}
	
	public void stopScrolling() {
		scrollPane.setVelocityX(0);
		scrollPane.setVelocityY(0);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		super.draw(batch, parentAlpha);
	}

	@Override
	public void setBounds(float x, float y, float width, float height) {
		setPosition(x,y);
		super.setSize(width, height);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
	}
	
	@Override
	public void dispose() {
		// Every TrinketSlot cell is disposed, including the filler slot; the shelf images are not.
		for (Cell c : shelvesTable.getCells()) {
			if (c.getActor() instanceof TrinketSlot) {
				((TrinketSlot) c.getActor()).dispose();
			}
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		float yVel = scrollPane.getVelocityY();
		// While the pane moves, velocity is eased toward zero by exp5In with a factor reaching 1
		// after half a second: at 0.25 s the factor 0.5 maps to about 0.15, keeping about 85% of
		// the velocity that frame, and from 0.5 s it becomes 0. Moving also hides the trinket
		// frame on the current screen, which must be an AchievementsScreen.
		if (yVel != 0) {
			travelTime += delta;
			yVel = Interpolation.exp5In.apply(yVel, 0, Math.min(travelTime*2, 1f));
			scrollPane.setVelocityY(yVel);
			((AchievementsScreen) GameSession.getGameScreen()).hideTrinketFrame();
		} else {
			// The timer restarts so the next fling is damped from its start.
			travelTime = 0;
		}
	}
}
