/*
 * Holds a Box2D body definition and fixture definition plus a size, for building junk bodies.
 * reset restores the default values for a dynamic body with fixed rotation, half gravity and the
 * junk density, friction and restitution.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lanlaLin.hoardLord.Constants;

/**
 * A wrapper for a FixtureDef and BodyDef. Used to store Box2D information for creating a junk body.
 */

public class JunkDef implements DefinitionBody {
    public final BodyDef bodyDef = new BodyDef();
    public final FixtureDef fixDef = new FixtureDef();
    /**
     * Size of the body, cleared to 0 on reset.
     */
    public float width = 0;
    public float height = 0;

    @Override
    public void reset() {
        bodyDef.active = true;
        bodyDef.allowSleep = true;
        bodyDef.angle = 0;
        bodyDef.angularDamping = 0.5f;
        bodyDef.angularVelocity = 0;
        bodyDef.awake = true;
        bodyDef.bullet = false;
        // Rotation is locked by default; junk types that rotate must change this after reset.
        bodyDef.fixedRotation = true;
        bodyDef.gravityScale = 0.5f;
        bodyDef.linearDamping = 0;
        bodyDef.linearVelocity.x = 0;
        bodyDef.linearVelocity.y = 0;
        // The default position is off to the side at (-100, -100) until the caller sets a real
        // one.
        bodyDef.position.x = -100;
        bodyDef.position.y = -100;
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        fixDef.density = Constants.DENSITY_JUNK;
        fixDef.restitution = Constants.RESTITUTION_JUNK;
        fixDef.friction = Constants.FRICTION_JUNK;
        fixDef.isSensor = false;
        // The shape is cleared, so a caller must assign one before building a fixture from fixDef.
        fixDef.shape = null;
        width = 0;
        height = 0;
    }
}
