/*
 * Plays a "NEW FLOOR n" announcement with the floor's time and an optional bonus score. load
 * builds five child widgets once and adds only this actor to the stage; start queues timed actions
 * on each child, and act and draw advance and paint them while activated. Once no child has
 * actions left, stop fires a time change and a score change event and hides everything. Calling
 * start while an announcement is still running stops it first, so those events still fire for it.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.gameEvents.ScoreChangeEvent;
import com.lanlaLin.hoardLord.gameEvents.TimeChangeEvent;
import com.lanlaLin.utils.StringTool;

public class FloorAnnounceActor extends Actor {

	
		//the heart of the actor
		private Actor[] actors;
		private Container<Label> containerFloorNumber;
		private Container<Label> containerLabelScore;
		private Label labelFloor, labelNew, labelFloorNumber, labelFloorTime, labelScore;
		private CharSequence lastFloorTime;
		Stage stage;
		Skin uiSkin;
			
		boolean activated = false;
		/**
		 * Set in load to three quarters of the "0" label's preferred size; start uses the height
		 * to stack FLOOR against NEW.
		 */
		float baseCharWidth = -1;
		float baseCharHeight = -1;
		
		/**
		 * -1 matches no floor, so the first start always lays out the number label.
		 */
		private int floorNumber = -1;
		
		
		public void load(Skin uiSkin, Stage stage) {		
			
			this.stage = stage;
			this.uiSkin = uiSkin;
			this.lastFloorTime = "";
			
			Label.LabelStyle portionStyleLarge = uiSkin.get("newfloor-large", Label.LabelStyle.class);			
			Label.LabelStyle portionStyleMedium = uiSkin.get("newfloor-medium", Label.LabelStyle.class);
			
			labelNew = new Label("NEW", portionStyleLarge);
			labelFloor = new Label("FLOOR", portionStyleLarge);	
			labelFloorNumber = new Label("0", portionStyleLarge);
			labelFloorNumber.invalidate();
			labelFloorNumber.layout();
			containerFloorNumber = new Container<Label>(labelFloorNumber);
			containerFloorNumber.setTransform(true);	
			containerFloorNumber.setSize(labelFloorNumber.getPrefWidth(), labelFloorNumber.getPrefHeight());
				
			
			labelFloorTime = new Label("in 00:00", portionStyleMedium);
			labelScore = new Label("999", portionStyleMedium);
			
			containerLabelScore = new Container<Label>(labelScore);
			containerLabelScore.setTransform(true);
			containerLabelScore.setSize(labelScore.getPrefWidth(), labelScore.getPrefHeight());
			
			actors = new Actor[] {
				labelNew,
				labelFloor,
				containerFloorNumber,
				labelFloorTime,
				containerLabelScore
			};
			
			
			//initialize the visuals		
			
			this.setVisible(false);
			//set them all non visible
			hideAllActors();
			
			// Only this actor joins the stage; it acts and draws its parts itself, at their own
			// positions, which are in stage coordinates.
			stage.addActor(this);			
			
			//setup dynamic location and visible placements.
			this.setWidth(stage.getWidth());
			this.setHeight(stage.getHeight() / 2.0f);
			
			this.setX(0);
			// With stage height 700 this actor is 350 tall at y 300, so the vertical center that
			// start uses is 475.
			this.setY(stage.getHeight() - (stage.getHeight() / 1.75f));
			
			
			activated = false;
			baseCharWidth = this.labelFloorNumber.getPrefWidth() * 0.75f;
			baseCharHeight = this.labelFloorNumber.getPrefHeight() * 0.75f;
			
			// activated is false here, so stop only hides the children and sends no events.
			this.stop();
		}
		
		@Override
		public void act(float delta) {			
			if (activated) {
				super.act(delta);
				// True while any child still has actions queued, meaning the announcement is still
				// playing.
				boolean stopped = false;
				for (int i =0; i < actors.length; i++) {					
					actors[i].act(delta);
					if (actors[i].hasActions()) {											
						stopped = true;
					}
					
				}
				
				// stop runs before activated is cleared, so its event branch fires exactly once as
				// the announcement ends.
				if (!stopped) {
						this.stop();						
				}
				this.activated = stopped;				
			}
			
		}
		
		private void hideAllActors() {
			for (int i = 0; i < actors.length; i++) {				
				actors[i].setVisible(false);
				actors[i].clearActions();
			}
		}
		
		public void start(int floorNumber, CharSequence floorTime, int bonusPointsForFast) {								
			// Clears any running announcement; if one was active its events fire now.
			this.stop();
			
			// The number is laid out again only when the floor changes, and the container's width
			// follows the label's new preferred width, e.g. when the floor goes from 9 to 10.
			if (this.floorNumber != floorNumber) {
				this.floorNumber = floorNumber;			
				this.labelFloorNumber.setText(String.valueOf(floorNumber));			
				this.labelFloorNumber.invalidate();
				this.labelFloorNumber.layout();
				this.labelFloorNumber.setPosition(0, 0);
				this.containerFloorNumber.setWidth(this.labelFloorNumber.getPrefWidth());
				this.containerFloorNumber.invalidate();
				this.containerFloorNumber.layout();
			}
			this.setVisible(true);
			this.activated = true;
			
			this.floorNumber = floorNumber;
			
			//setup new
			float originx = this.getWidth() * 0.44f;
			float middleX = this.getWidth() * 0.5f;
			float centerY = this.getY(Align.center);
			float rightX = this.getWidth() * 0.56f;
			this.labelNew.setVisible(true);
			float offsetX = labelNew.getPrefWidth() / 2f;
			this.labelNew.setPosition(-offsetX * 2f, centerY);
			// NEW slides in from past the left edge to center, drifts right, then exits past the
			// right edge: 0.55 + 1 + 0.75 = 2.3 s of motion, then a 1.5 s wait and a 1 s fade.
			this.labelNew.addAction(
				Actions.sequence(
					Actions.alpha(1f),
					Actions.moveTo(middleX - offsetX, labelNew.getY(), 0.55f,Interpolation.pow5),
					Actions.moveTo(rightX - offsetX, labelNew.getY(),1f,Interpolation.linear),
					Actions.moveTo(this.getWidth() + 4f, labelNew.getY(),0.75f, Interpolation.sineIn),
					Actions.delay(1.5f),
					Actions.fadeOut(1f)
				)
			);
			
			
			float textDelay = 0.1f;
			this.labelFloor.setVisible(true);
			// FLOOR starts past the right edge one base character height below NEW, slides in 0.1
			// s later, then swings up to one base character height above NEW's y.
			this.labelFloor.setPosition(this.getWidth() + 4f, this.labelNew.getY() - baseCharHeight);			
			offsetX = this.labelFloor.getPrefWidth() / 2f;			
			float moveTo1 = middleX - offsetX + (this.labelFloor.getPrefWidth() * 0.2f);
			float moveTo2 = middleX - offsetX;
			float centerYFloor = this.labelNew.getY() + baseCharHeight;
			this.labelFloor.addAction(
				Actions.sequence(
					Actions.alpha(1f),
					Actions.delay(textDelay),
					Actions.moveTo(moveTo1, labelFloor.getY(), 0.55f,Interpolation.pow5),
					Actions.moveTo(moveTo2, labelFloor.getY(),1f,Interpolation.linear),
					Actions.moveTo(moveTo2, centerYFloor,0.75f, Interpolation.swingOut),
					Actions.delay(1.5f),
					Actions.fadeOut(1f)
				)
			);
					
			
			this.containerFloorNumber.setVisible(false);
			float startScale = 3f;
			float endScale = 3f;
			
			// The container grows from scale 0 at middleX and FLOOR's y to scale 3; finalPosX
			// subtracts half the scaled width so the number ends centered on middleX.
			float finalPosX = middleX - ((labelFloorNumber.getPrefWidth() * endScale) / 2f);
			float finalPosY = centerYFloor - (labelFloorNumber.getPrefHeight() * endScale * 0.88f);
			
			float initialOffset = 0f;
			
			this.containerFloorNumber.setScale(0f);
			this.containerFloorNumber.setPosition(
				middleX - ((labelFloorNumber.getPrefWidth() * initialOffset) / 2f),
				labelFloor.getY() - (labelFloorNumber.getPrefHeight() * initialOffset * 1f)
			);
			this.containerFloorNumber.addAction(
				Actions.sequence(
					Actions.delay(1.55f),
					Actions.parallel(
						Actions.visible(true),
						Actions.alpha(1f),						
						Actions.moveTo(finalPosX, finalPosY,0.75f, Interpolation.swingOut),
						Actions.scaleTo((startScale + endScale) / 2f,  (startScale + endScale) / 2f, 0.75f, Interpolation.swingOut)
					),	
					Actions.delay(1.5f),
					Actions.fadeOut(1f)
						
				)
			);
			
			// 2.3 s matches the end of NEW's motion, so the time line appears after the headline
			// has settled.
			float timeLabelDelay = 2.3f;
			float float_speed = 0.375f;
			float timeLabelY = finalPosY - (labelFloorTime.getPrefHeight() * 0.6f);
			lastFloorTime = floorTime;
			labelFloorTime.setText("in " + floorTime);
			labelFloorTime.invalidate();
			labelFloorTime.layout();
			labelFloorTime.setVisible(false);
			// Starts half its height above finalPosY and floats down to timeLabelY over 0.375 s
			// while fading in.
			labelFloorTime.setPosition(moveTo2, finalPosY + (labelFloorTime.getPrefHeight() / 2f));
			labelFloorTime.addAction(
				Actions.sequence(
					Actions.sequence(
						Actions.visible(true),
						Actions.alpha(0f),
						Actions.delay(timeLabelDelay),
						Actions.parallel(
							Actions.fadeIn(float_speed),
							Actions.moveTo(moveTo2,timeLabelY,float_speed,Interpolation.pow2Out)
						),
						Actions.delay(1.5f),
						Actions.fadeOut(1f)
					)
				)
			);
				
			
			// With no bonus the score container stays hidden, as stop already hid it.
			if (bonusPointsForFast != 0) {
				
				float startScale2 = 1f;
				float endScale2 = 0.1f;
				
				containerLabelScore.setScale(startScale2);
				this.labelScore.setFontScale(startScale2);
				
				float middle = labelFloorTime.getX() + labelFloorTime.getWidth() - (labelScore.getWidth() / 2f);
				
				// The bonus goes into the tracker here at start; the label below only animates
				// toward the HUD score.
				GameSession.getTracker().addScoreSilent(bonusPointsForFast);
				
				
				labelScore.setVisible(true);
				containerLabelScore.setVisible(true);
				
				labelScore.setText(StringTool.formatNumber(bonusPointsForFast, true));
				labelScore.invalidateHierarchy();
				containerLabelScore.invalidate();
				labelScore.setBounds(0,0,labelScore.getPrefWidth(), labelScore.getPrefHeight());
				labelScore.layout();
				
				Label lblHudScore = GameSession.getRenderer().getHUD().scoreLabel;
				
				float scoreEndX = middleX - ((labelScore.getPrefWidth() / 2f) * 0.1f);
				// Right-aligns the score under the time text, at the time label's final y.
				float scoreStartX = moveTo2 + labelFloorTime.getPrefWidth() - labelScore.getPrefWidth();
				
				float scoreStartY = timeLabelY;
				containerLabelScore.setBounds(scoreStartX, scoreStartY, labelScore.getWidth(), labelScore.getHeight());
				containerLabelScore.layout();
				
				ChangeScoreAction scoreChangeAction = Pools.obtain(ChangeScoreAction.class);
				
				//amount of time to wait before moving up into place.
				containerLabelScore.addAction(
					Actions.sequence(
						Actions.alpha(0f),
						Actions.delay(4f + 0.55f),
						Actions.fadeIn(1.5f),
						Actions.delay(0.375f),
						Actions.parallel(
							Actions.moveTo(scoreEndX, lblHudScore.getY(), 1f, Interpolation.pow2),
							Actions.scaleTo(endScale2, endScale2,1f,Interpolation.pow2),
							Actions.sequence(
								Actions.delay(0.5f),
								Actions.fadeOut(0.5f)
							)							
						),		
						scoreChangeAction					
					)			
				);
			}
			
		}
		
		public void stop() {
			if (this.activated) {
				// Both events come from pools and go back as soon as notify returns; the score
				// event is sent without setting any value on it.
				TimeChangeEvent tEvent = Pools.obtain(TimeChangeEvent.class);
				tEvent.set(GameSession.getTracker().floorDuration);
				GameSession.eventService.notify(tEvent);
				
				ScoreChangeEvent sEvent = Pools.obtain(ScoreChangeEvent.class);				
				GameSession.eventService.notify(sEvent);
				
				Pools.free(tEvent);
				Pools.free(sEvent);			
			} 
			this.setVisible(false);						
			this.activated = false;
			this.hideAllActors();
						
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The children were never added to a stage, so only this loop draws them; hidden ones,
			// such as the score when there is no bonus, are skipped.
			if (activated) {
				for (int i = 0; i < actors.length; i++) {
					if (actors[i].isVisible()) {
						actors[i].draw(batch,parentAlpha);
					}
					
				}
				
			}
		}
		
		
}
