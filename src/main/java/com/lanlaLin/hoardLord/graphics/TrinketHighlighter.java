/*
 * A scene2d table that slides a trinket's details in beside its slot on the achievements screen
 * and slides them out again. show() fills the text table, arranges the text and mug frame side by
 * side, scrolls the achievements scroller so the panel fits, and works out on-screen and
 * off-screen positions; beginReveal() then adds the table to the slot's stage and animates it in.
 * Touching anywhere on that stage asks the screen to hide the frame, and hide() runs the reverse
 * slide. hideState records the current phase and is switched to REVEALED or HIDDEN by a
 * HideStateAction at the end of each slide.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.lanlaLin.hoardLord.AchievementsScreen;
import com.lanlaLin.hoardLord.GameSession;

public class TrinketHighlighter extends Table {

	private String name = "";
	private String description = "";
	private String lost = "";
	private String progress = "";

	TextureRegionDrawable background;

	Label nameLabel;
	Label descLabel;
	Label lostLabel;
	Label progLabel;
	Image frameImage;
	
	Table textTable;
	
	private float textTableWidth;
	private float textTableHeight;
	
	boolean found;
	boolean rightSideMug;

	/** create a clickListener to hide the highlighter */
	private ClickListener clickListener;
	private TextureAtlas.AtlasRegion frameRegion;
	Interpolation interpolationReveal;
	Interpolation interpolationHide;
	/**
	 * Starts HIDDEN, so the first show() call goes ahead.
	 */
	HideState hideState = HideState.HIDDEN;

	/**
	 * visible is true for REVEALED and REVEALING, which is what show() and hide() test; changing
	 * marks the two phases in which a slide is running.
	 */
	public enum HideState {
		HIDDEN (false, false),
		HIDING (false, true),
		REVEALED (true, false),
		REVEALING (true, true);
		boolean visible;
		boolean changing;
		public boolean isVisible() {return visible;}
		public boolean isChanging() {return changing;}
		private HideState(boolean visible, boolean changing){
			this.visible = visible;
			this.changing = changing;
		}
	}

	public void setHideState(HideState hideState) {
		this.hideState  = hideState;
	}


	/** duration of moves */
	float moveDuration = .59f;
	Stage stage;
	
	@Override
	public Stage getStage(){return this.stage;}

	public TrinketHighlighter(AssetManager assetManager){
		super(GameSession.getMenuTool().getSkin());
		setup(assetManager);
		setVisible(false);
	}

	Vector2 posOnScreen = new Vector2();
	Vector2 posOffScreen = new Vector2();
	
	@Override
	public float getMinWidth(){return this.getPrefWidth();}
	@Override
	public float getMinHeight(){return this.getPrefHeight();}
	@Override
	public float getPrefWidth(){return super.getPrefWidth();}
	@Override
	public float getPrefHeight(){
		return super.getPrefHeight();}
	@Override
	public float getMaxWidth(){
		return super.getMaxWidth();}
	@Override
	public float getMaxHeight(){
		return super.getMaxHeight();}
	
	public void setup(AssetManager assetManager){
		// The atlas must already be loaded by the asset manager before this runs.
		TextureAtlas achievements = assetManager.get("achievements/achievements.atlas", TextureAtlas.class);
		this.textTable = new Table(GameSession.getMenuTool().getSkin());
		this.background = new TextureRegionDrawable(achievements.findRegion("textbackground"));
		// The text table takes the background region's pixel size; layoutBigTable() uses it as the
		// column size and setLabel() derives label widths from it.
		this.textTableWidth = this.background.getRegion().getRegionWidth();
		this.textTableHeight = this.background.getRegion().getRegionHeight();
		this.textTable.setBackground(background);
		frameRegion = achievements.findRegion("mugframe");
		frameImage = new Image(frameRegion);

		Skin skin = GameSession.getMenuTool().getSkin();
		nameLabel = new Label("", skin, "mugTitle");
		descLabel = new Label("", skin, "mugText");
		lostLabel = new Label("", skin, "mugText");
		progLabel = new Label("", skin, "mugText");

		// The listener is put on the whole stage while the panel is shown, so a touch-down
		// anywhere hides it; returning false leaves the touch unclaimed for other listeners.
		clickListener = new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				((AchievementsScreen)GameSession.getGameScreen()).hideTrinketFrame();
				return false;
			}
		};
		// PowOut eases the panel to a stop as it arrives; PowIn speeds it up as it leaves.
		interpolationReveal = new Interpolation.PowOut(5);
		interpolationHide = new Interpolation.PowIn(5);
	}

	public void show(TrinketSlot mugSlot){
		// Only a HIDDEN or HIDING highlighter responds, so repeated taps while it is shown or
		// sliding in are ignored.
		boolean shouldShow = !hideState.isVisible();
		if (shouldShow){
			setVisible(true);
			AchievementsScroller scroller = ((AchievementsScreen)GameSession.getGameScreen()).getScroller();
			scroller.stopScrolling();
			found = mugSlot.isComplete;
			rightSideMug = mugSlot.flipped;
			// Both regions are flipped in place and keep that flip between calls, so they are
			// flipped only when their current state differs from the slot's side.
			if (rightSideMug != frameRegion.isFlipX()){
				frameRegion.flip(true, false);
				background.getRegion().flip(true, false);
			}
				
			// so we don't remember later layouts
			this.invalidate();
			
			stage = mugSlot.getStage();
			this.layoutTextTable(mugSlot);
			this.layoutBigTable();
			this.layout();

			posOnScreen.set(0f,0f);
			mugSlot.localToStageCoordinates(posOnScreen);
			// Keeps a 25-unit margin at top and bottom. For a stage 800 high and a panel 300 high,
			// top is 475; a slot at y 500 asks the scroller to move by -25, and the amount it
			// reports is added to y.
			float top = stage.getHeight() - this.getPrefHeight() - 25;
			float bottom = 25;
			float moveVal = 0;
			if (posOnScreen.y > top){
				moveVal = scroller.moveScroll(-(posOnScreen.y-top));
			} else if (posOnScreen.y < bottom){
				moveVal = scroller.moveScroll(-(posOnScreen.y-bottom));
			}
			posOnScreen.y += moveVal;

			// For a left-side slot the panel starts at the slot's right edge; for a right-side
			// slot x stays at the slot's left edge.
			if (!rightSideMug) posOnScreen.x += mugSlot.getPrefWidth();
			posOnScreen.y += mugSlot.getHeight()/2f;
			// find offscreen origin
			float x =  rightSideMug ? -mugSlot.getPrefWidth()*2f : mugSlot.getPrefWidth()*2f;
			posOffScreen.set(posOnScreen.x + x, posOnScreen.y);
			if (mugSlot.achievementProgress != null) mugSlot.achievementProgress.unmarkNew();
			beginReveal();
		} 
	}

	private void beginReveal(){
		
		hideState = HideState.REVEALING;
		stage.addListener(clickListener);
		// move to stage and actually show
		this.setVisible(true);
		stage.addActor(this);
		// make sure exit button is on top
		ImageButton exitButton = ((AchievementsScreen)GameSession.getGameScreen()).getExitButton();
		// Removing and re-adding the exit button puts it after this table in the stage's draw
		// order, so it draws on top.
		exitButton.remove();
		stage.addActor(exitButton);
		
		// Clearing first drops any slide still running; the sequence jumps off screen, slides in
		// over moveDuration, then sets REVEALED.
		this.clearActions();
		this.addAction(Actions.sequence(Actions.moveTo(posOffScreen.x, posOffScreen.y)
				, Actions.moveTo(posOnScreen.x, posOnScreen.y, moveDuration, interpolationReveal)
				, Actions.action(HideStateAction.class).setHideState(HideState.REVEALED)));
	}

	@Override
	public void act(float delta){
		super.act(delta);
	}
	
	public void hide(){

		// A REVEALING panel can also be hidden; clearActions() in beginHide() stops the reveal and
		// the panel slides back from wherever it is.
		boolean shouldHide = this.hideState.isVisible(); 
		if (shouldHide){
			this.beginHide();
		}
	}

	private void beginHide(){
		if (this.stage != null){
			this.stage.removeListener(clickListener);
		}
		//move to hidden state and hide
		hideState = HideState.HIDING;
		this.clearActions();
		// The panel is marked HIDDEN before it is made invisible, and it stays on the stage until
		// the next show() adds it again.
		this.addAction(Actions.sequence(Actions.moveTo(posOffScreen.x, posOffScreen.y, moveDuration, interpolationHide)
				, Actions.action(HideStateAction.class).setHideState(HideState.HIDDEN)
				, Actions.visible(false)));
	}

	private void layoutBigTable(){
		clearChildren();

		// The text sits next to the frame on the side given by the slot: text then frame for
		// right-side slots, frame then text otherwise.
		if (rightSideMug){
			columnDefaults(0).width(textTableWidth).height(textTableHeight);
			columnDefaults(1).width(frameImage.getPrefWidth()).height(frameImage.getPrefHeight());
			add(textTable);
			add(frameImage);
		} else {
			columnDefaults(0).width(frameImage.getPrefWidth()).height(frameImage.getPrefHeight());
			columnDefaults(1).width(textTableWidth).height(textTableHeight);
			add(frameImage);
			add(textTable);
		}
		layout();
	}
	
	private void layoutTextTable(TrinketSlot newTrinketSlot){

		textTable.invalidate();

		name = newTrinketSlot.getAchName();
		description = newTrinketSlot.getAchDesc();
		lost = newTrinketSlot.getAchLostOrFound();
		progress = newTrinketSlot.getAchProgress();

		textTable.clearChildren();
		// Found trinkets show a yellow name; unfound ones use greyer tones for the name and the
		// lost or found line.
		Color nameColor = found? Color.YELLOW : Color.LIGHT_GRAY;
		Color descColor = found? Color.LIGHT_GRAY : Color.WHITE;
		Color lostColor = found? Color.WHITE : Color.GRAY;
		Color progColor = found? Color.LIGHT_GRAY : Color.WHITE;
		setLabel(nameLabel, name, nameColor, this.textTable);
		textTable.row();
		setLabel(descLabel, description, descColor, this.textTable);
		textTable.row();
		setLabel(lostLabel, lost, lostColor, this.textTable);
		textTable.row();
		setLabel(progLabel, progress, progColor, this.textTable);
		textTable.layout();
	}

	private void setLabel(Label label, String text, Color color, Table table){

		label.setColor(color);
		label.setWrap(true);
		label.setAlignment(Align.center, Align.center);
		label.setText(text);
		label.layout();

		// Left-side slots get a 60-wide spacer before each label. With a 400-wide background, each
		// label is 310 wide, or 370 including the spacer.
		if (!rightSideMug) table.add(" ").width(60f);
		table.add(label).width(textTableWidth - 90f);
	}
}
