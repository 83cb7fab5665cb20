/*
 * Runs the tutorial step for collecting. While touch input is disabled, it shades the screen,
 * shows a fixed hint bubble and shoves the player leftward on every progress check until the
 * player stands near the left edge. It then queues a trophy and three generic blocks against the
 * right wall. checkProgress runs these phases in order using needPlayerPush and sceneSetup, and
 * re-enables input once world time reaches minDisabledTime. After that, the step completes when
 * the score is positive, more than one item has been collected and no trophy actor is left. start
 * must run before checkProgress or stop, because it fetches bubbleController and sets the
 * deadline.
 */
package com.lanlaLin.hoardLord.tutorial;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.JunkActorTrophy;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.hoardLord.graphics.SpeechBubblesController;
import com.lanlaLin.hoardLord.graphics.TextSpeechBubble;
import com.lanlaLin.hoardLord.world.AddActorJob;

public class CollectionInteraction implements Interaction {

	boolean complete = false;
	boolean started = false;
	/**
	 * True once dropJunkScene has queued its jobs, so the scene is dropped only once per start.
	 */
	boolean sceneSetup = false;
	/**
	 * Stays true, and the player keeps being pushed, until isPlayerInPlace reports arrival.
	 */
	boolean needPlayerPush = true;
	
	PlayerActor player;
	TutorialWorld world;
	private Image shadeActor;
	TextSpeechBubble bubble;
	SpeechBubblesController bubbleController;
	/**
	 * Starts as a 1.6 second delay; start() adds the world time, so starting at 12.0 gives an
	 * absolute deadline of 13.6.
	 */
	float minDisabledTime = 1.6f;

	public CollectionInteraction(PlayerActor actor) {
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
		// Clears dismissable bubbles left from earlier steps before this step's stationary hint is
		// placed.
		bubbleController.stopDismissableBubbles();
		
		Stage stage = GameSession.getRenderer().getUIStage();
		createShade();
		String bubbleText = "COLLECT objects by pushing into them for a while!";
		float posX = stage.getWidth() / 2;
		// The bubble is centred horizontally, three quarters of the way up the UI stage.
		float posY = 3f / 4f * stage.getHeight();
		bubbleController.setStationarySpeechBubble(bubbleText, 0.9f, posX, posY, -1);
		
		needPlayerPush = true;
		// First shove; checkProgress repeats it on each call until the player is in place.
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
			// Nulling the field turns later calls into no-ops, so the fade is queued only once.
			shadeActor = null;
		}
	}
	
	private void pushPlayer() {
		if (needPlayerPush) {
			player.facing = -1;
			// Leftward impulse of 9.65 applied at the player's position; the final true wakes the
			// body if it is asleep.
			player.getBody().applyLinearImpulse(-9.65f, 0, player.getPositionX(),
					player.getPositionY(), true);
		}
	}
	
	private boolean isPlayerInPlace() {
		// In place means the player is still flagged for pushing, has an x below its own width and
		// is standing on support.
		return needPlayerPush &&
				player.getPositionX() < player.getWidth() && player.hasSupport();
	}
	
	private void dropJunkScene() {
		sceneSetup = true;
		
		// Right hand wall position.
		float xrightpos = world.boundaries.width;
		// Drops start half a unit above goalHeight, and each x below is offset inward from the
		// right boundary.
		float ypos = world.tracker.goalHeight + 0.5f;
		
		// Place the trophy in the right hand corner
		AddActorJob job = new AddActorJob();
		// With a boundary width of 10 and goalHeight of 4, the trophy goes to (9.75, 4.75).
		job.setupJunk(world,
			xrightpos - 0.25f, ypos + 0.25f,
			JunkType.TROPHY.tilesWide,
			JunkType.TROPHY.tilesHigh,
			JunkType.TROPHY.rotates,
			JunkType.TROPHY);
		world.bodyDropper.addJob(job);
		
		// Place a small block above the trophy
		AddActorJob job1 = new AddActorJob();
		// Same x as the trophy, 0.5 higher; in the example, (9.75, 5.25).
		job1.setupJunk(world,
			xrightpos - 0.25f, ypos + 0.5f + 0.25f,
			1, 1,
			false,
			JunkType.GENERIC);
		world.bodyDropper.addJob(job1);
		
		// Place higher left corner fill thing
		AddActorJob job2 = new AddActorJob();
		int height = 3;
		int width = 2;
		float lastX = xrightpos - 0.25f;
		// lastX moves left by 2 * 0.5 / 2 = 0.5, so 9.75 becomes 9.25 in the example; the 2x3
		// block is raised by 3 * 0.5 / 2 = 0.75 to y 5.25.
		lastX = lastX - width * 0.5f / 2f;
		job2.setupJunk(world,
			lastX, ypos + height * 0.5f / 2f,
			width,
			height,
			false,
			JunkType.GENERIC);
		world.bodyDropper.addJob(job2);
		
		// Place lower left corner fill thing
		AddActorJob job3 = new AddActorJob();
		height = 2;
		width = 2;
		// Another 0.5 step left to 8.75; the 2x2 block sits at ypos + 0.5, which is 5.0.
		lastX = lastX - width * 0.5f / 2f;
		job3.setupJunk(world,
			lastX, ypos + height * 0.5f / 2f,
			width,
			height,
			false,
			JunkType.GENERIC);
		world.bodyDropper.addJob(job3);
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
			if (GameSession.getTutorialScreen().touchController.isDisabled() == true) {
				if (needPlayerPush) {
					// Arrival is re-checked on every call; until it happens, the player is pushed
					// again and nothing else runs.
					needPlayerPush = !isPlayerInPlace();
					if (!needPlayerPush) {
						// Do nothing, continue to dropJunkScene()
					} else {
						pushPlayer();
						return complete;
					}
				}
				
				if (!sceneSetup) {
					// Returns false right after queuing the scene; the deadline is only checked on
					// later calls.
					dropJunkScene();
					return complete;
				} else if (world.getWorldTime() >= minDisabledTime) {
					disposeShade();
					// Input returns as the shade starts fading; the method then falls through and
					// returns false, so completion is tested from the next call.
					GameSession.getTutorialScreen().touchController.setDisabled(false);
				} else {
					return complete;
				}
			} else if (world.tracker.score > 0 && world.tracker.getCollectedCount() > 1) {
				boolean trophyExists = false;
				
				// Make sure the trophy hasn't been picked up.
				for (WorldActor actor : world.actors) {
					if (actor instanceof JunkActorTrophy) {
						trophyExists = true;
						break;
					}
				}
				
				// Completes only when no trophy actor remains in world.actors; while one exists,
				// the step stays open.
				complete = !trophyExists;
			}
		}
		
		return complete;
	}

	@Override
	public void stop() {
		bubbleController.stopDismissableBubbles();
		// Empties the tutorial world and turns input back on, so the next step starts from a
		// cleared scene.
		GameSession.getTutorialScreen().clearWorld();
		GameSession.getTutorialScreen().touchController.setDisabled(false);
		started = false;
	}

}
