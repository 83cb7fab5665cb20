/*
 * Holds one controller layout as public axis, button and POV indices for input code to read, with
 * -999 marking any control the layout lacks. selfIdentify picks a preset from the controller's
 * reported name and applies it through setAsXBox, setAsOuya or setAsLogitech. Each preset only
 * overwrites the fields it names, so values from an earlier preset stay in place after a later
 * one. No preset changes the axis sign fields.
 */
package com.lanlaLin.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;

public class ControllerMap {

    /**
     * Sentinel for an unmapped control; it is also the deadzone value until a preset runs.
     */
    private final int UNDEFINED = -999;

    // disconnect buttons/axes/dpads that are not present
    // left axes
    public int axis_Left_X = UNDEFINED, axis_Left_Y = UNDEFINED;
    /**
     * Multipliers for raw axis readings: X defaults to 1 and Y to -1.
     */
    public int axis_Left_X_RightSign = 1, axis_Left_Y_UpSign = -1;
    // right axes
    public int axis_Right_X = UNDEFINED, axis_Right_Y = UNDEFINED;
    public int axis_Right_X_RightSign = 1, axis_Right_Y_UpSign = -1;
    // any axis with an absolute value less than this will be ignored
    public float axis_Deadzone = UNDEFINED;

    // dpad using buttons
    public int dpad_Up = UNDEFINED, dpad_Down = UNDEFINED, dpad_Left = UNDEFINED, dpad_Right = UNDEFINED;
    // dpad using the pov
    public PovDirection pov_Up, pov_Down, pov_Left, pov_Right, pov_Center = PovDirection.center;

    // action buttons
    public int action_1 = UNDEFINED, action_2 = UNDEFINED, action_3 = UNDEFINED, action_4 = UNDEFINED;
    public int action_5 = UNDEFINED, action_6 = UNDEFINED, action_7 = UNDEFINED, action_8 = UNDEFINED;
    public int action_9 = UNDEFINED,  action_10 = UNDEFINED;

    public int start = UNDEFINED;
    public int back = UNDEFINED;
    public int enter = UNDEFINED;
    public int cancel = UNDEFINED;

    /**
     * Every branch applies a preset, so an unknown controller still gets the Logitech indices
     * while the method returns false. Example: "Controller (XBOX 360 For Windows)" lowercases to
     * contain both "xbox" and "360", so it takes the XBox preset.
     */
    public boolean selfIdentify(Controller c) {

        boolean identified = true;
        String name = c.getName();
        String lcasename = name.toLowerCase();

        if (lcasename.contains("xbox") && lcasename.contains("360")) {

            Gdx.app.log("Controllers", "Identifed as XBox [" + name + "]");
            setAsXBox();
        } else if (name.equals("OUYA Game Controller")) {

            // Unlike the substring checks around it, this is an exact, case-sensitive match on the
            // whole name.
            Gdx.app.log("Controllers", "Identifed as OUYA [" + name + "]");
            setAsOuya();
        } else if (lcasename.contains("logitech")) {

            Gdx.app.log("Controllers", "Identifed as Logitech [" + name + "]");
            setAsLogitech();
        } else {

            Gdx.app.log("Controllers", "Cannot identify! [" + c.getName() + "]");
            setAsLogitech();
            identified = false;
        }

        return identified;
    }

    /**
     * Maps the dpad to buttons and leaves the pov fields, enter and cancel at their earlier
     * values.
     */
    public void setAsOuya() {

        // OUYA controller
        axis_Left_X = 0;
        axis_Left_Y = 1;
        axis_Right_X = 3;
        axis_Right_Y = 4;
        axis_Deadzone = 0.25f;

        dpad_Up = 19;
        dpad_Down = 20;
        dpad_Left = 21;
        dpad_Right = 22;

        back = 82;
        start = 96;
        action_1 = 99;
        action_2 = 100;
        action_3 = 97;
        action_4 = 104;
        action_5 = 102;
        action_6 = 106;
        action_7 = 105;
        action_8 = 103;
        action_9 = 107;
    }

    public void setAsXBox() {

        // xbox 360 controller (with pov for dpad)
        axis_Left_X = 1;
        axis_Left_Y = 0;
        axis_Right_X = 3;
        axis_Right_Y = 2;
        axis_Deadzone = 0.4f;

        pov_Up = PovDirection.north;
        pov_Down = PovDirection.south;
        pov_Left = PovDirection.west;
        pov_Right = PovDirection.east;

        // enter shares index 0 with action_3 and cancel shares index 2 with action_1, so one press
        // reads as both.
        back = 6;
        start = 7;
        enter = 0;
        cancel = 2;
        action_1 = 2;
        action_2 = 3;
        action_3 = 0;
        action_4 = 1;
        action_5 = 4;
        action_6 = 8;
        action_7 = 5;
        action_8 = 9;
    }

    public void setAsLogitech() {

        // logitech controller (with pov for dpad)
        axis_Left_X = 3;
        axis_Left_Y = 2;
        axis_Right_X = 1;
        axis_Right_Y = 0;
        axis_Deadzone = 0.4f;

        pov_Up = PovDirection.north;
        pov_Down = PovDirection.south;
        pov_Left = PovDirection.west;
        pov_Right = PovDirection.east;

        // Here enter matches action_1 and cancel matches action_2.
        back = 8;
        start = 7;
        enter = 1;
        cancel = 0;
        action_1 = 1;
        action_2 = 0;
        action_3 = 2;
        action_4 = 3;
        action_5 = 4;
        action_6 = 6;
        action_7 = 5;
        action_8 = 7;
    }

}
