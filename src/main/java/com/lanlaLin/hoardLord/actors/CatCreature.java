/*
 * Drives a cat or jynx creature. Setup sizes and registers it. Contact handling lets it pass
 * through small junk and swat nearby creatures or the player. Stun, anger and grab taming then
 * adjust its state. Swats share state with the creature's AI through boredom, exhaustion, catHate
 * and playerLove, and the AI's lastDirectionChangeTime limits how often it turns. Becoming angry
 * swaps the animation template, and reset swaps it back.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.audio.SoundBank;
import com.lanlaLin.graphics.AnimationState;
import com.lanlaLin.graphics.ParticleSource;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.ai.CatAI;
import com.lanlaLin.hoardLord.actors.ai.CreatureAI;
import com.lanlaLin.hoardLord.input.Command;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;
import com.lanlaLin.hoardLord.world.AnimatedEffect;
import com.lanlaLin.hoardLord.world.Box2DID;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.utils.ColorPicker;

public class CatCreature extends CreatureActor {

	/////////////////////////////////////////////
	///                     INIT & RESET                 ///
	//////////////////////////////////////////////

	boolean turnedAngry = false;

	public void setup(HoardWorld world, float x, float y, int width,
	                  int height, float friction, float restitution, boolean isJynx) {

		world.debugInfo.addActorCreated();

		if (isJynx) {
			creatureType = CreatureType.JYNX;
		} else {
			creatureType = CreatureType.CAT;
		}

		ambientParticles.setParticleType(ParticleSource.ParticleType.PINK_HEART);

		// Size is half a tile per unit of width or height, less the undersize margin; a width of 2
		// gives one full tile minus TILE_UNDERSIZE.
		float creatureWidth = Constants.TILE_SIZE_HALF * width - Constants.TILE_UNDERSIZE;
		float creatureHeight = Constants.TILE_SIZE_HALF * height - Constants.TILE_UNDERSIZE;

		// The AI is taken from a pool and bound to this creature before initialize runs.
		ai = Pools.obtain(CatAI.class);
		ai.setup(this);

		initialize(world, x, y, creatureWidth, creatureHeight, friction, restitution,
		           0.35f, creatureType);

		// Only plain cats get a random fur colour; a jynx keeps its colour.
		if (!isJynx) {
			setRandomColor();
		}

		world.addToCreatureList(this);
	}


	/////////////////////////////////////////////
	///                     UPDATE                       ///
	//////////////////////////////////////////////

	/** Stuns the cat; the total remaining stun time is capped at 1.5 seconds.
	 * @param stunLength The length of the stun, in seconds
	 */
	@Override
	public void addStun(float stunLength) {
		// A creature already queued for destruction ignores further stuns.
		if (!delayDestruct) {
			// The fur burst, stars, stun animation, jump cancel and slow-down happen only on the
			// first stun; a stun that lands while already stunned only adds time.
			if (!stunned) {
				GameSession.getRenderer().makeFurExplode(4, color, getPositionX(), getPositionY());

				// add star stun effect
				addStunStars();

				animator.changeState(AnimationState.STUN, true);
				stunned = true;

				if (isJumping) {
					isJumping = false;
					body.setGravityScale(1);
				}

				slowDown();
			}

			// Stun time adds up across hits, so repeated swats lengthen the stun until the cap is
			// reached.
			stunTimeLeft = Math.min(stunTimeLeft + stunLength, Constants.STUN_MAX_TIME);

		}
	}

	@Override
	void doClimbing(Contact contact, Box2DID otherID) {
		if (otherID.actorType == ActorType.JUNK || otherID.actorType == ActorType.LOCKEDJUNK) {
			JunkActorGeneric junk = (JunkActorGeneric) otherID.actor;
			// Only junk at most two tiles in each direction, moving vertically no faster than 200,
			// with its top above the cat's bottom can be climbed; larger or falling junk keeps its
			// normal collision.
			if (junk.getTilesWide() <= 2 && junk.getTilesHigh() <= 2) {
				if (!(Math.abs(junk.getSpeedY()) > 200)) {
					if (getPositionY() - halfHeight < junk.getPositionY() + junk.getHalfHeight()) {
						// we climb the object
						contact.setEnabled(false);
						// Move this to a random point in the actor list, but not into its first third
						if (liveTime - lastDrawShuffle > 1f) {
							world.actors.removeValue(this, true);
							// After removal the list is one shorter; with 12 actors the cat is
							// reinserted at a random index from 3 to 10, and lastDrawShuffle
							// limits this to once per second of live time.
							world.actors.insert(MathUtils.random(Math.max(world.actors.size / 3, 1), world.actors.size - 1), this);
							lastDrawShuffle = liveTime;
						}
					}
				}
			}
		}
	}


	private void setRandomColor() {
		ColorPicker.setToRandomCatColor(color);
	}


	/////////////////////////////////////////////
	///                     CONTACT HANDLERS     ///
	//////////////////////////////////////////////

	private void checkForSwatContact(Contact contact, Box2DID otherID) {
		if (otherID.actor != null) {
			if (otherID.actorType == ActorType.CREATURE || otherID.actorType == ActorType.PLAYER) {
				if (!otherID.actor.isDelayedDestruction()) {
					CreatureActor swattedActor = (CreatureActor) otherID.actor;
					if (swattedActor instanceof PlayerActor) {
						// A player is swatted only while holding this cat with playerLove under
						// 0.2, which also makes the cat angry; a befriended cat instead just loses
						// its boredom.
						if (grabbed && ai.playerLove < 0.2f) {
							swatCreature(swattedActor);
							setAngry(true);
						} else if (playerFriend) {
							ai.boredom = 0;
						}
					} else {
						// Other cats are swatted only with probability catHate; non-cat creatures
						// always pass this check.
						if (!(swattedActor instanceof CatCreature) || MathUtils.randomBoolean(ai.catHate)) {
							// No swat once exhaustion exceeds 2 minus CAT_SWAT_TIMEOUT, and while
							// any exhaustion remains nine in ten swats are still skipped.
							if (!(ai.exhaustion > 2f - Constants.CAT_SWAT_TIMEOUT) && !(ai.exhaustion > 0 && MathUtils.randomBoolean(0.9f))) {
								swatCreature(swattedActor);
							}
						}
					}
				}
			}
		}
	}

	public boolean isAngry() {
		return turnedAngry;
	}

	private void setAngry(boolean angryNow) {
		// Acts only on a change of state, so repeated calls with the same value leave the animator
		// alone.
		if (turnedAngry != angryNow) {
			animator.reset();
			turnedAngry = angryNow;
			if (turnedAngry) {
				animator.setGraphics(GameSession.getGraphicsWarehouse().animActorTemplateMap.get(Constants.ANGRYCAT_GRAPHICS));
			} else {
				animator.setGraphics(GameSession.getGraphicsWarehouse().animActorTemplateMap.get(CreatureType.CAT.getGraphicsName()));
			}
		}
	}

	public void swatCreature(CreatureActor swattedActor) {
		int lastFacing = facing;
		// Facing is chosen again only when at least 0.2 seconds have passed since the last
		// direction change.
		if (world.getWorldTime() - ai.lastDirectionChangeTime > 0.2f) {
			// Within one unit of the world's left or right boundary the cat faces inward instead
			// of toward the target.
			if (facing == 1 && getPositionX() > world.boundaries.x + world.boundaries.width - 1) {
				facing = -1;
			} else if (facing == -1 && getPositionX() < world.boundaries.x + 1) {
				facing = 1;
			} else {
				// A target up to 0.01 to the left, or directly above, still counts as being on the
				// right.
				if (swattedActor.getPositionX() - this.getPositionX() > -0.01f) {
					facing = 1;
				} else {
					facing = -1;
				}
			}
			// Movement is redirected only when facing actually flipped and the cat was moving
			// faster than 0.02 horizontally.
			if (facing != lastFacing && Math.abs(getSpeedX()) > 0.02f) {
				ai.lastDirectionChangeTime = world.getWorldTime();
				clearActions();
				if (facing == 1) {
					sendCommand(Command.MOVE_RIGHT, true);
				} else {
					sendCommand(Command.MOVE_LEFT, true);
				}
			}
		}
		swattedActor.body.applyLinearImpulse(Constants.SWAT_POWER * facing, MathUtils.random(-0.01f, 0.01f), swattedActor.getPositionX(), swattedActor.getPositionY(), true);
		animator.changeState(AnimationState.SWAT, true);
		ai.boredom = 0;
		// The cat nearly stops, keeping 5% of its velocity, and each swat adds to its exhaustion.
		body.setLinearVelocity(body.getLinearVelocity().x * 0.05f, body.getLinearVelocity().y * 0.05f);
		ai.exhaustion += Constants.CAT_SWAT_EXHAUST;


		// here we handle chance to kill, if the swatted creature is stunned
		boolean willKill = false;
		// Only a stunned rat can die, with a one-in-four chance; any other target is just stunned
		// and, if it has an AI, sent fleeing from this cat.
		if (swattedActor.isStunned() && MathUtils.randomBoolean(0.25f)) {
			if (swattedActor instanceof RatCreature) {
				willKill = true;
			}
		}

		if (!willKill) {
			// there was no kill, so just increase stun and set to flee state
			swattedActor.addStun(Constants.SWAT_STUN_TIME);
			if (swattedActor.ai != null) {
				swattedActor.ai.setState(CreatureAI.AIState.FLEE);
				swattedActor.ai.setFleeTarget(this);
			}
		} else {
			swattedActor.destroyWithAnnounce(Constants.DESTRUCT_DELAY);

		}
	}

	@Override
	public void onJumpStart() {
		super.onJumpStart();

		// The jump sound plays only within 5 units of the player.
		if (getDistanceTo(world.player) < 5f) {
			GameSession.getSound().playSound(SoundBank.SoundName.CAT_JUMP, SoundBank.SoundVariation.DEFAULT_RAND);
		}
	}

	@Override
	protected void addStunStars() {
		AnimatedEffect.VisualEffectType stunType = AnimatedEffect.VisualEffectType.STUNSTARSSMALL;

		// An existing stun effect is reset and reused; otherwise one is taken from the pool.
		if (stunEffect != null) {
			stunEffect.reset();
		} else {
			stunEffect = Pools.obtain(AnimatedEffect.class);
		}
		// put the effect on top of the creature
		stunEffect.setup(stunType, Color.WHITE, 9999, getCornerPointX(), getCornerPointY(), 0, 0);
		stunEffect.followActor(this, AnimatedEffect.FollowType.ABOVE);
	}

	@Override
	public boolean canBeGrabbed() {
		return !playerFriend && !turnedAngry;
	}

	@Override
	public void doGrabComplete() {

		// Taming counts a combo hit and one step toward both taming achievements, makes the cat a
		// friend, then ends the player's grab.
		world.tracker.addComboHit(1, 0);
		GameSession.addProgressToAchievement(AchievementID.TAMECATS_1, 1l);
		GameSession.addProgressToAchievement(AchievementID.TAMECATS_2, 1l);
		setPlayerFriend(true);
		world.player.disableGrabbing();
	}

	@Override
	public void handleActorContact(Contact contact, Box2DID otherID) {
		// in all cases try climbing
		doClimbing(contact, otherID);
		// Climbing runs first on every contact, so the swat check may see a contact that climbing
		// already disabled.
		checkForSwatContact(contact, otherID);
	}

	/////////////////////////////////////////////
	///                     OTHER                            ///
	//////////////////////////////////////////////

	@Override
	public void reset() {
		super.reset();
		// Clearing anger after the base reset puts back the normal cat animation template.
		setAngry(false);
	}
}
