package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.lanlaLin.hoardLord.actors.WorldActor;

/**
 * Box2d queries only by AABB, so this searches the square around the circle and then keeps actors
 * whose bounding box overlaps the circle itself.
 */
public class CircleQueryCallback extends AABBQueryCallback
{
	private Circle circle;
	private Rectangle rectangle;
	//TODO: SEE IF THE RADIUS CAN BE THE MAX(AABB.HEIGHT, AABB.WIDTH) or something - only implement this if the circle radius is actually meaningful.
	private float radius2;

    @Override
    public void setWithActor( WorldActor caller, float offsetX, float offsetY, float radius )
    {
        // The caller is stored so reportFixture can leave it out of its own results.
        this.caller = caller;

        set( caller.getWorld().boxWorld, caller.getPositionX(), caller.getPositionY(), offsetX, offsetY, radius );
    }

	public CircleQueryCallback()
	{
		circle = new Circle();
		rectangle = new Rectangle();
	}

	/** Set the query circle and the AABB around it.
	 *
	 * @param world the box2d world to query
	 * @param positionX x position of the circle center before the offset
	 * @param positionY y position of the circle center before the offset
	 * @param offsetX x position offset for the callback Circle
	 * @param offsetY y position offset for the callback Circle
	 * @param radius - the radius of the circle
	 */
	@Override
	public void set( World world, float positionX, float positionY, float offsetX, float offsetY, float radius )
	{
		circle.set( positionX + offsetX, positionY + offsetY, radius );
		radius2 = radius * radius;

		this.world = world;

		// The AABB is the square that just encloses the circle: center plus or minus the radius on
		// each axis.
		this.minX = circle.x - radius;
		this.minY = circle.y - radius;
		this.maxX = circle.x + radius;
		this.maxY = circle.y + radius;
	}

	/**
	 * Clears the results and the caller, and zeroes the circle and box, so a pooled callback
	 * carries nothing into its next use.
	 */
	@Override
	public void reset()
	{
		actors.clear();
		caller = null;
		set( null, 0f, 0f, 0f, 0f, 0f );
	}

	@Override
	public void runQuery()
	{
		// Results from a previous run are dropped first, so actors holds only this query's hits.
		actors.clear();
		world.QueryAABB( this, minX, minY, maxX, maxY );
	}
	
	@Override
	public boolean reportFixture( Fixture fixture )
	{
		if( fixture.getUserData() != null && !fixture.isSensor() && fixture.getUserData() instanceof Box2DID )
		{
			// Only solid fixtures whose user data is a Box2DID are considered; sensors and
			// fixtures with other user data are ignored.
			Box2DID id = (Box2DID)fixture.getUserData();
			
			//exclude the caller from it's own query
			if( id.actor != null && id.actor != caller )
			{
				// The actor's box is rebuilt from its center and half extents, giving a lower-left
				// corner plus full size as Rectangle expects.
				rectangle.set( id.actor.getPositionX() - id.actor.getHalfWidth(),
									   id.actor.getPositionY() - id.actor.getHalfHeight(),
									   id.actor.getWidth(), id.actor.getHeight() );

				//only keep actors whose bounding box actually touches the circle, not just the square AABB around it
				if( Intersector.overlaps( circle, rectangle ) )
				actors.add( id.actor );
			}
		}
		// Returning true keeps box2d reporting the remaining fixtures rather than stopping at the
		// first one.
		return true;
	}
}
