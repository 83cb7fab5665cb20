package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.InputAdapter;

import java.util.Observer;

/**
 * An input processor that turns input into commands and tells its start and end observers, in the
 * way of JumpButton. Subclasses override the InputProcessor methods they need.
 */
public class InputCommandSender extends InputAdapter implements CommandSender {
	/**
	 * Start and end observers are kept in separate lists, so an observer added for one is never
	 * told of the other.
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

	/**
	 * Removes every start and end observer, so the sender can be handed to a new screen.
	 */
	public void removeAllObservers() {
		// Both lists are cleared, so observers of the previous screen hear no further commands.
		commandStart.deleteObservers();
		commandEnd.deleteObservers();
	}
}
