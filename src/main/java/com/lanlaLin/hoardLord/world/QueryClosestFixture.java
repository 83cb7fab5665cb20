/*
 * A physics AABB query callback that finds a non-static, non-sensor body under a given point which
 * also sits right in front of the querying actor. set stores the point and runs the query at once,
 * so reportFixture is called during set and closest holds the result when set returns. Instances
 * are poolable, and reset clears the originator, the result and the active flag.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.actors.JunkActor;
import com.lanlaLin.hoardLord.actors.WorldActor;

public class QueryClosestFixture implements QueryCallback, Pool.Poolable {
	float x  = 0;
	float y = 0;

	public WorldActor closest = null, originator = null;
	public boolean active = false;
	public Rectangle rectangle = new Rectangle();
	
	Vector2 position = new Vector2();
	float diff2 = 0;
	
	public void set(float xPos, float yPos, WorldActor querySource, float halfWidth) {
		originator = querySource;
		this.x = xPos;
		this.y = yPos;
		this.closest = null;
		this.active = true;
		
		float width = halfWidth * 2.0f;
		// The query box is a square of side twice halfWidth centred on the point, so a halfWidth
		// of 0.5 covers a 1 by 1 area.
		rectangle.set( xPos - halfWidth, yPos - halfWidth, width, width );
		querySource.getWorld().boxWorld.QueryAABB(this, rectangle.x, rectangle.y, rectangle.x+width, rectangle.y+width);
	}
	
	@Override
	public boolean reportFixture(Fixture fixture) {
		if(active && !fixture.isSensor()) {
			Body b = fixture.getBody();
		
			if(b != originator.getBody() &&
					b.getType() != BodyDef.BodyType.StaticBody) {
			
				// Only fixtures that contain the exact query point qualify; the box just narrows
				// the candidates.
				if(fixture.testPoint(x, y)) {
					/* test points in the facing direction */
					
					float xTest = originator.getBody().getPosition().x + (originator.getHalfWidth() + 0.1f) * originator.getFacing();
					if(fixture.testPoint(xTest, originator.getPositionY()) || fixture.testPoint(xTest, originator.getPositionY() + originator.getHalfHeight() * 0.75f) ||
						fixture.testPoint(xTest, originator.getPositionY() + originator.getHalfHeight() * 1.5f)) {
						;						
					}
					else {
						// Returning true lets the query continue past a fixture that is under the
						// point but not in front.
						return true;
					}
					
					// The first fixture that passes every test is kept, and returning false ends
					// the query, so closest is the first match rather than the nearest.
					closest = (JunkActor) fixture.getBody().getUserData();
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public void reset() {
		originator = null;
		closest = null;
		active = false;
		rectangle.set(0, 0, 0, 0);
	}

}
