/*
 * Runs the tutorial step for super jumping. With touch input disabled, it shades the whole screen,
 * shows a hint bubble and shoves the player rightward until it stands near the right boundary. It
 * then stacks four girders against the left wall with a trophy on top. After minDisabledTime it
 * fades the shade and re-enables input, and once input is back any positive score completes the
 * step. checkProgress runs these phases in order using needPlayerPush and sceneSetup.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.graphics.SpeechBubblesController;
import com.lanlaLin.hoardLord.graphics.TextSpeechBubble;
import com.lanlaLin.hoardLord.world.AddActorJob;

public class SuperJumpInteraction implements Interaction {

	boolean complete = false;
	boolean started = false;
	boolean sceneSetup = false;
	boolean needPlayerPush = true;
	
	PlayerActor player;
	TutorialWorld world;
	Image shadeActor;
	TextSpeechBubble bubble;
	SpeechBubblesController bubbleController;
	/**
	 * start() adds the world time to this, so starting at 5.0 gives a deadline of 6.6.
	 */
	float minDisabledTime = 1.6f;

	public SuperJumpInteraction(PlayerActor actor) {
		player = actor;
		world = (TutorialWorld) player.world;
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
		createShade();
		String bubbleText = "SUPER JUMP by JUMPING again just after landing!";
		float posX = stage.getWidth() / 2;
		float posY = 3f / 4f * stage.getHeight();
		bubbleController.setStationarySpeechBubble(bubbleText, 0.9f, posX, posY, -1);
		
		needPlayerPush = true;
		pushPlayer();
	}
	
	/**
	 * Creates a full screen shade.
	 */
	private void createShade() {
		shadeActor = GameSession.getRenderer().createFullScreenShade(
			GameSession.getTutorialScreen());
		GameSession.getRenderer().getUIStage().addActor(shadeActor);
	}
	
	private void disposeShade() {
		if (shadeActor != null) {
			// Fade out the shadeActor over 0.5 seconds, then remove it from
			// the UI stage.
			shadeActor.addAction(Actions.sequence(
					Actions.fadeOut(0.5f), Actions.removeActor()));
			shadeActor = null;
		}
	}
	
	private void pushPlayer() {
		if (needPlayerPush) {
			// Faces right and applies a +9.65 impulse at the player's position; the true argument
			// wakes the body.
			player.facing = 1;
			player.getBody().applyLinearImpulse(9.65f, 0, player.getPositionX(),
					player.getPositionY(), true);
		}
	}
	
	private boolean isPlayerInPlace() {
		// In place means within one player width of the right boundary and supported; with a
		// boundary of 10 and a width of 0.5, x must exceed 9.5.
		return needPlayerPush &&
				player.getPositionX() > world.boundaries.width - player.getWidth() && player.hasSupport();
	}
	
	private void dropJunkScene() {
		sceneSetup = true;
		
		float xleftpos = 0;
		float ypos = world.tracker.goalHeight + 0.5f;
		
		// Set up girder drop support
		float girderX = xleftpos + JunkType.GIRDER.tilesHigh * 0.5f / 2f;
		for (int i = 0; i < 4; i++) {	// 4 girders high
			AddActorJob job = new AddActorJob();
			job.setupJunk(world,
					girderX, ypos,
					JunkType.GIRDER.tilesWide,
					JunkType.GIRDER.tilesHigh,
					JunkType.GIRDER.rotates,
					JunkType.GIRDER);
			world.bodyDropper.addJob(job);
			// Each girder is queued 0.5 higher, at goalHeight + 0.5, 1.0, 1.5 and 2.0, which
			// leaves ypos at goalHeight + 2.5.
			ypos += 0.5f;
		}
		
		// Drop the trophy on top of the girders.
		AddActorJob job = new AddActorJob();
		// The trophy takes that final ypos, so it is dropped above the top girder, 0.25 in from
		// the left wall.
		job.setupJunk(world,
			xleftpos + 0.25f,
			ypos,
			JunkType.TROPHY.tilesWide,
			JunkType.TROPHY.tilesHigh,
			JunkType.TROPHY.rotates,
			JunkType.TROPHY);
		world.bodyDropper.addJob(job);
		
		sceneSetup = true;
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
			// Setup phases run while input is off, and each one returns false until input is
			// restored.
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
					disposeShade();
					// The method then returns false, so completion is tested from the next call.
					GameSession.getTutorialScreen().touchController.setDisabled(false);
				} else {
					return complete;
				}
			} else if (world.tracker.score > 0) {
				complete = true;
			}
		}
		
		return complete;
	}

	@Override
	public void stop() {
		bubbleController.stopDismissableBubbles();
		// Clears the world and restores input for the next step.
		GameSession.getTutorialScreen().clearWorld();
		GameSession.getTutorialScreen().touchController.setDisabled(false);
		started = false;
	}

}
