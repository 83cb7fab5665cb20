package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.graphics.Frame;
import com.lanlaLin.graphics.SubFrame;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.ActorType;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.actors.CreatureType;
import com.lanlaLin.hoardLord.actors.WorldActor;

//TODO: this is supposed to be used in a pool as well.  Or should this just hold an Array<Chunk>?  Either not worry about drawing the Chunks on the screen,
//TODO: or modify the BodySprite so that it can be used directly in the Renderer?
//MUST BE USED IN A POOL - manages creation of all it's little pieces    So can have Pools of Chunks with shared SubFrames and BodySprites?
//MUST BE USED IN A POOL - update() will return false when it is done so that the caller knows to free() it
public class Chunk implements Pool.Poolable
{
	static final float TIME = 1f;              //1 second
	static final float TERMINAL_VELOCITY = 9.65f * -1f;
	public float timeLeft = TIME;
	public float xSpeed, ySpeed, rotationDegrees, spinRateDegrees;
	public float xPos, yPos;
	public float alpha = 1f;
	public HoardWorld world;
	public Color color;
	
	private SubFrame subframe;


	public Chunk()
	{
		color = Color.WHITE.cpy();
		subframe = new SubFrame();
	}


	public void setup( TextureRegion wholeFrame, Color color, int offsetX, int offsetY, int frameWidth, int frameHeight, HoardWorld world, float xPos, float yPos, float rotationDegrees,
						float xSpeed, float ySpeed, float spinRate, int facing )
	{
		// Lifetimes vary between 0.5 and 2 seconds so the pieces of one break fade out at
		// different times instead of all together.
		this.timeLeft = MathUtils.random( 0.5f, TIME * 2f );
		this.world = world;
		
		// The offsets are pixel offsets inside wholeFrame, not world positions. facing is passed
		// through so the pieces are cut from the same side the sprite was drawn with.
		subframe.setup( wholeFrame, offsetX, offsetY, frameWidth, frameHeight, facing );
		this.xPos = xPos;
		this.yPos = yPos;
		this.rotationDegrees = rotationDegrees;
		this.xSpeed = xSpeed;
		this.ySpeed = ySpeed;
		this.spinRateDegrees = spinRate;
		// Copies into this chunk's own Color rather than keeping the caller's instance, so a later
		// change to the caller's color does not tint pooled chunks.
		this.color.set( color );
	}


	/**
	 * Returns the chunk to its constructed state for the pool. The motion fields are not cleared
	 * here because setup() overwrites all of them.
	 */
	@Override
	public void reset()
	{
		alpha = 1f;
		world = null;
		subframe.reset();
		color.set( Color.WHITE );
	}


	public void draw( SpriteBatch batch )
	{
		// The batch tint is restored after drawing so one chunk's color does not leak into
		// whatever the batch draws next.
		float oldColor = batch.getPackedColor();
		batch.setColor( color );

//TODO: fix this crappy useless scale where the debris can't be adjusted appropriately for different sized objects
		subframe.draw( batch, this.xPos, this.yPos, this.rotationDegrees, Constants.GRAPHICS_SCALE );

		batch.setPackedColor( oldColor );
	}


