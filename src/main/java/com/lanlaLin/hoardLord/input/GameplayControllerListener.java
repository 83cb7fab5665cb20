/*
 * Turns game-controller events into player commands on the gameplay screen, using a ControllerMap
 * identified from the controller given to the constructor. Face buttons start JUMP, and the button
 * pressed is remembered so that releasing it cancels the jump; d-pad buttons are routed through
 * povMoved just like POV hat events. Stick and POV movement share MOVE_LEFT and MOVE_RIGHT, and
 * usingPovMovement records which source last started movement so the other source's neutral
 * position does not cancel it. Start toggles pause, back sets exiting, and a disconnect pauses the
 * screen.
 */
package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.input.ControllerMap;

public class GameplayControllerListener implements ControllerListener{
    private GameplayScreen screen;
    private ControllerMap controlMap = new ControllerMap();
    /**
     * Holds the face button that last started a jump; buttonUp cancels JUMP only for this code.
     */
    private int jumpButton = -9999; //controller button mapped to jump
    private boolean usingPovMovement = false;

    public GameplayControllerListener(GameplayScreen screen, Controller controller) {
        setScreen(screen);
        controlMap.selfIdentify(controller);
    }
    public void setScreen(GameplayScreen screen){
        this.screen = screen;
    }

    @Override
    public void connected(Controller cntrlr) {
    }

    @Override
    public void disconnected(Controller cntrlr) { 
        //controller disconnect will pause game
        screen.pause();      
    }

    @Override
    public boolean buttonDown(Controller cntrlr, int buttonCode) {
        if (buttonCode == controlMap.enter
            || buttonCode == controlMap.action_1
            || buttonCode == controlMap.action_2
            || buttonCode == controlMap.action_3
            ||buttonCode == controlMap.action_4){
            // Any of five buttons can jump, so the one pressed is stored; releasing a different
            // face button does not end the jump.
            jumpButton = buttonCode;
            screen.player.sendCommand(Command.JUMP,true);
            return true;
        }else if (buttonCode == controlMap.dpad_Left){
            // D-pad buttons reuse the POV path, so they set usingPovMovement exactly as a hat
            // press would.
            povMoved(cntrlr, 0, controlMap.pov_Left);
            return true;
        }else if (buttonCode == controlMap.dpad_Right){
            povMoved(cntrlr, 0, controlMap.pov_Right);
            return true;
        }
        return false;
    }

    @Override
    public boolean buttonUp(Controller cntrlr, int buttonCode) {
        if (buttonCode == jumpButton){
            screen.player.cancelRepeatCommand(Command.JUMP);
            return true;
        }else if(buttonCode == controlMap.start){
            screen.togglePause();
            return true;
        }else if (buttonCode == controlMap.back){
            // Unlike start, back does not return here; it falls through the d-pad checks and the
            // method reports false.
            screen.setExiting(true);
        }
        if (buttonCode == controlMap.dpad_Left){
            // Releasing either d-pad direction reports a centred POV, which cancels both moves
            // only while usingPovMovement is set.
            povMoved(cntrlr, 0, controlMap.pov_Center);
            return true;
        }else if (buttonCode == controlMap.dpad_Right){
            povMoved(cntrlr, 0, controlMap.pov_Center);
            return true;
        }
        
        return false;
    }

    @Override
    public boolean axisMoved(Controller cntrlr, int axisCode, float value) {
        if (axisCode == controlMap.axis_Left_X){
            // Deflection must exceed twice the map's deadzone: with a deadzone of 0.1, values from
            // -0.2 to 0.2 count as neutral.
            if (Math.abs(value) > controlMap.axis_Deadzone*2){
                // Comparing against axis_Left_X_RightSign handles controllers with an inverted X
                // axis: with a sign of 1, a value of -0.5 gives MOVE_LEFT, and with a sign of -1
                // it gives MOVE_RIGHT.
                if (Math.signum(value) == -controlMap.axis_Left_X_RightSign){
                    usingPovMovement = false;
                    screen.player.sendCommand(Command.MOVE_LEFT, true);
                }else if (Math.signum(value) == controlMap.axis_Left_X_RightSign){
                    usingPovMovement = false;
                    screen.player.sendCommand(Command.MOVE_RIGHT, true);
                }else if (!usingPovMovement){
                    screen.player.cancelRepeatCommand(Command.MOVE_LEFT);
                    screen.player.cancelRepeatCommand(Command.MOVE_RIGHT);
                }
            }else{
                // A resting stick cancels movement only if the stick was the last source, so
                // letting it go does not stop d-pad walking.
                if (!usingPovMovement){
                    screen.player.cancelRepeatCommand(Command.MOVE_LEFT);
                    screen.player.cancelRepeatCommand(Command.MOVE_RIGHT);
                }
            }
            // Every event on this axis is consumed, even inside the deadzone.
            return true;
        }

        return false;
    }

    @Override
    public boolean povMoved(Controller cntrlr, int povCode, PovDirection value) {
        boolean handled = true;
        if (value == controlMap.pov_Left){
            screen.player.sendCommand(Command.MOVE_LEFT, true); 
            usingPovMovement = true;
        }else if (value == controlMap.pov_Right){
            screen.player.sendCommand(Command.MOVE_RIGHT, true);
            usingPovMovement = true;
        }else if (usingPovMovement){
            screen.player.cancelRepeatCommand(Command.MOVE_LEFT);
            screen.player.cancelRepeatCommand(Command.MOVE_RIGHT);
        }else {    
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean xSliderMoved(Controller cntrlr, int sliderCode, boolean value) {
        // Sliders and the accelerometer map to no command, so returning false leaves these events
        // to other listeners.
        return false;
    }

    @Override
    public boolean ySliderMoved(Controller cntrlr, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public boolean accelerometerMoved(Controller cntrlr, int accelerometerCode, Vector3 value) {
        return false;
    }
}
