package com.lanlaLin.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

/**
 * A colour that can shimmer (pulse towards white and back) or flash (alternate with white). The
 * colour last set is kept as the base the effects are worked out from, and update writes the
 * result into r, g, b and a.
 */
public class FancyColor extends Color {

	// No field initialisers: Color(Color) calls the overridden set(Color) before they would run,
	// so base is created there on first use.
	private Color base;
	private boolean shimmering;
	private boolean flashing;
	private float shimmerSpeed;
	private float flashFrequency;
	private float time;

	public FancyColor(Color color) {
		super(color);
	}

	public FancyColor(float r, float g, float b, float a) {
		super(r, g, b, a);
		// Copies the values the super constructor stored into base, so update has a base to work
		// from.
		base = new Color(this);
	}

	@Override
	public Color set(Color color) {
		super.set(color);
		return storeBase();
	}

	@Override
	public Color set(float r, float g, float b, float a) {
		super.set(r, g, b, a);
		return storeBase();
	}

	/**
	 * Every set stores the new colour as the base. update writes r, g, b, a directly, so effect
	 * output never becomes the base.
	 */
	private Color storeBase() {
		if(base == null){
			base = new Color();
		}
		base.set(r, g, b, a);
		return this;
	}

	/** Advances the active effects; does nothing when none is on. */
	public void update(float dt) {
		if(!shimmering && !flashing){
			return;
		}
		time += dt;
		float red = base.r, green = base.g, blue = base.b;
		if(shimmering){
			// eases up to half way towards white and back, speed times a second
			float k = 0.25f * (1f - MathUtils.cos(time * shimmerSpeed * MathUtils.PI2));
			red += (1f - red) * k;
			green += (1f - green) * k;
			blue += (1f - blue) * k;
		}
		// Example: at frequency 2, (int)(time * 4) is odd during 0.25–0.5 s and 0.75–1 s. That
		// gives two white half-periods a second.
		if(flashing && ((int) (time * flashFrequency * 2f)) % 2 == 1){
			red = 1f;
			green = 1f;
			blue = 1f;
		}
		this.r = red;
		this.g = green;
		this.b = blue;
		// Alpha always comes from the base; neither effect changes it.
		this.a = base.a;
	}

	/** @param speed pulses per second */
	public void setShimmer(boolean on, float speed) {
		shimmering = on;
		shimmerSpeed = speed;
		startOrRestore(on);
	}

	public boolean isShimmering() {
		return shimmering;
	}

	/** @param frequency flashes per second */
	public void setFlashing(boolean on, float frequency) {
		flashing = on;
		flashFrequency = frequency;
		startOrRestore(on);
	}

	private void startOrRestore(boolean on) {
		if(on){
			// Both effects share one clock, so turning either on restarts the other's phase too.
			time = 0f;
		} else {
			// Turning one effect off restores the base even if the other is still on. The next
			// update applies the remaining effect again.
			super.set(base);
		}
	}
}
