/*
 * Implements Box2D's contact callbacks to keep each actor's contact state up to date. beginContact
 * and endContact call the same two support checks with add set to true and then false, so a
 * creature's foot-sensor counters go up when a contact starts and down when it ends. preSolve runs
 * for each touching pair before the solver. It records which side of each actor is touched, may
 * lift an actor that rests on a rising supporter, passes the touched flags between actors, and
 * applies pushes.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.ActorType;
import com.lanlaLin.hoardLord.actors.ContactSide;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.actors.JunkActorGeneric;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.hoardLord.input.Command;
import com.lanlaLin.utils.MathTool;

public class ActorContactListener implements ContactListener {
	@Override
	public void beginContact(Contact contact) {
		// The support checks read actorType without a null test, so every fixture reaching this
		// listener is expected to carry a Box2DID as its user data.
		Box2DID aid = (Box2DID) contact.getFixtureA().getUserData();
		Box2DID bid = (Box2DID) contact.getFixtureB().getUserData();

		mainSupportCheck(contact, aid, bid, true);
		sideSupportCheck(contact, aid, bid, true);
	}

	/**
	 * Only a pair with exactly one SIDECONTACT_SENSOR counts, and sensors on kinematic bodies are
	 * ignored. Ground or wall sets that side's count to 10 on add and takes 10 off on removal; any
	 * other actor adds or removes one. Example: ground arrives (10), then a crate (11), the crate
	 * leaves (10), the ground leaves (0).
	 */
	void checkSideContactSensor(Contact contact, Box2DID aid, Box2DID bid, boolean addVsRemove) {
		// Two sensors touching each other count for nothing.
		if (contact.getFixtureA().isSensor() && contact.getFixtureB().isSensor()) {
			return;
		}

		int numSensor = 0;
		numSensor += aid.actorType == ActorType.SIDECONTACT_SENSOR ? 1 : 0;
		numSensor += bid.actorType == ActorType.SIDECONTACT_SENSOR ? 1 : 0;
		if (numSensor != 1) {
			return;
		}

		Box2DID sensorID = aid.actorType == ActorType.SIDECONTACT_SENSOR ? aid : bid;
		Box2DID other = aid != sensorID ? aid : bid;
		if ((sensorID.actor).getBody().getType() == BodyDef.BodyType.KinematicBody) {
			return;
		}

		if (addVsRemove) {
			if (other.actorType == ActorType.GROUND || other.actorType == ActorType.WALL) {
				sensorID.actor.setContacts(sensorID.side, 10);
			} else {
				sensorID.actor.addContact(sensorID.side);
			}
		} else {
			if (other.actorType == ActorType.GROUND || other.actorType == ActorType.WALL) {
				sensorID.actor.setContacts(sensorID.side, sensorID.actor.getContacts(sensorID.side)-10);
			} else {
				sensorID.actor.removeContact(sensorID.side);
			}
		}
		
	}

	/**
	 * Called from preSolve on every step of a touching pair. Null ids, sensor fixtures and
	 * manifolds without points stop it early.
	 */
	void checkSideContacts(Contact contact, Box2DID aid, Box2DID bid) {
		long timingStartNs = 0;
		if (GameSession.isDebugLogLevel()) {
			timingStartNs = System.nanoTime();
		}

		if (aid == null || bid == null) {
			return;
		}
		if (contact.getFixtureA().isSensor() || contact.getFixtureB().isSensor()) {
			return;
		}

		WorldManifold m = contact.getWorldManifold();
		if (m.getNumberOfContactPoints() < 1) {
			return;
		}

		WorldActor actorA = aid.actor, actorB = bid.actor;
		boolean doA = actorA != null, doB = actorB != null;
		if (!doA && !doB) {
			return;
		}

		// Speed checks currently have no effect; both sides always get their contact actions.
		if (actorA != null && (Math.abs(aid.actor.getSpeedX()) > 0.2f || Math.abs(aid.actor.getSpeedY()) > 0.1f)) {
		}
		if (actorB != null && (Math.abs(bid.actor.getSpeedX()) > 0.1f || Math.abs(bid.actor.getSpeedY()) > 0.1f)) {
		}
		// Each actor that exists receives the side actions once, with the other as sender, so one
		// pair can update both actors.
		if (doA) {
			doSideContactActions(aid, bid, contact);
		}
		if (doB) {
			doSideContactActions(bid, aid, contact);
		}

		if (GameSession.isDebugLogLevel()) {
			Gdx.app.debug("HL Timing", "ActorContactListener.checkSideContacts," + (System.nanoTime() - timingStartNs));
		}
	}

	// This function is used to deal with the side contact counter and to call the engine's Actor action contact
	// handlers.
	void doSideContactActions(Box2DID receiver, Box2DID sender, Contact contact) {
		// The receiver's handler runs first and may disable the contact; a disabled contact
		// records no side at all.
		receiver.actor.handleActorContact(contact, sender);
		if (!contact.isEnabled()) {
			return;
		}
		Vector2 n = contact.getWorldManifold().getNormal();
		// The larger component of the normal decides between floor or ceiling and wall. At exactly
		// 45 degrees both tests are false and no side is recorded.
		boolean actorIsOnWallMainSide = Math.abs(n.x) > Math.abs(n.y);
		boolean actorIsOnFloorMainSide = Math.abs(n.y) > Math.abs(n.x);
		if (!receiver.actor.getBody().isFixedRotation()) {
			int degDiff = (int) (MathTool.clampRadians(receiver.actor.getBody().getAngle()) * MathUtils.radiansToDegrees);
			if (degDiff > 44) {
				degDiff = (int) MathTool.roundToNearest(degDiff, 90f);
				if (degDiff > 360) {
					degDiff = degDiff - 360;
				}
			} else {
				// Small angles count as upright.
				degDiff = 0;
			}
		}

		// Only the first manifold point is used. It is compared against the receiver's body
		// centre: above means TOP, below or level means BOTTOM, and likewise RIGHT or LEFT on the
		// x axis.
		Vector2 p = contact.getWorldManifold().getPoints()[0];
		if (actorIsOnFloorMainSide) {
			if (p.y > receiver.actor.getBody().getPosition().y) {
				receiver.actor.addContact(ContactSide.TOP);
				// Walls, ground and locked junk set the side count to 10 rather than adding one.
				if (sender.actorType == ActorType.WALL || sender.actorType == ActorType.GROUND
						|| sender.actorType == ActorType.LOCKEDJUNK) {
					receiver.actor.setContacts(ContactSide.TOP, 10);
				}
			} else {
				receiver.actor.addContact(ContactSide.BOTTOM);
				if (sender.actorType == ActorType.WALL || sender.actorType == ActorType.GROUND
						|| sender.actorType == ActorType.LOCKEDJUNK) {
					receiver.actor.setContacts(ContactSide.BOTTOM, 10);
				} else {
					// Any other actor found below the receiver becomes its supporter.
					receiver.actor.setSupporter(sender.actor);

					// Carry the receiver upward with a rising, touched supporter.
					float ry = receiver.actor.getBody().getLinearVelocity().y,
							oy = sender.actor.getBody().getLinearVelocity().y;
					// Example: receiver vy 0.2, touched supporter vy 1.2 gives an upward impulse
					// of clamp(1.2, 0.1, 0.75) = 0.75 at the receiver's centre. A receiver already
					// rising at 1 or more gets nothing.
					if (ry < oy && oy > 0.5f && ry < 1f && sender.actor.getTouched()) {
						receiver.actor.getBody().applyLinearImpulse(0f, MathUtils.clamp(oy, 0.1f, 0.75f),
								receiver.actor.getPositionX(), receiver.actor.getPositionY(), true);
					}
				}
			}
		} else if (actorIsOnWallMainSide) {
			if (p.x > receiver.actor.getBody().getPosition().x) {
				receiver.actor.addContact(ContactSide.RIGHT);
				if (sender.actorType == ActorType.WALL || sender.actorType == ActorType.GROUND
						|| sender.actorType == ActorType.LOCKEDJUNK) {
					receiver.actor.setContacts(ContactSide.RIGHT, 10);
				}
			} else {
				receiver.actor.addContact(ContactSide.LEFT);
				if (sender.actorType == ActorType.WALL || sender.actorType == ActorType.GROUND
						|| sender.actorType == ActorType.LOCKEDJUNK) {
					receiver.actor.setContacts(ContactSide.LEFT, 10);
				}
			}
		}
	}

	// Counts how many supports a creature's foot sensor is touching.
	void mainSupportCheck(Contact contact, Box2DID aid, Box2DID bid, boolean addVsRemove) {
		int numSensor = 0;
		numSensor += aid.actorType == ActorType.FOOTSENSOR ? 1 : 0;
		numSensor += bid.actorType == ActorType.FOOTSENSOR ? 1 : 0;
		if (numSensor != 1) {
			return;
		}

		Box2DID jumperID = aid.actorType == ActorType.FOOTSENSOR ? aid : bid;
		Box2DID other = (aid == jumperID ? bid : aid);

		if (jumperID == null) {
			return;
		}

		CreatureActor jumper = (CreatureActor) jumperID.actor;
		if (other.actorType == ActorType.WALL) {
			// Do nothing
		} else if (other.actorType == ActorType.GROUND) {
			if (addVsRemove) {
				jumper.supportCount = Math.max(1, jumper.supportCount+1);
			} else {
				jumper.supportCount = Math.max(0, jumper.supportCount-1);
			}
		}
		else if (other.actor != null) {
			if ((jumperID.actor instanceof PlayerActor) && (other.actorType == ActorType.JUNK)) {
				// Grabbed junk doesn't count as support for the player.
				if (((JunkActorGeneric) other.actor).isGrabbed()) {
					return;
				}
			}

			if (addVsRemove) {
				jumper.supportCount = Math.max(1, jumper.supportCount+1);
				sendTouch(contact, jumper, other.actor);
				
				if (Math.abs(jumper.getSpeedY()) > 0.1f) {
					jumper.handleActorContact(contact, other);
					other.actor.handleActorContact(contact, jumperID);
				}
			} else {
				jumper.supportCount = Math.max(0, jumper.supportCount-1);
			}
		}
	}

	/**
	 * Same scheme as mainSupportCheck, applied to FOOTSENSOR_FARSIDES and sideSupportCount. On an
	 * add, the other actor receives the side contact actions with the jumper as sender.
	 */
	void sideSupportCheck(Contact contact, Box2DID aid, Box2DID bid, boolean addVsRemove) {
		int numSensor = 0;
		numSensor += aid.actorType == ActorType.FOOTSENSOR_FARSIDES ? 1 : 0;
		numSensor += bid.actorType == ActorType.FOOTSENSOR_FARSIDES ? 1 : 0;
		if (numSensor != 1) {
			return;
		}

		Box2DID jumperID = aid.actorType == ActorType.FOOTSENSOR_FARSIDES ? aid : bid;
		Box2DID other = (aid == jumperID ? bid : aid);

		if (jumperID == null) {
			return;
		}

		CreatureActor jumper = (CreatureActor) jumperID.actor;
		if (other.actorType == ActorType.WALL) {
			// Do nothing
		} else if (other.actorType == ActorType.GROUND) {
			if (addVsRemove) {
				jumper.sideSupportCount = Math.max(1, jumper.sideSupportCount+1);
			} else {
				jumper.sideSupportCount = Math.max(0, jumper.sideSupportCount-1);
			}
		}
		else if (other.actor != null) {
			if (jumperID.actor instanceof PlayerActor && other.actorType == ActorType.JUNK) {
				// Grabbed junk doesn't count as support for the player.
				if (((JunkActorGeneric) other.actor).isGrabbed()) {
					return;
				}
			}

			if (addVsRemove) {
				jumper.sideSupportCount = Math.max(1, jumper.sideSupportCount+1);
				doSideContactActions(other, jumperID, contact);
				sendTouch(contact, jumper, other.actor);
			} else {
				jumper.sideSupportCount = Math.max(0, jumper.sideSupportCount-1);
			}
		}
	}

	/**
	 * Touched state flows from whichever actor was touched earlier, or from the only touched one.
	 * On equal touch times a wins, because the first test uses <=. If neither is touched, nothing
	 * happens. A player source always marks the other playerTouched. Plain touched is passed on
	 * only while the source moves faster than 0.5 across or 1.0 vertically.
	 */
	void sendTouch(Contact c, WorldActor a, WorldActor b) {
		ActorType at = a.getActorType();
		ActorType bt = b.getActorType();

		if (a.getTouched() && (!b.getTouched() || a.getTouchedTime() <= b.getTouchedTime())) {
			if (at == ActorType.PLAYER) {
				b.setPlayerTouched(true);
			}
			if (Math.abs(a.getSpeedX()) > 0.5f || Math.abs(a.getSpeedY()) > 1.0f) {
				b.setTouched(true);
			}
		} else if (b.getTouched() && (!a.getTouched() || b.getTouchedTime() <= a.getTouchedTime())) {
			if (bt == ActorType.PLAYER) {
				a.setPlayerTouched(true);
			}
			if (Math.abs(b.getSpeedX()) > 0.5f || Math.abs(b.getSpeedY()) > 1.0f) {
				a.setTouched(true);
			}
		}
	}

	// Sends an impulse to the other actor when a pushing creature presses into it.
	void checkPush(WorldActor a, WorldActor b) {
		if (a == null || b == null || a.hasPush() == b.hasPush()) {
			return;
		}
		// Exactly one has push.
		boolean aPush = a.hasPush();
		WorldActor pusher = aPush ? a : b;
		WorldActor other = (a == pusher ? b : a);
		float ay = pusher.getPositionY();
		float by = other.getPositionY();
		float baseA = ay - pusher.getHalfHeight();
		float baseB = by - other.getHalfHeight();
		boolean baseCheck = baseA <= baseB;
		// Facing is compared with the sign of the horizontal offset. Example: other to the right
		// gives 1, and facing 1 gives 0, which passes. Actors at the same x give signum 0 and
		// never pass.
		float dirX = Math.signum(other.getPositionX() - pusher.getPositionX()) - pusher.getFacing();
		boolean dirCheck = dirX == 0;
		// Only push when the pusher's base isn't above the other's and it faces the other.
		boolean standingOn = baseCheck && dirCheck;
		if (!standingOn) {
			return;
		}
		float aXLin = pusher.getSpeedX();
		float bXLin = other.getSpeedX();
		float aYLin = pusher.getSpeedY();
		float bYLin = other.getSpeedY();
		CreatureActor pushGuy = (CreatureActor) pusher;
		boolean moveX = pushGuy.repeatCommands.contains(Command.MOVE_RIGHT)
				|| pushGuy.repeatCommands.contains(Command.MOVE_LEFT);
		float jumpY = 0;
		float jumpX = 0;
		// The vertical impulse is the pusher's own vertical speed divided by 100.
		float jumpY2 = aYLin / 100f;
		float add = pushGuy.getPushPower();
		// The sign of the push power is dropped, so its direction comes from facing alone.
		add = Math.abs(add) * pushGuy.facing;
		jumpY += jumpY2;
		jumpX += add;
		// Scale with the other's size.
		jumpX *= MathUtils.clamp((other.getTilesWide() * other.getTilesHigh()) / 2f, 1, 4);
		// Less force the faster the other is already moving.
		jumpX *= 0.25f / Math.max(0.125f, Math.abs(other.getSpeedX()));
		// Holding a move direction guarantees a minimum push.
		if (moveX && Math.abs(jumpX) < Constants.MIN_PUSH_X) {
			jumpX = Constants.MIN_PUSH_X * pusher.getFacing();
		}
		if (jumpX != 0 || jumpY != 0) {
			other.getBody().applyLinearImpulse(jumpX, jumpY,
					other.getPositionX(), other.getPositionY(), true);
		}
	}

	@Override
	public void endContact(Contact contact) {

		// A contact missing a fixture is disabled and skips the counter updates.
		if (contact.getFixtureA() == null || contact.getFixtureB() == null) {
			contact.setEnabled(false);
			return;
		}
		Box2DID aid = (Box2DID) contact.getFixtureA().getUserData();
		Box2DID bid = (Box2DID) contact.getFixtureB().getUserData();

		mainSupportCheck(contact, aid, bid, false);
		sideSupportCheck(contact, aid, bid, false);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		// Side detection runs for every pair. Touch passing and pushing need two non-sensor
		// fixtures that both have actors.
		long timingStartNs = 0;

		if (GameSession.isDebugLogLevel()) {
			timingStartNs = System.nanoTime();
		}

		Box2DID aid = (Box2DID) contact.getFixtureA().getUserData();
		Box2DID bid = (Box2DID) contact.getFixtureB().getUserData();

		checkSideContacts(contact, aid, bid);
		
		if (!contact.getFixtureA().isSensor() && !contact.getFixtureB().isSensor() && aid.actor != null && bid.actor != null) {
			sendTouch(contact, aid.actor, bid.actor);

			checkPush(aid.actor, bid.actor);
		}

		if (GameSession.isDebugLogLevel()) {
			Gdx.app.debug("HL Timing", "ActorContactListener.preSolve," + (System.nanoTime() - timingStartNs));
		}
	}

	void kickCheck(Contact contact, Box2DID aid, Box2DID bid, boolean addVsRemove) {

	}

	// Nudges the higher actor upward when it moves sideways into the other and its bottom is just below the other's
	// top.
	void checkVerticalOffset(Contact contact, Box2DID aid, Box2DID bid) {
		if (aid.actor == null || bid.actor == null) {
			return;
		}
		WorldManifold m = contact.getWorldManifold();
		if (m.getNumberOfContactPoints() < 1) {
			return;
		}
		Vector2 n = m.getNormal();
		// Returns when the normal is mostly vertical, so only side-on contacts go further.
		boolean isWallSide = Math.abs(n.x) < Math.abs(m.getNormal().y);
		if (isWallSide) {
			return;
		}

		float aY = aid.actor.getCornerPointY();
		float bY = bid.actor.getCornerPointY();
		WorldActor upper, lower;
		if (aY > bY) {
			upper = aid.actor;
		} else {
			upper = bid.actor;
		}
		if (aid.actor == upper) {
			lower = bid.actor;
		} else {
			lower = aid.actor;
		}

		if (upper == aid.actor) {
			// Box2D's normal points from A to B; flipping it when A is upper makes n.x point from
			// lower toward upper either way. The upper actor must then move against it, toward the
			// lower one.
			n.x = -n.x;
		}
		// The upper one must not be rising and must be moving sideways into the other.
		if (upper.getSpeedY() > 0.5f || Math.abs(upper.getSpeedX()) < 0.001f
				|| Math.signum(upper.getSpeedX()) == Math.signum(n.x)) {
			return;
		}
		// Its bottom has to be just below the other's top.
		float diff = lower.getBody().getPosition().y + lower.getHalfHeight() - (upper.getBody().getPosition().y - upper.getHalfHeight());
		// Example: lower top at 2.0 and upper bottom at 1.95 give 0.05, inside the window.
		if (diff > 0.0f && diff < 0.1f) {
			// Only when they're horizontally about edge to edge.
			diff = Math.abs(lower.getBody().getPosition().x - upper.getBody().getPosition().x);
			if (diff > (upper.getHalfWidth() + lower.getHalfWidth() - 0.05f)) {
				// The impulse equals the upper body's mass clamped to the range 1 to 1.5.
				upper.getBody().applyLinearImpulse(0.0f, MathUtils.clamp(upper.getBody().getMass(), 1, 1.5f),
						upper.getBody().getPosition().x, upper.getBody().getPosition().y, true);
			}
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

}
