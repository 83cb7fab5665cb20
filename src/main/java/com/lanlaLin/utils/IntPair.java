package com.lanlaLin.utils;

/**
 * A mutable pair of ints, equal by value, so it can serve as a reusable HashMap lookup key.
 */
public class IntPair {
	private int a;
	private int b;

	public IntPair(int a, int b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * Changing a pair that is already stored as a map key hides it from that map. Reuse only
	 * lookup keys.
	 */
	public void set(int a, int b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public IntPair clone() {
		return new IntPair(a, b);
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof IntPair)){
			return false;
		}
		IntPair p = (IntPair) o;
		return p.a == a && p.b == b;
	}

	@Override
	public int hashCode() {
		return 31 * a + b;
	}
}
