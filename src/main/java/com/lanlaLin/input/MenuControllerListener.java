/*
 * Turns gamepad input into menu navigation on a MenuScreen. A vertical left-stick push past the
 * deadzone moves the selection, with a time lockout so that one held push does not run through
 * many entries. Releasing d-pad up or down is sent through axisMoved as a stick value, so it is
 * handled the same way. Confirm buttons activate the selection, and back leaves the screen.
 */
package com.lanlaLin.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;

public class MenuControllerListener implements ControllerListener {

	private MenuScreen screen;
	private long lastVertAxisMoveTime = 0;
	private long lastHorizAxisMoveTime = 0;
	/**
	 * Shortest gap between two accepted vertical moves: 0.04 * 5000 = 200 ms.
	 */
	private long lockoutTime = Math.round(0.04 * 5000);
	// Controller variables
	private ControllerMap controlMap = new ControllerMap();

	public MenuControllerListener(MenuScreen screen, Controller controller) {
		// Both timestamps start at now, so a stick push within 200 ms of construction is ignored.
		lastHorizAxisMoveTime = TimeUtils.millis();
		lastVertAxisMoveTime = TimeUtils.millis();
		setScreen(screen);
		controlMap.selfIdentify(controller);
	}

	public void setScreen(MenuScreen screen) {
		this.screen = screen;
	}

	
	@Override
	public void connected(Controller controller) {
		Gdx.app.log("controller", "Connected: " + controller.getName());
	}

	@Override
	public void disconnected(Controller controller) {
		Gdx.app.log("controller", "Dis-connected " + controller.getName() + "!");

	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
		Gdx.app.debug("controller", buttonCode + " button down");
		// Returns true for every button except d-pad up and down, which are acted on only when
		// released, in buttonUp.
		if ((buttonCode != controlMap.dpad_Up) && 
			(buttonCode != controlMap.dpad_Down) )
			{ return true; }
		else { return false; }
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		Gdx.app.debug("controller", buttonCode + " button up");
		
		if (buttonCode == controlMap.dpad_Up){
			// Passing the map's up sign as the value makes axisMoved move up one entry, under the
			// same deadzone and lockout checks as the stick.
			axisMoved(controller, controlMap.axis_Left_Y, controlMap.axis_Left_Y_UpSign  );
			return true;
		}
		else if (buttonCode == controlMap.dpad_Down){
			axisMoved(controller, controlMap.axis_Left_Y, -controlMap.axis_Left_Y_UpSign);
			return true;
		}
		else if ((buttonCode == controlMap.start) || (buttonCode == controlMap.enter)
				|| (buttonCode == controlMap.action_1)	|| (buttonCode == controlMap.action_2)) {
			screen.activateSelection();
			return false;
		}else if (buttonCode == controlMap.back) {
			// Falls through to return false after exiting.
			screen.exit();
		}

		return false;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		boolean handled = false;
	
		// Menu x axis doesn't do anything, so won't implement here
		// Only Moves the selection up or down the menu when the Y axis moves outside the deadzone
		if (Math.abs(value) > controlMap.axis_Deadzone){
			Gdx.app.debug("controller", "Axis " + axisCode + " to " + value);
			if (axisCode == controlMap.axis_Left_Y){
				long newTime = TimeUtils.millis();
				long diff = newTime - lastVertAxisMoveTime;
				// Only accepted moves update the timestamp. With moves at 1000, 1150 and 1210 ms,
				// the one at 1150 is dropped (diff 150), and the one at 1210 is accepted (diff 210
				// from 1000).
				if (diff >= lockoutTime){
					// Matching the up sign moves toward the first entry (-1), and the opposite
					// sign moves toward the last entry (+1).
					if (Math.signum(value) == controlMap.axis_Left_Y_UpSign){
						screen.moveSelection(-1);
						lastVertAxisMoveTime = newTime;
						handled = true;
					}else if (Math.signum(value) == -controlMap.axis_Left_Y_UpSign){
						screen.moveSelection(1);
						lastVertAxisMoveTime = newTime;
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	@Override
	public boolean povMoved(Controller controller, int povCode,
			PovDirection value) {
		Gdx.app.debug("controller", "Pov " + povCode + " to " + value);
		// No lockout applies here, so each reported north or south change moves the selection
		// once.
		if (value == PovDirection.south) {
			screen.moveSelection(1);
		} else if (value == PovDirection.north) {
			screen.moveSelection(-1);
		}
		return false;
	}


	/**
	 * Sliders and the accelerometer do nothing in menus.
	 */
	@Override
	public boolean xSliderMoved(Controller controller, int sliderCode,
			boolean value) {
		return false;
	}


	@Override
	public boolean ySliderMoved(Controller controller, int sliderCode,
			boolean value) {
		return false;
	}


	@Override
	public boolean accelerometerMoved(Controller controller,
			int accelerometerCode, Vector3 value) {
		return false;
	}

}
