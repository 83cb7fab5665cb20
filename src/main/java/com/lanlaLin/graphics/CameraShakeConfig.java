/*
 * Produces a random 2D camera offset that wanders smoothly over a fixed duration. setup fills two
 * arrays of random control points in [-1, 1], one per axis, sized from the duration and each axis
 * frequency. update advances the shared elapsed time and turns the shake off once it passes the
 * total. amplitude linearly interpolates each axis at that time, then scales it by a decay factor
 * and the strength multiplier. The expected order is setup once, then update and amplitude each
 * frame.
 */
package com.lanlaLin.graphics;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class CameraShakeConfig
{
	private float totalTime;
	private float currShakeTime;
	
	private float amplitudeMulti;
	private int frequencyX;
	private int frequencyY;
	
	private Array<Float> valuesX;
	private Array<Float> valuesY;
	
	public DecayType decay;
	
	public boolean enabled;
	
	public enum DecayType
	{
		NONE,
		DECREASE,
		INCREASE
	}
	
	public float getShakeTime()
	{
		return currShakeTime;
	}

	public DecayType getDecay()
	{
		return decay;
	}

	public CameraShakeConfig()
	{
		this.totalTime = 0f;
		this.currShakeTime = 0f;
				
		this.amplitudeMulti = 1f;
		this.frequencyX = 0;
		this.frequencyY = 0;
		
		this.valuesX = new Array<Float>();
		this.valuesY = new Array<Float>();
		
		this.decay = DecayType.NONE;
		
		this.enabled = false;
	}
	
	public void setup(float totalTime, int frequencyX, int frequencyY, float strengthMulti, DecayType decay)
	{
		this.amplitudeMulti = strengthMulti;
		this.decay = decay;
		this.enabled = true;
		this.currShakeTime = 0f;
		this.totalTime = totalTime;
		this.frequencyX = frequencyX;
		this.frequencyY = frequencyY;
		
		// There is one point per 1/frequency seconds across the rounded-up duration, plus an end
		// point, and never fewer than two so interpolation always has a pair. totalTime 1.5 with
		// frequencyX 4 gives 2*4+1 = 9 points, and frequency 0 gives 2.
		int count = (int) Math.max(Math.ceil(totalTime) * frequencyX + 1, 2);
		valuesX.clear();
		valuesX.ensureCapacity(count);
		for (int i = 0; i < count; i++)
			valuesX.add(MathUtils.random(-1f, 1f));
		
		count = (int) Math.max(Math.ceil(totalTime) * frequencyY + 1, 2);
		valuesY.clear();
		valuesY.ensureCapacity(count);
		for (int i = 0; i < count; i++)
			valuesY.add(MathUtils.random(-1f, 1f));
	}
	
	/* Return false when cooldown completes and camera shake ends */
	public boolean update(float delta)
	{
		if (this.enabled)
		{
			this.currShakeTime += delta;
			
			// The shake stays enabled while the elapsed time equals totalTime and ends on the
			// first update that passes it.
			this.enabled = !(this.currShakeTime > totalTime);
			return this.enabled;
		}
		return false;
	}
	
	/* If you put a mutable Vector2 in, you get a Vector2 amplitude based on the current shake time */
	public Vector2 amplitude(Vector2 rtnVector)
	{
		float decayVal = 0f;
		switch (this.decay)
		{
		case DECREASE:
			// DECREASE falls linearly from 1 to 0, while INCREASE grows from 1 without bound as
			// time nears the end. With totalTime 2 and 1.5 elapsed they give 0.25 and 4.
			// Float.MIN_VALUE keeps either divisor above zero.
			decayVal = (totalTime - currShakeTime) / Math.max(totalTime, Float.MIN_VALUE);
			break;
		case INCREASE:
			decayVal = totalTime / Math.max(totalTime - currShakeTime, Float.MIN_VALUE);
			break;
		default:
			decayVal = 1f;
		};
		
		float scaled = currShakeTime * frequencyX;
		// Clamping to size - 2 keeps index1 in range. setup must run first, because with empty
		// arrays the clamp yields a negative index.
		int index0 = (int)MathUtils.clamp((float)Math.floor(scaled), 0f, valuesX.size - 2);
		int index1 = index0 + 1;
		float startValue = valuesX.get(index0);
		rtnVector.x = (startValue + ((valuesX.get(index1) - valuesX.get(index0)) * (scaled - index0))) * decayVal;
		rtnVector.x *= amplitudeMulti;
		
		scaled = currShakeTime * frequencyY;
		index0 = (int)MathUtils.clamp((float)Math.floor(scaled), 0f, valuesY.size - 2);
		index1 = index0 + 1;
		startValue = valuesY.get(index0);
		rtnVector.y = (startValue + ((valuesY.get(index1) - valuesY.get(index0)) * (scaled - index0))) * decayVal;
		rtnVector.y *= amplitudeMulti;
		
		return rtnVector;
	}
}
