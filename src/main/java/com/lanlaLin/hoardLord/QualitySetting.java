/*
 * Three render presets, each with a frame rate, continuous-rendering and vsync flags, and an index
 * from 0 to 2.
 */
package com.lanlaLin.hoardLord;

public enum QualitySetting {
    LOW(12, false, false, 0), MED(24, false, false, 1), HIGH(48, true, true, 2);

    public int framesPerSecond = 24;
    public float rate = 1.0f / this.framesPerSecond;
    public boolean continuous = false;
    public boolean vsync = false;   
    public int settingsValue = 0;

    QualitySetting(int framesPerSecond, boolean continuous, boolean vsync, int settingsValue) {
        this.framesPerSecond  = framesPerSecond;
        // Seconds per frame, for example 1/24 ≈ 0.0417 for MED. This replaces the field defaults
        // above.
        rate = 1/ (float) this.framesPerSecond;
        this.continuous = continuous;
        this.vsync = vsync;
        this.settingsValue = settingsValue;
    }
    
    @Override
    public String toString() {
        return this == LOW ? "Low" : this == MED ? "Medium" : "High";
    }
};
