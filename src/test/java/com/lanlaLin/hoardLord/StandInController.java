// Stand-in for a gamepad and for the controller manager that lists it: these machines have no pad.
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * A pad the test works by hand. The game finds it through Manager, named in
 * Controllers.preferredManager; each event goes to the pad's own listeners, then to the
 * manager's, each list stopping at the first listener that takes it, as the desktop backend does.
 */
public class StandInController implements Controller {
	/**
	 * These are static, so the manager and every pad share them and they keep their contents from
	 * one test to the next.
	 */
	static final Array<Controller> pads = new Array<Controller>();
	static final Array<ControllerListener> managerListeners = new Array<ControllerListener>();
	final Array<ControllerListener> listeners = new Array<ControllerListener>();
	String name;

	StandInController(String name) {
		this.name = name;
	}

	/**
	 * The break leaves only the inner loop, so the manager's listeners still hear an event the
	 * pad's own listeners took.
	 */
	void button(int code, boolean down) {
		for(Array<ControllerListener> list : lists()){
			for(ControllerListener l : list){
				if(down ? l.buttonDown(this, code) : l.buttonUp(this, code)) break;
			}
		}
	}

	void pov(PovDirection direction) {
		for(Array<ControllerListener> list : lists()){
			for(ControllerListener l : list){
				// The POV index is always 0.
				if(l.povMoved(this, 0, direction)) break;
			}
		}
	}

	/** Copies, as a listener may change the lists. */
	@SuppressWarnings("unchecked")
	private Array<ControllerListener>[] lists() {
		// The copies are made at each event, so a listener added or removed during it counts from
		// the next event.
		return new Array[]{new Array<ControllerListener>(listeners), new Array<ControllerListener>(managerListeners)};
	}

	@Override
	public boolean getButton(int buttonCode) {
		// The getters report a pad at rest: no button down, zero axes, POV centred.
		return false;
	}

	@Override
	public float getAxis(int axisCode) {
		return 0;
	}

	@Override
	public PovDirection getPov(int povCode) {
		return PovDirection.center;
	}

	@Override
	public boolean getSliderX(int sliderCode) {
		return false;
	}

	@Override
	public boolean getSliderY(int sliderCode) {
		return false;
	}

	@Override
	public Vector3 getAccelerometer(int accelerometerCode) {
		return Vector3.Zero;
	}

	@Override
	public void setAccelerometerSensitivity(float sensitivity) {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void addListener(ControllerListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ControllerListener listener) {
		listeners.removeValue(listener, true);
	}

	public static class Manager implements ControllerManager {
		@Override
		public Array<Controller> getControllers() {
			// This is the live static array, so adding to pads lists a pad for the game.
			return pads;
		}

		@Override
		public void addListener(ControllerListener listener) {
			managerListeners.add(listener);
		}

		@Override
		public void removeListener(ControllerListener listener) {
			managerListeners.removeValue(listener, true);
		}

		@Override
		public Array<ControllerListener> getListeners() {
			return managerListeners;
		}

		@Override
		public void clearListeners() {
			managerListeners.clear();
		}
	}
}
