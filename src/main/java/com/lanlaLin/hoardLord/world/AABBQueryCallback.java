package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.actors.WorldActor;

import java.util.ArrayList;

/**
 * Pooled: reset must return every field to its empty state before reuse.
 */
public class AABBQueryCallback implements QueryCallback, Pool.Poolable {

    public ArrayList<WorldActor> actors = new ArrayList<WorldActor>();

    protected World world = null;
    protected WorldActor caller = null;
    protected float minX = 0;
    protected float minY = 0;
    protected float maxX = 0;
    protected float maxY = 0;

    protected int actorTilesWithSpeedWeight;
    protected int actorsAreaTiles = 0;

    public int getActorsAreaTiles() {
        return actorsAreaTiles;
    }

    protected int getActorTilesWithSpeedWeight() {
        return actorTilesWithSpeedWeight;
    }

    /**
     * The caller is excluded from its own results in reportFixture.
     */
    public void setWithActor(WorldActor caller, float offsetX,
                             float offsetY, float sideLength) {

        this.caller = caller;

        this.set(caller.getWorld().boxWorld, caller.getPositionX(), caller.getPositionY(),
                offsetX, offsetY, sideLength);

    }

    /**
     * Create a query to run in the Box2D world.
     *
     * @param world      - the world to create the query on.
     * @param positionX  - the reference position, X component
     * @param positionY  - the reference position, Y component
     * @param offsetX    - offset of the AABB center from the position, X component
     * @param offsetY    - offset of the AABB center from the position, Y component
     * @param sideLength - the side length of the square AABB.
     */
    public void set(final World world, final float positionX,
                    final float positionY, final float offsetX,
                    final float offsetY, final float sideLength) {

        this.world = world;

        final float halfWidth = sideLength / 2f;

        // The box is centred on position plus offset, e.g. position 5, offset 1, side 4 gives min
        // 4 and max 8.
        minX = positionX + offsetX - halfWidth;
        minY = positionY + offsetY - halfWidth;
        maxX = minX + sideLength;
        maxY = minY + sideLength;

    }

    @Override
    public void reset() {

        actors.clear();
        caller = null;

        actorsAreaTiles = 0;
        actorTilesWithSpeedWeight = 0;

        this.set(null, 0, 0, 0, 0, 0);

    }
    
    public void runQuery() {

        // Results from earlier runs are cleared, but the area totals are not; they only return to
        // zero in reset.
        actors.clear();
        
        
        // Requires set or setWithActor to have given a non-null world first.
        world.QueryAABB(this, minX, minY, maxX, maxY);

    }

    @Override
    public boolean reportFixture(Fixture fixture) {

        // Sensors and fixtures without user data are ignored, as is user data of any other type.
        if (fixture.getUserData() != null && !fixture.isSensor()) {

            if (fixture.getUserData() instanceof Box2DID) {

                WorldActor actor = ((Box2DID) fixture.getUserData()).actor;
                if (actor != null && actor != caller) {
                    actors.add(actor);

                    final int area = actor.getTilesWide() * actor.getTilesHigh();

                    actorsAreaTiles += area;

                    // Weight is 2.5 divided by speed, e.g. speed 5 gives 0.5, so an area of 4 adds
                    // 2. A stationary body divides by zero, giving infinity, and Math.round then
                    // yields Integer.MAX_VALUE; the sum stops there rather than overflowing.
                    final float modifiedSpeed = 1f / (actor.getBody().getLinearVelocity().len() / 2.5f);

                    actorTilesWithSpeedWeight = (int) Math.min(Integer.MAX_VALUE,
                            (long) actorTilesWithSpeedWeight + Math.round(modifiedSpeed * area));

                }
            }
        }

        // Returning true keeps the query going through all overlapping fixtures.
        return true;
    }
}
