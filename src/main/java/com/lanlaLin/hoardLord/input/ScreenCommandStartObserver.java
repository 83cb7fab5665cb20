package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.world.AddActorJob;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes Commands and carries out the debug and spawning ones on the given gameplay screen.
 */
public class ScreenCommandStartObserver implements Observer {
	private GameplayScreen screen;

	public ScreenCommandStartObserver(GameplayScreen screen) {
		this.screen = screen;
	}

	@Override
	public void update(Observable o, Object arg) {
		// The cast assumes every notifier passes a Command; any other argument type throws
		// ClassCastException, and null matches no branch so nothing happens.
		Command cmd = (Command)arg;

		// Debug toggles:

		if (cmd == Command.DEBUG_MODE) {
			screen.toggleDebugDraw();
		}else if (cmd == Command.AUTOPILOT) {
			screen.toggleAutoPilot();
		}
		// Spawn stuff from the body dropper:
		else if (cmd == Command.SPAWN_RAT) {
			screen.world.bodyDropper.makeRandomRats(1);
		}else if (cmd == Command.SPAWN_CAT) {
			screen.world.bodyDropper.dropPileOfCats(1);
		}else if (cmd == Command.SPAWN_JYNX) {
			screen.world.bodyDropper.dropPileOfJynx(1);
		}else if (cmd == Command.SPAWN_BOMB) {
			screen.world.bodyDropper.dropPileOfMicrowaves(1);
		}else if (cmd == Command.SPAWN_ANVIL) {
			screen.world.bodyDropper.dropPileOfSafes(1);
		}else if (cmd == Command.STOP_JUNKFALL) {
			screen.world.bodyDropper.toggleJunkFalling();
		}else if (cmd == Command.SPAWN_CANOE) {
			screen.world.bodyDropper.dropPileOfGirders(1);
		} else if(cmd == Command.FLOOR_ANNOUNCE){
			GameSession.getRenderer().getHUD().floorAnnounceActor.start(MathUtils.random(20), "00:00", MathUtils.random(1000, 100000));
		}// Add a trophy at a random location above the goal height
		else if (cmd == Command.GIVE_TROPHY) {
			// Keeps the trophy half a unit inside each side wall, so the world must be wider than
			// one unit for the range to be valid.
			float targetX = MathUtils.random(screen.world.boundaries.x + .5f, screen.world.boundaries.x + screen.world.boundaries.width - .5f);
			// Places the trophy between 2.5 and 5 units above the goal height.
			float targetY = MathUtils.random(screen.world.tracker.goalHeight + 2.5f, screen.world.tracker.goalHeight + 5.0f);
			screen.world.bodyDropper.makeTrophy(targetX, targetY);
		}// Drop a flower pot
		else if (cmd == Command.GIVE_BOOT) {
			screen.world.bodyDropper.dropPileOfFlowerPots(1);
		}// Give the player a Trampoline (it looks like a mattress technically)
		else if (cmd == Command.GIVE_TRAMPLOLINE) {
			// The integer roll of -1, 0 or 1 shifts the mattress half its width left, keeps it
			// centred, or shifts it right, and it spawns four player heights up.
			screen.world.bodyDropper.makeMattress(screen.player.getPositionX() + ((MathUtils.random(-1, 1) * JunkType.MATTRESS.tilesWide) * .5f), screen.player.getPositionY() + (screen.player.getHeight() * 4));
		}// Give the player a fire extinguisher beneath them.
		else if (cmd == Command.GIVE_FIREEXTINGUISHER) {
			// Half the player's height plus half a unit puts the extinguisher just under the
			// player's feet.
			screen.world.bodyDropper.makeFireExtinguisher(screen.player.getPositionX(), screen.player.getPositionY() - (screen.player.getHalfHeight() + .5f));
		}// Spawn a cat cage on the player
		else if (cmd == Command.SPAWN_CATCAGE) {
			// The job comes from a shared pool, so it must be set up fully before it is queued.
			AddActorJob job = Pools.obtain(AddActorJob.class);
			job.setupJunk(screen.world, screen.player.getPositionX(), screen.player.getPositionY() + 1f, 1, 1, false, JunkType.CATCAGE);
			screen.world.bodyDropper.addJob(job);
		}// Give a hit towards a combo
		else if (cmd == Command.GIVE_COMBO) {
			screen.world.tracker.addComboHit(1, 0);
		}
		// Give a random "flavor" text bubble to a random actor.
		else if (cmd == Command.TEXT_BUBBLE) {
			String text;

			// The random bounds are inclusive, so only cases 1 to 3 are reached.
			switch (MathUtils.random(1, 3)) {
				case 1:
					text = "1, only.";
					break;
				case 2:
					text = "You rolled a 2, buddy!";
					break;
				case 3:
					text = "3 was rolled and you should prepare for the mediocre.";
					break;
				default:
					text = "I don't know how this happened...";
			}
			GameSession.getRenderer().getHUD().getSpeechBubblesController()
					.setFollowSpeechBubble(text, .9f, screen.world.actors.random(), 10.f);
		}

	}
}
