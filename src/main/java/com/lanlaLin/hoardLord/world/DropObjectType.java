package com.lanlaLin.hoardLord.world;

import com.lanlaLin.hoardLord.actors.JunkType;

public class DropObjectType implements Comparable
{
	public static enum DropName
	{
		ONE_BY_ONE, ONE_BY_TWO, TWO_BY_ONE, TWO_BY_TWO, RUBBLE, MICROWAVE, SAFE, FLOWER_POT, FRIDGE, MATTRESS,
		FIREEXTINGUISHER, CATCAGE
	}

	public DropName name;

	public int widthTiles;

	public int heightTiles;

	public boolean rotates;

	//what kind of junkType type with the correct AABB & collision polygon to add to the level
	public JunkType junkType;

	//how often an object *should normally* appear based on its weight in the selection table
	public Double frequency;

	//the normalized (sum to exactly '1') frequency everything is based off of, calculated when the selection list is built
	public Double normalizedFreq;


	/**
	 * Two types are equal only if every field matches, including the exact Double frequency.
	 * normalizedFreq is not compared.
	 */
	@Override
	public boolean equals( Object o )
	{
		boolean result = false;

		if( this == o )
		{
			result = true;
		}

		else if( o != null && getClass() == o.getClass() )
		{
			DropObjectType that = (DropObjectType)o;

			if( widthTiles == that.widthTiles && heightTiles == that.heightTiles
				&& rotates == that.rotates && name == that.name && junkType == that.junkType )
			result = frequency.equals( that.frequency );
		}

		return result;
	}


	/**
	 * Uses the same fields as equals, so equal objects hash alike. name, junkType and frequency
	 * must be non-null, or this throws.
	 */
	@Override
	public int hashCode()
	{
		int result = name.hashCode();
		result = (31 * result) + junkType.hashCode();
		result = (31 * result) + frequency.hashCode();
		result = (31 * result) + widthTiles;
		result = (31 * result) + heightTiles;
		result = (31 * result) + (rotates ? 1 : 0 );

		return result;
	}

	/**
	 * No-argument constructor used when Json creates instances from file.
	 */
	public DropObjectType() {}


	public DropObjectType( DropName name, int widthTile, int heightTiles, boolean rotates, JunkType type, Double frequency )
	{
		this.widthTiles= widthTile;
		this.heightTiles = heightTiles;
		this.rotates = rotates;
		this.junkType = type;
		this.frequency = frequency;
		this.name = name;
	}

	@Override
	public DropObjectType clone()
	{
		return new DropObjectType( name, widthTiles, heightTiles, rotates, junkType, frequency );
	}

	/**
	 * Orders by frequency, lowest first. For any object that is not exactly a DropObjectType, this
	 * returns -1.
	 */
	@Override
	public int compareTo( Object o )
	{
		double diff = -1;

		if( o.getClass() == DropObjectType.class )
		diff = frequency - (((DropObjectType) o).frequency);

		return diff > 0 ? 1 : diff < 0 ? -1 : 0;
	}
}
