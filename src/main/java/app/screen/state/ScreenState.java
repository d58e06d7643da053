package app.screen.state;

import app.screen.StateKind;

/**
 * A screen state of the state machine (Registry.navigator).
 */
public interface ScreenState {

	/**
	 * Sets up the screen and content of this state; prev is the state left, null at start-up.
	 */
	void enter(ScreenState prev);

	StateKind getState();

	/**
	 * The state that follows when loading ends, or null.
	 */
	ScreenState getNextState();
}
