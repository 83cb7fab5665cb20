/*
 * Lists the creature kinds, each giving fixed movement forces, AI timing figures and crush or
 * climb abilities through overridden methods. It also holds a graphics name for loading animations
 * and a draw layer.
 */
package com.lanlaLin.hoardLord.actors;

public enum CreatureType implements AnimatedActor {

	/**
	 * Rat has the weakest jump, move and push forces and the shortest AI minimum move time, 0.1
	 * seconds.
	 */
	RAT("rat") {

		@Override
		public float getJumpForce() {
			return 0.025f;
		}

		@Override
		public float getJumpLimit() {
			return 0.23333333f;
		}

		@Override
		public float getXMoveForce() {
			return 0.04f;
		}

		@Override
		public float getPushPower() {
			return 0.007f;
		}

		@Override
		public float getStopPower() {
			return 0.332f;
		}

		@Override
		public float aiTimeInterval() {
			return 0.4f;
		}

		@Override
		public int aiJumpFrequency() {
			return 4;
		}

		@Override
		public float aiMinMoveTime() {
			return 0.1f;
		}

		@Override
		public boolean hasClimb() {
			return true;
		}

		@Override
		public boolean hasBeCrushed() {
			return true;
		}

		@Override
		public boolean hasObjectCrush() {
			return false;
		}

		@Override
		public boolean hasCreatureCrush() {
			return false;
		}
	},


	/**
	 * Cat doubles the rat's jump force and can crush other creatures, which the rat cannot.
	 */
	CAT("cat") {

		@Override
		public float getJumpForce() {
			return 0.05f;
		}

		@Override
		public float getJumpLimit() {
			return 0.23333333f;
		}

		@Override
		public float getXMoveForce() {
			return 0.1f;
		}

		@Override
		public float getPushPower() {
			return 0.02f;
		}

		@Override
		public float getStopPower() {
			return 0.2f;
		}

		@Override
		public float aiTimeInterval() {
			return 0.6f;
		}

		@Override
		public int aiJumpFrequency() {
			return 4;
		}

		@Override
		public float aiMinMoveTime() {
			return 0.5f;
		}

		@Override
		public boolean hasClimb() {
			return true;
		}

		@Override
		public boolean hasBeCrushed() {
			return true;
		}

		@Override
		public boolean hasObjectCrush() {
			return false;
		}

		@Override
		public boolean hasCreatureCrush() {
			return true;
		}
	},


	/**
	 * Jynx jumps longest, 0.35 seconds against 0.23333333 for the others, moves with four times a
	 * cat's force and runs its AI most often, every 0.3 seconds.
	 */
	JYNX("jynx") {

		@Override
		public float getJumpForce() {
			return 0.06f;
		}

		@Override
		public float getJumpLimit() {
			return 0.35f;
		}

		@Override
		public float getXMoveForce() {
			return 0.4f;
		}

		@Override
		public float getPushPower() {
			return 0.02f;
		}

		@Override
		public float getStopPower() {
			return 0.4f;
		}

		@Override
		public float aiTimeInterval() {
			return 0.3f;
		}

		@Override
		public int aiJumpFrequency() {
			return 5;
		}

		@Override
		public float aiMinMoveTime() {
			return 0.5f;
		}

		@Override
		public boolean hasClimb() {
			return true;
		}

		@Override
		public boolean hasBeCrushed() {
			return true;
		}

		@Override
		public boolean hasObjectCrush() {
			return false;
		}

		@Override
		public boolean hasCreatureCrush() {
			return true;
		}
	},



	/**
	 * This kind loads the "player" graphics, has forces about ten times a cat's, and cannot climb
	 * or be crushed.
	 */
	FATGUY("player") {

		@Override
		public float getJumpForce() {
			return 0.68f;
		}

		@Override
		public float getJumpLimit() {
			return 0.23333333f;
		}

		@Override
		public float getXMoveForce() {
			return 0.75f;
		}

		@Override
		public float getPushPower() {
			return 0.31f;
		}

		@Override
		public float getStopPower() {
			return 3f;
		}

		@Override
		public float aiTimeInterval() {
			return 0.8f;
		}

		@Override
		public int aiJumpFrequency() {
			return 7;
		}

		@Override
		public float aiMinMoveTime() {
			return 0.5f;
		}

		@Override
		public boolean hasClimb() {
			return false;
		}

		@Override
		public boolean hasBeCrushed() {
			return false;
		}

		@Override
		public boolean hasObjectCrush() {
			return false;
		}

		@Override
		public boolean hasCreatureCrush() {
			return true;
		}


	};


	public final String graphicsName;
	public final int drawLayer;

	/**
	 * Every constant uses this constructor, so each one has draw layer 2.
	 */
	private CreatureType(String graphicsName) {
		this(graphicsName, 2);
	}

	private CreatureType(String graphicsName, int drawLayer) {
		this.graphicsName = graphicsName;
		this.drawLayer = drawLayer;
	}

	/**
	 * Supplies the name that AnimatedActor needs, so a creature kind can find its animation
	 * graphics.
	 */
	public String getGraphicsName() {
		return graphicsName;
	}

	public abstract float getJumpForce();

	public abstract float getJumpLimit();

	public abstract float getXMoveForce();

	public abstract float getPushPower();

	public abstract float getStopPower();

	public abstract float aiTimeInterval();

	/**
	 * The only whole-number figure here; the others are float forces, times or flags.
	 */
	public abstract int aiJumpFrequency();

	public abstract float aiMinMoveTime();

	public abstract boolean hasClimb();

	/**
	 * Is crushed when downward pressure is applied from above.
	 */
	public abstract boolean hasBeCrushed();

	/**
	 * Can crush objects below.
	 */
	public abstract boolean hasObjectCrush();

	/**
	 * Can crush other creatures below or on the side.
	 */
	public abstract boolean hasCreatureCrush();
}
