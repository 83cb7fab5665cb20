package com.lanlaLin.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class MathTool {

	/**
	 * Wraps an angle into [0, 2pi).
	 */
	public static float clampRadians(float rad) {
		// Java's % keeps the dividend's sign, so negative angles stay negative until PI2 is added.
		rad %= MathUtils.PI2;
		if(rad < 0){
			rad += MathUtils.PI2;
		}
		// A tiny negative remainder can round up to exactly 2pi.
		return rad >= MathUtils.PI2 ? 0f : rad;
	}

	/**
	 * Wraps an angle into [0, 360).
	 */
	public static float clampDegrees(float deg) {
		deg %= 360f;
		if(deg < 0){
			deg += 360f;
		}
		return deg >= 360f ? 0f : deg;
	}

	/**
	 * Rounds to the nearest multiple of step.
	 */
	public static float roundToNearest(float value, float step) {
		// Example: value 7.3 with step 0.5 gives 14.6, which rounds to 15, so the result is 7.5.
		return Math.round(value / step) * step;
	}

	/**
	 * Wraps a possibly negative index into [0, length).
	 */
	public static int wrapArrayIndex(int idx, int length) {
		// Example: index -1 with length 5 gives (-1 + 5) % 5 = 4. A length of zero throws
		// ArithmeticException.
		return ((idx % length) + length) % length;
	}

	/**
	 * The angle of the vector in radians, measured counter-clockwise from the x axis.
	 */
	public static float getAngleFromVector(Vector2 v) {
		// The result lies in [-pi, pi], not [0, 2pi). Pass it through clampRadians when that range
		// is needed.
		return (float) Math.atan2(v.y, v.x);
	}

	/**
	 * Rotates the point in place, counter-clockwise by rad radians about (cx, cy).
	 */
	public static void rotatePoint(Vector2 p, float cx, float cy, float rad) {
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		float dx = p.x - cx;
		float dy = p.y - cy;
		p.x = cx + dx * cos - dy * sin;
		p.y = cy + dx * sin + dy * cos;
	}
}
