package com.lanlaLin.graphics;

import com.lanlaLin.settings.AnimationSettings;

public class Animation {

	static final int LEFT = -1;
	static final int RIGHT = 1;

	public String name;

	boolean looping = false;
	protected float frameDuration;
	protected float totalDuration;
	protected Frame[] keyFrames;

	/**
	 * @param frameDuration
	 *            - how many seconds to display each frame
	 * @param looping
	 *            - whether to repeat after playing all the keyFrames
	 * @param keyFrames
	 *            - the shown frames in order up to a final one
	 */
	public Animation(float frameDuration, boolean looping, Frame... keyFrames) {
		this.looping = looping;
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames.clone();
		this.totalDuration = keyFrames.length * frameDuration;
	}

	/**
	 * Frame names missing from frameMap leave null entries in keyFrames.
	 */
	public Animation(AnimationSettings settings, GraphicsWarehouse graphics) {
		this.name = settings.name;
		this.looping= settings.loops;
		this.frameDuration = settings.frameLength;
		keyFrames = new Frame[settings.frameNames.length];
		for (int i = 0; i < keyFrames.length; i++) {
			keyFrames[i] = graphics.frameMap.get(settings.frameNames[i]);
		}
		totalDuration = keyFrames.length * frameDuration;
	}

	public AnimationSettings makeSettings(String name) {
		String[] names = new String[keyFrames.length];
		for (int i = 0; i < keyFrames.length; i++) {
			names[i] = keyFrames[i].getName();
		}
		return new AnimationSettings(name, frameDuration, looping, names);
	}

	/**
	 * Converts elapsed time to a frame, e.g. 0.25 s at 0.1 s per frame is frame 2. Looping wraps
	 * around, and one-shot animations hold the last frame.
	 */
	public int getKeyFrameIndex(float stateTime) {
		int frameNumber = (int) (stateTime / frameDuration);
		if (keyFrames.length == 1) {
			frameNumber = 0;
		} else if (looping) {
			// if animation is looping, make a local state time
			// to deduct repeating loops
			frameNumber = frameNumber % keyFrames.length;

		} else {
			frameNumber = Math.min(keyFrames.length - 1, frameNumber);
		}
		return frameNumber;
	}

	/**
	 * @param stateTime - time since animation started
	 * @return which keyframe should be displayed
	 */
	public Frame getKeyFrame(float stateTime) {
		return keyFrames[getKeyFrameIndex(stateTime)];
	}

	public Frame getKeyFrameAtIndex(int index) {
		return keyFrames[index];
	}

	/**
	 * Disposes each frame's texture. Frames that share a texture, or animations that share frames,
	 * dispose it more than once.
	 */
	public void dispose() {
		for (Frame f : keyFrames) {
			f.getRegion().getTexture().dispose();
		}
	}
}
