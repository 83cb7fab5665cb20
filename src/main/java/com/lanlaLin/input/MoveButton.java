/*
 * A scene2d Group that holds a Touchpad reference and adds nothing else.
 */
package com.lanlaLin.input;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

public class MoveButton extends Group {

	Touchpad touchpad;
	
	
	
}
