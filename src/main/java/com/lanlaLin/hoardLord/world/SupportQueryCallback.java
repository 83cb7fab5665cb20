package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.lanlaLin.hoardLord.actors.ActorType;
import com.lanlaLin.hoardLord.actors.JunkActorGeneric;

public class SupportQueryCallback  implements QueryCallback {
	JunkActorGeneric actor=null;

	World world=null;
	boolean supported=false;

	public Rectangle wideRectangle=null;
	public Rectangle narrowRectangle=null;


	public SupportQueryCallback() { }


	@SuppressWarnings("rawtypes")
	public void set(JunkActorGeneric actor) {
		this.actor=actor;
		supported = false;
		world = actor.body.getWorld();
		
		// Wide probe: 70% of the actor's width, 0.1 tall, centred under its bottom edge; for width
		// 1 it spans x+0.15 to x+0.85.
		float width = actor.width * 0.7f;
		float height=0.1f;
		wideRectangle = new Rectangle
			(actor.position.x + (actor.width - width) / 2f,
			actor.position.y - height,
			width,
			height);
		// Narrow probe: 40% of the width and twice as tall (0.2), reaching deeper under the actor.
		width = actor.width * 0.4f;
		height*=2;
		narrowRectangle = new Rectangle
			(actor.position.x + (actor.width - width) / 2f,
			actor.position.y - height,
			width,
			height);
	}

	/**
	 * Only moves the probes to follow the actor; their sizes stay as set.
	 */
	@SuppressWarnings("rawtypes")
	void setRectanglePositions() {
		wideRectangle.x = actor.position.x + (actor.width - wideRectangle.width) / 2f;
		wideRectangle.y = actor.position.y - wideRectangle.height;
		
		narrowRectangle.x = actor.position.x + (actor.width - narrowRectangle.width) / 2f;
		narrowRectangle.y = actor.position.y - narrowRectangle.height;
	}

	@Override
	public boolean reportFixture(Fixture fixture) {
		boolean keepSearching = true;
		// Any solid fixture other than the actor's own body counts as support, except fixtures
		// whose user data is an ID of the WALL type.
		if(//find if there is an object not a sensor under the actor, and the query is for support
				!fixture.isSensor()
				&& fixture.getBody()!=actor.body
				&& !(fixture.getUserData() instanceof Box2DID && ((Box2DID) fixture.getUserData()).actorType==ActorType.WALL)
				) {
			supported=true;
			// Returning false stops the Box2D query at the first supporting fixture.
			keepSearching = false;
		}
		return keepSearching;
	}

	public void reset() {
		actor=null;
		world=null;
		supported=false;
		wideRectangle=null;
		narrowRectangle=null;
	}

	/** Finds out if actor is supported
	 * 
	 * @return whether something supports the actor
	 */
	public boolean findSupport() {
		supported = false;
		setRectanglePositions();
		world.QueryAABB(this, 
				narrowRectangle.x,
				narrowRectangle.y,
				narrowRectangle.x+narrowRectangle.width,
				narrowRectangle.y+narrowRectangle.height);
		// The wider, shallower box is tried only when the narrow one found nothing and vertical
		// speed is under 0.05, near rest.
		if(!supported){ //only if the previous query found nothing.
			//and if the velocity.y is something but really small (bouncing off wall)
			//runs a bigger query.
			if(Math.abs(actor.body.getLinearVelocity().y) < 0.05f)
				world.QueryAABB(this, 
					wideRectangle.x,
					wideRectangle.y,
					wideRectangle.x+wideRectangle.width,
					wideRectangle.y+wideRectangle.height);
		}
		return supported;
	}

}
