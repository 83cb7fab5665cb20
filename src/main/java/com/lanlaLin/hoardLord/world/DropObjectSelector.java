/*
 * Builds a weighted random picker over drop object types for one difficulty. The table comes
 * either from the hard-coded lists or from a JSON file whose MD5 is checked first. Each entry is
 * added to allJunk while its weight is summed into totalFrequency. calculateListValues then sets
 * each entry's share of the total and files the entry in junkTreeMap at its cumulative start
 * point, and selectRandom finds the entry whose range holds a uniform random number. A table must
 * be built before selectRandom is called, or floorEntry on the empty map returns null and getValue
 * throws.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.utils.MD5;

import java.util.TreeMap;

//TODO: Do NOT take this class out!!!  Keep all this in but have the tables be encrypted and have the ability to do it's thing
public class DropObjectSelector
{
	/**
	 * Becomes true after the first calculateListValues; the create*List methods only clear old
	 * entries when it is set, because a fresh instance has nothing to clear.
	 */
	boolean initialized = false;

	/**
	 * Each difficulty holds a numeric value and the expected hex MD5 of its drop file. The hash is
	 * compared with String.equals, so it must match the exact text that MD5.toHexString produces.
	 */
	public static enum Difficulty
	{
		EASY(1, "EFB7200A74092C535DB3A42E2A03D849"), MEDIUM(2, "2E979C52BDFAB167CC9BAC41180095F2"), HARD(3, "BC94499D8BFA80D8F15D588DE7808C61");

		Difficulty( int value, String md5 )
		{
			this.value = value;
			this.md5 = md5;
		}

		public int value;
		public String md5;
	}

	/**
	 * Running sum of every listed frequency; it is the denominator for the normalized shares and
	 * is reset to zero only in clearValues.
	 */
	Double totalFrequency = 0.0d;


	//using a TreeMap here so the list can binary search for the next lowest normalized probability object
	TreeMap<Float, DropObjectType> junkTreeMap = new TreeMap<Float, DropObjectType>();

	/**
	 * Keeps insertion order, which fixes the order of the cumulative ranges in junkTreeMap.
	 */
	Array<DropObjectType> allJunk = new Array<DropObjectType>();


	private void addToList( DropObjectType obj )
	{
		allJunk.add( obj );
		totalFrequency += obj.frequency;
	}


	/**
	 * Writes allJunk as a JSON array to local storage, while loadFromFile reads the internal asset
	 * path.
	 */
	public void saveToFile( Json json, String filePath )
	{
		//Create a new Json object if JSON hasn't been created yet
		Json fileJson = json == null ? new Json() : json;

		fileJson.toJson( allJunk.toArray(), Gdx.files.local(filePath) );
	}

    /**
     * MEDIUM, for example, maps to "drops/medium.json".
     */
    private String dropFilePath( Difficulty difficulty )
    {
        return "drops/" + difficulty.name().toLowerCase() + ".json";
    }



	public void loadFromFile( Json json, Difficulty difficulty )
    {
    		//Create a new Json object if JSON hasn't been created yet
    		Json loader = json == null ? new Json() : json;

            FileHandle file = Gdx.files.internal( dropFilePath( difficulty ) );
            // The hash is checked on the raw bytes before parsing; on Android a mismatch ends the
            // app, elsewhere it is only logged and loading carries on.
            verifyDropObjectsHash( file, difficulty );

	        DropObjectType[] allDropObjects = loader.fromJson(DropObjectType[].class, file );

			// If parsing gives null, the previous table is kept, since clearValues is only reached
			// inside this branch.
			if( allDropObjects != null )
			{
				clearValues();
		    	for( DropObjectType d : allDropObjects )
            	{
            		addToList( d );
            	}

				calculateListValues();
			}
   }

    //TODO: *IMPORTANT* come up with some way of calculating verification hashes directly within the app so they can be quickly produced for each binary without breaking a sweat
    private boolean verifyDropObjectsHash( FileHandle file, Difficulty difficulty )
    {
        // Starts true, so if reading or hashing throws, the stack trace is printed and true is
        // returned.
        boolean matches = true;

		try
		{
			byte[] hash = MD5.computeMD5( file.readBytes() );
			String md5String = MD5.toHexString( hash );

			boolean android = Gdx.app.getType().equals( Application.ApplicationType.Android );
			matches = md5String.equals( difficulty.md5 );

			if( !matches )
			{
				Gdx.app.log( "!!!HOARD LORD CHEATER!!!", "Nice try!  This file doesn't match." );

				// Gdx.app.exit asks the app to close, but the method still returns false and the
				// caller goes on.
				if( android )
                	Gdx.app.exit();

				else
					Gdx.app.log( difficulty.toString() + " MISMATCH!", md5String );
            }
		}
		catch( Exception e )
        {
            e.printStackTrace();
        }

        return matches;
    }

	/**
	 * Sums element hash codes, so the result does not depend on list order and wraps silently on
	 * int overflow.
	 */
	private int createHash( Array<DropObjectType> allDropObjects )
	{
		int result = 0;

		for( DropObjectType dt : allDropObjects )
		{
			result += dt.hashCode();
		}

		return result;
	}


	public void createListForDifficulty( Difficulty difficulty )
	{
		switch( difficulty )
		{
			case EASY:
			{
				createEasyList();
				break;
			}

			case MEDIUM:
			{
				createMediumList();
				break;
			}

			case HARD:
			{
				createHardList();
				break;
			}
		}
	}

	private void createEasyList()
	{
		// Clearing matters on a rebuild: without it the old entries and their frequencies would
		// stay in the totals and the map.
		if( initialized )
		clearValues();

		DropObjectType obj = new DropObjectType(
		DropObjectType.DropName.ONE_BY_ONE, 1, 1, false, JunkType.GENERIC, 3.5 );
		this.addToList( obj );

		DropObjectType obj1 = new DropObjectType( DropObjectType.DropName.ONE_BY_TWO,
												1, 2, false, JunkType.GENERIC, 5d );
		this.addToList( obj1 );

		DropObjectType obj2 = new DropObjectType( DropObjectType.DropName.TWO_BY_ONE,
												2, 1, false, JunkType.GENERIC, 4d );
		this.addToList( obj2 );

		DropObjectType obj3 = new DropObjectType( DropObjectType.DropName.TWO_BY_TWO,
												2, 2, false, JunkType.GENERIC, 1.5 );
		this.addToList( obj3  );

		DropObjectType obj4 = new DropObjectType( DropObjectType.DropName.RUBBLE,
												1, 3, true, JunkType.GIRDER, 0.8 );
		this.addToList( obj4  );

		DropObjectType obj5 = new DropObjectType( DropObjectType.DropName.MICROWAVE,
													2, 1, false, JunkType.MICROWAVE, 0.16 );
		this.addToList( obj5  );

		DropObjectType obj6 = new DropObjectType( DropObjectType.DropName.SAFE, 2, 2, false, JunkType.SAFE, 0.1 );
		this.addToList( obj6  );

		DropObjectType obj7 = new DropObjectType( DropObjectType.DropName.FLOWER_POT, 1, 1, false, JunkType.FLOWER_POT, 0.4 );
		this.addToList( obj7 );

		//this one is meant for when the junk type's fill tiles applied to more than just it's place on the grid that is needed here
		DropObjectType obj8 = new DropObjectType( DropObjectType.DropName.FRIDGE, 2, 3, false, JunkType.GENERIC, 0.0001 );
		// With so small a weight, FRIDGE gets about 0.0001 / 15.62, or roughly 0.0006 percent, of
		// easy picks.
		this.addToList( obj8 );

		DropObjectType obj9 = new DropObjectType( DropObjectType.DropName.MATTRESS, 3, 1, false, JunkType.MATTRESS, 0.0001 );
		this.addToList( obj9 );

		DropObjectType obj10 = new DropObjectType( DropObjectType.DropName.FIREEXTINGUISHER, 1,	2, false, JunkType.FIREEXTINGUISHER, 0.01 );
		this.addToList( obj10 );

		DropObjectType obj11 = new DropObjectType( DropObjectType.DropName.CATCAGE, 1, 1, false, JunkType.CATCAGE, 0.15 );
		this.addToList( obj11 );

		calculateListValues();
	}

	private void clearValues()
	{
		allJunk.clear();
		junkTreeMap.clear();
		totalFrequency = 0d;
	}

	private void createMediumList()
	{
		if( initialized )
		clearValues();

		DropObjectType obj = new DropObjectType( DropObjectType.DropName.ONE_BY_ONE, 1, 1, false, JunkType.GENERIC, 2.5 );
		this.addToList( obj );

		DropObjectType obj1 = new DropObjectType( DropObjectType.DropName.ONE_BY_TWO, 1,
				2, false, JunkType.GENERIC, 3d );
		this.addToList( obj1 );

		DropObjectType obj2 = new DropObjectType( DropObjectType.DropName.TWO_BY_ONE, 2,
				1, false, JunkType.GENERIC, 3d );
		this.addToList( obj2 );

		DropObjectType obj3 = new DropObjectType( DropObjectType.DropName.TWO_BY_TWO, 2,
				2, false, JunkType.GENERIC, 3.2 );
		this.addToList( obj3  );

		DropObjectType obj4 = new DropObjectType( DropObjectType.DropName.RUBBLE, 1,
				3, true, JunkType.GIRDER, 1d );
		this.addToList( obj4  );

		DropObjectType obj5 = new DropObjectType( DropObjectType.DropName.MICROWAVE,
				2, 1, false, JunkType.MICROWAVE, 0.13 );
		this.addToList( obj5  );

		DropObjectType obj6 = new DropObjectType( DropObjectType.DropName.SAFE, 2, 2, false, JunkType.SAFE, 0.2 );
		this.addToList( obj6  );

		DropObjectType obj7 = new DropObjectType( DropObjectType.DropName.FLOWER_POT, 1, 1,
				false, JunkType.FLOWER_POT, 0.5 );
		this.addToList( obj7 );

		//this one is meant for when the junk type's fill tiles applied to more than just it's place on the grid that is needed here
		DropObjectType obj8 = new DropObjectType( DropObjectType.DropName.FRIDGE,
				2, 3, false, JunkType.GENERIC, 0.4 );
		this.addToList( obj8 );

		DropObjectType obj9 = new DropObjectType( DropObjectType.DropName.MATTRESS, 3, 1, false, JunkType.MATTRESS, 0.04 );
		this.addToList( obj9 );

		DropObjectType obj10 = new DropObjectType( DropObjectType.DropName.FIREEXTINGUISHER, 1,
				2, false, JunkType.FIREEXTINGUISHER, 0.15 );
		this.addToList( obj10 );

		DropObjectType obj11 = new DropObjectType( DropObjectType.DropName.CATCAGE, 1, 1, false, JunkType.CATCAGE, 0.55 );
		this.addToList( obj11 );

		calculateListValues();
	}

	private void createHardList()
	{
		if( initialized )
		clearValues();

		DropObjectType obj = new DropObjectType( DropObjectType.DropName.ONE_BY_ONE, 1, 1, false, JunkType.GENERIC, 1.5 );
		this.addToList( obj );

		DropObjectType obj1 = new DropObjectType( DropObjectType.DropName.ONE_BY_TWO, 1,
				2, false, JunkType.GENERIC, 2.6 );
		this.addToList( obj1 );

		DropObjectType obj2 = new DropObjectType( DropObjectType.DropName.TWO_BY_ONE, 2,
				1, false, JunkType.GENERIC, 2.5 );
		this.addToList( obj2 );

		DropObjectType obj3 = new DropObjectType( DropObjectType.DropName.TWO_BY_TWO, 2,
				2, false, JunkType.GENERIC, 3.5 );
		this.addToList( obj3  );

		DropObjectType obj4 = new DropObjectType( DropObjectType.DropName.RUBBLE, 1,
				3, true, JunkType.GIRDER, 1.5 );
		this.addToList( obj4  );

		DropObjectType obj5 = new DropObjectType( DropObjectType.DropName.MICROWAVE,
				2, 1, false, JunkType.MICROWAVE, 0.12 );
		this.addToList( obj5  );

		DropObjectType obj6 = new DropObjectType( DropObjectType.DropName.SAFE, 2, 2, false, JunkType.SAFE, 0.15 );
		this.addToList( obj6  );

		DropObjectType obj7 = new DropObjectType( DropObjectType.DropName.FLOWER_POT, 1, 1, false, JunkType.FLOWER_POT, 0.65 );
		this.addToList( obj7 );

		//this one is meant for when the junk type's fill tiles applied to more than just it's place on the grid that is needed here
		DropObjectType obj8 = new DropObjectType( DropObjectType.DropName.FRIDGE,
				2, 3, false, JunkType.GENERIC, 0.85 );
		this.addToList( obj8 );

		DropObjectType obj9 = new DropObjectType( DropObjectType.DropName.MATTRESS, 3, 1, false, JunkType.MATTRESS, 0.06 );
		this.addToList( obj9 );

		DropObjectType obj10 = new DropObjectType( DropObjectType.DropName.FIREEXTINGUISHER, 1,
				2, false, JunkType.FIREEXTINGUISHER, 0.22 );
		this.addToList( obj10 );

		DropObjectType obj11 = new DropObjectType( DropObjectType.DropName.CATCAGE, 1, 1, false, JunkType.CATCAGE, 0.65 );
		this.addToList( obj11 );

		calculateListValues();
	}

	/**
	 * First pass turns each frequency into its share of totalFrequency. In the easy list the total
	 * is 15.6202, so ONE_BY_ONE gets 3.5 / 15.6202 ≈ 0.224 and ONE_BY_TWO gets 5 / 15.6202 ≈
	 * 0.320.
	 */
	private void calculateListValues()
	{
		Double counter = 0.0;

		for( DropObjectType d : allJunk )
		{
			d.normalizedFreq = d.frequency / totalFrequency;
			counter += d.normalizedFreq;
		}

		counter = 0.0;

		// Each entry is keyed by the sum of the shares before it: ONE_BY_ONE at 0, ONE_BY_TWO at
		// about 0.224, TWO_BY_ONE at about 0.544. An entry with a zero share gets the same key as
		// the entry after it, and put lets that later entry replace it, so it can never be picked.
		for( DropObjectType d : allJunk )
		{
			junkTreeMap.put( counter.floatValue(), d );
			counter += d.normalizedFreq;
		}

		initialized = true;
	}


	/**
	 * MathUtils.random() returns a value in [0, 1), and the first key is always 0, so floorEntry
	 * always finds the greatest start key not above the roll. A roll of 0.3 on the easy list lands
	 * in ONE_BY_TWO's range.
	 */
	public DropObjectType selectRandom()
	{
		return junkTreeMap.floorEntry( MathUtils.random() ).getValue();
	}
}
