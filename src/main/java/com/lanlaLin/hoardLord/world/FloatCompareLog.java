package com.lanlaLin.hoardLord.world;

//holds and manages float vals, and has a bunch of calc functions on the values in the backing array; once the
//array is full, the oldest value is shifted out for each new one
public class FloatCompareLog
{
	/**
	 * filledIndex is the last written slot, -1 when empty; the log is full once it reaches
	 * capacity - 1.
	 */
	int filledIndex, capacity;
	private float[] values;
	
	private boolean separationUpdated, diffUpdated;
	private float separation, diff;

	
	public FloatCompareLog( int capacity )
	{
		this.capacity = capacity;
		values = new float[ capacity ];
		filledIndex = -1;
		
		separationUpdated = false;
		diffUpdated = false;
		
		separation = 0f;
		diff = 0f;
	}
	
	
	/**
	 * Until full, values are appended. After that, each new value shifts every older one down a
	 * slot, costing O(capacity) per call.
	 */
	public void log( float newValue )
	{
		int limit = capacity - 1;
		
		if( filledIndex < limit )
		values[ ++filledIndex ] = newValue;
		
		else
		{
			//already full, so shift the last values over a slot
			for( int i=0; i<limit; i++ )
			values[i] = values[ i+1 ];
			
			//and add the new value to the list
			values[ limit ] = newValue;
		}
		
		// Marking both caches stale makes the next find call recompute from the current values.
		separationUpdated = false;
		diffUpdated = false;
	}
	
	
	public void reset()
	{
		filledIndex = -1;
		
		for( int i=0; i<capacity; i++ )
		values[i] = 0f;
		
		separation = 0f;
		diff = 0f;
		
		// Marking the caches as current makes the find calls return 0 after a reset without
		// scanning.
		separationUpdated = true;
		diffUpdated = true;
	}
	
	
	/**
	 * Largest absolute difference between any two stored values, which equals max minus min.
	 * Example: 1, 4, 2 gives 3. Unfilled slots still hold 0 and are included in the scan.
	 */
	public float findSeparation()
	{
		float result;
		
		if( separationUpdated )
		result = separation;
		
		else
		{
			separation = 0f;
	
			for( int i=0; i<capacity - 1; i++ )
			{
				for( int j=i+1; j<capacity; j++ )
				{
					separation = Math.max( Math.abs( values[i] - values[ j ] ), separation );
				}
			}
			
			separationUpdated = true;
			result = separation;
		}
		
		return result;
	}
	

	public float findMaxDiff()
	{
		float result;
		
		if( diffUpdated )
		result = diff;
		
		else
		{
			//TODO: note because of the way this works, not sure if a max object is there before the min, then this wouldn't find the correct result?
			diff = getMaxValue( false ) - getMinValue( false );

			diffUpdated = true;
			result = diff;
		}
		
		return result;
	}

	
	
	/** Return true if the last 'capacity' values logged had a maximum difference built up of more than the passed in value, false if not.
	 * 
	 * @param target
	 * @return
	 */
	public boolean separationGreaterThan( float target )
	{
		// Checks fullness first, so the zeros in unfilled slots never count toward the separation.
		return isFull() && findSeparation() > target;
	}
	
	
	//TODO: I could save both maximums in the class variables for no reason at all so maybe change this to a loop later
	public float getMaxValue( boolean absoluteValue )
	{
		float max = -Float.MAX_VALUE;

		for( float value : values )
		{
			if( !absoluteValue )
			{
				if( value > max )
				max = value;
			}

			else
			{
				if( Math.abs( value ) > max )
				max = Math.abs( value );
			}
		}

		return max;
	}


	public float getMinValue( boolean absoluteValue )
	{
		float min = Float.MAX_VALUE;

		for( float value : values )
		{
			if( !absoluteValue )
			{
				if( value < min )
				min = value;
			}

			else
			{
				if( Math.abs( value ) < min )
				min = Math.abs( value );
			}
		}

		return min;
	}
	
	
	/**
	 * Example: with capacity 5, the log is full after the fifth value, when filledIndex is 4.
	 */
	public boolean isFull()
	{
		return filledIndex + 1 >= capacity;
	}
}
