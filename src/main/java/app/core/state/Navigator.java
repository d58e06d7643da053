package app.core.state;

import app.screen.state.Context2;

/**
 * State machine of the screens: enters each state with the one it leaves.
 */
public class Navigator {

	public Context2 current;

	/**
	 * If enter throws, the current state stays.
	 */
	public synchronized void navigate(Context2 next) {
		next.enter(current);
		current = next;
	}

	// Moves on to the current state's next state, if it has one; called when loading ends.
	public synchronized void next() {
		if (current == null) return;
		Context2 following = current.getNextState();
		if (following != null) navigate(following);
	}

	public synchronized Context2 getCurrent() {
		return current;
	}
}
