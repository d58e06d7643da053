/*
 * Holds the active screen state and switches states under the navigator's lock, so navigate and
 * next calls from different threads never interleave; each entered state sees the state it
 * replaces.
 */
package app.core.state;

import app.screen.state.ScreenState;

/**
 * State machine of the screens: enters each state with the one it leaves.
 */
public class Navigator {

	public ScreenState current;

	/**
	 * If enter throws, the current state stays.
	 */
	public synchronized void navigate(ScreenState next) {
		// enter runs before the assignment, so it sees the outgoing state, and current is null on
		// the very first call.
		next.enter(current);
		current = next;
	}

	// Moves on to the current state's next state, if it has one; called when loading ends.
	public synchronized void next() {
		if (current == null) return;
		ScreenState following = current.getNextState();
		if (following != null) navigate(following);
	}

	public synchronized ScreenState getCurrent() {
		return current;
	}
}
