/*
 * Runs the tutorial step for jumping. While touch input is disabled, it shades one half of the
 * screen, shows a thumb hint and a hint bubble, and shoves the player leftward until it stands
 * near the left edge. It then queues a girder against the right wall with a trophy dropped above
 * it. After minDisabledTime it re-enables input and fades out the graphics. Once input is back,
 * any positive score completes the step, and leftHanded picks the sides for the shade, thumb,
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

public class JumpInteraction implements Interaction {

	boolean complete = false;
	boolean started = false;
	boolean sceneSetup = false;
	/**
	 * While true, checkProgress keeps pushing the player and skips the scene drop.
	 */
	boolean needPlayerPush = true;
	
	PlayerActor player;
	TutorialWorld world;
	Image shadeActor;
	Image thumbActor;
	TextSpeechBubble bubble;
	SpeechBubblesController bubbleController;
	/**
	 * A relative 1.6 until start() adds the world time; starting at 20.0 gives a deadline of 21.6.
	 */
	float minDisabledTime = 1.6f;
	/**
	 * When false, the shade goes on the left and the thumb on the right; when true, the sides
	 * swap.
	 */
	boolean leftHanded;

	public JumpInteraction(PlayerActor actor, boolean leftHanded) {
		player = actor;
		world = (TutorialWorld) player.world;
		this.leftHanded = leftHanded;
	}

	@Override
	public void start() {
		started = true;
		minDisabledTime += world.getWorldTime();
		GameSession.getTutorialScreen().touchController.setDisabled(true);
		
		bubbleController =
			GameSession.getRenderer().getHUD().getSpeechBubblesController();
		bubbleController.stopDismissableBubbles();
		
		Stage stage = GameSession.getRenderer().getUIStage();
		createShadedOtherSide();
		createThumbActor();
		String bubbleText = "JUMP by tapping and holding the ";
		float posX = stage.getWidth() / 2;
		if (!leftHanded) {
			bubbleText += "Right side (change with Handedness in Options)";
			// Halves the centre offset: on an 800-wide stage, posX goes from 400 to 200.
			posX -= posX / 2;	// Move to center of left side
		} else {
			bubbleText += "Left side (change with Handedness in Options)";
			// Likewise, 400 becomes 600.
			posX += posX / 2;	// Move to center of right side
		}
		float posY = 3f / 4f * stage.getHeight();
		bubble = bubbleController.setStationarySpeechBubble(
				bubbleText, 0.9f, posX, posY, -1);
		
		needPlayerPush = true;
		pushPlayer();
	}
	
	private void pushPlayer() {
		if (needPlayerPush) {
			player.facing = -1;
			// Faces left and applies a leftward impulse of 9.65 at the player's position; the true
			// argument wakes the body.
			player.getBody().applyLinearImpulse(-9.65f, 0, player.getPositionX(),
					player.getPositionY(), true);
		}
	}
	
	private boolean isPlayerInPlace() {
		// Needs an x below the player's own width plus ground support; once this is true,
		// needPlayerPush goes false and the check stops.
		return needPlayerPush &&
				player.getPositionX() < player.getWidth() && player.hasSupport();
	}
	
	private void dropJunkScene() {
		// Set up girder drop.
		float xrightpos = world.boundaries.width;
		AddActorJob job = new AddActorJob();
		// The x is the boundary width minus tilesHigh * 0.5 / 2, dropped half a unit above
		// goalHeight.
		job.setupJunk(world,
			xrightpos - JunkType.GIRDER.tilesHigh * 0.5f / 2f,
			world.tracker.goalHeight + 0.5f,
			JunkType.GIRDER.tilesWide,
			JunkType.GIRDER.tilesHigh,
			JunkType.GIRDER.rotates,
			JunkType.GIRDER);
		world.bodyDropper.addJob(job);
		
		// Drop the trophy high in the air.
		AddActorJob job1 = new AddActorJob();
		// With goalHeight 4, the girder is dropped at y 4.5 and the trophy at 6.0.
		job1.setupJunk(world,
			xrightpos - 0.25f,
			world.tracker.goalHeight + 2f,	// Above the girder.
			JunkType.TROPHY.tilesWide,
			JunkType.TROPHY.tilesHigh,
			JunkType.TROPHY.rotates,
			JunkType.TROPHY);
		world.bodyDropper.addJob(job1);
		
		// Set after both jobs are queued; checkProgress calls this method only while the flag is
		// false.
		sceneSetup = true;
	}
	
	private void createShadedOtherSide() {
		shadeActor = GameSession.getRenderer().createHalfScreenShade(
			(!leftHanded) ? Align.left : Align.right,
			GameSession.getTutorialScreen());
		GameSession.getRenderer().getUIStage().addActor(shadeActor);
	}

	private void createThumbActor() {
		thumbActor = GameSession.getRenderer().createJumpThumb(
			(leftHanded) ? Align.left : Align.right,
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
		if (!complete) {
			// Disabled input means the setup phases are still running: push, then drop, then wait.
			if (GameSession.getTutorialScreen().touchController.isDisabled() == true) {
				if (needPlayerPush) {
					needPlayerPush = !isPlayerInPlace();
					if (!needPlayerPush) {
						// Do nothing, continue to dropJunkScene()
					} else {
						pushPlayer();
						return complete;
					}
				}
				
				if (!sceneSetup) {
					dropJunkScene();
					return complete;
				} else if (world.getWorldTime() >= minDisabledTime) {
					GameSession.getTutorialScreen().touchController.setDisabled(false);
					// The call still returns false after this, so completion is tested from the
					// next call.
					clearJumpGraphics();
				} else {
					return complete;
				}

			} else if (world.tracker.score > 0) {
				complete = true;
			}
		}
		
		return complete;
	}
	
	/**
	 * Each field is nulled after its fade is queued, so repeat calls, such as the one from stop,
	 * do nothing.
	 */
	public void clearJumpGraphics() {
		if (shadeActor != null) {
			// Fade out the shadeActor over 0.5 seconds, then remove it from
			// the UI stage.
			shadeActor.addAction(Actions.sequence(
					Actions.fadeOut(0.5f), Actions.removeActor()));
			shadeActor = null;
		}
		if (thumbActor != null) {
			// Gets the same 0.5 second fade and removal as the shade.
			thumbActor.addAction(Actions.sequence(
					Actions.fadeOut(0.5f), Actions.removeActor()));
			thumbActor = null;
		}
	}

	@Override
	public void stop() {
		bubbleController.stopDismissableBubbles();
		clearJumpGraphics();
		// Clears the world after the graphics are removed, then restores input for the next step.
		GameSession.getTutorialScreen().clearWorld();
		GameSession.getTutorialScreen().touchController.setDisabled(false);
		started = false;
	}

}
