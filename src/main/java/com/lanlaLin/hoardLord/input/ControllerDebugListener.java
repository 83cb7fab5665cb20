/*
 * Writes each raw controller event (connecting, disconnecting, buttons, axes, POV hats, sliders
 * and the accelerometer) to the application log under one tag, each line starting with the
 * controller's name. The event methods share no state and may be called in any order.
 */
package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;

/**
 * Logs every raw event of a gamepad that ControllerMap does not know, so its codes can be mapped.
 * It consumes nothing and holds no screen, as it stays on the controller after the menu is gone.
 */
public class ControllerDebugListener implements ControllerListener {
	/**
	 * Shared tag for every line, so the log can be filtered to this listener.
	 */
	private static final String TAG = "ControllerDebug";

	@Override
	public void connected(Controller controller) {
		Gdx.app.log(TAG, "Connected: " + controller.getName());
	}

	@Override
	public void disconnected(Controller controller) {
		Gdx.app.log(TAG, "Disconnected: " + controller.getName());
	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
		Gdx.app.log(TAG, controller.getName() + ": button " + buttonCode + " down");
		// Every event method returns false, which tells the controller library the event was not
		// handled, so any other listener on the same controller still gets it.
		return false;
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		Gdx.app.log(TAG, controller.getName() + ": button " + buttonCode + " up");
		return false;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		Gdx.app.log(TAG, controller.getName() + ": axis " + axisCode + " to " + value);
		return false;
	}

	@Override
	public boolean povMoved(Controller controller, int povCode, PovDirection value) {
		// The direction is logged by its enum constant name.
		Gdx.app.log(TAG, controller.getName() + ": pov " + povCode + " to " + value);
		return false;
	}

	@Override
	public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
		Gdx.app.log(TAG, controller.getName() + ": x slider " + sliderCode + " to " + value);
		return false;
	}

	@Override
	public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
		Gdx.app.log(TAG, controller.getName() + ": y slider " + sliderCode + " to " + value);
		return false;
	}

	@Override
	public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
		// The vector is logged through its own toString, which gives all three components on one
		// line.
		Gdx.app.log(TAG, controller.getName() + ": accelerometer " + accelerometerCode + " to " + value);
		return false;
	}
}