	/**
	 * Cuts the source frame into a grid of roughly side x side world-unit squares and hands each
	 * one to the renderer as a flying chunk. Example: a packed width of 137 px * 0.0073 gives 1.0
	 * world units; with side 0.25 that is 4 columns, each about 34 px wide.
	 */
	public static void addChunks( HoardWorld world, Frame sourceFrame, Color color, float xPos, float yPos, float side, int facing )
	{
		//this has the caletskis for the actual source sprite frame
		TextureAtlas.AtlasRegion theSprite = sourceFrame.getRegion();

//TODO: *XXX* come up with a way to get the accurate ARGB values of a pixel from the AtlasRegion

		final float GRAV = Math.abs( -3.2166665f );   //a weak upward speed, so that the chunks feel 'lighter'
		// Upward launch speed is drawn from GRAV/4 to GRAV, so every chunk starts moving up, at
		// least a quarter of the full speed.
		final float minY_FORCE = GRAV / 4f;
		// Horizontal speed is tied to the box2d velocity threshold, taken between a quarter of the
		// range and the full range.
		final float xRangeOpenInterval = (World.getVelocityThreshold() / 3f) * 1f;
		final float leftSide = xRangeOpenInterval / 4f;


		//find out the number of little squares we can make with  side x side  world units
		// This must use the same GRAPHICS_SCALE as draw(), otherwise the grid of pieces would not
		// line up with the sprite it replaces.
		int columns = (int) Math.round( theSprite.getRotatedPackedWidth() * (double) Constants.GRAPHICS_SCALE / side );
		int rows = (int) Math.round( theSprite.getRotatedPackedHeight() * (double) Constants.GRAPHICS_SCALE / side );


		//get the subportion of the sprite frame dimensions on a *pixel by pixel* basis
		final int widthPx = (int) Math.round( (double) theSprite.getRotatedPackedWidth() / columns );
		final int heightPx = (int) Math.round( (double) theSprite.getRotatedPackedHeight() / rows );

		float partOffsetX = theSprite.getRegionX();
		float partOffsetY = theSprite.getRegionY();

		// With 4 columns middleCol is 1.5: columns 0 and 1 fly left and columns 2 and 3 fly right.
		// With an odd count the exact middle column goes left.
		final float middleCol = (columns - 1) / 2f;

		for( int c = 0; c < columns; c++, partOffsetX += widthPx )
		{
			float yOffset = partOffsetY;

			for( int r = 0; r < rows; r++, yOffset += heightPx )
			{
				// Chunks come from the shared pool, so the renderer must free each one when its
				// update() returns false.
				Chunk chunk = Pools.obtain( Chunk.class );
				float direction = c > middleCol ? 1f : -1f;

				// randX ranges from -0.1 to 1, so a few pieces drift slightly against their side's
				// direction. The spin below uses -randX, so the spin always opposes the drift.
				float randX = MathUtils.random( -0.1f, 1f ) * direction;

				//the piece offsets are relative to the frame, the setup function of a Chunk hands them to its SubFrame
				chunk.setup( theSprite, color, c * widthPx, r * heightPx, widthPx, heightPx, world, xPos + (c * side), yPos + (rows - r - 1) * side,
							0, MathUtils.random( leftSide, xRangeOpenInterval ) * randX, MathUtils.random( minY_FORCE, GRAV ), MathUtils.random( 120f, 480f ) * -randX, facing );

				// Row r counts down from the top of the frame in pixels, which is why the world y
				// above uses rows - r - 1 to put row 0 at the top.
				GameSession.getRenderer().addChunk( chunk );
			}
		}
	}
	
	
	/** Add Chunks to the renderer for an Actor only, to figure out how to size the destruction and which ones are 'persistent' and
	 * which ones come from pooled resources.
	 * 
	 * @param actor
	 */
	public static void breakActor( WorldActor actor )
	{
		
		// Each debris piece is about a quarter of a world unit square; the piece count grows as
		// this shrinks.
		float side = 0.25f; 
		//maybe tune this, depending on which actor is used - or some TBD algorithm based on Actor type and tile size?
				
		Color color = actor.getColor();
		
		addChunks( actor.getWorld(), actor.getAnimationFrame(), color, actor.getCornerPointX(),
				   actor.getCornerPointY(), side, actor.getFacing() );
		
		//XXX: maybe have a session-based death by immolation flag that makes for loads of extra visual effects?

		
		//get some rubble debris effects (5-10 pieces, in the frame's debris color)
		//TODO: *IMPORTANT* --- fix this so it uses the setting in each actor
		if( actor.getActorType() != ActorType.CREATURE )
		GameSession.getRenderer().makeRubbleEffects( actor.getPositionX(), actor.getPositionY(), Constants.RUBBLE_AREA, actor.getAnimationFrame().debrisColor, MathUtils.random( 5, 10 ), false, false, Constants.GRAVITY_CHUNK_RUBBLE );
		
		//make fur come off the bodies
		//TODO: add the parameters here to this and consolidate the logic
		else
		{
			//maybe increase the size of the fur effect depending on creature size?
			Color col = color;
			// Creatures shed fur instead of rubble. Rats shed fewer tufts and use the frame's
			// debris color instead of the actor tint.
			int furQty = 4;

			if(((CreatureActor)actor).creatureType == CreatureType.RAT )
			{
				furQty = 2;
				col = actor.getAnimationFrame().debrisColor;
			}
			
			GameSession.getRenderer().makeFurExplode( furQty, col, actor.getPositionX(), actor.getPositionY());
		}		
	}


	/**
	 * Returns false once the lifetime has run out, telling the caller to free the chunk back to
	 * the pool. Position is not advanced on that final call.
	 */
	public boolean update( float delta )
	{
		boolean result;
		timeLeft -= delta;

		if( timeLeft < 0 )
		result = false;

		else
		{
			// Alpha falls linearly with the remaining time, reaching 0 as timeLeft reaches 0.
			alpha = timeLeft / TIME;
	
			//just adjust the speed for now.  Eventually could have a spring damper here?
			ySpeed = Math.max( TERMINAL_VELOCITY, ySpeed + (TERMINAL_VELOCITY * delta) );		

			//move the position and rotation by the current speeds for this frame
			xPos += xSpeed * delta;
			// TERMINAL_VELOCITY is negative, so ySpeed drops by 9.65 per second until it is
			// clamped at -9.65.
			yPos += ySpeed * delta;
			rotationDegrees += spinRateDegrees * delta;
	
			result = true;
		}
		
		return result;
	}
}
