/*
 * Four volume levels with their linear gain, from 0 for OFF to 1 for HIGH, plus display names;
 * SoundBank maps its volume back onto these.
 */
package com.lanlaLin.audio;

public enum VolumeSetting {

	LOW(0.5f),
	MEDIUM(0.75f),
	HIGH(1f),
	OFF(0f);
	
	float volume;
	
	public float getVolume() {
		return volume;
	}
	
	private VolumeSetting(float volume) {
		this.volume = volume;
	}
	
	public String toString() {
		String s;
		switch(this) {
		case LOW:
			s = "Low";
			break;
		case MEDIUM :
			s = "Medium";
			break;
		case HIGH :
			s = "High";
			break;
		default:
			s = "Off";
			break;
		}
		return s;
	}
	
}
