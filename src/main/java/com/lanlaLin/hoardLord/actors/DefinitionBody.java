/*
 * Marks poolable definitions that can be reset; fields declared in an interface are implicitly
 * static and final, so these are single shared constants.
 */
package com.lanlaLin.hoardLord.actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Pool;

public interface DefinitionBody extends Pool.Poolable {
    public final float height = 0;
    public final float width = 0;
    public final BodyDef bodyDef = new BodyDef();
    public final FixtureDef fixDef = new FixtureDef();

    public void reset();
}
