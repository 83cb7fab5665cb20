/*
 * Runs the tutorial step for moving. It shades half the screen, shows a thumb and a hint bubble,
 * and keeps input disabled until 2.85 seconds of world time have passed. Girders are dropped at
 * the player's x every 3 seconds, each after clearing the world, with a 'Look out!' bubble
 * following the player. About 1.5 seconds after each drop, the player is checked once, and a
 * player who is not stunned completes the step. leftHanded picks the sides for the shade, thumb,
 * bubble text and bubble position.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.graphics.SpeechBubblesController;
import com.lanlaLin.hoardLord.graphics.TextSpeechBubble;
import com.lanlaLin.hoardLord.world.AddActorJob;

public class MoveInteraction implements Interaction {
	
	boolean complete = false;
	boolean started = false;
	/**
	 * Makes the stun check run only once per drop; dropGirderNow resets it.
	 */
	boolean checkedThisDrop = false;
	/**
	 * World time of the latest drop; 0 means none yet, which skips the stun check and lets the
	 * first drop happen once world time passes 3.
	 */
	float lastDropTime = 0f;
	/**
	 * Seconds after a drop before the stun check runs.
	 */
	float waitCheckTime = 1.5f;
	
	PlayerActor player;
	TutorialWorld world;
	Image shadeActor;
	Image thumbActor;
	TextSpeechBubble bubble;
	SpeechBubblesController bubbleController;
	/**
	 * Absolute world time after which input is re-enabled; start sets it.
	 */
	float enableInputTime;
	boolean leftHanded;
	
	public MoveInteraction(PlayerActor actor, boolean leftHanded) {
		player = actor;
		world = (TutorialWorld) player.world;
		this.leftHanded = leftHanded;
	}

	@Override
	public void start() {
		started = true;
		// Starting at 10.0 sets this to 12.85.
		enableInputTime = world.getWorldTime() + 2.85f;
		GameSession.getTutorialScreen().touchController.setDisabled(true);
		
		bubbleController =
			GameSession.getRenderer().getHUD().getSpeechBubblesController();
		bubbleController.stopDismissableBubbles();
		
		Stage stage = GameSession.getRenderer().getUIStage();
		createShadedOtherSide();
		createThumbActor();
		String bubbleText = "MOVE by dragging right or left from the ";
		float posX = stage.getWidth() / 2;
		if (leftHanded) {
			bubbleText += "Right side (change with Handedness in Options)";
			posX -= posX / 2;	// Move to center of left side
		} else {
			bubbleText += "Left side (change with Handedness in Options)";
			posX += posX / 2;	// Move to center of right side
		}
		float posY = 3f / 4f * stage.getHeight();
		bubble = bubbleController.setStationarySpeechBubble(
				bubbleText, 0.9f, posX, posY, -1);
	}
	
	/**
	 * Creates a girder to fall on top of the player (hopefully).
	 */
	private void dropGirderNow() {
		checkedThisDrop = false;
		// Recording the time restarts both the 1.5 second check window and the 3 second drop
		// timer.
		lastDropTime = world.getWorldTime();
		
		// Clear the world now so that there can't be any interference.
		GameSession.getTutorialScreen().clearWorld();
		
		AddActorJob job = new AddActorJob();
		// Dropped straight above the player's current x, half a unit over goalHeight.
		job.setupJunk(world,
			player.getPositionX(),
			world.tracker.goalHeight + 0.5f,
			JunkType.GIRDER.tilesWide,
			JunkType.GIRDER.tilesHigh,
			JunkType.GIRDER.rotates,
			JunkType.GIRDER);
		world.bodyDropper.addJob(job);
	}
	
	private void createShadedOtherSide() {
		shadeActor = GameSession.getRenderer().createHalfScreenShade(
				(!leftHanded) ? Align.right : Align.left,
				GameSession.getTutorialScreen());
		GameSession.getRenderer().getUIStage().addActor(shadeActor);
	}

	private void createThumbActor() {
		thumbActor = GameSession.getRenderer().createMoveThumb(
			(!leftHanded) ? Align.left : Align.right,
			GameSession.getTutorialScreen());
		GameSession.getRenderer().getUIStage().addActor(thumbActor);
	}
	
	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public boolean isComplete() {
		return complete;
	}

	@Override
	public boolean checkProgress() {
		// Runs the stun test once per drop after waitCheckTime; a drop at 10.0 is tested on the
		// first call after 11.5.
		if (lastDropTime > 0 
				&& !checkedThisDrop
				&& world.getWorldTime() - lastDropTime > waitCheckTime) {
			checkedThisDrop = true;
			
			// Not being stunned at that moment counts as success; a stunned player stays
			// incomplete and waits for the next drop.
			if (!player.isStunned()) {
				complete = true;
			}
		}
		
		if (!complete) {
			// Input is re-enabled on the first call past enableInputTime while it is still off.
			if (GameSession.getTutorialScreen().touchController.isDisabled() == true
					&& world.getWorldTime() > enableInputTime
					) {
				GameSession.getTutorialScreen().touchController.setDisabled(false);
				clearMoveGraphics();
			} else if (world.getWorldTime() - lastDropTime > 3f) {
				bubbleController.setFollowSpeechBubble(
					"Look out!", 0.9f, player, 0.5f);
				dropGirderNow();
			}
		}
		
		return complete;
	}
	
	public void clearMoveGraphics() {
		if (shadeActor != null) {
			// Fade out the shadeActor over 0.5 seconds, then remove it from
			// the UI stage.
			shadeActor.addAction(Actions.sequence(
					Actions.fadeOut(0.5f), Actions.removeActor()));
			shadeActor = null;
		}
		if (thumbActor != null) {
			thumbActor.addAction(Actions.sequence(
					Actions.fadeOut(0.5f), Actions.removeActor()));
			thumbActor = null;
		}
	}

	@Override
	public void stop() {
		bubbleController.stopDismissableBubbles();
		clearMoveGraphics();
		GameSession.getTutorialScreen().clearWorld();
		GameSession.getTutorialScreen().touchController.setDisabled(false);
		started = false;
	}

}
