/*
 * A scene2d Button that works as a CommandSender. Command starts and ends each go to their own
 * event object, and each of those keeps its own list of observers.
 */
package com.lanlaLin.input;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanlaLin.hoardLord.input.Command;
import com.lanlaLin.hoardLord.input.CommandEndEvent;
import com.lanlaLin.hoardLord.input.CommandSender;
import com.lanlaLin.hoardLord.input.CommandStartEvent;

import java.util.Observer;

public class JumpButton extends Button implements CommandSender{

	private class JumpListener extends ClickListener{
		
	}
	
	boolean jumping = false;
	/**
	 * Start and end observers are kept apart, so an observer added with addCommandStartObserver
	 * only hears about starts, and removing it from one list leaves the other unchanged.
	 */
	private final CommandStartEvent commandStart = new CommandStartEvent();
	private final CommandEndEvent commandEnd = new CommandEndEvent();
	
	@Override
	public void startCommand(Command command) {
		commandStart.startCommand(command);
	}

	@Override
	public void endCommand(Command command) {
		commandEnd.endCommand(command);
		
	}

	@Override
	public void addCommandStartObserver(Observer ce) {
		commandStart.addObserver(ce);
		
	}

	@Override
	public void removeCommandStartObserver(Observer ce) {
		commandStart.deleteObserver(ce);
		
	}

	@Override
	public void addCommandEndObserver(Observer ce) {
		commandEnd.addObserver(ce);
		
	}

	@Override
	public void removeCommandEndObserver(Observer ce) {
		commandEnd.deleteObserver(ce);
		
	}
}
