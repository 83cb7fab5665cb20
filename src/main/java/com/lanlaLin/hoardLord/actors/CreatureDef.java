/*
 * Holds a body definition, a fixture definition and movement figures used to build creatures, all
 * public and changed in place. reset restores every value to a fixed default so a pooled instance
 * starts from a known state.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * A helper class for storing temporary Body, Fixture, and general data to create/clone the creatures in the game.
 */
public class CreatureDef implements DefinitionBody {
		public final BodyDef bodyDef = new BodyDef();
		public final FixtureDef fixDef = new FixtureDef();
		public float width = 0;
		public float height = 0;
		public float jumpSensorWidth = 0;
		public float jumpSensorHeight = 0;
		public float jumpPower = 0;
		public float jumpTimeLimit = 0;
		public float movePower = 0;
		public float skidPower = 0;
		public float maxMoveSpeed = 0;

 		public void setup() {

		}

		public void reset() {
				bodyDef.active = true;
				bodyDef.allowSleep = true;
				bodyDef.angle = 0;
				bodyDef.angularDamping = 0;
				bodyDef.angularVelocity = 0;
				bodyDef.awake = true;
				bodyDef.bullet = false;
				bodyDef.fixedRotation = true;
				bodyDef.gravityScale = 1;
				bodyDef.linearDamping = 0;
				bodyDef.linearVelocity.x = 0;
				bodyDef.linearVelocity.y = 0;
				// The body starts parked at (-100, -100) as a dynamic, fixed-rotation body with
				// density 0.5 and no friction or bounce.
				bodyDef.position.x = -100f;
				bodyDef.position.y = -100f;
				bodyDef.type = BodyDef.BodyType.DynamicBody;
				fixDef.density = 0.5f;
				fixDef.friction = 0f;
				fixDef.isSensor = false;
				fixDef.restitution = 0f;
				// The shape is cleared, so a shape must be assigned again before the fixture
				// definition is used.
				fixDef.shape = null;
				width = 0;
				height = 0;
				jumpSensorWidth = 0;
				jumpSensorHeight = 0;
				jumpPower = 0;
				jumpTimeLimit = 0;
				movePower = 0;
				skidPower = 0;
				maxMoveSpeed = 0;
		}

}
